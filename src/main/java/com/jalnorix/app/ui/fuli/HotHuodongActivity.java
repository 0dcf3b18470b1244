/*
 * Hosts a HotHuodongFragment in R.id.frameContent under a title bar whose back image closes the
 * activity. The title comes from the "title_name" extra when present; otherwise the layout's own
 * text stays.
 */
package com.jalnorix.app.ui.fuli;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnorix.app.Chw_BaseActivity;
import com.jalnorix.app.R;

public class HotHuodongActivity extends Chw_BaseActivity {

	ImageView img_back;
	TextView tv_title;
	HotHuodongFragment hhdf;
	FragmentManager manager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chw_fuli_libao_lt_activity);
		img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_title = (TextView) findViewById(R.id.tv_title);

		String titleString = this.getIntent().getStringExtra("title_name");
		if (null != titleString) {
			tv_title.setText(titleString);
		}

		manager = getSupportFragmentManager();
		// Made with the no-argument constructor rather than newInstance, so its showType stays 0.
		hhdf = new HotHuodongFragment();

		manager = getSupportFragmentManager();
		FragmentTransaction ft = manager.beginTransaction();
		// Added on a first start only; after a recreation the manager restores the fragment itself.
		if (savedInstanceState == null) {
			ft.add(R.id.frameContent, hhdf);
		}
		// commitAllowingStateLoss commits even if the activity's state was already saved; after a
		// recreation the transaction is empty and commits nothing.
		ft.commitAllowingStateLoss();
	}

}
