/*
 * Shows one camp activity, fetched by the id passed in the launching intent, and lets the user
 * phone its contact or book it. onCreate wires the click handlers, requests the detail, and gives
 * the menu view a refresh callback that repeats the same request. While the screen is not
 * finishing, each successful response replaces the shared bean field and rebuilds the page through
 * InitView. The click handlers do nothing until bean is set. Booking needs a logged-in user,
 * creates an order, and then opens the payment screen.
 */
package com.brasadex.m_rv;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.util.AsyncLoadImage;
import com.android.util.CMessage;
import com.android.util.PostUtil;
import com.android.util.Utils;
import com.brasadex.bean.ActivityBean;
import com.brasadex.bean.CommentBean;
import com.brasadex.m_rv.app.App;
import com.brasadex.m_rv.app.UriConfig;
import com.brasadex.m_rv.view.MenuDetailsView;
import com.brasadex.m_rv.view.RefreshListener;
import com.brasadex.xml.BllActivityCreateOrder;
import com.brasadex.xml.BllActivityDetail;

public class CampActivityDetailsActivity extends BaseActivity{
	/**
	 * Stays null until the first detail request succeeds, which is why the click handlers and
	 * InitView check it.
	 */
	protected ActivityBean bean;
	protected String id;
	protected String type;
	MenuDetailsView menu_layout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camp_activity_details);
		// The "data" extra is the activity id, used both for the detail request and for the menu
		// view.
		id = getIntent().getStringExtra("data");
		type = getIntent().getStringExtra("type");
		// The isEmpty guard keeps equals from running on a missing extra; an "abroad" type shows
		// the is_enabled view whatever the dates are.
		if(!Utils.isEmpty(type)){
			if(type.equals("abroad")){
				findViewById(R.id.is_enabled).setVisibility(View.VISIBLE);
			}
		}
		((TextView)findViewById(R.id.title)).setText("活动详情");
		findViewById(R.id.back).setOnClickListener(onClickListener);
		findViewById(R.id.bt_sign_up).setOnClickListener(onClickListener);
		findViewById(R.id.layout_list05).setOnClickListener(onClickListener);
		initData();
		menu_layout = (MenuDetailsView) findViewById(R.id.menu_layout);
		// When the menu view signals a refresh, the callback repeats the detail request, which
		// rebuilds the whole page.
		menu_layout.setDate(this,"activity", id,new RefreshListener(){
			@Override
			public void Refresh() {
				initData();
			}
		});
	}

	private void initData(){
		PostUtil.activityDetail(
				id,
				new PostUtil.PostListenr() {

					@Override
					public void success(Object obj) {
						// Skips the view updates if the response arrives after the screen has
						// started closing.
						if(!isFinishing()){
							BllActivityDetail bll=(BllActivityDetail) obj;
							bean=bll.bean;
							menu_layout.setShareInfo(bean.title, bean.list_photo_path,bean.link, bean.is_favorite);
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

	View.OnClickListener onClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.layout_list05:
				if(bean !=null) {
					// ACTION_CALL places the call directly instead of opening the dialer, so it
					// needs the CALL_PHONE permission.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
							+ bean.contact_info));

					startActivity(intent);
				}
				break;
			case R.id.bt_sign_up:
				if(bean !=null) {
					// An empty user_id counts as logged out; the user is sent to login and no
					// order is created.
					if (Utils.isEmpty(App.getInstance().userBean.user_id)) {
						CMessage.Show(CampActivityDetailsActivity.this, "您需要先登录");
						Intent intent = new Intent(CampActivityDetailsActivity.this,
								LoginActivity.class);
						startActivity(intent);
					} else
						PostUtil.activityCreateOrder(bean.id,
								new PostUtil.PostListenr() {

									@Override
									public void success(Object obj) {
										waittingDialog.dismiss();
										// Finishing before the payment screen opens means pressing
										// back from payment does not return here.
										finish();
										BllActivityCreateOrder bll = (BllActivityCreateOrder) obj;
										// 跳到支付页面
										Intent intent = new Intent(
												CampActivityDetailsActivity.this,
												MPaymentActivity.class);
										intent.putExtra("id", bll.id);
										// The deposit comes from the loaded activity, not from the
										// order response; only the order id comes from the
										// response.
										intent.putExtra("deposit", bean.deposit);
										intent.putExtra("type_name", "活动预定");
										intent.putExtra("describe", bean.title);
										startActivity(intent);
									}

									@Override
									public void fail(Object... obj) {
										waittingDialog.dismiss();
										CMessage.Show(CampActivityDetailsActivity.this,
												"预定失败");
									}

									@Override
									public void start() {
										// The dialog shown here is dismissed in both success and
										// fail.
										waittingDialog.setMessage("正在预定");
										waittingDialog.show();
									}
								});
				}
				break;
				
			}
		}
	};

	String startYear,startMonth,startDay;	
	String endYear,endMonth,endDay;

	
	protected void InitView() {
		if(bean !=null) {
			LinearLayout content_layout = (LinearLayout) findViewById(R.id.content_layout);
			// Clearing first keeps a refresh from appending a second copy of the comment rows.
			content_layout.removeAllViews();
			if (Utils.isEmpty(bean.comments)) {
				// An empty comment list gets one placeholder row instead.
				View view = LayoutInflater.from(this).inflate(R.layout.item_comment_null, null);
				content_layout.addView(view);
			} else {
				for (CommentBean commentBean : bean.comments) {
					View view = LayoutInflater.from(this).inflate(R.layout.item_comment_list, null);
					content_layout.addView(view);
					TextView layout_list01 = (TextView) view.findViewById(R.id.text_01);
					TextView layout_list02 = (TextView) view.findViewById(R.id.text_02);
					TextView layout_list03 = (TextView) view.findViewById(R.id.text_03);
					ImageView img01 = (ImageView) view.findViewById(R.id.img01);
					layout_list01.setText(commentBean.userBean.nickname);
					layout_list02.setText(Utils.timeToString(commentBean.created_at, "yyyy-MM-dd HH:mm", false));
					layout_list03.setText(commentBean.content);
					// The avatar is loaded rounded, with a local save path that UriConfig derives
					// from its URL.
					AsyncLoadImage.getInstance(getApplication()).loadImageRounded(img01, commentBean.userBean.avatar_path, UriConfig.getImageSavePath(commentBean.userBean.avatar_path), Utils.dipTopx(getApplicationContext(), 40.0F));
				}
			}

			TextView text_01 = (TextView) findViewById(R.id.text_01);
			TextView text_02 = (TextView) findViewById(R.id.text_02);
			TextView text_03 = (TextView) findViewById(R.id.text_03);
			TextView text_04 = (TextView) findViewById(R.id.text_04);
			TextView text_05 = (TextView) findViewById(R.id.text_05);
			TextView text_06 = (TextView) findViewById(R.id.text_06);
			TextView text_07 = (TextView) findViewById(R.id.text_07);
			TextView text_08 = (TextView) findViewById(R.id.text_08);
			TextView text_09 = (TextView) findViewById(R.id.text_09);
			TextView text_10 = (TextView) findViewById(R.id.text_10);
			TextView text_11 = (TextView) findViewById(R.id.text_11);


			text_01.setText(bean.title);
			// For example, number 12 and max_number 30 display as "已报名12/30人".
			text_02.setText("已报名" + bean.number + "/" + bean.max_number + "人");
			text_03.setText("￥" + bean.adult_price);
			text_04.setText("￥" + bean.child_price);
			text_05.setText(Utils.timeToString(bean.start_registration_period, "MM月dd日", false) + " - " + Utils.timeToString(bean.end_registration_period, "MM月dd日", false));
			text_06.setText(Utils.timeToString(bean.start_activity_period, "MM月dd日", false) + " - " + Utils.timeToString(bean.end_activity_period, "MM月dd日", false));
			// Formatting now as yyyy-MM-dd and parsing it back drops the time of day, and dividing
			// by 1000 turns milliseconds into seconds. The comparison therefore tests the seconds
			// value of end_registration_period against the start of today. A registration that
			// closed yesterday at 23:00 shows is_enabled, but one closing any time today does not.
			if (bean.end_registration_period < Utils.strToDate(Utils.timeToString(System.currentTimeMillis(), "yyyy-MM-dd", false)).getTime() / 1000){
				findViewById(R.id.is_enabled).setVisibility(View.VISIBLE);
			}
			text_07.setText(bean.address);
			text_08.setText(bean.place);
			text_09.setText(bean.contact_info);
			// The page's base URL is "about:blank", so quoted "/file/image" paths are made absolute
			// against the server.
			bean.intro = bean.intro.replaceAll("\"/file/image", "\"" + UriConfig.getHttpUrl() + "/file/image");
			// The style rule scales inline images down to the WebView's width so they do not
			// scroll sideways.
			bean.intro = "<head><style>img{max-width:100% !important;}</style></head>" + bean.intro;
			WebView webView = (WebView) findViewById(R.id.webView);
			webView.loadDataWithBaseURL("about:blank", bean.intro, "text/html", "utf-8", null);

			// The deposit shown here is the same value later passed to the payment screen.
			text_11.setText("￥" + bean.deposit);
		}
	}
}
