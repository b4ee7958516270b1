/*
 * Turns a Uri into the path of a readable file. A file Uri, or one with no scheme, gives its own
 * path. A content Uri gives the path its provider reports in the data column, if that file exists.
 * Otherwise the content is copied into the app's cache folder and the path of that copy is
 * returned.
 */
package com.talviria.app.textimage.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.InputStream;

/**
 * 由Uri得到文件的绝对路径
 */
public class NewFileUtils {

    /**
     * file:// 直接取路径；content:// 先查文件路径列，查不到（如FileProvider）就把内容复制到缓存目录，返回副本路径。
     * 失败时返回null。
     */
    public static String getFileAbsolutePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                // The reported path is used only when a file is really there; a missing column, an
                // empty value or a missing file falls through to the copy below.
                if (index >= 0 && !ToolUtils.isNullOrEmpty(cursor.getString(index))
                        && new File(cursor.getString(index)).exists()) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Any other failure of the query, including an exception, also ends here.
        return copyToCache(context, uri);
    }

    private static String copyToCache(Context context, Uri uri) {
        String name = uri.getLastPathSegment();
        if (ToolUtils.isNullOrEmpty(name)) {
            name = "uri_" + System.currentTimeMillis();
        }
        // Only the part after the last slash becomes the file name; a later Uri with the same name
        // overwrites this copy.
        File file = new File(context.getCacheDir(), new File(name).getName());
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            // FileUtils.copy closes the stream itself, and a failed copy gives null.
            return in != null && FileUtils.copy(in, file) ? file.getAbsolutePath() : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
