/*
 * Shows one rental item, identified by the "data" and "type" extras. initData fetches it with
 * PostUtil.rentDetail, keeps the result in bean, passes share info to MenuDetailsView and then
 * calls InitView. InitView builds a looping photo pager with dot indicators, loads two HTML
 * fragments into WebViews and fills the text fields. The MenuDetailsView refresh callback reruns
 * initData, so InitView can run more than once. Booking needs a logged-in user; it creates an
 * order covering the next 24 hours and hands the order id and deposit to MPaymentActivity.
 */
package com.brasadex.m_rv;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.util.AsyncLoadImage;
import com.android.util.CMessage;
import com.android.util.HtmlTextUtil;
import com.android.util.PostUtil;
import com.android.util.Utils;
import com.brasadex.bean.AlbumBean;
import com.brasadex.bean.RentBean;
import com.brasadex.m_rv.app.App;
import com.brasadex.m_rv.app.UriConfig;
import com.brasadex.m_rv.view.MenuDetailsView;
import com.brasadex.m_rv.view.RefreshListener;
import com.brasadex.xml.BllRentCreateOrder;
import com.brasadex.xml.BllRentDetail;

import java.util.ArrayList;
import java.util.List;

public class RentDetailActivity extends BaseActivity {
	/**
	 * Null until the first successful rentDetail response; InitView and the booking button both
	 * check for this.
	 */
	public RentBean bean;
	public String id;
	public String type;
	MenuDetailsView menu_layout;
	String startYear;
	String startMonth;
	String startDay;
	String endYear;
	String endMonth;
	String endDay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rent_details);
		id = getIntent().getStringExtra("data");
		type = getIntent().getStringExtra("type");
		findViewById(R.id.back).setOnClickListener(onClickListener);
		findViewById(R.id.tab01).setOnClickListener(onClickListener);
		findViewById(R.id.tab02).setOnClickListener(onClickListener);
		findViewById(R.id.bt_sign_up).setOnClickListener(onClickListener);

		mWebView = (WebView) findViewById(R.id.web_view);
		mWebView.getSettings().setJavaScriptEnabled(true);// 支持js
		mWebView.getSettings().setAllowFileAccess(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setAppCacheEnabled(true);
		mWebView.getSettings().setDatabaseEnabled(true);
		// The geolocation database goes under the app-private "database" directory.
		String dir = App.getInstance().getDir("database", Context.MODE_PRIVATE)
				.getPath();
		mWebView.getSettings().setGeolocationEnabled(true);
		mWebView.getSettings().setGeolocationDatabasePath(dir);
		mWebView.stopLoading();
		initData();

		menu_layout = (MenuDetailsView) findViewById(R.id.menu_layout);
		// A refresh from the menu view re-fetches the item and rebuilds every view through
		// InitView.
		menu_layout.setDate(this, type, id, new RefreshListener() {
			@Override
			public void Refresh() {
				initData();
			}
		});
	}

	private void initData() {
		PostUtil.rentDetail(id, type, new PostUtil.PostListenr() {
			@Override
			public void success(Object obj) {
				// Responses that arrive after the activity starts finishing are dropped, so no
				// views are updated.
				if (isFinishing())
					return;
				BllRentDetail bll = (BllRentDetail) obj;
				bean = bll.bean;

				// The first photo's path is used as the share image; with no photos, null is
				// passed instead.
				if (!Utils.isEmpty(bean.photos))
					menu_layout.setShareInfo(bean.title,
							bean.photos.get(0).path, bean.link,
							bean.is_favorite);
				else
					menu_layout.setShareInfo(bean.title, null, bean.link,
							bean.is_favorite);
				InitView();
			}

			@Override
			public void start() {

			}

			@Override
			public void fail(Object... obj) {

			}
		});
	}

	WebView mWebView;
	protected void InitView() {
		if (bean == null)
			return;

		// The pages load with base URL about:blank, so relative image paths cannot resolve.
		// Example: src="/file/image/a.jpg" becomes src="<http url>/file/image/a.jpg". Matching the
		// leading quote limits the rewrite to values that start with the path.
		bean.specs = bean.specs.replaceAll("\"/file/image", "\""
				+ UriConfig.getHttpUrl() + "/file/image");
		// The prepended style caps image width at the WebView width.
		bean.specs = "<head><style>img{max-width:100% !important;}</style></head>"
				+ bean.specs;
		mWebView.loadDataWithBaseURL("about:blank", bean.specs, "text/html",
				"utf-8", null);
		@SuppressWarnings("unchecked")
		final List<ImageView> imgs = new ArrayList();
		LinearLayout layout_point = (LinearLayout) findViewById(R.id.layout_point);
		// Cleared first because InitView runs again on every refresh; otherwise dots would pile
		// up.
		layout_point.removeAllViews();
		// One dot per photo, with the first one marked active to match the pager's starting page.
		for (int i = 0; i < bean.photos.size(); i++) {
			LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			mLayoutParams.leftMargin = Utils.dipTopx(this, 3);
			mLayoutParams.rightMargin = Utils.dipTopx(this, 3);
			ImageView img = new ImageView(this);
			img.setLayoutParams(mLayoutParams);
			layout_point.addView(img);
			imgs.add(img);
			if (i == 0) {
				imgs.get(i).setImageResource(R.drawable.point_active);
			} else {
				imgs.get(i).setImageResource(R.drawable.point_dim);
			}
		}

		ViewPager viewPager = (ViewPager) findViewById(R.id.pager_advertisement);
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public int getCount() {
				// Reporting 1024 pages lets the user keep swiping while photos repeat. Each
				// position maps to a photo by position % size; with 3 photos, position 7 shows
				// photo 1. No photos gives an empty pager.
				return bean.photos.size() > 0 ? 1024 : 0;
			}

			@Override
			public int getItemPosition(Object object) {
				// POSITION_NONE makes the pager drop and recreate every page when the data
				// changes, rather than keeping stale images.
				return POSITION_NONE;
			}

			@Override
			public Object instantiateItem(ViewGroup collection, int position) {
				final AlbumBean albumBean = bean.photos.get(position
						% bean.photos.size());
				ImageView img = new ImageView(RentDetailActivity.this);
				img.setScaleType(ImageView.ScaleType.CENTER_CROP);
				AsyncLoadImage.getInstance(App.getInstance()).loadImage(img,
						albumBean.path, UriConfig.getImageSavePath(albumBean.path),
						Utils.dipTopx(App.getInstance(), 512) * 1024, false);
				collection.addView(img);
				return img;
			}

			@Override
			public void destroyItem(View collection, int position, Object view) {
				((ViewPager) collection).removeView((View) view);
			}

			@Override
			public Parcelable saveState() {
				// Returning null means no pager state is saved or restored.
				return null;
			}

			@Override
			public void restoreState(Parcelable state, ClassLoader loader) {
			}

			@Override
			public void startUpdate(View container) {
			}

			@Override
			public void finishUpdate(View container) {
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < imgs.size(); i++) {
					// Uses the same modulo as instantiateItem. With 3 photos, page 5 lights dot 2.
					if (position % bean.photos.size() == i) {
						imgs.get(i).setImageResource(R.drawable.point_active);
					} else {
						imgs.get(i).setImageResource(R.drawable.point_dim);
					}
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		TextView text_01, text_02, text_03, text_04, text_05, text_06, text_07;
		text_01 = (TextView) findViewById(R.id.text_01);
		text_02 = (TextView) findViewById(R.id.text_02);
		text_03 = (TextView) findViewById(R.id.text_03);
		text_04 = (TextView) findViewById(R.id.text_04);
		text_05 = (TextView) findViewById(R.id.text_05);
		text_06 = (TextView) findViewById(R.id.text_06);
		text_07 = (TextView) findViewById(R.id.text_07);
		text_01.setText(bean.title);
		// parseInt runs only after IsNumeric accepts the price. A numeric zero shows a pending
		// label instead of the number.
		if (Utils.IsNumeric(bean.price) && Integer.parseInt(bean.price) == 0)
			text_02.setText("待定");
		else
			text_02.setText(bean.price);

		// Country, brand title and brand intro are filled only when the brand has a non-empty id.
		if (!Utils.isEmpty(bean.brand.id)) {
			text_03.setText("国家：" + bean.brand.country + "  |  品牌："
					+ bean.brand.title);

			HtmlTextUtil.setText(this, text_04, bean.brand.intro);
		}
		// Same host rewrite as for specs, since this page has the base "about:blank" too.
		bean.intro = bean.intro.replaceAll("\"/file/image", "\""
				+ UriConfig.getHttpUrl() + "/file/image");
		bean.intro = "<head><style>img{max-width:100% !important;}</style></head>"
				+ bean.intro;
		// This is a second WebView, separate from mWebView, which shows the specs.
		WebView webView = (WebView) findViewById(R.id.webView);
		webView.loadDataWithBaseURL("about:blank", bean.intro, "text/html",
				"utf-8", null);
		text_06.setText(bean.deposit);

	}

	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			// The tabs swap which content is visible and which underline (line01/line02) is shown.
			// INVISIBLE keeps the hidden part's layout space.
			case R.id.tab01:
				findViewById(R.id.web_view).setVisibility(View.INVISIBLE);
				findViewById(R.id.layout_create_order).setVisibility(
						View.VISIBLE);
				findViewById(R.id.line01).setVisibility(View.VISIBLE);
				findViewById(R.id.line02).setVisibility(View.INVISIBLE);
				break;
			case R.id.tab02:
				findViewById(R.id.web_view).setVisibility(View.VISIBLE);
				findViewById(R.id.layout_create_order).setVisibility(
						View.INVISIBLE);
				findViewById(R.id.line01).setVisibility(View.INVISIBLE);
				findViewById(R.id.line02).setVisibility(View.VISIBLE);
				break;
			case R.id.bt_sign_up:
				if (bean != null) {
					// An empty user_id counts as logged out; the user is sent to LoginActivity and
					// no order is created.
					if (Utils.isEmpty(App.getInstance().userBean.user_id)) {
						CMessage.Show(RentDetailActivity.this, "您需要先登录");
						Intent intent = new Intent(RentDetailActivity.this,
								LoginActivity.class);
						startActivity(intent);
					} else {
						// 预定时段：从现在起 24 小时（秒）
						PostUtil.rentCreateOrder(bean.id, type,
								(System.currentTimeMillis() / 1000) + "-"
										+ (System.currentTimeMillis() / 1000
										+ 60 * 60 * 24), new PostUtil.PostListenr() {
									@Override
									public void success(Object obj) {
										if (isFinishing())
											return;
										waittingDialog.dismiss();
										// This screen closes before the payment screen opens. The
										// deposit and title passed along come from the loaded
										// bean, not from the order response.
										finish();
										BllRentCreateOrder bll = (BllRentCreateOrder) obj;
										Intent intent = new Intent(
												RentDetailActivity.this,
												MPaymentActivity.class);
										intent.putExtra("id", bll.id);
										intent.putExtra("deposit", bean.deposit);
										intent.putExtra("type_name", "房车预定");
										intent.putExtra("describe", bean.title);
										startActivity(intent);
									}

									@Override
									public void start() {
										waittingDialog.setMessage("正在预定");
										waittingDialog.show();
									}

									@Override
									public void fail(Object... obj) {
										waittingDialog.dismiss();
										CMessage.Show(RentDetailActivity.this,
												"预定失败");
									}
								});
					}
				}
				break;
			default:
				break;
			}
		}
	};
}
