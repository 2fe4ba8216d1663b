package com.ellelix.smartwatch.util;

import android.os.Environment;

import java.io.File;

/**
 * The app's folder on external storage, where files for other apps (the shared snapshot) go.
 */
public final class StorageUtil {

	/** The folder's path, ending in "/"; it is created when missing. */
	public static String getAppDir() {
		File dir = new File(Environment.getExternalStorageDirectory(), "sevens/smartwatch");
		// A false result from mkdirs, as when the folder already exists, is ignored.
		dir.mkdirs();
		return dir.getAbsolutePath() + "/";
	}
}
