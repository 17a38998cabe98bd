/*
 * Builds signed cloud-search request URLs, sends them with an asynchronous HTTP client, and
 * reports results to one registered CloudListener. Each public search method stores the search
 * type in b and the token flag in d, then e() builds the URL and d() issues the GET. f() parses a
 * response body into the result class chosen by that same b, and a(int) reports an early failure
 * with an empty result of that class.
 */
package com.baidu.platform.comjni.map.cloud;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.cloud.CloudListener;
import com.baidu.mapapi.cloud.CloudRgcResult;
import com.baidu.mapapi.cloud.CloudSearchResult;
import com.baidu.mapapi.cloud.DetailSearchResult;
import com.baidu.mapapi.http.AsyncHttpClient;
import com.baidu.mapapi.http.HttpClient;
import com.baidu.platform.comjni.util.AppMD5;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

public class a implements ICloudCenter{
	
	// whether the auth token is appended to the request url
	private boolean d = true;
	// whether the request url is signed
	private boolean e = true;
	// current search type: 10001 poi, 10002 detail, 10003 rgc
	private int b;

	private CloudListener c;
	private AsyncHttpClient f;

	/**
	 * Guards c. Callbacks run with it held, so a listener set from another thread waits until a
	 * running callback returns.
	 */
	protected final Lock a = new ReentrantLock();

	Handler g = new Handler(Looper.getMainLooper());

	String h;

	public a(){
		f = new AsyncHttpClient();
	}

	/**
	 * 通知用户
	 * @param errCode error code passed to the listener
	 */
	private void a(int errCode){
		// With b still 0 or any other unlisted value, no callback is made and the error code is
		// dropped.
		switch (b) {
		case 10001:
			final CloudSearchResult poiResult = new CloudSearchResult();
			a.lock();
			try {
				c.onGetSearchResult(poiResult, errCode);
			} finally{
				a.unlock();
			}
			break;
		case 10002:
			final DetailSearchResult detailResult = new DetailSearchResult();
			a.lock();
			try {
				c.onGetDetailSearchResult(detailResult, errCode);
			} finally{
				a.unlock();
			}
			break;
		case 10003:
			final CloudRgcResult rgcResult = new CloudRgcResult();
			a.lock();
			try {
				c.onGetCloudRgcResult(rgcResult, errCode);
			} finally{
				a.unlock();
			}
			break;
		}
	}
	
	/**
	 * 判断当前线程是否是主线程
	 */
	final boolean a(){
		if (Looper.myLooper() == Looper.getMainLooper()) {
			return true;
		}
		return false;
	}
	//异步请求方法
	private boolean d(String url){
		// A null url means e() already failed, so nothing is sent. True only means the GET was
		// issued, not that it succeeded.
		if(url == null){
			return false;
		}
		f.get(url, new b(this));
		return true;
	}
	/**
	 * 构造检索url
	 */
	private String e(String url){

		// Null or empty input yields null without notifying the listener. A missing token instead
		// reports -4 through a(int) before yielding null, even when d would skip appending it.
		if(url != null && !url.equals("")){
			String token = HttpClient.getAuthToken();
			if(token == null){
				a(-4);
				return null;
			}
			if(d){
				token = AppMD5.encodeUrlParamsValue(token);
				url += "&token=" + token;
			}
			StringBuilder sb = new StringBuilder(url);
			String phone = HttpClient.getPhoneInfo();
			sb.append(phone);
			String path = sb.toString();
			// Signing comes after the token and phone info are appended, so both fall inside the
			// signed query. The sign parameter itself is added last and is not signed.
			if(e){
				String key = Uri.parse(path).buildUpon().build().getEncodedQuery();
				String sign = AppMD5.getSignMD5String(key);
				sb.append("&sign=").append(sign);
			}
			return sb.toString();
		}else{
			return null;
		}
	}
	/**
	 * 解析json数据
	 * 根据不同的检索类型解析不同json
	 * @param entity response body
	 */
	final void f(String entity){
		JSONObject jo = null;
		try {
			jo = new JSONObject(entity);
		} catch (JSONException e1) {
			e1.printStackTrace();
			// An unparseable body ends here with no callback at all.
			return;
		}
		switch (b) {
		case 10001:
			final CloudSearchResult poiResult = new CloudSearchResult();
			try {
				// A failed field parse is only logged; the result is still delivered with whatever
				// status it holds.
				poiResult.parseFromJSON(jo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			a.lock();

			try {
				c.onGetSearchResult(poiResult, poiResult.status);
			} finally{
				a.unlock();
			}
			break;
		case 10002:
			final DetailSearchResult detailSearchResult = new DetailSearchResult();
			try {
				detailSearchResult.parseFromJSON(jo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			a.lock();
			try {
				c.onGetDetailSearchResult(detailSearchResult, detailSearchResult.status);
			} finally{
				a.unlock();
			}
			break;
		case 10003:
			final CloudRgcResult rgcResult = new CloudRgcResult();
			try {
				rgcResult.parseFromJSON(jo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			a.lock();
			try {
				c.onGetCloudRgcResult(rgcResult, rgcResult.status);
			} finally{
				a.unlock();
			}
			break;
		}
	}
	
	@Override
	public void a(CloudListener listener) {
		a.lock();
		this.c = listener;
		a.unlock();
	}
	
	@Override
	public boolean a(String url) {
		// b must be set before sending, because f() and a(int) read it when the outcome is known.
		// A later search overwrites it for any response still pending. Of the three searches, only
		// c() appends the token.
		b = 10001;
		d = false;
		return (d(e(url)));
	}
	
	@Override
	public boolean b(String url) {
		b = 10002;
    	d = false;
    	return (d(e(url)));
	}
	
	@Override
	public boolean c(String url) {
		b = 10003;
    	d = true;
    	return (d(e(url)));
	}
}
