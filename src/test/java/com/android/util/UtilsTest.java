/*
 * Robolectric unit tests that pin the rules of the request signature, date parsing and formatting,
 * the numeric and emptiness checks, dp-to-pixel conversion and the point-in-polygon test, each
 * against concrete inputs.
 */
package com.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.brasadex.bean.Point;
import com.brasadex.m_rv.app.UriConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Date;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	@Test
	public void signatureSortsParametersAndCoversTheToken() throws Exception {
		// The same parameters in another order must give the same signature, while a different
		// token must change it.
		String sig = HttpUtil.calcSig("/camp/list", "&city_id=1&access_token=t1");
		assertEquals(sig, HttpUtil.calcSig("/camp/list", "&access_token=t1&city_id=1"));
		assertFalse(sig.equals(HttpUtil.calcSig("/camp/list", "&access_token=t2&city_id=1")));

		// The expected signature is rebuilt by hand: base URL, encoded path and encoded
		// parameters, joined by ampersands. The parameters drop their leading ampersand and are
		// sorted by key, so access_token comes before city_id. The result is then run through
		// HMAC-SHA1 and Base64 without line breaks.
		String base = UriConfig.getHttpUrl() + "&" + URLEncoder.encode("/camp/list", "UTF-8") + "&"
				+ URLEncoder.encode("access_token=t1&city_id=1", "UTF-8");
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec("YOUR_SECRET_KEY&".getBytes("UTF-8"), "HmacSHA1"));
		assertEquals(Base64.encodeToString(mac.doFinal(base.getBytes("UTF-8")), Base64.NO_WRAP), sig);
	}

	@Test
	public void timeRules() {
		// A one-digit day is accepted, and the result falls at local midnight.
		Date date = Utils.strToDate("2016-03-5");
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		assertEquals(2016, calendar.get(Calendar.YEAR));
		assertEquals(Calendar.MARCH, calendar.get(Calendar.MONTH));
		assertEquals(5, calendar.get(Calendar.DAY_OF_MONTH));
		assertEquals(0, calendar.get(Calendar.HOUR_OF_DAY));
		long seconds = date.getTime() / 1000;
		// The same date must come out of a count in seconds and a count in milliseconds.
		assertEquals("2016-03-05", Utils.timeToString(seconds, "yyyy-MM-dd", false));
		assertEquals("2016-03-05", Utils.timeToString(date.getTime(), "yyyy-MM-dd", false));
	}

	@Test
	public void numberAndEmptinessRules() {
		assertTrue(Utils.IsNumeric("120"));
		assertFalse(Utils.IsNumeric("12.5"));
		assertFalse(Utils.IsNumeric("-3"));
		// Signs, decimals and this 11-digit value, which is above Integer.MAX_VALUE, are all
		// rejected.
		assertFalse(Utils.IsNumeric("99999999999"));
		assertFalse(Utils.IsNumeric(null));
		assertTrue(Utils.isEmpty("null"));
		assertTrue(Utils.isEmpty(" "));
		assertFalse(Utils.isEmpty("0"));
		float density = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
		// Math.round of dp times density; at density 1.5, 81 dp gives 121.5 and so 122 px.
		assertEquals(Math.round(81 * density), Utils.dipTopx(RuntimeEnvironment.getApplication(), 81));
	}

	@Test
	public void pointInPolygon() {
		Point[] square = {new Point(0, 0), new Point(10, 0), new Point(10, 10), new Point(0, 10)};
		assertTrue(PointInPolygon.isInPolygon(new Point(5, 5), square));
		assertFalse(PointInPolygon.isInPolygon(new Point(15, 5), square));
		// An array of four null vertices gives false rather than throwing.
		assertFalse(PointInPolygon.isInPolygon(new Point(5, 5), new Point[4]));
		// 左边和下边算在内，右边和上边不算，相邻营位不会同时选中
		assertTrue(PointInPolygon.isInPolygon(new Point(0, 5), square));
		assertFalse(PointInPolygon.isInPolygon(new Point(10, 5), square));
	}
}
