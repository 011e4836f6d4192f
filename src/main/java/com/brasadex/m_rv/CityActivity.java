/*
 * Fills the list at once from the cities App holds. It asks the server only when that list is
 * empty, and success just re-reads App.cityBeans, so fetched cities appear only once they have
 * been stored there.
 */
package com.brasadex.m_rv;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.util.CMessage;
import com.android.util.PostUtil;
import com.android.util.Utils;
import com.brasadex.bean.CityBean;
import com.brasadex.m_rv.app.App;

import java.util.ArrayList;

/**
 * City picker, started for result (request 101). A tap returns RESULT_OK with the city's title in
 * the "data" extra; callers map it back with App.getIdByCity.
 */
public class CityActivity extends BaseActivity {
	ListView list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city);
		((TextView) findViewById(R.id.title)).setText("选择城市");
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		list = (ListView) findViewById(R.id.list);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// Returns the city's title string from the adapter, not its id.
				intent.putExtra("data", (String) parent.getItemAtPosition(position));
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		// InitView needs list, so it runs after the view lookup above.
		InitView();
		// A non-empty cache is shown as it is and is not refreshed here.
		if (Utils.isEmpty(App.getInstance().cityBeans)) {
			PostUtil.getCitys(new PostUtil.PostListenr() {
				@Override
				public void success(Object obj) {
					if (isFinishing())
						return;
					waittingDialog.dismiss();
					InitView();
				}

				@Override
				public void start() {
					waittingDialog.setMessage("正在加载");
					waittingDialog.show();
				}

				@Override
				public void fail(Object... obj) {
					waittingDialog.dismiss();
					CMessage.Show(CityActivity.this, "加载失败");
				}
			});
		}
	}

	/**
	 * Builds a fresh adapter in App's list order. App.onCreate sets cityBeans to a list, which is
	 * empty when nothing is cached.
	 */
	private void InitView() {
		ArrayList<String> names = new ArrayList<String>();
		for (CityBean bean : App.getInstance().cityBeans)
			names.add(bean.title);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}
}
