/*
 * Base screen for other activities with shared helpers: typed view lookup, a set of fragments in
 * one container switched by hide and show, starting activities with one string or boolean extra,
 * and a lazily made loading indicator. Fragments need addFragment, then commit, then any number of
 * replaceFragment calls. The loading indicator needs initLoading before showLoading or
 * destoryLoading.
 */
package com.jalnorix.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.jalnorix.app.util.UiUtils;
import com.jalnorix.app.widget.Loading;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class Chw_BaseActivity extends FragmentActivity {

	protected Context context;
	protected Loading loading;
	/**
	 * Grows with every addFragment call and is never trimmed, so replaceFragment's index counts
	 * across all fragments ever added.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private FragmentTransaction transaction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
	}

	/**
	 * The cast is unchecked: a wrong target type fails with ClassCastException where the result is
	 * assigned, not here.
	 */
	public <T extends View> T $(int resId) {
		return (T) findViewById(resId);
	}

	protected <T extends View> T $(Activity activity, int resId) {
		return (T) activity.findViewById(resId);
	}

	// ---------------------------- Fragment ----------------------------

	/**
	 * 把这些Fragment都加到容器里，只显示第一个；需要再调用 commit()
	 */
	public void addFragment(int containerId, Class<?>[] classes) {
		transaction = getSupportFragmentManager().beginTransaction();
		for (Class<?> c : classes) {
			Fragment fragment = Fragment.instantiate(this, c.getName());
			fragments.add(fragment);
			transaction.add(containerId, fragment);
			// Only the first fragment ever added stays visible; on a second addFragment call every
			// new fragment is hidden.
			if (fragments.size() > 1) {
				transaction.hide(fragment);
			}
		}
	}

	public void commit() {
		// Requires a prior addFragment, which creates the transaction; a transaction can be
		// committed only once.
		transaction.commit();
	}

	/**
	 * 显示第 index 个Fragment，隐藏其他的
	 */
	public void replaceFragment(int index) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// An index outside 0..size-1 hides every fragment.
		for (int i = 0; i < fragments.size(); i++) {
			if (i == index) {
				ft.show(fragments.get(i));
			} else {
				ft.hide(fragments.get(i));
			}
		}
		ft.commit();
	}

	// ---------------------------- 跳转 ----------------------------

	public void startActivity(Class<?> c) {
		startActivity(new Intent(this, c));
	}

	public void startActivity(Class<?> c, String key, String value) {
		Intent intent = new Intent(this, c);
		intent.putExtra(key, value);
		startActivity(intent);
	}

	public void startActivity(Class<?> c, String key, boolean value) {
		Intent intent = new Intent(this, c);
		intent.putExtra(key, value);
		startActivity(intent);
	}

	/**
	 * Its public (View) signature lets a layout's onClick attribute name it.
	 */
	public void onBackClick(View v) {
		finish();
	}

	// ---------------------------- Loading ----------------------------

	public void initLoading() {
		if (loading == null) {
			loading = new Loading(this);
		}
		// The timeout text is set on every call, even when the indicator already exists.
		loading.setOverTimeToastTip("操作超时");
	}

	public void showLoading() {
		// Requires initLoading first, because loading is null until then.
		loading.show("加载中...");
	}

	/**
	 * 回调可能早于 initLoading()，此时什么也不做
	 */
	public void dismissLoading() {
		if (loading != null) {
			loading.dismiss();
		}
	}

	public void destoryLoading() {
		loading.destroy();
	}

	// ---------------------------- 其他 ----------------------------

	public int getScreenWidth() {
		return getResources().getDisplayMetrics().widthPixels;
	}

	public void DisplayToast(String msg) {
		UiUtils.toast(this, msg);
	}

	public void UMeng_Update() {
		UmengUpdateAgent.update(this);
	}

	public void UMeng_ForceUpdate() {
		UmengUpdateAgent.forceUpdate(this);
	}
}
