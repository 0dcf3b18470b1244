/*
 * Binds the logged-in user's comments to rows. The name and avatar come from the current user and
 * are the same on every row, while time, text, like count and article title come from each
 * comment. Rows are recycled through a holder in the view tag, and the caller refreshes the list
 * after setLists.
 */
package com.jalnorix.app.ui.personal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnorix.app.R;
import com.jalnorix.app.entity.ChwComments;
import com.jalnorix.app.entity.UserInfo;
import com.jalnorix.app.util.UserUtils;
import com.jalnorix.app.widget.ImageLoaderUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 我的评论列表适配器: each row shows the logged-in user, the comment, its likes and the article
 * it was written on.
 */
@SuppressLint("SimpleDateFormat")
public class ChwMyCommentAdapter extends BaseAdapter {

	private Context context;
	private List<ChwComments> lists;
	/**
	 * One formatter per adapter; SimpleDateFormat is not thread-safe, which holds up here because
	 * getView is called on the UI thread.
	 */
	private SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	public ChwMyCommentAdapter(Context context, List<ChwComments> lists) {
		this.context = context;
		this.lists = lists;
	}

	/**
	 * Only swaps the reference; the caller must call notifyDataSetChanged.
	 */
	public void setLists(List<ChwComments> lists) {
		this.lists = lists;
	}

	@Override
	public int getCount() {
		return lists == null ? 0 : lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.chw_item_my_comment, null);
			holder = new ViewHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.item_userAvatar);
			holder.userName = (TextView) convertView.findViewById(R.id.item_userName);
			holder.postTime = (TextView) convertView.findViewById(R.id.item_posttime);
			holder.content = (TextView) convertView.findViewById(R.id.item_tv_content);
			holder.zan = (TextView) convertView.findViewById(R.id.item_txt_zan);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ChwComments comment = lists.get(position);
		// Read from shared state on every bind, so UserUtils.userinfo must be set before the list
		// shows; a change of user appears on the next bind.
		UserInfo.Info user = UserUtils.userinfo;
		holder.userName.setText(user.Nickname);
		ImageLoaderUtil.setImage(holder.avatar, user.Avatar, R.drawable.user);
		// ctime is in seconds.
		holder.postTime.setText(dateformat.format(new Date(comment.ctime * 1000)));
		holder.content.setText(comment.text);
		// Concatenating with an empty string turns the count into text, whereas an int passed to
		// setText would be read as a resource id.
		holder.zan.setText("" + comment.good_count);
		// A comment without a post gets an empty title, which also clears text left by a recycled
		// row.
		holder.title.setText(comment.post == null ? "" : "原文：" + comment.post.title);
		return convertView;
	}

	class ViewHolder {
		ImageView avatar;
		TextView userName;
		TextView postTime;
		TextView content;
		TextView zan;
		TextView title;
	}

}
