/*
 * Builds, signs and sends requests to the configured server, and holds the hashing and encoding
 * helpers they rely on. getData and postData each append the stored access token to the query
 * string and parse it into name/value pairs, then route through a proxy when WapProxy asks for
 * one. getData also signs the query through calcSig, which sorts the pairs, URL-encodes them and
 * HMAC-SHA1s the result with HmacSHA1Encrypt. postData instead moves a "file" parameter into a
 * multipart body. SHA1, MD5, toHexString, encodePassword and int2hex are independent string
 * transforms.
 */
package com.android.util;

import android.content.Context;
import android.os.Bundle;
import android.util.Base64;

import com.brasadex.m_rv.R;
import com.brasadex.m_rv.app.App;
import com.brasadex.m_rv.app.UriConfig;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class HttpUtil {

	private static final String ENCODING = "UTF-8";
	private static final String MAC_NAME = "HmacSHA1";
	/**
	 * Passed unchanged to WapProxy.getInstance by both request methods to decide whether a proxy
	 * is needed.
	 */
	public static final String[] wapType = {"cmwap", "Uniwap", "ctwap", "3gwap"};
	
	/**
	 * Returns the response body as a UTF-8 string for any status from 200 to 499. It returns null
	 * for other statuses and for any exception, which is printed and not rethrown.
	 */
	public static String getData(Context context,String url, String params) {

		try {
			// The token is appended before signing, so it is covered by the signature.
			if (!Utils.isEmpty(App.getInstance().access_token)) {
				params += "&access_token=" + App.getInstance().access_token;
			}
			String urlPath = UriConfig.getHttpUrl() + url + "?" + params;
			// Only the query is signed. Example: url "a" and params "x=1" give ".../a?x=1&sig=..."
			// with the Base64 signature URL-encoded.
			urlPath += "&sig=" + URLEncoder.encode(calcSig(url, params), ENCODING);
			HttpClient httpclient = new DefaultHttpClient();
			HttpConnectionParams.setConnectionTimeout(
					httpclient.getParams(), 20 * 1000);
			HttpConnectionParams.setSoTimeout(httpclient.getParams(), 20 * 1000);
			
			// 发get请求
			HttpGet httpget = new HttpGet(urlPath);
			// Both the connect and read timeouts are 20 seconds. The proxy is set on the client,
			// not on the request.
			if (WapProxy.getInstance(context, wapType).needWapProxy()) {
				HttpHost proxy = WapProxy.getInstance(context, wapType).getProxyByHttpHost();
				httpclient.getParams().setParameter(
						ConnRoutePNames.DEFAULT_PROXY, proxy);
			}

			HttpResponse response = httpclient.execute(httpget);
			System.out.println(response.getStatusLine().getStatusCode());
			if (response.getStatusLine().getStatusCode() >= 200
					&& response.getStatusLine().getStatusCode() < 500) {
				HttpEntity httpEntity = response.getEntity();
				return EntityUtils.toString(httpEntity, ENCODING);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	// 按参数名排序后用HmacSHA1计算请求签名
	public static String calcSig(String url, String params) throws Exception {
		// URLEncoder leaves "*" as is, so it is percent-encoded by hand here and for the
		// parameters.
		String encodedUrl = URLEncoder.encode(url, ENCODING).replace("*", "%2A");
        Bundle parameters = new Bundle();
        try {
			String[] tempParams = params.split("&");
			if (null != tempParams && tempParams.length > 0) {
				for (int i = 0; i < tempParams.length; i++) {
					int index = tempParams[i].indexOf("=");
					// The second test is always true once indexOf finds "=". An empty value such
					// as "k=" is kept as "".
					if (-1 != index && index < tempParams[i].length()) {
						String name = tempParams[i].substring(0, index);
						String value = tempParams[i].substring(
								index + 1, tempParams[i].length());
						parameters.putString(name, value);
					}
				}
			}
        } catch (Exception e) {
		}
        
   
        Object[] objects = parameters.keySet().toArray();
        // Keys are Strings, so they sort by natural string order, which makes the signature
        // independent of the order parameters were given in.
        Arrays.sort(objects);
        
        boolean first = true;
        StringBuilder sb = new StringBuilder();
        for(Object key: objects) {
        	System.out.println(key);
            if(first) {
            	System.out.println("-----------first");
                first = false;
                sb.append(key + "=" + parameters.getString((String) key));
            } else {
                sb.append("&");
                sb.append(key + "=" + parameters.getString((String) key));
            }
        }
        
        // With no valid pairs the string is empty and the signed text ends in "&".
        String encodedParams = URLEncoder.encode(sb.toString(), ENCODING).replace("*", "%2A");
        String urlPath = UriConfig.getHttpUrl() + "&" + encodedUrl + "&" + encodedParams;
        // The HMAC key is the secret_key string resource. NO_WRAP keeps the 28-character Base64 of
        // the 20-byte MAC on one line.
        return new String(Base64.encode(HmacSHA1Encrypt(urlPath, App.getInstance().getString(R.string.secret_key)), Base64.NO_WRAP));
	}
	
	/**
	 * Exceptions propagate to the caller, and no signature is added. Non-file parameters travel in
	 * the query string. The returned stream belongs to the caller, who must close it.
	 */
	public static InputStream postData(Context context,String url,String params) throws ClientProtocolException, IOException{
		if (!Utils.isEmpty(App.getInstance().access_token)) {
			params += "&access_token=" + App.getInstance().access_token;
		}
		Bundle parameters = new Bundle();
		try {
			String[] tempParams = params.split("&");
			if (null != tempParams && tempParams.length > 0) {
				for (int i = 0; i < tempParams.length; i++) {
					int index = tempParams[i].indexOf("=");
					if (-1 != index && index < tempParams[i].length()) {
						String name = tempParams[i].substring(0, index);
						String value = tempParams[i].substring(
								index + 1, tempParams[i].length());
						parameters.putString(name, value);
					}
				}
			}
			} catch (Exception e) {
			}
		
		// Only a file entry preceded by "&" is removed from the query. With no file key, getString
		// yields null and the searched text is "&file=null".
		String fileUrl = "&file="+parameters.getString("file");
		params = params.replace(fileUrl, "");
		String urlPath = UriConfig.getHttpUrl() + url + "?" + params;
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(urlPath);
		// This sets a 10-second connect timeout and a 20-second read timeout on the request
		// itself.
		httppost.getParams().setParameter("http.connection.timeout", 10000);
		httppost.getParams().setParameter("http.socket.timeout", 20000);
		
		if (WapProxy.getInstance(context, wapType).needWapProxy()) {
			HttpHost proxy = WapProxy.getInstance(context, wapType).getProxyByHttpHost();
			httpclient.getParams().setParameter(
					ConnRoutePNames.DEFAULT_PROXY, proxy);
		}
		
		httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
		// The multipart body holds at most the single "file" part, read from the local path given
		// as its value and labeled image/jpg.
		MultipartEntity entity = new MultipartEntity();
		for (String key : parameters.keySet()) {
			if (key.equals("file")) {
				FileBody file = new FileBody(new File(parameters.getString(key)), "image/jpg");
				entity.addPart(key,file);
			}
		}
		parameters.remove("file");
		
		httppost.setEntity(entity);
		
		HttpResponse response = httpclient.execute(httppost);
		System.out.println("http请求码："+response.getStatusLine().getStatusCode());
		// Only 200 and 206 return the content stream. Every other status, or an empty entity,
		// returns null.
		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK || response.getStatusLine().getStatusCode() == HttpStatus.SC_PARTIAL_CONTENT) {
			HttpEntity resEntity = response.getEntity();
			if (null != resEntity) {
				return resEntity.getContent();
			}
		} 
		return null;
	}
	
	/**
	 * Key and text are both taken as UTF-8 bytes, and the result is the raw 20-byte HMAC-SHA1.
	 */
	public static byte[] HmacSHA1Encrypt(String encryptText, String encryptKey) throws Exception
    {
        byte[] data=encryptKey.getBytes(ENCODING);
        //根据给定的字节数组构造一个密钥,第二参数指定一个密钥算法的名称
        SecretKey secretKey = new SecretKeySpec(data, MAC_NAME);
        //生成一个指定 Mac 算法 的 Mac 对象
        Mac mac = Mac.getInstance(MAC_NAME);
        //用给定密钥初始化 Mac 对象
        mac.init(secretKey);
     
        byte[] text = encryptText.getBytes(ENCODING);
        //完成 Mac 操作 
        return mac.doFinal(text);
    }
      
	/**
	 * Uses the platform default charset. Returns 40 lowercase hex characters, or "" if SHA-1 is
	 * unavailable.
	 */
	public static String SHA1(String text) {
		String digestString = "";
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
			messageDigest.update(text.getBytes());
			byte[] digest = messageDigest.digest();
			digestString = toHexString(digest);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return digestString;
	}

	/**
	 * Masking with 0xFF turns a negative byte into 0 to 255, so -1 gives "ff". A single digit is
	 * padded, so 0x0A gives "0a". A null array gives null.
	 */
	public static String toHexString(byte[] keyData) {

		if (keyData != null) {

			int expectedStringLen = keyData.length * 2;
			StringBuilder sb = new StringBuilder(expectedStringLen);

			for (int i = 0; i < keyData.length; i++) {
				String hexStr = Integer.toString((keyData[i] & 0x000000FF),
						16);
				if (hexStr.length() == 1) {
					hexStr = "0" + hexStr;
				}
				sb.append(hexStr);
			}

			return sb.toString();

		} else {
			return null;
		}
	}
	
	  //生成32位MD5摘要

    public final static String MD5(String s) {

        char hexDigits[]={'0','1','2','3','4','5','6','7','8','9',

                          'a','b','c','d','e','f'};

        try {

           byte[] strTemp = s.getBytes();

           MessageDigest mdTemp = MessageDigest.getInstance("MD5");

           mdTemp.update(strTemp);

           byte[] md = mdTemp.digest();

           int j = md.length;

           char str[] = new char[j*2];

           int k = 0;

           for (int i = 0; i < j; i++) {

               byte byte0 = md[i];

              // byte0 is sign-extended to int, and masking after the shift keeps only the high
              // nibble. For 0xFF that is 0x0FFFFFFF & 0xf = 15, which is 'f'. The 16-byte digest
              // becomes 32 lowercase hex characters.
              str[k++] = hexDigits[byte0 >>> 4 & 0xf];

              str[k++] = hexDigits[byte0 & 0xf];  

           }

           return new String(str);



        } catch (Exception e) {

          // Any failure, including a null input, returns null.
          return null;

        }

 }
    
    //编码密码
    public static String encodePassword(String src) {
    	// Reverses the text, prefixes its character count as two hex digits, Base64-encodes the
    	// result and swaps the first and last characters. Example: "abc" becomes "cba", then
    	// "03cba", then "MDNjYmE=", then "=DNjYmEM".
    	StringBuilder mStringBuilder = new StringBuilder(src);
		mStringBuilder.reverse();
		mStringBuilder.insert(0, HttpUtil.int2hex(mStringBuilder.length(), 2));
		StringBuilder base64 = new StringBuilder(new String(Base64.encode(
				mStringBuilder.toString().getBytes(), Base64.NO_WRAP)));
		char ch = base64.charAt(0);
		base64.setCharAt(0, base64.charAt(base64.length() - 1));
		base64.setCharAt(base64.length() - 1, ch);
		return base64.toString();
    }
    
    /**
     * Left-pads with zeros up to len, or keeps only the last len digits. With len 2, 5 gives "05",
     * 300 ("12c") gives "2c" and -1 ("ffffffff") gives "ff".
     */
    public static String int2hex(int i, int len) {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(Integer.toHexString(i));
		if (stringBuilder.length() <= len) {
			while (stringBuilder.length() < len) {
				stringBuilder.insert(0, "0");
			}
		} else {
			stringBuilder.delete(0, stringBuilder.length() - len);
		}
		return stringBuilder.toString();
	}
    
}
