/*
 * Shows the user's favorites in a pull-to-refresh list and opens the matching detail screen when
 * an item is tapped. InitData requests the list through PostUtil.favoriteList on create and on
 * each pull. Success swaps the adapter's list and redraws it, and both success and failure stop
 * the refresh spinner. The adapter binds each entry's time and title together with the current
 * user's nickname and avatar. Its view holders forward taps, by bound position, to the
 * OnRecyclerViewListener set here.
 */
package com.brasadex.m_rv;

import android.content.Intent;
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

import com.android.util.AsyncLoadImage;
import com.android.util.PostUtil;
import com.android.util.Utils;
import com.brasadex.bean.FavoriteListBean;
import com.brasadex.m_rv.app.App;
import com.brasadex.m_rv.app.UriConfig;
import com.brasadex.xml.BllFavoriteList;

import java.util.ArrayList;
import java.util.List;

public class FavoriteListActivity extends BaseActivity {

	private SwipeRefreshLayout             swipeRefreshLayout;
	/**
	 * Main-thread handler, used only to post the spinner timeout.
	 */
	private Handler                        mHandler = new Handler();
	RecyclerView recyclerview;
	TextView title;
	RentListAdapter adapter;
	
	/**
	 * Fallback that hides the spinner; it is posted 6000 ms after each pull, replacing any earlier
	 * one.
	 */
	private Runnable pingRunnable = new Runnable() {
		@Override
		public void run() {
			swipeRefreshLayout.setRefreshing(false);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mplaymate);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				InitData();
				// stop the refresh indicator after a timeout in case the request never returns
				mHandler.removeCallbacks(pingRunnable);
				mHandler.postDelayed(pingRunnable, 6000);
			}
		});
		title = (TextView) findViewById(R.id.title);
		title.setText("我的喜好");
		findViewById(R.id.back).setOnClickListener(onClickListener);
		recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
		recyclerview.setHasFixedSize(true);
		RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
		recyclerview.setLayoutManager(layoutManager);
		// Starts with an empty list, so getItemCount returns 0 until the first response arrives.
		adapter = new RentListAdapter(new ArrayList<FavoriteListBean>());
		adapter.setOnRecyclerViewListener(new OnRecyclerViewListener() {

			@Override
			public boolean onItemLongClick(int position) {
				return false;
			}

			@Override
			public void onItemClick(int position) {
				// The position is the one stored at bind time, so it indexes the list the row was
				// bound from.
				FavoriteListBean bean = adapter.list.get(position);
				// The type string picks the target. "rent" and "mall" share RentDetailActivity and
				// differ only by the "type" extra, and any other value opens nothing.
				if(bean.type.equals("resell")){
					Intent intent = new Intent(FavoriteListActivity.this,ResellDetailActivity.class);
					intent.putExtra("data", bean.id);
					startActivity(intent);
				}else if(bean.type.equals("rent")){
					Intent intent = new Intent(FavoriteListActivity.this, RentDetailActivity.class);
           		intent.putExtra("type", "rent");
           		intent.putExtra("data", bean.id);
           		startActivity(intent);
				}else if(bean.type.equals("playmate")){
					Intent intent = new Intent(FavoriteListActivity.this, MPlaymateDetailsActivity.class);
					intent.putExtra("data", bean.id);
           		startActivity(intent);
				}else if(bean.type.equals("camp")){
					Intent intent = new Intent(FavoriteListActivity.this, CampDetailActivity.class);
					intent.putExtra("data", bean.id);
           		startActivity(intent);
				}else if(bean.type.equals("mall")){
					Intent intent = new Intent(FavoriteListActivity.this, RentDetailActivity.class);
           		intent.putExtra("type", "mall");
           		intent.putExtra("data", bean.id);
           		startActivity(intent);
				}else if(bean.type.equals("activity")){
					Intent intent = new Intent(FavoriteListActivity.this, CampActivityDetailsActivity.class);
           		intent.putExtra("data", bean.id);
           		startActivity(intent);
				}
			}
		});
		recyclerview.setAdapter(adapter);
		InitData();
	}
	
	protected void InitData() {
		PostUtil.favoriteList(new PostUtil.PostListenr() {
			@Override
			public void success(Object obj) {
				if (!isFinishing()) {
					swipeRefreshLayout.setRefreshing(false);
					BllFavoriteList favoriteList = (BllFavoriteList) obj;
					// The response's list replaces the adapter's list by reference instead of
					// being merged, so a refresh shows only the latest entries from the server.
					adapter.list = favoriteList.beans;
					adapter.notifyDataSetChanged();
				}
			}
			
			@Override
			public void start() {
				
			}
			
			@Override
			public void fail(Object... obj) {
				// Failure only hides the spinner; the list already shown stays.
				swipeRefreshLayout.setRefreshing(false);
			}
		});
		
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				FavoriteListActivity.this.finish();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Callback the view holders use to report taps; the long-click result decides whether the long
	 * press is consumed.
	 */
	interface OnRecyclerViewListener {
		void onItemClick(int position);

		boolean onItemLongClick(int position);
	}

	class RentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

		private List<FavoriteListBean> list;
		private OnRecyclerViewListener onRecyclerViewListener;

		public void setOnRecyclerViewListener(OnRecyclerViewListener onRecyclerViewListener) {
			this.onRecyclerViewListener = onRecyclerViewListener;
		}

		public RentListAdapter(List<FavoriteListBean> list) {
			this.list = list;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
			View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_favorite_list, null);
			return new PersonViewHolder(view);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
			PersonViewHolder personViewHolder = (PersonViewHolder) viewHolder;
			// Stored so the holder's click handlers can report which row was tapped.
			personViewHolder.position = i;
			FavoriteListBean f = list.get(i);
			// The name and avatar come from the logged-in user held by App, not from the entry, so
			// every row shows the same name and picture.
			personViewHolder.text_01.setText(App.getInstance().userBean.nickname);
			// created_at goes straight to Utils.timeToString with a year-month-day hour:minute
			// pattern.
			personViewHolder.text_02.setText(Utils.timeToString(f.created_at,"yyyy年MM月dd日 HH:mm",false));
			personViewHolder.text_03.setText(f.title);
			// The avatar is loaded asynchronously, saved at the path UriConfig gives for it, and
			// drawn rounded at 40 dp converted to pixels.
			AsyncLoadImage.getInstance(getApplication()).loadImageRounded(personViewHolder.img01,
					App.getInstance().userBean.avatar_path,
					UriConfig.getImageSavePath(App.getInstance().userBean.avatar_path), 
					Utils.dipTopx(getApplicationContext(),40));
		}

		@Override
		public int getItemCount() {
			return list.size();
		}

		class PersonViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
			public ImageView img01;
			public TextView text_01,text_02,text_03;
			public int position;

			public PersonViewHolder(View itemView) {
				super(itemView);
				text_01 = (TextView) itemView.findViewById(R.id.text_01);
				text_02 = (TextView) itemView.findViewById(R.id.text_02);
				text_03 = (TextView) itemView.findViewById(R.id.text_03);
				img01 = (ImageView) itemView.findViewById(R.id.img01);
				// Listeners are set on the child with id item, not on the row root, so only taps
				// on that child are reported.
				itemView.findViewById(R.id.item).setOnClickListener(this);
				itemView.findViewById(R.id.item).setOnLongClickListener(this);
			}

			@Override
			public void onClick(View v) {
				if (null != onRecyclerViewListener) {
					onRecyclerViewListener.onItemClick(position);
				}
			}

			@Override
			public boolean onLongClick(View v) {
				// With no listener set, long presses return false and are not consumed.
				return null != onRecyclerViewListener ? onRecyclerViewListener.onItemLongClick(position) : false;
			}
		}
	}
}
