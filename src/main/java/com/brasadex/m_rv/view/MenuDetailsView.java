/*
 * A compound view with two layouts that swap with slide animations, plus three icons: share,
 * favorite and comment for one item. Tapping the collapsed layout slides the other one in, and a
 * Handler swaps them back after a delay. The host must call setDate before any icon is tapped,
 * because the click handlers use the activity, type, id and progress dialog it sets. The host also
 * calls setShareInfo to supply the share content and the starting favorite state. Favorite and
 * comment check the shared user's user_id first and send logged-out users to the login screen.
 * Otherwise they post through PostUtil while a progress dialog shows.
 */
package com.brasadex.m_rv.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.util.CMessage;
import com.android.util.PostUtil;
import com.android.util.Utils;
import com.brasadex.m_rv.LoginActivity;
import com.brasadex.m_rv.R;
import com.brasadex.m_rv.app.App;
import com.brasadex.util.AnimationUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class MenuDetailsView extends RelativeLayout {

    /**
     * Constructor used when the view is inflated from XML. It inflates its own layout at once, so
     * the child views exist before setDate is called.
     */
    public MenuDetailsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        InitView();
    }

    /**
     * menu_layou01 and menu_layou02 are the two states that swap; each swap shows one and hides
     * the other.
     */
    private View menu_layou01;
    private View menu_layou02;
    private ImageView menu_item01;
    private ImageView menu_item02;
    private ImageView menu_item03;

    /**
     * Created in setDate for the host activity. Each PostUtil request shows it on start and
     * dismisses it on success or failure.
     */
    private ProgressDialog waittingDialog;

    /**
     * Set by setDate: the activity used to launch screens and dialogs, plus the item type and id
     * sent with every favorite and comment request.
     */
    private Activity act;
    private String type;
    private String id;

    private String shareText;
    private String shareImgUrl;
    private String shareLink;

    /**
     * Current favorite state as shown by menu_item02; setShareInfo sets it from the host and taps
     * toggle it.
     */
    private boolean is_favorite;
    private RefreshListener refreshListener;

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the view.
     */
    private Handler mHandler = new Handler();

    private void InitView() {
        // Inflates menu_details with this view as root, so its children attach directly under this
        // layout.
        inflate(getContext(), R.layout.menu_details, this);
        menu_layou01 = findViewById(R.id.menu_layou01);
        menu_layou02 = findViewById(R.id.menu_layou02);
        menu_item01 = (ImageView) findViewById(R.id.menu_item01);
        menu_item02 = (ImageView) findViewById(R.id.menu_item02);
        menu_item03 = (ImageView) findViewById(R.id.menu_item03);

        // menu_layou02 gets no listener; only the collapsed layout and the three icons react to
        // taps.
        menu_layou01.setOnClickListener(onClickListener);
        menu_item01.setOnClickListener(onClickListener);
        menu_item02.setOnClickListener(onClickListener);
        menu_item03.setOnClickListener(onClickListener);

    }

    /**
     * Must be called before any icon is tapped. type must not be null, since it is compared with
     * equals. For "camp" and "rent" the comment icon is hidden, so only other types can be
     * commented on. The dialog is cancelable, so a back press can close it while a request is
     * still running.
     */
    public void setDate(Activity _act, String _type, String _id,RefreshListener _refreshListener) {
        act = _act;
        refreshListener = _refreshListener;
        waittingDialog = new ProgressDialog(act);
        waittingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        waittingDialog.setIndeterminate(false);
        waittingDialog.setCancelable(true);
        type = _type;
        id = _id;
        if (type.equals("camp") || type.equals("rent"))
            menu_item03.setVisibility(GONE);
    }

    /**
     * Sets the content used by the share icon and the starting favorite state. The icon updates at
     * once to match: icon_23 when favorited, icon_22 when not.
     */
    public void setShareInfo(String _shareText, String _shareImgUrl, String _shareLink, boolean _is_favorite) {
        shareText = _shareText;
        shareImgUrl = _shareImgUrl;
        shareLink = _shareLink;
        is_favorite = _is_favorite;
        if (is_favorite)
            menu_item02.setImageResource(R.drawable.icon_23);
        else
            menu_item02.setImageResource(R.drawable.icon_22);
        System.out.println(shareLink + "     :shareLink :   " + _is_favorite);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.menu_layou01:
                    menu_layou01.setVisibility(INVISIBLE);
                    menu_layou01.startAnimation(AnimationUtil.getTranslateAnimationToSelf(300, 0, 2, 0, 0));

                    menu_layou02.setVisibility(VISIBLE);
                    menu_layou02.startAnimation(AnimationUtil.getTranslateAnimationToSelf(300, 2, 0, 0, 0));

                    // slide the expanded menu back after five seconds
                    mHandler.removeCallbacks(pingRunnable);
                    // Because any pending run was removed just above, tapping again restarts the
                    // 5000 ms delay instead of queueing a second collapse.
                    mHandler.postDelayed(pingRunnable, 5000);
                    break;
                case R.id.menu_item01:
                    // Nothing is shared when both text and image are empty; a link alone is not
                    // enough. Each non-empty part is added on its own, so text without an image,
                    // or an image without text, still works.
                    if (Utils.isEmpty(shareText) && Utils.isEmpty(shareImgUrl))
                        return;
                    ShareAction shareAction = new ShareAction(act);
                    shareAction.setDisplayList(displaylist);
                    if (!Utils.isEmpty(shareText))
                        shareAction.withText(shareText);
                    if (!Utils.isEmpty(shareLink))
                        shareAction.withTargetUrl(shareLink);
                    if (!Utils.isEmpty(shareImgUrl))
                        shareAction.withMedia(new UMImage(act, shareImgUrl));
                    // Only a successful share is reported to the user; errors and cancels stay
                    // silent.
                    shareAction.setListenerList(new UMShareListener() {
                        @Override
                        public void onResult(SHARE_MEDIA share_media) {
                            CMessage.Show(getContext(), "分享成功");
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media) {
                        }
                    });
                    shareAction.open();
                    break;
                case R.id.menu_item02://收藏
                    // Favoriting needs a logged-in user. A logged-out tap shows a prompt and opens
                    // the login screen without changing the favorite state.
                    if (Utils.isEmpty(App.getInstance().userBean.user_id)) {
                        CMessage.Show(act, "您需要先登录");
                        Intent login = new Intent(act, LoginActivity.class);
                        act.startActivity(login);
                        return;
                    }
                    // The local flag and the icon flip at once, before the request finishes. A
                    // failed request flips them back and shows a message.
                    is_favorite = !is_favorite;
                    if (is_favorite) {
                        menu_item02.setImageResource(R.drawable.icon_23);
                        PostUtil.favoriteAdd(id, type, new PostUtil.PostListenr() {
                            @Override
                            public void success(Object o) {
                                waittingDialog.dismiss();
                            }

                            @Override
                            public void fail(Object... obj) {
                                waittingDialog.dismiss();
                                // Restores the explicit prior value rather than toggling again.
                                is_favorite = false;
                                menu_item02.setImageResource(R.drawable.icon_22);
                                CMessage.Show(getContext(), "提交失败");
                            }

                            @Override
                            public void start() {
                                waittingDialog.setMessage("正在提交");
                                waittingDialog.show();
                            }
                        });
                    } else {
                        menu_item02.setImageResource(R.drawable.icon_22);
                        PostUtil.favoriteDellete(id, type, new PostUtil.PostListenr() {
                            @Override
                            public void success(Object o) {
                                waittingDialog.dismiss();
                            }

                            @Override
                            public void fail(Object... obj) {
                                waittingDialog.dismiss();
                                is_favorite = true;
                                menu_item02.setImageResource(R.drawable.icon_23);
                                CMessage.Show(getContext(), "提交失败");
                            }

                            @Override
                            public void start() {
                                waittingDialog.setMessage("正在提交");
                                waittingDialog.show();
                            }
                        });
                    }
                    break;
                case R.id.menu_item03:
                    if (Utils.isEmpty(App.getInstance().userBean.user_id)) {
                        CMessage.Show(act, "您需要先登录");
                        Intent login = new Intent(act, LoginActivity.class);
                        act.startActivity(login);
                        return;
                    }
                    // The comment text comes from an input dialog. Empty input is dropped after
                    // the dialog closes, so no request is sent.
                    new MaterialDialog.Builder(act)
                            .input("评论", "", new MaterialDialog.InputCallback() {
                                @Override
                                public void onInput(MaterialDialog materialDialog, CharSequence charSequence) {
                                    materialDialog.dismiss();
                                    if (Utils.isEmpty(charSequence.toString()))
                                        return;
                                    PostUtil.commentAdd(id, type, charSequence.toString(), new PostUtil.PostListenr() {
                                        @Override
                                        public void success(Object o) {
                                            waittingDialog.dismiss();
                                            // A successful comment asks the host to reload through
                                            // the optional RefreshListener; with no listener,
                                            // nothing is refreshed.
                                            if(refreshListener!=null)
                                                refreshListener.Refresh();
                                        }

                                        @Override
                                        public void fail(Object... obj) {
                                            waittingDialog.dismiss();
                                            CMessage.Show(getContext(), "提交失败");
                                        }

                                        @Override
                                        public void start() {
                                            waittingDialog.setMessage("正在提交");
                                            waittingDialog.show();
                                        }
                                    });
                                }
                            })
                            .show();
                    break;
            }
        }
    };

    /**
     * Collapses the menu, the reverse of the menu_layou01 tap: it swaps the two layouts back with
     * the opposite animations. It runs on mHandler after the delay unless a newer tap removes it
     * first.
     */
    private Runnable pingRunnable = new Runnable() {
        @Override
        public void run() {
            menu_layou02.setVisibility(INVISIBLE);
            menu_layou02.startAnimation(AnimationUtil.getTranslateAnimationToSelf(300, 0, 2, 0, 0));

            menu_layou01.setVisibility(VISIBLE);
            menu_layou01.startAnimation(AnimationUtil.getTranslateAnimationToSelf(300, 2, 0, 0, 0));


        }
    };

    /**
     * Platforms offered in the share panel opened by menu_item01.
     */
    final SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]{
            SHARE_MEDIA.WEIXIN,
            SHARE_MEDIA.WEIXIN_CIRCLE,
            SHARE_MEDIA.SINA
    };

}
