/*
 * Callback receiving an ObservableScrollView with its new and previous x and y values.
 */
package com.brasadex.m_rv.view;

public interface ScrollViewListener {
	void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
}
