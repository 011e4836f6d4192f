/*
 * Drives the camp screens through Robolectric as a user would: the camp list with its list and map
 * tabs and the city picker, the camp detail page with its photo pager, map-app choice and call
 * button, and booking a pitch from dates through the site-map picker to login and payment. Each
 * test opens an activity, waits for the app's server data to arrive, then acts through clicks,
 * touches and dialog choices. It checks where control went by reading the next started intent and
 * the activity results. Pickers are built as separate activities, so their results are handed back
 * by hand with receiveResult. The private helpers turn site-image points into touches, draw a
 * frame so the pin map can lay itself out, and read RecyclerView rows by adapter position.
 */
package com.brasadex.m_rv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.util.PostUtil;
import com.brasadex.m_rv.app.App;
import com.brasadex.m_rv.app.UriConfig;
import com.brasadex.m_rv.view.PinView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.concurrent.Callable;

/** Jobs of the camp screens: camps by city, camp detail, booking a pitch. */
public class CampJobsTest extends JobTest {

	@Test
	public void campsNearMeAndInAChosenCity() throws Exception {
		// the launcher loads the city list at start
		PostUtil.getCitys(null);
		// Blocks until App holds all four cities; the picker later asserts the same count of four.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return App.getInstance().cityBeans.size() == 4;
			}
		});
		final CampActivity camps = open(CampActivity.class, null);
		// rows(camps, 2) holds only once the adapter has two items and the last one is bound to a
		// view, so rowText below never gets a null row.
		waitUntil(rows(camps, 2));
		assertEquals("杭州市", text(camps, R.id.text_location));
		assertEquals("千岛湖房车营地", rowText(camps, 0, R.id.name));
		assertEquals("150", rowText(camps, 1, R.id.start_price));
		// map tab: each marker at its own place; a tap on the first opens its camp
		click(camps, R.id.tab02);
		View first = ((ViewGroup) camps.findViewById(R.id.map)).getChildAt(0);
		// The marker's centre in map coordinates, e.g. left 100 and right 140 give x 120; the
		// touch goes to the map group rather than the marker, so the map's own hit dispatch is
		// what gets tested.
		touch(camps.findViewById(R.id.map), (first.getLeft() + first.getRight()) / 2f, (first.getTop() + first.getBottom()) / 2f);
		// assertCampOpened reads the next started intent, so it must directly follow the action
		// that opened the camp.
		assertCampOpened(camps, "1");
		click(camps, R.id.tab01);

		// the picker left without a choice changes nothing
		click(camps, R.id.action);
		Intent pick = next(camps);
		assertEquals(CityActivity.class.getName(), pick.getComponent().getClassName());
		// Setting up the picker for real lets back finish it without an OK result; feeding that
		// code back must leave the two camps in place.
		CityActivity city = Robolectric.buildActivity(CityActivity.class, pick).setup().get();
		click(city, R.id.back);
		shadowOf(camps).receiveResult(pick, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
		idle();
		assertEquals(2, adapterCount(camps));

		click(camps, R.id.action);
		pick = next(camps);
		city = Robolectric.buildActivity(CityActivity.class, pick).setup().get();
		ListView list = (ListView) city.findViewById(R.id.list);
		assertEquals(4, list.getCount());
		// Picks the second of the four cities; its OK result makes the camp list reload with the
		// one camp of that city.
		list.performItemClick(null, 1, 1);
		assertEquals(Activity.RESULT_OK, shadowOf(city).getResultCode());
		shadowOf(camps).receiveResult(pick, Activity.RESULT_OK, shadowOf(city).getResultIntent());
		waitUntil(rows(camps, 1));
		assertEquals("北京", text(camps, R.id.text_location));
		assertEquals("密云水库房车营地", rowText(camps, 0, R.id.name));

		// map tab: one marker per camp, a tap opens that camp
		click(camps, R.id.tab02);
		assertEquals(View.VISIBLE, camps.findViewById(R.id.map).getVisibility());
		// The hidden list is INVISIBLE, not GONE, so it keeps its layout while the map shows.
		assertEquals(View.INVISIBLE, camps.findViewById(R.id.list_layout).getVisibility());
		ViewGroup map = (ViewGroup) camps.findViewById(R.id.map);
		assertEquals(1, map.getChildCount());
		// This time the marker's own click is used instead of a touch on the map; both routes must
		// open camp "3", as the row image does below.
		map.getChildAt(0).performClick();
		assertCampOpened(camps, "3");

		click(camps, R.id.tab01);
		row(camps, 0).findViewById(R.id.img_click).performClick();
		assertCampOpened(camps, "3");
	}

	@Test
	public void campDetail() throws Exception {
		// The "data" extra carries the camp id as a string, the same id the first map marker
		// opened above.
		final CampDetailActivity detail = open(CampDetailActivity.class, new Intent().putExtra("data", "1"));
		waitForText(detail, R.id.text_title, "千岛湖房车营地");
		assertEquals("180", text(detail, R.id.text_01));
		assertEquals("500", text(detail, R.id.text_02));
		assertEquals("杭州市淳安县千岛湖镇环湖北路88号", text(detail, R.id.text_list01));
		assertEquals("0571-88000001", text(detail, R.id.text_list02));
		// The page's HTML must name the second photo by its full URL under the server base from
		// UriConfig, inside quotes as an attribute value.
		assertTrue(shadowOf((WebView) detail.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data
				.contains("\"" + UriConfig.getHttpUrl() + "/file/image/camp1_2.png\""));
		// two photos, two dots; the next photo moves the active dot
		ViewGroup dots = (ViewGroup) detail.findViewById(R.id.layout_point);
		assertEquals(2, dots.getChildCount());
		((ViewPager) detail.findViewById(R.id.pager_advertisement)).setCurrentItem(1);
		// After paging to item 1, the first dot shows point_dim and the second point_active; resId
		// compares the resource each dot's drawable was created from.
		assertEquals(R.drawable.point_dim, resId(dots.getChildAt(0)));
		assertEquals(R.drawable.point_active, resId(dots.getChildAt(1)));

		// no map app is installed here: the choice opens the store
		click(detail, R.id.layout_list01);
		MaterialDialog maps = (MaterialDialog) ShadowDialog.getLatestDialog();
		// Item 1 carries the not-installed suffix because the shadow package manager has no such
		// package yet.
		assertEquals("高德地图 (未安装)", maps.getItems().get(1).toString());
		choose(1);
		Intent store = next(detail);
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.autonavi.minimap", store.getDataString());
		// with the map apps installed: Gaode shows the camp in its own coordinates, Baidu routes from where the user is
		for (String app : new String[] { "com.baidu.BaiduMap", "com.autonavi.minimap" }) {
			PackageInfo info = new PackageInfo();
			info.packageName = app;
			// Installing both packages in the shadow package manager changes the dialog labels and
			// the intents built from each choice.
			shadowOf(detail.getPackageManager()).installPackage(info);
		}
		click(detail, R.id.layout_list01);
		assertEquals("高德地图", dialog().getItems().get(1).toString());
		choose(1);
		Uri gaode = next(detail).getData();
		// The tolerance of 0.0001 means 29.6037 must match to four decimals; these values differ
		// from the 29.61,119.04 sent to the other app.
		assertEquals(29.6037, Double.parseDouble(gaode.getQueryParameter("lat")), 0.0001);
		assertEquals(119.0336, Double.parseDouble(gaode.getQueryParameter("lon")), 0.0001);
		click(detail, R.id.layout_list01);
		choose(0);
		Uri baidu = next(detail).getData();
		// Latitude, longitude and an empty name are packed into one destination parameter; the
		// origin parameter is absent, not empty.
		assertEquals("latlng:29.61,119.04|name:", baidu.getQueryParameter("destination"));
		assertNull(baidu.getQueryParameter("origin"));

		click(detail, R.id.layout_list02);
		Intent call = next(detail);
		// ACTION_CALL rather than ACTION_DIAL, with the same number the page shows in text_list02.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0571-88000001", call.getDataString());
	}

	@Test
	public void bookAPitch() throws Exception {
		final CampDetailActivity detail = open(CampDetailActivity.class, new Intent().putExtra("data", "1"));
		waitForText(detail, R.id.text_title, "千岛湖房车营地");
		click(detail, R.id.tab02);
		click(detail, R.id.layout_list04);
		// Asking for a pitch before any dates shows a toast and starts nothing.
		assertEquals("请先选择时间", ShadowToast.getTextOfLatestToast());

		// dates: a past start is refused, then tomorrow for two nights
		click(detail, R.id.layout_list03);
		pickDate(-2);
		// A start two days back is refused with a toast; the dialog is then reopened for a fresh
		// range.
		assertEquals("过期的时间", ShadowToast.getTextOfLatestToast());
		click(detail, R.id.layout_list03);
		pickDate(1);
		pickDate(3);
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, 1);
		// The expected range is built as tomorrow plus two more days; "yyyy-MM-d" writes
		// single-digit days without a leading zero.
		String start = new SimpleDateFormat("yyyy-MM-d").format(day.getTime());
		day.add(Calendar.DAY_OF_MONTH, 2);
		assertEquals(start + " - " + new SimpleDateFormat("yyyy-MM-d").format(day.getTime()), text(detail, R.id.text_list03));

		// the pitch picker on the site map
		click(detail, R.id.layout_list04);
		Intent pick = next(detail);
		assertEquals("1", pick.getStringExtra("data"));
		// startTime and endTime are milliseconds; the picker gets them as seconds joined by a
		// dash, e.g. 1700000000000 ms becomes 1700000000.
		assertEquals(detail.startTime / 1000 + "-" + detail.endTime / 1000, pick.getStringExtra("time"));
		final CampSubcampActivity picker = Robolectric.buildActivity(CampSubcampActivity.class, pick).setup().get();
		final PinView map = (PinView) picker.findViewById(R.id.imageView);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The map is drawn on every check because the PinView only becomes ready once it
				// is drawn; the vehicle categories in App must also be loaded before the type
				// dialog is opened.
				frame(map);
				return map.isReady() && !App.getInstance().mallCategoryBeans.isEmpty();
			}
		});
		click(picker, R.id.action);
		assertEquals("选择您的车型", ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString());
		// The type choice takes two dialogs in order, first the category, then the subtype.
		choose(1); // 拖挂式房车
		choose(0); // 轻型拖挂 (21)
		// A real sleep lets the zoom animation end; the two frames after it apply the final scale
		// before points are converted.
		Thread.sleep(800); // the zoom animation
		frame(map);
		frame(map);
		tap(map, 200, 75); // A02: not for trailers
		tap(map, 320, 75); // A03: taken
		// Neither tap may select a pitch, so text_01 stays blank and signing up without a pitch
		// leaves the picker open.
		assertEquals("", text(picker, R.id.text_01).trim());
		click(picker, R.id.bt_sign_up);
		assertFalse(picker.isFinishing());
		tap(map, 80, 75); // A01
		assertEquals("A01", text(picker, R.id.text_01));
		assertEquals("70㎡", text(picker, R.id.text_02));
		// another vehicle type clears the pick: A01 is not for heavy trailers
		click(picker, R.id.action);
		choose(1);
		choose(1); // 重型拖挂 (22)
		assertEquals("", text(picker, R.id.text_01).trim());
		click(picker, R.id.bt_sign_up);
		assertFalse(picker.isFinishing());
		// Going back to the first subtype makes A01 valid again, so this time signing up finishes
		// the picker with OK.
		click(picker, R.id.action);
		choose(1);
		choose(0);
		Thread.sleep(800);
		frame(map);
		tap(map, 80, 75);
		click(picker, R.id.bt_sign_up);
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		// The detail page shows the pitch code from the picker's result intent.
		assertEquals("A01", text(detail, R.id.text_list04));

		// booking: login first, then the order goes to the payment screen
		click(detail, R.id.bt_sign_up);
		assertEquals("您需要登录", ShadowToast.getTextOfLatestToast());
		// Logged out, booking shows a toast and starts LoginActivity instead of placing an order.
		assertEquals(LoginActivity.class.getName(), next(detail).getComponent().getClassName());
		login("13800000000", "123456");
		click(detail, R.id.bt_sign_up);
		// Once the order is placed, the detail activity finishes and starts the payment screen.
		waitUntil(finishing(detail));
		Intent pay = next(detail);
		assertEquals(MPaymentActivity.class.getName(), pay.getComponent().getClassName());
		MPaymentActivity payment = open(MPaymentActivity.class, pay);
		// The amount matches the 500 shown in text_02 of the detail page.
		assertEquals("500元", text(payment, R.id.text_01));
		assertEquals("营位预定", text(payment, R.id.text_02));
		assertEquals("确认支付 ￥500", text(payment, R.id.text_ok));
	}

	// one frame of the screen (Robolectric draws none by itself); the map gets ready and places its pins when drawn
	private static void frame(View view) {
		// The bitmap matches the view's size; a view not yet laid out with width or height 0 would
		// make createBitmap throw IllegalArgumentException.
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	// a finger tap on the map at a point of the site image
	private static void tap(PinView map, float x, float y) {
		// Converts an image point to view pixels at the map's current zoom, so the same pitch can
		// be hit at any scale.
		PointF p = map.sourceToViewCoord(x, y);
		touch(map, p.x, p.y);
	}

	// a finger tap at a point of a view
	private static void touch(View view, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Down and up share the down time t, and the up comes 50 ms later, well short of a long
		// press.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Idling the main looper for a second runs click handlers posted by the touch before the
		// test reads the result.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static int resId(View image) {
		return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
	}

	private static void assertCampOpened(Activity activity, String id) {
		Intent intent = next(activity);
		assertEquals(CampDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(id, intent.getStringExtra("data"));
	}

	private static int adapterCount(Activity activity) {
		return ((RecyclerView) activity.findViewById(R.id.recyclerview)).getAdapter().getItemCount();
	}

	private static Callable<Boolean> rows(final Activity activity, final int count) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// Checks the last row is bound, not just the count, because binding can lag behind
				// the adapter.
				return adapterCount(activity) == count && row(activity, count - 1) != null;
			}
		};
	}

	private static View row(Activity activity, int position) {
		RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerview);
		RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
		// Null when that position is not laid out yet.
		return holder == null ? null : holder.itemView;
	}

	private static String rowText(Activity activity, int position, int id) {
		// Throws NullPointerException on an unbound row; callers first wait with rows.
		return ((TextView) row(activity, position).findViewById(id)).getText().toString();
	}
}
