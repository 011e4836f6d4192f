/*
 * Hosts a four-page swipeable screen with a four-button bottom bar, and keeps the pager position
 * and the bar's highlight in step. Button taps and page swipes both go through show(), which moves
 * the pager and recolors every icon and label. User info is fetched once in onCreate and again
 * whenever an "UPDATA_USERINFO" broadcast arrives. After each successful fetch, and on each
 * resume, the user-info page refreshes itself if it exists yet. The adapter keeps references to
 * the pages at positions 2 and 3 so that refreshes and the result for request code 101 can reach
 * them.
 */
package com.brasadex.m_rv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.util.PostUtil;
import com.brasadex.m_rv.view.FragmentMain;
import com.brasadex.m_rv.view.FragmentMall;
import com.brasadex.m_rv.view.FragmentSquare;
import com.brasadex.m_rv.view.FragmentUserInfo;

public class MainActivity extends BaseActivity {
    private ImageView bottom_img01;
    private ImageView bottom_img02;
    private ImageView bottom_img03;
    private ImageView bottom_img04;
    private TextView bottom_text01;
    private TextView bottom_text02;
    private TextView bottom_text03;
    private TextView bottom_text04;
    private ViewPager pager;
    private ViewPagerAdapter pagerAdapter;
    MainBroadCastReceiver mainBroadCastReceiver;
    FragmentSquare fragmentSquare;
    FragmentUserInfo fragmentUserInfo;
    /**
     * Set true in onCreate and false in onDestroy. Being static, it is one flag for the whole
     * process, not one per instance.
     */
    public static boolean isActive;


    /**
     * Maps each bottom button id to its page index, 0 to 3. Any other id falls through and does
     * nothing.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.bottom_bt01:
                    show(0);
                    break;
                case R.id.bottom_bt02:
                    show(1);
                    break;
                case R.id.bottom_bt03:
                    show(2);
                    break;
                case R.id.bottom_bt04:
                    show(3);
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        isActive = true;
        pager = (ViewPager) findViewById(R.id.pager);
        // With four pages, a limit of 3 keeps every page within the retained window from any
        // position. Once created, the fragments held in fragmentSquare and fragmentUserInfo are
        // therefore not torn down as the user swipes away from them.
        pager.setOffscreenPageLimit(3);
        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);

        // A swipe reports the new page, and show then asks the pager for that same page while
        // recoloring the bottom bar, so swipes and taps end in the same state.
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int whichChild) {
                    show(whichChild);
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // Only delegates to the default and adds no behavior.
                    super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }
        );

        findViewById(R.id.bottom_bt01).setOnClickListener(onClickListener);
        findViewById(R.id.bottom_bt02).setOnClickListener(onClickListener);
        findViewById(R.id.bottom_bt03).setOnClickListener(onClickListener);
        findViewById(R.id.bottom_bt04).setOnClickListener(onClickListener);
        bottom_img01 = (ImageView) findViewById(R.id.bottom_img01);
        bottom_img02 = (ImageView) findViewById(R.id.bottom_img02);
        bottom_img03 = (ImageView) findViewById(R.id.bottom_img03);
        bottom_img04 = (ImageView) findViewById(R.id.bottom_img04);
        bottom_text01 = (TextView) findViewById(R.id.bottom_text01);
        bottom_text02 = (TextView) findViewById(R.id.bottom_text02);
        bottom_text03 = (TextView) findViewById(R.id.bottom_text03);
        bottom_text04 = (TextView) findViewById(R.id.bottom_text04);
        // Must come after all eight bar views are looked up, because show() writes to every one of
        // them.
        show(0);

        // Paired with unregisterReceiver() in onDestroy.
        InitReceiver();

        // 获取个人信息
        PostUtil.getInfo(new PostUtil.PostListenr() {

            // fragmentUserInfo stays null until the adapter has built page 3, and the fetch may
            // finish before that happens. In that case the refresh is simply skipped, and onResume
            // or the fragment's own setup has to cover it.
            @Override
            public void success(Object obj) {
                if (!isFinishing()) {
                    if (fragmentUserInfo != null) {
                        fragmentUserInfo.initUserInfo();
                    }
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


    /**
     * Dims all four icons and labels first, then lights only the chosen one, so exactly one tab
     * stays highlighted whatever was active before. For example, show(2) smooth-scrolls to page 2,
     * dims icons 1, 2 and 4, and lights icon 3 and label 3 in the accent color.
     */
    public void show(int whichChild) {
        pager.setCurrentItem(whichChild, true);
        bottom_img01.setImageResource(R.drawable.foot_01_dim);
        bottom_img02.setImageResource(R.drawable.foot_02_dim);
        bottom_img03.setImageResource(R.drawable.foot_03_dim);
        bottom_img04.setImageResource(R.drawable.foot_04_dim);
        bottom_text01.setTextColor(getResources().getColor(R.color.text_black_secondary));
        bottom_text02.setTextColor(getResources().getColor(R.color.text_black_secondary));
        bottom_text03.setTextColor(getResources().getColor(R.color.text_black_secondary));
        bottom_text04.setTextColor(getResources().getColor(R.color.text_black_secondary));
        switch (whichChild) {
            case 0:
                bottom_img01.setImageResource(R.drawable.foot_01_active);
                bottom_text01.setTextColor(getResources().getColor(R.color.accent_color));
                break;
            case 1:
                bottom_img02.setImageResource(R.drawable.foot_02_active);
                bottom_text02.setTextColor(getResources().getColor(R.color.accent_color));
                break;
            case 2:
                bottom_img03.setImageResource(R.drawable.foot_03_active);
                bottom_text03.setTextColor(getResources().getColor(R.color.accent_color));
                break;
            case 3:
                bottom_img04.setImageResource(R.drawable.foot_04_active);
                bottom_text04.setTextColor(getResources().getColor(R.color.accent_color));
                break;
        }
    }

    /**
     * Creates a fresh fragment each time getItem is called. Pages 2 and 3 are also stored in
     * activity fields so the activity can reach them, and a field is overwritten whenever its page
     * is recreated or restored from saved state.
     */
    private class ViewPagerAdapter extends FragmentStatePagerAdapter {
        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * getCount caps positions at 4, so the default branch is never reached through the pager.
         */
        @Override
        public Fragment getItem(int num) {
            Fragment fragment;
            switch (num) {
                case 0:
                    fragment = new FragmentMain();
                    break;
                case 1:
                    fragment = new FragmentMall();
                    break;
                case 2:
                    fragmentSquare = new FragmentSquare();
                    fragment = fragmentSquare;
                    break;
                case 3:
                    fragmentUserInfo = new FragmentUserInfo();
                    fragment = fragmentUserInfo;
                    break;
                default:
                    fragment = new FragmentMain();
                    break;
            }
            return fragment;
        }

        // A page restored from saved state (rotation, process restore) skips getItem, so the
        // fields are also taken from the page instantiateItem hands back.
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object fragment = super.instantiateItem(container, position);
            // The casts depend on getItem placing FragmentSquare at position 2 and
            // FragmentUserInfo at position 3. If that mapping changes, these lines must change
            // with it.
            if (position == 2)
                fragmentSquare = (FragmentSquare) fragment;
            if (position == 3)
                fragmentUserInfo = (FragmentUserInfo) fragment;
            return fragment;
        }

        @Override
        public int getCount() {
            // Must match the four bottom buttons and the four cases in show().
            return 4;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions outside 0 to 3 fall to the default case and return a null title.
            String title = null;
            switch (position) {
                case 0:
                    title = "tab 1";
                    break;
                case 1:
                    title = "tab 2";
                    break;
                case 2:
                    title = "tab 3";
                    break;
                case 3:
                    title = "tab 4";
                    break;
                default:
                    break;
            }
            return title;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Also runs on the first start, before the adapter has built page 3. The null check skips
        // that case.
        if (fragmentUserInfo != null) {
            fragmentUserInfo.initUserInfo();
        }
    }


    /**
     * A non-static inner class, so it can reach the enclosing activity's fragmentUserInfo and
     * isFinishing().
     */
    public class MainBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context con, Intent intent) {
            // InitReceiver registers only this action, so every delivery through that filter
            // passes the check. It then triggers the same fetch-and-refresh as onCreate.
            if (intent.getAction().equals("UPDATA_USERINFO")) {
                PostUtil.getInfo(new PostUtil.PostListenr() {

                    @Override
                    public void success(Object obj) {
                        if (!isFinishing()) {
                            if (fragmentUserInfo != null) {
                                fragmentUserInfo.initUserInfo();
                            }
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
        }
    }

    /**
     * Registered on the activity's context, so any broadcast carrying this action reaches it while
     * the activity is alive.
     */
    private void InitReceiver() {
        mainBroadCastReceiver = new MainBroadCastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("UPDATA_USERINFO");
        registerReceiver(mainBroadCastReceiver, intentFilter);
    }

    /**
     * The field is not cleared after unregistering. A second call would pass an already-removed
     * receiver to Android, which throws IllegalArgumentException, so it should run once per
     * registration.
     */
    public void unregisterReceiver() {
        if (mainBroadCastReceiver != null)
            unregisterReceiver(mainBroadCastReceiver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result for request 101 carries the chosen city under "data" and hands it to
        // the square page. This relies on the adapter having already set fragmentSquare.
        if (resultCode == RESULT_OK && requestCode == 101) {
            String city = data.getStringExtra("data");
            fragmentSquare.setCity(city);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isActive = false;
        // Runs after super.onDestroy() and after isActive is cleared, so the receiver stays live
        // until the very end of teardown.
        unregisterReceiver();
    }
}
