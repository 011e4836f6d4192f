/*
 * Shows a list of rentals of one chosen type, with pull-to-refresh, a title dropdown that switches
 * among three types, and a tap that opens RentDetailActivity for the tapped item. InitData asks
 * PostUtil.rentList for the current type, and a successful reply replaces the adapter's list and
 * redraws it. The type field is shared by the dropdown, the request and the check on its reply.
 * The refresh spinner stops on success, on failure, or six seconds after the last pull, whichever
 * comes first. The first network location fix, when App has none stored yet, also triggers a
 * reload.
 */
package com.brasadex.m_rv;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.lbs.util.BaiduLoationUtil;
import com.android.util.AsyncLoadImage;
import com.android.util.PostUtil;
import com.android.util.Utils;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.brasadex.bean.RentBean;
import com.brasadex.m_rv.app.App;
import com.brasadex.m_rv.app.UriConfig;
import com.brasadex.xml.BllRentList;

import java.util.ArrayList;
import java.util.List;

public class RentListActivity extends BaseActivity {
	RentListAdapter adapter = null;
	RecyclerView recyclerview;
	TextView title;
	/**
	 * types holds the labels and typesID the ids, index for index, so a dialog choice picks both;
	 * the two arrays must keep the same length and order.
	 */
	String[] types = { "房车", "帐篷", "小木屋" };
	String[] typesID = { "cavaran", "tent", "cabin" };
	/**
	 * Starts with the first id, which matches the title text set in onCreate.
	 */
	String type = typesID[0];
	private SwipeRefreshLayout swipeRefreshLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mplaymate);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				InitData();
				// Any pending timeout is removed before a new one is posted, so repeated pulls
				// don't stack and the spinner stops at most 6000 ms after the last pull, even if
				// the request never answers.
				mHandler.removeCallbacks(pingRunnable);
				mHandler.postDelayed(pingRunnable, 1000 * 6);
			}
		});

		title = (TextView) findViewById(R.id.title);
		title.setText("房车");
		Drawable drawable = getResources().getDrawable(R.drawable.head_icon_04_down);
		// 这一步必须要做,否则不会显示.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		title.setCompoundDrawables(null, null, drawable, null);

		findViewById(R.id.back).setOnClickListener(onClickListener);
		findViewById(R.id.title).setOnClickListener(onClickListener);

		recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
		recyclerview.setHasFixedSize(true);
		RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
		recyclerview.setLayoutManager(layoutManager);
		adapter = new RentListAdapter(new ArrayList<RentBean>());
		adapter.setOnRecyclerViewListener(new OnRecyclerViewListener() {
			@Override
			public boolean onItemLongClick(int position) {
				return false;
			}

			@Override
			public void onItemClick(int position) {
				// position is the value stored when the row was bound, used as an index into
				// whatever list the adapter holds now.
				RentBean bean = adapter.list.get(position);
				Intent intent = new Intent(RentListActivity.this, RentDetailActivity.class);
				intent.putExtra("type", "rent");
				intent.putExtra("data", bean.id);
				startActivity(intent);

			}
		});
		recyclerview.setAdapter(adapter);

		BaiduLoationUtil.statrtLocation(new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation bDLocation) {
				// Only network-type fixes count: the first one when App has no location stores it
				// and reloads, and later ones just replace the stored location without reloading.
				if (bDLocation.getLocType() == BDLocation.TypeNetWorkLocation) {
					if (App.getInstance().bDLocation == null) {
						App.getInstance().bDLocation = bDLocation;
						InitData();
					} else {
						App.getInstance().bDLocation = bDLocation;// 更新位置信息
					}
				}
			}
		});
		// The first load runs at once, without waiting for a location fix.
		InitData();
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title:
				new MaterialDialog.Builder(RentListActivity.this).items(types).itemsCallback(new MaterialDialog.ListCallback() {

					@Override
					public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
						// which indexes both arrays, so the id and the shown label stay paired.
						type = typesID[which];
						title.setText(types[which]);
						InitData();
					}
				}).show();
				break;
			case R.id.back:
				finish();
				break;
			default:
				break;
			}
		}
	};

	protected void InitData() {
		// Captures the type at request time; for example, a request sent for "cavaran" whose reply
		// comes after the user picked "tent" fails the equality check below and is ignored.
		final String asked = type;
		PostUtil.rentList("", type, new PostUtil.PostListenr() {
			@Override
			public void success(Object obj) {
				// Results arriving after the activity starts finishing, or for a type no longer
				// chosen, are dropped; the fail path does not make this check.
				if (!isFinishing() && asked.equals(type)) {
					swipeRefreshLayout.setRefreshing(false);
					BllRentList bll = (BllRentList) obj;
					// The adapter now holds the reply's own list object instead of a copy of it.
					adapter.list = bll.beans;
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void start() {
			}

			@Override
			public void fail(Object... obj) {
				// Failure only stops the spinner, so the rows already shown stay in place.
				swipeRefreshLayout.setRefreshing(false);
			}
		});
	}

	interface OnRecyclerViewListener {
		void onItemClick(int position);

		boolean onItemLongClick(int position);
	}

	class RentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		private List<RentBean> list;

		public void setOnRecyclerViewListener(OnRecyclerViewListener onRecyclerViewListener) {
			this.onRecyclerViewListener = onRecyclerViewListener;
		}

		private OnRecyclerViewListener onRecyclerViewListener;

		public RentListAdapter(List<RentBean> list) {
			this.list = list;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, int i) {
			// Inflating with a null parent means the root layout parameters of item_rent_list are
			// not applied.
			View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_rent_list, null);
			return new PersonViewHolder(itemView);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
			PersonViewHolder holder = (PersonViewHolder) viewHolder;
			// The bind position is stored so clicks can report it, which relies on rows being
			// rebound after notifyDataSetChanged.
			holder.position = i;
			RentBean bean = list.get(i);
			holder.text_01.setText(bean.title);
			holder.text_02.setText(bean.price);
			// Both period ends are formatted as month and day to build the validity range.
			holder.text_03.setText("有效时间 " + Utils.timeToString(bean.start_period, "MM月dd日", false) + " - " + Utils.timeToString(bean.end_period, "MM月dd日", false));
			// Passes the photo path, a local save path from UriConfig, and 256 dp in pixels times
			// 1024 as the size argument.
			AsyncLoadImage.getInstance(getApplication()).loadImage(holder.img01, bean.list_photo_path, UriConfig.getImageSavePath(bean.list_photo_path), Utils.dipTopx(getApplicationContext(), 256.0F) * 1024, false);
		}

		@Override
		public int getItemCount() {
			return list.size();
		}

		class PersonViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
			public ImageView img01;
			public TextView text_01;
			public TextView text_02;
			public TextView text_03;
			public TextView text_04;
			public TextView text_05;
			public TextView text_06;
			public int position;

			public PersonViewHolder(View itemView) {
				super(itemView);
				img01 = (ImageView) itemView.findViewById(R.id.img01);
				text_01 = (TextView) itemView.findViewById(R.id.text_01);
				text_02 = (TextView) itemView.findViewById(R.id.text_02);
				text_03 = (TextView) itemView.findViewById(R.id.text_03);
				// Click and long-click listeners go on the R.id.item child view, not on the whole
				// item view.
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
				// With no listener, or with the activity's listener, this returns false, so the
				// long click is not consumed.
				return onRecyclerViewListener != null ? onRecyclerViewListener.onItemLongClick(position) : false;
			}
		}

	}

	/**
	 * Created when the activity is constructed, so pingRunnable runs on that thread's looper,
	 * where the spinner can be touched.
	 */
	private Handler mHandler = new Handler();
	private Runnable pingRunnable = new Runnable() {
		@Override
		public void run() {
			swipeRefreshLayout.setRefreshing(false);
		}
	};

}
