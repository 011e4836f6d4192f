/*
 * Shows two lists, both fetched with PostUtil.playmateMyList, in one RecyclerView: one requested
 * with an empty second argument and one requested with "1". InitData sends both requests at once.
 * Each success callback stores its own list and passes it to the adapter only when index says its
 * tab is selected, so the response that arrives second cannot replace the tab on screen. Tab
 * clicks point adapter.list at one of the two stored lists and switch the underline views. Opening
 * an item sets isRenew, and onResume then reloads both lists once when the user comes back.
 */
package com.brasadex.m_rv;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.util.PostUtil;
import com.android.util.Utils;
import com.brasadex.bean.PlaymateMyListBean;
import com.brasadex.m_rv.app.App;
import com.brasadex.xml.BllPlaymateMyList;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的结伴
 */
public class MyMateActivity extends BaseActivity {
	RecyclerView recyclerview;
	RentListAdapter adapter;
	TextView title;
    //我的结伴
	public ArrayList<PlaymateMyListBean> myMateBeans = new ArrayList<PlaymateMyListBean>();
	//我的收藏
	public ArrayList<PlaymateMyListBean> myCollectionBeans = new ArrayList<PlaymateMyListBean>();
	/**
	 * Selected tab: 0 shows myMateBeans and 1 shows myCollectionBeans. It starts at 0 by default,
	 * so the first tab shows until tab02 is tapped.
	 */
	int index;
	/**
	 * Set when a detail screen is opened. onResume clears it and reloads, so ordinary resumes do
	 * not fetch again.
	 */
	boolean isRenew=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_mate);
		title = (TextView) findViewById(R.id.title);
		title.setText("我的结伴");
		findViewById(R.id.back).setOnClickListener(onClickListener);
		findViewById(R.id.tab01).setOnClickListener(onClickListener);
		findViewById(R.id.tab02).setOnClickListener(onClickListener);
		recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
		recyclerview.setHasFixedSize(true);
		RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
		recyclerview.setLayoutManager(layoutManager);
		// Starts empty, so getItemCount is 0 until the first response arrives. Later the activity
		// swaps the list reference rather than adding to this list.
		adapter = new RentListAdapter(new ArrayList<PlaymateMyListBean>());
		adapter.setOnRecyclerViewListener(new OnRecyclerViewListener() {
			@Override
			public void onItemClick(int position) {
				// position was stored in the holder at bind time, so it indexes whichever list
				// adapter.list points to now.
				PlaymateMyListBean bean = adapter.list.get(position);
				Intent intent = new Intent(MyMateActivity.this, MPlaymateDetailsActivity.class);
				intent.putExtra("data", bean.id);
				startActivity(intent);
				// Flagged after starting the detail screen so that the next onResume calls
				// InitData.
				isRenew=true;
			}

			@Override
			public boolean onItemLongClick(int position) {
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
		recyclerview.setAdapter(adapter);
		InitData();
	}

	/**
	 * Starts two independent requests, and they may complete in either order.
	 */
	protected void InitData() {
		//我的结伴
		PostUtil.playmateMyList("", "", new PostUtil.PostListenr() {

			@Override
			public void success(Object obj) {
				// Drops responses that arrive after the activity began finishing, so a closing
				// screen's views are not touched.
				if(isFinishing())
					return;
				BllPlaymateMyList bll=(BllPlaymateMyList)obj;
				// The field is updated even while the other tab is showing, so switching tabs
				// later shows this data without a new request.
				myMateBeans=bll.beans;
				if(index==0){
					adapter.list=myMateBeans;
					adapter.notifyDataSetChanged();
				}
					
			}
			
			@Override
			public void start() {
				
			}
			
			@Override
			public void fail(Object... obj) {
				
			}
		});
		//我的收藏
		PostUtil.playmateMyList("", "1", new PostUtil.PostListenr() {
			@Override
			public void success(Object obj) {
				if(isFinishing())
					return;
				BllPlaymateMyList bll=(BllPlaymateMyList)obj;
				myCollectionBeans=bll.beans;
				if(index==1){
					adapter.list=myCollectionBeans;
					adapter.notifyDataSetChanged();
				}
					
				
			}
			
			@Override
			public void start() {
				
			}
			
			@Override
			public void fail(Object... obj) {
				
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
			// Reuses the last fetched list. If its request has not completed yet, the initial
			// empty ArrayList is shown.
			case R.id.tab01:{
				index=0;
				adapter.list=myMateBeans;
				adapter.notifyDataSetChanged();
				// line01 and line02 mark the selected tab, and after any tab click exactly one of
				// them is visible.
				findViewById(R.id.line01).setVisibility(View.VISIBLE);
				findViewById(R.id.line02).setVisibility(View.INVISIBLE);
			}break;
			case R.id.tab02:{
				index=1;
				adapter.list=myCollectionBeans;
				adapter.notifyDataSetChanged();
				findViewById(R.id.line01).setVisibility(View.INVISIBLE);
				findViewById(R.id.line02).setVisibility(View.VISIBLE);
			}break;
			default:break;
			}
		}
	};

	interface OnRecyclerViewListener {
		void onItemClick(int position);

		boolean onItemLongClick(int position);
	}

	/**
	 * Binds PlaymateMyListBean entries to item_my_mate rows. The activity replaces list directly,
	 * so each replacement must be followed by notifyDataSetChanged.
	 */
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
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_mate, null);
			return new PersonViewHolder(view);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			PersonViewHolder viewHolder = (PersonViewHolder) holder;
			// The position is cached at bind time, and the click handlers read it back.
			viewHolder.position = position;
			PlaymateMyListBean bean = list.get(position);
			// Start and end periods are shown as month/day joined by " - ", for example "05月01日 -
			// 05月03日".
			viewHolder.text_01.setText(Utils.timeToString(bean.start_period, "MM月dd日", false)+" - "+Utils.timeToString(bean.end_period, "MM月dd日", false));
			// The city name is looked up from city_id through the App singleton.
			viewHolder.text_02.setText(App.getInstance().getCityById(bean.city_id));
			viewHolder.text_03.setText(bean.title);
			viewHolder.text_04.setText(Utils.timeToString(bean.created_at, "yyyy-MM-dd HH:mm", false));
			viewHolder.text_05.setText(bean.comment_count);
		}

		@Override
		public int getItemCount() {
			return list.size();
		}

		class PersonViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
			public int position;
			public TextView text_01, text_02, text_03, text_04, text_05;

			public PersonViewHolder(View itemView) {
				super(itemView);
				text_01 = (TextView) itemView.findViewById(R.id.text_01);
				text_02 = (TextView) itemView.findViewById(R.id.text_02);
				text_03 = (TextView) itemView.findViewById(R.id.text_03);
				text_04 = (TextView) itemView.findViewById(R.id.text_04);
				text_05 = (TextView) itemView.findViewById(R.id.text_05);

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
				// With no listener set, the long press is reported as not handled.
				return onRecyclerViewListener != null ? onRecyclerViewListener.onItemLongClick(position) : false;
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(isRenew){
			isRenew=false;
			InitData();
		}
	}

}
