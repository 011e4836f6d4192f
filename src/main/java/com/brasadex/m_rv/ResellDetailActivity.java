/*
 * Shows one resell listing whose id comes from the "data" intent extra. initData() fetches the
 * detail from the server and, on success, stores the bean, hands the share text, first photo and
 * favourite state to MenuDetailsView, and calls InitView() to fill the fields and rebuild the
 * comment list. The menu view's refresh callback reruns initData(), so a change made there reloads
 * the whole page.
 */
package com.brasadex.m_rv;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.util.AsyncLoadImage;
import com.android.util.PostUtil;
import com.android.util.Utils;
import com.brasadex.bean.CommentBean;
import com.brasadex.bean.ResellBean;
import com.brasadex.m_rv.app.UriConfig;
import com.brasadex.m_rv.view.MenuDetailsView;
import com.brasadex.m_rv.view.RefreshListener;
import com.brasadex.xml.BllResellDetail;

/**
 * 
 * @Description 商品详情
 * 
 **/
public class ResellDetailActivity extends BaseActivity {
	/**
	 * Replaced by each successful load; InitView() reads only this bean.
	 */
	ResellBean bean;
	String id;
	MenuDetailsView menu_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resell_details);
		// Listing id used both for the detail request and by the menu view.
		id = getIntent().getStringExtra("data");
		((TextView) findViewById(R.id.title)).setText("商品详情");
		findViewById(R.id.back).setOnClickListener(onClickListener);
		findViewById(R.id.action).setOnClickListener(onClickListener);
		initData();
		menu_layout = (MenuDetailsView) findViewById(R.id.menu_layout);
		// Actions in the menu view trigger a fresh load through this callback.
		menu_layout.setDate(ResellDetailActivity.this, "resell", id, new RefreshListener() {
			@Override
			public void Refresh() {
				initData();
			}
		});

	}

	private void initData() {
		PostUtil.resellDetail(id, new PostUtil.PostListenr() {
			@Override
			public void success(Object obj) {
				if (!ResellDetailActivity.this.isFinishing()) {
					BllResellDetail bll = (BllResellDetail) obj;
					bean = bll.bean;
					// Only the first photo is used as the share image; with no photos the share
					// image is null.
					if (!Utils.isEmpty(bean.photos))
						menu_layout.setShareInfo(bean.content, bean.photos.get(0).path, bean.link, bean.is_favorite);
					else {
						menu_layout.setShareInfo(bean.content, null, bean.link, bean.is_favorite);
					}

					InitView();
				}

			}

			// A failed request leaves the screen as it was, with no message.
			@Override
			public void fail(Object... obj) {

			}

			@Override
			public void start() {

			}
		});
	}

	private void InitView() {
		LinearLayout content_layout = (LinearLayout) findViewById(R.id.content_layout);// 留言
		// Clearing first keeps a refresh from stacking a second copy of the comments.
		content_layout.removeAllViews();
		// With no comments a single placeholder row is shown instead.
		if (Utils.isEmpty(bean.comments)) {
			View item = LayoutInflater.from(ResellDetailActivity.this).inflate(R.layout.item_comment_null, null);
			content_layout.addView(item);
		} else {
			for (CommentBean commentBean : bean.comments) {
				View item = LayoutInflater.from(ResellDetailActivity.this).inflate(R.layout.item_comment_list, null);
				content_layout.addView(item);
				TextView text_01 = (TextView) item.findViewById(R.id.text_01);// 昵称
				TextView text_02 = (TextView) item.findViewById(R.id.text_02);// 时间
				TextView text_03 = (TextView) item.findViewById(R.id.text_03);// 内容
				ImageView img01 = (ImageView) item.findViewById(R.id.img01);// 头像
				text_01.setText(commentBean.userBean.nickname);
				text_02.setText(Utils.timeToString(commentBean.created_at, "yyyy-MM-dd HH:mm", false));
				text_03.setText(commentBean.content);
				AsyncLoadImage.getInstance(getApplication()).loadImageRounded(img01, commentBean.userBean.avatar_path,
						UriConfig.getImageSavePath(commentBean.userBean.avatar_path), Utils.dipTopx(getApplicationContext(), 40));
			}

		}

		TextView text_01 = (TextView) findViewById(R.id.text_01);// 名称
		TextView text_02 = (TextView) findViewById(R.id.text_02);// 编号
		TextView text_03 = (TextView) findViewById(R.id.text_03);// 价格
		TextView text_04 = (TextView) findViewById(R.id.text_04);// 时间
		TextView text_05 = (TextView) findViewById(R.id.text_05);// 描述

		text_01.setText(bean.title);
		text_02.setText(bean.camp_subcamp_number);
		text_03.setText(bean.price);
		// Start and end periods are formatted as month and day only, without the year.
		text_04.setText("有效时间 " + Utils.timeToString(bean.start_period, "MM月dd日", false) + " - "
				+ Utils.timeToString(bean.end_period, "MM月dd日", false));
		text_05.setText(bean.content);

		ImageView img_01 = (ImageView) findViewById(R.id.img_01);// 大图
		// The large image is loaded only when photos exist; otherwise the view keeps its layout
		// default.
		if (!Utils.isEmpty(bean.photos)) {
			AsyncLoadImage.getInstance(getApplication()).loadImage(img_01, bean.photos.get(0).path,
					UriConfig.getImageSavePath(bean.photos.get(0).path), Utils.dipTopx(getApplicationContext(), 512) * 1024, false);
		}

	}

	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				finish();
				break;

			}
		}
	};

}
