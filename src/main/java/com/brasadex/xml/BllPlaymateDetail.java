/*
 * Fetches one playmate post with its photos and comments and builds a single PlaymateBean from the
 * parsed JSON object. GetData sends the request to the detail URL and passes the response to Read.
 * StartDocument fills a fresh local bean, copying only the keys that are present and resolving
 * relative image paths against the base URL. It assigns the result to bean only at the very end.
 */
package com.brasadex.xml;

import android.content.Context;

import com.android.util.HttpUtil;
import com.android.util.Utils;
import com.brasadex.bean.AlbumBean;
import com.brasadex.bean.CommentBean;
import com.brasadex.bean.PlaymateBean;
import com.brasadex.m_rv.app.UriConfig;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class BllPlaymateDetail extends BllXmlPull implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts as an empty PlaymateBean and is replaced only when StartDocument finishes, so a
	 * failure anywhere in parsing leaves the previous value in place.
	 */
	public PlaymateBean bean = new PlaymateBean();
	
	public void GetData(Context ctx, String getData) {
		try {
			Read(HttpUtil.getData(ctx, UriConfig.getPlaymateDetailUrl(), getData));
		} catch (Exception e) {
		}
	}

	@Override
	public int getSize() {
		return 0;
	}
	
	@Override
	public void StartDocument() throws Exception {
		super.StartDocument();
		
		// Built in a local variable so that bean never holds a half-filled post.
		PlaymateBean playmateBean = new PlaymateBean();
		if (jsonObject.has("id")) {
			playmateBean.id = jsonObject.getString("id");
		}
		if (jsonObject.has("title")) {
			playmateBean.title = jsonObject.getString("title");
		}
		if (jsonObject.has("link")) {
			playmateBean.link = jsonObject.getString("link");
		}
		if (jsonObject.has("is_favorite")) {
			playmateBean.is_favorite = getBoolean(jsonObject, "is_favorite");
		}
		if (jsonObject.has("content")) {
			playmateBean.content = jsonObject.getString("content");
		}
		if (jsonObject.has("comment_count")) {
			playmateBean.comment_count = jsonObject.getString("comment_count");
		}
		if (jsonObject.has("photo_path")) {
			playmateBean.avatar_path = jsonObject.getString("photo_path");
			if ( !Utils.isEmpty(playmateBean.avatar_path) && !playmateBean.avatar_path.startsWith("http") ) {
				playmateBean.avatar_path = UriConfig.getHttpUrl() + playmateBean.avatar_path.replaceAll("\\\\", "/");
			}
		}
		if (jsonObject.has("period")) {
			// e.g. "100-200" gives start 100 and end 200. A value without "-", or with non-digits,
			// throws before bean is assigned.
			String[] period = jsonObject.getString("period").split("-");
			playmateBean.start_period = Long.parseLong(period[0]);
			playmateBean.end_period = Long.parseLong(period[1]);
		}
		if (jsonObject.has("city_id")) {
			playmateBean.city_id = jsonObject.getString("city_id");
		}
		if (jsonObject.has("created_at")) {
			playmateBean.created_at = getTextLong(jsonObject, "created_at");
		}
		if (jsonObject.has("type")) {
			playmateBean.type = jsonObject.getString("type");
		}
		if (jsonObject.has("user")) {
			JSONObject userJson = jsonObject.getJSONObject("user");
			if (userJson.has("id")) {
				playmateBean.userBean.user_id = userJson.getString("id");
			}
			if (userJson.has("nickname")) {
				playmateBean.userBean.nickname = userJson.getString("nickname");
			}
			if (userJson.has("avatar_path")) {
				playmateBean.userBean.avatar_path = userJson.getString("avatar_path");
				// A relative avatar path gets the base URL and forward slashes, e.g. u\p.png
				// becomes base + u/p.png. Empty values and values starting with http stay as they
				// are.
				if ( !Utils.isEmpty(playmateBean.userBean.avatar_path) && !playmateBean.userBean.avatar_path.startsWith("http") ) {
					playmateBean.userBean.avatar_path = UriConfig.getHttpUrl() + playmateBean.userBean.avatar_path.replaceAll("\\\\", "/");
				}
			}
		}
		if (jsonObject.has("photos")) {
			
			// "photos" is either a comma-separated string of paths or an array of objects
			if (!jsonStr.contains("\"photos\":[{")) {
				// e.g. "a.jpg,b.jpg" yields two AlbumBeans. Unlike avatars there is no empty
				// check, so an empty segment becomes the bare base URL.
				String[] photos = jsonObject.getString("photos").split(",");
				for (String photo : photos) {
					AlbumBean albumBean = new AlbumBean();
					albumBean.path = photo;
					if ( !albumBean.path.startsWith("http") ) {
						albumBean.path = UriConfig.getHttpUrl() + albumBean.path.replaceAll("\\\\", "/");
					}
					playmateBean.photos.add(albumBean);
				}
			} else {
				JSONArray jsonArray = jsonObject.getJSONArray("photos");
				for (int i=0; i<jsonArray.length(); i++) {
					// Each element must be an object. Its id and path are copied, and a missing
					// path leaves path unset.
					JSONObject jo = (JSONObject)jsonArray.get(i);
					AlbumBean albumBean = new AlbumBean();
					if (jo.has("id")) {
						albumBean.id = jo.getString("id");
					}
					if (jo.has("path")) {
						albumBean.path = jo.getString("path");
						if ( !albumBean.path.startsWith("http") ) {
							albumBean.path = UriConfig.getHttpUrl() + albumBean.path.replaceAll("\\\\", "/");
						}
					}
					playmateBean.photos.add(albumBean);
				}
			}
		}
		
		// Comments are appended to commentBeans in array order, and each poster's avatar is
		// resolved the same way as the post's own user.
		if (jsonObject.has("comments")) {
			JSONArray commentsArray = jsonObject.getJSONArray("comments");
			for (int i=0; i<commentsArray.length(); i++) {
				JSONObject jsonComment = (JSONObject)commentsArray.get(i);
				CommentBean commentBean = new CommentBean();
				if (jsonComment.has("id")) {
					commentBean.id = jsonComment.getString("id");
				}
				if (jsonComment.has("content")) {
					commentBean.content = jsonComment.getString("content");
				}
				if (jsonComment.has("created_at")) {
					commentBean.created_at = getTextLong(jsonComment, "created_at");
				}
				if (jsonComment.has("user")) {
					JSONObject userJson = jsonComment.getJSONObject("user");
					if (userJson.has("id")) {
						commentBean.userBean.user_id = userJson.getString("id");
					}
					if (userJson.has("nickname")) {
						commentBean.userBean.nickname = userJson.getString("nickname");
					}
					if (userJson.has("avatar_path")) {
						commentBean.userBean.avatar_path = userJson.getString("avatar_path");
						if ( !Utils.isEmpty(commentBean.userBean.avatar_path) && !commentBean.userBean.avatar_path.startsWith("http") ) {
							commentBean.userBean.avatar_path = UriConfig.getHttpUrl() + commentBean.userBean.avatar_path.replaceAll("\\\\", "/");
						}
					}
				}
				playmateBean.commentBeans.add(commentBean);
			}
		}
		
		// Assigning last means readers of bean see either the old post or a complete new one.
		bean = playmateBean;
	}

}
