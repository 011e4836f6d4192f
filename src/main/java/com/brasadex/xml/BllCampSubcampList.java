/*
 * Fetches the sub-camps of a camp and builds one CampSubcampBean per element of the inherited
 * jsonArray, including a point list parsed from a packed coordinate string. GetData passes the
 * response to Read; StartDocument runs the parent step and then walks the array.
 */
package com.brasadex.xml;

import android.content.Context;

import com.android.util.HttpUtil;
import com.brasadex.bean.CampSubcampBean;
import com.brasadex.bean.Point;
import com.brasadex.m_rv.app.UriConfig;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class BllCampSubcampList extends BllXmlPull implements Serializable {
	private static final long serialVersionUID = 1L;

	
	public ArrayList<CampSubcampBean> beans = new ArrayList<CampSubcampBean>();
	
	public void GetData(Context context,String param) {
		try {
			Read(HttpUtil.getData(context, UriConfig.getCampSubcampListUrl(), param));
		} catch (Exception e) {
		}
	}
	@Override
	public void StartDocument() throws Exception {
		super.StartDocument();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jo = (JSONObject)jsonArray.get(i);
			CampSubcampBean bean = new CampSubcampBean();
			if(jo.has("id")){
				bean.id = jo.getString("id");
			}
			if(jo.has("camp_id")){
				bean.camp_id = jo.getString("camp_id");
			}
			if(jo.has("price")){
				bean.price = getTextDouble(jo, "price");
			}
			if(jo.has("coordinate")){
				String coord = jo.getString("coordinate");
				// The "|" is escaped because split takes a regex; "10,20|30,40" gives the strings
				// "10,20" and "30,40", and each is split on "," into the integer x and y of a
				// Point.
				String[] strs = coord.split("\\|");
				for(int p = 0; p < strs.length; p++){
					Point point = new Point();
					point.x = Integer.parseInt(strs[p].split(",")[0]);
					point.y = Integer.parseInt(strs[p].split(",")[1]);
					// Points go into the bean's fixed coordinate array by index, so the array
					// needs at least as many slots as the string has points, or
					// ArrayIndexOutOfBoundsException ends the parse.
					bean.coordinate[p] = point;
				}
			}
			if(jo.has("proportion")){
				bean.proportion = jo.getString("proportion");
			}
			if(jo.has("number")){
				bean.number = jo.getString("number");
			}
			if(jo.has("suitable_cavaran")){
				// The comma list becomes a String array as is, so "a,b" yields {"a", "b"} with no
				// trimming of spaces.
				bean.suitable_cavaran = jo.getString("suitable_cavaran").split(",");
			}
			if(jo.has("created_at")){
				bean.created_at = getTextLong(jo,"created_at");
			}
			if(jo.has("updated_at")){
				bean.updated_at = getTextLong(jo,"updated_at");
			}
			if(jo.has("available")){
				bean.available = getTextInt(jo,"available");
			}
			beans.add(bean);
		}
	}
	@Override
	public int getSize() {
		return 0;
	}

}
