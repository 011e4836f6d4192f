package com.brasadex.bean;

import java.io.Serializable;

/**
 * One favorite entry; type uses the same codes as SearchBean.types.
 */
public class FavoriteListBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id;
	public String user_id;
	public String title;
	/**
	 * [type = camp:营地；
	 * [type = playmate:玩伴；
	 * [type = rent:租赁；
	 * [type = resell:玩赚；
	 * [type = activity:活动；]
	 * [type = mall:房车;]
	 * */
	public String type;
	public long created_at;
}
