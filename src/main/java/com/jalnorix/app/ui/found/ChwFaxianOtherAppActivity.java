/*
 * Shows a detail screen for one of three companion apps, chosen by an integer extra, and offers a
 * download of a URL passed in a second extra. onCreate reads both extras, lets InitView bind the
 * views and attach one shared download listener to all three download buttons, then makes the
 * matching section visible and sets the title. Because every button uses the same listener and
 * URL, which button is tapped makes no difference.
 */
package com.jalnorix.app.ui.found;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnorix.app.Chw_BaseActivity;
import com.jalnorix.app.R;
import com.jalnorix.app.util.UiUtils;

/**
 * 萌聚，魔盒，超好玩助手推荐
 */
public class ChwFaxianOtherAppActivity extends Chw_BaseActivity {
	
	private int otherApp=0;
	private TextView tv_title;
	private String UrlDownLoad;
	
	private LinearLayout layout_mengju;
	private LinearLayout layout_mohe;
	private LinearLayout layout_zhushou;
	private ImageView img_down_mengju;
	private ImageView img_down_mohe;
	private ImageView img_down_zhushou;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chw_found_otherapp);
		// Any value other than 1, 2 or 3, including the default 0 when the extra is absent, leaves
		// every section at its layout visibility and the title unchanged.
		otherApp=getIntent().getIntExtra("OTHERAPP", 0);
		UrlDownLoad=getIntent().getStringExtra("OtherAppDownUrl");
		// InitView must run before the switch, since it assigns the layout and title fields the
		// switch uses.
		InitView();
		switch (otherApp) {
		case 1: //萌聚
			layout_mengju.setVisibility(View.VISIBLE);
			tv_title.setText("萌聚");
			break;
		case 2: //魔盒
			layout_mohe.setVisibility(View.VISIBLE);
			tv_title.setText("魔盒");
			break;
		case 3: //超好玩助手
			layout_zhushou.setVisibility(View.VISIBLE);
			tv_title.setText("超好玩助手");
			break;

		default:
			break;
		}
	}

	private void InitView() {
		findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		tv_title=(TextView) findViewById(R.id.tv_title);
		
		layout_mengju = (LinearLayout) findViewById(R.id.layout_found_mengju);
		layout_mohe = (LinearLayout) findViewById(R.id.layout_found_mohe);
		layout_zhushou = (LinearLayout) findViewById(R.id.layout_found_zhushou);
		
		img_down_mengju =(ImageView) findViewById(R.id.img_down_mengju);
		img_down_mohe = (ImageView) findViewById(R.id.img_down_mohe);
		img_down_zhushou = (ImageView) findViewById(R.id.img_down_zhsh);
		
		img_down_mengju.setOnClickListener(downLoadClickListener);
		img_down_mohe.setOnClickListener(downLoadClickListener);
		img_down_zhushou.setOnClickListener(downLoadClickListener);
	}
	
	private View.OnClickListener downLoadClickListener = new View.OnClickListener() {
		public void onClick(View v) {  //下载
			// A missing download URL extra yields a failure toast instead of the download dialog.
			if(UrlDownLoad!=null){
				UiUtils.downloadDialog(context, UrlDownLoad);
			}
			else UiUtils.toast(context, "数据获取失败");
		}
	}; 

}
