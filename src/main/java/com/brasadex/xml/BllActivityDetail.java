/*
 * Fetches one activity and fills the shared ActivityBean from the reply's top-level jsonObject,
 * copying only the keys that are present. GetData hands the response to Read, and StartDocument
 * runs the parent step before reading jsonObject and jsonStr. Relative image paths are made
 * absolute against UriConfig.getHttpUrl(). Photos and comments are appended to the bean's own
 * lists, so nothing here clears them between calls.
 */
package com.brasadex.xml;

import android.content.Context;

import com.android.util.HttpUtil;
import com.android.util.Utils;
import com.brasadex.bean.ActivityBean;
import com.brasadex.bean.AlbumBean;
import com.brasadex.bean.CommentBean;
import com.brasadex.m_rv.app.UriConfig;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class BllActivityDetail extends BllXmlPull implements Serializable {
	private static final long serialVersionUID = 1L;

	
	public ActivityBean bean = new ActivityBean();
	
	/**
	 * Exceptions are dropped here; a failure part way through StartDocument leaves bean partly
	 * filled with whichever fields were copied before the throw.
	 */
	public void GetData(Context context,String param) {
		try {
			Read(HttpUtil.getData(context, UriConfig.getActivityDetailUrl(), param));
		} catch (Exception e) {
		}
	}
	@Override
	public void StartDocument() throws Exception {
		super.StartDocument();
		if(jsonObject.has("id")){
			bean.id = jsonObject.getString("id");
		}
		if(jsonObject.has("city_id")){
			bean.city_id = jsonObject.getString("city_id");
		}
		if(jsonObject.has("type")){
			bean.type = jsonObject.getString("type");
		}
		if(jsonObject.has("title")){
			bean.title = jsonObject.getString("title");
		}
		if(jsonObject.has("link")){
			bean.link = jsonObject.getString("link");
		}
		if(jsonObject.has("is_favorite")){
			bean.is_favorite = getBoolean(jsonObject,"is_favorite");
		}
		if(jsonObject.has("intro")){
			bean.intro = jsonObject.getString("intro");
		}
		if(jsonObject.has("child_price")){
			bean.child_price = jsonObject.getString("child_price");
		}
		if(jsonObject.has("adult_price")){
			bean.adult_price = jsonObject.getString("adult_price");
		}
		
		if(jsonObject.has("deposit")){
			bean.deposit = jsonObject.getString("deposit");
		}
		// The value is split on "-", so "1500000000-1500086400" gives a start of 1500000000 and an
		// end of 1500086400. A value with no "-" fails on rp[1], and a non-numeric part fails in
		// Long.parseLong; either exception stops the rest of the parse.
		if(jsonObject.has("registration_period")){
			String registration_period = jsonObject.getString("registration_period");
			String[] rp = registration_period.split("-");
			bean.start_registration_period = Long.parseLong(rp[0]);
			bean.end_registration_period = Long.parseLong(rp[1]);
		}
		if(jsonObject.has("activity_period")){
			String activity_period = jsonObject.getString("activity_period");
			String[] rp = activity_period.split("-");
			bean.start_activity_period = Long.parseLong(rp[0]);
			bean.end_activity_period = Long.parseLong(rp[1]);
		}
		if(jsonObject.has("place")){
			bean.place = jsonObject.getString("place");
		}
		if(jsonObject.has("address")){
			bean.address = jsonObject.getString("address");
		}
		
		if(jsonObject.has("list_photo_path")){
			bean.list_photo_path = jsonObject.getString("list_photo_path");
			// Paths that do not start with "http" get the base URL prefixed, and the regex "\\\\"
			// matches one backslash, so "upload\a.jpg" becomes getHttpUrl() + "upload/a.jpg".
			if(!bean.list_photo_path.startsWith("http")){
				bean.list_photo_path = UriConfig.getHttpUrl() + bean.list_photo_path.replaceAll("\\\\", "/");
			}
		}
		if(jsonObject.has("contact_info")){
			bean.contact_info = jsonObject.getString("contact_info");
		}
		if(jsonObject.has("number")){
			bean.number = jsonObject.getString("number");
		}
		if(jsonObject.has("max_number")){
			bean.max_number = jsonObject.getString("max_number");
		}
		if(jsonObject.has("created_at")){
			bean.created_at = getTextLong(jsonObject,"created_at");
		}
		if(jsonObject.has("photos")){
			// The form is chosen by searching the whole raw text for the exact "photos":[{
			// sequence, so whitespace after the colon or bracket sends an array reply down the
			// comma-split branch. In that branch "a.jpg,b.jpg" yields two AlbumBeans with only
			// path set.
			if(!jsonStr.contains("\"photos\":[{")){
				String[] photos = jsonObject.getString("photos").split(",");
				for(String str : photos){
					AlbumBean albumBean = new AlbumBean();
					albumBean.path = str;
					if(!albumBean.path.startsWith("http")){
						albumBean.path = UriConfig.getHttpUrl() + albumBean.path.replaceAll("\\\\", "/");
					}
					bean.photos.add(albumBean);
				}
			}else{
				// Each element is cast to JSONObject, and an object lacking "path" is still added,
				// with path left unset.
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
					bean.photos.add(albumBean);					
				}
			}
		}
		// Each comment object gives one CommentBean, and its nested "user" object fills the bean's
		// userBean field by field.
		if(jsonObject.has("comments")){
			JSONArray jsonArray = jsonObject.getJSONArray("comments");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jo = (JSONObject)jsonArray.get(i);
				CommentBean commentBean = new CommentBean();
				if(jo.has("id")){
					commentBean.id = jo.getString("id");
				}
				if(jo.has("content")){
					commentBean.content = jo.getString("content");
				}
				if(jo.has("created_at")){
					commentBean.created_at = getTextLong(jo,"created_at");
				}
				if(jo.has("user")){
					JSONObject user = jo.getJSONObject("user");
					if(user.has("id")){
						commentBean.userBean.user_id = user.getString("id");
					}
					if(user.has("nickname")){
						commentBean.userBean.nickname = user.getString("nickname");
					}
					if(user.has("avatar_path")){
						commentBean.userBean.avatar_path = user.getString("avatar_path");
						// An avatar path that Utils.isEmpty reports as empty is stored as is,
						// instead of being turned into the bare base URL.
						if(!Utils.isEmpty(commentBean.userBean.avatar_path)){
							if(!commentBean.userBean.avatar_path.startsWith("http")){
								commentBean.userBean.avatar_path = UriConfig.getHttpUrl() + commentBean.userBean.avatar_path.replaceAll("\\\\", "/");
							}
						}
					}
				}
				bean.comments.add(commentBean);	
			}
		}
	}
	@Override
	public int getSize() {
		return 0;
	}

}
