/*
 * Turns UTF-8 JSON into objects with Gson and keeps response JSON in files under the app's private
 * files folder, one file per cache name. saveDataToFile writes a cache file. getCacheData reads
 * the bytes with readAll and parses them with ReadFromJsonData. Every failure on the read side
 * ends as null.
 */
package com.jalnorix.app.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;

/**
 * Json解析与接口数据的文件缓存
 */
public class FileUtils {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	/**
	 * 把UTF-8的json数据解析成 clazz，数据为空或格式错误时返回null
	 */
	public static <T> T ReadFromJsonData(byte[] data, Class<T> clazz) {
		if (data == null) {
			return null;
		}
		try {
			return new Gson().fromJson(new String(data, UTF8), clazz);
		} catch (JsonParseException e) {
			return null;
		}
	}

	/**
	 * 保存缓存：内容写到 files 目录下以缓存名称命名的文件
	 */
	public static void saveDataToFile(Context context, String cacheName, String json) {
		FileOutputStream out = null;
		try {
			// The stream is not opened in append mode, so each save replaces the whole earlier
			// content.
			out = new FileOutputStream(getCacheFile(context, cacheName));
			out.write(json.getBytes(UTF8));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(out);
		}
	}

	/**
	 * 读取缓存并解析，没有缓存或解析失败时返回null
	 */
	public static <T> T getCacheData(Context context, String cacheName, Class<T> clazz) {
		File file = getCacheFile(context, cacheName);
		if (!file.exists()) {
			return null;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			return ReadFromJsonData(readAll(in), clazz);
		} catch (IOException e) {
			return null;
		} finally {
			close(in);
		}
	}

	public static void deleteCacheData(Context context, String cacheName) {
		getCacheFile(context, cacheName).delete();
	}

	/**
	 * 下载地址中最后一个“/”之后的文件名
	 */
	public static String getFileName(String url) {
		// With no slash, lastIndexOf gives -1 and the whole string is returned; for a/b/app.apk
		// the result is app.apk.
		return url.substring(url.lastIndexOf('/') + 1);
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		return out.toByteArray();
	}

	static void close(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * 缓存名称可能含有搜索关键字里的任意字符，编码后才作为文件名
	 */
	private static File getCacheFile(Context context, String cacheName) {
		try {
			// Encoding keeps the name to a single file: a b/c becomes a+b%2Fc, so a slash can't
			// create a subfolder. UTF-8 support is required of every Java platform, so the catch
			// is not reached in practice.
			return new File(context.getFilesDir(), URLEncoder.encode(cacheName, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
