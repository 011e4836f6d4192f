/*
 * Holds one rentable item. Price and deposit are strings, and the rental period is two longs.
 * Brand and photos start non-null, so a listing without brand data still has an empty
 * MallBrandBean.
 */
package com.brasadex.bean;

import java.util.ArrayList;

public class RentBean {
	private static final long serialVersionUID = 1L;

	public String id;
	public String title;
	public String city_id;
	public String list_photo_path;
	public String intro;// 商品简介
	public String specs;// 规格参数
	public String price;
	public String deposit;
	public String link;
	/** 类型：cavaran：房车：trailer：拖车：cabin：小木屋 ：tent：帐篷：truck：卡车 ：bike：房车 */
	public String type;
	public long start_period;
	public long end_period;
	public long created_at;
	public boolean is_favorite = false;
	public MallBrandBean brand = new MallBrandBean();
	public ArrayList<AlbumBean> photos = new ArrayList<AlbumBean>();
}
