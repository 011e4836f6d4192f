package com.brasadex.m_rv.view;

import android.content.Context;
import android.widget.ImageView;

/**
 * One page of the photo viewer: a plain ImageView showing the whole picture (no zoom).
 */
public class BrowserImageView extends ImageView {

	public BrowserImageView(Context context) {
		super(context);
		setScaleType(ScaleType.FIT_CENTER);
	}
}
