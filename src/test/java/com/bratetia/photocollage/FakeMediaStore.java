/*
 * Stands in for the device's MediaStore: install writes four single-colour PNGs under the app's
 * files directory and registers an instance under MediaStore's authority, so content queries from
 * the app reach query(). query answers every URI and selection with all rows in insertion order,
 * one row per photo holding its path and folder name in whatever projection the caller asked for.
 * insert, delete and update change nothing.
 */
package com.bratetia.photocollage;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * MediaStore as a device holds it, which Robolectric lacks: four one-colour photos (red, green
 * and yellow in "Camera", blue in "Holidays") answered to image queries with path and folder name.
 */
public class FakeMediaStore extends ContentProvider {
    /**
     * One entry per photo, path then folder name; filled only by install, in the order of its
     * photo table.
     */
    final ArrayList<String[]> rows = new ArrayList<>();

    /** Writes the photos, registers the provider under "media" and returns the paths in row order. */
    public static ArrayList<String> install(Context context) throws IOException {
        // Creates the provider and registers it for MediaStore.AUTHORITY, so the returned instance
        // is the one that app queries reach.
        FakeMediaStore store = Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        String[][] photos = {{"Camera", "red"}, {"Camera", "green"}, {"Holidays", "blue"}, {"Camera", "yellow"}};
        ArrayList<String> paths = new ArrayList<>();
        for (String[] photo : photos) {
            // Each folder becomes DCIM/<name> under the files directory; mkdirs does nothing when
            // the Camera folder already exists.
            File dir = new File(context.getFilesDir(), "DCIM/" + photo[0]);
            dir.mkdirs();
            File file = new File(dir, photo[1] + ".png");
            Bitmap bitmap = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
            // The second entry serves as both the file name and a colour name for
            // Color.parseColor, e.g. "red" gives opaque red.
            bitmap.eraseColor(Color.parseColor(photo[1]));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            store.rows.add(new String[]{file.getPath(), photo[0]});
            paths.add(file.getPath());
        }
        return paths;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Columns follow the caller's projection; adding by column name ignores columns not in it,
        // so a query for DATA alone yields only paths.
        MatrixCursor cursor = new MatrixCursor(projection);
        for (String[] row : rows) {
            cursor.newRow().add(MediaStore.Images.Media.DATA, row[0])
                    .add(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, row[1]);
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        // Nothing to prepare; true reports a successful start.
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
