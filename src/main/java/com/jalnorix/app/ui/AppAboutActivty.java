/*
 * Shows the about screen: the version text reads "version " plus AppConstants.VERSION_NAME plus "
 * build", e.g. "version 2.1 build", and the back image finishes the activity.
 */
package com.jalnorix.app.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalnorix.app.Chw_BaseActivity;
import com.jalnorix.app.R;
import com.jalnorix.app.util.AppConstants;

public class AppAboutActivty extends Chw_BaseActivity {
	private TextView about_txt_version;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.app_about_activity);
		initView();
	}
	private void initView()
	{
		about_txt_version=(TextView)findViewById(R.id.about_txt_version);
		about_txt_version.setText("version "+AppConstants.VERSION_NAME+" build");
		
		$(this, R.id.img_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
