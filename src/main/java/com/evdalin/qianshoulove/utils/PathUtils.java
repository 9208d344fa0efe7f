/*
 * Resolves a URI in stages. A file URI gives its path, any other non-content scheme gives the URI
 * string, and a content URI first tries the MediaStore DATA column. If that path is missing or
 * unreadable, the bytes are copied into a cache file.
 */
package com.evdalin.qianshoulove.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a picked file's URI into a file-system path. Never returns null.
 */
public class PathUtils {

    public static String getPath(Context context, Uri uri) {
        String scheme = uri.getScheme();
        if ("file".equals(scheme)) {
            return uri.getPath();
        }
        if (!"content".equals(scheme)) {
            return uri.toString();// already a plain path
        }
        ContentResolver resolver = context.getContentResolver();
        // Only the DATA column is requested, so index 0 below is that column; try-with-resources
        // closes the cursor.
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                // canRead drops paths the app has no read access to, so they fall through to the
                // copy.
                if (path != null && new File(path).canRead()) {
                    return path;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // No readable path: copy the content into the cache directory.
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri));
        // A timestamp in the name keeps repeated picks apart, e.g. pick_<millis>.jpg for an
        // image/jpeg URI; with no known extension there is no suffix.
        File file = new File(context.getCacheDir(), "pick_" + System.currentTimeMillis() + (ext == null ? "" : "." + ext));
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at end of stream; the > 0 test also stops on a zero-length read.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // When the copy fails, the caller gets the URI string rather than a file path.
            return uri.toString();
        }
        return file.getPath();
    }
}
