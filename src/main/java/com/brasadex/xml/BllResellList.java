/*
 * Fetches the resell list and turns each object of the response array into a ResellBean appended
 * to beans. GetData sends the request string to the list URL and hands the response to Read.
 * StartDocument runs the BllXmlPull result step, then walks the inherited jsonArray. Each item
 * follows the same title, period, photo and owner rules as the detail parser, without content,
 * photos or comments.
 */
package com.brasadex.xml;

import android.content.Context;

import com.android.util.HttpUtil;
import com.android.util.Utils;
import com.brasadex.bean.ResellBean;
import com.brasadex.m_rv.app.UriConfig;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class BllResellList extends BllXmlPull implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Never cleared here, so a second GetData on the same instance appends after the earlier
	 * items.
	 */
	public ArrayList<ResellBean> beans = new ArrayList<ResellBean>();
	public BllResellList() {
	}
	
	@Override
	public int getSize() {
		return 0;
	}
	
	/**
	 * Exceptions are caught with no output, leaving beans holding the items added before the
	 * failure.
	 */
	public void GetData(Context context, String request) {
		try {
			Read(HttpUtil.getData(context, UriConfig.getResellListUrl(), request));
		} catch (Exception e) {
			
		}
		
	}
	
	@Override
    public void StartDocument() throws Exception {
    	super.StartDocument();
		// Needs a non-null jsonArray, the case BllXmlPull counts as success. An empty array leaves
		// beans empty.
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jo = (JSONObject) jsonArray.get(i);
			ResellBean bean = new ResellBean();
			if(jo.has("id")){
				bean.id = jo.getString("id");
			}
			if(jo.has("title")){
				String titleValue = jo.getString("title");
				if(titleValue.split(",").length == 2){
					bean.title = titleValue.split(",")[0];
					bean.camp_subcamp_number = titleValue.split(",")[1];
				} else {
					bean.title = titleValue;
				}
			}
			if(jo.has("price")){
				bean.price = jo.getString("price");
			}
			if(jo.has("period")){
				String[] period = jo.getString("period").split("-");
				bean.start_period = Long.parseLong(period[0]);
				bean.end_period = Long.parseLong(period[1]);
			}
			if(jo.has("type")){
				bean.type = jo.getString("type");
			}
			if(jo.has("photo_path")){
				bean.photo_path = jo.getString("photo_path");
				if(!bean.photo_path.startsWith("http")){
					bean.photo_path = UriConfig.getHttpUrl()+ bean.photo_path.replaceAll("\\\\", "/");
				}
			}
			if(jo.has("user")){
				JSONObject userJSONObject = jo.getJSONObject("user");
				if(userJSONObject.has("id")){
					bean.userBean.user_id = userJSONObject.getString("id");
				}
				if(userJSONObject.has("nickname")){
					bean.userBean.nickname = userJSONObject.getString("nickname");
				}
				if(userJSONObject.has("avatar_path")){
					bean.userBean.avatar_path = userJSONObject.getString("avatar_path");
					if(!Utils.isEmpty(bean.userBean.avatar_path) && !bean.userBean.avatar_path.startsWith("http")){
						bean.userBean.avatar_path = UriConfig.getHttpUrl()+ bean.userBean.avatar_path.replaceAll("\\\\", "/");
					}
				}
			}
			beans.add(bean);
		}
    }
}
