/*
 * Base for parsers of server replies: Read buffers a stream or takes a string, keeps the raw text,
 * parses it as a JSON array or object, then calls the StartDocument hook. Subclasses read fields
 * there through the getters, which fall back to 0 or false.
 */
package com.brasadex.xml;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 解析服务器返回的JSON：顶层为数组时填jsonArray，否则填jsonObject，jsonStr保留原文
 */
public abstract class XmlPull {

	public transient JSONObject jsonObject;
	public transient JSONArray jsonArray;
	public String jsonStr;

	public void Read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		try {
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			in.close();
		}
		Read(out.toString("UTF-8"));
	}

	public void Read(String s) throws Exception {
		jsonStr = s;
		// Only the first non-blank character decides, and the unused field keeps whatever it held.
		if (s.trim().startsWith("[")) {
			jsonArray = new JSONArray(s);
		} else {
			jsonObject = new JSONObject(s);
		}
		StartDocument();
	}

	public void StartDocument() throws Exception {
	}

	public void StartTag() throws Exception {
	}

	public long getTextLong(JSONObject o, String key) {
		return o.optLong(key, 0);
	}

	public int getTextInt(JSONObject o, String key) {
		if (o.opt(key) instanceof Boolean) {
			return o.optBoolean(key) ? 1 : 0;
		}
		return o.optInt(key, 0);
	}

	public double getTextDouble(JSONObject o, String key) {
		return o.optDouble(key, 0);
	}

	public boolean getBoolean(JSONObject o, String key) {
		Object value = o.opt(key);
		// True for JSON true, the number or string 1, or the string "true"; a missing key becomes
		// "null" and so gives false.
		return Boolean.TRUE.equals(value) || "1".equals(String.valueOf(value)) || "true".equals(value);
	}
}
