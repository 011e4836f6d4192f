/*
 * Lets the user pick a camp pitch on a zoomable site map and returns it to the caller. The camp
 * id, date and map image path arrive as intent extras. The pitch list is fetched over the network
 * while the map bitmap is decoded on a background thread, and each completion calls InitDraw, so
 * whichever finishes later can place the pins. A two-step vehicle category dialog sets category_id
 * and redraws the pins. Tapping a pin fills the two labels, and the sign-up button hands the
 * chosen bean back with RESULT_OK.
 */
package com.brasadex.m_rv;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.util.AsyncLoadImage;
import com.android.util.PostUtil;
import com.android.util.Utils;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.brasadex.bean.CampSubcampBean;
import com.brasadex.bean.MallCategoryBean;
import com.brasadex.m_rv.app.App;
import com.brasadex.m_rv.app.UriConfig;
import com.brasadex.m_rv.view.CampSubcampClickListener;
import com.brasadex.m_rv.view.PinView;
import com.brasadex.xml.BllCampSubcampList;

import java.util.ArrayList;

/**
 * 营位选择
 * 
 */
public class CampSubcampActivity extends BaseActivity {

	/**
	 * Pitch last tapped on the map; null until a tap, and the sign-up button returns a result only
	 * when it is set.
	 */
	private CampSubcampBean selectCampSubcamp;
	// 营位列表
	ArrayList<CampSubcampBean> beans = new ArrayList<CampSubcampBean>();
	// 露营地id
	String id;
	// 露营时间
	String time;
	// 营位图路径
	String subcamp_photo_path;
	// 车型分类id
	String category_id = "";

	/**
	 * Pixel size of the loaded map bitmap; both stay 0 until the image arrives, which InitDraw
	 * checks before animating.
	 */
	int width, height;

	boolean isFastInit;// 只能用一次

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camp_subcamp);
		id = getIntent().getStringExtra("data");
		time = getIntent().getStringExtra("time");
		subcamp_photo_path = getIntent().getStringExtra("subcamp_photo_path");
		((TextView) findViewById(R.id.title)).setText("营位选择");
		((ImageView) findViewById(R.id.action_img)).setImageResource(R.drawable.head_icon_06);

		findViewById(R.id.back).setOnClickListener(onClickListener);
		findViewById(R.id.action).setOnClickListener(onClickListener);
		findViewById(R.id.bt_sign_up).setOnClickListener(onClickListener);

		// Replaces the pitch list and redraws only if the screen is still open; a failed request
		// leaves the list empty and the map without pins.
		PostUtil.campSubcampList(id, time, new PostUtil.PostListenr() {
			@Override
			public void success(Object obj) {
				if (!isFinishing()) {
					BllCampSubcampList bll = (BllCampSubcampList) obj;
					beans = bll.beans;
					InitDraw();
				}

			}

			@Override
			public void fail(Object... obj) {

			}

			@Override
			public void start() {

			}
		});

		initialiseImage();

		// When the shared category list is empty it is requested here, and onWindowFocusChanged
		// opens the category dialog once the list has been filled.
		if (Utils.isEmpty(App.getInstance().mallCategoryBeans)) {
			PostUtil.mallCategory(null);
		}

	}

	/**
	 * Places pins from the current beans and category_id. It is called after the list loads, after
	 * the image loads and after each category choice, so either input may still be missing.
	 */
	private void InitDraw() {
		PinView pinView = (PinView) findViewById(R.id.imageView);
		pinView.setMaxScale(6f);
		// Pins are set only once the view reports ready; a call made before that places nothing
		// and relies on a later call.
		if (pinView.isReady()) {
			pinView.setPin(beans, category_id);
			// Zooms to 2x around the bitmap center, e.g. a 2000x1200 bitmap gives center (1000,
			// 600).
			if (width > 0) {
				PointF center = new PointF(width/2 , height/2);
				pinView.animateScaleAndCenter(2f, center).withDuration(750).start();
			}
			
		}
		// The listener is reattached on every call; a null bean blanks both labels.
		pinView.setCampSubcampClickListener(new CampSubcampClickListener() {

			@Override
			public void onClick(CampSubcampBean bean) {
				selectCampSubcamp = bean;
				TextView text_01 = ((TextView) findViewById(R.id.text_01));
				TextView text_02 = ((TextView) findViewById(R.id.text_02));
				if (selectCampSubcamp == null) {
					text_01.setText("  ");
					text_02.setText("  ");
				} else {
					text_01.setText(selectCampSubcamp.number);
					text_02.setText(selectCampSubcamp.proportion);
				}
			}
		});
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) {
			// While the categories are still loading, the one-time dialog waits for a later focus.
			if (!isFastInit && !Utils.isEmpty(App.getInstance().mallCategoryBeans)) {
				isFastInit = true;
				initChoice();
			}

		}
	}

	/**
	 * 选择车型分类，选定后按分类重新绘制营位
	 */
	public void initChoice() {
		// The first dialog lists top-level category titles, and the chosen index selects the
		// subcategory list shown in the second dialog, whose choice stores that subcategory id and
		// redraws.
		String[] types = new String[App.getInstance().mallCategoryBeans.size()];
		for (int i = 0; i < App.getInstance().mallCategoryBeans.size(); i++) {
			types[i] = App.getInstance().mallCategoryBeans.get(i).title;
		}
		new MaterialDialog.Builder(this).title("选择您的车型")
				.items(types)
				.itemsCallback(new MaterialDialog.ListCallback() {
					@Override
					public void onSelection(MaterialDialog dialog, View view,
							int which, CharSequence text) {
						final ArrayList<MallCategoryBean> subcategory = App
								.getInstance().mallCategoryBeans.get(which).subcategory;
						final String[] types = new String[subcategory.size()];
						for (int i = 0; i < subcategory.size(); i++) {
							types[i] = subcategory.get(i).title;
						}
						new MaterialDialog.Builder(CampSubcampActivity.this)
								.title("选择您的车型")
								.items(types)
								.itemsCallback(
										new MaterialDialog.ListCallback() {
											@Override
											public void onSelection(
													MaterialDialog dialog,
													View view, int which,
													CharSequence text) {
												category_id = subcategory
														.get(which).id;
												InitDraw();
											}
										}).show();
					}
				}).show();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		finish();
		return true;
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.action:
				initChoice();
				break;
			case R.id.bt_sign_up: {
				// Without a selected pitch the button does nothing and the screen stays open.
				if(selectCampSubcamp!=null){
					Intent mIntent = new Intent();
					mIntent.putExtra("data", selectCampSubcamp);
					setResult(RESULT_OK, mIntent);
					finish();
				}
				
				break;
			}
			default:
				break;
			}
		}
	};

	private void initialiseImage() {
		if (!Utils.isEmpty(subcamp_photo_path)) {
			// An empty path skips loading, so width stays 0 and the map never gets its zoom
			// animation.
			new AsyncTask<Object, Object, Bitmap>() {
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
				}

				@Override
				protected Bitmap doInBackground(Object... params) {
					// 加载图片
					return AsyncLoadImage.getInstance(
							getApplicationContext()).getBitmap(
							subcamp_photo_path,
							UriConfig.getImageSavePath(subcamp_photo_path),
							4096 * Utils.dipTopx(getApplicationContext(), 1024));
				}

				@Override
				protected void onPostExecute(Bitmap result) {
					super.onPostExecute(result);
					// A null bitmap or a closing screen leaves the map unset.
					if (!isFinishing() && result != null) {
						System.out.println(result.getWidth() + "  营位图宽高  "
								+ result.getHeight());
						width = result.getWidth();
						height = result.getHeight();
						  SubsamplingScaleImageView imageView=(SubsamplingScaleImageView) findViewById(R.id.imageView);
	                      imageView.setImage(ImageSource.bitmap(result));
	                      // PAN_LIMIT_INSIDE keeps the image from being dragged off the view.
	                      imageView.setPanLimit(SubsamplingScaleImageView.PAN_LIMIT_INSIDE);
	                       
						InitDraw();
						
					}
				}
			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

}
