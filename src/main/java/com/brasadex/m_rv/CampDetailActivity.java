/*
 * Shows one camp's details and books a pitch at it, using the camp id passed in the "data" extra.
 * onCreate sets up the web view and calls initData, whose success handler stores bean, sets share
 * info and calls InitView to render the intro HTML, photo carousel and text fields. The click
 * listener chains two date pickers that set startTime and endTime. It opens a sub-camp picker
 * whose result fills selectCampSubcamp, and once those three are set and a user is logged in it
 * creates an order and moves to payment. The camp-dependent clicks do nothing while bean is still
 * null.
 */
package com.brasadex.m_rv;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.util.AsyncLoadImage;
import com.android.util.CMessage;
import com.android.util.PostUtil;
import com.android.util.PostUtil.PostListenr;
import com.android.util.Utils;
import com.brasadex.bean.AlbumBean;
import com.brasadex.bean.CampBean;
import com.brasadex.bean.CampSubcampBean;
import com.brasadex.m_rv.app.App;
import com.brasadex.m_rv.app.UriConfig;
import com.brasadex.m_rv.view.MenuDetailsView;
import com.brasadex.m_rv.view.RefreshListener;
import com.brasadex.util.OpenMapUtil;
import com.brasadex.xml.BllCampCreateOrder;
import com.brasadex.xml.BllCampDetail;

import java.util.ArrayList;
import java.util.Calendar;

public class CampDetailActivity extends BaseActivity {
	/**
	 * Camp id, reused by the detail request, the sub-camp screen and the order request.
	 */
	public String id; 
	WebView mWebView;
	public CampBean bean;
	MenuDetailsView menu_layout;
	String startYear; // 开始年
	String startMonth; // 开始月
	String startDay; // 开始天
	/**
	 * Milliseconds of the accepted start date; stays 0 until a start/end pair passes validation.
	 */
	public  long startTime; // date类型时间

	
	String endYear; // 结束年
	String endMonth; // 结束月
	String endDay; // 结束天
	/**
	 * Set in the same step as startTime, so the two are either both 0 or both set.
	 */
	public  long endTime; // date类型时间
	 /**
	  * Shared by both date pickers to seed the date each dialog opens on.
	  */
	 private Calendar calendar = Calendar.getInstance();
	 /**
	  * Filled only by onActivityResult for request 102; ordering is refused while it is null.
	  */
	 private CampSubcampBean selectCampSubcamp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camp_details);	
		id =getIntent().getStringExtra("data");
		
		findViewById(R.id.back).setOnClickListener(onClickListener);
		findViewById(R.id.tab01).setOnClickListener(onClickListener);
		findViewById(R.id.tab02).setOnClickListener(onClickListener);
		findViewById(R.id.layout_list01).setOnClickListener(onClickListener);
		findViewById(R.id.layout_list02).setOnClickListener(onClickListener);
		findViewById(R.id.layout_list03).setOnClickListener(onClickListener);
		findViewById(R.id.layout_list04).setOnClickListener(onClickListener);
		findViewById(R.id.bt_sign_up).setOnClickListener(onClickListener);
		
		mWebView = (WebView) findViewById(R.id.web_view);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setAllowFileAccess(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setAppCacheEnabled(true);//启动缓存机制
		mWebView.getSettings().setDatabaseEnabled(true); 
		
		// App-private "database" directory, used as the web view's geolocation storage path.
		String dir=App.getInstance().getDir("database", Context.MODE_PRIVATE).getPath();
		mWebView.getSettings().setGeolocationEnabled(true);
		mWebView.getSettings().setGeolocationDatabasePath(dir);
		mWebView.stopLoading();
		
		initData();
		
    	
		menu_layout = (MenuDetailsView)findViewById(R.id.menu_layout);
	    // The menu's refresh callback reruns initData, which refetches the camp and rebuilds the
	    // whole view.
	    menu_layout.setDate(this,"camp", id,new RefreshListener() {@Override public void Refresh() { initData();}});
			
	}
	
	
	
	/**
	 * Fetches the camp by id. A failure is shown, bean stays null, and the click handlers check
	 * for null before using it.
	 */
	private void initData() {
		PostUtil.campDetail(id, new PostListenr() {
			
			@Override
			public void success(Object obj) {
				// Drops a response that arrives after the activity began closing, so no views are
				// touched.
				if (isFinishing())
					return;
				bean =  ((BllCampDetail)obj).bean;
			
				// The first photo's path becomes the share image; with no photos, null is passed
				// instead.
				if (!Utils.isEmpty(bean.photos)) {
					menu_layout.setShareInfo(bean.title,bean.photos.get(0).path,bean.link,bean.is_favorite);
				}else{
					menu_layout.setShareInfo(bean.title,null,bean.link,bean.is_favorite);
				}
				
				InitView();
				
			}
			
			@Override
			public void start() {
				
			}
			
			@Override
			public void fail(Object... obj) {
				CMessage.Show(CampDetailActivity.this, "加载失败");
			}
		});
	}



	OnClickListener onClickListener= new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
		    switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			// tab01 shows the intro web view and tab02 the booking form, and line01/line02
			// underline the active tab. INVISIBLE keeps the hidden view's space in the layout.
			case  R.id.tab01:
				findViewById(R.id.web_view).setVisibility(View.VISIBLE);
				findViewById(R.id.layout_create_order).setVisibility(View.INVISIBLE);
				
				findViewById(R.id.line01).setVisibility(View.VISIBLE);
				findViewById(R.id.line02).setVisibility(View.INVISIBLE);
				break;
			case  R.id.tab02:
				findViewById(R.id.web_view).setVisibility(View.INVISIBLE);
				findViewById(R.id.layout_create_order).setVisibility(View.VISIBLE);
				
				findViewById(R.id.line01).setVisibility(View.INVISIBLE);
				findViewById(R.id.line02).setVisibility(View.VISIBLE);
				break;	
				
			case R.id.layout_list01:
			{
				if (bean != null) {
					OpenMapUtil.openMap(CampDetailActivity.this,bean.latitude,bean.longitude);
				}
			}	
				break;
			
			case R.id.layout_list03:
			{
				if (bean != null) {
				// 如果用户修改时间
				calendar.setTimeInMillis(System.currentTimeMillis());
				DatePickerDialog datePickerDialog = new DatePickerDialog(
						CampDetailActivity.this, new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year, int month, int day) {
								startYear = String.valueOf(year);
								// The picker's month is zero-based, so 1 is added and single
								// digits are padded, e.g. 2 becomes "03". The day is not padded,
								// so day 5 stays "5".
								startMonth = ((month + 1) < 10) ? "0" + String.valueOf(month + 1): String.valueOf(month + 1);
								startDay = String.valueOf(day);
								long time = Utils.strToDate(startYear + "-"+ startMonth + "-" + startDay).getTime(); // startTime
								// Rejects a start more than 86,400,000 ms (one day) before the
								// current instant. The end picker opens only when the start
								// passes.
								if (time < System.currentTimeMillis() - 60*60*24*1000) {
									com.android.util.CMessage.Show(getApplicationContext(), "过期的时间");
								} else {
									// The end picker opens on the chosen start date.
									calendar.setTimeInMillis(Utils.strToDate(startYear + "-" + startMonth + "-"+ startDay).
											getTime());
									DatePickerDialog datePickerDialog = new DatePickerDialog(
											CampDetailActivity.this, new DatePickerDialog.OnDateSetListener() {
												@Override
												public void onDateSet(DatePicker view, int year, int month, int day) {
													endYear = String.valueOf(year);
													endMonth = ((month + 1) < 10) ? "0" + String.valueOf(month + 1)
															: String.valueOf(month + 1);
													endDay = String.valueOf(day);
													long time = Utils.strToDate(endYear + "-" + endMonth + "-" + endDay).getTime();
													// The end must be strictly later than the start, so
													// the same day or an earlier one shows the same
													// message and keeps the previous range.
													if (time ==	Utils.strToDate(startYear + "-" + startMonth + "-"
																+ startDay).getTime()|| 
													time <	Utils.strToDate(startYear + "-" + startMonth + "-"+ startDay).getTime()) {
														com.android.util.CMessage.Show(getApplicationContext(), "过期的时间");																	
													} else {
														TextView text_list03=(TextView) findViewById(R.id.text_list03);
														text_list03.setText(startYear + "-" + startMonth
																		+ "-"+ startDay + " - " + endYear
																		+ "-" + endMonth + "-"
																		+ endDay);
														
														// Both times are stored only here, after both checks
														// pass. A rejected end leaves the stored times
														// unchanged, although the start string fields were
														// already overwritten.
														startTime =	Utils.strToDate(startYear + "-"
																+ startMonth + "-"
																+ startDay)
																.getTime();
														
														endTime =	Utils.strToDate(endYear	+ "-" + endMonth + "-" + endDay)
																.getTime();
													}
													}	
											},
											calendar.get(Calendar.YEAR),
											calendar.get(Calendar.MONTH),
											calendar.get(Calendar.DAY_OF_MONTH));
									datePickerDialog.setTitle("选择结束时间");
									datePickerDialog.show();
								}
							}
						}, calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DAY_OF_MONTH));
				// 对话框标题
				datePickerDialog.setTitle("选择起始时间");
				datePickerDialog.show();
			}
		}	
			break;
			case R.id.layout_list04:
			{
				if (bean != null) {
					// Both are zero only when no range was ever accepted, because they are set
					// together.
					if (startTime == 0 && endTime == 0) {
						com.android.util.CMessage.Show(getApplicationContext(), "请先选择时间");
						return;
					}
					Intent intent = new Intent(CampDetailActivity.this,CampSubcampActivity.class);
					intent.putExtra("data", id);
					// The range travels as seconds "start-end". For example, 1000000000000 ms and
					// 1000086400000 ms become "1000000000-1000086400".
					intent.putExtra("time", startTime/1000+"-"+endTime/1000);
					intent.putExtra("subcamp_photo_path", bean.subcamp_photo_path);
					// Request code 102 is matched in onActivityResult to receive the chosen
					// sub-camp.
					startActivityForResult(intent,102);
				}
			}	
			break;
			
			case R.id.bt_sign_up:
			{	
				if (bean != null) {
				
					// An empty user id means no one is logged in, so the login screen opens and
					// this screen stays for the return.
					String user_id = com.brasadex.m_rv.app.App.getInstance().userBean.user_id;
					if (Utils.isEmpty(user_id)) {
						com.android.util.CMessage.Show(
								getApplicationContext(), "您需要登录");
						Intent intent = new Intent(
								CampDetailActivity.this,
								LoginActivity.class);
						startActivity(intent);
						return;
					}
					
					
					// The checks run in order: login, then dates, then sub-camp, and only the
					// first failing one is reported.
					if (startTime == 0 && endTime == 0) {
						com.android.util.CMessage.Show(getApplicationContext(), "请选择时间");
						return;
					}
					if (selectCampSubcamp == null) {
						com.android.util.CMessage.Show(getApplicationContext(), "请选择营位" );
						return;
					}
				
					// Uses the same seconds "start-end" format as the sub-camp request, plus the
					// chosen sub-camp's id.
					PostUtil.campCreateOrder(id, selectCampSubcamp.id,startTime/1000+"-"+endTime/1000,new PostListenr() {
				
				@Override
				public void success(Object obj) {
					// The dialog is dismissed before finish, then the payment screen gets the new
					// order id and the camp's deposit and title.
					waittingDialog.dismiss();
					finish();
					BllCampCreateOrder bll = (BllCampCreateOrder)obj;
					
					Intent intent = new Intent(CampDetailActivity.this,MPaymentActivity.class);
					intent.putExtra("id", bll.id);
					intent.putExtra("deposit", bean.deposit);
					intent.putExtra("type_name", "营位预定");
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
					CMessage.Show(CampDetailActivity.this, "预定失败");
				}
			});	
             }
			}	
			break;
			case R.id.layout_list02:
		   {	
			   if (bean != null) {
				// ACTION_CALL places the call directly instead of opening the dialer with the
				// number filled in.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + bean.telephone));
			       startActivity(intent); 
			}
		   }	
			break;
			}
		}
	};
	
	
	
	/**
	 * Renders the current bean, and may run again on each refresh.
	 */
	protected void InitView() {
		if (bean == null)
			return;
		
		// Quoted relative "/file/image" sources are made absolute against the server URL, because
		// the base URL about:blank cannot resolve them.
		bean.intro= bean.intro.replaceAll("\"/file/image", "\"" + UriConfig.getHttpUrl()+"/file/image");

		// The prepended style caps images at the web view's width.
		String head ="<head><style>img{max-width:100% !important;}</style></head>";
		
		bean.intro =	head+bean.intro;
		// The intro now includes the head and absolute URLs. A second InitView on the same bean
		// would prepend the head again.
		mWebView.loadDataWithBaseURL("about:blank", bean.intro,"text/html", "utf-8",null);
		
		ArrayList<ImageView> imgs = new ArrayList<ImageView>();
		LinearLayout layout_point = (LinearLayout) findViewById(R.id.layout_point);
		// Old indicator dots are cleared so that a refresh does not add a second row.
		layout_point.removeAllViews();
		for (int i = 0; i < bean.photos.size(); i++) {
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			param.leftMargin = Utils.dipTopx(this, 3);
			param.rightMargin = Utils.dipTopx(this, 3);
			
			ImageView img = new ImageView(this);
			img.setLayoutParams(param);
			
			layout_point.addView(img);
			imgs.add(img);
			
			// Dot 0 starts active to match the pager's initial page 0.
			if (i == 0)
				imgs.get(i).setImageResource(R.drawable.point_active);
			else
				imgs.get(i).setImageResource(R.drawable.point_dim);
		}

		ViewPager viewPager = ((ViewPager) findViewById(R.id.pager_advertisement));
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				// Reports 1024 pages so swiping feels endless, and 0 pages when there are no
				// photos, so instantiateItem never divides by zero.
				return bean.photos.size() > 0 ? (1024) : 0;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public int getItemPosition(Object object) {
				// POSITION_NONE makes the pager rebuild every page whenever the adapter reports a
				// change.
				return POSITION_NONE;
			}

			@Override
			public Object instantiateItem(ViewGroup collection, int position) {
				// The page index wraps onto the photo list. With 3 photos, page 7 shows photo 7 %
				// 3 = 1.
				AlbumBean albumBean = bean.photos.get(position % bean.photos.size());
				ImageView img = new ImageView(CampDetailActivity.this);

				img.setScaleType(ImageView.ScaleType.CENTER_CROP);

				AsyncLoadImage
						.getInstance(App.getInstance())
						.loadImage(
								img,
								albumBean.path,
								UriConfig.getImageSavePath(albumBean.path),
								Utils.dipTopx(App.getInstance(), 512) * 1024,
								false);
				// The pager's isViewFromObject relies on the returned object being this same added
				// view.
				collection.addView(img);

				return img;
			}

			@Override
			public void restoreState(Parcelable arg0, ClassLoader arg1) {
			}

			@Override
			public Parcelable saveState() {
				return null;
			}

			@Override
			public void finishUpdate(View arg0) {
			}

			// Removes the page's image view once the pager discards it.
			@Override
			public void destroyItem(View collection, int position, Object view) {
				((ViewPager) collection).removeView((View) view);
			}

			@Override
			public void startUpdate(View arg0) {
			}
		});

		viewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						for (int i = 0; i < imgs.size(); i++) {
							// The same modulo maps the page to its dot, so page 7 with 3 photos
							// lights dot 1.
							if (position % bean.photos.size() == i)
								imgs.get(i).setImageResource(R.drawable.point_active);
							else
								imgs.get(i).setImageResource(R.drawable.point_dim);
						}
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					@Override
					public void onPageScrollStateChanged(int arg0) {
					}
				});

		
		TextView text_title =(TextView) findViewById(R.id.text_title);
		TextView text_01 =(TextView) findViewById(R.id.text_01);
		TextView text_02 =(TextView) findViewById(R.id.text_02);
		
		TextView text_list01 =(TextView) findViewById(R.id.text_list01);
		TextView text_list02 =(TextView) findViewById(R.id.text_list02);
		TextView text_list04 =(TextView) findViewById(R.id.text_list04);
		
		// Price and deposit are shown as the raw strings from the response.
		text_title.setText(bean.title);
		text_01.setText(bean.start_price);
		text_02.setText(bean.deposit);
		
		text_list01.setText(bean.address);
		text_list02.setText(bean.telephone);
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result is used only for an OK result on request 102, and its "data" extra holds the
		// chosen sub-camp.
		if(resultCode==RESULT_OK&&requestCode==102){
		selectCampSubcamp = (CampSubcampBean) data.getSerializableExtra("data");
		TextView text_list04 =(TextView) findViewById(R.id.text_list04);
		// The chosen sub-camp's number replaces the label on the sub-camp row.
		text_list04.setText(selectCampSubcamp.number);
		}
	}

}
