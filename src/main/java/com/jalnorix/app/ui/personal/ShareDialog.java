/*
 * Shows a panel of four share targets. Tapping one passes the current title, URL and image to
 * ShareUtils.ChwShare with the matching SHARE_MEDIA constant, then closes the dialog; the close
 * image only dismisses it. The layout is inflated and wired in the constructor, and onCreate later
 * installs that same view as content, so setShareInfo can replace the defaults any time before a
 * tap.
 */
package com.jalnorix.app.ui.personal;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.jalnorix.app.R;
import com.jalnorix.app.util.share.ShareUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareDialog extends Dialog implements View.OnClickListener {

	private View view;
	private Activity mContext;
	/**
	 * Default share fields, used unless setShareInfo replaces them; the image starts empty.
	 */
	private String shareTitle="《超好玩》APP新版上线，更加有料 加倍奉还";
	private String shareUrl="http://www.share-site.example";
	private String shareImg="";
	/**
	 * Inflating and wiring the view here, before onCreate, means the listeners exist as soon as
	 * the dialog is constructed; R.style.Dialog supplies the window theme.
	 */
	public ShareDialog(Activity context) {
		super(context, R.style.Dialog);
		mContext = context;
		view = LayoutInflater.from(context).inflate(R.layout.dialog_share, null);
		initView();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, since a window rejects feature
		// requests once content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(view);
	}

	private void initView() {
		view.findViewById(R.id.center_wx).setOnClickListener(this);
		view.findViewById(R.id.center_circle).setOnClickListener(this);
		view.findViewById(R.id.center_wb).setOnClickListener(this);
		view.findViewById(R.id.center_zone).setOnClickListener(this);
		view.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * Overwrites all three fields together, and ChwShare receives them exactly as stored, so a
	 * null passed here reaches the share call unchanged.
	 */
	public void setShareInfo(String title,String url,String img){
		shareTitle=title;
		shareUrl=url;
		shareImg=img;
	}
	@Override
	public void onClick(View v) {
		// Each known target shares and then dismisses; any other id falls to default and does
		// nothing.
		switch (v.getId()) {
		case R.id.center_wx:
			ShareUtils.ChwShare(SHARE_MEDIA.WEIXIN, mContext, shareTitle, shareUrl, shareImg);
			dismiss();
			break;

		case R.id.center_circle:
			ShareUtils.ChwShare(SHARE_MEDIA.WEIXIN_CIRCLE, mContext, shareTitle, shareUrl, shareImg);
			dismiss();
			break;

		case R.id.center_wb:
			ShareUtils.ChwShare(SHARE_MEDIA.SINA, mContext, shareTitle, shareUrl, shareImg);
			dismiss();
			break;

		case R.id.center_zone:
			ShareUtils.ChwShare(SHARE_MEDIA.QZONE, mContext, shareTitle, shareUrl, shareImg);
			dismiss();
			break;

		default:
			break;
		}
	}
}
