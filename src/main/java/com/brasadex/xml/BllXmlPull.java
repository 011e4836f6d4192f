/*
 * Base for the request parsers, holding the shared result that its StartDocument sets before each
 * subclass reads its own fields.
 */
package com.brasadex.xml;

import java.io.Serializable;

public abstract class BllXmlPull extends XmlPull implements Serializable {

	private static final long serialVersionUID = 1L;

	public BllXmlPull() {
	}

	public Result result = new Result();
	public abstract int getSize();

	@Override
	public void StartTag() throws Exception {

	}

	public void SetStartTag() throws Exception {

	}

	@Override
	public void StartDocument() throws Exception {
		super.StartDocument();
		// An array response always counts as success. An object with both code and message is a
		// failure that carries them, with type falling back to null.
		if(jsonArray!=null){
			result.isSucceed = true;
		} else {
			System.out.println(1111);

			// an error response carries code and message
			if(jsonObject.has("code") && jsonObject.has("message")){
				result.isSucceed = false;
				result.message = jsonObject.getString("message");
				result.type = jsonObject.optString("type", null);
				result.code = jsonObject.getString("code");

			} else if(jsonObject.keys() != null && jsonObject.keys().hasNext()) {

				// Any other object with at least one key succeeds; an empty object leaves
				// isSucceed unchanged.
				result.isSucceed = true;
			}
		}
	}

}
