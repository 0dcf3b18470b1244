/*
 * Shows hot search keywords as tappable labels in a FixGridLayout, and tapping a label passes its
 * text to the SearchDefaultCallBack given at construction. initData fetches the words through
 * SearchConnector and redraws the grid from the callback, and also right away when searchHotWords
 * returns a value directly. Each redraw clears the grid first, so labels are not duplicated.
 * initView must run before initData because it creates fixView.
 */
package com.jalnorix.app.ui.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnorix.app.R;
import com.jalnorix.app.connector.SearchConnector;
import com.jalnorix.app.connector.callback.ConnectionCallback;
import com.jalnorix.app.connector.callback.SearchDefaultCallBack;
import com.jalnorix.app.widget.BasePager;
import com.jalnorix.app.widget.FixGridLayout;

public class Frame_Default extends BasePager {

	private FixGridLayout fixView;
	private SearchConnector.SearchHotWord shword;
	private SearchDefaultCallBack callBack;
	public Frame_Default(Context context,SearchDefaultCallBack c) {
		super(context);
		callBack = c;
	}

	@Override
	public View initView(LayoutInflater inflater) {

		fixView = new FixGridLayout(context);
		
		return fixView;
	}

	/**
	 * Each label is inflated from its own layout and given the main text color and the rounded
	 * gray background.
	 */
	private View getTV(final String label) {
		
		TextView tv = (TextView) View.inflate(context,R.layout.search_hotkeywords_textview, null).findViewById(R.id.tv_hot_keywords);
		tv.setText(label);
		tv.setTextColor(context.getResources().getColor(R.color.main_text_color));
		// 设置标签样式
		tv.setBackgroundResource(R.drawable.corners_gray_demo);
		
		tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The label text is captured as a final parameter, so each listener reports its
				// own keyword.
				callBack.method(label);
				
			}
		});
		return tv;
	}

	@Override
	public void initData(String keyword) {
		
		SearchConnector sc=new SearchConnector(context);
		shword=sc.searchHotWords(new ConnectionCallback<SearchConnector.SearchHotWord>() {
			
			@Override
			public void result(SearchConnector.SearchHotWord response) {
				// A null response keeps any labels already shown and only shows an error toast.
				if ( response==null) {
					Toast.makeText(context, "获取热门搜索出错,请检查网络", Toast.LENGTH_SHORT).show();
				}else {
					
					String[] hotWords = response.data;
					fixView.removeAllViews();

					for (String key : hotWords) {
						fixView.addView(getTV(key));
					}
				}		
			}
		});
		// When searchHotWords returns a value directly, the labels are drawn now instead of
		// waiting for the callback.
		if (shword!=null) {
			String[] hotWords = shword.data;
			fixView.removeAllViews();
			for (String key : hotWords) {
				fixView.addView(getTV(key));
			}
		}
	}
}
