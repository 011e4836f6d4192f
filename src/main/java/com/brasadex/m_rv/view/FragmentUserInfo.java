/*
 * Shows the account page: an avatar, a name line and a list of rows that open other screens.
 * onViewCreated finds the three views it updates, fills them through initUserInfo and attaches one
 * shared click listener to the header, ten rows and the logout row. initUserInfo reads the login
 * state from the user held by the App singleton, so it runs again each time the fragment is
 * reported visible and picks up a login or logout done elsewhere. The listener sends logged-out
 * users to the login screen for every row except help and about. Logout resets the shared user and
 * restarts at the welcome screen.
 */
package com.brasadex.m_rv.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.util.AsyncLoadImage;
import com.android.util.PersistenceDataUtil;
import com.android.util.Utils;
import com.brasadex.bean.UserBean;
import com.brasadex.m_rv.AboutActivity;
import com.brasadex.m_rv.FavoriteListActivity;
import com.brasadex.m_rv.FinanceBalanceActivity;
import com.brasadex.m_rv.FinanceOrderListActivity;
import com.brasadex.m_rv.FinanceRefundOrderListActivity;
import com.brasadex.m_rv.LoginActivity;
import com.brasadex.m_rv.MyMateActivity;
import com.brasadex.m_rv.MyPostActivity;
import com.brasadex.m_rv.R;
import com.brasadex.m_rv.UserDetailActivity;
import com.brasadex.m_rv.UserInfoActivity;
import com.brasadex.m_rv.WelcomeActivity;
import com.brasadex.m_rv.app.App;
import com.brasadex.m_rv.app.UriConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class FragmentUserInfo extends Fragment {
    /**
     * Creates the fragment with no arguments bundle; everything it shows comes from the App
     * singleton.
     */
    public static FragmentUserInfo newInstance() {
        return new FragmentUserInfo();
    }

    /**
     * The three views that initUserInfo writes to; they stay null until onViewCreated assigns
     * them.
     */
    ImageView img_head;
    TextView text_name;
    TextView exit_layout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.layout_userinfo, container, false);
    }

    /**
     * Login state depends only on whether the shared user's user_id is empty. A logged-in user
     * gets the avatar (or the default face when avatar_path is empty), the nickname and a visible
     * logout row. Otherwise the header shows the default face and a register/login prompt, and the
     * logout row is hidden. Must run after onViewCreated, because it writes to the view fields
     * directly.
     */
    public void initUserInfo() {
        if (!Utils.isEmpty(App.getInstance().userBean.user_id)) {
            String avatar_path = App.getInstance().userBean.avatar_path;
            if (Utils.isEmpty(avatar_path)) {
                img_head.setImageResource(R.drawable.face_02_normal);
            } else {
                // Loads the avatar as a rounded image sized at 112dp, converted to pixels for the
                // current screen, with a local save path that UriConfig derives from the same
                // avatar path.
                AsyncLoadImage.getInstance(App.getInstance()).loadImageRounded(
                        img_head,
                        avatar_path,
                        UriConfig.getImageSavePath(avatar_path),
                        Utils.dipTopx(App.getInstance(), 112f),
                        true);
            }
            text_name.setText(App.getInstance().userBean.nickname);
            exit_layout.setVisibility(View.VISIBLE);
        } else {
            img_head.setImageResource(R.drawable.face_02_normal);
            text_name.setText("注册/登陆");
            exit_layout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        System.out.println("onViewCreated=========================");
        img_head = (ImageView) view.findViewById(R.id.img_head);
        text_name = (TextView) view.findViewById(R.id.text_name);
        exit_layout = (TextView) view.findViewById(R.id.exit_layout);
        initUserInfo();
        // One listener serves all twelve clickable views and dispatches on the view id.
        view.findViewById(R.id.layout_head).setOnClickListener(onClickListener);
        view.findViewById(R.id.item_layout01).setOnClickListener(onClickListener);
        view.findViewById(R.id.item_layout02).setOnClickListener(onClickListener);
        view.findViewById(R.id.item_layout03).setOnClickListener(onClickListener);
        view.findViewById(R.id.item_layout04).setOnClickListener(onClickListener);
        view.findViewById(R.id.item_layout05).setOnClickListener(onClickListener);
        view.findViewById(R.id.item_layout06).setOnClickListener(onClickListener);
        view.findViewById(R.id.item_layout07).setOnClickListener(onClickListener);
        view.findViewById(R.id.item_layout08).setOnClickListener(onClickListener);
        view.findViewById(R.id.item_layout09).setOnClickListener(onClickListener);
        view.findViewById(R.id.item_layout10).setOnClickListener(onClickListener);
        view.findViewById(R.id.exit_layout).setOnClickListener(onClickListener);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // help and about pages are reachable without login; everything else needs a logged-in user
            if (!Utils.isEmpty(App.getInstance().userBean.user_id) || v.getId() == R.id.item_layout09 || v.getId() == R.id.item_layout10)
                switch (v.getId()) {
                    // The header opens the user's detail screen and passes the current user_id
                    // under the "data" key.
                    case R.id.layout_head:
                        Intent detail = new Intent(getActivity(), UserDetailActivity.class);
                        detail.putExtra("data", App.getInstance().userBean.user_id);
                        getActivity().startActivity(detail);
                        break;
                    case R.id.item_layout01:
                        Intent info = new Intent(getActivity(), UserInfoActivity.class);
                        getActivity().startActivity(info);
                        break;
                    case R.id.item_layout02:
                        Intent balance = new Intent(getActivity(), FinanceBalanceActivity.class);
                        getActivity().startActivity(balance);
                        break;
                    case R.id.item_layout03:
                        Intent favorite = new Intent(getActivity(), FavoriteListActivity.class);
                        getActivity().startActivity(favorite);
                        break;
                    case R.id.item_layout04:
                        Intent order = new Intent(getActivity(), FinanceOrderListActivity.class);
                        getActivity().startActivity(order);
                        break;
                    case R.id.item_layout05:
                        Intent refund = new Intent(getActivity(), FinanceRefundOrderListActivity.class);
                        getActivity().startActivity(refund);
                        break;
                    case R.id.item_layout06:
                        Intent myPost = new Intent(getActivity(), MyPostActivity.class);
                        getActivity().startActivity(myPost);
                        break;
                    case R.id.item_layout07:
                        Intent myMate = new Intent(getActivity(), MyMateActivity.class);
                        getActivity().startActivity(myMate);
                        break;
                    case R.id.item_layout08:
                        // Opens the share panel with fixed text, link and image for the three
                        // listed platforms. The callbacks are empty, so success, error or cancel
                        // is never reported to the user.
                        new ShareAction(getActivity())
                                .setDisplayList(SHARE_MEDIA.WEIXIN,
                                        SHARE_MEDIA.WEIXIN_CIRCLE,
                                        SHARE_MEDIA.SINA)
                                .withText("示例出行转注意打造020综合服务平台，倡导一种亲近自然的生活方式、经济舒适、绿色出行的旅居方式。为广大用户提供休闲度假/驾车旅游/露营居住的一站式服务。")
                                .withTargetUrl("http://www.camping-service.example")
                                .withMedia(new UMImage(getActivity(), "http://www.camping-service.example/UploadImages/2bcf1b98-6a3c-46bf-885d-c4c13aa8fd6a.jpg"))
                                .setListenerList(new UMShareListener() {
                                    @Override
                                    public void onResult(SHARE_MEDIA share_media) {
                                    }

                                    @Override
                                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                    }

                                    @Override
                                    public void onCancel(SHARE_MEDIA share_media) {
                                    }
                                })
                                .open();
                        break;
                    // Help and about open the same activity and are told apart only by the "data"
                    // extra.
                    case R.id.item_layout09:
                        Intent help = new Intent(getActivity(), AboutActivity.class);
                        help.putExtra("data", "help");
                        getActivity().startActivity(help);
                        break;
                    case R.id.item_layout10:
                        Intent about = new Intent(getActivity(), AboutActivity.class);
                        about.putExtra("data", "about");
                        getActivity().startActivity(about);
                        break;
                    case R.id.exit_layout:
                        // Logout asks for confirmation first; only the positive button has a
                        // handler, so cancelling leaves the login untouched.
                        new MaterialDialog.Builder(getActivity())
                                .title("退出登陆")
                                .content("确定要退出登陆吗？")
                                .positiveText("确定")
                                .negativeText("取消")
                                .callback(new MaterialDialog.ButtonCallback() {
                                    @Override
                                    public void onPositive(MaterialDialog dialog) {
                                        super.onPositive(dialog);
                                        // Clears the stored account and replaces the shared user
                                        // object with a new UserBean, which drops the logged-in
                                        // data held in memory.
                                        PersistenceDataUtil.setAccountNumber(getActivity(), null);
                                        App.getInstance().userBean = new UserBean();
                                        Intent welcome = new Intent(getActivity(), WelcomeActivity.class);
                                        getActivity().startActivity(welcome);
                                        // The host activity is finished after the welcome screen
                                        // starts, so pressing back does not return to this page.
                                        getActivity().finish();
                                    }
                                })
                                .show();
                        break;
                }
            else {
                // Any gated row tapped while logged out opens the login screen instead of its own
                // target.
                Intent login = new Intent(getActivity(), LoginActivity.class);
                getActivity().startActivity(login);
            }
        }
    };

    /**
     * Refreshes the header each time the fragment becomes visible, so a login or logout done in
     * another screen shows up here. It relies on the view fields already being set.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            System.out.println("onResume");
            initUserInfo();
        }
    }
}
