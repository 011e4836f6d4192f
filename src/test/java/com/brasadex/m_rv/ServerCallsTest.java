/*
 * Drives PostUtil against the server, giving each call a fresh Reply whose get() returns the
 * parsed Bll reply, or null where the asserts expect the server to refuse. accountRules runs one
 * number through refusal, registration, a wrong-password login, a good login and a profile read,
 * in that order, because each step relies on the state the step before it left.
 * orderPaidFromBalance logs in through JobTest's helper and checks how the balance changes as
 * orders are paid from it.
 */
package com.brasadex.m_rv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.android.util.PostUtil;
import com.brasadex.m_rv.app.App;
import com.brasadex.xml.BllFinanceBalance;
import com.brasadex.xml.BllFinancePaybybalance;
import com.brasadex.xml.BllFoodCreateOrder;
import com.brasadex.xml.BllGetVerificationCode;
import com.brasadex.xml.BllUserInfo;

import org.junit.Test;


/** The server contract as PostUtil uses it: accounts, and an order paid from the balance. */
public class ServerCallsTest extends JobTest {

	@Test
	public void accountRules() throws Exception {
		Reply code = new Reply();
		PostUtil.getVerificationCode("13700000001", code);
		String verification = ((BllGetVerificationCode) code.get()).verificationCode;

		Reply wrongCode = new Reply();
		// Picks a code that can never equal the real one: "111111" when the server sent "000000",
		// and "000000" in every other case.
		PostUtil.register("13700000001", "secret1", "000000".equals(verification) ? "111111" : "000000", "新用户", "", "", wrongCode);
		assertNull(wrongCode.get());

		Reply taken = new Reply();
		// The number here is one that other tests log in with, so registering it again must be
		// refused even though the code is valid.
		PostUtil.register("13800000000", "secret1", verification, "新用户", "", "", taken);
		assertNull(taken.get());

		Reply registered = new Reply();
		PostUtil.register("13700000001", "secret1", verification, "新用户", "", "", registered);
		assertNotNull(registered.get());

		// The app's user and token are cleared so that login starts from a logged-out state rather
		// than from what registration stored.
		App.getInstance().userBean = new com.brasadex.bean.UserBean();
		App.getInstance().access_token = null;
		Reply wrongPassword = new Reply();
		PostUtil.login("13700000001", "secret2", wrongPassword);
		assertNull(wrongPassword.get());

		Reply login = new Reply();
		PostUtil.login("13700000001", "secret1", login);
		assertNotNull(login.get());
		Reply info = new Reply();
		// getInfo takes no account argument, so it reads whichever user the successful login just
		// before it stored.
		PostUtil.getInfo(info);
		assertEquals("新用户", ((BllUserInfo) info.get()).bean.nickname);
	}

	@Test
	public void orderPaidFromBalance() throws Exception {
		login("13900000000", "654321");
		// The balance is a double compared with a delta of 0, so it has to match exactly.
		assertEquals(50, balance(), 0);

		// A result_balance of 1 is a paid order; 50 − 22 shows that one order costs 28. The second
		// payment gives 0 and leaves 22, because 22 is less than 28.
		assertEquals(1, pay(order()));
		assertEquals(22, balance(), 0);
		assertEquals(0, pay(order()));
		assertEquals(22, balance(), 0);
	}

	private static String order() throws Exception {
		Reply reply = new Reply();
		// Every order uses the same spec, so each one has the same price and the balance
		// arithmetic holds.
		PostUtil.foodCreateOrder("3*1", reply);
		return ((BllFoodCreateOrder) reply.get()).id;
	}

	private static int pay(String orderId) throws Exception {
		Reply reply = new Reply();
		PostUtil.financePaybybalance(orderId, reply);
		return ((BllFinancePaybybalance) reply.get()).result_balance;
	}

	private static double balance() throws Exception {
		Reply reply = new Reply();
		PostUtil.financeBalance(reply);
		return ((BllFinanceBalance) reply.get()).balance;
	}
}
