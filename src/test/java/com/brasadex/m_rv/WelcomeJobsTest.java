package com.brasadex.m_rv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.android.util.PersistenceDataUtil;
import com.brasadex.m_rv.app.App;
import com.brasadex.m_rv.view.FragmentMall;

import org.junit.Test;

/** Start jobs: the guide on first start, the mall categories, and logging in again with the saved account. */
public class WelcomeJobsTest extends JobTest {

	// starts the app and reads the name on the "me" tab of the home page it opens
	private static void start(String name) throws Exception {
		WelcomeActivity welcome = open(WelcomeActivity.class, null);
		MainActivity main = follow(welcome, MainActivity.class);
		click(main, R.id.bottom_bt04);
		waitForText(main, R.id.text_name, name);
	}

	@Test
	public void logInAgainAtStart() throws Exception {
		// first start: the guide, its last page's button, back to the welcome screen
		WelcomeActivity welcome = open(WelcomeActivity.class, null);
		GuideActivity guide = follow(welcome, GuideActivity.class);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.pager_advertisement);
		assertEquals(View.GONE, pager.getChildAt(0).findViewById(R.id.bt).getVisibility());
		pager.setCurrentItem(3, false);
		idle();
		for (int i = 0; i < pager.getChildCount(); i++) {
			View bt = pager.getChildAt(i).findViewById(R.id.bt);
			if (bt.getVisibility() == View.VISIBLE) {
				bt.performClick();
			}
		}
		assertTrue(guide.isFinishing());
		welcome = follow(guide, WelcomeActivity.class);
		MainActivity main = follow(welcome, MainActivity.class);
		assertFalse(PersistenceDataUtil.isShowGuide(App.getInstance()));
		// the mall tab has its category rows without a pull
		assertEquals(3, ((ViewGroup) HomeJobsTest.page(main, FragmentMall.class).findViewById(R.id.content_layout)).getChildCount());

		// a saved account whose password has changed opens the home page logged out
		PersistenceDataUtil.setAccountNumber(App.getInstance(), new String[] { "13800000000", "000000" });
		start("注册/登陆");
		// so does a saved password with a comma, which splits the account in three
		PersistenceDataUtil.setAccountNumber(App.getInstance(), new String[] { "13800000000", "ab,1234" });
		start("注册/登陆");
		PersistenceDataUtil.setAccountNumber(App.getInstance(), new String[] { "13800000000", "123456" });
		start("露营达人");
	}
}
