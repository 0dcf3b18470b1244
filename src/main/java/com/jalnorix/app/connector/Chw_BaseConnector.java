/*
 * Base for every connector here: it turns an API template into a full URL, runs a blocking request
 * as an AsyncIncident on a static pool shared by all instances, and hands the result back through
 * a Handler to the thread that started the call. The GET and POST helpers that take a cache name
 * also write the raw reply to a file of that name through FileUtils and return, synchronously,
 * whatever that file held when read. The usual path is formatApiUrlByChaohaowan, then an AsyncGet,
 * AsyncPost or AsyncPut overload, then AsyncRequest.
 */
package com.jalnorix.app.connector;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.jalnorix.app.connector.callback.AsyncIncident;
import com.jalnorix.app.connector.callback.ConnectionCallback;
import com.jalnorix.app.connector.callback.GetCacheDataLaterConnectionCallback;
import com.jalnorix.app.util.AppConstants;
import com.jalnorix.app.util.FileUtils;
import com.jalnorix.app.util.StringUtils;
import com.jalnorix.app.util.UiUtils;
import com.jalnorix.app.util.WebRequest;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络访问基类 超好玩
 * 
 */
public class Chw_BaseConnector {

	/**
	 * Five threads shared by all connectors; further requests wait in the pool's queue.
	 */
	private static ExecutorService executorService = Executors
			.newFixedThreadPool(5);

	/**
	 * Passed to FileUtils for every cache read and write and to the network check in
	 * saveCacheDataByName; stays null if the no-argument constructor is used and setContext is
	 * never called.
	 */
	protected Context context;

	protected final String tag = "网络访问";

	public Chw_BaseConnector() {
	}

	public Chw_BaseConnector(Context context) {
		this.context = context;
	}

	/**
	 * 设置上下文，解决修改为线程调用
	 * 
	 * @param context
	 */
	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * 根据接口地址组成最终URL API地址方法1 apiurl 请求接口地址 param 请求参数
	 */
	public String formatApiUrlFormFahao(String apiUrl, Object... param) {

		apiUrl = apiUrl.indexOf("http://") == -1 ? AppConstants.ACCESS_FaHao
				+ apiUrl : apiUrl;

		return formatApiUrlByChaohaowan(apiUrl, param);

	}

	/**
	 * 根据接口地址组成最终URL API地址方法1 apiurl 请求接口地址 param 请求参数
	 */
	public String formatApiUrlByChaohaowan(String apiUrl, Object... param) {

		// Each argument fills the next remaining placeholder in order, so a value that itself
		// contains "%s" or "%d" would be filled by the following argument. Example:
		// "Post/%s?bf=%d" with ("7", 1) becomes "Post/7?bf=%s", then "Post/7?bf=1".
		for (int i = 0; param != null && i < param.length; i++) {
			apiUrl = setApiParam(apiUrl, "" + param[i]);
		}
		// Picks the separator for the key parameters: "Post/7" gets "?dk=", while "Post/7?bf=1"
		// gets "&dk=".
		if (apiUrl.indexOf("?") == -1) {
			apiUrl += "?";
		} else {
			apiUrl += "&";
		}

		String endString = "dk=" + AppConstants.DeviceKey + "&ak="
				+ AppConstants.AccessKey + AppConstants.VersionNumber;
		apiUrl += endString;
		// The host prefix is added last, after the query string is complete.
		apiUrl = apiUrl.indexOf("http://") == -1 ? AppConstants.ACCESS_LINK
				+ apiUrl : apiUrl;

		UiUtils.log(tag, "请求URL：" + apiUrl);
		return apiUrl;
	}

	/**
	 * 将url里面第一个占位符，%s或%d等看成一体，然后将其替代成param参数
	 * 
	 * @param api
	 * @param param
	 * @return 新的字符串
	 */
	@SuppressLint("NewApi")
	protected String setApiParam(String api, String param) {
		String intFormat = "%d";
		String strFormat = "%s";

		// Every %d becomes %s first, so both kinds count as one placeholder type and only the
		// first one in the string is replaced per call.
		api = api.replace(intFormat, strFormat);

		int index = 0;

		if (api.indexOf(strFormat) != -1) {
			index = api.indexOf(strFormat);
		} else {
			new Exception("字符串格式转换错误");
		}

		String start = api.substring(0, index);

		// The placeholder is two characters long, hence index + 2 for the tail.
		String end = api.substring(index + 2, api.length());

		return start + param + end;
	}

	/**
	 * 异步GET方法
	 * 
	 * @param url
	 *            请求URL
	 * @param callback
	 *            回调函数
	 */
	public <T> void AsyncGet(String url, Class<T> json,
			final ConnectionCallback<T> callback) {
		// Passes an empty cache name, so nothing is written and the returned cache value is null
		// and dropped.
		AsyncGet(url, "", json, callback);
	}

	public <T> T AsyncGet(final String url, final String cacheName,
			Class<T> json, final ConnectionCallback<T> callback) {

		// Uses an empty userAgent for WebRequest.
		return AsyncGet(url, "", cacheName, json, callback);
	}

	/**
	 * 异步GET方法
	 * 
	 * @param userAgent
	 *            标记
	 * @param url
	 *            请求URL
	 * @param callback
	 *            回调函数
	 */
	public <T> T AsyncGet(final String url, final String userAgent,
			final String cacheName, Class<T> json,
			final ConnectionCallback<T> callback) {

		// Runs on a pool thread; the raw body is saved under cacheName before parsing, so the file
		// is written even when json is null.
		AsyncIncident<T> incident = new AsyncIncident<T>() {
			@Override
			public T incident() {
				WebRequest req = new WebRequest(url, userAgent);
				byte[] buffer = req.SyncGet();
				T result = null;
				if (buffer != null) {
					UiUtils.log(tag, "超好玩请求结果："
							+ new String(buffer) + "----" + cacheName);
					if (!StringUtils.isEmpty(cacheName)) {
						FileUtils.saveDataToFile(context, cacheName,
								new String(buffer));
					}
					if (json != null) {
						result = FileUtils.ReadFromJsonData(buffer, json);
					}
				}
				return result;
			}
		};

		AsyncRequest(incident, callback);

		// Read on the caller's thread right after submission, so it holds whatever the file has at
		// that moment: an earlier reply or, if the worker already finished, this one. Null when no
		// cache name was given.
		return StringUtils.isEmpty(cacheName) ? null
				: getCacheDataByName(cacheName, json);
	}

	/**
	 * 异步GET方法
	 * 
	 * @param url
	 *            请求URL
	 * @param callback
	 *            回调函数
	 */
	public void AsyncGet(final String url,
			final ConnectionCallback<JSONObject> callback) {

		// Parses into an org.json JSONObject; a null body or a JSONException both give null to the
		// callback.
		AsyncIncident<JSONObject> incident = new AsyncIncident<JSONObject>() {
			@Override
			public JSONObject incident() {
				WebRequest req = new WebRequest(url);
				byte[] buffer = req.SyncGet();
				JSONObject result = null;
				if (buffer == null) {
					UiUtils.log(tag, "请求结果：null");
				} else {
					UiUtils.log(tag, "请求结果：" + new String(buffer));
					try {
						result = new JSONObject(new String(buffer));
					} catch (JSONException e) {
						UiUtils.log(tag, "Json解析出错");
						e.printStackTrace();
					}
				}
				return result;
			}
		};

		AsyncRequest(incident, callback);

	}

	/**
	 * 先回调缓存数据（如有），再请求网络并回调结果
	 * 
	 * @param url
	 * @param callback
	 */
	public <T> void AsyncGet(final String url, final String cacheName,
			Class<T> json, final GetCacheDataLaterConnectionCallback<T> callback) {

		// A cached copy, if any, is delivered at once on the caller's thread with true; the
		// network result follows later with false, even when it is null.
		T data = getCacheDataByName(cacheName, json);

		if (data != null) {
			callback.result(data, true);
		}

		AsyncGet(url, "", cacheName, json, new ConnectionCallback<T>() {

			@Override
			public void result(T response) {

				callback.result(response, false);
			}
		});
	}

	/**
	 * 
	 * @Note process: 如果缓存为空就不请求
	 * 
	 * @param url
	 * @param callback
	 */
	public <T> void getCacheDataIsNonentityByConnection(final String url,
			final String cacheName, Class<T> json,
			final GetCacheDataLaterConnectionCallback<T> callback) {

		// The network request runs only if a cached copy exists; with no cache the callback is
		// called at once with null and true, and no request is sent.
		T data = getCacheDataByName(cacheName, json);

		if (data != null) {

			AsyncGet(url, "", cacheName, json, new ConnectionCallback<T>() {

				@Override
				public void result(T response) {

					callback.result(response, false);
				}
			});
		} else {
			callback.result(data, true);
		}

	}

	/**
	 * 异步POST方法
	 * 
	 * @param url
	 *            请求URL
	 * @param callback
	 *            回调函数
	 */

	public <T> void AsyncPost(final String url, Class<T> json,
			final ConnectionCallback<T> callback) {
		// Posts an empty parameter map and caches nothing.
		AsyncPost(url, "", new HashMap<String, Object>(), json, callback);
	}

	/**
	 * 异步POST方法
	 * 
	 * @param url
	 *            请求URL
	 * @param callback
	 *            回调函数
	 * @return 缓存数据
	 */

	public <T> T AsyncPost(final String url, final String cacheName,
			Class<T> json, final ConnectionCallback<T> callback) {
		// Same as the full POST with an empty parameter map; returns the on-disk copy as that
		// method does.
		return AsyncPost(url, cacheName, new HashMap<String, Object>(), json,
				callback);
	}

	/**
	 * 异步POST方法 不带file文件
	 * 
	 * @param url
	 *            请求URL
	 * @param params
	 *            参数列表
	 * @param callback
	 *            回调函数
	 */

	public <T> void AsyncPost(final String url, final Map<String, Object> params,
			Class<T> json, final ConnectionCallback<T> callback) {
		
		// No cache name, so the reply is parsed but not saved.
		AsyncPost(url, "", params, json, callback);
	}

	public <T> void AsyncPost(final String url, final Map<String, Object> params, final File file,
			final String name, Class<T> json, final ConnectionCallback<T> callback) {
		
		// Sends params, file and name in one SyncPost; nothing is cached.
		AsyncIncident<T> incident = new AsyncIncident<T>() {
			@Override
			public T incident() {
				WebRequest request = new WebRequest();
				byte[] buffer = request.SyncPost(url, params,file,name);
				T result = null;
				if (buffer != null) {
					UiUtils.log(tag, "请求结果：" + new String(buffer));
					if (json != null) {
						result = FileUtils.ReadFromJsonData(buffer, json);
					}
				}
				return result;
			}
		};
		AsyncRequest(incident, callback);

	}


	/**
	 * Main POST path: the raw body is saved under cacheName on the worker, and the copy on disk at
	 * call time is returned, as in the cached AsyncGet.
	 */
	public <T> T AsyncPost(final String url, final String cacheName,
			final Map<String, Object> params, Class<T> json,
			final ConnectionCallback<T> callback) {

		AsyncIncident<T> incident = new AsyncIncident<T>() {
			@Override
			public T incident() {

				WebRequest request = new WebRequest();
				byte[] buffer = request.SyncPost(url, params);
				T result = null;
				if (buffer != null) {
					UiUtils.log(tag, "请求结果：" + new String(buffer));
					if (!StringUtils.isEmpty(cacheName)) {
						FileUtils.saveDataToFile(context, cacheName,
								new String(buffer));
					}
					if (json != null) {
						result = FileUtils.ReadFromJsonData(buffer, json);
					}

				}
				return result;
			}
		};

		AsyncRequest(incident, callback);

		return StringUtils.isEmpty(cacheName) ? null
				: getCacheDataByName(cacheName, json);
	}

	/**
	 * 异步POST方法 带file文件
	 * 
	 * @param url
	 *            请求URL
	 * @param file
	 *            上传文件
	 * @param callback
	 *            回调函数
	 */

	public <T> void AsyncPost(final String url, final File file, Class<T> json,
			final ConnectionCallback<T> callback) {

		// Uploads only the file, with no other parameters, and caches nothing.
		AsyncIncident<T> incident = new AsyncIncident<T>() {
			@Override
			public T incident() {
				WebRequest request = new WebRequest();
				byte[] buffer = request.SyncPost(url, file);
				T result = null;
				if (buffer != null) {
					UiUtils.log(tag, "请求结果：" + new String(buffer));
					result = FileUtils.ReadFromJsonData(buffer, json);
				}
				return result;
			}
		};

		AsyncRequest(incident, callback);

	}

	/**
	 * 异步put方法
	 * 
	 * @param url
	 *            请求URL
	 * @param callback
	 *            回调函数
	 */
	public <T> void AsyncPut(final String url, Class<T> json,
			final ConnectionCallback<T> callback) {

		// Passes null params to SyncPut.
		AsyncPut(url, null, json, callback);

	}

	public <T> void AsyncPut(final String url,
			final Map<String, Object> params, Class<T> json,
			final ConnectionCallback<T> callback) {

		AsyncIncident<T> incident = new AsyncIncident<T>() {
			@Override
			public T incident() {
				WebRequest webRequest = new WebRequest();
				byte[] by = webRequest.SyncPut(url, params);
				T result = null;
				if (by == null) {
					return result;

				} else {
					UiUtils.log(tag, "请求结果：" + new String(by));
					return FileUtils.ReadFromJsonData(by, json);
				}
			}
		};

		AsyncRequest(incident, callback);

	}

	/**
	 * 异步请求
	 * 
	 * @param incident
	 *            异步处理
	 * @param callback
	 *            处理完毕回调，注：null值为不需要回调
	 */
	@SuppressLint("HandlerLeak")
	public <T> void AsyncRequest(final AsyncIncident<T> incident,
			final ConnectionCallback<T> callback) {

		// The no-argument Handler binds to the Looper of the thread calling AsyncRequest, so that
		// thread must have one, such as the main thread, and the callback runs there.
		final Handler handler = new Handler() {

			@SuppressWarnings("unchecked")
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				// With a null callback the message still arrives and is ignored.
				if (callback != null) {
					callback.result((T) msg.obj);
				}
			}
		};

		Runnable run = new Runnable() {
			public void run() {
				// Runs the blocking work on a pool thread; its result, null included, reaches the
				// handler in msg.obj.
				T obj = incident.incident();

				Message msg = handler.obtainMessage();
				msg.obj = obj;
				handler.sendMessage(msg);

			}
		};

		// Returns at once; an exception thrown by incident stays in the discarded Future and no
		// message is sent.
		executorService.submit(run);
	}

	/**
	 * 新缓存根据名称--获取缓存数据
	 * 
	 * @param key
	 *            :缓存名称
	 * @param clazz
	 *            :对应json类
	 * @return :缓存json对象
	 */
	public <T> T getCacheDataByName(String key, Class<T> clazz) {

		return FileUtils.getCacheData(context, key, clazz);

	}

	/**
	 * 删除缓存根据名称
	 * 
	 * @param key
	 *            :缓存名称
	 */
	public void deleteCacheDataByName(String key) {
		FileUtils.deleteCacheData(context, key);

	}

	/**
	 * 保存缓存根据名称
	 * 
	 * @param key
	 *            :缓存名称
	 * @param adsText
	 *            :内容
	 */
	public void saveCacheDataByName(String key, String adsText) {
		// Writes only while UiUtils reports a network connection; otherwise the call does nothing.
		if (UiUtils.isNetworkConnected(context)) {
			FileUtils.saveDataToFile(context, key, adsText);

		}
	}
}
