/*
 * Exercises the Bll readers' Read on a String and on a stream. A top-level JSON array fills beans
 * and leaves jsonObject null, while an object fills the reply's fields, keeps the raw text in
 * jsonStr and leaves jsonArray null. A body carrying name, message and code is a failure that
 * keeps the message and code. An empty object, or no body at all, also fails. Relative photo paths
 * get the server prefix, while absolute URLs are left as they are.
 */
package com.brasadex.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brasadex.m_rv.app.UriConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;

@RunWith(RobolectricTestRunner.class)
public class BllParseTest {

	@Test
	public void topLevelArrayAndObjectSucceed() throws Exception {
		BllCityList cities = new BllCityList();
		cities.Read("[{\"id\":\"1\",\"title\":\"杭州\"}]");
		assertTrue(cities.result.isSucceed);
		assertNull(cities.jsonObject);
		assertEquals("杭州", cities.beans.get(0).title);

		BllAbout about = new BllAbout();
		about.Read(new ByteArrayInputStream("{\"value\":\"帮助\"}".getBytes("UTF-8")));
		assertTrue(about.result.isSucceed);
		assertNull(about.jsonArray);
		assertEquals("帮助", about.data);
		assertEquals("{\"value\":\"帮助\"}", about.jsonStr);
	}

	@Test
	public void errorBodyCarriesCodeAndMessage() throws Exception {
		BllAbout about = new BllAbout();
		about.Read("{\"name\":\"Bad Request\",\"message\":\"wrong verification code\",\"type\":\"x\",\"code\":\"400\"}");
		assertFalse(about.result.isSucceed);
		assertEquals("wrong verification code", about.result.message);
		assertEquals("400", about.result.code);
	}

	@Test
	public void emptyBodyOrNoResponseFails() throws Exception {
		BllAbout about = new BllAbout();
		about.Read("{}");
		assertFalse(about.result.isSucceed);

		BllAbout offline = new BllAbout();
		try {
			// Read may throw on a null body, so the catch lets the test check that result was
			// still marked failed.
			offline.Read((String) null);
		} catch (Exception expected) {
		}
		assertFalse(offline.result.isSucceed);
	}

	@Test
	public void relativePhotoPathsGetTheServerPrefix() throws Exception {
		BllCampList camps = new BllCampList();
		// In Java the path is written with four backslashes; as JSON text it is \\files\\a.png,
		// and the parsed value is \files\a.png. Read turns that into /files/a.png under
		// UriConfig.getHttpUrl(). The longitude is given as a string and the latitude as a number,
		// and both come out as doubles.
		camps.Read("[{\"id\":\"7\",\"title\":\"湖畔营地\",\"list_photo_path\":\"\\\\files\\\\a.png\",\"subcamp_photo_path\":\"http://x/b.png\",\"longitude\":\"120.1\",\"latitude\":30.2}]");
		assertEquals(UriConfig.getHttpUrl() + "/files/a.png", camps.beans.get(0).list_photo_path);
		assertEquals("http://x/b.png", camps.beans.get(0).subcamp_photo_path);
		assertEquals(120.1, camps.beans.get(0).longitude, 1e-9);
		assertEquals(30.2, camps.beans.get(0).latitude, 1e-9);
	}
}
