/*
 * Lists playmate posts of type "mate" and reloads them on pull-to-refresh, on the first accepted
 * location fix, and on return from a post's detail screen. InitData requests the list through
 * PostUtil.playmateList; on success it replaces the adapter's list and stops the refresh spinner.
 * pingRunnable also stops the spinner after six seconds if no reply has come. The adapter binds
 * each PlaymateBean into a PersonViewHolder, whose clicks report the bound position back through
 * OnRecyclerViewListener. The action button opens MPlaymateReleaseActivity with type "mate".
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

import com.android.lbs.util.BaiduLoationUtil;
import com.android.util.AsyncLoadImage;
import com.android.util.PostUtil;
import com.android.util.Utils;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.brasadex.bean.PlaymateBean;
import com.brasadex.m_rv.app.App;
import com.brasadex.m_rv.app.UriConfig;
import com.brasadex.xml.BllPlaymate;

import java.util.ArrayList;
import java.util.List;

public class MPlaymateActivity extends BaseActivity {
	RecyclerView recyclerview;
	MPlaymateAdapter adapter;
	private SwipeRefreshLayout swipeRefreshLayout;

	private Handler mHandler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mplaymate);


		//SwipeRefreshLayout 布局
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				InitData();//刷新数据
				mHandler.removeCallbacks(pingRunnable);
				// Removing the callback first keeps only one pending timeout when the user pulls
				// again. The spinner stops at whichever comes first, the list reply or the
				// six-second delay.
				mHandler.postDelayed(pingRunnable, 6000); //延时6s进行最大超时时间限定
			}
		});


		TextView title_text = (TextView)findViewById(R.id.title);
		title_text.setText("M玩伴");

		ImageView action_img = (ImageView)findViewById(R.id.action_img);
		action_img.setImageResource(R.drawable.head_icon_02);

		findViewById(R.id.back).setOnClickListener(onClickListener);
		findViewById(R.id.action).setOnClickListener(onClickListener);

		recyclerview = (RecyclerView)findViewById(R.id.recyclerview);
		recyclerview.setHasFixedSize(true);//提高性能
		RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
		recyclerview.setLayoutManager(layoutManager);
		adapter = new MPlaymateAdapter(new ArrayList<PlaymateBean>());
		adapter.setOnRecyclerViewListener(new OnRecyclerViewListener()
		{

			@Override
			public void onItemClick(int position)
			{
				// The position is the one stored at bind time; the detail screen receives only the
				// post id, under "data".
				PlaymateBean playmateBean = adapter.list.get(position);
				Intent intent = new Intent(MPlaymateActivity.this,MPlaymateDetailsActivity.class);
				intent.putExtra("data", playmateBean.id);
				startActivity(intent);

				isRenew = true;
			}
			@Override
			public boolean onItemLongClick(int position)
			{
				return false;
			}
		});

		recyclerview.setAdapter(adapter);

		BaiduLoationUtil.statrtLocation(new BDLocationListener()
		{
			@Override
			public void onReceiveLocation(BDLocation location)
			{
				// Only network-based fixes are accepted, and other fix types are ignored. The
				// first accepted fix is stored in App and triggers one extra load, while later
				// fixes only replace the stored location. Together with the load at the end of
				// onCreate, the list can be requested twice at startup.
				if(location.getLocType() != BDLocation.TypeNetWorkLocation)
				{
					return;
				}
				if(App.getInstance().bDLocation == null)
				{
					App.getInstance().bDLocation = location;
					//第一次定位后加载数据
					InitData();
				}
				else
				{
					App.getInstance().bDLocation = location;
				}
			}
		});

		InitData();
	}

	protected void InitData() {
		PostUtil.playmateList("", "mate", new PostUtil.PostListenr()
		{
			@Override
			public void success(Object obj)
			{

				//结束刷新并更新列表
				if(!isFinishing()){
					// The isFinishing check stops a late reply from touching a closed screen. The
					// list reference is replaced rather than merged, so each load drops the
					// previous items.
					swipeRefreshLayout.setRefreshing(false);
					BllPlaymate bll = (BllPlaymate)obj;
					adapter.list = bll.beans;
					adapter.notifyDataSetChanged();
				}

			}
			@Override
			public void start()
			{
			}
			// On failure the old items stay visible and only the spinner stops.
			@Override
			public void fail(Object... obj){
				//结束刷新
				swipeRefreshLayout.setRefreshing(false);

			}

		});
	}

	View.OnClickListener onClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.back:
					finish();
					break;
				case R.id.action:
					Intent intent = new Intent(MPlaymateActivity.this,MPlaymateReleaseActivity.class);
					intent.putExtra("type", "mate");
					startActivity(intent);
					break;
			}
		}
	};

	class MPlaymateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
	{
		/**
		 * InitData replaces this list as a whole. getItemCount reads its size, so it must never be
		 * null.
		 */
		private List<PlaymateBean> list;
		private OnRecyclerViewListener onRecyclerViewListener;
		public void setOnRecyclerViewListener(OnRecyclerViewListener onRecyclerViewListener)
		{
			this.onRecyclerViewListener = onRecyclerViewListener;
		}

		public MPlaymateAdapter(List<PlaymateBean> list)
		{
			this.list = list;
		}

		// 创建ViewHolder用来缓存item的view，通常我们只需要在这里加载view
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
		{
			View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_playmate_list, null);
			return new PersonViewHolder(view);
		}

		// 绑定View，一般在这里使用position来定位item，做一些数据加载或者设置监听等操作
		public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
		{
			PersonViewHolder holder = (PersonViewHolder) viewHolder;
			// The position is stored so the holder's click handlers can report which item was
			// tapped. It is refreshed on every rebind because RecyclerView reuses holders for
			// other rows.
			holder.position = position;

			//设置数据
			final PlaymateBean bean = list.get(position);


			//起止时间
			String start_period = Utils.timeToString(bean.start_period, "MM月dd日", false);
			// Both ends use the same month-day pattern and are joined with " - ", which gives a
			// range shaped like "MM月dd日 - MM月dd日".
			String end_period = Utils.timeToString(bean.end_period, "MM月dd日", false);
			holder.text_01.setText(start_period + " - " + end_period);

			holder.text_02.setText(App.getInstance().getCityById(bean.city_id));
			holder.text_03.setText(bean.title);
			holder.text_04.setText(bean.userBean.nickname);
			holder.text_05.setText(Utils.timeToString(bean.created_at, "yyyy-MM-dd HH:mm", false));
			holder.text_06.setText(bean.comment_count);


			// 加载圆角头像
			AsyncLoadImage.getInstance(getApplication())
					.loadImageRounded(holder.img01,bean.userBean.avatar_path,UriConfig.getImageSavePath(bean.userBean.avatar_path),Utils.dipTopx(MPlaymateActivity.this.getApplicationContext(), 40));


			// A new listener is set on every bind. Tapping the avatar therefore opens the profile
			// of the user in the bean currently bound, passing user_id under "data".
			holder.img01.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MPlaymateActivity.this,UserDetailActivity.class);
					intent.putExtra("data",bean.userBean.user_id);
					startActivity(intent);
				}
			});

		}

		// 获取数据的数量
		public int getItemCount()
		{
			return list.size();
		}

		public class PersonViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener
		{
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
				img01 = (ImageView)itemView.findViewById(R.id.img01);
				text_01 = (TextView)itemView.findViewById(R.id.text_01);
				text_02 = (TextView)itemView.findViewById(R.id.text_02);
				text_03 = (TextView)itemView.findViewById(R.id.text_03);
				text_04 = (TextView)itemView.findViewById(R.id.text_04);
				text_05 = (TextView)itemView.findViewById(R.id.text_05);
				text_06 = (TextView)itemView.findViewById(R.id.text_06);

				// Clicks come from the child view with id item, not from itemView itself.
				itemView.findViewById(R.id.item).setOnClickListener(this);
				itemView.findViewById(R.id.item).setOnLongClickListener(this);
			}
			@Override
			public void onClick(View v) {
				if(onRecyclerViewListener != null)
				{
					onRecyclerViewListener.onItemClick(position);
				}
			}

			@Override
			public boolean onLongClick(View v) {
				if(onRecyclerViewListener != null)
				{
					return onRecyclerViewListener.onItemLongClick(position);
				}
				// With no listener set, the long click is reported as not handled.
				return false;
			}
		}

	}
	/**
	 * Links the row holders to the activity. The adapter calls it with the bound position, and the
	 * value onItemLongClick returns tells Android whether the long click was consumed.
	 */
	interface OnRecyclerViewListener
	{
		void onItemClick(int position);
		boolean onItemLongClick(int position);
	}



	/**
	 * Set by an item click and cleared by the next onResume, which then reloads the list once.
	 */
	boolean isRenew = false;
	@Override
	protected void onResume()
	{
		super.onResume();
		if(isRenew)
		{
			isRenew = false;
			InitData();
		}
	}

	/**
	 * Timeout fallback that only stops the spinner. It does not cancel the pending request, so a
	 * late success still updates the list.
	 */
	private Runnable pingRunnable = new Runnable() {
		@Override
		public void run() {
			swipeRefreshLayout.setRefreshing(false);

		}
	};

}
