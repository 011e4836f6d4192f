/*
 * Shows overseas self-drive activities for one city in a two-column grid, with pull-to-refresh and
 * a city picker. Each load calls PostUtil.activityList with type "abroad" and the city id looked
 * up through App, and the beans in the result replace the adapter's list outright. The city comes
 * either from the location stored on App, which the first network location fix sets, or from the
 * city picker's result. Tapping a cell opens CampActivityDetailsActivity with that activity's id.
 * The adapter reports taps through OnRecyclerViewListener, using the position it stored on each
 * holder when binding.
 */
package com.brasadex.m_rv;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.lbs.util.BaiduLoationUtil;
import com.android.util.AsyncLoadImage;
import com.android.util.PostUtil;
import com.android.util.Utils;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.brasadex.bean.ActivityBean;
import com.brasadex.m_rv.app.App;
import com.brasadex.m_rv.app.UriConfig;
import com.brasadex.xml.BllActivityList;

import java.util.ArrayList;
import java.util.List;

/** 海外自驾 */
public class AbroadActivity extends BaseActivity {
	RecyclerView recyclerview;
	AbroadAdapter adapter;

	private SwipeRefreshLayout swipeRefreshLayout;

	private Handler mHandler = new Handler();

	/**
	 * Stops the refresh spinner. It is posted six seconds after a pull, so the spinner ends even
	 * if no reply arrives or no request was sent because no location is stored.
	 */
	private Runnable pingRunnable = new Runnable() {
		public void run() {
			swipeRefreshLayout.setRefreshing(false);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_abroad);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				InitData();
				// Clearing any pending stop first means each pull restarts the six-second timeout
				// instead of queuing several.
				mHandler.removeCallbacks(pingRunnable);
				mHandler.postDelayed(pingRunnable, 6 * 1000);
			}
		});

		findViewById(R.id.back).setOnClickListener(onClickListener);
		findViewById(R.id.action).setOnClickListener(onClickListener);

		recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
		recyclerview.setHasFixedSize(true);
		recyclerview.setLayoutManager(new GridLayoutManager(this, 2));// 布局显示

		// Starts with an empty list, so the grid shows nothing until the first load.
		adapter = new AbroadAdapter(new ArrayList<ActivityBean>());
		adapter.setOnRecyclerViewListener(new OnRecyclerViewListener() {

			@Override
			public boolean onItemLongClick(int position) {
				return false;
			}

			@Override
			public void onItemClick(int position) {
				// The position is the one stored when the holder was bound, and it indexes the
				// adapter's current list.
				ActivityBean activityBean = adapter.list.get(position);
				Intent intent = new Intent(AbroadActivity.this, CampActivityDetailsActivity.class);
				intent.putExtra("data", activityBean.id);
				intent.putExtra("type", "abroad");
				startActivity(intent);

			}
		});
		recyclerview.setAdapter(adapter);
		// Only network fixes are accepted. The first accepted fix triggers a load; later fixes
		// replace the stored location without reloading.
		BaiduLoationUtil.statrtLocation(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
					if (App.getInstance().bDLocation == null) {
						App.getInstance().bDLocation = location;
						InitData();
					} else {
						App.getInstance().bDLocation = location;
					}
				}
			}
		});
		// Loads at once if App already holds a location from earlier; otherwise this call does
		// nothing, and the location callback starts the load.
		InitData();
	}

	/**
	 * Shows the stored location's city name and requests its list. Does nothing if the activity is
	 * finishing or no location is stored yet. It is called from onCreate, from pull-to-refresh and
	 * from the first network fix, so several requests can be in flight at once, and whichever
	 * succeeds last sets the list.
	 */
	protected void InitData() {
		if (!isFinishing()) {
			TextView text_location = (TextView) findViewById(R.id.text_location);
			if (App.getInstance().bDLocation != null) {
				text_location.setText(App.getInstance().bDLocation.getCity());
				PostUtil.activityList("abroad", App.getInstance().getIdByCity(App.getInstance().bDLocation.getCity()),
						new PostUtil.PostListenr() {
							@Override
							public void start() {
							}

							@Override
							public void success(Object obj) {
								// A reply can arrive after the activity has begun finishing, so
								// the views are touched only while it is still active.
								if (!isFinishing()) {
									swipeRefreshLayout.setRefreshing(false);
									BllActivityList bll = (BllActivityList) obj;
									// Swaps in the reply's list reference rather than copying into
									// the existing one.
									adapter.list = bll.beans;
									adapter.notifyDataSetChanged();
								}
							}

							@Override
							public void fail(Object... obj) {
								// A failed load keeps the current list; only the spinner stops.
								swipeRefreshLayout.setRefreshing(false);
							}
						});
			}

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 101 is the request code used when the action button opens the city picker, which returns
		// the chosen city name in the "data" extra.
		if (resultCode == RESULT_OK && requestCode == 101) {
			String city = data.getStringExtra("data");
			TextView text_location = (TextView) findViewById(R.id.text_location);
			text_location.setText(city);
			// Loads for the chosen city without changing the stored location, so a later
			// pull-to-refresh goes back to the located city and its label.
			PostUtil.activityList("abroad", App.getInstance().getIdByCity(city), new PostUtil.PostListenr() {
				@Override
				public void start() {
				}

				@Override
				public void success(Object obj) {
					BllActivityList bll = (BllActivityList) obj;
					adapter.list = bll.beans;
					adapter.notifyDataSetChanged();
				}

				@Override
				public void fail(Object... obj) {

				}
			});
		}
	}

	/**
	 * The back button closes the screen, and the action button opens CityActivity for a result
	 * under request code 101.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.action: // 选择城市
				Intent intent = new Intent(AbroadActivity.this, CityActivity.class);
				startActivityForResult(intent, 101);
				break;
			}
		}
	};

	/**
	 * The outer activity reads and replaces this adapter's list field directly. Taps on a cell are
	 * passed to the listener set through setOnRecyclerViewListener, and nothing is passed on while
	 * that listener is null.
	 */
	class AbroadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		private OnRecyclerViewListener onRecyclerViewListener;
		private List<ActivityBean> list;

		public void setOnRecyclerViewListener(OnRecyclerViewListener onRecyclerViewListener) {
			this.onRecyclerViewListener = onRecyclerViewListener;
		}

		public AbroadAdapter(List<ActivityBean> list) {
			super();
			this.list = list;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
			// Because the layout is inflated with a null parent, the root layout parameters in the
			// item layout are not applied against the RecyclerView.
			View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_abroad_list, null);
			return new PersonViewHolder(view);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
			PersonViewHolder holder = (PersonViewHolder) viewHolder;
			// Holders are recycled, so the index is rewritten on every bind for the click handlers
			// to report later.
			holder.position = i;
			ActivityBean activity = list.get(i);
			holder.text_01.setText(activity.title);
			holder.text_02.setText(activity.adult_price);
			// Loads the list photo asynchronously into the cell and saves it under a path derived
			// from the photo path. The size argument is the pixel value Utils.dipTopx returns for
			// 256 dp, times 1024: for example, 512 pixels gives 524288.
			AsyncLoadImage.getInstance(AbroadActivity.this.getApplication()).loadImage(holder.img01, activity.list_photo_path,
					UriConfig.getImageSavePath(activity.list_photo_path), Utils.dipTopx(AbroadActivity.this.getApplicationContext(), 256) * 1024,
					false);
		}

		@Override
		public int getItemCount() {
			return list.size();
		}

		class PersonViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
			public ImageView img01;
			public TextView text_01;
			public TextView text_02;
			public int position;

			public PersonViewHolder(View itemView) {
				super(itemView);
				img01 = (ImageView) itemView.findViewById(R.id.img01);
				text_01 = (TextView) itemView.findViewById(R.id.text_01);
				text_02 = (TextView) itemView.findViewById(R.id.text_02);
				// Both listeners sit on the view with id item inside the cell, not on the cell
				// root.
				itemView.findViewById(R.id.item).setOnClickListener(this);
				itemView.findViewById(R.id.item).setOnLongClickListener(this);
			}

			@Override
			public void onClick(View v) {
				if (onRecyclerViewListener != null) {
					onRecyclerViewListener.onItemClick(position);
				}
			}

			@Override
			public boolean onLongClick(View v) {
				// Returns false when no listener is set, so the long press is not consumed.
				return onRecyclerViewListener != null ? onRecyclerViewListener.onItemLongClick(position) : false;
			}
		}
	}

	/**
	 * Callback for cell taps and long presses, given the position recorded on the holder at bind
	 * time.
	 */
	interface OnRecyclerViewListener {

		void onItemClick(int position);

		boolean onItemLongClick(int position);
	}
}
