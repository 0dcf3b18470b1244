/*
 * Base fragment that turns setUserVisibleHint into onVisible and onInvisible calls, records the
 * result in isVisible, and runs the subclass's lazyLoad on each change to visible. onCreate also
 * builds the Loading dialog used by the show, dismiss and destroy helpers, so those must run only
 * after onCreate.
 */
package com.jalnorix.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.jalnorix.app.widget.Loading;

public abstract class LasyFragment extends Fragment
{
	protected boolean isVisible;
	protected Context context;
	protected Loading loading;

	/**
	 * 在这里实现Fragment数据的缓加载.
	 * 
	 * @param isVisibleToUser
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);
		// Reads the hint back from the superclass after storing it, so isVisible matches what the
		// framework holds.
		if (getUserVisibleHint())
		{
			isVisible = true;
			onVisible();
		}
		else
		{
			isVisible = false;
			onInvisible();
		}
	}

	protected void onVisible()
	{
		lazyLoad();
	}

	protected abstract void lazyLoad();

	protected void onInvisible()
	{
	}
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		context = this.getActivity();
		initLoading();
	}

	public void initLoading()
	{
		if (loading == null)
		{
			loading = new Loading(getActivity());
		}
		loading.setOverTimeToastTip("操作超时");
	}
	public void showLoading()
	{
		loading.show("加载中...");
	}
	
	public void destoryLoading()
	{
		loading.destroy();
	}
	public void dismissLoading()
	{
		loading.dismiss();
	}
	
}
