/*
 * Fetches one camp and maps the reply's top-level jsonObject onto a CampBean, copying only the
 * keys that are present. Relative image paths are made absolute against UriConfig.getHttpUrl().
 * Photos accept either a comma-separated string or an array of objects, chosen by a text search of
 * jsonStr. GetData passes the response to Read, and StartDocument fills a fresh bean before
 * publishing it.
 */
package com.brasadex.xml;

import android.content.Context;

import com.android.util.HttpUtil;
import com.brasadex.bean.AlbumBean;
import com.brasadex.bean.CampBean;
import com.brasadex.m_rv.app.UriConfig;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class BllCampDetail extends BllXmlPull implements Serializable {
	private static final long serialVersionUID = 1L;

	
	public CampBean bean = new CampBean();
	
	public void GetData(Context context,String param) {
		try {
			Read(HttpUtil.getData(context, UriConfig.getCampDetailUrl(), param));
		} catch (Exception e) {
			// Unlike most sibling readers this one prints the stack trace, but it still returns
			// normally, so callers cannot tell success from failure except through bean.
			e.printStackTrace();
		}
	}
	@Override
	public void StartDocument() throws Exception {
		super.StartDocument();
		// Fields go into a local bean, and bean is replaced only after every step succeeds, so a
		// throw part way leaves the previous bean untouched.
		CampBean campBean = new CampBean();
		if(jsonObject.has("id")){
			campBean.id = jsonObject.getString("id");
		}
		if(jsonObject.has("title")){
			campBean.title = jsonObject.getString("title");
		}
		if(jsonObject.has("link")){
			campBean.link = jsonObject.getString("link");
		}
		if(jsonObject.has("is_favorite")){
			campBean.is_favorite = getBoolean(jsonObject,"is_favorite");
		}
		if(jsonObject.has("start_price")){
			campBean.start_price = jsonObject.getString("start_price");
		}
		if(jsonObject.has("list_photo_path")){
			campBean.list_photo_path = jsonObject.getString("list_photo_path");
			if(!campBean.list_photo_path.startsWith("http")){
				campBean.list_photo_path = UriConfig.getHttpUrl() + campBean.list_photo_path.replaceAll("\\\\", "/");
			}
		}
		if(jsonObject.has("subcamp_photo_path")){
			campBean.subcamp_photo_path = jsonObject.getString("subcamp_photo_path");
			if(!campBean.subcamp_photo_path.startsWith("http")){
				campBean.subcamp_photo_path = UriConfig.getHttpUrl() + campBean.subcamp_photo_path.replaceAll("\\\\", "/");
			}
		}
		if(jsonObject.has("deposit")){
			campBean.deposit = jsonObject.getString("deposit");
		}

		if(jsonObject.has("photos")){
			System.out.println(jsonStr.contains("\"photos\":[{")+ "==============");
			// The test looks for the exact text "photos":[{ in the raw reply; without it the value
			// is read as a string and split on commas, so "a.jpg,b.jpg" gives two AlbumBeans with
			// only path set.
			if(!jsonStr.contains("\"photos\":[{")){
				String[] photos = jsonObject.getString("photos").split(",");
				for(String str : photos){
					AlbumBean albumBean = new AlbumBean();
					albumBean.path = str;
					if(!albumBean.path.startsWith("http")){
						albumBean.path = UriConfig.getHttpUrl() + albumBean.path.replaceAll("\\\\", "/");
					}
					campBean.photos.add(albumBean);
				}
			}else{
				JSONArray jsonArray = jsonObject.getJSONArray("photos");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jo = (JSONObject)jsonArray.get(i);
					AlbumBean albumBean = new AlbumBean();
					if(jo.has("id")){
						albumBean.id = jo.getString("id");
					}
					if(jo.has("path")){
						albumBean.path = jo.getString("path");
						if(!albumBean.path.startsWith("http")){
							albumBean.path = UriConfig.getHttpUrl() + albumBean.path.replaceAll("\\\\", "/");
						}
					}
					campBean.photos.add(albumBean);					
				}
			}
		}
		if(jsonObject.has("address")){
			campBean.address = jsonObject.getString("address");
		}
		if(jsonObject.has("telephone")){
			campBean.telephone = jsonObject.getString("telephone");
		}
		if(jsonObject.has("longitude")){
			campBean.longitude = getTextDouble(jsonObject,"longitude");
		}
		if(jsonObject.has("latitude")){
			campBean.latitude = getTextDouble(jsonObject,"latitude");
		}
		if(jsonObject.has("intro")){
			campBean.intro = jsonObject.getString("intro");
		}
		if(jsonObject.has("city_id")){
			campBean.city_id = jsonObject.getString("city_id");
		}
		if(jsonObject.has("created_at")){
			// Here created_at and updated_at are kept as raw strings, not converted through
			// getTextLong as in the activity readers.
			campBean.created_at = jsonObject.getString("created_at");
		}
		if(jsonObject.has("updated_at")){
			campBean.updated_at = jsonObject.getString("updated_at");
		}
		System.out.println(4);
		bean = campBean;
	}
	@Override
	public int getSize() {
		return 0;
	}

}
