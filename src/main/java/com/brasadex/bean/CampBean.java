/*
 * Holds one camp listing. Its text fields start null, is_favorite starts false and photos starts
 * as an empty list. Price and timestamps are strings here, unlike the long timestamps used by most
 * other beans.
 */
package com.brasadex.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CampBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public String title;
	public String address;
	public String start_price;
	public String deposit;
	public String telephone;
	public String city_id;
	public String created_at;
	public String updated_at;
	public String list_photo_path;
	public String subcamp_photo_path;
	public String intro;
	public String link;
	public double longitude;//经度
	public double latitude;//纬度
	public boolean is_favorite = false;
	public ArrayList<AlbumBean> photos = new ArrayList<AlbumBean>();

}
