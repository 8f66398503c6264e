package com.bratetia.photocollage.collagelib;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bratetia.photocollage.R;
import com.bratetia.photocollage.activities.SaveImageActivity;
import com.bratetia.photocollage.scrap.ScrapContainer;
import com.bratetia.photocollage.utils.MemoryUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Lays the chosen photos out as a grid of collage pieces, lets the user select, move and rotate a
 * piece, and saves the collage as a JPEG that SaveImageActivity opens.
 */
public class CollageActivity extends AppCompatActivity {

    /**
     * Longest photo side for a single photo; MemoryUtils divides it by the square root of the
     * count and caps it by the free memory.
     */
    static final float SIZE_COEF = 1200f;

    ScrapContainer container;
    CollageView collageView;
    CollageItem[] items;
    SelectionModel selection;
    boolean isScrapBook;
    boolean isShape;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collage);
        final ArrayList<String> paths = getIntent().getStringArrayListExtra("photo_path_list");
        isScrapBook = getIntent().getBooleanExtra("is_scrap_book", false);
        isShape = getIntent().getBooleanExtra("is_shape", false);
        boolean square = getIntent().getBooleanExtra("square", false);
        container = findViewById(R.id.collage_container);
        // The container reads its ratio when it is sized, so the ratio is set before layout.
        container.setRatioX(square ? 1f : 3f);
        container.setRatioY(square ? 1f : 4f);
        // The cells are cut from the clip area, which exists once the container is laid out.
        container.post(new Runnable() {
            @Override
            public void run() {
                loadPhotos(paths);
            }
        });
    }

    /**
     * Decodes the photos on a background thread, then builds the collage from those that opened.
     */
    void loadPhotos(final ArrayList<String> paths) {
        final ArrayList<Bitmap> photos = new ArrayList<>();
        BackgroundTask task = new BackgroundTask();
        task.setCallback(new BackgroundTask.TaskCallback() {
            int size;

            @Override
            public void doWork() {
                size = MemoryUtils.calculateSampleSize(CollageActivity.this, paths.size(), SIZE_COEF);
                for (String path : paths) {
                    Bitmap photo = decodePhoto(path, size);
                    if (photo != null) {
                        photos.add(photo);
                    }
                }
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onComplete() {
                if (photos.isEmpty()) {
                    Toast.makeText(CollageActivity.this, R.string.no_photos, Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
                if (photos.size() < paths.size()) {
                    Toast.makeText(CollageActivity.this, getString(R.string.photos_left_out, paths.size() - photos.size()), Toast.LENGTH_SHORT).show();
                }
                buildCollage(photos, size);
            }
        });
        task.execute();
    }

    /**
     * Returns the photo with its longer side at most size, or null when it cannot be decoded. The
     * decoder first skips pixels by a whole factor, then the rest is scaled.
     */
    static Bitmap decodePhoto(String path, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / size);
        Bitmap photo = BitmapFactory.decodeFile(path, options);
        if (photo == null || Math.max(photo.getWidth(), photo.getHeight()) <= size) {
            return photo;
        }
        float scale = (float) size / Math.max(photo.getWidth(), photo.getHeight());
        return Bitmap.createScaledBitmap(photo, Math.round(photo.getWidth() * scale), Math.round(photo.getHeight() * scale), true);
    }

    /**
     * Cuts the clip area into as many columns as rows, or one more, and puts one piece in each
     * cell, in the mode the extras asked for. The collage view covers the clip area.
     */
    void buildCollage(ArrayList<Bitmap> photos, int size) {
        int width = (int) (container.getClipRight() - container.getClipLeft());
        int height = (int) (container.getClipBottom() - container.getClipTop());
        int columns = (int) Math.ceil(Math.sqrt(photos.size()));
        int cellWidth = width / columns;
        int cellHeight = height / ((photos.size() + columns - 1) / columns);
        Bitmap mask = isShape ? BitmapFactory.decodeResource(getResources(), R.drawable.shape_mask) : null;
        items = new CollageItem[photos.size()];
        for (int i = 0; i < items.length; i++) {
            PointF[] cell = {new PointF(0, 0), new PointF(cellWidth, 0), new PointF(cellWidth, cellHeight), new PointF(0, cellHeight)};
            int x = i % columns * cellWidth;
            int y = i / columns * cellHeight;
            if (isScrapBook) {
                // Fit mode tilts each piece by the angle of its inset index.
                items[i] = new CollageItem(cell, photos.get(i), null, x, y, true, i % 9, false, null, null, size);
                items[i].setFrameDrawable((NinePatchDrawable) ContextCompat.getDrawable(this, R.drawable.scrap_frame));
            } else if (isShape) {
                items[i] = new CollageItem(cell, photos.get(i), null, x, y, mask, false, 0, false, null, null, size);
            } else {
                items[i] = new CollageItem(cell, photos.get(i), null, x, y, false, 0, false, null, null, size);
            }
        }
        selection = new SelectionModel(items);
        collageView = new CollageView(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.leftMargin = (int) container.getClipLeft();
        params.topMargin = (int) container.getClipTop();
        container.addView(collageView, params);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_collage, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Until the photos are decoded there is no collage to save.
        if (item.getItemId() == R.id.action_save && collageView != null) {
            saveCollage();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Draws the collage on the container's colour into a bitmap of the clip area's size, writes it
     * as a JPEG to the app's pictures folder and opens it in SaveImageActivity.
     */
    void saveCollage() {
        Bitmap bitmap = Bitmap.createBitmap(collageView.getLayoutParams().width, collageView.getLayoutParams().height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(container.getColor());
        collageView.draw(canvas);
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "collage_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.save_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, SaveImageActivity.class);
        intent.putExtra("imageUri", FileProvider.getUriForFile(this, "com.bratetia.photocollage.fileprovider", file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }

    /**
     * Draws the pieces; a tap selects the piece under the finger, one finger drags the selected
     * piece and two fingers turn it.
     */
    class CollageView extends View {
        float lastX;
        float lastY;
        float lastAngle;
        RotationDetector rotationDetector = new RotationDetector(new RotationDetector.OnRotateListener() {
            @Override
            public void onRotate(RotationDetector detector) {
                // The detector's angle counts from the second finger's touch and runs against the
                // fingers' turn on screen, so the piece turns by the negated change.
                if (selection.getSelectedIndex() >= 0) {
                    items[selection.getSelectedIndex()].rotate(lastAngle - detector.getAngle());
                }
                lastAngle = detector.getAngle();
            }
        });

        CollageView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            for (int i = 0; i < items.length; i++) {
                if (isScrapBook) {
                    items[i].drawTransformed(canvas, 0, 0, i == selection.getSelectedIndex(), false, null, getContext());
                } else {
                    items[i].drawWithLayer(false, canvas, 0, 0, 0, false, null, getContext());
                }
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            rotationDetector.onTouchEvent(event);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // A grid or shaped piece is its cell, as its photo reaches under the next
                    // cells; a scrap-book piece is its photo, and later ones lie on top, so the
                    // search runs from the last one.
                    for (int i = items.length - 1; i >= 0; i--) {
                        if (isScrapBook ? items[i].contains(event.getX(), event.getY())
                                : items[i].clipRegion.contains((int) event.getX(), (int) event.getY())) {
                            selection.setSelectedIndex(i);
                            break;
                        }
                    }
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    lastAngle = 0f;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (event.getPointerCount() == 1 && selection.getSelectedIndex() >= 0) {
                        items[selection.getSelectedIndex()].translate(event.getX() - lastX, event.getY() - lastY);
                    }
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // The finger that stays goes on dragging from where it is.
                    int stays = event.getActionIndex() == 0 ? 1 : 0;
                    lastX = event.getX(stays);
                    lastY = event.getY(stays);
                    invalidate();
                    return true;
            }
            lastX = event.getX();
            lastY = event.getY();
            invalidate();
            return true;
        }
    }
}
