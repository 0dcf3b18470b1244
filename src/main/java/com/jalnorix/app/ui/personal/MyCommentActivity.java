/*
 * Pages through the user's comments 20 at a time, using the id of the last loaded comment as the
 * cursor. A cursor of 0 asks for the first page, whose reply replaces the list. Later pages are
 * appended when the list's load-more fires. A page with no items stops load-more, and an empty
 * first page or a null reply shows the empty layout instead of the list.
 */
package com.jalnorix.app.ui.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalnorix.app.Chw_BaseActivity;
import com.jalnorix.app.R;
import com.jalnorix.app.connector.UserConnector;
import com.jalnorix.app.connector.callback.ConnectionCallback;
import com.jalnorix.app.connector.response.MyCommentsResponse;
import com.jalnorix.app.entity.ChwComments;
import com.jalnorix.app.util.StringUtils;
import com.jalnorix.app.util.UiUtils;
import com.jalnorix.app.widget.EmptyDataLayout;
import com.jalnorix.app.widget.xlistview.ZrcListView;

import java.util.ArrayList;
import java.util.List;

public class MyCommentActivity extends Chw_BaseActivity

{

	private TextView tv_title;
	private ZrcListView listView;
	private ChwMyCommentAdapter commentAdapter;
	private EmptyDataLayout empty_layout;
	private UserConnector userConn;

	private List<ChwComments> listDatas = new ArrayList<ChwComments>();
	/**
	 * 0 means the first page; onStart overwrites it with the last item's id before each further
	 * request.
	 */
	private int last_id = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chw_comment_listview_activity);
		userConn = new UserConnector(context);
		initView();
		getData(last_id);
	}

	private void initView() {
		tv_title = $(R.id.tv_title);
		listView = $(R.id.comment_listview);
		empty_layout = $(R.id.empty_layout);
		tv_title.setText("我的评论");

		$(R.id.img_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {

			@Override
			public void onStart() {
				// The cursor is the id of the last item in listDatas: after a page ending with id
				// 71, the next request passes 71.
				last_id = listDatas.get(listDatas.size() - 1).id;
				getData(last_id);
			}
		}, context);
		commentAdapter = new ChwMyCommentAdapter(context, listDatas);
		listView.setAdapter(commentAdapter);

	}

	private void getData(final int lastid) {
		MyCommentsResponse res = userConn.getMyComments(20, lastid,
				new ConnectionCallback<MyCommentsResponse>() {

					@Override
					public void result(MyCommentsResponse response) {
						// Called on every reply, including failures, so the list always leaves its
						// loading state.
						listView.setLoadMoreSuccess();
						if (response != null) {
							if (response.ret == 0 && response.data != null) {
								if (lastid == 0)
									listDatas.clear();
								listDatas.addAll(response.data);
								commentAdapter.setLists(listDatas);
								commentAdapter.notifyDataSetChanged();
								UiUtils.log("list的大小  == " + response.data.size());
								if (response.data.size() == 0)
									listView.stopLoadMore();
								if (lastid == 0 && response.data.size() == 0) {
									empty_layout.setVisibility(View.VISIBLE);
									listView.setVisibility(View.GONE);
								}
							} else {
								UiUtils.toast(
										context,
										StringUtils.isEmpty(response.msg) ? "获取失败"
												: response.msg);
							}
						} else {
							empty_layout.setVisibility(View.VISIBLE);
							listView.setVisibility(View.GONE);
						}
					}
				});
		// The value returned directly by getMyComments is used only for the first page and is
		// added to the shared list. When the first-page callback runs after this, it clears the
		// list before adding its own items, so those items are not kept twice.
		if (res != null && res.data != null && lastid == 0) {
			listDatas.addAll(res.data);
			commentAdapter.setLists(listDatas);
			commentAdapter.notifyDataSetChanged();
			last_id = 0;
		}

	}

}
