/*
 * Holds one activity listing; AbroadActivity's adapter shows its title, adult_price and
 * list_photo_path, and passes its id to the details screen.
 */
package com.brasadex.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ActivityBean implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Every String field starts as an empty string, not null, so it can be shown as text before it
	 * is filled.
	 */
	public String id = "";
	public String title = "";
	public String adult_price = "";
	public String list_photo_path = "";
	public String city_id = "";
	public String type = "";// local-营地活动：abroad-海外自驾：food-美食预定：cavaran-房车出租
							// ：tent-帐篷:cabin-小木屋：mall-房车商城
	public String intro = "";
	public String child_price = "";
	public String deposit = "";
	public String link = "";
	public boolean is_favorite = false;
	public String place = "";
	public String address = "";
	public String contact_info = "";
	public String number = "";
	public String max_number = "";
	public long start_activity_period;
	public long end_activity_period;
	public long start_registration_period;
	public long end_registration_period;
	public long created_at;
	/**
	 * Both lists start empty rather than null.
	 */
	public ArrayList<AlbumBean> photos = new ArrayList<AlbumBean>();
	public ArrayList<CommentBean> comments = new ArrayList<CommentBean>();
}
