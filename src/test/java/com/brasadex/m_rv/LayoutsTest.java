/*
 * Inflates every file in src/main/res/layout inside an AppTheme-themed activity, finding each
 * layout's id by reflection on R.layout.
 */
package com.brasadex.m_rv;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

	// every layout of the app inflates under the app's theme: its view classes, drawables and colours exist
	@Test
	public void everyLayoutInflates() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		activity.setTheme(R.style.AppTheme);
		LayoutInflater inflater = LayoutInflater.from(activity);
		// The path is relative to the working directory; from elsewhere listFiles returns null and
		// the loop throws.
		for (File file : new File("src/main/res/layout").listFiles()) {
			String name = file.getName().replace(".xml", "");
			try {
				// Inflation failures are rethrown with the layout's name; a file with no R.layout
				// field fails with NoSuchFieldException.
				assertNotNull(inflater.inflate(R.layout.class.getField(name).getInt(null), new FrameLayout(activity), true));
			} catch (RuntimeException e) {
				throw new AssertionError("layout " + name, e);
			}
		}
	}
}
