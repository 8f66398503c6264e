/*
 * Drives the whole app end to end under Robolectric in one test, from splash to the save screen,
 * saving a PNG of every screen it reaches. run() first prepares the fake device: AsyncTask work
 * runs inline, FakeMediaStore answers image queries, the media permission is granted and
 * FileProvider exists. It then alternates user actions with settle(), so queued looper work and
 * image loading land before each screenshot. next() turns the latest intent the app started into a
 * live activity, because Robolectric records started activities without launching them.
 */
package com.bratetia.photocollage;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bratetia.photocollage.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app on Robolectric, its host here, and walks it as a user would: splash, home, gallery,
 * collage, save screen. Prints each activity reached and saves a PNG of each screen under
 * target/screens/. Run: mvn -B test -Dtest=AppRun -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {
    final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void run() throws Exception {
        // The device: photos in MediaStore, the media permission granted, the FileProvider started.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Must come before the splash, since the gallery later queries MediaStore for the four
        // photos.
        FakeMediaStore.install(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        Robolectric.buildContentProvider(FileProvider.class).create();

        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        screen(splash, "1-splash");
        // Advances the fake clock four seconds so the splash's delayed hand-off to the home screen
        // fires; SplashActivityTest shows it fires at exactly 4000 ms.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));

        Activity home = next();
        screen(home, "2-home");
        home.findViewById(R.id.item1).performClick();
        settle();
        screen(home, "3-gallery-folders");
        RecyclerView gallery = home.findViewById(R.id.gallery_list);
        // Opens the first folder; the same RecyclerView then lists that folder's photos, so its
        // children are clicked again below.
        gallery.getChildAt(0).performClick();
        settle();
        gallery.getChildAt(0).performClick();
        // Picks two photos of the opened folder.
        gallery.getChildAt(1).performClick();
        settle();
        screen(home, "4-gallery-photos");
        // Done starts the collage screen, which next() then builds.
        home.findViewById(R.id.btn_done).performClick();

        Activity collage = next();
        screen(collage, "5-collage");
        shadowOf(collage).clickMenuItem(R.id.action_save);

        Activity save = next();
        screen(save, "6-save");
        // The save screen may show a rating dialog (SaveImageActivityTest sees one when online and
        // unrated); it has its own window, so it is drawn apart from the activity's decor view.
        if (ShadowDialog.getLatestDialog() != null) {
            write(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "7-rate-dialog");
        }
    }

    /** Builds the activity that the app started last, as Android would. */
    Activity next() throws Exception {
        // Takes the oldest started intent; the caller must have just triggered a start, as a null
        // here has no component.
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The intent's component names the class to build; asSubclass rejects a target that is not
        // an activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start and resume and makes the activity visible, as a real launch
        // would.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lets the main looper and Glide's threads finish their work. */
    void settle() throws InterruptedException {
        // Forty rounds of an idle plus a 25 ms sleep give worker threads about one second in total
        // to post results, which each idle then runs.
        for (int i = 0; i < 40; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    /**
     * Settles first so the screenshot shows loaded images, then logs the activity class and
     * captures its whole window.
     */
    void screen(Activity activity, String name) throws Exception {
        settle();
        System.out.println("Reached " + activity.getClass().getName());
        write(activity.getWindow().getDecorView(), name);
    }

    void write(View view, String name) throws Exception {
        // Needs a laid-out view, since createBitmap throws on a zero width or height; callers draw
        // only after setup and settle.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Relative to the working directory, so under Maven it lands in target/screens; mkdirs
        // creates the folder on first use.
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screen: " + file);
    }
}
