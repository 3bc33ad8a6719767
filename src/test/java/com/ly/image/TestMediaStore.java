/*
 * Serves the media store authority from an in-memory list of files, where a row's id is its index
 * in that list. insert records a path in a DCIM folder and returns its id, and openFile, query and
 * delete then find the same file from that id. install must run before the app inserts anything,
 * so ids start again at 0.
 */
package com.ly.image;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands for the device's media store, which Robolectric's does not serve for utilcode's "image/*" insert:
 * each inserted row is a file in the app's external pictures folder, served by openFile and found by its _data column.
 */
public class TestMediaStore extends ContentProvider {

    /**
     * Static, so rows outlive any one provider instance and tests can read the saved files
     * directly, as in files.get(0).
     */
    public static final List<File> files = new ArrayList<>();

    public static void install() {
        files.clear();
        Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY);
    }

    private File file(Uri uri) {
        // The id becomes a list index; an id past the end throws IndexOutOfBoundsException.
        return files.get((int) ContentUris.parseId(uri));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM");
        dir.mkdirs();
        // Only the path is recorded; the file appears once a caller opens it for writing through
        // openFile.
        files.add(new File(dir, values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME)));
        // The first insert returns id 0, the second id 1.
        return ContentUris.withAppendedId(uri, files.size() - 1);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
        // Whatever projection is asked for, a single row with the file's absolute path is
        // returned.
        cursor.addRow(new Object[]{file(uri).getAbsolutePath()});
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // Reports one row updated without changing anything.
        return 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return file(uri).delete() ? 1 : 0;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }
}
