/*
 * Lets the user pick one of three map apps for a coordinate. A dialog lists the apps and marks any
 * that are not installed; choosing one either opens its store listing or launches it. Installation
 * is checked through the package manager of App.getInstance(). openBaiduMap gets the coordinates
 * unchanged, openGaoDeMap converts them with bdToGaoDe, and gaoDeToBaidu converts the other way.
 */
package com.brasadex.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.util.Log;
import com.brasadex.m_rv.app.App;

public class OpenMapUtil {
	
	public static void openMap(final Activity context, final double latitude, final double longitude) {
		// Checked once, when the dialog is built; both the labels and the choice use these flags.
		final boolean isInstallBaidu = isInstallPackage("com.baidu.BaiduMap");
		final boolean isInstallGaode = isInstallPackage("com.autonavi.minimap");
		final boolean isInstallTengxun = isInstallPackage("com.tencent.map");
		
		new MaterialDialog.Builder(context)
		.items("百度地图"+(isInstallBaidu?"":" (未安装)"),"高德地图"+(isInstallGaode?"":" (未安装)"),"腾讯地图"+(isInstallTengxun?"":" (未安装)"))
        .itemsCallback(new MaterialDialog.ListCallback() {
			@Override
			public void onSelection(MaterialDialog dialog, View view,int which, CharSequence text) {
				// which is the index of the tapped item, in the order listed above.
				if (which==0) {
					if (!isInstallBaidu) {
						openAppMarket(context,"com.baidu.BaiduMap");
					} else {
						openBaiduMap(context, latitude, longitude);
					}
				} else if (which==1) {
					if (!isInstallGaode) {
						openAppMarket(context,"com.autonavi.minimap");
					} else {
						openGaoDeMap(context, latitude, longitude);
					}
				} else if (which==2) {
					if (!isInstallTengxun) {
						openAppMarket(context,"com.tencent.map");
					} else {
						openTengxunMap(context, latitude, longitude);
					}
				}
			}
		}).show();
		
	}
	 
	public static void openBaiduMap(Activity context,double latitude,double longitude){  
        try {  
            // The URI is parsed before launch; a parse failure is caught and only printed.
            // Without origin the route starts at the map app's own location.
            Intent intent = Intent.getIntent("intent://map/direction?" +  
            		"destination=latlng:"+latitude+","+longitude+"|" +
            		"name:"+  
            		"&mode=driving" + 
            		"&referer=Autohome|GasStation" + 
            		"#Intent;" +  
            		"scheme=bdapp;" +  
            		"package=com.baidu.BaiduMap;" +  
            		"end");  
            // Re-checked at launch time; if the app is gone, only a log line is written. A failed
            // start is caught below.
            if (isInstallPackage("com.baidu.BaiduMap")) {  
                context.startActivity(intent);
                Log.e("GasStation", "百度地图客户端已经安装");  
            } else {  
                Log.e("GasStation", "没有安装百度地图客户端");  
            }  
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
	}  
	  
	public static void openGaoDeMap(Activity context,double latitude,double longitude){  
		try {
			// The result order is longitude then latitude, hence index 1 for lat.
			double[] longLat = bdToGaoDe(latitude, longitude);
			Intent intent = Intent.getIntent("androidamap://viewMap?" +
					"sourceApplication=XX" +
					"&poiname=" +
					"&lat="+longLat[1]+
					"&lon="+longLat[0]+
					"&dev=0");
			// No install check here; openMap calls this only after its own check.
			context.startActivity(intent);  
	    } catch (Exception e) {  
	        e.printStackTrace();  
	    }  
	}  
	
	public static void openTengxunMap(Activity context,double latitude,double longitude){  
	}  
	
	public static void openAppMarket(Activity context,String packageName){
		Uri uri = Uri.parse("market://details?id=" + packageName);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// If no store app handles the URI, startActivity throws, and that is not caught here.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	public static boolean isInstallPackage(String packageName){
		// Asks the package manager, which knows the app even where its data directory is hidden.
		try {
			// Flags 0 asks for no extra package details; only whether the lookup throws matters.
			App.getInstance().getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
    /**
     * xPi here is pi scaled by 3000/180, used as the frequency of the small sin and cos
     * corrections. Index 0 comes from the x axis, which is built from the second argument, and
     * index 1 from the first.
     */
    public static double[] bdToGaoDe(double bd_lat, double bd_lon) {
        double[] gd_lon_lat = new double[2];
        double xPi = 3.14159265358979324 * 3000.0 / 180.0;
        double x = bd_lon - 0.0065, y = bd_lat - 0.006;
        // The radius is shrunk and the angle turned by small sin and cos terms before converting
        // back to rectangular form.
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * xPi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * xPi);
        gd_lon_lat[0] = z * Math.cos(theta);
        gd_lon_lat[1] = z * Math.sin(theta);
        return gd_lon_lat;
    }
    /**
     * Takes longitude first, unlike bdToGaoDe. It adds the same radius and angle terms, shifts by
     * 0.0065 and 0.006, and returns [longitude, latitude].
     */
    public static double[] gaoDeToBaidu(double gd_lon, double gd_lat) {
    	double[] bd_lon_lat = new double[2];
    	double xPi = 3.14159265358979324 * 3000.0 / 180.0;
    	double x = gd_lon, y = gd_lat;
    	double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * xPi);
    	double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * xPi);
    	bd_lon_lat[0] = z * Math.cos(theta) + 0.0065;
    	bd_lon_lat[1] = z * Math.sin(theta) + 0.006;
    	return bd_lon_lat;
    }
}
