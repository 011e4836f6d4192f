// Stand-in for the Umeng social SDK (com.umeng.socialize), which is not on Maven Central: the base
// of the app's wxapi.WXEntryActivity, which only WeChat would start; a plain Activity.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
