/*
 * Shows a list of games, each row with an icon, name, description and a follow button, and lets a
 * signed-in user follow or unfollow a game from that button. setList copies the given entries into
 * the adapter's own list, and getView binds each row through a ViewHolder kept in the row view's
 * tag. A click flips the button at once, sends the new state through FoundConnector, and on
 * success writes it to the game, adds it to or removes it from the shared Config.listUserRecommen
 * and broadcasts Config.ATTENTION_CHANGE. On failure the rows are redrawn from the unchanged game,
 * and a signed-out click opens the login screen instead.
 */
package com.jalnorix.app.ui.found;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.jalnorix.app.Config;
import com.jalnorix.app.R;
import com.jalnorix.app.connector.FoundConnector;
import com.jalnorix.app.connector.callback.ConnectionCallback;
import com.jalnorix.app.connector.response.BaseResponse;
import com.jalnorix.app.entity.GamesEntity;
import com.jalnorix.app.ui.personal.ChwLoginActivity;
import com.jalnorix.app.util.UiUtils;
import com.jalnorix.app.util.UserUtils;
import com.jalnorix.app.widget.CircleImageView;
import com.jalnorix.app.widget.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

public class RecommendFoundAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The adapter's own list, filled only through setList, so later changes to the caller's list
	 * do not reach the rows until setList is called again.
	 */
	private List<GamesEntity> listRecommen = new ArrayList<GamesEntity>();

	/**
	 * A null argument keeps the current rows. setList does not call notifyDataSetChanged itself,
	 * so a caller updating an adapter already attached to a list view must call it afterwards.
	 */
	public void setList(List<GamesEntity> listRecommen) {
		if (listRecommen != null) {
			this.listRecommen.clear();
			this.listRecommen.addAll(listRecommen);
		}
	}

	public RecommendFoundAdapter(Context context, List<GamesEntity> listRecommen) {
		this.context = context;
		setList(listRecommen);
	}

	@Override
	public int getCount() {
		return listRecommen == null ? 0 : listRecommen.size();
	}

	@Override
	public Object getItem(int position) {
		return listRecommen.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.chw_item_found, null);
			holder = new ViewHolder();
			holder.icon = (CircleImageView) convertView.findViewById(R.id.civ_icon);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.btnRec = (Button) convertView.findViewById(R.id.btn_attention);
			// The holder kept in the tag lets a recycled row skip the findViewById lookups on
			// later binds.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Final copies are needed because the click listener and its server callback capture them;
		// they stay tied to this bind's game even if the row view is later reused for another
		// position.
		final ViewHolder itemHolder = holder;
		final GamesEntity games = listRecommen.get(position);
		ImageLoaderUtil.setImage(holder.icon, games.icon);
		holder.tv_name.setText(games.name);
		holder.tv_content.setText(games.descinfo);
		// A game shows as followed only for a signed-in user and when its guanzhu is not 2;
		// signed out every row shows "+关注".
		if (UserUtils.isLogin()) {
			if (games.guanzhu != 2) {
				holder.btnRec.setText("已关注");
				holder.btnRec.setBackgroundResource(R.drawable.corners_blue_s);
				holder.btnRec.setTextColor(context.getResources().getColor(R.color.white));
			} else {
				holder.btnRec.setText("+关注");
				holder.btnRec.setBackgroundResource(R.drawable.corners_blue_ico);
				holder.btnRec.setTextColor(context.getResources().getColor(R.color.found_blue_color));
			}
		} else {
			holder.btnRec.setText("+关注");
			holder.btnRec.setBackgroundResource(R.drawable.corners_blue_ico);
			holder.btnRec.setTextColor(context.getResources().getColor(R.color.found_blue_color));
		}
		// A new listener is set on every bind and replaces the previous one, so a recycled button
		// always acts on the game it now shows.
		holder.btnRec.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button text is the only record of the row's current state: clicking flips
				// the text first, and the value sent to the server is read back from that new
				// text, 1 for followed and 2 for not followed; the reply is read against that sent
				// value.
				if (UserUtils.isLogin()) {
					if (itemHolder.btnRec.getText().toString().equalsIgnoreCase("已关注")) {
						itemHolder.btnRec.setText("+关注");
						itemHolder.btnRec.setBackgroundResource(R.drawable.corners_blue_ico);
						itemHolder.btnRec.setTextColor(context.getResources().getColor(R.color.found_blue_color));
					} else {
						itemHolder.btnRec.setText("已关注");
						itemHolder.btnRec.setBackgroundResource(R.drawable.corners_blue_s);
						itemHolder.btnRec.setTextColor(context.getResources().getColor(R.color.white));
					}
					// A new connector is made for each click, and the request runs with this
					// click's game id and the state just shown.
					FoundConnector foundConn = new FoundConnector(context);
					final int type = itemHolder.btnRec.getText().toString().equalsIgnoreCase("已关注") ? 1 : 2;
					foundConn.changeRecommendState(games.id,
							type,
							new ConnectionCallback<BaseResponse>() {

								@Override
								public void result(BaseResponse response) {
									if (response != null && response.ret == 0) {
										// Branches on the state sent with this click and writes
										// to this click's game, whatever the row shows now.
										if (type == 2) {
											games.guanzhu = 2;
											// Config.listUserRecommen is a list shared outside
											// this adapter; remove takes out the first element
											// equal to games, add appends it, so repeated
											// successful follows of the same object can add it
											// more than once.
											Config.listUserRecommen.remove(games);
											UiUtils.toast(context, "取消关注成功！");
										} else {
											games.guanzhu = 1;
											Config.listUserRecommen.add(games);
											UiUtils.toast(context, "关注成功！");
										}
										// Other screens listening for Config.ATTENTION_CHANGE are
										// told that the set of followed games changed.
										UiUtils.sendReceiver(context, Config.ATTENTION_CHANGE);
									} else {
										// The game keeps its state: the rows are drawn again from it.
										notifyDataSetChanged();
										UiUtils.toast(context, "操作失败");
									}
								}
							});
				} else {
					// Signed out, the row is left untouched and nothing is sent; the login screen
					// opens instead.
					context.startActivity(new Intent(context, ChwLoginActivity.class));
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		CircleImageView icon;
		TextView tv_name;
		TextView tv_content;
		Button btnRec;
	}

}
