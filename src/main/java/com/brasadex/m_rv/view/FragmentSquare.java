/*
 * Shows a community feed of posts in a RecyclerView, filtered by post type and by the selected
 * city. InitData stores the type, updates the header label and requests the list, and its success
 * callback swaps the adapter's list and redraws it. Pull-to-refresh, the type picker and setCity
 * all go through InitData, but only the type picker and setCity show the spinner dialog.
 * MallAdapter binds each post's author, time, title, rich text and optional image. It reports row
 * taps by position back to the listener that opens the detail screen.
 */
package com.brasadex.m_rv.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import com.android.util.HtmlTextUtil;
import com.android.util.PostUtil;
import com.android.util.Utils;
import com.brasadex.bean.PlaymateBean;
import com.brasadex.m_rv.CityActivity;
import com.brasadex.m_rv.MPlaymateDetailsActivity;
import com.brasadex.m_rv.MPlaymateReleaseActivity;
import com.brasadex.m_rv.R;
import com.brasadex.m_rv.UserDetailActivity;
import com.brasadex.m_rv.app.App;
import com.brasadex.m_rv.app.UriConfig;
import com.brasadex.xml.BllPlaymate;

import java.util.ArrayList;
import java.util.List;

//社区
public class FragmentSquare extends Fragment {
    public static FragmentSquare newInstance() {
        return new FragmentSquare();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_square, container, false);
    }

    private SwipeRefreshLayout swipeRefreshLayout;
    private Handler mHandler = new Handler();

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_widget);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads with the last chosen type and no dialog, so the refresh spinner is the
                // only progress shown.
                InitData(type, false);
                // Same 6000 ms fallback as in a timeout; resetting it on each pull keeps only one
                // runnable pending.
                mHandler.removeCallbacks(pingRunnable);
                mHandler.postDelayed(pingRunnable, 6000);
            }
        });
        // Built once per view and reused by every InitData call that asks for it; it is
        // cancelable, so the user can dismiss it before the request ends.
        waittingDialog = new ProgressDialog(getActivity());
        waittingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        waittingDialog.setIndeterminate(false);
        waittingDialog.setCancelable(true);
        text_location = (TextView) view.findViewById(R.id.text_location);
        text01 = (TextView) view.findViewById(R.id.text01);
        recyclerview = (RecyclerView) view.findViewById(R.id.recyclerview);
        recyclerview.setHasFixedSize(true);
        RecyclerView.LayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerview.setLayoutManager(manager);
        // Starts with an empty list so getItemCount works before the first response; InitData
        // later replaces the list.
        adapter = new MallAdapter(new ArrayList<PlaymateBean>());
        adapter.setOnRecyclerViewListener(new OnRecyclerViewListener() {
            @Override
            public boolean onItemLongClick(int position) {
                return false;
            }

            @Override
            public void onItemClick(int position) {
                // Reads from the adapter's current list, so a position refers to whichever list
                // was bound last.
                PlaymateBean person = adapter.list.get(position);
                Intent intent = new Intent(getActivity(), MPlaymateDetailsActivity.class);
                intent.putExtra("data", person.id);
                startActivity(intent);
            }
        });
        recyclerview.setAdapter(adapter);

        view.findViewById(R.id.place).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CityActivity.class);
                // Started from the host activity rather than the fragment, so the result for
                // request code 101 reaches the activity's onActivityResult, not this fragment's.
                getActivity().startActivityForResult(intent, 101);
            }
        });
        view.findViewById(R.id.action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chooses what to publish: item 0 sends type "guide" and any other item sends
                // "mate".
                new MaterialDialog.Builder(getActivity())
                        .items(new String[]{"攻略", "玩伴"})
                        .itemsCallback(new com.afollestad.materialdialogs.MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                String type = "mate";
                                if (which == 0) {
                                    type = "guide";
                                }
                                Intent intent = new Intent(getActivity(), MPlaymateReleaseActivity.class);
                                intent.putExtra("type", type);
                                startActivity(intent);
                            }
                        })
                        .show();
            }
        });
        view.findViewById(R.id.text01).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Filter picker: item 0 means all types (an empty type), item 1 means "guide" and
                // item 2 means "mate". The reload shows the spinner dialog.
                new MaterialDialog.Builder(getActivity())
                        .items(new String[]{"全部", "攻略", "玩伴"})
                        .itemsCallback(new com.afollestad.materialdialogs.MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                String type = "";
                                if (which == 1) {
                                    type = "guide";
                                } else if (which == 2) {
                                    type = "mate";
                                }
                                InitData(type, true);
                            }
                        })
                        .show();
            }
        });

        // Initial load: all types, the current cityName (empty at first), and no dialog.
        InitData("", false);
    }

    private Runnable pingRunnable = new Runnable() {
        @Override
        public void run() {
            swipeRefreshLayout.setRefreshing(false);
        }
    };
    /**
     * The last filter passed to InitData; refresh and setCity reuse it.
     */
    String type = "";
    /**
     * Empty until setCity is called; every request maps it to an id through App.getIdByCity.
     */
    String cityName = "";

    /**
     * Needs the view to exist, since it writes to text_location; it reloads with the current type
     * and shows the dialog.
     */
    public void setCity(String cityName) {
        this.cityName = cityName;
        text_location.setText(cityName);
        InitData(type, true);
    }

    TextView text_location;
    TextView text01;
    RecyclerView recyclerview;
    MallAdapter adapter;
    public ProgressDialog waittingDialog;

    /**
     * Header label: an empty type gives "M社区", "mate" gives "M玩伴", and any other value, including
     * "guide", gives "M攻略". The type is stored before the request, so a later refresh reuses it
     * even if this one fails.
     */
    public void InitData(final String type, final boolean isShowWaittingDialog) {
        this.type = type;
        if (Utils.isEmpty(type)) {
            text01.setText("M社区");
        } else {
            text01.setText(type.equals("mate") ? "M玩伴" : "M攻略");
        }
        PostUtil.playmateList(
                App.getInstance().getIdByCity(cityName),
                type,
                new PostUtil.PostListenr() {
                    @Override
                    public void start() {
                        if (isShowWaittingDialog) {
                            waittingDialog.setMessage("正在加载");
                            waittingDialog.show();
                        }
                    }

                    @Override
                    public void success(Object obj) {
                        // The dialog is dismissed only if this call showed it, but the refresh
                        // spinner is stopped in every case because a pull may be running. The
                        // response's beans replace the adapter list rather than being merged into
                        // it.
                        if (isShowWaittingDialog) {
                            waittingDialog.dismiss();
                        }
                        swipeRefreshLayout.setRefreshing(false);
                        BllPlaymate bll = (BllPlaymate) obj;
                        adapter.list = bll.beans;
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void fail(Object... obj) {
                        // The failure message appears only for dialog-backed loads; a failed
                        // refresh shows nothing and keeps the previous list.
                        if (isShowWaittingDialog) {
                            waittingDialog.dismiss();
                            CMessage.Show(getActivity(), "加载失败");
                        }
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
        );
    }

    /**
     * Callback the adapter uses to report taps by adapter position; the long-click result is
     * returned as-is, so false leaves the event unconsumed.
     */
    interface OnRecyclerViewListener {
        void onItemClick(int position);

        boolean onItemLongClick(int position);
    }

    class MallAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Replaced as a whole by InitData on success, and read by the item click handler set in
         * onViewCreated.
         */
        private List<PlaymateBean> list;
        private OnRecyclerViewListener onRecyclerViewListener;

        public void setOnRecyclerViewListener(OnRecyclerViewListener onRecyclerViewListener) {
            this.onRecyclerViewListener = onRecyclerViewListener;
        }

        public MallAdapter(List<PlaymateBean> list) {
            this.list = list;
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * 创建一个回收视图ViewHolder,供Adapter回调该方法去获得一个ViewHolder
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // 其实这里是执行inflate操作将布局文件转换成一个View实例
            // 然后实例化一个PersonViewHolder,将布局View作为参数传递给它，返回给Adapter该实例
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_square, null);
            // Each holder is created once and then rebound many times by onBindViewHolder.
            return new PersonViewHolder(view);
        }

        class PersonViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
            /**
             * Set on every bind; the click handlers report this stored value.
             */
            public int position;
            public ImageView img01;
            public ImageView img02;
            public TextView text_01;
            public TextView text_02;
            public TextView text_03;
            public TextView text_04;

            public PersonViewHolder(View itemView) {
                super(itemView);
                img01 = (ImageView) itemView.findViewById(R.id.img01);
                img02 = (ImageView) itemView.findViewById(R.id.img02);
                text_01 = (TextView) itemView.findViewById(R.id.text_01);
                text_02 = (TextView) itemView.findViewById(R.id.text_02);
                text_03 = (TextView) itemView.findViewById(R.id.text_03);
                text_04 = (TextView) itemView.findViewById(R.id.text_04);
                // Clicks are taken on the inner item view rather than on the whole row view.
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
                // Without a listener, a long click is not consumed.
                return onRecyclerViewListener != null ?
                        onRecyclerViewListener.onItemLongClick(position) : false;
            }

        }


        /**
         * 将数据与界面进行绑定的操作
         */
        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int i) {
            // Only PersonViewHolder instances are created, so this cast holds.
            PersonViewHolder holder = (PersonViewHolder) viewHolder;
            holder.position = i;
            final PlaymateBean person = list.get(i);
            holder.text_01.setText(person.userBean.nickname);
            // created_at is formatted as "yyyy-MM-dd HH:mm".
            holder.text_02.setText(Utils.timeToString(person.created_at, "yyyy-MM-dd HH:mm", false));
            holder.text_03.setText(person.title);
            HtmlTextUtil.setText(getActivity(), holder.text_04, person.content);

            AsyncLoadImage.getInstance(App.getInstance()).loadImageRounded(
                    holder.img01,
                    person.userBean.avatar_path,
                    UriConfig.getImageSavePath(person.userBean.avatar_path),
                    Utils.dipTopx(App.getInstance(), 40));
            // Holders are recycled, so visibility is set in both branches; otherwise a post
            // without an image could keep the previous post's image visible.
            if (Utils.isEmpty(person.avatar_path)) {
                holder.img02.setVisibility(View.GONE);
            } else {
                holder.img02.setVisibility(View.VISIBLE);
                AsyncLoadImage.getInstance(App.getInstance()).loadImage(
                        holder.img02,
                        person.avatar_path,
                        UriConfig.getImageSavePath(person.avatar_path),
                        Utils.dipTopx(App.getInstance(), 512) * 1024, false);
            }

            // A new listener on each bind captures this row's post, so after recycling the avatar
            // still opens the right user.
            holder.img01.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), UserDetailActivity.class);
                    intent.putExtra("data", person.userBean.user_id);
                    getActivity().startActivity(intent);
                }
            });
        }


    }

}
