/*
 * Shows one city's camps both as a list and as markers on a Baidu map, with two tabs switching
 * which one is visible. The city comes from the shared App.bDLocation, filled on the first network
 * location fix, or from CityActivity under request code 101. InitData and onActivityResult both
 * call PostUtil.campList. On success they replace the adapter's list, clear the map, add one
 * marker per camp, and centre on the first camp at zoom 16. Tapping a row or a marker opens
 * CampDetailActivity with the camp's id. A marker is matched back to its camp by exact latitude
 * and longitude. The MapView receives the activity's lifecycle calls, and the location client is
 * stopped when the activity is destroyed.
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
import com.android.util.CMessage;
import com.android.util.PostUtil;
import com.android.util.Utils;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.brasadex.bean.CampBean;
import com.brasadex.m_rv.app.App;
import com.brasadex.m_rv.app.UriConfig;
import com.brasadex.xml.BllCampList;

import java.util.ArrayList;
import java.util.List;

public class CampActivity extends BaseActivity {

    RecyclerView recyclerview;
    CampAdapter adapter;
    private MapView mapView;
    /**
     * Holds the client returned by statrtLocation so onDestroy can stop it.
     */
    private LocationClient locationClient;

    private SwipeRefreshLayout swipeRefreshLayout;
    private Handler mHandler = new Handler();

    private Runnable pingRunnable = new Runnable() {
        @Override
        public void run() {
            swipeRefreshLayout.setRefreshing(false);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camp);

        swipeRefreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.swipe_refresh_widget);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                InitData();
                mHandler.removeCallbacks(pingRunnable);
                mHandler.postDelayed(pingRunnable, 6000);// 6s dismiss
            }
        });

        findViewById(R.id.back).setOnClickListener(onClickListener);
        findViewById(R.id.action).setOnClickListener(onClickListener);
        findViewById(R.id.tab01).setOnClickListener(onClickListener);
        findViewById(R.id.tab02).setOnClickListener(onClickListener);

        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerview.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerview.setLayoutManager(layoutManager);
        adapter = new CampAdapter(new ArrayList<CampBean>());
        adapter.setOnRecyclerViewListener(new OnRecyclerViewListener() {
            @Override
            public void onItemClick(int position) {
                CampBean campBean = adapter.list.get(position);
                Intent intent = new Intent(CampActivity.this, CampDetailActivity.class);
                intent.putExtra("data", campBean.id);
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(int position) {
                return false;
            }
        });
        recyclerview.setAdapter(adapter);

        mapView = (MapView) this.findViewById(R.id.map);
        // Scans the current adapter list for the first camp whose latitude and longitude equal the
        // marker's position exactly. This matches because each marker is built from those same
        // bean values. If two camps share coordinates, the earlier one in the list opens. If none
        // matches, nothing opens. Returning false leaves the map's default marker handling in
        // place.
        mapView.getMap().setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                LatLng point = marker.getPosition();
                for(CampBean bean:adapter.list){
                    if(bean.latitude == point.latitude && bean.longitude == point.longitude){
                        Intent intent = new Intent(CampActivity.this, CampDetailActivity.class);
                        intent.putExtra("data", bean.id);
                        startActivity(intent);
                        break;
                    }
                }
                return false;
            }
        });

        // Each network-type fix is stored in App's shared bDLocation. Only the first fix, when
        // none was stored, triggers a load. Later fixes just update the stored value.
        locationClient = BaiduLoationUtil.statrtLocation(new BDLocationListener() {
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

        // Loads at once only if a location was already stored. Otherwise the first location
        // callback loads instead.
        InitData();
    }

    /**
     * Does nothing while no location is stored, leaving a pull-to-refresh spinner to pingRunnable.
     * Otherwise it shows the stored city and requests camps for the id that getIdByCity gives for
     * it.
     */
    protected void InitData() {
        TextView text_location = (TextView) this.findViewById(R.id.text_location);
        if (App.getInstance().bDLocation != null) {
            text_location.setText(App.getInstance().bDLocation.getCity());
            PostUtil.campList(App.getInstance().getIdByCity(App.getInstance().bDLocation.getCity()), new PostUtil.PostListenr() {
                @Override
                public void success(Object obj) {
                    // The reply can come after the activity has closed, so nothing is touched
                    // while it is finishing.
                    if(!isFinishing()) {
                        swipeRefreshLayout.setRefreshing(false);
                        BllCampList bll = (BllCampList) obj;
                        adapter.list = bll.beans;
                        adapter.notifyDataSetChanged();

                        // Old markers are cleared first so the map shows exactly the camps now in
                        // the list. Example: loading a city with camps A and B after a city with C
                        // leaves only the A and B markers.
                        mapView.getMap().clear();
                        for (CampBean bean : bll.beans) {
                            LatLng point = new LatLng(bean.latitude, bean.longitude);
                            // A descriptor is built from the same drawable for every camp, so all
                            // markers look alike.
                            BitmapDescriptor bitmap = BitmapDescriptorFactory
                                    .fromResource(R.drawable.column_icon_a_03);
                            OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);
                            mapView.getMap().addOverlay(option);
                        }
                        // The emptiness check guards get(0). With camps [A, B], the map animates
                        // to A's coordinates at zoom 16. With no camps, the map stays where it
                        // was, now without markers.
                        if (!Utils.isEmpty(bll.beans)) {
                            MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(new LatLng(bll.beans.get(0).latitude,
                                    bll.beans.get(0).longitude), 16);
                            mapView.getMap().animateMapStatus(u);
                        }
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 matches the request code used when the action button opens CityActivity. The picked
        // city name comes back in the "data" extra.
        if (resultCode == RESULT_OK && requestCode == 101) {
            String city = data.getStringExtra("data");
            final TextView text_location = (TextView) this.findViewById(R.id.text_location);
            // The current header text is saved before it is overwritten so that fail can put it
            // back.
            final CharSequence shown = text_location.getText();
            text_location.setText(city);
            PostUtil.campList(App.getInstance().getIdByCity(city), new PostUtil.PostListenr() {
                @Override
                public void success(Object obj) {
                    if(!isFinishing()) {
                        BllCampList bll = (BllCampList) obj;
                        adapter.list = bll.beans;
                        adapter.notifyDataSetChanged();

                        mapView.getMap().clear();
                        for (CampBean bean : bll.beans) {
                            LatLng point = new LatLng(bean.latitude, bean.longitude);
                            BitmapDescriptor bitmap = BitmapDescriptorFactory
                                    .fromResource(R.drawable.column_icon_a_03);
                            OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);
                            mapView.getMap().addOverlay(option);
                        }
                        if (!Utils.isEmpty(bll.beans)) {
                            MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(new LatLng(bll.beans.get(0).latitude,
                                    bll.beans.get(0).longitude), 16);
                            mapView.getMap().animateMapStatus(u);
                        }
                    }
                }

                @Override
                public void fail(Object... obj) {
                    // The list keeps the camps of the city shown before, so the header goes back.
                    text_location.setText(shown);
                    // After restoring the header, a failure message is shown through CMessage.
                    // This path does not stop the refresh spinner.
                    CMessage.Show(CampActivity.this, "加载失败");
                }

                @Override
                public void start() {

                }
            });
        }
    }

    /**
     * Handles four views. Back finishes the activity, and action opens CityActivity for a result.
     * tab01 shows the list and its underline and hides the map. tab02 does the reverse. Hidden
     * views are set to INVISIBLE, not GONE, so they keep their layout space.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    finish();
                    break;
                case R.id.action:
                    Intent intent = new Intent(CampActivity.this, CityActivity.class);
                    startActivityForResult(intent, 101);
                    break;
                case R.id.tab01:
                    findViewById(R.id.list_layout).setVisibility(View.VISIBLE);
                    findViewById(R.id.map).setVisibility(View.INVISIBLE);
                    findViewById(R.id.line01).setVisibility(View.VISIBLE);
                    findViewById(R.id.line02).setVisibility(View.INVISIBLE);
                    break;
                case R.id.tab02:
                    findViewById(R.id.list_layout).setVisibility(View.INVISIBLE);
                    findViewById(R.id.map).setVisibility(View.VISIBLE);
                    findViewById(R.id.line01).setVisibility(View.INVISIBLE);
                    findViewById(R.id.line02).setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * MapView must receive the activity's lifecycle callbacks. Destroy, resume and pause are
     * forwarded after the superclass call. Destroy also stops a location that has not come yet.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        locationClient.stop();
    }
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }


    /**
     * Like the other screen's adapter, its list is swapped wholesale by the outer class. The
     * marker click handler also reads this list to find which camp a marker belongs to.
     */
    class CampAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private OnRecyclerViewListener onRecyclerViewListener;

        public void setOnRecyclerViewListener(
                OnRecyclerViewListener onRecyclerViewListener) {
            this.onRecyclerViewListener = onRecyclerViewListener;
        }

        private List<CampBean> list;

        public CampAdapter(List<CampBean> list) {
            this.list = list;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_camp_list, null);
            return new PersonViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            PersonViewHolder holder = (PersonViewHolder) viewHolder;
            // Stored so the click handlers can report the row. It is reset on every rebind.
            holder.position = i;
            CampBean person = list.get(i);
            holder.name.setText(person.title);
            holder.start_price.setText(person.start_price);
            // 异步加载图片
            AsyncLoadImage.getInstance(CampActivity.this.getApplication()).loadImage(
                    holder.img,
                    person.list_photo_path,
                    UriConfig.getImageSavePath(person.list_photo_path),
                    Utils.dipTopx(CampActivity.this.getApplicationContext(), 256) * 1024,
                    false);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Listeners are attached to the child with id img_click, so only that area of a row
         * reacts. Both forward the bound position. A missing listener means clicks are ignored and
         * long-clicks return false.
         */
        class PersonViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
                View.OnLongClickListener {
            public int position;
            public ImageView img;
            public TextView name;
            public TextView start_price;

            public PersonViewHolder(View itemView) {
                super(itemView);
                img = (ImageView) itemView.findViewById(R.id.img);
                name = (TextView) itemView.findViewById(R.id.name);
                start_price = (TextView) itemView.findViewById(R.id.start_price);
                itemView.findViewById(R.id.img_click).setOnClickListener(this);
                itemView.findViewById(R.id.img_click).setOnLongClickListener(this);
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
     * onItemLongClick's return value becomes the result of onLongClick, so true marks the long
     * press as consumed.
     */
    interface OnRecyclerViewListener {
        void onItemClick(int position);

        boolean onItemLongClick(int position);
    }
}
