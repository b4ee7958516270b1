package com.talviria.app.textimage.util;

import android.content.Context;
import android.os.Environment;

import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Where the app keeps its files. Saved pictures live in one folder, getFilesDirForFile(ctx, "")
 * (the app's external Pictures folder, or files/Pictures when there is no external storage); both
 * galleries list it and the save writes into it. "Cache" and "Accessories" are folders inside it.
 * The "SD" records (payedTxt, firstTimeTxt) live in a folder of their own.
 */
public class FileUtils {

    private static final String RECORD_DIR = "Record";

    /** The picture folder, or the folder dir inside it. */
    public static File getFilesDirForFile(Context context, String dir) {
        File root = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (root == null) {
            root = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        return dir == null || dir.length() == 0 ? root : new File(root, dir);
    }

    /** Same folder as getFilesDirForFile, as a path. */
    public static String getFilesDir(Context context, String dir) {
        return getFilesDirForFile(context, dir).getAbsolutePath();
    }

    /** The folder dir inside the app's external folder of the given type (e.g. Downloads). */
    public static File getFilesDir(Context context, String type, String dir) {
        File root = context.getExternalFilesDir(type);
        if (root == null) {
            root = new File(context.getFilesDir(), type);
        }
        return new File(root, dir);
    }

    /** Path of the file name inside the folder dir of the picture folder. */
    public static String getFilesPath(Context context, String dir, String name) {
        return new File(getFilesDirForFile(context, dir), name).getAbsolutePath();
    }

    /** Deletes the picture file of a saved photo. */
    public static boolean deleteImage(Context context, Photo photo) {
        if (photo == null || photo.path == null) {
            return false;
        }
        File file = new File(photo.path);
        return file.exists() && file.delete();
    }

    /** Copies in into the file to and closes in; false when it fails. */
    public static boolean copy(InputStream in, File to) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(to);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            close(in);
            close(out);
        }
    }

    private static File getRecordFile(Context context, String name) {
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        return new File(new File(root, RECORD_DIR), name);
    }

    /** The text of the record file name, or null when there is none. */
    public static String readSDcard(Context context, String name) {
        File file = getRecordFile(context, name);
        if (!file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
        }
    }

    /** Writes content as the record file name, replacing what it held. */
    public static void writeSDcard(String content, String name, Context context) {
        File file = getRecordFile(context, name);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(content.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    public static boolean isFileExit(Context context, String name) {
        return getRecordFile(context, name).isFile();
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
