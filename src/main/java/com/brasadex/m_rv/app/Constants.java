/*
 * Holds the external-storage file that the camera writes its picture into.
 */
package com.brasadex.m_rv.app;

import android.os.Environment;

public class Constants {
	// 拍照输出的文件，每次拍照覆盖上一次
	public static final String PHOTO_PICKED_PATH = Environment.getExternalStorageDirectory() + "/photo_picked.jpg";
}
