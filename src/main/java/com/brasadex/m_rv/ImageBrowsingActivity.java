/*
 * Shows a swipeable full-screen gallery of images whose addresses come in the launching intent.
 * InitView reads "index" and "data", closes the screen when the intent or the list is missing, and
 * otherwise builds an ImageAdapter over the list and opens at the given index. The adapter creates
 * one BrowserImageView per page and loads it asynchronously, caching the file at a path from
 * UriConfig. A click on the pager closes the gallery.
 */
package com.brasadex.m_rv;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.android.util.AsyncLoadImage;
import com.android.util.CMessage;
import com.android.util.Utils;
import com.brasadex.m_rv.app.UriConfig;
import com.brasadex.m_rv.view.BrowserImageView;
import com.brasadex.m_rv.view.BrowserViewPager;

import java.util.ArrayList;

public class ImageBrowsingActivity extends BaseActivity
{
	protected BrowserViewPager	viewPager;
	protected ImageAdapter		imageAdapter;
	protected int				currentItem;					// 当前显示的图片索引
	/**
	 * Image addresses from the intent extra "data"; the adapter reads this same list.
	 */
	protected ArrayList< String > paths;
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_browsing);
		InitView();
	}

	private void InitView()
	{
		final Intent intent = getIntent();
		// With no intent the screen closes at once.
		if (intent == null)
		{
			finish();
		} else
		{
			currentItem = intent.getIntExtra("index", 0);
			paths = intent.getStringArrayListExtra("data");
			// A null or empty list shows an error message and closes.
			if (Utils.isEmpty(paths))
			{
				CMessage.Show(ImageBrowsingActivity.this, "数据错误...");
				finish();
			} else
			{
				viewPager = (BrowserViewPager) findViewById(R.id.gallery);
				imageAdapter = new ImageAdapter(ImageBrowsingActivity.this, paths);
				viewPager.setAdapter(imageAdapter);
				// Opens at the "index" extra, which defaults to 0.
				viewPager.setCurrentItem(currentItem);
				viewPager.setOnClickListener(new View.OnClickListener()
				{
					@ Override
					public void onClick(View v)
					{
						finish();
					}
				});
			}
		}
	}

	public class ImageAdapter extends PagerAdapter
	{
		private ArrayList< String >	fileBasesList;
		private Context	mContext;

		public ImageAdapter(Context context, ArrayList< String > fileBasesList)
		{
			mContext = context;
			this.fileBasesList = fileBasesList;
		}

		@ Override
		public int getCount()
		{
			// A null list counts as zero pages.
			return fileBasesList == null ? 0 : fileBasesList.size();
		}

		@ Override
		public boolean isViewFromObject(View view, Object object)
		{
			return view == object;
		}

		@ Override
		public Object instantiateItem(View collection, int position)
		{
			// Each page gets a new view whose id is its position. The view is added to the pager,
			// and its image is loaded from the outer paths field, which is the same list passed to
			// the constructor.
			BrowserImageView layout = new BrowserImageView(mContext);
			layout.setId(position);
			((ViewPager) collection).addView(layout);
			// 显示的pic地址
			String loadUrl = paths.get(position);
			// 图片的本地保存路径
			String savePath = UriConfig.getImageSavePath(paths.get(position));
			AsyncLoadImage.getInstance(ImageBrowsingActivity.this).loadImage(layout, loadUrl, savePath, Utils.getWidthPixels(ImageBrowsingActivity.this) * 1024 * 2, false);
			return layout;
		}

		@ Override
		public void destroyItem(View collection, int position, Object view)
		{
			((ViewPager) collection).removeView((View) view);
		}

		@ Override
		public void startUpdate(View container){}

		@ Override
		public void finishUpdate(View container){}

		@ Override
		public void restoreState(Parcelable state, ClassLoader loader){}

		@ Override
		public Parcelable saveState(){return null;}
		
		@Override
		public int getItemPosition(Object object)
		{
			// POSITION_NONE makes the pager rebuild pages whenever the adapter is notified.
			return POSITION_NONE;
		}
	}
}
