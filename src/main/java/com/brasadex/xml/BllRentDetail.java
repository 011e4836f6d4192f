/*
 * Fetches one rental or mall item and fills bean from the parsed JSON object, including its photos
 * and brand. GetData picks the URL by paramType and passes the reply to Read. StartDocument writes
 * straight into bean, copying only the keys that are present.
 */
package com.brasadex.xml;

import android.content.Context;

import com.android.util.HttpUtil;
import com.brasadex.bean.AlbumBean;
import com.brasadex.bean.MallBrandBean;
import com.brasadex.bean.RentBean;
import com.brasadex.m_rv.app.UriConfig;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class BllRentDetail extends BllXmlPull implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Filled in place, so a failure midway leaves bean holding only the keys read before it.
	 * Nothing here resets it between calls.
	 */
	public RentBean bean = new RentBean();
	
	public void GetData(Context ctx, String getData, String paramType) {
		try {
			String result = "";
			// Exactly "rent" selects the rent detail URL, and any other value selects the mall
			// one. A null paramType throws, and the exception is swallowed.
			if (paramType.equals("rent")) {
				result = HttpUtil.getData(ctx, UriConfig.getRentDetailUrl(), getData);
			} else {
				result = HttpUtil.getData(ctx, UriConfig.getMallDetailUrl(), getData);
			}
			
			Read(result);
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
		
		if (jsonObject.has("id")) {
			bean.id = jsonObject.getString("id");
		}
		if (jsonObject.has("title")) {
			bean.title = jsonObject.getString("title");
		}
		if (jsonObject.has("link")) {
			bean.link = jsonObject.getString("link");
		}
		if (jsonObject.has("is_favorite")) {
			bean.is_favorite = getBoolean(jsonObject, "is_favorite");
		}
		if (jsonObject.has("price")) {
			bean.price = jsonObject.getString("price");
		}
		if (jsonObject.has("period")) {
			// "100-200" gives start 100 and end 200. A value without "-", or with non-digits,
			// throws and skips all later keys.
			String[] period = jsonObject.getString("period").split("-");
			bean.start_period = Long.parseLong(period[0]);
			bean.end_period = Long.parseLong(period[1]);
		}
		if (jsonObject.has("list_photo_path")) {
			bean.list_photo_path = jsonObject.getString("list_photo_path");
			// A relative path gets the base URL and forward slashes, e.g. r\1.jpg becomes base +
			// r/1.jpg. There is no empty check, so "" becomes the bare base URL.
			if ( !bean.list_photo_path.startsWith("http") ) {
				bean.list_photo_path = UriConfig.getHttpUrl() + bean.list_photo_path.replaceAll("\\\\", "/");
			}
		}
		if (jsonObject.has("type")) {
			bean.type = jsonObject.getString("type");
		}
		if (jsonObject.has("created_at")) {
			bean.created_at = getTextLong(jsonObject, "created_at");
		}
		if (jsonObject.has("deposit")) {
			bean.deposit = jsonObject.getString("deposit");
		}
		if (jsonObject.has("price")) {
			bean.price = jsonObject.getString("price");
		}
		if (jsonObject.has("detail")) {
			bean.intro = jsonObject.getString("detail");
		}
		// Read after "detail", so when both keys exist, intro wins.
		if (jsonObject.has("intro")) {
			bean.intro = jsonObject.getString("intro");
		}
		if (jsonObject.has("specs")) {
			bean.specs = jsonObject.getString("specs");
		}
		if (jsonObject.has("city_id")) {
			bean.city_id = jsonObject.getString("city_id");
		}
		
		
		if (jsonObject.has("photos")) {
			// "photos" is either a comma-separated string of paths or an array of objects
			if (!jsonStr.contains("\"photos\":[{")) {
				// "a.jpg,b.jpg" yields two AlbumBeans, each resolved the same way as
				// list_photo_path.
				String[] photos = jsonObject.getString("photos").split(",");
				for (String photo : photos) {
					AlbumBean albumBean = new AlbumBean();
					albumBean.path = photo;
					if ( !albumBean.path.startsWith("http") ) {
						albumBean.path = UriConfig.getHttpUrl() + albumBean.path.replaceAll("\\\\", "/");
					}
					bean.photos.add(albumBean);
				}
			} else {
				JSONArray jsonArray = jsonObject.getJSONArray("photos");
				for (int i=0; i<jsonArray.length(); i++) {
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
					bean.photos.add(albumBean);
				}
			}
		}
		
		// The nested brand object becomes a new MallBrandBean that replaces bean.brand.
		if (jsonObject.has("brand")) {
			System.out.println(" ---------------------------------- ");
			JSONObject jo = jsonObject.getJSONObject("brand");
			MallBrandBean brandBean = new MallBrandBean();
			if (jo.has("id")) {brandBean.id = jo.getString("id");}
			if (jo.has("title")) {brandBean.title = jo.getString("title");}
			if (jo.has("country")) {brandBean.country = jo.getString("country");}
			if (jo.has("intro")) {brandBean.intro = jo.getString("intro");}
			if (jo.has("created_at")) {brandBean.created_at = getTextLong(jo, "created_at");}
			bean.brand = brandBean;
		}
	}

}
