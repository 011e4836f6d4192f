/*
 * Lists the entries returned by PostUtil.playmateMyList with empty arguments, with pull-to-refresh
 * and deletion on long press. InitData fetches the list and replaces adapter.list on success, and
 * both success and fail stop the refresh spinner. A pull also schedules pingRunnable, which stops
 * the spinner after 6 seconds even if neither callback runs. Tapping an item opens
 * MPlaymateDetailsActivity with the entry id. A long press shows a one-item menu whose choice
 * calls PostUtil.playmateDelete and, on success, reloads through InitData.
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
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.util.CMessage;
import com.android.util.PostUtil;
import com.android.util.Utils;
import com.brasadex.bean.PlaymateMyListBean;
import com.brasadex.xml.BllPlaymateMyList;

import java.util.ArrayList;
import java.util.List;

public class MyPostActivity extends BaseActivity {
	RecyclerView recyclerview;
	RentListAdapter adapter;
	TextView title;
	private SwipeRefreshLayout swipeRefreshLayout;
	/**
	 * Handler on the main thread, used only to time out the refresh spinner.
	 */
	private Handler mHandler=new Handler();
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
		swipeRefreshLayout=(SwipeRefreshLayout)findViewById(R.id.swipe_refresh_widget);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				InitData();
				// Removing before posting keeps a single pending timeout, so repeated pulls
				// restart the 6 * 1000 ms window instead of stacking timeouts.
				mHandler.removeCallbacks(pingRunnable);
				mHandler.postDelayed(pingRunnable, 6* 1000);
			}
		});
		title = (TextView) findViewById(R.id.title);
		title.setText("我的帖子");
		findViewById(R.id.back).setOnClickListener(onClickListener);
		recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
		recyclerview.setHasFixedSize(true);
		RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
		recyclerview.setLayoutManager(layoutManager);
		adapter = new RentListAdapter(new ArrayList<PlaymateMyListBean>());
		adapter.setOnRecyclerViewListener(new OnRecyclerViewListener() {
			@Override
			public void onItemClick(int position) {
				PlaymateMyListBean bean = adapter.list.get(position);
				Intent intent = new Intent(MyPostActivity.this, MPlaymateDetailsActivity.class);
				// The detail screen receives the entry id under the key "data".
				intent.putExtra("data", bean.id);
				startActivity(intent);
			}

			@Override
			public boolean onItemLongClick(final int position) {
				// The post is taken at long-click time, so a list refreshed while the menu is open
				// does not change which post is deleted.
				final PlaymateMyListBean bean = adapter.list.get(position);
				// The menu has one entry, so any selection (which is always 0) starts the delete.
				new MaterialDialog.Builder(MyPostActivity.this).items(new String[]{"删除"}).itemsCallback(new MaterialDialog.ListCallback() {
					@Override
					public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
						// start() shows the waiting dialog, and success or fail dismiss it.
						PostUtil.playmateDelete(bean.id, new PostUtil.PostListenr() {
							@Override
							public void success(Object obj) {
								if(isFinishing())
									return;
								CMessage.Show(MyPostActivity.this, "提交成功");
								waittingDialog.dismiss();
								// Reloads so the deleted entry leaves the list.
								InitData();
							}
							
							@Override
							public void start() {
								waittingDialog.setMessage("正在提交");
								waittingDialog.show();
							}
							
							@Override
							public void fail(Object... obj) {
								waittingDialog.dismiss();
								CMessage.Show(MyPostActivity.this, "提交失败");
							}
						});
					}
				}).show();
				// Returning true consumes the long press so it is not also handled as a click.
				return true;
			}
		});
		recyclerview.setAdapter(adapter);
		InitData();
	}
	
	protected void InitData() {
		// The same request, with empty arguments, that MyMateActivity uses for its first tab.
		PostUtil.playmateMyList("", "", new PostUtil.PostListenr() {
			
			@Override
			public void success(Object obj) {
				if(isFinishing())
					return;
				// Stopping the spinner here, as well as by the timeout, ends it as soon as data
				// arrives.
				swipeRefreshLayout.setRefreshing(false);
				BllPlaymateMyList bll=(BllPlaymateMyList)obj;
				// Replaces the list by reference. notifyDataSetChanged then redraws every row.
				adapter.list=bll.beans;
				adapter.notifyDataSetChanged();
			}
			
			@Override
			public void start() {
			}
			
			@Override
			public void fail(Object... obj) {
				// A failure also stops the spinner and leaves the previous list on screen.
				swipeRefreshLayout.setRefreshing(false);
			}
		});
	}
	
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			default:break;
			}
		}
	};
	
	interface OnRecyclerViewListener {
		void onItemClick(int position);

		boolean onItemLongClick(int position);
	}

	class RentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		private List<PlaymateMyListBean> list;

		private OnRecyclerViewListener onRecyclerViewListener;

		public void setOnRecyclerViewListener(OnRecyclerViewListener onRecyclerViewListener) {
			this.onRecyclerViewListener = onRecyclerViewListener;
		}

		public RentListAdapter(List<PlaymateMyListBean> list) {
			this.list = list;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// item_my_post rows show a title and a creation time.
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_post, null);
			return new PersonViewHolder(view);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			PersonViewHolder viewHolder = (PersonViewHolder) holder;
			// Cached for the click handlers, which pass it back to the activity's listener.
			viewHolder.position = position;
			PlaymateMyListBean bean=list.get(position);
			viewHolder.text_01.setText(bean.title);
			// Creation time formatted as year, month and day in Chinese units followed by 24-hour
			// time.
			viewHolder.text_02.setText(Utils.timeToString(bean.created_at, "yyyy年MM月dd日 HH:mm", false));
		}

		@Override
		public int getItemCount() {
			return list.size();
		}

		class PersonViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
			public int position;
			public TextView text_01,text_02;

			public PersonViewHolder(View itemView) {
				super(itemView);
				text_01 = (TextView) itemView.findViewById(R.id.text_01);
				text_02=(TextView) itemView.findViewById(R.id.text_02);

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
				return onRecyclerViewListener != null ? onRecyclerViewListener.onItemLongClick(position) : false;
			}
		}
	}
}
