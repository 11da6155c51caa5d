/*
 * Records each path passed to the scan_file call and answers with a content URI under the external
 * files collection. The URI's id is that path's 1-based position in the list. openFile later turns
 * such an id back into the recorded file and opens it in the requested mode. The other provider
 * operations return null or zero.
 */
package com.zentarel;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for Android's media provider (authority "media"), which Robolectric lacks: below SDK 30
 * Android turns a camera intent's file: output into a media URI through its scan_file call, and the
 * camera then writes the photo through that URI.
 */
public class MediaProviderStandIn extends ContentProvider {

    /**
     * Grows by one entry per scan_file call.
     */
    private final List<File> files = new ArrayList<>();

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // Any other method name gets null and records nothing.
        if (!MediaStore.SCAN_FILE_CALL.equals(method)) {
            return null;
        }
        files.add(new File(arg));
        Bundle out = new Bundle();
        // Ids start at 1: the first scanned path is stored as element 0 and answered with id 1.
        out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), files.size()));
        return out;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The id minus one indexes the list, so id 1 opens files.get(0); an id never handed out
        // throws IndexOutOfBoundsException.
        return ParcelFileDescriptor.open(files.get((int) ContentUris.parseId(uri) - 1), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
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
