/*
 * Shows a user's profile, avatar, nickname and photo album in a four-column grid, loading it by
 * the user id passed in the "data" extra. InitData fetches the profile through PostUtil.getInfo,
 * and InitView copies it into the views and hands the album list to the adapter. When the id
 * matches the logged-in user, isMy adds a trailing upload tile and enables long-press delete.
 * Upload and delete both call InitData again to refresh from the server. New photos come from the
 * camera, written to Constants.PHOTO_PICKED_PATH, or from the gallery, and both return through
 * onActivityResult into upload.
 */
package com.brasadex.m_rv;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.util.AsyncLoadImage;
import com.android.util.CMessage;
import com.android.util.ImageUtils;
import com.android.util.PostUtil;
import com.android.util.Utils;
import com.brasadex.bean.AlbumBean;
import com.brasadex.bean.UserBean;
import com.brasadex.m_rv.app.App;
import com.brasadex.m_rv.app.Constants;
import com.brasadex.m_rv.app.UriConfig;
import com.brasadex.xml.BllUserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UserDetailActivity extends BaseActivity {
    ImageView img_head;
    RecyclerView recyclerview;
    AbroadAdapter adapter;

    /**
     * User id taken from the "data" extra; stays null if the extra is absent.
     */
    String id;
    TextView text01;

    /**
     * Profile from the last InitData reply. It starts as a fresh UserBean until the first reply
     * replaces it.
     */
    public UserBean bean = new UserBean();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userdetai);
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("data")) {
            id = getIntent().getStringExtra("data");
        }
        // isMy is true only when a logged-in user has a non-empty user_id equal to the requested
        // id. It is set once here and controls the upload tile, the delete menu and the row count.
        if (App.getInstance().userBean != null && !Utils.isEmpty(App.getInstance().userBean.user_id) && App.getInstance().userBean.user_id.equals(id))
            isMy = true;

        ((TextView) findViewById(R.id.title)).setText("个人中心");
        img_head = (ImageView) findViewById(R.id.img_head);
        text01 = (TextView) findViewById(R.id.text01);

        findViewById(R.id.back).setOnClickListener(onClickListener);

        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerview.setHasFixedSize(true);
        // Four columns; PersonViewHolder sizes each cell to a quarter of the screen width.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 4);
        recyclerview.setLayoutManager(layoutManager);
        adapter = new AbroadAdapter(new ArrayList<AlbumBean>());
        adapter.setOnRecyclerViewListener(new OnRecyclerViewListener() {
            @Override
            public boolean onItemLongClick(final int position) {
                // Only photo rows offer delete. The upload tile sits at index size() and is
                // excluded. Showing the menu consumes the press, so it does not also open the viewer.
                if (isMy && position < bean.albumBeans.size())
                    new MaterialDialog.Builder(UserDetailActivity.this).items("删除").itemsCallback(new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                            // The photo is read from adapter.list only when the menu item is
                            // chosen, using the position captured at the long press.
                            AlbumBean bean = adapter.list.get(position);
                            PostUtil.userDeletePhoto(bean.id, new PostUtil.PostListenr() {
                                @Override
                                public void success(Object resultData) {
                                    if (isFinishing())
                                        return;
                                    CMessage.Show(UserDetailActivity.this, "提交成功");
                                    waittingDialog.dismiss();
                                    // Reloads the whole profile so the grid drops the deleted
                                    // photo; the list is not edited locally.
                                    InitData();
                                }

                                @Override
                                public void fail(Object... message) {
                                    waittingDialog.dismiss();
                                    CMessage.Show(UserDetailActivity.this, "提交失败");
                                }

                                @Override
                                public void start() {
                                    waittingDialog.setMessage("正在提交");
                                    waittingDialog.show();
                                }
                            });
                        }
                    }).show();
                // Matches the condition above, so the press is consumed only when the delete menu
                // was shown.
                return isMy && position < bean.albumBeans.size();
            }

            @Override
            public void onItemClick(int position) {
                // The upload tile exists only for the owner and sits at index size(). For example,
                // with 3 photos the grid has 4 cells, and index 3 opens the camera-or-gallery
                // menu.
                if (isMy && position == bean.albumBeans.size())
                    new MaterialDialog.Builder(UserDetailActivity.this).items("拍照", "本地相册").itemsCallback(new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                            if (which == 0) {
                                //调用系统相机应用程序，并且在结束后显示结果
                                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                                // The camera writes its picture to this file, which
                                // onActivityResult reads back for request 3022.
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Constants.PHOTO_PICKED_PATH)));
                                startActivityForResult(intent, 3022);
                            } else if (which == 1) {
                                // The gallery pick comes back as request 3021 with a content Uri
                                // in the result data.
                                Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                startActivityForResult(intent, 3021);
                            }
                        }
                    }).show();
                else {
                    // Any other tap opens the viewer on all album paths, starting at the tapped
                    // index. That index equals the photo's index in adapter.list.
                    ArrayList<String> urls = new ArrayList<String>();
                    for (AlbumBean bean : adapter.list) {
                        urls.add(bean.path);
                    }
                    Intent intent = new Intent(UserDetailActivity.this, ImageBrowsingActivity.class);
                    intent.putExtra("data", urls);
                    intent.putExtra("index", position);
                    startActivity(intent);
                }
            }
        });
        recyclerview.setAdapter(adapter);
        InitData();
    }

    boolean isMy;

    /**
     * Fills the views from bean. With no avatar path it shows the default face; otherwise it loads
     * the avatar asynchronously, rounded at 64 dp, with a local save path from UriConfig. The
     * adapter then shares bean.albumBeans by reference, so indexes checked against bean.albumBeans
     * match the grid rows.
     */
    void InitView() {
        String avatar_path = bean.avatar_path;
        if (Utils.isEmpty(avatar_path))
            img_head.setImageResource(R.drawable.face_02_normal);
        else
            AsyncLoadImage.getInstance(getApplicationContext()).loadImageRounded(img_head, avatar_path, UriConfig.getImageSavePath(avatar_path),
                    Utils.dipTopx(getApplicationContext(), 64), true);
        text01.setText(bean.nickname);
        adapter.list = bean.albumBeans;
        adapter.notifyDataSetChanged();
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.back:
                    finish();
                    break;
            }
        }
    };

    /**
     * Requests the profile for id. On success, unless the activity is finishing, it replaces bean
     * and redraws through InitView. start does nothing, so this load shows no waiting dialog.
     */
    private void InitData() {
        PostUtil.getInfo(id, new PostUtil.PostListenr() {
            @Override
            public void success(Object resultData) {
                if (isFinishing())
                    return;
                BllUserInfo bll = (BllUserInfo) resultData;
                UserDetailActivity.this.bean = bll.bean;
                InitView();
            }

            @Override
            public void fail(Object... message) {
            }

            @Override
            public void start() {

            }
        });
    }

    private void upload(String filepath) {
        // Each upload gets a new file named by the current time in milliseconds, so a later pick
        // does not overwrite an earlier copy.
        String path = UriConfig.getImageSavePath() + System.currentTimeMillis() + ".jpg";
        // The second argument is 256 dp converted to pixels, multiplied by 1024. If decoding
        // returns null, nothing is uploaded and no message is shown.
        Bitmap bm = ImageUtils.getBitmap(filepath,
                Utils.dipTopx(UserDetailActivity.this, 256) * 1024);
        if (bm == null)
            return;
        // Uploads the saved copy, not the source file, with the "album" argument. If saving fails,
        // the method also ends silently.
        if (ImageUtils.saveBitmap(bm, path)) {
            PostUtil.uploadPhoto("album",path, new PostUtil.PostListenr() {
                @Override
                public void success(Object resultData) {
                    waittingDialog.dismiss();
                    CMessage.Show(UserDetailActivity.this, "上传成功");
                    // Reloads the profile so the new photo appears in the grid.
                    InitData();
                }

                @Override
                public void fail(Object... message) {
                    waittingDialog.dismiss();
                    CMessage.Show(UserDetailActivity.this, "上传失败");
                }

                @Override
                public void start() {
                    waittingDialog.setMessage("正在上传");
                    waittingDialog.show();
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled pickers return another result code and are ignored.
        if (resultCode == Activity.RESULT_OK) {
            String mPicturePath = null;
            switch (requestCode) {
                case 3021:
                    // Queries the MediaStore DATA column of the returned Uri for a file path.
                    // mPicturePath stays null when the cursor is null or empty, or when it lacks
                    // that column.
                    Uri selectedImage = data.getData();
                    String[] filePathColumns = {MediaStore.Images.Media.DATA};
                    Cursor c = getContentResolver().query(selectedImage, filePathColumns, null, null, null);
                    if (c != null) {
                        int columnIndex = c.getColumnIndex(filePathColumns[0]);
                        if (c.moveToFirst() && columnIndex >= 0)
                            mPicturePath = c.getString(columnIndex);
                        // Closed whenever a cursor was returned, whether or not a path was found.
                        c.close();
                    }
                    upload(mPicturePath);
                    break;
                case 3022:
                    // Camera results are read from the file named in EXTRA_OUTPUT; the result data
                    // is not used.
                    upload(Constants.PHOTO_PICKED_PATH);
                    break;
            }
        }
    }

    /**
     * Grid adapter over the album. For the owner it reports one extra row past the photos for the
     * upload tile.
     */
    class AbroadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<AlbumBean> list;

        class PersonViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnLongClickListener {
            /**
             * Set on each bind so that clicks report the cell's current index, because holders are
             * reused.
             */
            public int position;
            public ImageView img;
            public View layout;

            public PersonViewHolder(View itemView) {
                super(itemView);
                img = (ImageView) itemView.findViewById(R.id.img);
                layout = itemView.findViewById(R.id.layout);
                // Cell width is a quarter of the screen width minus 2 dp. For example, on a
                // 1080-pixel-wide screen where 2 dp is 6 px, each cell is 270 - 6 = 264 px square.
                int w = Utils.getWidthPixels(getApplication()) / 4 - Utils.dipTopx(getApplicationContext(), 2);
                layout.setLayoutParams(new LinearLayout.LayoutParams(w, w));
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
                return onRecyclerViewListener != null && onRecyclerViewListener.onItemLongClick(position);
            }
        }

        private OnRecyclerViewListener onRecyclerViewListener;

        public void setOnRecyclerViewListener(OnRecyclerViewListener onRecyclerViewListener) {
            this.onRecyclerViewListener = onRecyclerViewListener;
        }

        public AbroadAdapter(List<AlbumBean> list) {
            this.list = list;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_album, null);
            return new PersonViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int Position) {
            PersonViewHolder holder = (PersonViewHolder) viewHolder;
            holder.position = Position;
            // Index size() is reached only for the owner, matching getItemCount, and shows the add
            // icon instead of a photo.
            if (isMy && Position == list.size()) {
                holder.img.setImageResource(R.drawable.button_icon_add);
            } else {
                AlbumBean photo = list.get(Position);
                // Loads the photo asynchronously with a size argument of 128 dp in pixels times
                // 1024 and a local save path derived from the photo URL.
                AsyncLoadImage.getInstance(getApplication()).loadImage(holder.img, photo.path, UriConfig.getImageSavePath(photo.path), Utils.dipTopx(getApplicationContext(), 128) * 1024, false);
            }
        }

        @Override
        public int getItemCount() {
            // Example: 5 photos give 5 rows for visitors and 6 for the owner.
            return isMy ? list.size() + 1 : list.size();
        }
    }

    /**
     * Grid callbacks keyed by adapter position; onItemLongClick returns whether the press was
     * consumed.
     */
    interface OnRecyclerViewListener {
        void onItemClick(int position);

        boolean onItemLongClick(int position);
    }

}
