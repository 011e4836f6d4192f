/*
 * Requests a verification code from the validate URL and copies the response's "verification_code"
 * string into verificationCode. The field stays null when that key is missing, which is also what
 * a caller sees if GetData drops an exception first.
 */
package com.brasadex.xml;

import android.content.Context;

import com.android.util.HttpUtil;
import com.brasadex.m_rv.app.UriConfig;

import java.io.Serializable;

public class BllGetVerificationCode extends BllXmlPull implements Serializable {
	private static final long serialVersionUID = 1L;
	public String verificationCode;

	public void GetData(Context context, String xmlData) {
		try {
			Read(HttpUtil.getData(context, UriConfig.getValidateUrl(), xmlData));
		} catch (Exception e) {

		}

	}

	public int getSize() {
		return 0;
	}

	@Override
	public void StartDocument() throws Exception {
		super.StartDocument();

		if (jsonObject.has("verification_code")) {
			verificationCode = jsonObject.getString("verification_code");
		}
	}

}
