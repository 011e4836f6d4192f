/*
 * End-to-end Robolectric jobs for the account screens, run against the local server through the
 * open, follow, type, click and wait helpers of the base class. Each test walks a chain of
 * screens, checking toasts, texts and started intents. Server-side effects, such as a new password
 * or an uploaded picture, are checked by logging in again or reopening a profile. The seeded
 * account is 13800000000 with password 123456 and nickname 露营达人.
 */
package com.brasadex.m_rv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.afollestad.materialdialogs.DialogAction;
import com.android.util.AsyncLoadImage;
import com.android.util.PersistenceDataUtil;
import com.brasadex.m_rv.app.App;
import com.brasadex.m_rv.app.Constants;
import com.brasadex.m_rv.app.UriConfig;
import com.brasadex.xml.BllGetVerificationCode;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

/** Account jobs: register, log in, third-party login, passwords, log out, profile and album. */
public class AccountJobsTest extends JobTest {

	// a fresh start: no home page yet, and no image loads left running by an earlier test
	@Before
	public void freshStart() throws Exception {
		MainActivity.isActive = false;
		// The static field is looked up by its name, instance; setAccessible lets the test write
		// it whatever its visibility.
		Field loader = AsyncLoadImage.class.getDeclaredField("instance");
		loader.setAccessible(true);
		loader.set(null, null);
	}

	// the code the server sent by "SMS" for a phone
	private static String code(String phone) {
		// The parameter string starts with an ampersand, the same form calcSig takes; the code is
		// read from the request object after GetData returns.
		BllGetVerificationCode bll = new BllGetVerificationCode();
		bll.GetData(App.getInstance(), "&mobile_number=" + phone);
		return bll.verificationCode;
	}

	// taps a button and waits for the toast it leads to
	private static void tap(Activity activity, int id, String toast) throws Exception {
		click(activity, id);
		waitForToast(toast);
	}

	/**
	 * Logs in from a new login screen and expects the given toast, which may be success or a
	 * failure such as a wrong password.
	 */
	private static void login(String phone, String password, String toast) throws Exception {
		LoginActivity login = open(LoginActivity.class, null);
		type(login, R.id.ed01, phone);
		type(login, R.id.ed02, password);
		tap(login, R.id.text02, toast);
		// Takes the intent for a home page that a successful login starts; after a failed login
		// there is none.
		next(login); // the home page it starts, if any
	}

	// the home page with the "me" tab shown
	private static MainActivity me(String name) throws Exception {
		// bottom_bt04 switches to the me tab; the wait ends once the name row shows the expected
		// text, which is the register/login label when logged out.
		MainActivity main = open(MainActivity.class, null);
		click(main, R.id.bottom_bt04);
		waitForText(main, R.id.text_name, name);
		return main;
	}

	@Test
	public void register() throws Exception {
		RegisterActivity phone = open(RegisterActivity.class, null);
		assertEquals("注册新用户", text(phone, R.id.title));
		type(phone, R.id.ed, "137");
		tap(phone, R.id.text, "请输入正确的手机号码");
		type(phone, R.id.ed, "13700000000");
		tap(phone, R.id.text, "验证码已发送");
		RegisterSetPasswordActivity set = follow(phone, RegisterSetPasswordActivity.class);
		assertEquals("验证码已发送至手机 13700000000", text(set, R.id.text_hint));
		// During the countdown the resend label ends in a seconds suffix, and tapping it only asks
		// the user to retry later.
		assertTrue(text(set, R.id.text01).endsWith("s"));
		tap(set, R.id.text01, "一分钟后重试");
		type(set, R.id.ed01, "000000");
		type(set, R.id.ed02, "12");
		type(set, R.id.ed03, "小明");
		// With every field wrong, the password is checked first, so a two-character password is
		// refused before the nickname or the code is looked at.
		tap(set, R.id.text02, "请输入正确的密码");
		type(set, R.id.ed02, "abcdef");
		type(set, R.id.ed03, "");
		tap(set, R.id.text02, "请输入正确的昵称");
		type(set, R.id.ed03, "小明");
		// With a valid password and nickname but a wrong code, the server refuses the
		// registration.
		tap(set, R.id.text02, "错误的验证码");
		type(set, R.id.ed01, code("13700000000"));
		tap(set, R.id.text02, "注册成功");
		MainActivity main = follow(set, MainActivity.class);
		click(main, R.id.bottom_bt04);
		waitForText(main, R.id.text_name, "小明");

		// the seeded user's phone is taken (the screen opened as RegisterActivity opens it)
		Intent taken = new Intent().putExtra("mobile_number", "13800000000");
		set = open(RegisterSetPasswordActivity.class, taken);
		type(set, R.id.ed01, code("13800000000"));
		type(set, R.id.ed02, "abcdef");
		type(set, R.id.ed03, "小红");
		// Even with a valid code, the server refuses a phone that the seeded account already
		// holds.
		tap(set, R.id.text02, "手机号已经被注册");
	}

	// a closed code screen leaves no countdown running
	@Test
	public void codeScreensStopCountingWhenClosed() throws Exception {
		Intent phone = new Intent().putExtra("mobile_number", "13800000000");
		// Each screen is built and fully set up, left with the back button, then taken through
		// pause, stop and destroy.
		for (Class<? extends Activity> type : Arrays.asList(RegisterSetPasswordActivity.class, RetrieveSetPasswordActivity.class)) {
			ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, phone).setup();
			click(screen.get(), R.id.back);
			screen.pause().stop().destroy();
			// Two seconds of main-looper time let any posted tick run. A countdown still ticking
			// would have scheduled its next task, so a zero next-task time shows that none is
			// pending.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
		}
	}

	@Test
	public void logIn() throws Exception {
		MainActivity main = me("注册/登陆");
		click(main, R.id.layout_head);
		LoginActivity login = follow(main, LoginActivity.class);
		type(login, R.id.ed01, "13800000000");
		type(login, R.id.ed02, "12");
		// A two-character password is refused locally, 000000 is refused by the server, and the
		// seeded password succeeds.
		tap(login, R.id.text02, "请输入正确的密码");
		type(login, R.id.ed02, "000000");
		tap(login, R.id.text02, "账号或密码错误");
		type(login, R.id.ed02, "123456");
		tap(login, R.id.text02, "登录成功");
		assertTrue(login.isFinishing());
		waitForText(main, R.id.text_name, "露营达人");
		// The home page was already open, so the login screen only finishes and starts nothing
		// new.
		assertNull(next(login));

		LoginActivity again = open(LoginActivity.class, null);
		// A new login screen is prefilled with the last successful phone and password.
		assertEquals("13800000000", text(again, R.id.ed01));
		assertEquals("123456", text(again, R.id.ed02));
	}

	@Test
	public void thirdPartyLogin() throws Exception {
		LoginActivity login = open(LoginActivity.class, null);
		// An account from the first third-party button that is not yet bound leads to the
		// bind-phone form instead of logging in.
		click(login, R.id.img01);
		RegisterActivity bind = follow(login, RegisterActivity.class);
		assertEquals("绑定手机号", text(bind, R.id.title));
		type(bind, R.id.ed, "13600000000");
		tap(bind, R.id.text, "验证码已发送");
		RegisterSetPasswordActivity set = follow(bind, RegisterSetPasswordActivity.class);
		assertEquals("验证手机", text(set, R.id.title));
		// In bind mode the password and nickname block is hidden, so only the code is checked, and
		// an empty code is refused.
		assertEquals(View.GONE, set.findViewById(R.id.ed_layout2).getVisibility());
		tap(set, R.id.text02, "请输入正确的验证码");
		type(set, R.id.ed01, code("13600000000"));
		tap(set, R.id.text02, "注册成功");
		assertEquals(MainActivity.class.getName(), next(set).getComponent().getClassName());

		// the bound WeChat account now logs straight in
		login = open(LoginActivity.class, null);
		click(login, R.id.img01);
		waitForToast("登录成功");
		MainActivity main = follow(login, MainActivity.class);
		click(main, R.id.bottom_bt04);
		waitForText(main, R.id.text_name, "新用户");

		// Weibo's account is not bound yet
		login = open(LoginActivity.class, null);
		click(login, R.id.img02);
		bind = follow(login, RegisterActivity.class);
		// The bind form receives the unbound account's id as the openid extra.
		assertEquals("weibowb_uid_demo", bind.getIntent().getStringExtra("openid"));
	}

	@Test
	public void retrievePassword() throws Exception {
		LoginActivity login = open(LoginActivity.class, null);
		click(login, R.id.text01);
		RetrievePasswordActivity retrieve = follow(login, RetrievePasswordActivity.class);
		type(retrieve, R.id.ed, "13800000000");
		tap(retrieve, R.id.text, "验证码已发送");
		RetrieveSetPasswordActivity set = follow(retrieve, RetrieveSetPasswordActivity.class);
		assertEquals("验证码已发送至手机 13800000000", text(set, R.id.text_hint));
		type(set, R.id.ed02, "abcdef");
		tap(set, R.id.text02, "请输入正确的验证码");
		type(set, R.id.ed01, "000000");
		// A wrong code still reaches the server, which fails the reset.
		tap(set, R.id.text02, "重置密码失败");
		type(set, R.id.ed01, code("13800000000"));
		tap(set, R.id.text02, "重置密码成功");
		assertTrue(set.isFinishing());

		// The reset is checked on the server: the old password is now refused and the new one
		// accepted.
		login("13800000000", "123456", "账号或密码错误");
		login("13800000000", "abcdef", "登录成功");
	}

	@Test
	public void changePassword() throws Exception {
		login("13800000000", "123456", "登录成功");
		MainActivity main = me("露营达人");
		click(main, R.id.item_layout01);
		UserInfoActivity info = follow(main, UserInfoActivity.class);
		click(info, R.id.layout_list04);
		ChangePasswordActivity change = follow(info, ChangePasswordActivity.class);
		// ed01 takes the new password and ed02 the current one. A short new password is refused
		// first; then the server refuses a wrong current one.
		type(change, R.id.ed01, "ab");
		type(change, R.id.ed02, "123456");
		tap(change, R.id.action, "请输入正确的新密码");
		type(change, R.id.ed01, "abcdef");
		type(change, R.id.ed02, "000000");
		tap(change, R.id.action, "修改密码失败");
		type(change, R.id.ed02, "123456");
		tap(change, R.id.action, "修改密码成功");
		assertTrue(change.isFinishing());

		// Logging in again shows that the server stored the change.
		login("13800000000", "123456", "账号或密码错误");
		login("13800000000", "abcdef", "登录成功");
	}

	@Test
	public void logOut() throws Exception {
		PersistenceDataUtil.showGuide(App.getInstance()); // seen on an earlier start
		login("13800000000", "123456", "登录成功");
		MainActivity main = me("露营达人");
		click(main, R.id.exit_layout);
		// The negative button cancels, and the home page stays open.
		dialog().getActionButton(DialogAction.NEGATIVE).performClick();
		idle();
		assertFalse(main.isFinishing());
		click(main, R.id.exit_layout);
		// The positive button logs out: the home page finishes and the stored account number is
		// cleared.
		dialog().getActionButton(DialogAction.POSITIVE).performClick();
		idle();
		assertTrue(main.isFinishing());
		assertNull(PersistenceDataUtil.getAccountNumber(App.getInstance()));
		// Logging out restarts at the welcome screen, which opens a new home page showing the
		// logged-out label and no exit row.
		WelcomeActivity welcome = follow(main, WelcomeActivity.class);
		main = follow(welcome, MainActivity.class);
		click(main, R.id.bottom_bt04);
		assertEquals("注册/登陆", text(main, R.id.text_name));
		assertEquals(View.GONE, main.findViewById(R.id.exit_layout).getVisibility());
	}

	@Test
	public void editProfile() throws Exception {
		login("13800000000", "123456", "登录成功");
		MainActivity main = me("露营达人");
		click(main, R.id.item_layout01);
		UserInfoActivity info = follow(main, UserInfoActivity.class);
		assertEquals("露营达人", text(info, R.id.text_list02));
		assertEquals("13800000000", text(info, R.id.text_list03));
		click(info, R.id.layout_list02);
		// input answers the nickname dialog. An empty name is refused; a valid one is saved and
		// shown at once.
		input("");
		waitForToast("请输入正确的昵称");
		click(info, R.id.layout_list02);
		input("阿明");
		waitForToast("修改成功");
		assertEquals("阿明", text(info, R.id.text_list02));

		// a picture the gallery no longer serves is dropped; a photo from the camera becomes the avatar
		ActivityJobsTest.pickPathless(info, R.id.layout_list01);
		Robolectric.buildContentProvider(Gallery.class).create("media");
		click(info, R.id.layout_list01);
		choose(0);
		Intent camera = next(info);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera's output is simulated by copying a picture to the fixed photo path. The
		// result carries no data, so the screen must read the file at that path.
		Files.copy(Paths.get("stubs/server/files/avatar2.png"), Paths.get(Constants.PHOTO_PICKED_PATH),
				StandardCopyOption.REPLACE_EXISTING);
		shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
		waitForToast("上传成功");
		final String avatar = App.getInstance().userBean.avatar_path;
		// The avatar becomes a newly uploaded .jpg under /files/upload/ on localhost.
		assertTrue(avatar, avatar.matches("http://localhost:\\d+/files/upload/\\d+\\.jpg"));
		final ImageView head = (ImageView) info.findViewById(R.id.img_head);
		// Passes only once the header shows a decoded bitmap and the image has been cached,
		// non-empty, at the save path for that URL.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return head.getDrawable() instanceof BitmapDrawable && new File(UriConfig.getImageSavePath(avatar)).length() > 0;
			}
		});

		// the server holds both
		final UserDetailActivity detail = open(UserDetailActivity.class, new Intent().putExtra("data", "1"));
		// Reopening user 1's profile reads the name and avatar back from the server.
		waitForText(detail, R.id.text01, "阿明");
		assertEquals(avatar, detail.bean.avatar_path);
	}

	private static View tile(UserDetailActivity detail, int position) {
		return row((RecyclerView) detail.findViewById(R.id.recyclerview), position).findViewById(R.id.item);
	}

	private static int tiles(UserDetailActivity detail) {
		return ((RecyclerView) detail.findViewById(R.id.recyclerview)).getAdapter().getItemCount();
	}

	// a finger held on the view past the long-press time, then lifted
	private static void longPress(View view) {
		// The events go straight to the view, so 5,5 is in the view's own coordinates. One second
		// of looper time lasts past the long-press timeout.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
		idle();
	}

	@Test
	public void album() throws Exception {
		login("13800000000", "123456", "登录成功");
		MainActivity main = me("露营达人");
		final String avatar = App.getInstance().userBean.avatar_path;
		click(main, R.id.layout_head);
		final UserDetailActivity detail = follow(main, UserDetailActivity.class);
		waitForText(detail, R.id.text01, "露营达人");
		// The seeded user's two photos plus the trailing add tile.
		assertEquals(3, tiles(detail));

		// the trailing tile adds a picture from the gallery; a cancelled pick, or one the gallery no longer serves, adds nothing
		tile(detail, 2).performClick();
		idle();
		choose(1);
		Intent pick = next(detail);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// A cancelled result and a URI no provider serves both leave the count at three.
		shadowOf(detail).receiveResult(pick, Activity.RESULT_CANCELED, null);
		shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.example.photos/picture/1")));
		idle();
		assertEquals(3, tiles(detail));
		File picture = File.createTempFile("picked", ".png");
		Files.copy(Paths.get("stubs/server/files/album3.png"), picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
		// The test Gallery provider is pointed at a temporary copy of a picture and then
		// registered, so the media URI below resolves to a real file.
		Gallery.path = picture.getPath();
		Robolectric.buildContentProvider(Gallery.class).create("media");
		shadowOf(detail).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		waitForToast("上传成功");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return tiles(detail) == 4;
			}
		});
		// The new photo takes the third place, just before the add tile.
		assertTrue(detail.bean.albumBeans.get(2).path.contains("/files/upload/"));
		// the "me" tab keeps the user's avatar
		assertEquals(avatar, App.getInstance().userBean.avatar_path);

		// a long-press deletes a photo, without opening the viewer
		longPress(tile(detail, 0));
		// The long press opens no viewer; choose(0) picks delete from its menu.
		assertNull(next(detail));
		choose(0);
		waitForToast("提交成功");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return tiles(detail) == 3;
			}
		});
		assertTrue(detail.bean.albumBeans.get(0).path.endsWith("/files/album2.png"));

		// a tap opens the viewer at that photo; a tap on the viewer closes it
		tile(detail, 1).performClick();
		idle();
		ImageBrowsingActivity viewer = follow(detail, ImageBrowsingActivity.class);
		// The viewer gets only the two photo paths, not the add tile, and starts at the tapped
		// photo.
		assertEquals(2, viewer.getIntent().getStringArrayListExtra("data").size());
		assertEquals(1, viewer.viewPager.getCurrentItem());
		long t = SystemClock.uptimeMillis();
		// A down and an up 50 ms apart at one point make a single tap for BrowserViewPager's
		// detector, and its click finishes the viewer.
		viewer.viewPager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
		viewer.viewPager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
		idle();
		assertTrue(viewer.isFinishing());

		// another user's profile shows their photos, without the add tile
		UserDetailActivity other = open(UserDetailActivity.class, new Intent().putExtra("data", "2"));
		waitForText(other, R.id.text01, "房车小王");
		assertEquals(1, tiles(other));
	}
}
