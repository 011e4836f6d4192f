/*
 * Photo-viewer pager that turns a tap into a click. Every touch event goes to a GestureDetector
 * before normal paging, and a tap the detector does not treat as a scroll calls performClick,
 * which reaches the OnClickListener.
 */
package com.brasadex.m_rv.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * ViewPager of the photo viewer. A single tap (no swipe) fires its OnClickListener.
 */
public class BrowserViewPager extends ViewPager {

	private GestureDetector gestureDetector;

	public BrowserViewPager(Context context) {
		this(context, null);
	}

	public BrowserViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				performClick();
				return true;
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector's result is ignored and super's is returned, so swipes still page.
		gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
}
