/*
 * Hosts a LiBaoNewFragment under a title bar. The back icon closes the screen, and the title shows
 * the optional title_name extra. Tapping the title opens LiBaoCunHaoActivity titled 存号箱.
 */
package com.jalnorix.app.ui.fuli;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnorix.app.Chw_BaseActivity;
import com.jalnorix.app.R;

public class LiBaoLTActivity extends Chw_BaseActivity{
	ImageView img_back;
	TextView tv_title;
	FragmentManager manager;
	LiBaoNewFragment lbnf;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chw_fuli_libao_lt_activity);
		img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		tv_title = (TextView) findViewById(R.id.tv_title);
		String titleString = getIntent().getStringExtra("title_name");
		if(titleString!=null){
			tv_title.setText(titleString);
		}
		// context is not declared here, so it is inherited from Chw_BaseActivity.
		tv_title.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				//存号箱
				startActivity(new Intent(context, LiBaoCunHaoActivity.class).putExtra("title_name", "存号箱"));
			}
		});
		
		//切换的Fragment设置
		manager = getSupportFragmentManager();
		// The fragment is added on a first start only; after a recreation (e.g. a rotation) the
		// manager has already restored the one added before.
		lbnf=new LiBaoNewFragment();
		manager = getSupportFragmentManager();
		FragmentTransaction ft1 = manager.beginTransaction();
		if (savedInstanceState == null) {
			ft1.add(R.id.frameContent, lbnf);
		}
		// On a recreation the transaction is empty and commits nothing. commitAllowingStateLoss
		// commits even after state has been saved, accepting that this change may be lost.
		ft1.commitAllowingStateLoss();

	}	


	
}
