/*
 * Checks the money screens against the stub server: tests log in and create food orders through
 * PostUtil directly, then open payment, recharge, balance, bill and order screens with hand-built
 * intents and read what they show. order, pay and payment build that state; waitForNext and
 * nextForResult poll because the next screen is started after a background reply. The balance
 * figures follow one account: 1000.0 at the start, 932.0 after a 68 order is paid from it, and
 * back to 1000.0 after that order is refunded.
 */
package com.brasadex.m_rv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.util.PostUtil;
import com.brasadex.xml.BllFoodCreateOrder;
import com.pingplusplus.android.PaymentActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Jobs of the money screens: payment, recharge, balance, bill, orders and refunds. */
public class MoneyJobsTest extends JobTest {

	@Test
	public void payByBalance() throws Exception {
		login("13800000000", "123456");
		String big = order("4*13"); // 1014 > 1000
		// The deposit extra is passed separately and must match the order's price.
		MPaymentActivity payment = payment(big, "1014");
		waitForText(payment, R.id.text_04, "1000.0元");
		// list_layout_01 picks balance; the loop in payByAlipayOrWechat uses 02 for alipay and 03
		// for wx.
		click(payment, R.id.list_layout_01);
		click(payment, R.id.bt_ok);
		waitForToast("余额不足");

		// One unit of dish 1 costs 68, within the 1000 balance.
		MPaymentActivity small = payment(order("1*1"), "68");
		click(small, R.id.list_layout_01);
		click(small, R.id.bt_ok);
		waitUntil(finishing(small));
		PayResultActivity result = open(PayResultActivity.class, next(small));
		assertEquals("已支付成功", text(result, R.id.text02));

		// Reopening the refused big order shows 1000 − 68 = 932.0, so only the small order was
		// charged.
		waitForText(payment(big, "1014"), R.id.text_04, "932.0元");
	}

	@Test
	public void payByAlipayOrWechat() throws Exception {
		login("13800000000", "123456");
		String id = order("1*1");
		MPaymentActivity payment = payment(id, "68");
		click(payment, R.id.bt_ok); // no way of payment chosen yet
		assertNull(next(payment));
		for (String channel : new String[] { "alipay", "wx" }) {
			click(payment, channel.equals("wx") ? R.id.list_layout_03 : R.id.list_layout_02);
			click(payment, R.id.bt_ok);
			// The payment screen starts the SDK for a result, with a JSON "charge" extra naming
			// the channel and order.
			ShadowActivity.IntentForResult pay = nextForResult(payment);
			JSONObject charge = new JSONObject(pay.intent.getStringExtra("charge"));
			assertEquals(channel, charge.getString("channel"));
			assertEquals(id, charge.getString("order_no"));
			// Runs the SDK's own activity and feeds its result back to the payment screen; that
			// result makes the screen show 支付失败 and stay open, so both channels run on the same
			// screen.
			PaymentActivity sdk = Robolectric.buildActivity(PaymentActivity.class, pay.intent).setup().get();
			shadowOf(payment).receiveResult(pay.intent, shadowOf(sdk).getResultCode(), shadowOf(sdk).getResultIntent());
			assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
			assertFalse(payment.isFinishing());
		}
	}

	@Test
	public void recharge() throws Exception {
		RechargeActivity recharge = open(RechargeActivity.class, null);
		final ViewGroup rows = (ViewGroup) recharge.findViewById(R.id.layout_content);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows.getChildCount() == 3;
			}
		});
		assertEquals("充值100元", text(rows.getChildAt(0), R.id.text_01));
		assertEquals("赠送10元", text(rows.getChildAt(0), R.id.text_02));
		assertEquals("赠送200元", text(rows.getChildAt(2), R.id.text_02));
		rows.getChildAt(0).findViewById(R.id.text_03).performClick();
		// Read at once without waitForToast: the logged-out check happens on the tap, before any
		// server call.
		assertEquals("您需要先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), next(recharge).getComponent().getClassName());

		login("13800000000", "123456");
		rows.getChildAt(0).findViewById(R.id.text_03).performClick();
		Intent pay = waitForNext(recharge);
		assertEquals("充值", pay.getStringExtra("type_name"));
		// The describe extra is the credited amount, 100 plus the 10 bonus, while the payment
		// screen shows the 100 charged.
		assertEquals("110元", pay.getStringExtra("describe"));
		MPaymentActivity payment = open(MPaymentActivity.class, pay);
		assertEquals("100元", text(payment, R.id.text_01));
		// For a recharge the payment screen hides list_layout.
		assertEquals(View.GONE, payment.findViewById(R.id.list_layout).getVisibility());

		assertEquals("客服 400-000-0000", text(recharge, R.id.text01));
		click(recharge, R.id.layout);
		MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
		assertEquals("客服电话", dialog.getTitleView().getText().toString());
		dialog.getActionButton(DialogAction.POSITIVE).performClick();
		Intent call = next(recharge);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:400-000-0000", call.getDataString());
	}

	@Test
	public void balanceAndBill() throws Exception {
		// Logged out, the bill load fails with a toast.
		open(FinanceBillActivity.class, null); // not logged in
		waitForToast("加载失败");
		login("13800000000", "123456");
		pay(order("1*1"));
		FinanceBalanceActivity balance = open(FinanceBalanceActivity.class, null);
		waitForText(balance, R.id.text01, "932.0元");
		click(balance, R.id.action);
		final FinanceBillActivity bill = open(FinanceBillActivity.class, next(balance));
		final ViewGroup rows = (ViewGroup) bill.findViewById(R.id.layout_content);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Three bill rows, newest first: the 68 order on top, a 1200 recharge at row 2.
				return rows.getChildCount() == 3;
			}
		});
		assertEquals("白切鸡×1", text(rows.getChildAt(0), R.id.text_01));
		assertEquals("预定", text(rows.getChildAt(0), R.id.text_02));
		assertEquals("-68元", text(rows.getChildAt(0), R.id.text_04));
		assertEquals("充值", text(rows.getChildAt(2), R.id.text_02));
		assertEquals("+1200元", text(rows.getChildAt(2), R.id.text_04));

		click(balance, R.id.text02);
		assertEquals(RechargeActivity.class.getName(), next(balance).getComponent().getClassName());
		// Going to recharge also finishes the balance screen.
		assertTrue(balance.isFinishing());
	}

	@Test
	public void ordersAndRefunds() throws Exception {
		login("13800000000", "123456");
		pay(order("1*1"));
		FinanceOrderListActivity orders = open(FinanceOrderListActivity.class, null);
		final ViewGroup rows = (ViewGroup) orders.findViewById(R.id.layout_content);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows.getChildCount() == 2;
			}
		});
		assertEquals("白切鸡×1", text(rows.getChildAt(0), R.id.text_01));
		assertEquals("美食预定", text(rows.getChildAt(0), R.id.text_02));
		assertEquals("68元", text(rows.getChildAt(0), R.id.text_04));
		assertEquals("已支付", text(rows.getChildAt(0), R.id.text_05));
		assertEquals("充值", text(rows.getChildAt(1), R.id.text_02));

		// a recharge is not refunded
		refund(rows.getChildAt(1));
		// The refused refund leaves the recharge row as it was.
		waitForToast("退款失败");
		refund(rows.getChildAt(0));
		waitForToast("已申请退款");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text(rows.getChildAt(0), R.id.text_05).equals("已退款");
			}
		});
		// Once refunded, the refund button text_06 is hidden.
		assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.text_06).getVisibility());

		FinanceRefundOrderListActivity refunds = open(FinanceRefundOrderListActivity.class, null);
		final ViewGroup refunded = (ViewGroup) refunds.findViewById(R.id.layout_content);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return refunded.getChildCount() == 1;
			}
		});
		assertEquals("白切鸡×1", text(refunded.getChildAt(0), R.id.text_01));
		assertEquals("已退款", text(refunded.getChildAt(0), R.id.text_05));
		// The refund returns the 68: 932 + 68 = 1000.0.
		waitForText(open(FinanceBalanceActivity.class, null), R.id.text01, "1000.0元");
	}

	private static void refund(View row) {
		// Taps the row's refund button, then confirms the dialog; idle runs the work the confirm
		// posts.
		row.findViewById(R.id.text_06).performClick();
		((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
		idle();
	}

	// a food order ("id*count,…") of the logged-in user, as FoodActivity makes it
	private static String order(String foods) throws Exception {
		Reply reply = new Reply();
		PostUtil.foodCreateOrder(foods, reply);
		// get returns null after a failed call, and reading .id then throws NullPointerException.
		return ((BllFoodCreateOrder) reply.get()).id;
	}

	/**
	 * Pays the order from the balance without any screen; a failed call is not detected here.
	 */
	private static void pay(String id) throws Exception {
		Reply reply = new Reply();
		PostUtil.financePaybybalance(id, reply);
		reply.get();
	}

	/**
	 * Every payment opened here is a food order with an empty describe.
	 */
	private static MPaymentActivity payment(String id, String deposit) {
		return open(MPaymentActivity.class, new Intent().putExtra("id", id).putExtra("deposit", deposit)
				.putExtra("type_name", "美食").putExtra("describe", ""));
	}

	/**
	 * Looks inside a row view, unlike JobTest.text, which looks up an id in an activity.
	 */
	private static String text(View view, int id) {
		return ((android.widget.TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * Polls because the start follows a background reply; fails at waitUntil's timeout.
	 */
	private static Intent waitForNext(final Activity activity) throws Exception {
		final Intent[] intent = { null };
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				intent[0] = next(activity);
				return intent[0] != null;
			}
		});
		return intent[0];
	}

	/**
	 * Like waitForNext, but for screens started for a result.
	 */
	private static ShadowActivity.IntentForResult nextForResult(final Activity activity) throws Exception {
		final ShadowActivity.IntentForResult[] intent = { null };
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				intent[0] = shadowOf(activity).getNextStartedActivityForResult();
				return intent[0] != null;
			}
		});
		return intent[0];
	}
}
