/*
 * Pairs a city id with its title; both start null.
 */
package com.brasadex.bean;

import java.io.Serializable;

public class CityBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public String title;

}
