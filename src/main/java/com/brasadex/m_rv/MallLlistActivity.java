/*
 * Shows a product list with four tabs: two sort orders (recommended, price), a brand filter and a
 * category filter, plus a search box. show() is the single entry point. Tabs 0 and 1 set the sort
 * and fetch through PostUtil.mallList, sending the stored brand_id, category_id and the current
 * search text together. Tabs 2 and 3 open pick dialogs, store the chosen id, and then call show()
 * again with the last sort tab. Brand and category choices come from lists held by App, which
 * onCreate requests when they are empty. Tapping a row opens RentDetailActivity with that item's
 * id.
 */
package com.brasadex.m_rv;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.util.AsyncLoadImage;
import com.android.util.CMessage;
import com.android.util.PostUtil;
import com.android.util.Utils;
import com.brasadex.bean.MallBean;
import com.brasadex.bean.MallCategoryBean;
import com.brasadex.m_rv.app.App;
import com.brasadex.m_rv.app.UriConfig;
import com.brasadex.xml.BllMallList;

import java.util.ArrayList;
import java.util.List;

public class MallLlistActivity extends BaseActivity {

    RecyclerView recyclerview;
    TextView text01;
    TextView text02;
    TextView text03;
    TextView text04;
    /**
     * Only 0 or 1 is ever stored here, since only the sort branches assign it. It remembers the
     * last sort tab, and the filter dialogs reuse it for the refetch. Because the highlight at the
     * end of show() follows this field, text03 and text04 never get the accent color. For example,
     * tapping tab 2 while sorted by price leaves text02 lit.
     */
    int whichChild;
    RentListAdapter adapter;
    EditText edit_text;
    /**
     * Stays "" until a brand is picked, then persists across every later fetch. No path in this
     * class resets it.
     */
    String brand_id = "";
    /**
     * Seeded from the "data" extra in onCreate when there is one; stays "" without it.
     */
    String category_id = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_list);
        if (getIntent().hasExtra("data"))
            category_id = getIntent().getStringExtra("data");

        edit_text = (EditText) findViewById(R.id.edit_text);
        edit_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME actions usually arrive with a null event, so the search action is checked
                // first and the event only when non-null. Enter comes as key-down and key-up, and
                // only the key-down searches.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN)
                        show(whichChild, true);
                    return true;
                }
                return false;
            }
        });
        text01 = (TextView) findViewById(R.id.text01);
        text02 = (TextView) findViewById(R.id.text02);
        text03 = (TextView) findViewById(R.id.text03);
        text04 = (TextView) findViewById(R.id.text04);
        text01.setOnClickListener(onClickListener);
        text02.setOnClickListener(onClickListener);
        text03.setOnClickListener(onClickListener);
        text04.setOnClickListener(onClickListener);
        // Back closes the screen. img01 reruns the current sort with whatever is in the search
        // box, with the wait dialog shown.
        findViewById(R.id.back).setOnClickListener(onClickListener);
        findViewById(R.id.img01).setOnClickListener(onClickListener);

        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerview.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerview.setLayoutManager(layoutManager);
        // Starts with an empty list so getItemCount works before the first fetch returns.
        adapter = new RentListAdapter(new ArrayList<MallBean>());
        adapter.setOnRecyclerViewListener(new OnRecyclerViewListener() {
            @Override
            public void onItemClick(int position) {
                // position is the index the holder stored at its last bind, and it is read from
                // the list the adapter currently shows.
                MallBean mallBean = adapter.list.get(position);
                Intent intent = new Intent(MallLlistActivity.this, RentDetailActivity.class);
                intent.putExtra("type", "mall");
                intent.putExtra("data", mallBean.id);
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(int position) {
                return false;
            }
        });
        recyclerview.setAdapter(adapter);
        // The first load runs without the wait dialog, so start(), success() and fail() skip all
        // dialog handling for it.
        show(0, false);
        // Requests the brand and category lists only when App's copies are empty. The null
        // listener means nothing here reacts when they arrive, so a dialog opened before then
        // builds from whatever App holds at that moment.
        if (Utils.isEmpty(App.getInstance().mallBrandBeans))
            PostUtil.mallBrandList(null);
        if (Utils.isEmpty(App.getInstance().mallCategoryBeans))
            PostUtil.mallCategory(null);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    MallLlistActivity.this.finish();
                    break;
                case R.id.text01:
                    show(0, true);
                    break;
                case R.id.text02:
                    show(1, true);
                    break;
                case R.id.text03:
                    show(2, true);
                    break;
                case R.id.text04:
                    show(3, true);
                    break;
                case R.id.img01:
                    show(whichChild, true);
                    break;
            }
        }
    };

    /**
     * which selects the tab: 0 and 1 fetch, while 2 and 3 only open dialogs whose selections call
     * back into show. isShowWaittingDialog decides whether the wait dialog and the failure message
     * appear.
     */
    public void show(int which, final boolean isShowWaittingDialog) {
        // Stays "" for tabs 2 and 3, but those branches never fetch, so an empty sort is never
        // sent.
        String sort = "";
        if (which == 0) {
            sort = "recommend";
            whichChild = which;
        }
        if (which == 1) {
            sort = "price";
            whichChild = which;
        }
        if (which == 2) {
            // The title array is index-aligned with mallBrandBeans, so the row index the dialog
            // reports maps straight back to the bean.
            String[] brandTitles = new String[App.getInstance().mallBrandBeans.size()];
            for (int i = 0; i < App.getInstance().mallBrandBeans.size(); i++) {
                brandTitles[i] = App.getInstance().mallBrandBeans.get(i).title;
            }
            new MaterialDialog.Builder(this)
                    .items(brandTitles)
                    .itemsCallback(new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                            // This which is the dialog's row index and shadows the method
                            // parameter. After storing the id, the list is refetched under the
                            // last sort tab.
                            brand_id = App.getInstance().mallBrandBeans.get(which).id;
                            show(whichChild, true);
                        }
                    }).show();
        }
        if (which == 3) {
            String[] types = new String[App.getInstance().mallCategoryBeans.size()];
            for (int i = 0; i < App.getInstance().mallCategoryBeans.size(); i++) {
                types[i] = App.getInstance().mallCategoryBeans.get(i).title;
            }
            new MaterialDialog.Builder(this)
                    .items(types)
                    .itemsCallback(new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                            // Two levels: the first dialog picks a top category, and the second
                            // lists only that category's subcategories. Only the chosen
                            // subcategory's id is stored, never the top category's.
                            final ArrayList<MallCategoryBean> subcategory = App.getInstance().mallCategoryBeans.get(which).subcategory;
                            String[] types = new String[subcategory.size()];
                            for (int i = 0; i < subcategory.size(); i++) {
                                types[i] = subcategory.get(i).title;
                            }
                            new MaterialDialog.Builder(MallLlistActivity.this)
                                    .items(types)
                                    .itemsCallback(new MaterialDialog.ListCallback() {
                                        @Override
                                        public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                            // Overwrites any category_id that came from the
                                            // launching intent.
                                            category_id = subcategory.get(which).id;
                                            show(whichChild, true);
                                        }
                                    }).show();
                        }
                    }).show();
        }
        // Only the sort tabs fetch. For the filter tabs, fetching waits until a dialog selection
        // re-enters show with whichChild.
        if (which == 0 || which == 1) {
            // The search text is read at call time, so each fetch uses whatever the box holds at
            // that moment.
            PostUtil.mallList(brand_id, category_id, sort, edit_text.getText().toString(), new PostUtil.PostListenr() {
                @Override
                public void success(Object obj) {
                    // Skips the update if the screen is closing while the response is in flight.
                    if (!isFinishing()) {
                        if (isShowWaittingDialog)
                            waittingDialog.dismiss();
                        BllMallList bll = (BllMallList) obj;
                        // Replaces the adapter's list reference outright rather than merging, so
                        // the item-click handler reads the new list by position.
                        adapter.list = bll.beans;
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void start() {
                    // Only user-triggered loads show the wait dialog. The silent initial load
                    // shows nothing.
                    if (isShowWaittingDialog) {
                        waittingDialog.setMessage("正在加载");
                        waittingDialog.show();
                    }
                }

                @Override
                public void fail(Object... obj) {
                    // A failed silent load gives no feedback and leaves the previous list in
                    // place.
                    if (isShowWaittingDialog) {
                        waittingDialog.dismiss();
                        CMessage.Show(MallLlistActivity.this, "加载失败");
                    }
                }
            });
        }
        // Dims all four labels, then lights the one matching whichChild.
        text01.setTextColor(getResources().getColor(R.color.text_black_secondary));
        text02.setTextColor(getResources().getColor(R.color.text_black_secondary));
        text03.setTextColor(getResources().getColor(R.color.text_black_secondary));
        text04.setTextColor(getResources().getColor(R.color.text_black_secondary));
        switch (whichChild) {
            case 0:
                text01.setTextColor(getResources().getColor(R.color.accent_color));
                break;
            case 1:
                text02.setTextColor(getResources().getColor(R.color.accent_color));
                break;
            case 2:
                text03.setTextColor(getResources().getColor(R.color.accent_color));
                break;
            case 3:
                text04.setTextColor(getResources().getColor(R.color.accent_color));
                break;
        }
    }

    interface OnRecyclerViewListener {
        void onItemClick(int position);

        boolean onItemLongClick(int position);
    }

    class RentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private OnRecyclerViewListener onRecyclerViewListener;

        public void setOnRecyclerViewListener(OnRecyclerViewListener onRecyclerViewListener) {
            this.onRecyclerViewListener = onRecyclerViewListener;
        }

        /**
         * Each holder carries the index from its last bind, so click callbacks report that index,
         * not a lookup done at click time.
         */
        class PersonViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

            public int position;
            public TextView text_01;
            public TextView text_02;
            public TextView text_03;
            public TextView text_04;
            public ImageView img01;

            public PersonViewHolder(View itemView) {
                super(itemView);
                img01 = (ImageView) itemView.findViewById(R.id.img01);
                text_01 = (TextView) itemView.findViewById(R.id.text_01);
                text_02 = (TextView) itemView.findViewById(R.id.text_02);
                text_03 = (TextView) itemView.findViewById(R.id.text_03);
                text_04 = (TextView) itemView.findViewById(R.id.text_04);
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
                return onRecyclerViewListener != null ? onRecyclerViewListener.onItemLongClick(position) : false;
            }
        }

        /**
         * Replaced wholesale by the fetch callback, never changed in place.
         */
        private List<MallBean> list;

        public RentListAdapter(List<MallBean> list) {
            this.list = list;
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Inflating with a null parent means the item layout's root layout_* attributes are
            // not applied.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_mall_list, null);
            return new PersonViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            final PersonViewHolder holder = (PersonViewHolder) viewHolder;
            holder.position = i;
            final MallBean bean = list.get(i);
            holder.text_01.setText(bean.title);
            // The price shows the fixed label only when it is numeric and parses to 0. For
            // example, "0" shows the label, while "1999" and non-numeric text are shown as they
            // are.
            if (Utils.IsNumeric(bean.price) && Integer.parseInt(bean.price) == 0)
                holder.text_03.setText("待定");
            else
                holder.text_03.setText(bean.price);
            // Same rule for the guide price, except that non-zero values get the guide-price
            // prefix and ￥ sign.
            if (Utils.IsNumeric(bean.guide_price) && Integer.parseInt(bean.guide_price) == 0)
                holder.text_04.setText("待定");
            else
                holder.text_04.setText("厂商指导价：￥" + bean.guide_price);
            // setFlags replaces the paint's whole flag set rather than adding to it. It runs on
            // every bind, so the zero-price label is struck through as well.
            holder.text_04.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            // Loads the photo off the main thread into img01. The same path also yields its save
            // location through UriConfig.
            AsyncLoadImage.getInstance(getApplication()).loadImage(holder.img01,
                    bean.list_photo_path,
                    UriConfig.getImageSavePath(bean.list_photo_path),
                    Utils.dipTopx(getApplicationContext(), 128.0F) * 1024, false);
        }
    }
}
