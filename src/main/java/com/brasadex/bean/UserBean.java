/*
 * Holds one user profile. Gender and balance are ints, payment_password_set records whether a
 * payment password exists, and albumBeans starts as an empty list.
 */
package com.brasadex.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class UserBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public String user_id;
	public ArrayList<AlbumBean> albumBeans = new ArrayList<AlbumBean>();
	public String nickname;
	public String avatar_path;
	public int gender;
	public int balance;
	public String phone_number;
	public String address1;
	public String address2;
	public boolean payment_password_set;

}
