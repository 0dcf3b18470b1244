/*
 * Search screen that swaps between two pagers inside one container. Index 0 is always the default
 * pager, and index 1 is a result pager picked by the search type extra. switchFragment puts the
 * chosen pager's root view into the container and calls initData with the current keyword. A
 * search starts either from the search button or from a keyword picked in the default pager
 * through callBack. Both go through doSearch, which checks the keyword's length and then switches
 * to index 1.
 */
package com.jalnorix.app.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnorix.app.Chw_BaseActivity;
import com.jalnorix.app.R;
import com.jalnorix.app.connector.callback.SearchDefaultCallBack;
import com.jalnorix.app.ui.search.Frame_Article;
import com.jalnorix.app.ui.search.Frame_Default;
import com.jalnorix.app.ui.search.Frame_LiBao;
import com.jalnorix.app.ui.search.Frame_ZhuanQu;
import com.jalnorix.app.util.UiUtils;
import com.jalnorix.app.widget.BasePager;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends Chw_BaseActivity {

	/**
	 * Intent extra key whose value, one of SEARCH_DEFAULT through SEARCH_ZHUANQU, selects both the
	 * title and the result pager.
	 */
	public static final String SEARCH_TYPE_STRING = "SearchTypeStyle";
	public static final int SEARCH_DEFAULT = 0;
	public static final String SEARCH_DEFAULT_STRING = "搜索";
	public static final int SEARCH_ARTICLE = 1;
	public static final String SEARCH_ARTICLE_STRING = "搜索文章";
	public static final int SEARCH_LIBAO = 2;
	public static final String SEARCH_LIBAO_STRING = "搜索礼包";
	public static final int SEARCH_ZHUANQU = 3;
	public static final String SEARCH_ZHUANQU_STRING = "搜索游戏";

	private int searchType = 0;

	private ImageView iv_search;
	private LinearLayout layout_search_btn;
	private ImageView iv_clear_search;
	private EditText et_search_key;

	private FrameLayout fl_content;
	private List<BasePager> pagers;

	private TextView tv_title;
	private String preSearchKey;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chw_search_activity);

		searchType = getIntent().getIntExtra(SEARCH_TYPE_STRING, 0);

		$(this, R.id.img_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		initView();
	}

	private void initView() {
		iv_search = (ImageView) findViewById(R.id.img_search);
		iv_clear_search = (ImageView) findViewById(R.id.iv_clear_search);
		et_search_key = (EditText) findViewById(R.id.et_search_key);
		layout_search_btn = (LinearLayout) findViewById(R.id.layout_search_btn);
		et_search_key.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// The clear icon shows only while the field holds text.
				iv_clear_search
						.setVisibility(arg0.toString().length() == 0 ? View.GONE
								: View.VISIBLE);
			}
		});

		iv_clear_search.setOnClickListener(SearchOnClick);
		layout_search_btn.setOnClickListener(SearchOnClick);

		tv_title = (TextView) findViewById(R.id.tv_title);

		fl_content = (FrameLayout) findViewById(R.id.search_fragment);

		pagers = new ArrayList<BasePager>();
		// The default pager gets callBack so that a keyword chosen there fills the field and runs
		// a search.
		pagers.add(new Frame_Default(context, callBack));
		// SEARCH_DEFAULT and SEARCH_ARTICLE both add Frame_Article and differ only in the title
		// text.
		switch (searchType) {
		case SEARCH_DEFAULT:
			tv_title.setText(SEARCH_DEFAULT_STRING);
			pagers.add(new Frame_Article(this));
			break;
		case SEARCH_ARTICLE:
			tv_title.setText(SEARCH_ARTICLE_STRING);
			pagers.add(new Frame_Article(this));
			break;
		case SEARCH_LIBAO:
			tv_title.setText(SEARCH_LIBAO_STRING);
			pagers.add(new Frame_LiBao(this));
			break;
		case SEARCH_ZHUANQU:
			tv_title.setText(SEARCH_ZHUANQU_STRING);
			pagers.add(new Frame_ZhuanQu(this));
			break;
		}
		// The default pager is shown first, and its initData gets the field's text, which is
		// normally empty at this point.
		switchFragment(0);
	}

	private View.OnClickListener SearchOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The clear icon and the search button share this listener, which tells them apart by
			// view id.
			if (v.getId() == R.id.layout_search_btn)
				doSearch();
			else if (v.getId() == R.id.iv_clear_search)
				et_search_key.setText("");
		}
	};

	private void doSearch() {
		UiUtils.hideSoftInput(context, et_search_key);
		// A keyword shorter than two characters stops with a toast, so "a" is rejected and "ab"
		// goes on to search.
		if (et_search_key.getText().toString().length() < 2) {
			Toast.makeText(getApplicationContext(), "搜索内容必须介于2个字和20个字之间",
					Toast.LENGTH_SHORT).show();
		} else {
			preSearchKey = et_search_key.getText().toString();
			switchFragment(1);
		}
	}

	private SearchDefaultCallBack callBack = new SearchDefaultCallBack() {
		@Override
		public void method(String searchKey) {
			// setText also fires afterTextChanged, so the clear icon appears before the search
			// runs.
			et_search_key.setText(searchKey);

			doSearch();
		}
	};

	/**
	 * The index must exist in pagers, 0 for the default pager and 1 for the result pager. The
	 * keyword passed to initData has every space and double quote removed, so "big \"game\""
	 * becomes biggame.
	 */
	public void switchFragment(int i) {
		// 根据位置得到对应的页面
		BasePager pager = pagers.get(i);
		// 移除其他的view
		fl_content.removeAllViews();
		// 添加新的view
		fl_content.addView(pager.getRootView());

		// 初始化获取数据的方法
		pager.initData(et_search_key.getText().toString()
				.replace(" ", "").replace("\"", ""));
	}
}
