/*
 * Collects a vehicle conversion request made of a phone number, a text description and one or more
 * photos, then submits it. Each photo, from the camera or the gallery, is downscaled, saved as a
 * JPEG and uploaded. A successful upload appends the returned id to ids and the saved path to
 * paths and rebuilds the thumbnail row. The action button validates the fields, joins the uploaded
 * ids with commas and sends them with the text, showing the base class's waiting dialog while each
 * request runs.
 */
package com.brasadex.m_rv;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.util.AsyncLoadImage;
import com.android.util.CMessage;
import com.android.util.ImageUtils;
import com.android.util.PostUtil;
import com.android.util.Utils;
import com.brasadex.m_rv.app.App;
import com.brasadex.m_rv.app.Constants;
import com.brasadex.m_rv.app.UriConfig;
import com.brasadex.xml.BllUserUploadPhoto;

import java.io.File;
import java.util.ArrayList;

public class CavaranCreateConvertActivity extends BaseActivity 
	{

	/**
	 * Ids and local paths are appended together only on upload success, so index i in both lists
	 * refers to the same photo.
	 */
	private ArrayList<String> ids = new ArrayList<String>();
	private ArrayList<String> paths = new ArrayList<String>();
	EditText ed_01, ed_02;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_convert);
		((TextView) findViewById(R.id.title)).setText("房车改装");
		((ImageView) findViewById(R.id.action_img)).setImageResource(R.drawable.head_icon_02);
		
		ed_01 = (EditText) findViewById(R.id.ed_01);
		ed_02 = (EditText) findViewById(R.id.ed_02);

		findViewById(R.id.back).setOnClickListener(onClickListener);
		findViewById(R.id.action).setOnClickListener(onClickListener);
		findViewById(R.id.bt_add_img).setOnClickListener(onClickListener);

	}
	/**
	 * Clears and rebuilds the thumbnail row from paths: each photo becomes a 64dp square
	 * center-cropped image followed by an 8dp spacer, and its saved file path is passed as both
	 * location arguments to the loader.
	 */
	private void InitImage() {
		LinearLayout img_layout=(LinearLayout) findViewById(R.id.img_layout);
		img_layout.removeAllViews();
		for(String path:paths){
			ImageView img=new ImageView(this);
			img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			img.setLayoutParams(new LinearLayout.LayoutParams(Utils.dipTopx(getApplicationContext(), 64), Utils.dipTopx(getApplicationContext(), 64)));
			
			View paddingView=new View(this);
			paddingView.setLayoutParams(new LinearLayout.LayoutParams(Utils.dipTopx(getApplicationContext(), 8), Utils.dipTopx(getApplicationContext(), 64)));
			img_layout.addView(img);
			img_layout.addView(paddingView);
			AsyncLoadImage.getInstance(App.getInstance()).loadImage(img, path, path,
					Utils.dipTopx(App.getInstance(), 128) * 1024, false);
		}

	}

	View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.action:
			 // Only the length is checked: 6 to 11 characters pass, while 5 or 12 are rejected.
			 if(Utils.isEmpty(ed_01.getText().toString())||ed_01.getText().toString().length()<6||ed_01.getText().toString().length()>11){
					CMessage.Show(App.getInstance(), "请输入正确的手机号码");
					  return;
			}
			 if(Utils.isEmpty(ed_02.getText().toString())){
					CMessage.Show(getApplicationContext(), "请填写内容");
					return;
			}
			 // At least one uploaded photo is required, which also guarantees photo_id is
			 // non-empty before its trailing comma is cut.
			 if(Utils.isEmpty(ids)){
					CMessage.Show(getApplicationContext(), "请上传照片");
					return;
			}
		

			// For example, ids [7, 9] build "7,9," and the substring below leaves "7,9".
			String photo_id = "";
			for (String id : ids) {
				photo_id += id + ",";
			}
			// 去掉末尾的逗号
			photo_id = photo_id.substring(0, photo_id.length() - 1);
			PostUtil.createConvert( photo_id,ed_01.getText().toString(),ed_02.getText().toString(),new PostUtil.PostListenr() {
				
				@Override
				public void success(Object obj) {
					// On success the dialog closes and the screen finishes unless it is already
					// finishing; failure keeps the form filled so the user can retry.
					if (!isFinishing()) {
					waittingDialog.dismiss();
					CMessage.Show(CavaranCreateConvertActivity.this, "提交成功");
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
					CMessage.Show(CavaranCreateConvertActivity.this, "提交失败");
				}
			});
				break;
			
			case R.id.bt_add_img: {
				
				// 选择上传照片
				new MaterialDialog.Builder(CavaranCreateConvertActivity.this).items(new String[] { "拍照", "本地相册" })
						.itemsCallback(new MaterialDialog.ListCallback() {
							@Override
							public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
								// The camera writes its photo to PHOTO_PICKED_PATH under request
								// 3022, while the gallery returns a content URI under request
								// 3021; both come back through onActivityResult.
								if (which == 0) {
									Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
									intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Constants.PHOTO_PICKED_PATH)));
								startActivityForResult(intent, 3022);
								} else if (which == 1) {
									Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
									startActivityForResult(intent, 3021);
								}
							}
						}).show();
				
				break;
			}

			default:
				break;
			}
		}
	};

	/**
	 * Hides the soft keyboard using ed_02's window token before any close path reaches
	 * super.finish.
	 */
	@Override
	public void finish() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(ed_02.getWindowToken(), 0);
		super.finish();
	}
	/**
	 * Downscales the picked file, saves it under a timestamped name and uploads that copy; if
	 * decoding or saving fails, nothing is uploaded and no message is shown.
	 */
	private void upload(String filepath){
		  String imageSavePath=UriConfig.getImageSavePath() + System.currentTimeMillis() + ".jpg";
		  Bitmap bitmap = ImageUtils.getBitmap(filepath,Utils.dipTopx(this, 256) * 1024);
			if (bitmap != null && ImageUtils.saveBitmap(bitmap, imageSavePath)) {
			
				PostUtil.uploadPhoto("attachment",imageSavePath, new PostUtil.PostListenr() {
							@Override
							public void success(Object obj) {
						// The returned id and the saved copy's path are added before the row is
						// rebuilt, so the new thumbnail appears last.
						waittingDialog.dismiss();
					 BllUserUploadPhoto bll = (BllUserUploadPhoto) obj;
					 ids.add(bll.id);
					 paths.add(imageSavePath);
					 InitImage();
				}
							@Override
							public void fail(Object... obj) {
						waittingDialog.dismiss();
						CMessage.Show(CavaranCreateConvertActivity.this, "上传图片失败");
					}
							
							@Override
							public void start() {
						waittingDialog.setMessage("正在上传图片");
						waittingDialog.show();
					}
				});
			}
			
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks are ignored; only RESULT_OK results are handled.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 3021: {
				Uri uri = data.getData();

				String[] filePathColumns = { MediaStore.Images.Media.DATA };
				// The gallery returns a content URI, and its DATA column gives the file path to
				// read. No cursor, no row or no such column gives no path, and nothing is uploaded.
				Cursor c = getContentResolver().query(uri, filePathColumns, null, null, null);
				String mPicturePath = null;
				if (c != null) {
					int columnIndex = c.getColumnIndex(filePathColumns[0]);
					if (c.moveToFirst() && columnIndex >= 0)
						mPicturePath = c.getString(columnIndex);
					c.close();
				}
				
				upload(mPicturePath);
				break;
			}

			case 3022: {
				// The camera wrote the full image to the path given as EXTRA_OUTPUT, so that file
				// is read back here.
				upload(Constants.PHOTO_PICKED_PATH);
				break;
			}

			default:
				break;
			}
		}
	

	}

}
