/*
 * Logs any uncaught exception with the app version and thread name, then hands it to the handler
 * that was the default before init installed this singleton.
 */
package com.jalnorix.app;

import android.content.Context;
import android.util.Log;

import com.jalnorix.app.util.AppConstants;

/**
 * 异常信息的收集器：记录未捕获的异常，再交给原来的默认处理器。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";
	private static final CrashHandler instance = new CrashHandler();
	private Thread.UncaughtExceptionHandler defaultHandler;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		// Saved before replacing, so the earlier handler still runs after logging; if none was
		// set, only the log happens.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, "版本 " + AppConstants.VERSION_NAME + "，线程 " + thread.getName() + " 崩溃", ex);
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
