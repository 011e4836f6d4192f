package com.brasadex.m_rv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import com.android.util.PostUtil;
import com.brasadex.m_rv.app.UriConfig;
import com.brasadex.stub.StubServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Base of the job tests: the server replacement on the port of server_url, fresh state per test,
 * and waiting for PostUtil's background calls to reach the screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {

	@Before
	public void resetServer() {
		StubServer.start(URI.create(UriConfig.getHttpUrl()).getPort());
		StubServer.reset();
		PostUtil.validateTime = 0;
		toastsSeen = 0;
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Holds the app's background requests until release sends them on. */
	protected static List<Runnable> holdNetwork() {
		List<Runnable> held = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		return held;
	}

	protected static void release(List<Runnable> held) {
		ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		held.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
	}

	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500; i++) {
			idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out");
	}

	private static int toastsSeen;

	// waits for a toast shown since the last one waited for, so the same text twice is two toasts
	protected static void waitForToast(final String text) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.shownToastCount() > toastsSeen && text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
		toastsSeen = ShadowToast.shownToastCount();
	}

	// waits until the view shows this text
	protected static void waitForText(final Activity activity, final int id, final String value) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return value.equals(text(activity, id));
			}
		});
	}

	protected static Callable<Boolean> finishing(final Activity activity) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		};
	}

	// sets the open date picker to today + days and confirms it
	protected static void pickDate(int days) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, days);
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	protected static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		view.performClick();
		idle();
	}

	protected static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	// waits for the next screen the activity starts, checks its class and opens it
	protected static <T extends Activity> T follow(final Activity from, Class<T> type) throws Exception {
		final Intent[] started = new Intent[1];
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				started[0] = next(from);
				return started[0] != null;
			}
		});
		assertEquals(type.getName(), started[0].getComponent().getClassName());
		return open(type, started[0]);
	}

	// row of a list, laid out first
	protected static View row(RecyclerView list, int position) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4800);
		return list.findViewHolderForAdapterPosition(position).itemView;
	}

	protected static MaterialDialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		return (MaterialDialog) d;
	}

	// picks a row of the open list dialog
	protected static void choose(int which) {
		row(dialog().getRecyclerView(), which).performClick();
		idle();
	}

	// types into the open input dialog and confirms
	protected static void input(String text) {
		MaterialDialog d = dialog();
		d.getInputEditText().setText(text);
		d.getActionButton(DialogAction.POSITIVE).performClick();
		idle();
	}

	protected static void login(String phone, String password) throws Exception {
		Reply reply = new Reply();
		PostUtil.login(phone, password, reply);
		reply.get();
	}

	/** Waits for the answer of one of the app's own server calls. */
	protected static class Reply implements PostUtil.PostListenr {
		Object obj;
		boolean failed;

		public void start() {
		}

		public void success(Object obj) {
			this.obj = obj;
		}

		public void fail(Object... fails) {
			failed = true;
		}

		Object get() throws Exception {
			waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					return obj != null || failed;
				}
			});
			return obj;
		}
	}

	/** The device's media store: the gallery holds one picture, its file path in the DATA column. */
	public static class Gallery extends ContentProvider {
		static String path;

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			c.addRow(new Object[] { path });
			return c;
		}

		// the media scan of the camera's output file
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/8"));
			return out;
		}

		public String getType(Uri uri) {
			return "image/png";
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
