/*
 * Drives the community screens: the main screen's community tab with its type and city filters,
 * the playmate list and detail, the publishing forms with each of their checks, my posts and my
 * mates, and the resale list and forms. The tests share server-side data that changes as they go:
 * a published post shows first on reload, and a deleted one drops out of later lists. start(false)
 * begins logged out, where forms and personal pages redirect to login, and start(true) begins
 * logged in. Row helpers come from ActivityJobsTest by static import; titles and posts gather list
 * titles from the screen or straight from the server.
 */
package com.brasadex.m_rv;

import static com.brasadex.m_rv.ActivityJobsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.util.PostUtil;
import com.brasadex.bean.PlaymateBean;
import com.brasadex.m_rv.view.FragmentSquare;
import com.brasadex.xml.BllPlaymate;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs of the community: the community tab, playmates, my posts and mates, resale. */
public class CommunityJobsTest extends JobTest {

	/**
	 * Reads one text view per adapter position; each row must be bound, so call it only after
	 * waiting for the item count.
	 */
	private static List<String> titles(RecyclerView list, int id) throws Exception {
		List<String> t = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
			t.add(rowText(list, i, id));
		}
		return t;
	}

	/** Titles of the posts the server lists for a type, through the app's own call. */
	private static List<String> posts(String type) throws Exception {
		// The one-element array lets the anonymous listener set a flag the lambda at the end can
		// read; only success sets it, and fail leaves it unset.
		final List<String> t = new ArrayList<String>();
		final boolean[] done = { false };
		PostUtil.playmateList("", type, new PostUtil.PostListenr() {
			public void start() {
			}

			public void success(Object o) {
				// The result is cast to BllPlaymate; titles are kept in the order the server
				// returns.
				for (PlaymateBean b : ((BllPlaymate) o).beans) {
					t.add(b.title);
				}
				done[0] = true;
			}

			public void fail(Object... o) {
			}
		});
		waitUntil(() -> done[0]);
		return t;
	}

	/**
	 * n copies of one character, e.g. 19 to pass the 18-character title limit by one and 2001 for
	 * the 2000-character content limit.
	 */
	private static String repeat(int n) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < n; i++) {
			b.append('字');
		}
		return b.toString();
	}

	@Test
	public void communityTab() throws Exception {
		start(false);
		MainActivity main = open(MainActivity.class, new Intent());
		click(main, R.id.bottom_bt03);
		View tab = null;
		// Scans the attached fragments for the community tab; if none matches, tab stays null and
		// the next line fails.
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof FragmentSquare) {
				tab = f.getView();
			}
		}
		RecyclerView posts = (RecyclerView) tab.findViewById(R.id.recyclerview);
		// Four posts across all types and cities before any filter is set.
		waitUntil(() -> posts.getAdapter().getItemCount() == 4);
		assertEquals(Arrays.asList("西溪周末露营拼车", "千岛湖自驾找伙伴", "京郊房车露营攻略", "崇明岛露营小记"), titles(posts, R.id.text_03));
		assertEquals("房车小王", rowText(posts, 0, R.id.text_01));

		// the filter: guides only, then another city
		tab.findViewById(R.id.text01).performClick();
		// The second filter entry narrows to two posts and relabels the filter button.
		choose(1);
		waitUntil(() -> posts.getAdapter().getItemCount() == 2);
		assertEquals("M攻略", ((TextView) tab.findViewById(R.id.text01)).getText().toString());
		assertEquals(Arrays.asList("京郊房车露营攻略", "崇明岛露营小记"), titles(posts, R.id.text_03));
		tab.findViewById(R.id.place).performClick();
		pickCity(main, "上海");
		assertEquals("上海", ((TextView) tab.findViewById(R.id.text_location)).getText().toString());
		// The city filter combines with the type filter, leaving one post.
		waitUntil(() -> posts.getAdapter().getItemCount() == 1);
		assertEquals("崇明岛露营小记", rowText(posts, 0, R.id.text_03));
		tab.findViewById(R.id.text01).performClick();
		choose(2);
		// The third entry leaves no posts for this city; the first entry then removes the type
		// filter and the one post comes back.
		waitUntil(() -> posts.getAdapter().getItemCount() == 0);
		assertEquals("M玩伴", ((TextView) tab.findViewById(R.id.text01)).getText().toString());
		tab.findViewById(R.id.text01).performClick();
		choose(0);
		waitUntil(() -> posts.getAdapter().getItemCount() == 1);
		assertEquals("M社区", ((TextView) tab.findViewById(R.id.text01)).getText().toString());

		// a post and its author open
		ActivityJobsTest.row(posts, 0, R.id.item).performClick();
		// The row body opens the post; the avatar next opens the author with user id "1".
		MPlaymateDetailsActivity detail = follow(main, MPlaymateDetailsActivity.class);
		waitUntil(() -> text(detail, R.id.text_01).equals("崇明岛露营小记"));
		ActivityJobsTest.row(posts, 0, R.id.img01).performClick();
		assertEquals("1", next(main).getStringExtra("data"));

		// the publish menu; logged out the form sends to login
		tab.findViewById(R.id.action).performClick();
		// Entry 0 of the publish menu passes type "guide"; opened while logged out, the form
		// finishes itself and starts login.
		choose(0);
		Intent publish = next(main);
		assertEquals("guide", publish.getStringExtra("type"));
		MPlaymateReleaseActivity release = open(MPlaymateReleaseActivity.class, publish);
		assertEquals("您需要先登录", ShadowToast.getTextOfLatestToast());
		assertTrue(release.isFinishing());
		assertEquals(LoginActivity.class.getName(), next(release).getComponent().getClassName());
		tab.findViewById(R.id.action).performClick();
		choose(1);
		assertEquals("mate", next(main).getStringExtra("type"));
	}

	@Test
	public void playmates() throws Exception {
		start(true);
		MPlaymateActivity mates = open(MPlaymateActivity.class, new Intent());
		RecyclerView list = (RecyclerView) mates.findViewById(R.id.recyclerview);
		// Only the two mate posts list here, out of the four the community tab shows.
		waitUntil(() -> list.getAdapter().getItemCount() == 2);
		assertEquals(Arrays.asList("西溪周末露营拼车", "千岛湖自驾找伙伴"), titles(list, R.id.text_03));
		assertEquals("杭州", rowText(list, 1, R.id.text_02));

		// a detail, its comments and its author's profile
		ActivityJobsTest.row(list, 1, R.id.item).performClick();
		MPlaymateDetailsActivity detail = follow(mates, MPlaymateDetailsActivity.class);
		waitUntil(() -> text(detail, R.id.text_01).equals("千岛湖自驾找伙伴"));
		assertEquals("杭州", text(detail, R.id.text_04));
		View comment = ((LinearLayout) detail.findViewById(R.id.content_layout)).getChildAt(0);
		assertEquals("我也想去，怎么联系？", ((TextView) comment.findViewById(R.id.text_03)).getText().toString());
		assertEquals("房车小王", ((TextView) comment.findViewById(R.id.text_01)).getText().toString());
		click(detail, R.id.action);
		UserDetailActivity author = follow(detail, UserDetailActivity.class);
		waitUntil(() -> text(author, R.id.text01).equals("露营达人"));

		// publishing a mate post: each check in turn
		click(mates, R.id.action);
		MPlaymateReleaseActivity form = follow(mates, MPlaymateReleaseActivity.class);
		assertEquals("发布玩伴", text(form, R.id.title));
		assertEquals("杭州市", text(form, R.id.text_list01));
		says(form, R.id.action, "请选择时间");
		click(form, R.id.layout_list02);
		// The same day for start and end is refused as expired, so the range is picked again.
		pickDate(2);
		pickDate(2);
		assertEquals("过期的时间", ShadowToast.getTextOfLatestToast());
		click(form, R.id.layout_list02);
		pickDate(2);
		pickDate(5);
		click(form, R.id.layout_list01);
		pickCity(form, "三亚");
		// Each check is met in the order the form validates: dates, then title, then content, then
		// photo.
		says(form, R.id.action, "请输入标题");
		type(form, R.id.ed_01, repeat(19));
		says(form, R.id.action, "标题必须在18字以内");
		type(form, R.id.ed_01, "三亚海边房车露营");
		says(form, R.id.action, "请输入内容");
		type(form, R.id.ed_02, repeat(2001));
		says(form, R.id.action, "内容必须在2000字以内");
		type(form, R.id.ed_02, "找两位伙伴一起去海边露营");
		// A pick that yields no file path adds no photo; addPhoto then adds one that counts.
		pickPathless(form, R.id.bt_add_img);
		addPhoto(form, R.id.bt_add_img);
		click(form, R.id.action);
		waitForToast("发布成功");
		assertTrue(form.isFinishing());
		MPlaymateActivity again = open(MPlaymateActivity.class, new Intent());
		RecyclerView fresh = (RecyclerView) again.findViewById(R.id.recyclerview);
		// Three posts now, and the new one is first, with the city picked at the form.
		waitUntil(() -> fresh.getAdapter().getItemCount() == 3);
		assertEquals("三亚海边房车露营", rowText(fresh, 0, R.id.text_03));
		assertEquals("三亚", rowText(fresh, 0, R.id.text_02));

		// a guide needs no dates and no photo
		MPlaymateReleaseActivity guide = open(MPlaymateReleaseActivity.class, new Intent().putExtra("type", "guide"));
		assertEquals("发布攻略", text(guide, R.id.title));
		type(guide, R.id.ed_01, "西湖边停车攻略");
		type(guide, R.id.ed_02, "湖滨一带房车难停，建议停在黄龙。");
		click(guide, R.id.action);
		waitForToast("发布成功");
		// Asks the server directly, where the newest guide must come first.
		assertEquals("西湖边停车攻略", posts("guide").get(0));
	}

	@Test
	public void myPostsAndMyMates() throws Exception {
		start(false);
		MainActivity main = open(MainActivity.class, new Intent());
		click(main, R.id.bottom_bt04);
		click(main, R.id.item_layout06);
		// Logged out, the my-posts entry starts login instead of the list.
		assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
		start(true);
		click(main, R.id.item_layout06);
		MyPostActivity mine = follow(main, MyPostActivity.class);
		RecyclerView list = (RecyclerView) mine.findViewById(R.id.recyclerview);
		waitUntil(() -> list.getAdapter().getItemCount() == 2);
		assertEquals(Arrays.asList("千岛湖自驾找伙伴", "崇明岛露营小记"), titles(list, R.id.text_01));
		ActivityJobsTest.row(list, 1, R.id.item).performClick();
		// The second row is post "4", passed to the detail as its "data" extra.
		assertEquals("4", follow(mine, MPlaymateDetailsActivity.class).getIntent().getStringExtra("data"));

		// a long press offers 删除 and opens nothing
		press(mine, ActivityJobsTest.row(list, 0, R.id.item), 1000);
		assertNull(next(mine));
		choose(0);
		waitForToast("提交成功");
		waitUntil(() -> list.getAdapter().getItemCount() == 1);
		assertEquals("崇明岛露营小记", rowText(list, 0, R.id.text_01));
		// the deleted post's page loads nothing; its author button does nothing
		MPlaymateDetailsActivity gone = open(MPlaymateDetailsActivity.class, new Intent().putExtra("data", "1"));
		click(gone, R.id.action);
		assertNull(next(gone));

		click(main, R.id.item_layout07);
		MyMateActivity mates = follow(main, MyMateActivity.class);
		RecyclerView tabs = (RecyclerView) mates.findViewById(R.id.recyclerview);
		waitUntil(() -> tabs.getAdapter().getItemCount() == 1);
		assertEquals("崇明岛露营小记", rowText(tabs, 0, R.id.text_03));
		click(mates, R.id.tab02);
		// The second tab lists another post in the same RecyclerView; the first tab restores the
		// first list.
		assertEquals("西溪周末露营拼车", rowText(tabs, 0, R.id.text_03));
		ActivityJobsTest.row(tabs, 0, R.id.item).performClick();
		assertEquals("3", follow(mates, MPlaymateDetailsActivity.class).getIntent().getStringExtra("data"));
		click(mates, R.id.tab01);
		assertEquals("崇明岛露营小记", rowText(tabs, 0, R.id.text_03));
	}

	@Test
	public void deleteAfterTheListChanged() throws Exception {
		start(true);
		MyPostActivity mine = open(MyPostActivity.class, new Intent());
		RecyclerView list = (RecyclerView) mine.findViewById(R.id.recyclerview);
		waitUntil(() -> list.getAdapter().getItemCount() == 2);
		// The press is on row 1, the post with id "4".
		press(mine, ActivityJobsTest.row(list, 1, R.id.item), 1000);
		// while the menu is open the first post goes elsewhere and the list reloads
		Reply gone = new Reply();
		PostUtil.playmateDelete("1", gone);
		// Waits for the direct delete to finish before the list is reloaded.
		gone.get();
		mine.InitData();
		waitUntil(() -> list.getAdapter().getItemCount() == 1);
		choose(0);
		waitForToast("提交成功");
		// The count reaching zero shows the menu deleted the pressed post, now at position 0, not
		// whatever sits at the old position 1.
		waitUntil(() -> list.getAdapter().getItemCount() == 0);
	}

	@Test
	public void resale() throws Exception {
		start(false);
		ResellListActivity resell = open(ResellListActivity.class, new Intent());
		RecyclerView list = (RecyclerView) resell.findViewById(R.id.recyclerview);
		waitUntil(() -> list.getAdapter().getItemCount() == 3);
		assertEquals(Arrays.asList("九成新户外炊具套装", "闲置C型房车转租一周", "千岛湖房车营地"), titles(list, R.id.text_02));
		// The pitch listing shows its pitch code in text_05.
		assertEquals("A01", rowText(list, 2, R.id.text_05));
		click(resell, R.id.text01);
		// Entry 2 filters to RV listings only, leaving one.
		choose(2);
		waitUntil(() -> list.getAdapter().getItemCount() == 1);
		assertEquals("房车", text(resell, R.id.text01));
		ActivityJobsTest.row(list, 0, R.id.item).performClick();
		ResellDetailActivity detail = follow(resell, ResellDetailActivity.class);
		waitUntil(() -> text(detail, R.id.text_01).equals("闲置C型房车转租一周"));
		assertEquals("3500", text(detail, R.id.text_03));
		assertEquals("六座C型房车，车况良好，可上门交车。", text(detail, R.id.text_05));

		// logged out the form sends to login
		click(resell, R.id.action);
		// Entry 0 passes type "camp"; the same intent is reused once logged in.
		choose(0);
		Intent toCamp = next(resell);
		assertEquals("camp", toCamp.getStringExtra("type"));
		ResellCreateActivity refused = open(ResellCreateActivity.class, toCamp);
		assertEquals("您需要先登录", ShadowToast.getTextOfLatestToast());
		assertTrue(refused.isFinishing());

		// a pitch: each check in turn
		start(true);
		ResellCreateActivity camp = open(ResellCreateActivity.class, toCamp);
		// A pitch listing hides the plain name row and takes the name from layout_list02.
		assertEquals(View.GONE, camp.findViewById(R.id.layout_list01).getVisibility());
		says(camp, R.id.bt_ok, "名称不能为空");
		click(camp, R.id.layout_list02);
		input("西溪湿地露营地");
		says(camp, R.id.bt_ok, "营位编号不能为空");
		click(camp, R.id.layout_list03);
		input("P4");
		says(camp, R.id.bt_ok, "请选择时间");
		click(camp, R.id.layout_list04);
		pickDate(1);
		pickDate(3);
		says(camp, R.id.bt_ok, "价格不能为空");
		click(camp, R.id.layout_list05);
		input("一百");
		// A non-numeric price is refused with a toast and the field stays empty, so the
		// empty-price check still fires.
		assertEquals("价格必须为数字", ShadowToast.getTextOfLatestToast());
		says(camp, R.id.bt_ok, "价格不能为空");
		click(camp, R.id.layout_list05);
		input("120");
		assertEquals("120", text(camp, R.id.text_list05));
		says(camp, R.id.bt_ok, "描述不能为空");
		type(camp, R.id.edit_text, "临时有事，营位半价转让");
		pickPathless(camp, R.id.bt_add_img);
		says(camp, R.id.bt_ok, "请选择一张照片");
		addPhoto(camp, R.id.bt_add_img);
		click(camp, R.id.bt_ok);
		waitForToast("发布成功");
		assertTrue(camp.isFinishing());

		// an RV and goods: one name row
		for (int which = 1; which <= 2; which++) {
			click(resell, R.id.action);
			choose(which);
			ResellCreateActivity form = follow(resell, ResellCreateActivity.class);
			says(form, R.id.bt_ok, "名称不能为空");
			click(form, R.id.layout_list01);
			input(which == 1 ? "B型房车周末出租" : "二手天幕");
			click(form, R.id.layout_list04);
			// A start of today is accepted.
			pickDate(0);
			pickDate(7);
			click(form, R.id.layout_list05);
			input("80");
			type(form, R.id.edit_text, "自取");
			addPhoto(form, R.id.bt_add_img);
			click(form, R.id.bt_ok);
			waitForToast("发布成功");
		}

		click(resell, R.id.text01);
		choose(0);
		// Removing the filter lists all six: the three from before and the three new ones, newest
		// first.
		waitUntil(() -> list.getAdapter().getItemCount() == 6);
		assertEquals(Arrays.asList("二手天幕", "B型房车周末出租", "西溪湿地露营地"), titles(list, R.id.text_02).subList(0, 3));
		// The pitch posted first sits third and shows its pitch code.
		assertEquals("P4", rowText(list, 2, R.id.text_05));
		assertEquals("80", rowText(list, 0, R.id.text_03));
	}
}
