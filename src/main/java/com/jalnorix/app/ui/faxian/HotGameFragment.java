/*
 * A fragment that inflates its layout in onCreateView and defers loading until lazyLoad is called
 * while it is both prepared and visible.
 */
package com.jalnorix.app.ui.faxian;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnorix.app.R;
import com.jalnorix.app.fragment.LasyFragment;

public class HotGameFragment extends LasyFragment {

	private Context context;
	private View mView;
	private boolean isPrepared;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		context = getActivity();

		mView = View.inflate(context, R.layout.app_home_frame_video, null);
		initView();
		
		// Set only after the view exists, so lazyLoad cannot act before onCreateView has run.
		isPrepared = true;
		
		return mView;
	}

	private void initView() {
		
	}

	@Override
	protected void lazyLoad() {
		if (!isPrepared || !isVisible) { return; }
		
		
	}
}
