/*
 * Sends a playmate-creation request to the create URL and parses the reply through the inherited
 * Read. No field of the response is kept here, and any exception is swallowed.
 */
package com.brasadex.xml;

import android.content.Context;

import com.android.util.HttpUtil;
import com.brasadex.m_rv.app.UriConfig;

import java.io.Serializable;

public class BllPlaymateCreate extends BllXmlPull implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public void GetData(Context ctx, String getData) {
		try {
			Read(HttpUtil.getData(ctx, UriConfig.getPlaymateCreateUrl(), getData));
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
		
	}

}
