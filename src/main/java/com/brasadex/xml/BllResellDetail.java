/*
 * Fetches one resell item from the resell-detail URL and copies its JSON object into the public
 * bean. GetData passes the server response to the inherited Read. The StartDocument override first
 * runs the BllXmlPull step that sets result, then reads the inherited jsonObject and raw jsonStr.
 * It maps each key that is present onto bean, its nested userBean, and its photos and comments
 * lists. Absent keys leave the bean's defaults in place.
 */
package com.brasadex.xml;

import android.content.Context;

import com.android.util.HttpUtil;
import com.android.util.Utils;
import com.brasadex.bean.AlbumBean;
import com.brasadex.bean.CommentBean;
import com.brasadex.bean.ResellBean;
import com.brasadex.m_rv.app.UriConfig;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class BllResellDetail extends BllXmlPull implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Filled in place by StartDocument, which only ever appends to the photos and comments lists,
	 * so parsing twice into one instance repeats entries.
	 */
	public ResellBean bean = new ResellBean();
	public BllResellDetail() {
	}
	
	@Override
	public int getSize() {
		return 0;
	}
	
	/**
	 * param goes to HttpUtil.getData with the detail URL. Any exception from the request or from
	 * Read is printed and otherwise dropped, so bean keeps whatever fields were set before the
	 * failure.
	 */
	public void GetData(Context context, String param) {
		try {
			Read(HttpUtil.getData(context, UriConfig.getResellDetailUrl(), param));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	
    
    @Override
    public void StartDocument() throws Exception {
    	super.StartDocument();
    	if(jsonObject.has("id")){
			bean.id = jsonObject.getString("id");
		}
		if(jsonObject.has("title")){
			// the title may carry the camp/subcamp number after a comma
			String titleValue = jsonObject.getString("title");
			// For example "Lakeside,12" gives title "Lakeside" and camp_subcamp_number "12".
			// "A,B,C" has three parts, and "Lakeside," splits to one part because split drops
			// trailing empty strings, so both keep the whole string as the title.
			if(titleValue.split(",").length == 2){
				bean.title = titleValue.split(",")[0];
				bean.camp_subcamp_number = titleValue.split(",")[1];
			} else {
				bean.title = titleValue;
			}
			
		}
		if(jsonObject.has("content")){
			bean.content = jsonObject.getString("content");
		}
		if(jsonObject.has("link")){
			bean.link = jsonObject.getString("link");
		}
		if(jsonObject.has("is_favorite")){
			bean.is_favorite = getBoolean(jsonObject, "is_favorite");
		}
		if(jsonObject.has("price")){
			bean.price = jsonObject.getString("price");
		}
		if(jsonObject.has("period")){
			// period must be two whole numbers joined by a hyphen, e.g. "1500-1600" gives
			// start_period 1500 and end_period 1600. A missing part or non-numeric text throws out
			// of StartDocument.
			String[] period = jsonObject.getString("period").split("-");
			bean.start_period = Long.parseLong(period[0]);
			bean.end_period = Long.parseLong(period[1]);
		}
		if(jsonObject.has("type")){
			bean.type = jsonObject.getString("type");
		}
		if(jsonObject.has("photo_path")){
			bean.photo_path = jsonObject.getString("photo_path");
			// A relative path gets UriConfig.getHttpUrl prepended and every backslash turned into
			// a forward slash, so "img\a.jpg" becomes the base plus "img/a.jpg". Values already
			// starting with http are kept as they are.
			if(!bean.photo_path.startsWith("http")){
				bean.photo_path = UriConfig.getHttpUrl()+ bean.photo_path.replaceAll("\\\\", "/");
			}
		}
		
		if(jsonObject.has("user")){
			JSONObject userJSONObject = jsonObject.getJSONObject("user");
			if(userJSONObject.has("id")){
				bean.userBean.user_id = userJSONObject.getString("id");
			}
			if(userJSONObject.has("nickname")){
				bean.userBean.nickname = userJSONObject.getString("nickname");
			}
			if(userJSONObject.has("avatar_path")){
				bean.userBean.avatar_path = userJSONObject.getString("avatar_path");
				// Unlike photo_path, an empty avatar is left empty instead of becoming the bare
				// base URL.
				if(!Utils.isEmpty(bean.userBean.avatar_path) && !bean.userBean.avatar_path.startsWith("http")){
					bean.userBean.avatar_path = UriConfig.getHttpUrl()+ bean.userBean.avatar_path.replaceAll("\\\\", "/");
				}
			}
		}
		
		if(jsonObject.has("photos")){
			// photos come either as a comma separated string or as an array of objects
			if(!jsonStr.contains("\"photos\":[{")){
				String[] photos = jsonObject.getString("photos").split(",");
				for (String photo : photos) {
					AlbumBean albumBean = new AlbumBean();
					albumBean.path = photo;
					if(!albumBean.path.startsWith("http")){
						albumBean.path = UriConfig.getHttpUrl()+ albumBean.path.replaceAll("\\\\", "/");
					}
					bean.photos.add(albumBean);
				}
			} else {
				JSONArray JA = jsonObject.getJSONArray("photos");
				for (int i = 0; i < JA.length(); i++) {
					JSONObject jo = (JSONObject) JA.get(i);
					AlbumBean albumBean = new AlbumBean();
					if(jo.has("id")){
						albumBean.id = jo.getString("id");
					}
					if(jo.has("path")){
						albumBean.path = jo.getString("path");
						if(!albumBean.path.startsWith("http")){
							albumBean.path = UriConfig.getHttpUrl()+ albumBean.path.replaceAll("\\\\", "/");
						}
					}
					bean.photos.add(albumBean);
					
				}
			}
		}
		
		// Each element must be a JSON object. Every comment gets its own CommentBean and user, and
		// avatar paths are rewritten by the same rule as the item owner's.
		if(jsonObject.has("comments")){
			JSONArray JA = jsonObject.getJSONArray("comments");
			for (int i = 0; i < JA.length(); i++) {
				JSONObject jo = (JSONObject) JA.get(i);
				CommentBean commentBean = new CommentBean();
				if(jo.has("id")){
					commentBean.id = jo.getString("id");
				}
				if(jo.has("content")){
					commentBean.content = jo.getString("content");
				}
				if(jo.has("created_at")){
					commentBean.created_at = getTextLong(jo, "created_at");
				}
				if(jo.has("user")){
					JSONObject userJSONObject = jo.getJSONObject("user");
					if(userJSONObject.has("id")){
						commentBean.userBean.user_id = userJSONObject.getString("id");
					}
					if(userJSONObject.has("nickname")){
						commentBean.userBean.nickname = userJSONObject.getString("nickname");
					}
					if(userJSONObject.has("avatar_path")){
						commentBean.userBean.avatar_path = userJSONObject.getString("avatar_path");
						if(!Utils.isEmpty(commentBean.userBean.avatar_path) && !commentBean.userBean.avatar_path.startsWith("http")){
							commentBean.userBean.avatar_path = UriConfig.getHttpUrl()+ commentBean.userBean.avatar_path.replaceAll("\\\\", "/");
						}
					}
				}
				bean.comments.add(commentBean);
			}
		}
    }
}
