/*
 * Stores and loads one Java-serialized object per file, and turns every failure into null or false
 * instead of throwing.
 */
package com.android.util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ObjectIO {
	// 读取序列化对象，文件不存在或出错时返回null
	public static Object readObject(String path) {
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(path));
			try {
				return in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	public static boolean saveObject(Object object, String path) {
		try {
			// Overwrites any existing file. The directory must already exist, and a failing close
			// also yields false.
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(path));
			try {
				out.writeObject(object);
			} finally {
				out.close();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
