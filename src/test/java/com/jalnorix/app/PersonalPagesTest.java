/*
 * Tests the personal tab's collection, comment and follow screens against the stub server, signed
 * in through signIn or a new signUp. likeFirst makes likes through the real article screen, and
 * fromPersonal opens each screen from the personal tab. The lists are read through fresh adapter
 * views. Unliking in an article opened from the collection must drop the row on return. Signed
 * out, each personal row opens login, and comments page on through a footer row.
 */
package com.jalnorix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalnorix.app.connector.UserConnector;
import com.jalnorix.app.connector.response.BaseResponse;
import com.jalnorix.app.connector.response.LoginResponse;
import com.jalnorix.app.entity.IndexBase;
import com.jalnorix.app.ui.ChwArticleActivity;
import com.jalnorix.app.ui.HomeActivity;
import com.jalnorix.app.ui.found.ChwRecommendFoundActivity;
import com.jalnorix.app.ui.personal.ChwLoginActivity;
import com.jalnorix.app.ui.personal.MyCollectionActivity;
import com.jalnorix.app.ui.personal.MyCommentActivity;
import com.jalnorix.app.util.AppConstants;
import com.jalnorix.app.util.UserUtils;

import org.junit.Test;

import stubserver.StubServer;

/** Issue 14: the personal tab's own pages — my collections, my comments, my follows. */
public class PersonalPagesTest extends AppTestCase {

	@Test
	public void likedArticleAndVideoShowUnderTheirTabs() {
		signIn();
		HomeActivity home = plainHome();
		IndexBase article = likeFirst(home, news(home), home);
		home.findViewById(R.id.home_bottom_tag02).performClick();
		// The video tab's list exists only after its tab is tapped, so its view is waited for
		// before its first type-1 row is liked.
		waitFor(() -> home.findViewById(R.id.app_frame_video_pull_list_default) != null);
		ListView videos = ((PullToRefreshListView) home.findViewById(R.id.app_frame_video_pull_list_default)).getRefreshableView();
		IndexBase video = likeFirst(home, videos, home);

		MyCollectionActivity mine = collections(home);
		screenshot(mine, "14-collection");
		ListView list = mine.findViewById(R.id.listview_source);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(article.title, rowText(list, 0, R.id.tv_title));
		// The right tab switches the screen to its video list, listview_game.
		mine.findViewById(R.id.option_tab_rightbtn).performClick();
		ListView vlist = mine.findViewById(R.id.listview_game);
		assertEquals(View.VISIBLE, vlist.getVisibility());
		assertEquals(1, vlist.getAdapter().getCount());
		assertEquals(video.title, rowText(vlist, 0, R.id.video_pull_list_default_title));

		click(vlist, 0);
		Intent open = shadowOf(mine).peekNextStartedActivity();
		// A collected video opens the article screen with type 2; a collected article opens it
		// with type 1.
		assertEquals(2, open.getIntExtra("type", 0));
		assertEquals(video.id, ((IndexBase) open.getSerializableExtra("indexBase")).id);
		// unliked there, the last video leaves the 视频 tab with its own tip
		ChwArticleActivity opened = next(mine, ChwArticleActivity.class);
		opened.findViewById(R.id.article_like).performClick();
		opened.findViewById(R.id.img_back).performClick();
		// Idling lets the return to the collection run, where the unliked video is dropped and the
		// empty tip replaces the list.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(View.GONE, vlist.getVisibility());
		assertEquals(View.VISIBLE, mine.findViewById(R.id.empty_layout).getVisibility());
		assertEquals("您还没有收藏任何视频", ((TextView) mine.findViewById(R.id.tv_empty_tip)).getText().toString());
	}

	@Test
	public void emptyCollectionsSayWhatIsMissing() {
		signIn();
		MyCollectionActivity mine = collections(plainHome());
		assertEquals(View.VISIBLE, mine.findViewById(R.id.empty_layout).getVisibility());
		assertEquals("您还没有收藏任何文章", ((TextView) mine.findViewById(R.id.tv_empty_tip)).getText().toString());
		mine.findViewById(R.id.option_tab_rightbtn).performClick();
		assertEquals("您还没有收藏任何视频", ((TextView) mine.findViewById(R.id.tv_empty_tip)).getText().toString());
	}

	/** Unliking in the article opened from the list takes it off the list, which shows so on return. */
	@Test
	public void articleUnlikedFromTheListIsGoneOnReturn() {
		signIn();
		HomeActivity home = plainHome();
		likeFirst(home, news(home), home);
		MyCollectionActivity mine = collections(home);
		ListView list = mine.findViewById(R.id.listview_source);
		click(list, 0);
		Intent open = shadowOf(mine).peekNextStartedActivity();
		assertEquals(1, open.getIntExtra("type", 0));
		ChwArticleActivity article = next(mine, ChwArticleActivity.class);
		article.findViewById(R.id.article_like).performClick();
		article.findViewById(R.id.img_back).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();

		assertEquals(0, ((ListView) mine.findViewById(R.id.listview_source)).getAdapter().getCount());
		assertEquals(View.VISIBLE, mine.findViewById(R.id.empty_layout).getVisibility());
		assertEquals("您还没有收藏任何文章", ((TextView) mine.findViewById(R.id.tv_empty_tip)).getText().toString());
	}

	@Test
	public void signedOutPersonalRowsOpenLogin() {
		HomeActivity home = plainHome();
		home.findViewById(R.id.home_bottom_tag05).performClick();
		// getNextStartedActivity consumes each Intent, so every row in turn must start its own
		// login screen.
		for (int row : new int[] { R.id.layout_focus, R.id.layout_collection, R.id.layout_comment }) {
			home.findViewById(row).performClick();
			assertEquals(ChwLoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
	}

	/** 25 comments: a page of 20, the footer loads the last 5, then says there are no more. */
	@Test
	public void myCommentsLoadMoreByLastId() {
		signIn();
		MyCommentActivity mine = fromPersonal(plainHome(), R.id.layout_comment, MyCommentActivity.class);
		ListView list = mine.findViewById(R.id.comment_listview);
		waitFor(() -> rows(list) == 20);
		screenshot(mine, "14-comments");
		assertEquals("我的评论", ((TextView) mine.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("玩家小明", rowText(list, 0, R.id.item_userName));
		assertEquals("已经玩上了，好评", rowText(list, 0, R.id.item_tv_content));
		assertTrue(rowText(list, 0, R.id.tv_title).startsWith("原文：《"));

		// The footer is the adapter's view just after the data rows. The first tap loads the last
		// 5 comments; the second finds none and changes its text while the count stays 25.
		TextView footer = (TextView) list.getAdapter().getView(rows(list), null, list);
		footer.performClick();
		waitFor(() -> rows(list) == 25);
		footer.performClick();
		waitFor(() -> "没有更多了".equals(footer.getText().toString()));
		assertEquals(25, rows(list));
	}

	@Test
	public void myCommentsEmptyForANewUser() {
		signUp("13900139000");
		MyCommentActivity mine = fromPersonal(plainHome(), R.id.layout_comment, MyCommentActivity.class);
		waitFor(() -> mine.findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, mine.findViewById(R.id.comment_listview).getVisibility());
	}

	@Test
	public void myFollowsListTheFollowedGames() {
		// listUserRecommen is static, so it is cleared to keep entries from another test in the
		// same process out of this one.
		Config.listUserRecommen.clear();
		signIn();
		ChwRecommendFoundActivity follows = fromPersonal(plainHome(), R.id.layout_focus, ChwRecommendFoundActivity.class);
		ListView list = follows.findViewById(R.id.found_list);
		// The adapter appears only after the follows request answers; the stub user follows two
		// games.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		screenshot(follows, "14-follows");
		assertEquals("我的关注", ((TextView) follows.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("星际远征", rowText(list, 0, R.id.tv_name));
		assertEquals("云海仙途", rowText(list, 1, R.id.tv_name));
	}

	private static ListView news(Activity home) {
		// Finds the news list by the framework's list id, taking the first view with that id in
		// the home's tree.
		return home.findViewById(android.R.id.list);
	}

	/** Opens the first article row of the list and likes it; returns the row. */
	private static IndexBase likeFirst(Activity home, ListView list, Activity from) {
		// More than 4 items means the request has answered. The loop skips items that are not
		// IndexBase or not type 1, and fails the test if no article row is found.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 4);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof IndexBase && ((IndexBase) item).type == 1) {
				click(list, i);
				ChwArticleActivity article = next(from, ChwArticleActivity.class);
				article.findViewById(R.id.article_like).performClick();
				article.findViewById(R.id.img_back).performClick();
				return (IndexBase) item;
			}
		}
		throw new AssertionError("no article row");
	}

	private static MyCollectionActivity collections(HomeActivity home) {
		return fromPersonal(home, R.id.layout_collection, MyCollectionActivity.class);
	}

	private static <T extends Activity> T fromPersonal(HomeActivity home, int row, Class<T> screen) {
		home.findViewById(R.id.home_bottom_tag05).performClick();
		// The personal tab is tapped first so that its rows are on screen to be clicked.
		home.findViewById(row).performClick();
		return next(home, screen);
	}

	private static void click(ListView list, int i) {
		// A new row view is built from the adapter with no convertView, so it works for rows not
		// laid out on screen.
		ListAdapter a = list.getAdapter();
		list.performItemClick(a.getView(i, null, list), i, a.getItemId(i));
	}

	private static String rowText(ListView list, int i, int id) {
		return ((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString();
	}

	/** Registers a new user through the app's requests (code, then register) and signs it in. */
	private static void signUp(String phone) {
		UserConnector users = new UserConnector(app());
		// One-element arrays carry each callback's result out of its lambda, and waitFor polls
		// until the result is filled. The code request answers before register is sent.
		BaseResponse[] code = new BaseResponse[1];
		users.getYanzhengma(phone, r -> code[0] = r);
		waitFor(() -> code[0] != null);
		LoginResponse[] box = new LoginResponse[1];
		users.register(phone, "abc123", StubServer.authCode(phone), r -> box[0] = r);
		waitFor(() -> box[0] != null);
		// The user is signed in directly by setting the access key and user info from the register
		// response.
		AppConstants.AccessKey = box[0].data.ak;
		UserUtils.userinfo = box[0].data.info;
	}
}
