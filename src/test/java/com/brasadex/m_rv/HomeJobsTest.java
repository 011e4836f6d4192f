/*
 * Drives the home tab and the screens reached from it under Robolectric against the stub server,
 * checking which screen each tap opens, with which "data" and "type" extras, and what the lists
 * load. Each test opens activities with JobTest's open, taps, and polls with waitUntil until
 * background server replies reach the views. next takes one started intent off the activity's
 * queue, so each tap is followed by its own next. The static helpers find a tab's fragment view,
 * read row text and fetch the user's orders straight from the server, so a test can check what a
 * booking left behind.
 */
package com.brasadex.m_rv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.util.PostUtil;
import com.brasadex.bean.FinanceOrderListBean;
import com.brasadex.bean.HomeAdBean;
import com.brasadex.m_rv.view.FragmentMain;
import com.brasadex.m_rv.view.FragmentSquare;
import com.brasadex.m_rv.view.FragmentUserInfo;
import com.brasadex.xml.BllFinanceOrderList;
import com.dtr.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class HomeJobsTest extends JobTest {

	/**
	 * Scans the attached fragments for the first one of the given class and returns its root view,
	 * so a tab is found without knowing its pager position; a missing fragment fails the test with
	 * the class name, which also catches a tab lost after recreate.
	 */
	static View page(MainActivity main, Class<?> type) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return f.getView();
			}
		}
		throw new AssertionError(type.getName());
	}

	/**
	 * row lays the list out at 480 by 4800 pixels before looking up the holder, so i must be a row
	 * that falls within that area.
	 */
	static String rowText(RecyclerView list, int i, int id) {
		return ((TextView) row(list, i).findViewById(id)).getText().toString();
	}

	/**
	 * Passes only on an exact count: with waitUntil's 500 tries of 20 ms, a list that settles on
	 * more or fewer rows fails after about ten seconds.
	 */
	static void waitForRows(final RecyclerView list, final int count) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getItemCount() == count;
			}
		});
	}

	/** The user's orders as the server holds them, newest first. */
	@SuppressWarnings("unchecked")
	static ArrayList<FinanceOrderListBean> orders() throws Exception {
		// One-element array so the anonymous listener can store its result; fail leaves it null,
		// so a failed request ends in the wait's timeout rather than an empty list.
		final Object[] got = new Object[1];
		PostUtil.financeOrderList("", new PostUtil.PostListenr() {
			public void start() {
			}

			public void success(Object obj) {
				got[0] = ((BllFinanceOrderList) obj).beans;
			}

			public void fail(Object... obj) {
			}
		});
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return got[0] != null;
			}
		});
		return (ArrayList<FinanceOrderListBean>) got[0];
	}

	@Test
	public void homeTab() throws Exception {
		final MainActivity main = open(MainActivity.class, null);
		final View home = page(main, FragmentMain.class);
		// Waits for six page dots, matching the six ads checked below.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((LinearLayout) home.findViewById(R.id.layout_point)).getChildCount() == 6;
			}
		});
		ViewPager ads = (ViewPager) home.findViewById(R.id.pager_advertisement);
		// The page count is fixed at 1024 rather than the number of ads; the loop below relies on
		// the pages repeating the ads.
		assertEquals(1024, ads.getAdapter().getCount());
		// Parallel arrays by ad index: ads 2 and 3 both open RentDetailActivity and differ only by
		// type "rent" versus "mall" and id "1" versus "101".
		Class<?>[] details = { CampDetailActivity.class, CampActivityDetailsActivity.class, RentDetailActivity.class,
				RentDetailActivity.class, MPlaymateDetailsActivity.class, ResellDetailActivity.class };
		String[] sources = { "1", "1", "1", "101", "1", "1" };
		String[] types = { null, null, "rent", "mall", null, null };
		// page i + 6 shows ad i again: the pages wrap onto the six ads
		for (int i = 0; i < 6; i++) {
			// Builds the page into a throwaway FrameLayout so its click handler runs without the
			// pager laying it out; with six ads, page 8 is ad 2, the rent ad.
			View ad = (View) ads.getAdapter().instantiateItem(new FrameLayout(main), i + 6);
			ad.performClick();
			Intent intent = next(main);
			assertEquals(details[i].getName(), intent.getComponent().getClassName());
			assertEquals(sources[i], intent.getStringExtra("data"));
			assertEquals(types[i], intent.getStringExtra("type"));
		}

		// Paired by index with screens: entries 6 and 7 both open CavaranCreateServiceActivity and
		// are told apart only by type "train" and "repair"; every other entry must send no type.
		int[] entries = { R.id.img01, R.id.img02, R.id.img03, R.id.img04, R.id.img05, R.id.img06, R.id.img07, R.id.img08,
				R.id.img09, R.id.bt01, R.id.bt02, R.id.search_layout };
		Class<?>[] screens = { CampActivity.class, RechargeActivity.class, RentListActivity.class, FoodActivity.class,
				AbroadActivity.class, CampActivitiesActivity.class, CavaranCreateServiceActivity.class,
				CavaranCreateServiceActivity.class, CavaranCreateConvertActivity.class, MPlaymateActivity.class,
				ResellListActivity.class, SearchActivity.class };
		for (int i = 0; i < entries.length; i++) {
			home.findViewById(entries[i]).performClick();
			Intent intent = next(main);
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			assertEquals(i == 6 ? "train" : i == 7 ? "repair" : null, intent.getStringExtra("type"));
		}

		// the service button asks first: cancelling places no call
		home.findViewById(R.id.bt03).performClick();
		MaterialDialog ask = (MaterialDialog) ShadowDialog.getLatestDialog();
		assertEquals("确定要拨打 400-000-0000 吗？", ask.getContentView().getText().toString());
		ask.getActionButton(DialogAction.NEGATIVE).performClick();
		// Runs work posted after the cancel, so the null below means no call was started, not just
		// not yet started.
		idle();
		assertNull(next(main));
		home.findViewById(R.id.bt03).performClick();
		((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
		Intent call = next(main);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:400-000-0000", call.getDataString());

		home.findViewById(R.id.scanning).performClick();
		// Robolectric gives no camera, so the scanner finishes itself during setup and shows a
		// toast instead of scanning.
		CaptureActivity scanner = open(CaptureActivity.class, next(main));
		assertTrue(scanner.isFinishing());
		waitForToast("没有可用的摄像头");

		// swipes and the bottom bar move between the four tabs
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		int[] labels = { R.id.bottom_text01, R.id.bottom_text02, R.id.bottom_text03, R.id.bottom_text04 };
		// The accent colour marks the selected bottom label; the other labels must differ from it.
		int accent = main.getResources().getColor(R.color.accent_color);
		pager.beginFakeDrag();
		// Drags left by 0.7 of the pager width; the assertion expects the pager to settle on page
		// 1.
		pager.fakeDragBy(-pager.getWidth() * 0.7f);
		pager.endFakeDrag();
		assertEquals(1, pager.getCurrentItem());
		assertEquals(accent, ((TextView) main.findViewById(labels[1])).getCurrentTextColor());
		// Bottom buttons jump straight to their page, here from 1 to 3 with no stop on 2.
		click(main, R.id.bottom_bt04);
		assertEquals(3, pager.getCurrentItem());
		click(main, R.id.bottom_bt03);
		assertEquals(2, pager.getCurrentItem());
		// After the last click only label 2 carries the accent colour; labels 1 and 3, selected
		// earlier, must have lost it.
		for (int i = 0; i < 4; i++) {
			assertEquals(i == 2, ((TextView) main.findViewById(labels[i])).getCurrentTextColor() == accent);
		}
	}

	@Test
	public void homeLeftEarly() throws Exception {
		// a first start on a slow network: the ads come after the app has closed
		FragmentMain.adBeans = new ArrayList<HomeAdBean>();
		// Held tasks keep the ad request unanswered while the activity goes through pause, stop
		// and destroy.
		List<Runnable> network = holdNetwork();
		ActivityController<MainActivity> started = Robolectric.buildActivity(MainActivity.class).setup();
		ViewPager ads = (ViewPager) page(started.get(), FragmentMain.class).findViewById(R.id.pager_advertisement);
		started.pause().stop().destroy();
		// Sent only after destroy, so the reply arrives at a closed page.
		release(network);
		waitUntil(() -> FragmentMain.adBeans.size() == 6);
		// the closed page turns its ads no more
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		// Idling ten seconds of looper time runs any delayed message, so a page turn posted by the
		// late reply would move the pager off 0.
		assertEquals(0, ads.getCurrentItem());
	}

	@Test
	public void pagesAfterRecreate() throws Exception {
		ActivityJobsTest.start(false);
		// recreate rebuilds the activity, so page finds the fragments the manager restored, and
		// the steps below check they still react.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
		// a login elsewhere reaches the user page
		login("13800000000", "123456");
		// Login went through PostUtil, not the screen; this broadcast is what makes the user page
		// reload its name.
		main.sendBroadcast(new Intent("UPDATA_USERINFO"));
		TextView name = (TextView) page(main, FragmentUserInfo.class).findViewById(R.id.text_name);
		waitUntil(() -> name.getText().toString().equals("露营达人"));
		// the community tab takes a picked city
		click(main, R.id.bottom_bt03);
		page(main, FragmentSquare.class).findViewById(R.id.place).performClick();
		ActivityJobsTest.pickCity(main, "上海");
		assertEquals("上海", ((TextView) page(main, FragmentSquare.class).findViewById(R.id.text_location)).getText().toString());
	}

	@Test
	public void rentals() throws Exception {
		RentListActivity rents = open(RentListActivity.class, null);
		RecyclerView list = (RecyclerView) rents.findViewById(R.id.recyclerview);
		waitForRows(list, 2);
		assertEquals("途居B型房车（4座）", rowText(list, 0, R.id.text_01));
		assertEquals("800", rowText(list, 0, R.id.text_02));
		click(rents, R.id.title);
		choose(1);
		assertEquals("帐篷", text(rents, R.id.title));
		// Category 1 also has two rows, so the count cannot show the reload; the wait is on the
		// first row's name changing.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rowText(list, 0, R.id.text_01).equals("四人家庭帐篷");
			}
		});
		assertEquals(2, list.getAdapter().getItemCount());
		click(rents, R.id.title);
		choose(2);
		// Category 2 lists three rows, the cabin last.
		waitForRows(list, 3);
		assertEquals("海边星空木屋", rowText(list, 2, R.id.text_01));
		row(list, 2).performClick();
		final RentDetailActivity cabin = open(RentDetailActivity.class, next(rents));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text(cabin, R.id.text_01).equals("海边星空木屋");
			}
		});
		// The cabin's price field shows 待定 instead of a number.
		assertEquals("待定", text(cabin, R.id.text_02));
		assertEquals(2, ((LinearLayout) cabin.findViewById(R.id.layout_point)).getChildCount());

		click(rents, R.id.title);
		choose(0);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rowText(list, 0, R.id.text_01).equals("途居B型房车（4座）");
			}
		});
		row(list, 0).performClick();
		Intent intent = next(rents);
		// Rent rows send type "rent", the same extra the home rent ad sends.
		assertEquals("rent", intent.getStringExtra("type"));
		final RentDetailActivity rv = open(RentDetailActivity.class, intent);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text(rv, R.id.text_01).equals("途居B型房车（4座）");
			}
		});
		assertEquals("800", text(rv, R.id.text_02));
		assertEquals("国家：中国  |  品牌：途居", text(rv, R.id.text_03));
		assertTrue(text(rv, R.id.text_04).contains("国产房车品牌"));
		// text_06 is the deposit, 2000, which booking later passes as the "deposit" extra.
		assertEquals("2000", text(rv, R.id.text_06));
		assertEquals(1, ((LinearLayout) rv.findViewById(R.id.layout_point)).getChildCount());
		// Both web views are filled with loadDataWithBaseURL; the shadow keeps the last data, so
		// each is checked for one phrase.
		assertTrue(shadowOf((WebView) rv.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data.contains("车长5.9米"));
		assertTrue(shadowOf((WebView) rv.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data.contains("自动挡B型房车"));

		// logged out, booking goes to login
		click(rv, R.id.bt_sign_up);
		waitForToast("您需要先登录");
		assertEquals(LoginActivity.class.getName(), next(rv).getComponent().getClassName());
		login("13800000000", "123456");
		click(rv, R.id.bt_sign_up);
		// Booking waits on a server reply, and the detail screen finishes once the payment screen
		// is started.
		waitUntil(finishing(rv));
		Intent pay = next(rv);
		assertEquals(MPaymentActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("2000", pay.getStringExtra("deposit"));
		assertEquals("房车预定", pay.getStringExtra("type_name"));
		// Orders come back newest first, so item 0 is the one this booking made; its id must match
		// the one handed to payment.
		FinanceOrderListBean order = orders().get(0);
		assertEquals(pay.getStringExtra("id"), order.id);
		assertEquals("cavaran", order.type);
		assertEquals("途居B型房车（4座）", order.title);
	}

	private static void tapRow(ListView list, int i) {
		// getView builds a fresh row from the adapter, since the ListView is never laid out; the
		// item id is passed as 0.
		list.performItemClick(list.getAdapter().getView(i, null, list), i, 0);
		idle();
	}

	@Test
	public void food() throws Exception {
		final FoodActivity food = open(FoodActivity.class, null);
		final ListView dishes = (ListView) food.findViewById(R.id.list);
		// Twelve dishes load before any menu row is picked.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return dishes.getAdapter().getCount() == 12;
			}
		});
		// an empty cart does nothing
		click(food, R.id.text03);
		assertNull(next(food));
		// The waiting dialog staying hidden shows no request was sent.
		assertFalse(food.waittingDialog.isShowing());

		ListView menu = (ListView) food.findViewById(R.id.list_menu);
		// Menu row 2 narrows the dishes to two.
		tapRow(menu, 2);
		assertEquals(2, dishes.getAdapter().getCount());
		tapRow(dishes, 1);
		assertEquals(View.VISIBLE, food.findViewById(R.id.dialog_layout).getVisibility());
		assertEquals("水煮鱼", text(food, R.id.dialog_text01));
		assertEquals("￥78.0", text(food, R.id.dialog_text02));
		click(food, R.id.dialog_text03);
		// Confirming adds the dish and hides the dish panel as INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, food.findViewById(R.id.dialog_layout).getVisibility());
		// a dish already in the cart is not added twice
		tapRow(dishes, 1);
		click(food, R.id.dialog_text03);
		assertEquals("1个美食", text(food, R.id.text02));
		tapRow(menu, 5);
		tapRow(dishes, 0);
		assertEquals("啤酒", text(food, R.id.dialog_text01));
		click(food, R.id.dialog_text03);
		// 78 for the fish plus 10 for the beer gives 88.0.
		assertEquals("¥88.0", text(food, R.id.text01));
		assertEquals("2个美食", text(food, R.id.text02));

		click(food, R.id.layout_price);
		LinearLayout cart = (LinearLayout) food.findViewById(R.id.layout_content);
		assertEquals(View.VISIBLE, cart.getVisibility());
		assertEquals(2, cart.getChildCount());
		cart.getChildAt(1).findViewById(R.id.img_add).performClick();
		assertEquals("2", ((TextView) cart.getChildAt(1).findViewById(R.id.text_03)).getText().toString());
		assertEquals("¥98.0", text(food, R.id.text01));
		// Removing the fish's only unit drops its row: the total becomes 2 × 10 = 20, and the
		// count stays 2 because the label counts units, now two beers.
		cart.getChildAt(0).findViewById(R.id.img_subtract).performClick();
		assertEquals(1, cart.getChildCount());
		assertEquals("¥20.0", text(food, R.id.text01));
		assertEquals("2个美食", text(food, R.id.text02));
		click(food, R.id.bg);
		// Tapping the backdrop hides the cart as GONE.
		assertEquals(View.GONE, cart.getVisibility());

		click(food, R.id.text03);
		waitForToast("您需要先登录");
		assertEquals(LoginActivity.class.getName(), next(food).getComponent().getClassName());
		login("13800000000", "123456");
		click(food, R.id.text03);
		// Ordering shows the waiting dialog during the server call; its closing marks the reply.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !food.waittingDialog.isShowing();
			}
		});
		Intent pay = next(food);
		assertEquals(MPaymentActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("20.0", pay.getStringExtra("deposit"));
		assertEquals("美食", pay.getStringExtra("type_name"));
		// The describe extra has one line per dish, name, quantity and line price, each ended by
		// \r\n.
		assertEquals("啤酒 x2   ￥20.0\r\n", pay.getStringExtra("describe"));
		FinanceOrderListBean order = orders().get(0);
		assertEquals(pay.getStringExtra("id"), order.id);
		assertEquals("啤酒×2", order.title);
		assertEquals("20", order.amount);
	}

	@Test
	public void search() throws Exception {
		SearchActivity search = open(SearchActivity.class, null);
		RecyclerView list = (RecyclerView) search.findViewById(R.id.recyclerview);
		EditText keyword = (EditText) search.findViewById(R.id.edit_text);
		// an empty keyword sends nothing
		click(search, R.id.img01);
		assertFalse(search.waittingDialog.isShowing());
		keyword.setText("房车");
		click(search, R.id.img01);
		waitForRows(list, 15);
		assertEquals("[营地]   千岛湖房车营地", rowText(list, 0, R.id.text_01));
		// Six sampled rows pair by index with the arrays below; rows 3 and 10 both open
		// RentDetailActivity, told apart by type "rent" or "mall".
		int[] rows = { 0, 2, 3, 5, 7, 10 };
		Class<?>[] details = { CampDetailActivity.class, MPlaymateDetailsActivity.class, RentDetailActivity.class,
				ResellDetailActivity.class, CampActivityDetailsActivity.class, RentDetailActivity.class };
		String[] ids = { "1", "2", "1", "1", "3", "101" };
		String[] types = { null, null, "rent", null, null, "mall" };
		for (int i = 0; i < rows.length; i++) {
			row(list, rows[i]).performClick();
			Intent intent = next(search);
			assertEquals(details[i].getName(), intent.getComponent().getClassName());
			assertEquals(ids[i], intent.getStringExtra("data"));
			assertEquals(types[i], intent.getStringExtra("type"));
		}
		// the keyboard's search key, no hit
		keyword.setText("潜水艇");
		// The keyboard's search action runs the same search as the img01 button.
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitForToast("没有搜索结果");
		// A search with no hits empties the list instead of keeping the 15 rows of the previous
		// one.
		assertEquals(0, list.getAdapter().getItemCount());
	}
}
