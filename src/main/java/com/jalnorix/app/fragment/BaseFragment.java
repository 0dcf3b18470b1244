/*
 * Base fragment offering a typed view lookup and startActivity overloads that each build an Intent
 * on the host activity, attach one kind of extra and launch it through getActivity(). Every
 * overload needs the fragment to be attached, because getActivity() supplies both the Intent
 * context and the starter.
 */
package com.jalnorix.app.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.jalnorix.app.entity.BaseEntity;

import java.util.HashMap;

@SuppressWarnings("unchecked")
public class BaseFragment extends Fragment{

	public BaseFragment(){
		
	}
	
	/**
	 * Casts the found view to whatever type the caller assigns it to; a mismatched type fails with
	 * ClassCastException at the call site.
	 */
	protected <T extends View>T $(View mView ,int ResId){
		
		return (T) mView.findViewById(ResId);
	}
	
	protected void startActivity(Class<? extends FragmentActivity> c){
		Intent it = new Intent(getActivity(), c);
		getActivity().startActivity(it);
	}
	/**
	 * 携带
	 */
	protected void startActivity(Class<? extends FragmentActivity> c,HashMap<String, Object> maps){
		Intent it=new Intent(getActivity(),c);
		for(String key:maps.keySet()){
			// Each value is turned into a string with +"", so the receiver reads every extra as a
			// String; a null value arrives as the text "null".
			it.putExtra(key, maps.get(key)+"");
		}
		getActivity().startActivity(it);
	}
	
	protected void startActivity(Class<? extends FragmentActivity> c, int id) {
		Intent intent = new Intent(getActivity(), c);
		intent.putExtra("id", id);
		getActivity().startActivity(intent);
	}
	
	protected void startActivity(Class<? extends FragmentActivity> c, String key, boolean v) {
		Intent intent = new Intent(getActivity(), c);
		intent.putExtra(key, v);
		getActivity().startActivity(intent);
	}
	
	protected void startActivity(Class<? extends FragmentActivity> c, String key, Class<? extends BaseEntity> v) {
		Intent intent = new Intent(getActivity(), c);
		// A Class object is Serializable, so this stores the class itself as the extra, not an
		// instance of it.
		intent.putExtra(key, v);
		getActivity().startActivity(intent);
	}
	
}
