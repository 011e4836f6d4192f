/*
 * Lets a logged-in user publish either a guide (type extra "guide") or a playmate post (any other
 * type, which becomes "mate"). onCreate sends users without an id to the login screen; otherwise
 * it starts a location request that can prefill the city. The user picks an image by camera or
 * gallery, a city through CityActivity, and a start and end date through two chained date pickers.
 * These choices land in uploadImagePath, city, startTime and endTime. Submitting checks the
 * fields, then either uploads the image and saves with the returned id, or saves with an empty
 * photo id; success closes the page.
 */
package com.brasadex.m_rv;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.lbs.util.BaiduLoationUtil;
import com.android.util.CMessage;
import com.android.util.ImageUtils;
import com.android.util.PostUtil;
import com.android.util.Utils;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.brasadex.m_rv.app.App;
import com.brasadex.m_rv.app.Constants;
import com.brasadex.m_rv.app.UriConfig;
import com.brasadex.xml.BllUserUploadPhoto;

import java.io.File;
import java.util.Calendar;

public class MPlaymateReleaseActivity extends BaseActivity {

	EditText ed_01, ed_02;
	ImageView img;

	TextView text_list01, text_list02;

	private Calendar calendar = Calendar.getInstance();
	String startYear, startMonth, startDay;
	String endYear, endMonth, endDay;

	private String city;
	private String type;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_mplaymate_release);

		// Without a user id the page shows a message, opens the login screen and returns before
		// any view is looked up, which is why finish checks ed_02 for null.
		if (Utils.isEmpty(App.getInstance().userBean.user_id)) {
			CMessage.Show(MPlaymateReleaseActivity.this, "您需要先登录");
			Intent intent = new Intent(MPlaymateReleaseActivity.this, LoginActivity.class);
			MPlaymateReleaseActivity.this.startActivity(intent);
			finish();
			return;
		}

		type = getIntent().getStringExtra("type");
		TextView title = (TextView) findViewById(R.id.title);
		// A missing type or any value other than "guide" is stored as "mate", and that type is
		// later sent with the post.
		if (!Utils.isEmpty(type) && type.equals("guide")) {
			title.setText("发布攻略");
		} else {
			type = "mate";
			title.setText("发布玩伴");
		}
		((TextView) findViewById(R.id.action_text)).setText("完成");

		text_list01 = (TextView) findViewById(R.id.text_list01);
		text_list02 = (TextView) findViewById(R.id.text_list02);

		BaiduLoationUtil.statrtLocation(new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation arg0) {
				// 网络定位成功
				if (arg0.getLocType() == BDLocation.TypeNetWorkLocation) {
					App.getInstance().bDLocation = arg0;
					// The located city is taken only when App maps its name to a non-empty id, so
					// a city the app does not know leaves the choice empty.
					if (App.getInstance().bDLocation != null
							&& !Utils.isEmpty(App.getInstance().getIdByCity(App.getInstance().bDLocation.getCity()))) {
						city = App.getInstance().bDLocation.getCity();
						text_list01.setText(city);
					}
				}
			}
		});

		ed_01 = (EditText) findViewById(R.id.ed_01);
		ed_02 = (EditText) findViewById(R.id.ed_02);

		img = (ImageView) findViewById(R.id.bt_add_img);

		findViewById(R.id.back).setOnClickListener(onClickListener);
		findViewById(R.id.bt_add_img).setOnClickListener(onClickListener);
		findViewById(R.id.action).setOnClickListener(onClickListener);
		findViewById(R.id.layout_list01).setOnClickListener(onClickListener);
		findViewById(R.id.layout_list02).setOnClickListener(onClickListener);
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.bt_add_img:
				// Item 0 starts the camera and item 1 the gallery; their request codes, 3022 and
				// 3021, are handled in onActivityResult.
				new MaterialDialog.Builder(MPlaymateReleaseActivity.this).items(new String[] { "拍照", "本地相册" })
						.itemsCallback(new MaterialDialog.ListCallback() {

							@Override
							public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
								if (which == 0) {
									Intent in1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
									// The camera writes straight to the fixed
									// Constants.PHOTO_PICKED_PATH file, and the 3022 result reads
									// it from there.
									in1.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Constants.PHOTO_PICKED_PATH)));
									startActivityForResult(in1, 3022);
								} else if (which == 1) {
									Intent in = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
									startActivityForResult(in, 3021);
								}
							}
						}).show();
				break;
			case R.id.action:
				// A time range is required only for playmate posts; a guide can be sent with both
				// times still 0.
				if (!Utils.isEmpty(type) && type.equals("mate")
						&& (startTime == 0 || endTime == 0)) {
					CMessage.Show(getApplicationContext(), "请选择时间");
					return;
				}

				if (Utils.isEmpty(city)) {
					CMessage.Show(getApplicationContext(), "请选择城市");
					return;
				}

				if (Utils.isEmpty(ed_01.getText().toString())) {
					CMessage.Show(getApplicationContext(), "请输入标题");
					return;
				} else if (ed_01.getText().toString().length() > 18) {
					CMessage.Show(getApplicationContext(), "标题必须在18字以内");
					return;
				}

				if (Utils.isEmpty(ed_02.getText().toString())) {
					CMessage.Show(getApplicationContext(), "请输入内容");
					return;
				} else if (ed_02.getText().toString().length() > 2000) {
					CMessage.Show(getApplicationContext(), "内容必须在2000字以内");
					return;
				}

				// With an image chosen, saving happens inside upload after the image is sent;
				// otherwise the post is saved with an empty photo id.
				if (!Utils.isEmpty(uploadImagePath)) {
					upload(uploadImagePath);
					return;
				} else {
					savePlaymate("");
				}
				break;
			case R.id.layout_list02:
				// The start picker opens on today's date.
				calendar.setTimeInMillis(System.currentTimeMillis());
				DatePickerDialog datePickerDialog = new DatePickerDialog(MPlaymateReleaseActivity.this,
						new DatePickerDialog.OnDateSetListener() {

							@Override
							public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
								startYear = String.valueOf(year);
								// The picker's month is zero-based, so 2 becomes "03"; the day is
								// not padded, so 5 stays "5".
								startMonth = monthOfYear + 1 < 10 ? "0" + String.valueOf(monthOfYear + 1) : String
										.valueOf(monthOfYear + 1);
								startDay = String.valueOf(dayOfMonth);

								// The start is compared with now minus 86,400,000 ms, so a start
								// within the last day passes and anything older is refused.
								if (Utils.strToDate(startYear + "-" + startMonth + "-" + startDay).getTime() < System.currentTimeMillis() - 24 * 60
										* 60 * 1000) {
									CMessage.Show(getApplicationContext(), "过期的时间");
									return;
								} else {
									// The end picker opens on the chosen start date.
									calendar.setTimeInMillis(Utils.strToDate(startYear + "-" + startMonth + "-" + startDay).getTime());
									DatePickerDialog datePickerDialog = new DatePickerDialog(MPlaymateReleaseActivity.this,
											new DatePickerDialog.OnDateSetListener() {

												@Override
												public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
													endYear = String.valueOf(year);
													endMonth = monthOfYear + 1 < 10 ? "0"
															+ String.valueOf(monthOfYear + 1) : String.valueOf(monthOfYear + 1);
													endDay = String.valueOf(dayOfMonth);

													// The end must be strictly later than the start, so
													// choosing the same day as the start is refused.
													if (Utils.strToDate(endYear + "-" + endMonth + "-" + endDay).getTime() <= Utils.strToDate(
															startYear + "-" + startMonth + "-" + startDay).getTime()) {
														CMessage.Show(getApplicationContext(), "过期的时间");
														return;
													} else {
														text_list02.setText(startYear + "-" + startMonth + "-" + startDay + " - "
																+ endYear + "-" + endMonth + "-" + endDay);

														// Both times are stored only after the end date
														// passes, so cancelling the second picker keeps the
														// earlier values, or 0.
														startTime =
																Utils.strToDate(startYear + "-" + startMonth + "-" + startDay).getTime();
														endTime =
																Utils.strToDate(endYear + "-" + endMonth + "-" + endDay).getTime();
													}
												}
											}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
											calendar.get(Calendar.DAY_OF_MONTH));
									datePickerDialog.setTitle("选择结束时间");
									datePickerDialog.show();
								}
							}
						}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
				datePickerDialog.setTitle("选择起始时间");
				datePickerDialog.show();
				break;
			case R.id.layout_list01:
				Intent intent = new Intent(MPlaymateReleaseActivity.this, CityActivity.class);
				startActivityForResult(intent, 101);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Stored in milliseconds; a value of 0 means no range has been chosen yet.
	 */
	public long startTime, endTime;

	private void savePlaymate(String photo_id) {
		// Times are sent in seconds as "start-end", so 1000000 and 2000000 ms become "1000-2000";
		// the city name is sent as its id.
		PostUtil.playmateCreate(type, ed_01.getText().toString(), ed_02.getText().toString(), startTime / 1000 + "-"
				+ endTime / 1000, photo_id, App.getInstance().getIdByCity(city), new PostUtil.PostListenr() {

			@Override
			public void success(Object obj) {
				if (!isFinishing()) {
					waittingDialog.dismiss();
					CMessage.Show(MPlaymateReleaseActivity.this, "发布成功");
					finish();
				}
			}

			@Override
			public void start() {
				waittingDialog.setMessage("正在提交");
				waittingDialog.show();
			}

			@Override
			public void fail(Object... obj) {
				waittingDialog.dismiss();
				CMessage.Show(MPlaymateReleaseActivity.this, "提交失败");
			}
		});
	}

	/**
	 * Holds the id of an image that has already been uploaded, so a repeated submit skips the
	 * upload and only saves the post. Picking another image clears it.
	 */
	private String imgId;

	/**
	 * An already uploaded image is reused through imgId. Otherwise the file is decoded with a
	 * limit of 256dp in pixels times 1024 and saved as a new timestamped JPEG, which is then
	 * uploaded; if decoding or saving fails, it returns without a message.
	 */
	private void upload(String filepath) {
		if (!Utils.isEmpty(imgId)) {
			savePlaymate(imgId);
			return;
		}

		String imageSavePath = UriConfig.getImageSavePath() + System.currentTimeMillis() + ".jpg";
		Bitmap bitmap = ImageUtils.getBitmap(filepath, Utils.dipTopx(MPlaymateReleaseActivity.this, 256.0F) * 1024);

		if (bitmap == null) {
			return;
		}
		if (!ImageUtils.saveBitmap(bitmap, imageSavePath)) {
			return;
		}

		PostUtil.uploadPhoto("attachment", imageSavePath, new PostUtil.PostListenr() {

			@Override
			public void success(Object obj) {
				waittingDialog.dismiss();
				BllUserUploadPhoto bll = (BllUserUploadPhoto) obj;
				// The id is stored before saving, so if saving then fails, the next submit skips
				// the upload.
				imgId = bll.id;
				savePlaymate(bll.id);
			}

			@Override
			public void start() {
				waittingDialog.setMessage("正在上传图片");
				waittingDialog.show();
			}

			@Override
			public void fail(Object... obj) {
				waittingDialog.dismiss();
				CMessage.Show(MPlaymateReleaseActivity.this, "上传图片失败");
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results are handled; code 101 comes from CityActivity with the city name
		// in "data".
		if (resultCode == RESULT_OK) {
			if (requestCode == 101) {
				city = data.getStringExtra("data");
				text_list01.setText(city);
			}
			switch (requestCode) {
			case 3021:
				// The gallery gives a content URI, which is turned into a file path through the
				// MediaStore DATA column.
				Uri uri = data.getData();
				String[] filePathColumns = { MediaStore.Images.Media.DATA };
				// No cursor, no row or no such column leaves no image to upload.
				Cursor c = this.getContentResolver().query(uri, filePathColumns, null, null, null);
				String mPicturePath = null;
				if (c != null) {
					int columnIndex = c.getColumnIndex(filePathColumns[0]);
					if (c.moveToFirst() && columnIndex >= 0)
						mPicturePath = c.getString(columnIndex);
					c.close();
				}
				uploadImagePath = mPicturePath;
				// A new image clears the stored id, so the next submit uploads this image instead
				// of reusing the old one.
				imgId = null;
				// The preview is decoded with a 512 * 512 limit, separate from the size used for
				// upload.
				img.setImageBitmap(ImageUtils.getBitmap(uploadImagePath, 512 * 512));
				break;
			case 3022:
				// The camera result's intent is not read, because the photo was written to the
				// fixed path passed as EXTRA_OUTPUT.
				uploadImagePath = Constants.PHOTO_PICKED_PATH;
				imgId = null;
				img.setImageBitmap(ImageUtils.getBitmap(uploadImagePath, 512 * 512));
				break;
			default:
				break;
			}
		}
	}

	private String uploadImagePath;

	@Override
	public void finish() {
		// Before closing, the soft keyboard opened for the body field is hidden so it does not
		// stay on screen.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// 未登录时 ed_02 尚未初始化
		if (ed_02 != null) {
			imm.hideSoftInputFromWindow(ed_02.getWindowToken(), 0);
		}
		super.finish();
	}
}
