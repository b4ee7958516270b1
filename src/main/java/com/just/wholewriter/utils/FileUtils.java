/*
 * Builds paths under the external storage root and creates, checks and removes folders there.
 */
package com.just.wholewriter.utils;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * Folders for the cover pictures of new works.
 */
public class FileUtils {
	public static String SDPATH = Environment.getExternalStorageDirectory().getPath() + "/wholewriter/photo/";
	public static String SDPATH1 = Environment.getExternalStorageDirectory().getPath() + "/wholewriter/thumb/";

	public static boolean isFileExist(String fileName) {
		// fileName is relative to SDPATH, the photo folder.
		return new File(SDPATH + fileName).exists();
	}

	public static File createSDDir(String dirName) throws IOException {
		File dir = new File(SDPATH + dirName);
		// mkdirs also makes missing parents; an existing folder is returned as is.
		if (!dir.exists() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
		return dir;
	}

	/**
	 * Deletes the folder with everything in it.
	 */
	public static void deleteDir(String path) {
		File dir = new File(path);
		// listFiles is null when the path is not a folder or cannot be read, and then only the
		// delete of path itself is tried.
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					deleteDir(file.getPath());
				} else {
					file.delete();
				}
			}
		}
		dir.delete();
	}
}
