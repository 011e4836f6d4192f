/*
 * Shows mall categories as a vertical stack of inflated rows, each with a banner image, a title
 * and a hidden menu of up to six subcategory buttons. InitData rebuilds every row from the
 * app-wide category list, both when the view is created and after a pull-to-refresh request
 * succeeds. Tapping a title expands its menu and collapses the menu touched before it, which is
 * tracked in lastMenu. Each subcategory button carries its id as a view tag, and the shared
 * onClickListener passes that id to the list activity. The outer scroll view's listener drives the
 * inner per-row scroll views kept in scrolls.
 */
package com.brasadex.m_rv.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.util.AsyncLoadImage;
import com.android.util.PostUtil;
import com.android.util.Utils;
import com.brasadex.bean.MallCategoryBean;
import com.brasadex.m_rv.MallLlistActivity;
import com.brasadex.m_rv.R;
import com.brasadex.m_rv.app.App;
import com.brasadex.m_rv.app.UriConfig;

import java.util.ArrayList;

//商城
public class FragmentMall extends Fragment {
    public static FragmentMall newInstance() {
        return new FragmentMall();
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container; the fragment machinery attaches it, and
        // onViewCreated then wires the views.
        return inflater.inflate(R.layout.layout_mall, container, false);
    }
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Bound to the looper of the thread that constructs the fragment; only pingRunnable is posted
     * to it.
     */
    private Handler mHandler = new Handler();
    /**
     * Container that InitData empties and refills with one item_mall row per category.
     */
    LinearLayout content_layout;
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_widget);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Fetches the categories again. On success the row stack is rebuilt from
                // App.getInstance().mallCategoryBeans, read after the request completes; on
                // failure only the spinner stops and the existing rows stay.
                PostUtil.mallCategory(new PostUtil.PostListenr() {
                    @Override
                    public void start() {

                    }

                    @Override
                    public void success(Object obj) {
                        swipeRefreshLayout.setRefreshing(false);
                        InitData(App.getInstance().mallCategoryBeans);
                    }

                    @Override
                    public void fail(Object... obj) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
                // Dropping any pending timeout first keeps repeated pulls from stacking runnables,
                // so the spinner is forced off 6000 ms after the latest pull however the request
                // ends.
                mHandler.removeCallbacks(pingRunnable);
                mHandler.postDelayed(pingRunnable, 6000);
            }
        });

        content_layout = (LinearLayout) view.findViewById(R.id.content_layout);

        ObservableScrollView mScrollView = (ObservableScrollView) view.findViewById(R.id.scroll_layout);
        mScrollView.setScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView,
                                        int x, int y, int oldx, int oldy) {

                // Each row's inner scroll view is offset by a tenth of its own vertical screen
                // position, so rows move at a different rate from the page. For example, a row at
                // screen y 800 is scrolled to 80, and once the page moves it up to y 300 the
                // offset drops to 30. The outer scroll's x and y arguments are not used.
                if (!Utils.isEmpty(scrolls)) {
                    for (ScrollView scroll : scrolls) {
                        int[] location = new int[2];
                        scroll.getLocationOnScreen(location);//获取在整个屏幕内的绝对坐标
                        scroll.scrollTo(0, location[1] / 10);
                    }

                }
            }
        });

        // Opens the list activity with no "data" extra, unlike subcategory taps, which pass an id.
        view.findViewById(R.id.search_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MallLlistActivity.class);
                startActivity(intent);
            }
        });

        // The first render uses whatever category list the app already holds; no request is made
        // until the user pulls to refresh.
        InitData(App.getInstance().mallCategoryBeans);
    }


    /**
     * Timeout that only stops the refresh spinner; the request it guards keeps running.
     */
    private Runnable pingRunnable = new Runnable() {
        @Override
        public void run() {
            swipeRefreshLayout.setRefreshing(false);
        }
    };

    /**
     * Inner scroll views of the current rows, in row order; InitData clears and refills it so the
     * scroll listener only moves views from the latest render.
     */
    ArrayList<ScrollView> scrolls = new ArrayList<ScrollView>();

    /**
     * Rebuilds every row from scratch: clearing the container and scrolls first means a refresh
     * replaces rows rather than appending them. Subcategories map by index to six fixed slots,
     * menu01 to menu06, and indices from 6 on are not shown. Slots past the list size keep their
     * layout defaults. An empty beans list leaves the container empty.
     */
    private void InitData(ArrayList<MallCategoryBean> beans) {
        content_layout.removeAllViews();
        scrolls.clear();
        for (final MallCategoryBean bean : beans) {
            // Inflated without a parent, then added to the container on the next line.
            View itemMall = LayoutInflater.from(content_layout.getContext()).inflate(R.layout.item_mall, null);
            content_layout.addView(itemMall);
            scrolls.add((ScrollView) itemMall.findViewById(R.id.scroll_layout));
            ImageView img = (ImageView) itemMall.findViewById(R.id.img);
            AsyncLoadImage.getInstance(App.getInstance()).loadImage(
                    img,
                    bean.list_photo_path,
                    UriConfig.getImageSavePath(bean.list_photo_path),
                    Utils.dipTopx(App.getInstance(), 512) * 1024, false);

            final TextView name = (TextView) itemMall.findViewById(R.id.name);
            name.setText(bean.title);
            final View menu = itemMall.findViewById(R.id.menu);
            // The second menu row holds slots four to six, so it is hidden when there are three or
            // fewer subcategories; with exactly four, it shows slot four and two slots left at
            // their layout defaults.
            if (bean.subcategory.size() <= 3) {
                itemMall.findViewById(R.id.menu_layout02).setVisibility(View.GONE);
            }
            System.out.println(bean.subcategory.size());
            for (int i = 0; i < bean.subcategory.size(); i++) {
                if (i == 0) {
                    ImageView menu_img01 = (ImageView) itemMall.findViewById(R.id.menu_img01);
                    TextView menu_text01 = (TextView) itemMall.findViewById(R.id.menu_text01);
                    menu_text01.setText(bean.subcategory.get(i).title);
                    AsyncLoadImage.getInstance(App.getInstance()).loadImage(
                            menu_img01,
                            bean.subcategory.get(i).list_photo_path,
                            UriConfig.getImageSavePath(bean.subcategory.get(i).list_photo_path),
                            Utils.dipTopx(App.getInstance(), 128) * 1024, false);
                    // The subcategory id goes in the tag so the single shared onClickListener can
                    // tell the buttons apart.
                    itemMall.findViewById(R.id.menu01).setTag(bean.subcategory.get(i).id);
                    itemMall.findViewById(R.id.menu01).setOnClickListener(onClickListener);
                }
                if (i == 1) {
                    ImageView menu_img = (ImageView) itemMall.findViewById(R.id.menu_img02);
                    TextView menu_text = (TextView) itemMall.findViewById(R.id.menu_text02);
                    menu_text.setText(bean.subcategory.get(i).title);
                    AsyncLoadImage.getInstance(App.getInstance()).loadImage(
                            menu_img,
                            bean.subcategory.get(i).list_photo_path,
                            UriConfig.getImageSavePath(bean.subcategory.get(i).list_photo_path),
                            Utils.dipTopx(App.getInstance(), 128) * 1024, false);
                    itemMall.findViewById(R.id.menu02).setTag(bean.subcategory.get(i).id);
                    itemMall.findViewById(R.id.menu02).setOnClickListener(onClickListener);
                }

                if (i == 2) {
                    ImageView menu_img = (ImageView) itemMall.findViewById(R.id.menu_img03);
                    TextView menu_text = (TextView) itemMall.findViewById(R.id.menu_text03);
                    menu_text.setText(bean.subcategory.get(i).title);
                    AsyncLoadImage.getInstance(App.getInstance()).loadImage(
                            menu_img,
                            bean.subcategory.get(i).list_photo_path,
                            UriConfig.getImageSavePath(bean.subcategory.get(i).list_photo_path),
                            Utils.dipTopx(App.getInstance(), 128) * 1024, false);
                    itemMall.findViewById(R.id.menu03).setTag(bean.subcategory.get(i).id);
                    itemMall.findViewById(R.id.menu03).setOnClickListener(onClickListener);
                }

                if (i == 3) {
                    ImageView menu_img = (ImageView) itemMall.findViewById(R.id.menu_img04);
                    TextView menu_text = (TextView) itemMall.findViewById(R.id.menu_text04);
                    menu_text.setText(bean.subcategory.get(i).title);
                    AsyncLoadImage.getInstance(App.getInstance()).loadImage(
                            menu_img,
                            bean.subcategory.get(i).list_photo_path,
                            UriConfig.getImageSavePath(bean.subcategory.get(i).list_photo_path),
                            Utils.dipTopx(App.getInstance(), 128) * 1024, false);
                    itemMall.findViewById(R.id.menu04).setTag(bean.subcategory.get(i).id);
                    itemMall.findViewById(R.id.menu04).setOnClickListener(onClickListener);
                }

                if (i == 4) {
                    ImageView menu_img = (ImageView) itemMall.findViewById(R.id.menu_img05);
                    TextView menu_text = (TextView) itemMall.findViewById(R.id.menu_text05);
                    menu_text.setText(bean.subcategory.get(i).title);
                    AsyncLoadImage.getInstance(App.getInstance()).loadImage(
                            menu_img,
                            bean.subcategory.get(i).list_photo_path,
                            UriConfig.getImageSavePath(bean.subcategory.get(i).list_photo_path),
                            Utils.dipTopx(App.getInstance(), 128) * 1024, false);
                    itemMall.findViewById(R.id.menu05).setTag(bean.subcategory.get(i).id);
                    itemMall.findViewById(R.id.menu05).setOnClickListener(onClickListener);
                }

                if (i == 5) {
                    ImageView menu_img = (ImageView) itemMall.findViewById(R.id.menu_img06);
                    TextView menu_text = (TextView) itemMall.findViewById(R.id.menu_text06);
                    menu_text.setText(bean.subcategory.get(i).title);
                    AsyncLoadImage.getInstance(App.getInstance()).loadImage(
                            menu_img,
                            bean.subcategory.get(i).list_photo_path,
                            UriConfig.getImageSavePath(bean.subcategory.get(i).list_photo_path),
                            Utils.dipTopx(App.getInstance(), 128) * 1024, false);
                    itemMall.findViewById(R.id.menu06).setTag(bean.subcategory.get(i).id);
                    itemMall.findViewById(R.id.menu06).setOnClickListener(onClickListener);
                }
            }

            // Title taps do nothing for categories without subcategories. Otherwise, if a
            // different menu was touched last and is still open, it collapses with a 250 ms slide
            // up, and then this menu toggles with a 200 ms slide.
            name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!Utils.isEmpty(bean.subcategory)) {
                        if (menu != lastMenu) {
                            if (lastMenu != null && lastMenu.getVisibility() == View.VISIBLE) {
                                lastMenu.setVisibility(View.GONE);
                                // Animates from a Y offset of 0 to -1 times its own height, so the
                                // view slides up out of place.
                                TranslateAnimation animation = new TranslateAnimation(
                                        Animation.RELATIVE_TO_SELF, 0,
                                        Animation.RELATIVE_TO_SELF, 0,
                                        Animation.RELATIVE_TO_SELF, 0,
                                        Animation.RELATIVE_TO_SELF, -1);
                                animation.setDuration(250);// 设置动画持续时间
                                animation.setInterpolator(new DecelerateInterpolator());
                                lastMenu.startAnimation(animation);
                            }
                        }
                        // Visible means collapse, sliding up by its own height. Otherwise expand,
                        // sliding in from one height above. Both branches record this menu as
                        // lastMenu.
                        if (menu.getVisibility() == View.VISIBLE) {
                            lastMenu = menu;
                            menu.setVisibility(View.GONE);
                            TranslateAnimation animation = new TranslateAnimation(
                                    Animation.RELATIVE_TO_SELF, 0,
                                    Animation.RELATIVE_TO_SELF, 0,
                                    Animation.RELATIVE_TO_SELF, 0,
                                    Animation.RELATIVE_TO_SELF, -1);
                            animation.setDuration(200);// 设置动画持续时间
                            animation.setInterpolator(new DecelerateInterpolator());
                            menu.startAnimation(animation);
                        } else {
                            lastMenu = menu;
                            menu.setVisibility(View.VISIBLE);
                            // Starts one full height above its place and slides down into it.
                            TranslateAnimation animation = new TranslateAnimation(
                                    Animation.RELATIVE_TO_SELF, 0,
                                    Animation.RELATIVE_TO_SELF, 0,
                                    Animation.RELATIVE_TO_SELF, -1,
                                    Animation.RELATIVE_TO_SELF, 0);
                            animation.setDuration(200);// 设置动画持续时间
                            animation.setInterpolator(new DecelerateInterpolator());
                            menu.startAnimation(animation);
                        }
                    }
                }
            });

        }

    }

    /**
     * The menu toggled most recently, whether it was opened or closed; null until the first title
     * tap.
     */
    View lastMenu;
    /**
     * Shared by every subcategory button; the tag set in InitData is converted with toString and
     * sent as the "data" extra.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), MallLlistActivity.class);
            intent.putExtra("data", v.getTag().toString());
            startActivity(intent);
        }
    };
}
