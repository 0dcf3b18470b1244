/*
 * Settings screen with rows for sharing, cache clearing, update checking, feedback and the about
 * page, plus a logout button shown only while logged in. At start, a background task adds up the
 * sizes of the app's files directory, its cache directory and FileTools.SD_FILES. Clearing the
 * cache wipes those same three locations, then shows "0.0M" after a one-second delay without
 * measuring again. Logout asks the server first and clears local user state only when the reply
 * has ret 0.
 */
package com.jalnorix.app.ui.personal;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalnorix.app.Chw_BaseActivity;
import com.jalnorix.app.Config;
import com.jalnorix.app.R;
import com.jalnorix.app.connector.UserConnector;
import com.jalnorix.app.connector.callback.ConnectionCallback;
import com.jalnorix.app.connector.response.BaseResponse;
import com.jalnorix.app.ui.AppAboutActivty;
import com.jalnorix.app.util.AppConstants;
import com.jalnorix.app.util.FileTools;
import com.jalnorix.app.util.UiUtils;
import com.jalnorix.app.util.UserUtils;
import com.jalnorix.app.widget.Loading;

import java.io.File;

/**
 * 设置页面
 */
public class SettingActivity extends Chw_BaseActivity{

	ImageView  img_back;
	LinearLayout set_layout_tuijian,set_layout_cleancache,set_layout_checkversion,
	set_layout_yjfk,set_layout_about;
	Button set_btn_loginout;
	ProgressBar setting_cache_progressBar;
	TextView set_text_cachesize,set_text_ver;
	private Loading loading;
	private ShareDialog shareDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chw_setting_activity);

		loading = new Loading(this);
		shareDialog = new ShareDialog(this);
		initView();
	}

	private void initView() {
		set_btn_loginout=$(R.id.set_btn_loginout);
		// Login state is checked once in onCreate, so the button does not change while this screen
		// stays open.
		if(UserUtils.isLogin()){
			set_btn_loginout.setVisibility(View.VISIBLE);
		}else {
			set_btn_loginout.setVisibility(View.GONE);
		}
		img_back = $(this, R.id.img_back);
		img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SettingActivity.this.finish();
			}
		});
		setting_cache_progressBar=$(R.id.setting_cache_progressBar);

		set_text_cachesize=$(R.id.chw_set_text_cachesize);
		set_text_ver=$(R.id.chw_set_text_ver);
		// The version label is fixed text and is not read from the package.
		set_text_ver.setText("v1.0");

		set_layout_tuijian = $(R.id.chw_set_layout_tuijian);
		set_layout_cleancache = $(R.id.chw_set_layout_cleancache);
		set_layout_checkversion = $(R.id.chw_set_layout_checkver);
		set_layout_yjfk = $(R.id.chw_set_layout_suggestion);
		set_layout_about=$(R.id.chw_set_layout_about);

		set_layout_tuijian.setOnClickListener(layoutOnClickListener);
		set_layout_cleancache.setOnClickListener(layoutOnClickListener);
		set_layout_checkversion.setOnClickListener(layoutOnClickListener);
		set_layout_yjfk.setOnClickListener(layoutOnClickListener);
		set_layout_about.setOnClickListener(layoutOnClickListener);
		set_btn_loginout.setOnClickListener(layoutOnClickListener);

		showCacheSize();
	}

	private View.OnClickListener layoutOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch(v.getId()){
				case R.id.chw_set_layout_tuijian:
					shareDialog.show();
					break;
				case R.id.chw_set_layout_cleancache:
					CleanCache();
					break;
				case R.id.chw_set_layout_checkver:
					UMeng_ForceUpdate();
					break;
				case R.id.chw_set_layout_suggestion:
					// A new feedback dialog is built on each tap.
					SettingSuggestionDialog ssdDialog=new SettingSuggestionDialog(context);
					ssdDialog.show();
					break;
				case R.id.chw_set_layout_about:
					startActivity(AppAboutActivty.class);
					break;
				case R.id.set_btn_loginout:
					loginOut();
					break;
				default:
					break;
			}
		}
		
	};

    private void loginOut(){
		loading.show();
		UserConnector userConn=new  UserConnector(context);
		userConn.loginOut(new ConnectionCallback<BaseResponse>() {
			@Override
			public void result(BaseResponse response) {
				// On failure or a null response, the session stays as it was; the loading view is
				// dismissed in either case.
				if(response!=null&&response.ret==0){
					UiUtils.toast(context, "退出成功");
					// The access key and cached user are cleared before saveUserInfo, so the
					// stored copy is the cleared state; the broadcasts then let other screens
					// refresh.
					AppConstants.AccessKey="";
					startActivity(ChwLoginActivity.class);
					Config.listUserRecommen.clear();
					UserUtils.userinfo = null;
					UiUtils.saveUserInfo(context);
					UiUtils.sendReceiver(context, Config.UPDATE_SUCCESS);
					UiUtils.sendReceiver(context, Config.ATTENTION_CHANGE);
					UiUtils.sendReceiver(context, AppConstants.APP_BroadCast_LoginOutSuccess);
					finish();
				}
				loading.dismiss();
			}
		});
	}
	
	private void CleanCache(){
		new AsyncTask<Void,Void,Void>(){
			@Override
			protected Void doInBackground(Void... params) {
				// Covers the same three locations that showCacheSize measures, after FileTools'
				// own cache and temp clean-ups.
				File userDirFile = context.getApplicationContext().getFilesDir();
				File userDirFile_cache = context.getApplicationContext().getCacheDir();
				File sdCardFile = new File(FileTools.SD_FILES);
				FileTools.ClearCache();
				FileTools.ClearTempFiles();
				FileTools.ClearFiles(new File[]{userDirFile, userDirFile_cache, sdCardFile}, "");
				return null;
			}
			
			// Runs on the UI thread before the background work and replaces the size label with
			// the progress bar.
			protected void onPreExecute() {
				setting_cache_progressBar.setVisibility(View.VISIBLE);
				set_text_cachesize.setVisibility(View.GONE);
			}
			
			@Override
			protected void onPostExecute(Void result) {
				// After a one-second pause the label shows "0.0M" as a fixed value, not a new
				// measurement.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						setting_cache_progressBar.setVisibility(View.GONE);
						set_text_cachesize.setVisibility(View.VISIBLE);
						set_text_cachesize.setText("0.0M");
					}
				}, 1000);
			};
		}.execute();
	}

	/**
	 * 统计缓存大小：内部空间下的files和cache文件夹，以及SD卡目录下的文件夹
	 */
	private void showCacheSize() {
		new AsyncTask<Void,Void,String>(){
			@Override
			protected String doInBackground(Void... params) {
				// A total of 0 keeps "0KB"; any positive total is formatted by
				// FileTools.FormatFileSize.
				String cacheSize = "0KB";
				long fileSize = 0;
				File userDirFile = context.getApplicationContext().getFilesDir();
				File userDirFile_cache = context.getApplicationContext().getCacheDir();
				File sdCardFile = new File(FileTools.SD_FILES);
				// 内部空间
				fileSize += FileTools.getDirectorySize(userDirFile);
				fileSize += FileTools.getDirectorySize(userDirFile_cache);
				// SD卡空间
				fileSize += FileTools.getDirectorySize(sdCardFile);

				if (fileSize > 0)
					cacheSize = FileTools.FormatFileSize(fileSize);
				return cacheSize;
			}
			
			@Override
			protected void onPostExecute(String result) {
				// Runs on the UI thread once the background sum is done.
				set_text_cachesize.setText(result);
					
			}
		}.execute();
		
	}



}
