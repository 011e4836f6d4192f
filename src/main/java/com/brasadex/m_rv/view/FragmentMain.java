/*
 * Builds the app's home screen. It shows an ad carousel that advances on its own, with dot
 * indicators below it, a grid of entry buttons that open other screens, and a toolbar that grows
 * more opaque as the page scrolls. The ad list is static, so every instance shares it.
 * onCreateView fetches the list only while it is empty; on success it replaces the list, refreshes
 * the pager adapter and rebuilds the dots. A Handler task starts moving the pager 3 s after the
 * view is created and stops in onDestroyView.
 */
package com.brasadex.m_rv.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.util.AsyncLoadImage;
import com.android.util.PostUtil;
import com.android.util.Utils;
import com.dtr.zxing.activity.CaptureActivity;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.brasadex.bean.HomeAdBean;
import com.brasadex.m_rv.AbroadActivity;
import com.brasadex.m_rv.CampActivitiesActivity;
import com.brasadex.m_rv.CampActivity;
import com.brasadex.m_rv.CampActivityDetailsActivity;
import com.brasadex.m_rv.CampDetailActivity;
import com.brasadex.m_rv.CavaranCreateConvertActivity;
import com.brasadex.m_rv.CavaranCreateServiceActivity;
import com.brasadex.m_rv.FoodActivity;
import com.brasadex.m_rv.MPlaymateActivity;
import com.brasadex.m_rv.MPlaymateDetailsActivity;
import com.brasadex.m_rv.R;
import com.brasadex.m_rv.RechargeActivity;
import com.brasadex.m_rv.RentDetailActivity;
import com.brasadex.m_rv.RentListActivity;
import com.brasadex.m_rv.ResellDetailActivity;
import com.brasadex.m_rv.ResellListActivity;
import com.brasadex.m_rv.SearchActivity;
import com.brasadex.m_rv.app.App;
import com.brasadex.m_rv.app.UriConfig;
import com.brasadex.xml.BllHomeAdList;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;

public class FragmentMain extends Fragment implements ObservableScrollViewCallbacks {

	/**
	 * Static, so it outlives this fragment and is shared by all its instances. A filled list stops
	 * onCreateView from requesting ads again. A successful response replaces the reference instead
	 * of adding to it.
	 */
	public static ArrayList<HomeAdBean> adBeans = new ArrayList<HomeAdBean>();

	public static FragmentMain newInstance() {
		return new FragmentMain();
	}

	/**
	 * One dot per ad, kept in the same order as adBeans, so dot i stands for ad i.
	 */
	ArrayList<ImageView> imgs = new ArrayList<ImageView>();
	LinearLayout layout_point;
	private ViewPager viewPager;

	private Handler mHandler = new Handler();
	private Runnable mTask = new Runnable() {
		@Override
		public void run() {
			// Counts from the current page and goes back to page 0 after page 2, so the timer only
			// ever visits the first three of the adapter's pages.
			int i = viewPager.getCurrentItem();
			i++;
			if (i > 2)
				i = 0;
			viewPager.setCurrentItem(i, true);
			// The task re-posts itself, so after the first run, 3 s after onCreateView, it moves
			// the pager every 5 s until onDestroyView.
			mHandler.postDelayed(mTask, 5000);
		}
	};

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// Posted before the layout is inflated. The 3 s delay lets onViewCreated assign viewPager
		// before the task first reads it.
		mHandler.postDelayed(mTask, 3000);
		if (adBeans.size() == 0) {
			PostUtil.homeAdList(new PostUtil.PostListenr() {
				@Override
				public void success(Object obj) {
					BllHomeAdList bll = (BllHomeAdList) obj;
					// The adapter and initPoint both read this field, so they pick up the new list
					// once it is assigned here.
					adBeans = bll.beans;
					// getItemPosition returns POSITION_NONE, so this drops and rebuilds every page
					// from the new list.
					pagerAdapter.notifyDataSetChanged();
					// Rebuilds the dots, because onViewCreated may have built them while the list
					// was still empty.
					initPoint();
				}

				@Override
				public void start() {
				}

				@Override
				public void fail(Object... obj) {
				}
			});
		}
		return inflater.inflate(R.layout.layout_main, container, false);
	};

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the self-posting chain. Without this, the task would keep moving a pager whose
		// view is gone.
		mHandler.removeCallbacks(mTask);
	}

	/**
	 * One listener serves every clickable view in the layout. It branches on the view id and, in
	 * most cases, starts an activity.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.img01:
				Intent intent = new Intent(getActivity(), CampActivity.class);
				getActivity().startActivity(intent);
				break;
			case R.id.img02:
				intent = new Intent(getActivity(), RechargeActivity.class);
				getActivity().startActivity(intent);
				break;
			case R.id.img03:
				intent = new Intent(getActivity(), RentListActivity.class);
				getActivity().startActivity(intent);
				break;
			case R.id.img04:
				intent = new Intent(getActivity(), FoodActivity.class);
				getActivity().startActivity(intent);
				break;
			case R.id.bt01:
				intent = new Intent(getActivity(), MPlaymateActivity.class);
				getActivity().startActivity(intent);
				break;
			case R.id.bt02:
				intent = new Intent(getActivity(), ResellListActivity.class);
				getActivity().startActivity(intent);
				break;
			case R.id.bt03:
				// Asks for confirmation first. Choosing the positive button sends ACTION_CALL with
				// a tel: URI, which places the call directly and needs the CALL_PHONE permission
				// on the platform.
				new MaterialDialog.Builder(getActivity()).title("客服电话").content("确定要拨打 " + UriConfig.Service_phone + " 吗？")
						.positiveText("确定").negativeText("取消").callback(new MaterialDialog.ButtonCallback() {
					@Override
					public void onPositive(MaterialDialog dialog) {
						super.onPositive(dialog);
						Intent intent = new Intent(Intent.ACTION_CALL,
								Uri.parse("tel:" + UriConfig.Service_phone));
						startActivity(intent);
					}
				}).show();
				break;
			case R.id.img05:
				intent = new Intent(getActivity(), AbroadActivity.class);
				getActivity().startActivity(intent);
				break;
			case R.id.img06:
				intent = new Intent(getActivity(), CampActivitiesActivity.class);
				getActivity().startActivity(intent);
				break;
			case R.id.img07:
				intent = new Intent(getActivity(), CavaranCreateServiceActivity.class);
				// The same activity opens for img07 and img08; only this "type" extra tells them
				// apart.
				intent.putExtra("type", "train");
				getActivity().startActivity(intent);
				break;
			case R.id.img08:
				intent = new Intent(getActivity(), CavaranCreateServiceActivity.class);
				intent.putExtra("type", "repair");
				getActivity().startActivity(intent);
				break;
			case R.id.img09:
				intent = new Intent(getActivity(), CavaranCreateConvertActivity.class);
				getActivity().startActivity(intent);
				break;
			case R.id.search_layout:
				intent = new Intent(getActivity(), SearchActivity.class);
				getActivity().startActivity(intent);
				break;
			case R.id.scanning:
				intent = new Intent(getActivity(), CaptureActivity.class);
				getActivity().startActivity(intent);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		view.findViewById(R.id.search_layout).setOnClickListener(onClickListener);
		view.findViewById(R.id.scanning).setOnClickListener(onClickListener);
		view.findViewById(R.id.bt01).setOnClickListener(onClickListener);
		view.findViewById(R.id.bt02).setOnClickListener(onClickListener);
		view.findViewById(R.id.bt03).setOnClickListener(onClickListener);
		view.findViewById(R.id.img01).setOnClickListener(onClickListener);
		view.findViewById(R.id.img02).setOnClickListener(onClickListener);
		view.findViewById(R.id.img03).setOnClickListener(onClickListener);
		view.findViewById(R.id.img04).setOnClickListener(onClickListener);
		view.findViewById(R.id.img05).setOnClickListener(onClickListener);
		view.findViewById(R.id.img06).setOnClickListener(onClickListener);
		view.findViewById(R.id.img07).setOnClickListener(onClickListener);
		view.findViewById(R.id.img08).setOnClickListener(onClickListener);
		view.findViewById(R.id.img09).setOnClickListener(onClickListener);

		// Assigned before the global-layout runnable below, which calls onScrollChanged and so
		// reads toolbar.
		toolbar = view.findViewById(R.id.toolbar);
		layout_point = (LinearLayout) view.findViewById(R.id.layout_point);
		// Builds dots from whatever the static list holds now. On the first launch it is empty, so
		// no dots appear until the request succeeds.
		initPoint();
		viewPager = (ViewPager) view.findViewById(R.id.pager_advertisement);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < imgs.size(); i++) {
					// Maps the pager's virtual position to an ad index. With 5 ads, position 7
					// gives 7 % 5 = 2, so dot 2 becomes active.
					if (position % adBeans.size() == i) {
						imgs.get(i).setImageResource(R.drawable.point_active);
					} else {
						imgs.get(i).setImageResource(R.drawable.point_dim);
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		final com.github.ksoichiro.android.observablescrollview.ObservableScrollView mScrollView =
				(com.github.ksoichiro.android.observablescrollview.ObservableScrollView) view.findViewById(R.id.scroll_layout);
		mScrollView.setScrollViewCallbacks(FragmentMain.this);
		// Runs once the layout is measured. It resets the scroll to the top and applies the alpha
		// for scrollY 0, so the toolbar starts fully transparent.
		ScrollUtils.addOnGlobalLayoutListener(mScrollView, new Runnable() {
			@Override
			public void run() {
				mScrollView.scrollTo(0, 0);
				FragmentMain.this.onScrollChanged(0, false, false);
			}
		});
	}

	/**
	 * Clears the old dots before adding new ones, so calling this again never doubles them. Each
	 * dot gets 3 dp margins on both sides, and only the first starts as active.
	 */
	private void initPoint() {
		layout_point.removeAllViews();
		imgs.clear();
		for (int i = 0; i < adBeans.size(); i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin = Utils.dipTopx(layout_point.getContext(), 3);
			params.rightMargin = Utils.dipTopx(layout_point.getContext(), 3);
			ImageView img = new ImageView(layout_point.getContext());
			img.setLayoutParams(params);
			layout_point.addView(img);
			imgs.add(img);
			if (i == 0) {
				imgs.get(i).setImageResource(R.drawable.point_active);
			} else {
				imgs.get(i).setImageResource(R.drawable.point_dim);
			}
		}
	}

	/**
	 * Gives a long strip of virtual pages that repeat the ads in order. Each page is an ImageView
	 * that opens the detail screen for its ad.
	 */
	PagerAdapter pagerAdapter = new PagerAdapter() {
		@Override
		public int getCount() {
			// With at least one ad there are 1024 pages, which instantiateItem folds back onto the
			// list. With 3 ads, page 4 shows ad 4 % 3 = 1. With no ads there are 0 pages, so the
			// modulo in instantiateItem never runs on an empty list.
			return adBeans.size() > 0 ? 1024 : 0;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			final HomeAdBean bean = adBeans.get(position % adBeans.size());
			ImageView img = new ImageView(getActivity());
			img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Loads the ad image into the view. It passes the photo URL, a save path that
			// UriConfig derives from the same URL, 512 dp in pixels times 1024, and false.
			AsyncLoadImage.getInstance(App.getInstance()).loadImage(img,
					bean.photo_path, UriConfig.getImageSavePath(bean.photo_path),
					Utils.dipTopx(App.getInstance(), 512) * 1024, false);
			container.addView(img);
			img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The ad's type decides which detail screen opens, and source_id is passed as
					// "data". Rent and mall both use RentDetailActivity and differ only in the
					// "type" extra. Any other type does nothing.
					if (bean.type.equals("resell")) {
						Intent intent = new Intent(getActivity(), ResellDetailActivity.class);
						intent.putExtra("data", bean.source_id);
						startActivity(intent);
					} else if (bean.type.equals("rent")) {
						Intent intent = new Intent(getActivity(), RentDetailActivity.class);
						intent.putExtra("type", "rent");
						intent.putExtra("data", bean.source_id);
						startActivity(intent);
					} else if (bean.type.equals("playmate")) {
						Intent intent = new Intent(getActivity(), MPlaymateDetailsActivity.class);
						intent.putExtra("data", bean.source_id);
						startActivity(intent);
					} else if (bean.type.equals("camp")) {
						Intent intent = new Intent(getActivity(), CampDetailActivity.class);
						intent.putExtra("data", bean.source_id);
						startActivity(intent);
					} else if (bean.type.equals("mall")) {
						Intent intent = new Intent(getActivity(), RentDetailActivity.class);
						intent.putExtra("type", "mall");
						intent.putExtra("data", bean.source_id);
						startActivity(intent);
					} else if (bean.type.equals("activity")) {
						Intent intent = new Intent(getActivity(), CampActivityDetailsActivity.class);
						intent.putExtra("data", bean.source_id);
						startActivity(intent);
					}
				}
			});
			return img;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {
		}

		// instantiateItem returns the page view itself as the key, so an identity check is enough.
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Parcelable saveState() {
			// Keeps no adapter state, and restoreState ignores what it is given.
			return null;
		}

		@Override
		public int getItemPosition(Object object) {
			// Marks every page as changed, which makes notifyDataSetChanged re-create the visible
			// pages from the current list.
			return POSITION_NONE;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}
	};

	/**
	 * 遮罩View
	 */
	private View toolbar;

	@Override
	public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
		// The alpha grows over the first 81 dp of scroll and is clamped to the range 0 to 1. At a
		// density of 2, 81 dp is 162 px, so scrollY 81 gives 0.5 and scrollY 300 gives 1.
		float alpha = ScrollUtils.getFloat((float) scrollY / Utils.dipTopx(getActivity(), 81), 0, 1);
		ViewHelper.setAlpha(toolbar, alpha);
	}

	@Override
	public void onDownMotionEvent() {

	}

	@Override
	public void onUpOrCancelMotionEvent(ScrollState scrollState) {

	}
}
