/*
 * Holds one request's outcome, which reads as failed with an empty message until a parser sets it.
 */
package com.brasadex.xml;

import java.io.Serializable;

/**
 * 结果判断
 * 
 */
public class Result implements Serializable {
	
	
	private static final long serialVersionUID = 1L;
	public boolean isSucceed = false;
	public String message = "";
	public String type;
	public String code;
}
