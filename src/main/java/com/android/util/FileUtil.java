/*
 * Reports whether a path names an existing file holding at least one byte.
 */
package com.android.util;

import java.io.File;

public class FileUtil {
	public static boolean isFileExist(String path) {
		File file = new File(path);
		return file.exists() && file.length() > 0;
	}
}
