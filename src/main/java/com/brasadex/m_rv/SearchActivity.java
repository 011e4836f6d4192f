/*
 * Lets the user type a query, sends it to the server through PostUtil.searchList, and lists the
 * returned SearchBean rows in a vertical RecyclerView. The keyboard's search action and the search
 * icon both lead to one click handler. That handler runs the request, shows a waiting dialog while
 * it is in flight and replaces the adapter's list on success. Tapping a row opens a detail screen
 * chosen by the row's type string and passes the row id under the "data" extra. The inner adapter
 * reports row taps back to the activity through the listener interface.
 */
package com.brasadex.m_rv;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.android.util.CMessage;
import com.android.util.PostUtil;
import com.android.util.Utils;
import com.brasadex.bean.SearchBean;
import com.brasadex.xml.BllSearchList;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity {

    EditText edit_text;

    RecyclerView recyclerview;
    RentListAdapter adapter;

    int whichChild;

    /**
     * Wires the keyboard, the back button and the search icon to onClickListener, then sets up an
     * empty list. No search runs until the user asks for one.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        edit_text = (EditText) findViewById(R.id.edit_text);
        edit_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The Enter key is also accepted, for keyboards that send a key event instead of an
                // action; it comes as key-down and key-up, and only the key-down searches. Returning
                // true consumes the event.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode())) {
                    if (event == null || event.getAction() == KeyEvent.ACTION_DOWN)
                        onClickListener.onClick(findViewById(R.id.img01));
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.back).setOnClickListener(onClickListener);
        findViewById(R.id.img01).setOnClickListener(onClickListener);

        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        // Declares that adapter changes do not change the RecyclerView's own size, so it need not
        // re-measure itself each time the list is replaced.
        recyclerview.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerview.setLayoutManager(layoutManager);
        // Starts with an empty list so getItemCount has a list to size before the first search
        // returns.
        adapter = new RentListAdapter(new ArrayList<SearchBean>());
        adapter.setOnRecyclerViewListener(new OnRecyclerViewListener() {
            @Override
            public boolean onItemLongClick(int position) {
                return false;
            }

            @Override
            public void onItemClick(int position) {
                // Reads the tapped row from the adapter's current list. The target screen is
                // picked by an exact, case-sensitive match on its type, and a type outside the six
                // handled strings does nothing. Every branch passes the row id under "data".
                SearchBean bean = adapter.list.get(position);
                if (bean.type.equals("resell")) {
                    Intent intent = new Intent(SearchActivity.this, ResellDetailActivity.class);
                    intent.putExtra("data", bean.id);
                    startActivity(intent);
                } else if (bean.type.equals("rent")) {
                    Intent intent = new Intent(SearchActivity.this, RentDetailActivity.class);
                    intent.putExtra("type", "rent");
                    intent.putExtra("data", bean.id);
                    startActivity(intent);
                } else if (bean.type.equals("playmate")) {
                    Intent intent = new Intent(SearchActivity.this, MPlaymateDetailsActivity.class);
                    intent.putExtra("data", bean.id);
                    startActivity(intent);
                } else if (bean.type.equals("camp")) {
                    Intent intent = new Intent(SearchActivity.this, CampDetailActivity.class);
                    intent.putExtra("data", bean.id);
                    startActivity(intent);
                } else if (bean.type.equals("mall")) {
                    Intent intent = new Intent(SearchActivity.this, RentDetailActivity.class);
                    intent.putExtra("type", "mall");
                    intent.putExtra("data", bean.id);
                    startActivity(intent);
                } else if (bean.type.equals("activity")) {
                    Intent intent = new Intent(SearchActivity.this, CampActivityDetailsActivity.class);
                    intent.putExtra("data", bean.id);
                    startActivity(intent);
                }
            }
        });
        recyclerview.setAdapter(adapter);

    }

    /**
     * Shared by the back button, the search icon and the editor action listener. The listener
     * passes the icon's view, so its id selects the search case.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.back:
                    finish();
                    break;
                case R.id.img01:
                    // Blank input, as judged by Utils.isEmpty, sends no request and shows nothing.
                    if (!Utils.isEmpty(edit_text.getText().toString())) {
                        PostUtil.searchList(edit_text.getText().toString(), new PostUtil.PostListenr() {
                            @Override
                            public void success(Object resultData) {
                                // The reply can arrive after the user has left; a finishing
                                // activity skips the dialog and list updates.
                                if (isFinishing())
                                    return;
                                waittingDialog.dismiss();
                                BllSearchList bll = (BllSearchList) resultData;
                                // Replaces the adapter's list reference outright instead of adding
                                // to it, so each search shows only its own results.
                                // notifyDataSetChanged then redraws every row.
                                adapter.list = bll.beans;
                                adapter.notifyDataSetChanged();
                                // An empty result has already cleared the list above before the
                                // no-results message appears.
                                if (Utils.isEmpty(bll.beans)) {
                                    CMessage.Show(SearchActivity.this, "没有搜索结果");
                                }
                            }

                            @Override
                            public void fail(Object... message) {
                                // A failed request keeps the previous results on screen and only
                                // shows a failure message.
                                waittingDialog.dismiss();
                                CMessage.Show(SearchActivity.this, "搜索失败");
                            }

                            @Override
                            public void start() {
                                // Shows the waiting dialog that the success and fail callbacks
                                // dismiss.
                                waittingDialog.setMessage("正在搜索");
                                waittingDialog.show();
                            }
                        });
                    }
                    break;
            }
        }
    };

    /**
     * Holds the SearchBean rows for the list; the activity reads and replaces its list field
     * directly.
     */
    class RentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<SearchBean> list;

        class PersonViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnLongClickListener {
            /**
             * Set on each bind so that a click reports the row the holder shows now, because
             * holders are reused for different positions.
             */
            public int position;
            public TextView text_01;

            public PersonViewHolder(View itemView) {
                super(itemView);
                text_01 = (TextView) itemView.findViewById(R.id.text_01);
                itemView.findViewById(R.id.item).setOnClickListener(this);
                itemView.findViewById(R.id.item).setOnLongClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // With no listener set, taps are ignored.
                if (onRecyclerViewListener != null) {
                    onRecyclerViewListener.onItemClick(position);
                }
            }

            @Override
            public boolean onLongClick(View v) {
                // Returns true only when a listener exists and reports the long press as handled.
                return onRecyclerViewListener != null && onRecyclerViewListener.onItemLongClick(position);
            }
        }

        private OnRecyclerViewListener onRecyclerViewListener;

        public void setOnRecyclerViewListener(OnRecyclerViewListener onRecyclerViewListener) {
            this.onRecyclerViewListener = onRecyclerViewListener;
        }

        public RentListAdapter(List<SearchBean> list) {
            this.list = list;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_search, null);
            return new PersonViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int Position) {
            PersonViewHolder holder = (PersonViewHolder) viewHolder;
            holder.position = Position;
            SearchBean bean = list.get(Position);
            // Example: if bean.getType() returns "Camp" and the title is "Lake", the row reads
            // "[Camp]   Lake", with three spaces after the bracket.
            holder.text_01.setText("[" + bean.getType() + "]   " + bean.title);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }

    /**
     * Row callbacks keyed by adapter position; onItemLongClick returns whether the press was
     * consumed.
     */
    interface OnRecyclerViewListener {
        void onItemClick(int position);

        boolean onItemLongClick(int position);
    }

}
