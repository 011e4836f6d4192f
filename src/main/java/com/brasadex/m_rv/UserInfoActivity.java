/*
 * onCreate wires the rows to one click listener, and InitView fills them from App.userBean. The
 * avatar row opens a chooser that starts the camera (3022) or the gallery (3021). onActivityResult
 * turns the result into a downscaled JPEG copy and uploads it. Each successful change calls
 * InitView again to redraw from App.userBean.
 */
package com.brasadex.m_rv;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.util.AsyncLoadImage;
import com.android.util.CMessage;
import com.android.util.ImageUtils;
import com.android.util.PostUtil;
import com.android.util.Utils;
import com.brasadex.bean.UserBean;
import com.brasadex.m_rv.app.App;
import com.brasadex.m_rv.app.Constants;
import com.brasadex.m_rv.app.UriConfig;
import com.brasadex.xml.BllUserUploadPhoto;

import java.io.File;

/**
 * The logged-in user's profile: avatar (camera or gallery, uploaded with type "avatar"), nickname
 * (PostUtil.setInfo), phone number, and the way into ChangePasswordActivity. The new nickname
 * (written by PostUtil) and avatar go into App.userBean, which is what this screen shows.
 */
public class UserInfoActivity extends BaseActivity {
	ImageView img_head;
	TextView text_list02, text_list03;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo);
		((TextView) findViewById(R.id.title)).setText("个人资料");
		img_head = (ImageView) findViewById(R.id.img_head);
		text_list02 = (TextView) findViewById(R.id.text_list02);
		text_list03 = (TextView) findViewById(R.id.text_list03);
		findViewById(R.id.back).setOnClickListener(onClickListener);
		findViewById(R.id.layout_list01).setOnClickListener(onClickListener);
		findViewById(R.id.layout_list02).setOnClickListener(onClickListener);
		findViewById(R.id.layout_list04).setOnClickListener(onClickListener);
		InitView();
	}

	void InitView() {
		UserBean bean = App.getInstance().userBean;
		// With no avatar path the bundled face is shown. Otherwise the image loads rounded at 48dp
		// and is cached under a file named from its URL.
		if (Utils.isEmpty(bean.avatar_path))
			img_head.setImageResource(R.drawable.face_02_normal);
		else
			AsyncLoadImage.getInstance(getApplicationContext()).loadImageRounded(img_head, bean.avatar_path,
					UriConfig.getImageSavePath(bean.avatar_path), Utils.dipTopx(getApplicationContext(), 48), true);
		text_list02.setText(bean.nickname);
		text_list03.setText(bean.phone_number);
	}

	/**
	 * This is a field initializer, so the listener exists before onCreate attaches it to the rows.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.layout_list01: // 头像
				new MaterialDialog.Builder(UserInfoActivity.this).items("拍照", "本地相册").itemsCallback(new MaterialDialog.ListCallback() {
					@Override
					public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
						if (which == 0) {
							// The camera writes to the fixed PHOTO_PICKED_PATH, which
							// onActivityResult reads back for request 3022.
							Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
							intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Constants.PHOTO_PICKED_PATH)));
							startActivityForResult(intent, 3022);
						} else {
							// The gallery returns a content URI, which onActivityResult resolves
							// to a file path.
							startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 3021);
						}
					}
				}).show();
				break;
			case R.id.layout_list02: // 昵称
				// The input is prefilled with the current nickname, and submitting closes the
				// dialog before the request starts.
				new MaterialDialog.Builder(UserInfoActivity.this).title("修改昵称").input("昵称", App.getInstance().userBean.nickname, new MaterialDialog.InputCallback() {
					@Override
					public void onInput(MaterialDialog dialog, CharSequence input) {
						dialog.dismiss();
						PostUtil.setInfo(input.toString(), new PostUtil.PostListenr() {
							@Override
							public void success(Object obj) {
								if (isFinishing())
									return;
								waittingDialog.dismiss();
								CMessage.Show(UserInfoActivity.this, "修改成功");
								InitView();
							}

							@Override
							public void start() {
								waittingDialog.setMessage("正在提交");
								waittingDialog.show();
							}

							@Override
							public void fail(Object... obj) {
								waittingDialog.dismiss();
								CMessage.Show(UserInfoActivity.this, "修改失败");
							}
						});
					}
				}).show();
				break;
			case R.id.layout_list04: // 修改密码
				// Opens the password screen without waiting for a result.
				startActivity(new Intent(UserInfoActivity.this, ChangePasswordActivity.class));
				break;
			default:
				break;
			}
		}
	};

	/**
	 * As in UserDetailActivity: the picture is decoded, saved as a new JPEG and that copy is
	 * uploaded; a picture that cannot be decoded or saved is dropped silently.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled pickers and other request codes are ignored.
		if (resultCode != RESULT_OK || (requestCode != 3021 && requestCode != 3022))
			return;
		// The camera case already has its file; only the gallery case needs the lookup below.
		String filepath = Constants.PHOTO_PICKED_PATH;
		if (requestCode == 3021) {
			String[] columns = {MediaStore.Images.Media.DATA};
			Cursor c = getContentResolver().query(data.getData(), columns, null, null, null);
			// Stays null when the cursor is null or empty or lacks the DATA column. getBitmap then
			// returns null, so the upload is skipped.
			filepath = null;
			if (c != null) {
				if (c.moveToFirst() && c.getColumnIndex(columns[0]) >= 0)
					filepath = c.getString(c.getColumnIndex(columns[0]));
				c.close();
			}
		}
		// Uses a new timestamped name in the image cache, so the source picture is never
		// overwritten.
		String path = UriConfig.getImageSavePath() + System.currentTimeMillis() + ".jpg";
		// The budget in bytes is Utils.dipTopx(this, 256) * 1024. If that returns 768, the budget
		// is 786,432, and a 4000x3000 photo decodes at 500x375.
		Bitmap bm = ImageUtils.getBitmap(filepath, Utils.dipTopx(this, 256) * 1024);
		if (bm == null || !ImageUtils.saveBitmap(bm, path))
			return;
		PostUtil.uploadPhoto("avatar", path, new PostUtil.PostListenr() {
			@Override
			public void success(Object obj) {
				if (isFinishing())
					return;
				waittingDialog.dismiss();
				CMessage.Show(UserInfoActivity.this, "上传成功");
				// The server's file_path becomes the avatar URL that InitView loads and caches.
				App.getInstance().userBean.avatar_path = ((BllUserUploadPhoto) obj).file_path;
				InitView();
			}

			@Override
			public void start() {
				waittingDialog.setMessage("正在上传");
				waittingDialog.show();
			}

			@Override
			public void fail(Object... obj) {
				waittingDialog.dismiss();
				CMessage.Show(UserInfoActivity.this, "上传失败");
			}
		});
	}
}
