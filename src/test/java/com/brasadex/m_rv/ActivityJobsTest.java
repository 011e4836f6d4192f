/*
 * End-to-end Robolectric jobs for the home features, with static helpers that CommunityJobsTest
 * also calls. The helpers cover steps the jobs repeat: loading cities and logging in, a round trip
 * through the city picker, reaching list rows after layout, touches sent through the window, and
 * answering the photo menu. Most jobs first run an action logged out, then call start(true)
 * partway through and repeat it logged in.
 */
package com.brasadex.m_rv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.util.PostUtil;
import com.brasadex.m_rv.app.App;
import com.brasadex.m_rv.app.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

/** Jobs of the home features: activities, trips abroad, service and conversion requests, the detail menu, help/about. */
public class ActivityJobsTest extends JobTest {

	// ---------------------------------------------------------------- helpers shared with CommunityJobsTest

	/** What WelcomeActivity does first: load the city list; then, if asked, log the seeded user in. */
	static void start(boolean login) throws Exception {
		// No callback is used; the test polls the App's city list until the load has filled it.
		PostUtil.getCitys(null);
		waitUntil(() -> !App.getInstance().cityBeans.isEmpty());
		if (login) {
			// Uses the base class's two-argument login with the seeded account.
			login("13800000000", "123456");
		}
	}

	/** Opens CityActivity as started by the caller, taps the city and hands the result back. */
	static void pickCity(Activity caller, String city) throws Exception {
		// The picker is opened with the caller's own request, so it sees the same extras.
		Intent request = next(caller);
		CityActivity picker = open(CityActivity.class, request);
		ListView list = (ListView) picker.findViewById(R.id.list);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		// Every entry equal to the city is clicked, and the picker must have finished afterwards.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (city.equals(list.getAdapter().getItem(i))) {
				list.performItemClick(null, i, i);
			}
		}
		assertTrue(picker.isFinishing());
		// The picker's result code and data are handed back as if the system had delivered them,
		// and idle lets the caller apply them.
		shadowOf(caller).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		idle();
	}

	/** Row of a list once the list has rows (laid out on demand). */
	static View row(final RecyclerView list, int position, int id) throws Exception {
		// Scrolling binds the row, and 100 ms of looper time lets layout run; without this, the
		// holder lookup can return null.
		waitUntil(() -> list.getAdapter().getItemCount() > position);
		list.scrollToPosition(position);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
	}

	static String rowText(RecyclerView list, int position, int id) throws Exception {
		return ((TextView) row(list, position, id)).getText().toString();
	}

	/** A finger tap at the middle of the view, through the window as the screen receives it. */
	static void tap(Activity activity, View view) {
		press(activity, view, 50);
	}

	/** A finger held on the middle of the view for the given time, then lifted. */
	static void press(Activity activity, View view, long millis) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// Window coordinates of the centre: a 200x100 view at (0, 300) is touched at (100, 350).
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// Dispatching through the decor view lets any view on top, such as an overlay, take the
		// touch as a real finger would.
		View root = activity.getWindow().getDecorView();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		// The up event keeps the down time t and is stamped with the current time, so the finger
		// is held for the given millis.
		root.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	/** Picks 拍照 in the photo menu; the camera "writes" a picture and answers OK. */
	static void addPhoto(Activity activity, int button) throws Exception {
		// The test Gallery provider is registered under the media authority before the camera
		// pick.
		Robolectric.buildContentProvider(Gallery.class).create(android.provider.MediaStore.AUTHORITY);
		click(activity, button);
		choose(0);
		Intent camera = next(activity);
		assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera's picture is simulated by a file at the fixed photo path, and the OK result
		// carries no data.
		Files.copy(Paths.get("stubs/server/files/act1.png"), Paths.get(Constants.PHOTO_PICKED_PATH),
				StandardCopyOption.REPLACE_EXISTING);
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
		idle();
	}

	/** Picks 本地相册 in the photo menu; the gallery app answers a picture its provider no longer serves. */
	static void pickPathless(Activity activity, int button) {
		click(activity, button);
		choose(1);
		// The URI names an authority that no registered provider serves, so the pick is expected
		// to add nothing.
		shadowOf(activity).receiveResult(next(activity), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://com.example.photos/picture/1")));
		idle();
	}

	/** Taps the view and expects this message at once. */
	static void says(Activity activity, int id, String message) {
		click(activity, id);
		// The latest toast is read right after the click, so this only suits messages shown
		// without a server round trip.
		assertEquals(message, ShadowToast.getTextOfLatestToast());
	}

	/** Waits until the latest dialog (a waiting dialog) has closed. */
	static void settle() throws Exception {
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	// ---------------------------------------------------------------- jobs

	@Test
	public void campActivitiesAndTripsAbroad() throws Exception {
		start(false);
		CampActivitiesActivity local = open(CampActivitiesActivity.class, new Intent());
		RecyclerView list = (RecyclerView) local.findViewById(R.id.recyclerview);
		assertEquals("西溪星空露营节", rowText(list, 0, R.id.text_01));
		assertEquals("千岛湖亲子露营周末", rowText(list, 1, R.id.text_01));
		assertEquals(2, list.getAdapter().getItemCount());
		assertEquals("杭州市", text(local, R.id.text_location));

		// the detail, logged out: signing up asks for a login first
		row(list, 1, R.id.item).performClick();
		CampActivityDetailsActivity detail = follow(local, CampActivityDetailsActivity.class);
		waitUntil(() -> text(detail, R.id.text_01).equals("千岛湖亲子露营周末"));
		assertEquals("已报名12/40人", text(detail, R.id.text_02));
		assertEquals("￥399", text(detail, R.id.text_03));
		assertEquals("￥199", text(detail, R.id.text_04));
		assertEquals("杭州市淳安县千岛湖镇", text(detail, R.id.text_07));
		assertEquals("13800000001", text(detail, R.id.text_09));
		assertEquals("￥200", text(detail, R.id.text_11));
		assertTrue(text(detail, R.id.text_05).matches("\\d\\d月\\d\\d日 - \\d\\d月\\d\\d日"));
		LinearLayout comments = (LinearLayout) detail.findViewById(R.id.content_layout);
		assertEquals("去年参加过，孩子玩得很开心！", ((TextView) comments.getChildAt(0).findViewById(R.id.text_03)).getText().toString());
		assertEquals(View.GONE, detail.findViewById(R.id.is_enabled).getVisibility());
		// The touch goes through the window, as it must below for the closed activity, whose
		// overlay takes it.
		tap(detail, detail.findViewById(R.id.bt_sign_up));
		assertEquals("您需要先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), next(detail).getComponent().getClassName());

		// logged in: the order is made and payment opens with its deposit
		start(true);
		tap(detail, detail.findViewById(R.id.bt_sign_up));
		waitUntil(() -> detail.isFinishing());
		MPaymentActivity pay = follow(detail, MPaymentActivity.class);
		// The deposit matches the ￥200 shown on the detail.
		assertEquals("200元", text(pay, R.id.text_01));
		assertEquals("活动预定", text(pay, R.id.text_02));
		assertEquals("千岛湖亲子露营周末", text(pay, R.id.text_03));

		// another city: 北京's activity has closed its registration, the overlay takes the tap
		click(local, R.id.action);
		pickCity(local, "北京");
		assertEquals("北京", text(local, R.id.text_location));
		waitUntil(() -> list.getAdapter().getItemCount() == 1);
		assertEquals("京郊房车自驾游", rowText(list, 0, R.id.text_01));
		row(list, 0, R.id.item).performClick();
		CampActivityDetailsActivity closed = follow(local, CampActivityDetailsActivity.class);
		waitUntil(() -> text(closed, R.id.text_01).equals("京郊房车自驾游"));
		assertEquals(View.VISIBLE, closed.findViewById(R.id.is_enabled).getVisibility());
		// The visible overlay takes the touch, so no screen starts and the detail stays open.
		tap(closed, closed.findViewById(R.id.bt_sign_up));
		assertNull(next(closed));
		assertTrue(!closed.isFinishing());

		// trips abroad: located city, then 上海
		AbroadActivity abroad = open(AbroadActivity.class, new Intent());
		RecyclerView trips = (RecyclerView) abroad.findViewById(R.id.recyclerview);
		assertEquals("新西兰南岛房车自驾", rowText(trips, 0, R.id.text_01));
		assertEquals(1, trips.getAdapter().getItemCount());
		click(abroad, R.id.action);
		pickCity(abroad, "上海");
		// The list reloads asynchronously, so the first row is polled until the Shanghai trip
		// appears.
		waitUntil(() -> rowText(trips, 0, R.id.text_01).equals("美国西海岸房车之旅"));
		row(trips, 0, R.id.item).performClick();
		Intent toTrip = next(abroad);
		// Trips abroad open the same detail screen with type abroad; here it is opened from that
		// intent.
		assertEquals("abroad", toTrip.getStringExtra("type"));
		CampActivityDetailsActivity trip = open(CampActivityDetailsActivity.class, toTrip);
		waitUntil(() -> text(trip, R.id.text_01).equals("美国西海岸房车之旅"));
		// This trip's registration is closed too, so its overlay shows.
		assertEquals(View.VISIBLE, trip.findViewById(R.id.is_enabled).getVisibility());
	}

	@Test
	public void trainingAndRepairRequests() throws Exception {
		start(false);
		CavaranCreateServiceActivity train = open(CavaranCreateServiceActivity.class, new Intent().putExtra("type", "train"));
		assertEquals("驾驶培训", text(train, R.id.title));
		// The checks run in the order date, city, route, RV, each refused with its own toast until
		// it is filled.
		says(train, R.id.action, "请选择时间");
		click(train, R.id.layout_list04);
		// A date three days back is refused and leaves the field empty; a date three days ahead is
		// shown as year, month and day.
		pickDate(-3);
		assertEquals("过期的时间", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(train, R.id.text_list04));
		click(train, R.id.layout_list04);
		pickDate(3);
		assertTrue(text(train, R.id.text_list04).matches("\\d{4}年\\d\\d月\\d\\d日"));
		says(train, R.id.action, "请选择城市");
		click(train, R.id.layout_list01);
		pickCity(train, "杭州");
		assertEquals("杭州", text(train, R.id.text_list01));
		says(train, R.id.action, "请填写线路");
		click(train, R.id.layout_list02);
		// The route dialog's hint names the field it edits.
		assertEquals("线路", dialog().getInputEditText().getHint().toString());
		input("千岛湖环湖线");
		says(train, R.id.action, "请填写房车");
		click(train, R.id.layout_list03);
		input("B型房车");
		assertEquals("B型房车", text(train, R.id.text_list03));
		click(train, R.id.action);
		waitForToast("提交成功");
		assertTrue(train.isFinishing());

		// repair: no date row; the shop is asked for
		CavaranCreateServiceActivity repair = open(CavaranCreateServiceActivity.class, new Intent().putExtra("type", "repair"));
		assertEquals("维修保养", text(repair, R.id.title));
		// Repair has no date row, so its first check is the city, followed by the shop.
		assertEquals(View.GONE, repair.findViewById(R.id.layout_list05).getVisibility());
		says(repair, R.id.action, "请选择城市");
		click(repair, R.id.layout_list01);
		pickCity(repair, "北京");
		says(repair, R.id.action, "请填写店铺");
		click(repair, R.id.layout_list02);
		assertEquals("店铺", dialog().getInputEditText().getHint().toString());
		input("朝阳房车维修中心");
		click(repair, R.id.layout_list03);
		input("C型房车");
		click(repair, R.id.action);
		waitForToast("提交成功");
		assertTrue(repair.isFinishing());
	}

	@Test
	public void conversionRequest() throws Exception {
		start(false);
		CavaranCreateConvertActivity form = open(CavaranCreateConvertActivity.class, new Intent());
		assertEquals("房车改装", text(form, R.id.title));
		type(form, R.id.ed_01, "12345");
		// The checks run phone, content, then photo; a five-digit phone is refused.
		says(form, R.id.action, "请输入正确的手机号码");
		type(form, R.id.ed_01, "13800000000");
		says(form, R.id.action, "请填写内容");
		type(form, R.id.ed_02, "B型房车加装太阳能板和外接电源");
		says(form, R.id.action, "请上传照片");
		// logged out the server refuses the upload
		addPhoto(form, R.id.bt_add_img);
		waitForToast("上传图片失败");
		start(true);
		// Logged in, a gallery pick the provider cannot serve adds nothing, while a camera photo
		// uploads.
		pickPathless(form, R.id.bt_add_img);
		addPhoto(form, R.id.bt_add_img);
		LinearLayout thumbs = (LinearLayout) form.findViewById(R.id.img_layout);
		waitUntil(() -> thumbs.getChildCount() == 2);
		click(form, R.id.action);
		waitForToast("提交成功");
		assertTrue(form.isFinishing());
	}

	@Test
	public void shareFavouriteAndComment() throws Exception {
		start(false);
		ResellDetailActivity detail = open(ResellDetailActivity.class, new Intent().putExtra("data", "2"));
		waitUntil(() -> text(detail, R.id.text_01).equals("闲置C型房车转租一周"));
		// menu_layou01 opens the detail's menu, whose items share, favourite and comment.
		click(detail, R.id.menu_layou01);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.menu_layou02).getVisibility());
		click(detail, R.id.menu_item01);
		waitForToast("分享成功");
		// logged out: favourite and comment go to login
		says(detail, R.id.menu_item02, "您需要先登录");
		assertEquals(LoginActivity.class.getName(), next(detail).getComponent().getClassName());
		says(detail, R.id.menu_item03, "您需要先登录");
		assertEquals(LoginActivity.class.getName(), next(detail).getComponent().getClassName());

		start(true);
		// settle waits for the waiting dialog of the favourite request to close.
		click(detail, R.id.menu_item02);
		settle();
		// a mall item favourited from its detail (opened as "mall")
		RentDetailActivity mall = open(RentDetailActivity.class, new Intent().putExtra("type", "mall").putExtra("data", "101"));
		// Waits for the favourite icon's drawable, which appears once the item has loaded, before
		// tapping.
		waitUntil(() -> ((ImageView) mall.findViewById(R.id.menu_item02)).getDrawable() != null);
		click(mall, R.id.menu_item02);
		settle();

		FavoriteListActivity favorites = open(FavoriteListActivity.class, new Intent());
		RecyclerView list = (RecyclerView) favorites.findViewById(R.id.recyclerview);
		// Four favourites: the two added here, with the mall item first, plus two the account
		// already had.
		waitUntil(() -> list.getAdapter().getItemCount() == 4);
		assertEquals("途居A型房车", rowText(list, 0, R.id.text_03));
		assertEquals("闲置C型房车转租一周", rowText(list, 1, R.id.text_03));
		row(list, 0, R.id.item).performClick();
		// A mall favourite opens the rent detail with type mall and its id; the resell favourite
		// opens its detail with id 2, and the fourth opens a camp detail.
		Intent toMall = next(favorites);
		assertEquals(RentDetailActivity.class.getName(), toMall.getComponent().getClassName());
		assertEquals("mall", toMall.getStringExtra("type"));
		assertEquals("101", toMall.getStringExtra("data"));
		row(list, 1, R.id.item).performClick();
		ResellDetailActivity again = follow(favorites, ResellDetailActivity.class);
		assertEquals("2", again.getIntent().getStringExtra("data"));
		row(list, 3, R.id.item).performClick();
		assertEquals(CampDetailActivity.class.getName(), next(favorites).getComponent().getClassName());

		// toggling again removes it from the server's list
		click(detail, R.id.menu_item02);
		settle();
		FavoriteListActivity after = open(FavoriteListActivity.class, new Intent());
		RecyclerView rest = (RecyclerView) after.findViewById(R.id.recyclerview);
		// With the resell item gone, the former third entry moves up to second place.
		waitUntil(() -> rest.getAdapter().getItemCount() == 3);
		assertEquals("途居A型房车", rowText(rest, 0, R.id.text_03));
		assertEquals("西溪周末露营拼车", rowText(rest, 1, R.id.text_03));

		// a comment: an empty one is ignored, the next shows after the detail reloads
		LinearLayout comments = (LinearLayout) detail.findViewById(R.id.content_layout);
		// One child is already present before any comment, so the wait below also requires a
		// text_03 view in it.
		assertEquals(1, comments.getChildCount());
		click(detail, R.id.menu_item03);
		input("");
		// The empty comment was ignored; this one is posted, and the detail reloads its comments.
		click(detail, R.id.menu_item03);
		input("周末可以看车吗？");
		waitUntil(() -> comments.getChildCount() == 1 && comments.getChildAt(0).findViewById(R.id.text_03) != null);
		assertEquals("周末可以看车吗？", ((TextView) comments.getChildAt(0).findViewById(R.id.text_03)).getText().toString());
	}

	@Test
	public void helpAboutAndShareTheApp() throws Exception {
		start(false);
		MainActivity main = open(MainActivity.class, new Intent());
		click(main, R.id.bottom_bt04);
		// sharing the app needs a login
		click(main, R.id.item_layout08);
		assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
		click(main, R.id.item_layout09);
		AboutActivity help = follow(main, AboutActivity.class);
		assertEquals("帮助", text(help, R.id.title));
		// Help and about load their text, so each is polled until it arrives.
		waitUntil(() -> text(help, R.id.text01).startsWith("预定营位：在营地详情选择日期和营位后提交订单"));
		click(main, R.id.item_layout10);
		AboutActivity about = follow(main, AboutActivity.class);
		assertEquals("关于", text(about, R.id.title));
		waitUntil(() -> text(about, R.id.text01).contains("客服电话 400-000-0000"));

		start(true);
		// Earlier toasts are cleared so that the null check sees only what this tap shows.
		ShadowToast.reset();
		click(main, R.id.item_layout08);
		// Logged in, sharing starts no screen and shows no toast.
		assertNull(next(main));
		assertNull(ShadowToast.getTextOfLatestToast());
	}
}
