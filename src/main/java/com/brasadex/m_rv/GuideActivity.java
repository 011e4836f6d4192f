/*
 * Runs a four-page swipe guide with a row of indicator dots. onCreate builds the dots first, then
 * attaches an adapter that inflates each page with its picture and caption. A page-change listener
 * keeps the dots in step with the current page and hides them on the last page. Only the last page
 * shows a button, which records the guide and moves on to WelcomeActivity. The dot count, the
 * adapter's getCount and the page switches all assume four pages, so changing one means changing
 * all.
 */
package com.brasadex.m_rv;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.util.PersistenceDataUtil;
import com.android.util.Utils;

import java.util.ArrayList;

public class GuideActivity extends BaseActivity
{
	@ Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);

		final ArrayList< ImageView > imgs = new ArrayList< ImageView >();
		final LinearLayout layout_point = (LinearLayout) findViewById(R.id.layout_point);
		layout_point.removeAllViews();
		// Four dots with 3dp side margins; the first starts highlighted to match page 0.
		for (int i = 0; i < 4; i++)
		{
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.leftMargin = Utils.dipTopx(this, 3);
			params.rightMargin = Utils.dipTopx(this, 3);
			ImageView img = new ImageView(this);
			img.setLayoutParams(params);
			layout_point.addView(img);
			imgs.add(img);
			if (i == 0)
				imgs.get(i).setImageResource(R.drawable.guidepage_point_active);
			else
				imgs.get(i).setImageResource(R.drawable.guidepage_point_dim);
		}
		final ViewPager viewPager = (ViewPager) findViewById(R.id.pager_advertisement);
		viewPager.setAdapter(new PagerAdapter()
		{
			@ Override
			public int getItemPosition(Object object)
			{
				// POSITION_NONE makes ViewPager treat every page as changed when notified, so
				// pages are rebuilt rather than kept.
				return POSITION_NONE;
			}

			@ Override
			public boolean isViewFromObject(View view, Object object)
			{
				return view == object;
			}

			@ Override
			public int getCount()
			{
				return 4;
			}

			@ Override
			public Object instantiateItem(ViewGroup collection, int position)
			{
				// Each page inflates item_guide and sets its two images by position.
				View view = LayoutInflater.from(getApplication()).inflate(R.layout.item_guide, null);
				ImageView img01 = (ImageView) view.findViewById(R.id.img01);
				ImageView img02 = (ImageView) view.findViewById(R.id.img02);

				final View bt = view.findViewById(R.id.bt);

				switch (position)
				{
				case 0:
					img01.setImageResource(R.drawable.guidepage_pic_01);
					img02.setImageResource(R.drawable.guidepage_text_01);
					break;
				case 1:
					img01.setImageResource(R.drawable.guidepage_pic_02);
					img02.setImageResource(R.drawable.guidepage_text_02);
					break;
				case 2:
					img01.setImageResource(R.drawable.guidepage_pic_03);
					img02.setImageResource(R.drawable.guidepage_text_03);
					break;
				case 3:
					img01.setImageResource(R.drawable.guidepage_pic_04);
					img02.setImageResource(R.drawable.guidepage_text_04);
					bt.setVisibility(View.VISIBLE);
					bt.setOnClickListener(new View.OnClickListener()
					{
						@ Override
						public void onClick(View v)
						{
							// Ending the guide calls PersistenceDataUtil.showGuide, opens
							// WelcomeActivity and finishes, so Back does not return here.
							PersistenceDataUtil.showGuide(getApplication());

							Intent it = new Intent(GuideActivity.this, WelcomeActivity.class);
							startActivity(it);
							GuideActivity.this.finish();
						}
					});
					break;
				default:
					break;
				}
				// The page view itself is the key returned, which isViewFromObject matches by
				// identity.
				collection.addView(view);

				return view;
			}

			@ Override
			public void destroyItem(View collection, int position, Object view)
			{
				((ViewPager) collection).removeView((View) view);
			}

			@ Override
			public void startUpdate(View container)
			{
			}

			@ Override
			public void finishUpdate(View container)
			{
			}

			@ Override
			public void restoreState(Parcelable state, ClassLoader loader)
			{
			}

			@ Override
			public Parcelable saveState()
			{
				return null;
			}
		});

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@ Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{
			}

			@ Override
			public void onPageSelected(int position)
			{
				// Hides the dots on the last page, where the button appears, and shows them on the
				// others.
				switch (position)
				{
				case 0:
					layout_point.setVisibility(View.VISIBLE);
					break;
				case 1:
					layout_point.setVisibility(View.VISIBLE);
					break;
				case 2:
					layout_point.setVisibility(View.VISIBLE);
					break;
				case 3:
					layout_point.setVisibility(View.INVISIBLE);
					break;

				default:
					break;
				}
				// Lights the dot at position % 4; for example, page 2 lights the third dot and
				// dims the rest.
				for (int i = 0; i < imgs.size(); i++)
				{
					if (position % 4 == i)
						imgs.get(i).setImageResource(R.drawable.guidepage_point_active);
					else
						imgs.get(i).setImageResource(R.drawable.guidepage_point_dim);
				}
			}

			@ Override
			public void onPageScrollStateChanged(int state)
			{
			}
		});
	}
}
