/*
 * Lets a logged-in user publish a resell listing for a camp spot ("camp"), an RV ("cavaran") or
 * other goods ("goods"), chosen by the "type" intent extra. Without a user id it sends the user to
 * LoginActivity and closes. Otherwise a single click listener opens input dialogs for name, spot
 * number and price, two chained date pickers for the rental period, and a camera or gallery
 * chooser for the photo; onActivityResult records the chosen image path. The submit button checks
 * every required field, then upload() sends a compressed copy of the image and, once a photo id
 * exists, saveResell() posts the listing and closes the screen.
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.util.CMessage;
import com.android.util.ImageUtils;
import com.android.util.PostUtil;
import com.android.util.Utils;
import com.brasadex.m_rv.app.App;
import com.brasadex.m_rv.app.Constants;
import com.brasadex.m_rv.app.UriConfig;
import com.brasadex.xml.BllUserUploadPhoto;

import java.io.File;
import java.util.Calendar;

/**
 * 
 * @Description 转租我的
 * 
 **/
public class ResellCreateActivity extends BaseActivity {

	/**
	 * Free-text description; submit is refused while it is empty.
	 */
	private EditText edit_text;
	private ImageView img;
	private TextView text_list01;
	private TextView text_list02;
	private TextView text_list03;
	private TextView text_list04;
	private TextView text_list05;

	/**
	 * 时间对话框要用到
	 */
	private Calendar calendar = Calendar.getInstance();
	/**
	 * Start date parts kept as strings: the month is zero-padded (March gives "03") but the day is
	 * not (the 5th gives "5").
	 */
	private String startYear, startMonth, startDay;// 开始年,月,日
	/**
	 * Values accepted from the input dialogs, mirrored into text_list01..05: text01 is the name
	 * for non-camp types, text02 and text03 are name and spot number for "camp", text05 is the
	 * numeric price.
	 */
	private String text01, text02, text03, text04, text05;
	private String endYear, endMonth, endDay;// 结束年,月,日
	/**
	 * Period bounds in epoch milliseconds as parsed by Utils.strToDate; 0 means no valid range
	 * yet, and both are set together only after a valid end date.
	 */
	private long startTime, endTime;

	/**
	 * Local path of the picked or captured image; submit requires it.
	 */
	private String uploadImagePath;
	/**
	 * Server id returned by the photo upload.
	 */
	private String photo_id;
	/**
	 * Listing type from the intent; it picks the title, the visible name fields, which fields are
	 * required and the type sent to the server.
	 */
	private String type;// 类型

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resell_create);
		// An empty user id means not logged in: the login screen is opened and this activity
		// finishes without binding any views.
		if (Utils.isEmpty(App.getInstance().userBean.user_id)) {
			CMessage.Show(ResellCreateActivity.this, "您需要先登录");
			Intent intent = new Intent(ResellCreateActivity.this, LoginActivity.class);
			startActivity(intent);
			finish();
		} else {
			type = getIntent().getStringExtra("type");// 获取类型
			TextView title = (TextView) findViewById(R.id.title);
			// Camp listings swap the single name row for separate name and spot-number rows.
			if (type.equals("camp")) {
				title.setText("转租我的营位");
				findViewById(R.id.layout_list01).setVisibility(View.GONE);// 名称
				findViewById(R.id.layout_list02).setVisibility(View.VISIBLE);// 名称
				findViewById(R.id.layout_list03).setVisibility(View.VISIBLE);// 营位编号
			}
			if (type.equals("cavaran")) {
				title.setText("转租我的房车");
			}

			if (type.equals("goods")) {
				title.setText("转租其他宝贝");
			}

			edit_text = (EditText) findViewById(R.id.edit_text);

			img = (ImageView) findViewById(R.id.bt_add_img);
			text_list01 = (TextView) findViewById(R.id.text_list01);
			text_list02 = (TextView) findViewById(R.id.text_list02);
			text_list03 = (TextView) findViewById(R.id.text_list03);
			text_list04 = (TextView) findViewById(R.id.text_list04);
			text_list05 = (TextView) findViewById(R.id.text_list05);
			findViewById(R.id.back).setOnClickListener(onClickListener);
			findViewById(R.id.bt_add_img).setOnClickListener(onClickListener);
			findViewById(R.id.layout_list01).setOnClickListener(onClickListener);
			findViewById(R.id.layout_list02).setOnClickListener(onClickListener);
			findViewById(R.id.layout_list03).setOnClickListener(onClickListener);
			findViewById(R.id.layout_list04).setOnClickListener(onClickListener);
			findViewById(R.id.layout_list05).setOnClickListener(onClickListener);
			findViewById(R.id.bt_ok).setOnClickListener(onClickListener);
		}

	}

	/**
	 * One listener serves every clickable row; each case either closes, validates and submits, or
	 * opens a dialog that writes its result into the matching field.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.bt_add_img:
				new MaterialDialog.Builder(ResellCreateActivity.this).items(new String[] { "拍照", "本地相册" })
						.itemsCallback(new MaterialDialog.ListCallback() {
							@Override
							public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
								// Index 0 is the camera entry and 1 the album entry, matching the
								// order of the items array.
								if (which == 0) {
									// 拍照获取图片
									Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
									// The camera writes its photo to a fixed path, which the 3022
									// branch of onActivityResult reads back as the upload source.
									cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
											Uri.fromFile(new File(Constants.PHOTO_PICKED_PATH)));
									startActivityForResult(cameraIntent, 3022);
								} else if (which == 1) {
									// 从相册获取图片
									Intent intent1 = new Intent(Intent.ACTION_PICK,
											android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
									startActivityForResult(intent1, 3021);
								}
							}
						}).show();
				break;
			case R.id.bt_ok:
				// Checks run in a fixed order and stop at the first failure, so only one message
				// is shown: name fields for the type, then period, price, description and finally
				// the photo.
				if (type.equals("camp")) {
					if (Utils.isEmpty(text02)) {
						CMessage.Show(getApplicationContext(), "名称不能为空");
						return;
					}
					if (Utils.isEmpty(text03)) {
						CMessage.Show(getApplicationContext(), "营位编号不能为空");
						return;
					}
				} else {
					if (Utils.isEmpty(text01)) {
						CMessage.Show(getApplicationContext(), "名称不能为空");
						return;
					}
				}
				if (startTime == 0 || endTime == 0) {
					CMessage.Show(getApplicationContext(), "请选择时间");
					return;
				}
				if (Utils.isEmpty(text05)) {
					CMessage.Show(ResellCreateActivity.this, "价格不能为空");
					return;
				}
				if (Utils.isEmpty(edit_text.getText().toString())) {
					CMessage.Show(ResellCreateActivity.this, "描述不能为空");
					return;
				}
				if (Utils.isEmpty(uploadImagePath)) {
					CMessage.Show(ResellCreateActivity.this, "请选择一张照片");
					return;
				}
				// upload() reaches saveResell() only after a photo id is available.
				upload();
				break;
			case R.id.layout_list01:
				new MaterialDialog.Builder(ResellCreateActivity.this).input("名称", "", new MaterialDialog.InputCallback() {
					@Override
					public void onInput(MaterialDialog dialog, CharSequence input) {
						dialog.dismiss();
						text01 = input.toString();
						text_list01.setText(input.toString());
					}
				}).show();
				break;
			case R.id.layout_list02:
				new MaterialDialog.Builder(ResellCreateActivity.this).input("名称", "", new MaterialDialog.InputCallback() {
					@Override
					public void onInput(MaterialDialog dialog, CharSequence input) {
						dialog.dismiss();
						text02 = input.toString();
						text_list02.setText(input.toString());
					}
				}).show();
				break;
			case R.id.layout_list03:
				new MaterialDialog.Builder(ResellCreateActivity.this).input("编号", "", new MaterialDialog.InputCallback() {
					@Override
					public void onInput(MaterialDialog dialog, CharSequence input) {
						dialog.dismiss();
						text03 = input.toString();
						text_list03.setText(input.toString());
					}
				}).show();
				break;

			case R.id.layout_list04:
				// Resetting to now makes the start picker open on today rather than on a date left
				// from an earlier pick.
				calendar.setTimeInMillis(System.currentTimeMillis());
				DatePickerDialog dp = new DatePickerDialog(ResellCreateActivity.this,
						new DatePickerDialog.OnDateSetListener() {
							public void onDateSet(DatePicker dp, int year, int monthOfYear, int dayOfMonth) {
								startYear = String.valueOf(year);
								startMonth = (monthOfYear + 1) < 10 ? "0" + String.valueOf((monthOfYear + 1))
										: String.valueOf((monthOfYear + 1));
								startDay = String.valueOf(dayOfMonth);

								// A start date whose parsed time lies more than 24 hours before
								// now is rejected; a date parsed within today still passes. The
								// start strings are already overwritten at this point, but
								// startTime keeps its old value.
								if (Utils.strToDate(startYear + "-" + startMonth + "-" + startDay).getTime() < System
										.currentTimeMillis() - 24 * 60 * 60 * 1000) {// 早于今天
									CMessage.Show(getApplicationContext(), "过期的时间");
									return;
								}

								// The end picker opens on the chosen start date.
								calendar.setTimeInMillis(Utils.strToDate(startYear + "-" + startMonth + "-" + startDay)
										.getTime());
								DatePickerDialog dp1 = new DatePickerDialog(ResellCreateActivity.this,
										new DatePickerDialog.OnDateSetListener() {
											public void onDateSet(DatePicker dp1, int year, int monthOfYear,
													int dayOfMonth) {
												endYear = String.valueOf(year);
												endMonth = (monthOfYear + 1) < 10 ? "0"
														+ String.valueOf((monthOfYear + 1))
														: String.valueOf((monthOfYear + 1));
												endDay = String.valueOf(dayOfMonth);

												// The end date must be strictly later than the
												// start, so choosing the same day as start is
												// rejected and the previous range stays in place.
												if (Utils.strToDate(endYear + "-" + endMonth + "-" + endDay).getTime() <= Utils
														.strToDate(startYear + "-" + startMonth + "-" + startDay)
														.getTime()) {
													CMessage.Show(getApplicationContext(), "过期的时间");
													return;
												}
												text_list04.setText(startYear + "-" + startMonth
														+ "-" + startDay + " - " + endYear + "-" + endMonth + "-"
														+ endDay);
												// The times are assigned only here, after both dates
												// passed their checks, so startTime and endTime are
												// always both zero or both set.
												startTime = Utils.strToDate(startYear + "-" + startMonth + "-"
														+ startDay).getTime();
												endTime = Utils.strToDate(endYear + "-" + endMonth + "-" + endDay)
														.getTime();
											}
										}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar
												.get(Calendar.DAY_OF_MONTH));
								dp1.setTitle("选择结束时间");
								dp1.show();

							}
						}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar
						.get(Calendar.DAY_OF_MONTH));
				dp.setTitle("选择起始时间");
				dp.show();
				break;
			case R.id.layout_list05:
				new MaterialDialog.Builder(ResellCreateActivity.this).input("价格", "", new MaterialDialog.InputCallback() {
					@Override
					public void onInput(MaterialDialog dialog, CharSequence input) {
						dialog.dismiss();
						// A non-numeric price is refused and the previous text05 is kept.
						if (!Utils.IsNumeric(input.toString())) {
							CMessage.Show(getApplicationContext(), "价格必须为数字");
							return;
						}
						text05 = input.toString();
						text_list05.setText(input.toString());
					}
				}).show();
				break;
			}
		}

	};

	// 提交
	private void saveResell() {
		// Repeats the camp checks from the submit handler, so this method also refuses to post
		// when called on its own.
		String title;
		if (type.equals("camp")) {
			if (Utils.isEmpty(text02)) {
				CMessage.Show(getApplicationContext(), "名称不能为空");
				return;
			}
			if (Utils.isEmpty(text03)) {
				CMessage.Show(getApplicationContext(), "营位编号不能为空");
				return;
			}
			// Camp name and spot number are joined with a comma, e.g. name "A" and number "12"
			// give "A,12".
			title = text02 + "," + text03;
		} else {
			title = text01;
		}

		// The period is sent in seconds as "start-end", e.g. 1700000000000 and 1700086400000 ms
		// become "1700000000-1700086400".
		PostUtil.resellCreate(title, edit_text.getText().toString(), startTime / 1000 + "-" + endTime / 1000, type,
				text05, photo_id, new PostUtil.PostListenr() {
					@Override
					public void success(Object obj) {
						// The result is ignored if the activity is already closing.
						if (!isFinishing()) {
							waittingDialog.dismiss();
							CMessage.Show(ResellCreateActivity.this, "发布成功");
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
						CMessage.Show(ResellCreateActivity.this, "提交失败");

					}
				});
	}

	/**
	 * 上传图片
	 */
	private void upload() {
		// photo_id keeps the uploaded photo id, so a later submit skips uploading again until
		// another photo is picked.
		if (!Utils.isEmpty(photo_id)) {
			saveResell();
		} else {
			// A timestamped file name gives each compressed copy its own path.
			String path = UriConfig.getImageSavePath() + System.currentTimeMillis() + ".jpg";
			// The decoded bitmap is capped by a size derived from 256 dp times 1024, scaling with
			// screen density.
			Bitmap bitmapOrg = ImageUtils.getBitmap(uploadImagePath, Utils.dipTopx(ResellCreateActivity.this, 256) * 1024);
			// If decoding or saving fails, nothing is uploaded and no message is shown.
			if (bitmapOrg != null && ImageUtils.saveBitmap(bitmapOrg, path)) {
				PostUtil.uploadPhoto("attachment", path, new PostUtil.PostListenr() {
					@Override
					public void success(Object obj) {
						// The upload dialog is dismissed before saveResell(), whose own start()
						// callback shows it again with the submit message.
						waittingDialog.dismiss();
						BllUserUploadPhoto bll = (BllUserUploadPhoto) obj;
						photo_id = bll.id;
						saveResell();
					}

					@Override
					public void fail(Object... obj) {
						waittingDialog.dismiss();
						CMessage.Show(ResellCreateActivity.this, "上传图片失败");
					}

					@Override
					public void start() {
						waittingDialog.setMessage("正在上传图片");
						waittingDialog.show();
					}
				});
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled camera or album results leave the current photo unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 3021:
				Uri selectedImage = data.getData();
				String[] filePathColumn = { MediaStore.Images.Media.DATA };

				// No cursor, no row or no such column leaves no photo chosen.
				Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
				String mPicturePath = null;
				if (cursor != null) {
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					if (cursor.moveToFirst() && columnIndex >= 0)
						mPicturePath = cursor.getString(columnIndex);
					cursor.close();
				}
				uploadImagePath = mPicturePath;
				// A new image clears the old photo id so the next submit uploads it instead of
				// reusing the earlier id.
				photo_id = null;
				img.setImageBitmap(ImageUtils.getBitmap(uploadImagePath, 256 * 1024));
				break;
			case 3022:
				// The camera result carries no path of its own; the image is the file named in
				// EXTRA_OUTPUT.
				uploadImagePath = Constants.PHOTO_PICKED_PATH;
				photo_id = null;
				img.setImageBitmap(ImageUtils.getBitmap(uploadImagePath, 256 * 1024));
				break;
			}

		}
	}

}
