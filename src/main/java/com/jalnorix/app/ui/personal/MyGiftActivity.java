/*
 * Reuses the comment list layout and only sets the screen title; it loads no data.
 */
package com.jalnorix.app.ui.personal;

import android.os.Bundle;
import android.widget.TextView;

import com.jalnorix.app.Chw_BaseActivity;
import com.jalnorix.app.R;

public class MyGiftActivity extends Chw_BaseActivity	{

	private TextView tv_title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chw_comment_listview_activity);
		initView();
	}
	private void initView(){
		tv_title=$(R.id.tv_title);
		tv_title.setText("我的礼包");
	}
}
