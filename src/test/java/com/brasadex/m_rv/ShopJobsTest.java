/*
 * Drives the mall screens under Robolectric with JobTest's helpers and HomeJobsTest's row helpers:
 * the mall tab's category rows and their subcategory menus, leaving the tab while a refresh is
 * pending, and the mall list's sorting, keyword search, brand and subcategory filters. mallList
 * carries on from a list row to the detail screen and a logged-in sign-up, then checks the payment
 * screen it opens and the order it records. Screens go from one to the next by reading the intent
 * each one started (next) and opening it (open), and waits poll a condition (waitUntil) until the
 * replies have landed.
 */
package com.brasadex.m_rv;

import static com.brasadex.m_rv.HomeJobsTest.rowText;
import static com.brasadex.m_rv.HomeJobsTest.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasadex.bean.FinanceOrderListBean;
import com.brasadex.m_rv.app.App;
import com.brasadex.m_rv.view.FragmentMall;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

public class ShopJobsTest extends JobTest {

	/** What the widget does once a finger has pulled the list down far enough: spin and tell its listener. */
	private static void pull(SwipeRefreshLayout view) throws Exception {
		// mListener is a private field of the support library widget, so it is read by reflection;
		// if that field is renamed, every test that pulls will fail.
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		// The spinner is turned on before the listener runs, the same order the widget follows, so
		// the later check that it is no longer refreshing shows that the app turned it off.
		view.setRefreshing(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(view)).onRefresh();
	}

	private static void waitLoaded(final BaseActivity screen) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The list screen shows waittingDialog while a query is out, so a hidden dialog
				// means the newest reply has been applied.
				return !screen.waittingDialog.isShowing();
			}
		});
	}

	@Test
	public void mallTab() throws Exception {
		MainActivity main = open(MainActivity.class, null);
		click(main, R.id.bottom_bt02);
		View mall = HomeJobsTest.page(main, FragmentMall.class);
		final LinearLayout rows = (LinearLayout) mall.findViewById(R.id.content_layout);
		// The tab has no category rows until it is pulled.
		assertEquals(0, rows.getChildCount());
		final SwipeRefreshLayout refresh = (SwipeRefreshLayout) mall.findViewById(R.id.swipe_refresh_widget);
		pull(refresh);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Both conditions are needed: rows can appear before the spinner stops, and the
				// spinner could stop on a failed load that adds no rows.
				return rows.getChildCount() == 3 && !refresh.isRefreshing();
			}
		});
		View cars = rows.getChildAt(0), trailers = rows.getChildAt(1);
		assertEquals("自行式房车", ((TextView) cars.findViewById(R.id.name)).getText().toString());
		assertEquals(View.GONE, cars.findViewById(R.id.menu_layout02).getVisibility());
		assertEquals("C型房车", ((TextView) cars.findViewById(R.id.menu_text03)).getText().toString());
		// Opening one row's menu closes any menu that is already open, so only one row is expanded
		// at a time.
		cars.findViewById(R.id.name).performClick();
		assertEquals(View.VISIBLE, cars.findViewById(R.id.menu).getVisibility());
		trailers.findViewById(R.id.name).performClick();
		assertEquals(View.GONE, cars.findViewById(R.id.menu).getVisibility());
		assertEquals(View.VISIBLE, trailers.findViewById(R.id.menu).getVisibility());
		// the third slot of a row with two subcategories does nothing
		trailers.findViewById(R.id.menu03).performClick();
		// A null next() means the tap started no activity.
		assertNull(next(main));
		trailers.findViewById(R.id.menu02).performClick();
		Intent intent = next(main);
		// The chosen subcategory is passed as the "data" extra, and the list opened with that
		// intent shows exactly one item.
		assertEquals("22", intent.getStringExtra("data"));
		MallLlistActivity list = open(MallLlistActivity.class, intent);
		RecyclerView items = (RecyclerView) list.findViewById(R.id.recyclerview);
		waitForRows(items, 1);
		assertEquals("远行者重型拖挂房车", rowText(items, 0, R.id.text_01));
	}

	@Test
	public void mallLeftWhileRefreshing() throws Exception {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		click(main.get(), R.id.bottom_bt02);
		final SwipeRefreshLayout refresh = (SwipeRefreshLayout) HomeJobsTest.page(main.get(), FragmentMall.class)
				.findViewById(R.id.swipe_refresh_widget);
		// the reply is held until the screen is gone
		List<Runnable> network = holdNetwork();
		// The pull starts a request whose reply stays held while the activity is paused, stopped
		// and destroyed, and is released only afterwards. The test passes only if the late reply
		// still turns the spinner off and does not throw.
		pull(refresh);
		main.pause().stop().destroy();
		release(network);
		waitUntil(() -> !refresh.isRefreshing());
	}

	@Test
	public void mallList() throws Exception {
		MainActivity main = open(MainActivity.class, null);
		HomeJobsTest.page(main, FragmentMall.class).findViewById(R.id.search_layout).performClick();
		final MallLlistActivity mall = open(MallLlistActivity.class, next(main));
		// When the list is opened from the search bar, it has no category filter, which shows as
		// an empty category_id.
		assertEquals("", mall.category_id);
		RecyclerView items = (RecyclerView) mall.findViewById(R.id.recyclerview);
		waitForRows(items, 7);
		assertEquals("途居A型房车", rowText(items, 0, R.id.text_01));
		click(mall, R.id.text02);
		// After the text02 tab is tapped, the first row and its prices change, and that tab's text
		// takes the accent colour.
		waitLoaded(mall);
		assertEquals("折叠桌椅套装", rowText(items, 0, R.id.text_01));
		assertEquals("399", rowText(items, 0, R.id.text_03));
		assertEquals("厂商指导价：￥499", rowText(items, 0, R.id.text_04));
		assertEquals(mall.getResources().getColor(R.color.accent_color), ((TextView) mall.findViewById(R.id.text02)).getCurrentTextColor());

		EditText keyword = (EditText) mall.findViewById(R.id.edit_text);
		keyword.setText("房车");
		// A keyword search runs both from the img01 button and from the keyboard's search action.
		// Clearing the keyword and tapping text01 brings the full list of 7 back in its first
		// order.
		click(mall, R.id.img01);
		waitLoaded(mall);
		assertEquals(5, items.getAdapter().getItemCount());
		assertEquals("途居轻型拖挂房车", rowText(items, 0, R.id.text_01));
		keyword.setText("拖挂");
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitLoaded(mall);
		assertEquals(2, items.getAdapter().getItemCount());
		keyword.setText("");
		click(mall, R.id.text01);
		waitLoaded(mall);
		assertEquals(7, items.getAdapter().getItemCount());
		assertEquals("途居A型房车", rowText(items, 0, R.id.text_01));

		// The pickers are built from the brand and category lists kept on App, so the test waits
		// until both are loaded before opening one.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return App.getInstance().mallBrandBeans.size() == 3 && App.getInstance().mallCategoryBeans.size() == 3;
			}
		});
		click(mall, R.id.text03);
		choose(0);
		waitLoaded(mall);
		assertEquals(2, items.getAdapter().getItemCount());
		assertEquals("途居轻型拖挂房车", rowText(items, 1, R.id.text_01));
		// closing the subcategory picker keeps the filter
		click(mall, R.id.text04);
		choose(1);
		ShadowDialog.getLatestDialog().cancel();
		idle();
		assertEquals("", mall.category_id);
		assertEquals(2, items.getAdapter().getItemCount());
		click(mall, R.id.text04);
		// Choosing a category and then one of its subcategories narrows the list to a single item.
		choose(1);
		choose(0);
		waitLoaded(mall);
		assertEquals(1, items.getAdapter().getItemCount());

		row(items, 0).performClick();
		Intent intent = next(mall);
		assertEquals("mall", intent.getStringExtra("type"));
		assertEquals("104", intent.getStringExtra("data"));
		final RentDetailActivity detail = open(RentDetailActivity.class, intent);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text(detail, R.id.text_01).equals("途居轻型拖挂房车");
			}
		});
		assertEquals("150000", text(detail, R.id.text_02));
		// The login comes before the sign-up tap, so the tap creates an order for this account.
		login("13800000000", "123456");
		click(detail, R.id.bt_sign_up);
		// The detail screen finishes once the order is made, and the intent it leaves behind is
		// the payment screen with a deposit of 3000.
		waitUntil(finishing(detail));
		Intent pay = next(detail);
		assertEquals(MPaymentActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("3000", pay.getStringExtra("deposit"));
		// The newest order in the list belongs to that payment intent: the same id, type "mall"
		// and amount 3000.
		FinanceOrderListBean order = HomeJobsTest.orders().get(0);
		assertEquals(pay.getStringExtra("id"), order.id);
		assertEquals("mall", order.type);
		assertEquals("3000", order.amount);
	}
}
