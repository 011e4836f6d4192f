// Stand-in for the Umeng social SDK (com.umeng.socialize), which is not on Maven Central: an image
// to share; nothing is shared, so nothing is kept.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

	public UMImage(Context context, String imageUrl) {
	}
}
