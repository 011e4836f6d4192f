/*
 * Shows a pull-to-refresh list of resell entries fetched through PostUtil.resellList and filtered
 * by a type string: "" for all, or "camp", "cavaran" or "goods". InitData stores the current
 * filter in the type field, updates the title, and on success swaps the parsed BllResellList beans
 * into the adapter. A swipe re-runs InitData with the stored filter. The nested adapter binds each
 * ResellBean into a PersonViewHolder, whose clicks go through OnRecyclerViewListener back to the
 * activity; the activity then opens ResellDetailActivity with the bean id. The action button opens
 * a chooser that starts ResellCreateActivity with the chosen type.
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
import com.android.util.AsyncLoadImage;
import com.android.util.CMessage;
import com.android.util.PostUtil;
import com.android.util.Utils;
import com.brasadex.bean.ResellBean;
import com.brasadex.m_rv.app.UriConfig;
import com.brasadex.xml.BllResellList;

import java.util.ArrayList;
import java.util.List;

public class ResellListActivity extends BaseActivity{
	private SwipeRefreshLayout swipeRefreshLayout;
	RecyclerView recyclerview;
	ResellListAdapter adapter;
	TextView title;
	/**
	 * Current filter, where empty means all types; it is kept so a swipe refresh reloads the same
	 * filter the user last picked.
	 */
	String type = "";

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resell_list);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Reloads with the stored filter and no waiting dialog, because the swipe spinner
				// already shows progress.
				InitData(type, false); 
				/* 6秒后停止刷新动画 */
				mHandler.removeCallbacks(pingRunnable);
				mHandler.postDelayed(pingRunnable, 6000);
			}
		});
		
		findViewById(R.id.back).setOnClickListener(onClickListener);
		findViewById(R.id.text01).setOnClickListener(onClickListener);
		findViewById(R.id.action).setOnClickListener(onClickListener);
		// The title view is also the text01 click target, so tapping the title opens the filter
		// chooser.
		title = (TextView)findViewById(R.id.text01);
		
		recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
		recyclerview.setHasFixedSize(true);
		//由RecyclerView的LayoutManager来负责数据的展示
		RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
		recyclerview.setLayoutManager(layoutManager);
		
		// Starts with an empty list so getItemCount has a valid size before the first response
		// replaces it.
		adapter = new ResellListAdapter(new ArrayList<ResellBean>());
		adapter.setOnRecyclerViewListener(new OnRecyclerViewListener() {
			@Override
			public void onItemClick(int position) {
				// position is the value the holder stored at bind time, and it indexes the list
				// most recently set by InitData.
				ResellBean resellBean = adapter.list.get(position);
				Intent intent = new Intent(ResellListActivity.this, ResellDetailActivity.class);
				intent.putExtra("data", resellBean.id);
				startActivity(intent);
			}
	        
			@Override
	        public boolean onItemLongClick(int position) {
	            return false;
	        }
	    });
		recyclerview.setAdapter(adapter);
		// The first load shows all types with no waiting dialog.
		InitData("", false);
	}
	
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				finish();		
				break;
			case R.id.action:
				new MaterialDialog.Builder(ResellListActivity.this)
                .items(new String[]{"转租我的营位", "转租我的房车", "转租其他宝贝"})
                .itemsCallback(new MaterialDialog.ListCallback() {
					@Override
					public void onSelection(MaterialDialog dialog,
							View view, int which, CharSequence text) {
						// which maps to the dialog rows: 0 stays "camp", 1 becomes "cavaran", and
						// 2 becomes "goods".
						String type = "camp";
						if(which==1) {
							type = "cavaran";
						}
						if(which==2) {
							type = "goods";
						}
						Intent intent = new Intent(ResellListActivity.this, ResellCreateActivity.class);
						intent.putExtra("type", type);
						startActivity(intent);
					}
                }).show();	
				break;
			case R.id.text01:
				new MaterialDialog.Builder(ResellListActivity.this)
                .items(new String[]{"全部", "营位", "房车", "其他"})
                .itemsCallback(new MaterialDialog.ListCallback() {
					@Override
					public void onSelection(MaterialDialog dialog,
							View view, int which, CharSequence text) {
						// Indexes line up with the dialog rows: for example, which 1 ("营位") gives
						// "camp", and which 0 gives "" for all; a filter picked here shows the
						// waiting dialog.
						String[] types = new String[]{"", "camp", "cavaran", "goods"};
						InitData(types[which], true);
					}
                }).show();
				break;
			case R.id.item:
				Intent intent = new Intent(ResellListActivity.this, ResellDetailActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Records the filter, sets the title, then issues the request. The flag controls both showing
	 * the dialog in start and dismissing it in success or fail. A type outside the four known
	 * values leaves the title unchanged.
	 */
	public void InitData(String type, final boolean isShowWaittingDialog) {
		this.type = type;
		
		if(Utils.isEmpty(type)) {
			title.setText("M玩赚");
		} else if(type.equals("camp")) {
			title.setText("营位");
		} else if(type.equals("cavaran")) {
			title.setText("房车");
		} else if(type.equals("goods")) {
			title.setText("其他");
		}
		PostUtil.resellList(type, new PostUtil.PostListenr() {
			@Override
			public void success(Object obj) {
				// Skips view updates once the activity is finishing, since the callback may arrive
				// after the user has left.
				if(!isFinishing()) {
					if(isShowWaittingDialog) {
						waittingDialog.dismiss();
					}
					swipeRefreshLayout.setRefreshing(false);
					BllResellList bll = (BllResellList)obj;
					// Replaces the whole list reference rather than appending, so a filtered
					// response fully replaces the previous rows and every row is redrawn.
					adapter.list = bll.beans;
					adapter.notifyDataSetChanged();
				}
			}
			@Override
			public void start() {
				if(isShowWaittingDialog) {
					waittingDialog.setMessage("正在加载");
					waittingDialog.show();
				}
			}
			@Override
			public void fail(Object...obj) {
				if(isShowWaittingDialog) {
					waittingDialog.dismiss();
					CMessage.Show(ResellListActivity.this, "加载失败");
				}
				swipeRefreshLayout.setRefreshing(false);
			}
		});
	}
	
	/**
	 * Holds the rows shown by the RecyclerView; its list field is reassigned directly by InitData
	 * on each successful load.
	 */
	class ResellListAdapter extends RecyclerView.Adapter <RecyclerView.ViewHolder>  {
	    private List<ResellBean> list;
	    private OnRecyclerViewListener onRecyclerViewListener;

	    public void setOnRecyclerViewListener(OnRecyclerViewListener onRecyclerViewListener) {
	        this.onRecyclerViewListener = onRecyclerViewListener;
	    }

	    public ResellListAdapter(List<ResellBean> list){
	        this.list = list;
	    }
	     
	    /**
	     * 创建item视图
	     */
	    @Override
	    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
	        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_mplay_money, null);
	        return new PersonViewHolder(view);
	    }
	 
	    /**
	     * 将数据绑定给RecyclerView的子view
	     */
	    @Override
	    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
	    	PersonViewHolder holder = (PersonViewHolder) viewHolder;
	        // Stored so the holder's click handlers can report which row was tapped.
	        holder.position = position;
	        ResellBean bean = list.get(position);
	        
	        setType(holder.text_01, bean.type);
	        holder.text_02.setText(bean.title);
	        holder.text_03.setText(bean.price);
	        holder.text_04.setText(bean.userBean.nickname);
	        // INVISIBLE rather than GONE keeps the row layout the same whether or not a sub-camp
	        // number exists.
	        if(Utils.isEmpty(bean.camp_subcamp_number)) {
	        	holder.text_05.setVisibility(View.INVISIBLE);
	        } else {
	        	holder.text_05.setVisibility(View.VISIBLE);
	        	holder.text_05.setText(bean.camp_subcamp_number);
	        }
	    	// Only "camp" entries show text_06; each branch sets visibility explicitly because
	    	// recycled holders keep the state from their previous row.
	    	if(bean.type.equals("camp")) {
	    		holder.text_06.setVisibility(View.VISIBLE);
	    	} else {
	    		holder.text_06.setVisibility(View.INVISIBLE);	
	    	}
	        // Formats both ends of the validity period as month and day, for example "有效时间 05月01日
	        // - 05月03日".
	        holder.text_07.setText("有效时间 "+Utils.timeToString(bean.start_period, "MM月dd日", false)+" - "+Utils.timeToString(bean.end_period, "MM月dd日", false));
	        
	    	// Loads the photo asynchronously into img01, using
	    	// UriConfig.getImageSavePath(photo_path) as the local cache location and 256 dp
	    	// converted to pixels, times 1024, as the size argument.
	    	AsyncLoadImage.getInstance(getApplication()).loadImage(holder.img01, bean.photo_path, UriConfig.getImageSavePath(bean.photo_path), Utils.dipTopx(getApplicationContext(), 256)*1024, false);
	    }
	 
	    /**
	     * 返回Item条数
	     */
	    @Override
	    public int getItemCount() {
	        // Reflects whichever list InitData assigned last, or the initial empty list.
	        return list.size();
	    }
	     
	    /**
	     * 设置ViewHolder
	     */
	    class PersonViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,View.OnLongClickListener{//实现View.OnClickListener接口，监听器可以在外边实现统一处理
	    	/**
	    	 * Updated on every bind, because a recycled holder moves between rows.
	    	 */
	    	public int position;
	    	public ImageView img01;
	    	public TextView text_01;
	    	public TextView text_02;
	    	public TextView text_03;
	    	public TextView text_04;
	    	public TextView text_05;
	    	public TextView text_06;
	    	public TextView text_07;

	        public PersonViewHolder(View itemView) {
	            super(itemView);
	            img01 = (ImageView) itemView.findViewById(R.id.img01);
	            text_01 = (TextView) itemView.findViewById(R.id.text_01);
	            text_02 = (TextView) itemView.findViewById(R.id.text_02);
	            text_03 = (TextView) itemView.findViewById(R.id.text_03);
	            text_04 = (TextView) itemView.findViewById(R.id.text_04);
	            text_05 = (TextView) itemView.findViewById(R.id.text_05);
	            text_06 = (TextView) itemView.findViewById(R.id.text_06);
	            text_07 = (TextView) itemView.findViewById(R.id.text_07);
	            
	            // Listens on the row's inner R.id.item view, not on itemView itself, so taps
	            // outside that view are not forwarded.
	            itemView.findViewById(R.id.item).setOnClickListener(this);
	            itemView.findViewById(R.id.item).setOnLongClickListener(this);
	        }
	        
	        @Override
	        public void onClick(View v) {
	            // The listener is set in onCreate before the adapter is attached; the null check
	            // covers any bind that happens without one.
	            if(onRecyclerViewListener != null){
	                onRecyclerViewListener.onItemClick(position);
	            }
	        }

	        @Override
	        public boolean onLongClick(View v) {
	            if(onRecyclerViewListener != null){
	                return onRecyclerViewListener.onItemLongClick(position);
	            }
	            return false;
	        }
	    }

	    
	}
	
	/**
	 * Lets the activity handle row taps by position. A long-click result of false leaves the event
	 * unconsumed.
	 */
	interface OnRecyclerViewListener {
		void onItemClick(int position);
		boolean onItemLongClick(int position);
	}

    /**
     * Created during activity construction, so it posts to the main thread, where touching views
     * is allowed.
     */
    private Handler mHandler = new Handler();
    /**
     * Fallback that stops the swipe spinner when no response arrives within the delay posted on
     * refresh.
     */
    private Runnable pingRunnable = new Runnable() {
        @Override
        public void run() {
        	swipeRefreshLayout.setRefreshing(false);
        }
    };
    
    /**
     * Styles a row's type label with text, icon, background and padding. For example, "camp" gives
     * "营位" with icon_13 on column_02. Any other value leaves the view as a previous binding styled
     * it.
     */
    private void setType(TextView textView, String type) {
    	if(type.equals("cavaran")) {
			textView.setText("房车");
			Drawable drawable= getResources().getDrawable(R.drawable.icon_14);  
			// setCompoundDrawables draws with the drawable's existing bounds, so without this the
			// icon would have zero size.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());  
			textView.setCompoundDrawables(drawable, null,null,null);  
			textView.setBackgroundResource(R.drawable.column_03);
			// Padding is set after the background because setting a background can replace the
			// view's padding with the drawable's own; 8 dp is applied on the left and right only.
			textView.setPadding(Utils.dipTopx(getApplicationContext(), 8), 0, Utils.dipTopx(getApplicationContext(), 8), 0);
		} else if(type.equals("camp")) {
			textView.setText("营位");
			Drawable drawable= getResources().getDrawable(R.drawable.icon_13);  
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());  
			textView.setCompoundDrawables(drawable, null,null,null);  
			textView.setBackgroundResource(R.drawable.column_02);
			textView.setPadding(Utils.dipTopx(getApplicationContext(), 8), 0, Utils.dipTopx(getApplicationContext(), 8), 0);
		} else if(type.equals("goods")) {
			textView.setText("其他");
			Drawable drawable= getResources().getDrawable(R.drawable.icon_15);  
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());  
			textView.setCompoundDrawables(drawable, null,null,null);  
			textView.setBackgroundResource(R.drawable.column_04);
			textView.setPadding(Utils.dipTopx(getApplicationContext(), 8), 0, Utils.dipTopx(getApplicationContext(), 8), 0);
		}
    }
}
