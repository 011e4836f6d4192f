/*
 * Lists the camp activities for one city in a RecyclerView. The city comes either from the shared
 * App.bDLocation, which the Baidu location callback fills on the first network fix, or from
 * CityActivity, which returns it under request code 101. InitData and onActivityResult both call
 * PostUtil.activityList with "local" and the city's id. On success they swap the adapter's whole
 * list and notify it. Tapping a row opens CampActivityDetailsActivity with that bean's id. A
 * pull-to-refresh reloads the list, and a delayed runnable clears the spinner after 6 s in case
 * neither request callback does.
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
import com.brasadex.bean.ActivityBean;
import com.brasadex.m_rv.app.App;
import com.brasadex.m_rv.app.UriConfig;
import com.brasadex.xml.BllActivityList;

import java.util.ArrayList;
import java.util.List;

public class CampActivitiesActivity extends BaseActivity{

    RecyclerView recyclerview;
    AbroadAdapter adapter;

    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Built while the activity is being constructed, so it posts to the main thread. Its only job
     * is to run pingRunnable.
     */
    private Handler mHandler = new Handler();

    /**
     * Fallback that stops the refresh spinner. The success and fail callbacks in InitData also
     * stop it, so this only matters when no reply has arrived within the delay.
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
        setContentView(R.layout.activity_camp_activities);

        swipeRefreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.swipe_refresh_widget);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
            @Override
            public void onRefresh() {
                InitData();
                // The pending timeout is removed before a new one is posted. Repeated pulls
                // therefore leave one 6000 ms timeout, counted from the latest pull.
                mHandler.removeCallbacks(pingRunnable);
                mHandler.postDelayed(pingRunnable, 6000);// 6s dismiss
            }

        });

        findViewById(R.id.back).setOnClickListener(onClickListener);
        findViewById(R.id.action).setOnClickListener(onClickListener);

        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerview.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerview.setLayoutManager(layoutManager);
        // Starts empty, so getItemCount is 0 until the first successful request. Later loads
        // replace adapter.list rather than append to it.
        adapter =new AbroadAdapter(new ArrayList<ActivityBean>());
        adapter.setOnRecyclerViewListener(new OnRecyclerViewListener() {
            @Override
            public void onItemClick(int position) {
                // position is the index stored in the holder at bind time, looked up in whatever
                // list the adapter holds now.
                ActivityBean bean = adapter.list.get(position);
                Intent intent = new Intent(CampActivitiesActivity.this,CampActivityDetailsActivity.class);
                intent.putExtra("data",bean.id);
                startActivity(intent);
            }
            @Override
            public boolean onItemLongClick(int position) {
                return false;
            }
        });
        recyclerview.setAdapter(adapter);

        // Each network-type fix is stored in App's shared bDLocation. Only the first fix, when
        // nothing was stored yet, triggers a load. Later fixes update the stored value without
        // reloading.
        BaiduLoationUtil.statrtLocation(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // only network location results are used
                if(location.getLocType() == BDLocation.TypeNetWorkLocation){
                    if(App.getInstance().bDLocation == null){
                        App.getInstance().bDLocation = location;
                        InitData();
                    }else {
                        App.getInstance().bDLocation = location;
                    }
                }
            }
        });

        // If an earlier screen already stored a location, this loads at once. Otherwise InitData
        // does nothing, and the first location callback loads instead.
        InitData();
    }
    /**
     * Returns without a request while the activity is finishing or no location is stored. In that
     * case a pull-to-refresh spinner is only cleared by pingRunnable. Otherwise it shows the
     * stored city, maps it to an id with getIdByCity, and requests that city's list.
     */
    protected void InitData(){
        if(!isFinishing()){
            TextView text_location = (TextView)this.findViewById(R.id.text_location);
            if(App.getInstance().bDLocation != null){
                text_location.setText(App.getInstance().bDLocation.getCity());
                PostUtil.activityList("local",App.getInstance().getIdByCity(App.getInstance().bDLocation.getCity()), new PostUtil.PostListenr() {
                    @Override
                    public void success(Object obj) {
                        // The reply can arrive after the user has left, so views are only touched
                        // while the activity is not finishing.
                        if(!isFinishing()){
                            swipeRefreshLayout.setRefreshing(false);
                            BllActivityList bll = (BllActivityList)obj;
                            adapter.list = bll.beans;
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void fail(Object... obj) {
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void start() {
                    }
                });
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 is the request code the action button uses when it starts CityActivity.
        if(resultCode == RESULT_OK && requestCode == 101){
            // The picked city name arrives in the "data" extra. The header is set before the
            // request, and these callbacks neither stop the spinner nor react to failure.
            String city = data.getStringExtra("data");
            TextView text_location = (TextView)this.findViewById(R.id.text_location);
            text_location.setText(city);
            PostUtil.activityList("local", App.getInstance().getIdByCity(city), new PostUtil.PostListenr() {
                @Override
                public void success(Object obj) {
                    BllActivityList bll = (BllActivityList)obj;
                    adapter.list = bll.beans;
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void fail(Object... obj) {

                }

                @Override
                public void start() {

                }
            });
        }
    }

    /**
     * Shared by the back button, which finishes the activity, and the action button, which opens
     * CityActivity for a result with code 101.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    finish();
                    break;
                case R.id.action:
                    Intent intent = new Intent(CampActivitiesActivity.this,CityActivity.class);
                    startActivityForResult(intent,101);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Its list field is replaced directly by the outer class after each load. getItemCount and
     * onBindViewHolder read the current list, so notifyDataSetChanged must follow each swap.
     */
    class AbroadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

        private OnRecyclerViewListener onRecyclerViewListener;

        public void setOnRecyclerViewListener(
                OnRecyclerViewListener onRecyclerViewListener) {
            this.onRecyclerViewListener = onRecyclerViewListener;
        }
        private List<ActivityBean> list;
        public AbroadAdapter(List<ActivityBean> list) {
            this.list = list;
        }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_camp_activities, null);
            return new PersonViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            PersonViewHolder holder = (PersonViewHolder) viewHolder;
            // Saved so the click handlers can report which row was tapped. It is refreshed each
            // time the holder is rebound.
            holder.position = i;
            ActivityBean person = list.get(i);
            holder.text_01.setText(person.title);
            holder.text_02.setText("时间：" + Utils.timeToString(person.created_at, "yyyy年MM月dd日", false));
            // 异步加载图片
            AsyncLoadImage.getInstance(CampActivitiesActivity.this.getApplication()).loadImage(
                    holder.img,
                    person.list_photo_path,
                    UriConfig.getImageSavePath(person.list_photo_path),
                    Utils.dipTopx(CampActivitiesActivity.this.getApplicationContext(), 256) * 1024,
                    false);

        }

        @Override
        public int getItemCount() {
            return list.size();
        }
        /**
         * Click and long-click are attached to the child view with id item, not to itemView. Both
         * forward the stored position to the adapter's listener. Without a listener, clicks are
         * ignored and long-clicks return false.
         */
        class PersonViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
                View.OnLongClickListener {
            public int position;
            public ImageView img;
            public TextView text_01;
            public TextView text_02;

            public PersonViewHolder(View itemView) {
                super(itemView);
                img = (ImageView) itemView.findViewById(R.id.img);
                text_01 = (TextView) itemView.findViewById(R.id.text_01);
                text_02 = (TextView) itemView.findViewById(R.id.text_02);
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
                return onRecyclerViewListener != null ? onRecyclerViewListener
                        .onItemLongClick(position) : false;
            }

        }
    }
    /**
     * onItemLongClick's result is returned from View.OnLongClickListener.onLongClick, so true
     * marks the long press as consumed.
     */
    interface OnRecyclerViewListener {
        void onItemClick(int position);
        boolean onItemLongClick(int position);
    }
}
