/*
 * Shows one of two gift lists inside a child container, switched by two buttons. initView wires
 * both buttons to one listener, opens the list tagged with the chw_fl_lb_linghao string and marks
 * its button selected. Each click clears both buttons' selection, selects the clicked one and
 * passes its string resource to changeFragment. changeFragment hides the child last shown, then
 * shows the child already registered under that tag or adds a new one built by createFragment.
 * lastFragmentTag carries which child is visible between calls, and lazyLoad does nothing here, so
 * any loading is left to the children.
 */
package com.jalnorix.app.ui.fuli;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.jalnorix.app.R;
import com.jalnorix.app.fragment.LasyFragment;

public class LiBaoNewFragment extends LasyFragment {
	private Context mContext;
	private View mView;
	
	private FragmentManager fragmentManager;
	/**
	 * Tag of the child currently shown; it is null until the first changeFragment call, so that
	 * first call hides nothing.
	 */
	private String lastFragmentTag;
	Button fuli_libao_lh, fuli_libao_th;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = this.getActivity();
		mView = View.inflate(mContext, R.layout.fragment_libao_view, null) ;
		initView();
		return mView;
	}
	
	private void initView() {
		fuli_libao_lh = (Button) mView.findViewById(R.id.fuli_libao_lh);
		fuli_libao_th = (Button) mView.findViewById(R.id.fuli_libao_th);
		   //设置点击监听    
		fuli_libao_lh.setOnClickListener(btnOnclick);      
		fuli_libao_th.setOnClickListener(btnOnclick); 
		// 初始化fragment
        fragmentManager = getChildFragmentManager();  
        changeFragment(getResources().getString(R.string.chw_fl_lb_linghao));
        fuli_libao_lh.setSelected(true);
	    setUserVisibleHint(true);
	}
	
	 private  View.OnClickListener btnOnclick = new View.OnClickListener(){  
	        public void  onClick(View v){
	        	fuli_libao_lh.setSelected(false);
	        	fuli_libao_th.setSelected(false);
	        	v.setSelected(true);
	            switch (v.getId()) {  
	            case R.id.fuli_libao_lh:
	            	changeFragment(getResources().getString(R.string.chw_fl_lb_linghao));
	                break;  
	            case R.id.fuli_libao_th:
	            	changeFragment(getResources().getString(R.string.chw_fl_lb_taohao));
	                break;  
	            default:  
	                break;  
	            }  
	        }

			
	    };  
	    
	    private void changeFragment(String flag) {
			if(flag != lastFragmentTag){
				Fragment lastFragment = null;
				if(lastFragmentTag != null){
					lastFragment = fragmentManager.findFragmentByTag(lastFragmentTag);
				}
				FragmentTransaction ft = fragmentManager.beginTransaction();
				if(lastFragment != null)
					ft.hide(lastFragment);
				// Tags double as lookup keys: a child found by findFragmentByTag is reused with
				// show(), keeping its list and page state instead of building a new one.
				Fragment currentFragment = fragmentManager.findFragmentByTag(flag);
				if(currentFragment != null){
					ft.show(currentFragment);
				}else{
					ft.add(R.id.fuli_libao_view_frament, createFragment(flag), flag);
				}
				lastFragmentTag = flag;
				ft.commitAllowingStateLoss();
			}
		}
		
		private Fragment createFragment(String which){
			Fragment fragment = null;
			if(getResources().getString(R.string.chw_fl_lb_linghao).equals(which)){
				fragment = new LiBaoLinghaoFragment();
			}else if(getResources().getString(R.string.chw_fl_lb_taohao).equals(which)){
				fragment = new LiBaoTaohaoFragment();
			}
			return fragment;
		}

		@Override
		protected void lazyLoad() {
			
		}

}
