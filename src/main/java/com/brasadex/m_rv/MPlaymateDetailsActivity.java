/*
 * Shows one playmate post whose id arrives in the intent extra "data". onCreate wires the header
 * buttons and the menu view, then initData requests the detail. On success the result is kept in
 * bean, the menu view gets its share data, and InitView rebuilds the comment rows and fills the
 * header fields. The menu view's refresh callback runs initData again, so every refresh reloads
 * and redraws the whole page. bean stays null until the first load succeeds.
 */
package com.brasadex.m_rv;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.util.AsyncLoadImage;
import com.android.util.HtmlTextUtil;
import com.android.util.PostUtil;
import com.android.util.Utils;
import com.brasadex.bean.CommentBean;
import com.brasadex.bean.PlaymateBean;
import com.brasadex.m_rv.app.App;
import com.brasadex.m_rv.app.UriConfig;
import com.brasadex.m_rv.view.MenuDetailsView;
import com.brasadex.m_rv.view.RefreshListener;
import com.brasadex.xml.BllPlaymateDetail;

public class MPlaymateDetailsActivity extends BaseActivity {
	PlaymateBean bean;
	String id;
	MenuDetailsView menu_layout;
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_mplaymate_details);
		id = getIntent().getStringExtra("data");

		((TextView) findViewById(R.id.title)).setText("玩伴详情");
		((ImageView) findViewById(R.id.action_img)).setImageResource(R.drawable.head_icon_03);
		findViewById(R.id.back).setOnClickListener(onClickListener);
		findViewById(R.id.action).setOnClickListener(onClickListener);
		initData();
		menu_layout = (MenuDetailsView) findViewById(R.id.menu_layout);
		// The "playmate" key and the post id tell the menu view which item its actions apply to.
		menu_layout.setDate(this, "playmate", id, new RefreshListener() {

			@Override
			public void Refresh() {
				initData();
			}
		});
	}

	/**
	 * 加载数据
	 */
	private void initData() {
		PostUtil.playmateDetail(id, new PostUtil.PostListenr() {

			@Override
			public void success(Object obj) {
				// The response comes back after the request was sent, so views are only touched
				// while the activity is not closing.
				if (!isFinishing()) {
					BllPlaymateDetail bll = (BllPlaymateDetail) obj;
					bean = bll.bean;
					
					// The first photo's path is used as the share image; a post with no photos is
					// shared with a null image.
					if (!Utils.isEmpty(bean.photos)) {
						menu_layout.setShareInfo(bean.content, bean.photos.get(0).path, bean.link, bean.is_favorite);
					} else {
						menu_layout.setShareInfo(bean.content, null, bean.link, bean.is_favorite);
					}
					
					InitView();
				}
			}

			@Override
			public void start() {

			}

			@Override
			public void fail(Object... obj) {

			}
		});
	}

	private void InitView() {
		LinearLayout content_layout = (LinearLayout) findViewById(R.id.content_layout);

		// Clearing first keeps a refresh from appending a second copy of every comment row.
		content_layout.removeAllViews();
		// With no comments, a single placeholder row is shown instead of the list.
		if (Utils.isEmpty(bean.commentBeans)) {
			View item = LayoutInflater.from(this).inflate(R.layout.item_comment_null, null);
			content_layout.addView(item);
		} else {
			// The loop variable is final so each avatar's click listener captures its own comment
			// and opens that commenter's profile.
			for (final CommentBean commentBean : bean.commentBeans) {
				View item = LayoutInflater.from(this).inflate(R.layout.item_comment_list, null);
				content_layout.addView(item);

				TextView text_01 = (TextView) item.findViewById(R.id.text_01);
				TextView text_02 = (TextView) item.findViewById(R.id.text_02);
				TextView text_03 = (TextView) item.findViewById(R.id.text_03);
				ImageView img01 = (ImageView) item.findViewById(R.id.img01);
				img01.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(MPlaymateDetailsActivity.this, UserDetailActivity.class);
						intent.putExtra("data", commentBean.userBean.user_id);
						startActivity(intent);
					}
				});
				text_01.setText(commentBean.userBean.nickname);
				text_02.setText(Utils.timeToString(commentBean.created_at, "yyyy-MM-dd HH:mm", false));
				text_03.setText(commentBean.content);

				// The avatar is drawn rounded at 40dp converted to pixels, and is cached at a path
				// derived from its URL.
				AsyncLoadImage.getInstance(getApplication()).loadImageRounded(img01, commentBean.userBean.avatar_path,
						UriConfig.getImageSavePath(commentBean.userBean.avatar_path), Utils.dipTopx(getApplicationContext(), 40.0F));
			}
		}

		TextView text_01 = (TextView) findViewById(R.id.text_01);
		TextView text_02 = (TextView) findViewById(R.id.text_02);
		TextView text_03 = (TextView) findViewById(R.id.text_03);
		TextView text_04 = (TextView) findViewById(R.id.text_04);
		TextView text_05 = (TextView) findViewById(R.id.text_05);
		
		System.out.println(bean.title+"    "+bean.city_id+bean.content);
		text_01.setText(bean.title);
		// Both the publish time and the period go through the same time formatter, which is given
		// a pattern and a flag.
		text_02.setText("发布时间 " + Utils.timeToString(bean.created_at, "yyyy-MM-dd HH:mm", false));
		// The period is shown as start and end month and day joined by " - ".
		text_03.setText(Utils.timeToString(bean.start_period, "MM月dd日", false) + " - "
				+ Utils.timeToString(bean.end_period, "MM月dd日", false));
		// The post stores a city id; App maps it back to a city name for display.
		text_04.setText(App.getInstance().getCityById(bean.city_id));
		// The body goes through HtmlTextUtil rather than a plain setText so that it is shown as
		// formatted text.
		HtmlTextUtil.setText(this, text_05, bean.content);
	}

	/**
	 * One listener serves both header buttons: back closes the page, and action opens the poster's
	 * profile.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.action:
				// bean is set only by a successful load; until then the tap does nothing.
				if (bean == null)
					break;
				Intent intent = new Intent(MPlaymateDetailsActivity.this, UserDetailActivity.class);
				intent.putExtra("data", bean.userBean.user_id);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};
}
