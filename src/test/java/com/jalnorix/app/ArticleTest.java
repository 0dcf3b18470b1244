/*
 * Robolectric tests that follow the home news list into the article reader and check what the
 * reader loads, starts and shows. Each test gets a home screen from plainHome, taps a row through
 * clickNews and takes the started screen with next. The page helper reads the WebView's last
 * loaded URL. The link helper feeds a URL to the WebView's client, as a tap inside the page would.
 * The like state is read from the like button's background resource, and comment votes are read
 * straight from the comment list request.
 */
package com.jalnorix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalnorix.app.entity.IndexBase;
import com.jalnorix.app.ui.ChwArticleActivity;
import com.jalnorix.app.ui.ChwCommentWebActivity;
import com.jalnorix.app.ui.HomeActivity;
import com.jalnorix.app.ui.bbs.ForumInfoActivity2;
import com.jalnorix.app.ui.neiye.ChwCommentActivity;
import com.jalnorix.app.ui.personal.ChwLoginActivity;
import com.jalnorix.app.ui.personal.ShareDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.function.Predicate;

/**
 * Issue 8: the article reader opened from the home news list (a news row, an ad row pointing at an article, the
 * page's own links), its like, share and comment buttons, and the comment pages.
 */
public class ArticleTest extends AppTestCase {

	@Test
	public void newsRowOpensItsArticlePage() {
		HomeActivity home = plainHome();
		// Rows of type 1 are plain news rows. The returned row gives the id the loaded page
		// address must carry.
		IndexBase row = clickNews(home, b -> b.type == 1);
		ChwArticleActivity article = next(home, ChwArticleActivity.class);
		screenshot(article, "8-article");
		// The title bar shows a fixed label, not the row's title.
		assertEquals("头条", ((android.widget.TextView) article.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("file:///android_asset/khd/detail.html?id=" + row.id + "&from=www", page(article));
	}

	/** An ad row of kind "post" opens the article by id and name; its detail arrives, so the like saves it. */
	@Test
	public void postAdRowOpensArticleByIdAndName() {
		HomeActivity home = plainHome();
		IndexBase ad = clickNews(home, b -> "post".equals(b.attr));
		// peekNextStartedActivity leaves the intent queued, so next can still build the reader
		// from it further down.
		Intent intent = shadowOf(home).peekNextStartedActivity();
		assertEquals(2076, intent.getIntExtra(ChwArticleActivity.ART_ID_STRING, 0));
		assertEquals(ad.name, intent.getStringExtra(ChwArticleActivity.ART_NAME_STRING));
		// This check only holds because the seeded ad's name and title differ. It shows that the
		// name extra comes from the ad's name field.
		assertNotEquals(ad.title, intent.getStringExtra(ChwArticleActivity.ART_NAME_STRING));
		ChwArticleActivity article = next(home, ChwArticleActivity.class);
		assertEquals("file:///android_asset/khd/detail.html?id=2076&from=www", page(article));
		// Opened by id, the reader has no IndexBase, so like only takes once the detail request
		// has answered.
		likeOnceDetailArrived(article);
		assertEquals(R.drawable.article_like_hover, likeIcon(article));
	}

	@Test
	public void likeTogglesTheArticleInTheLocalCollection() {
		ChwArticleActivity article = openNews(plainHome());
		assertEquals(R.drawable.article_like, likeIcon(article));
		likeOnceDetailArrived(article);
		assertEquals(R.drawable.article_like_hover, likeIcon(article));
		// A second tap removes the article again and turns the icon back.
		article.findViewById(R.id.article_like).performClick();
		assertEquals(R.drawable.article_like, likeIcon(article));
	}

	@Test
	public void shareButtonAndShareLinksReachTheShareService() {
		ChwArticleActivity article = openNews(plainHome());
		article.findViewById(R.id.article_share).performClick();
		ShareDialog dialog = (ShareDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		screenshot(dialog, "8-share");
		dialog.findViewById(R.id.center_wx).performClick();
		waitForToast("分享成功");
		// The dialog closes once the share reports success.
		assertTrue(!dialog.isShowing());

		for (String link : new String[] { "share://weixinsession", "share://weixinfriend", "share://weibo", "share://qqzone" }) {
			ShadowToast.reset();
			link(article, link);
			waitForToast("分享成功");
		}
	}

	@Test
	public void commentBoxSignedOutOpensLogin() {
		ChwArticleActivity article = openNews(plainHome());
		// Without signIn, the comment box opens the login screen instead of the writer.
		article.findViewById(R.id.article_ll_plk).performClick();
		screenshot(next(article, ChwLoginActivity.class), "8-login");
	}

	/** A comment sent from the article reaches the comment page opened from the comment count. */
	@Test
	public void commentSentIsHandedToTheCommentPage() {
		signIn();
		HomeActivity home = plainHome();
		IndexBase row = clickNews(home, b -> b.type == 1);
		ChwArticleActivity article = next(home, ChwArticleActivity.class);
		// The comment page is opened first, so it is already showing when the comment is sent
		// below and can receive it.
		article.findViewById(R.id.img_pinglun).performClick();
		ChwCommentWebActivity comments = next(article, ChwCommentWebActivity.class);
		screenshot(comments, "8-comments");
		assertEquals("file:///android_asset/khd/comment.html?id=" + row.id, page(comments));

		article.findViewById(R.id.article_ll_plk).performClick();
		ChwCommentActivity write = next(article, ChwCommentActivity.class);
		screenshot(write, "8-write-comment");
		// An empty send only shows a prompt and sends nothing.
		write.findViewById(R.id.comment_btn_send).performClick();
		waitForToast("想想写点什么呢?");
		((EditText) write.findViewById(R.id.comment_edittext)).setText("好文 收藏了");
		write.findViewById(R.id.comment_btn_send).performClick();
		waitForToast("评论成功！！");
		assertTrue(write.isFinishing());
		// The comment page's last loaded URL is a javascript: call, so the comment was pushed into
		// the open page rather than loaded as a new page. The text arrives without the space that
		// was typed.
		String js = page(comments);
		assertTrue(js, js.startsWith("javascript:addpinglun({") && js.contains("\"text\":\"好文收藏了\""));
		assertTrue(js, js.contains("\"nickname\":\"玩家小明\""));
	}

	@Test
	public void pageLinksOpenArticlesForumAndComments() {
		HomeActivity home = plainHome();
		IndexBase row = clickNews(home, b -> b.type == 1);
		ChwArticleActivity article = next(home, ChwArticleActivity.class);

		link(article, "posturl://2010");
		ChwArticleActivity other = next(article, ChwArticleActivity.class);
		assertEquals("file:///android_asset/khd/detail.html?id=2010&from=www", page(other));
		likeOnceDetailArrived(other);
		assertEquals(R.drawable.article_like_hover, likeIcon(other));

		link(article, "acgposturl://2055");
		assertEquals("file:///android_asset/khd/detail.html?id=2055&from=acg", page(next(article, ChwArticleActivity.class)));

		// link still asserts that the client took the URL, but a non-numeric id starts nothing.
		link(article, "posturl://abc");
		// getNextStartedActivity removes the intent it returns, so each later check only sees the
		// intent from its own link.
		assertNull(shadowOf(article).getNextStartedActivity());

		link(article, "bbsurl://5001");
		Intent forum = shadowOf(article).getNextStartedActivity();
		assertEquals(ForumInfoActivity2.class.getName(), forum.getComponent().getClassName());
		assertEquals("5001", forum.getStringExtra("id"));

		link(article, "comment://more");
		// Peek first to read the name extra; next then takes the same intent to build the comment
		// page.
		Intent more = shadowOf(article).peekNextStartedActivity();
		assertEquals(row.name, more.getStringExtra(ChwArticleActivity.ART_NAME_STRING));
		assertEquals("file:///android_asset/khd/comment.html?id=" + row.id, page(next(article, ChwCommentWebActivity.class)));

		// Any other http link is handed out as an ACTION_VIEW intent for a browser.
		link(article, "http://www.gamesite.example/zt/newgames.html");
		Intent browser = shadowOf(article).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.gamesite.example/zt/newgames.html", browser.getDataString());
	}

	/** posturl:// opens an article without its IndexBase; when the detail request finds nothing, like saves nothing. */
	@Test
	public void likeDoesNothingWhenTheArticleDetailIsNotFound() {
		ChwArticleActivity article = openNews(plainHome());
		link(article, "posturl://99999");
		ChwArticleActivity missing = next(article, ChwArticleActivity.class);
		// A failed detail request leaves nothing to wait on, so the test waits a fixed second
		// before tapping like.
		long end = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > end);
		missing.findViewById(R.id.article_like).performClick();
		assertEquals(R.drawable.article_like, likeIcon(missing));
	}

	/** zan://n marks the comment liked on the page and sends the vote, which the comment list then counts. */
	@Test
	public void zanLinkVotesForTheComment() {
		ChwArticleActivity article = openNews(plainHome());
		// The comment list is read from the service itself, not through the app, so the vote count
		// reflects what was stored.
		assertEquals("2024-06-10 16:13", comment(2007, 3).get("time").getAsString());
		int before = comment(2007, 3).get("goodCount").getAsInt();
		link(article, "zan://3");
		// The page is told to mark the vote at once through javascript:addzan(3). The stored count
		// only rises after the vote request, hence the wait.
		assertEquals("javascript:addzan(3);", page(article));
		waitFor(() -> comment(2007, 3).get("goodCount").getAsInt() == before + 1);
	}

	@Test
	public void closeAndDownloadLinks() {
		ChwArticleActivity article = openNews(plainHome());
		WebView web = article.findViewById(R.id.article_webView);
		// A download start shows a toast naming the file and closes the reader.
		shadowOf(web).getDownloadListener().onDownloadStart("http://dl.gamesite.example/helper.apk", "", "", "application/vnd.android.package-archive", 1024);
		waitForToast("正在下载：helper.apk");
		assertTrue(article.isFinishing());

		ChwArticleActivity again = openNews(plainHome());
		link(again, "tq://close");
		assertTrue(again.isFinishing());
	}

	/** The retry link of the error page, shown when the article fails to load, loads it here again, not in a browser. */
	@Test
	public void errorPageRetryReloadsTheArticleHere() {
		ChwArticleActivity article = openNews(plainHome());
		WebView web = article.findViewById(R.id.article_webView);
		String url = page(article);
		// A load error makes the client load an error page through loadDataWithBaseURL, which is
		// what getLastLoadDataWithBaseURL reads.
		shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_FILE_NOT_FOUND, "net::ERR_FILE_NOT_FOUND", url);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("页面加载出错啦！"));
		// The retry link is the failing URL itself. It must start no activity and must end up as
		// the reader's last loaded URL.
		link(article, url);
		assertNull(shadowOf(article).getNextStartedActivity());
		assertEquals(url, page(article));
	}

	/** The comment page's error page keeps a failing URL with a quote inside its script string. */
	@Test
	public void commentErrorPageKeepsAQuotedUrlInItsRetry() {
		ChwArticleActivity article = openNews(plainHome());
		article.findViewById(R.id.img_pinglun).performClick();
		WebView web = next(article, ChwCommentWebActivity.class).findViewById(R.id.pinglun_article_webView);
		shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_CONNECT, "net::ERR_CONNECTION_REFUSED",
				"http://www.gamesite.example/zq/tom's.html");
		String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
		// The single quote must appear backslash-escaped inside the script's single-quoted string,
		// and never in its raw form.
		assertTrue(html, html.contains("location.href='http://www.gamesite.example/zq/tom\\'s.html';"));
		assertFalse(html, html.contains("tom's"));
	}

	/** The reader and its comment page, once closed, let their WebViews go. */
	@Test
	public void closedReaderAndCommentPageDestroyTheirWebViews() {
		HomeActivity home = plainHome();
		clickNews(home, b -> b.type == 1);
		// Both screens are built through ActivityController rather than next, so the test can
		// drive them down to destroy.
		ActivityController<ChwArticleActivity> article = Robolectric.buildActivity(ChwArticleActivity.class,
				shadowOf(home).getNextStartedActivity()).setup();
		article.get().findViewById(R.id.img_pinglun).performClick();
		ActivityController<ChwCommentWebActivity> comments = Robolectric.buildActivity(ChwCommentWebActivity.class,
				shadowOf(article.get()).getNextStartedActivity()).setup();
		WebView articleWeb = article.get().findViewById(R.id.article_webView);
		WebView commentWeb = comments.get().findViewById(R.id.pinglun_article_webView);
		// The comment page is closed before the reader, in back-stack order.
		comments.pause().stop().destroy();
		article.pause().stop().destroy();
		assertTrue(shadowOf(commentWeb).wasDestroyCalled());
		assertTrue(shadowOf(articleWeb).wasDestroyCalled());
	}

	/**
	 * Opens the first type 1 news row and returns its reader.
	 */
	private static ChwArticleActivity openNews(HomeActivity home) {
		clickNews(home, b -> b.type == 1);
		return next(home, ChwArticleActivity.class);
	}

	/** Clicks the first row of the home news list that matches, as a tap on it does. */
	private static IndexBase clickNews(Activity home, Predicate<IndexBase> which) {
		// Waits until the adapter exists and holds more than four items, so rows further down have
		// loaded before the search.
		ListView list = home.findViewById(android.R.id.list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 4);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof IndexBase && which.test((IndexBase) item)) {
				// getView with a null convertView builds a fresh row view to pass as the clicked
				// view. The matched item is returned so callers can compare ids and names.
				list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
				return (IndexBase) item;
			}
		}
		// No matching item fails the test at once, instead of letting a later next find nothing.
		throw new AssertionError("no such row");
	}

	/** The page's link, as the WebView hands it to the activity's client. */
	private static void link(Activity activity, String url) {
		// The WebView is chosen by screen type: the reader's view, otherwise the comment page's
		// view.
		WebView web = activity.findViewById(activity instanceof ChwArticleActivity ? R.id.article_webView : R.id.pinglun_article_webView);
		// The client must return true, so a URL the client leaves to the WebView fails the test.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
	}

	private static String page(Activity activity) {
		WebView web = activity.findViewById(activity instanceof ChwArticleActivity ? R.id.article_webView : R.id.pinglun_article_webView);
		// javascript: calls count as loads too, so after a script call this returns the call, not
		// the page address.
		return shadowOf(web).getLastLoadedUrl();
	}

	private static int likeIcon(Activity article) {
		// The resource id the background drawable was created from: article_like when not saved,
		// article_like_hover when saved.
		return shadowOf(article.findViewById(R.id.article_like).getBackground()).getCreatedFromResId();
	}

	/** Taps like until it takes (it saves only once the article's detail has arrived, when opened by id). */
	private static void likeOnceDetailArrived(Activity article) {
		View like = article.findViewById(R.id.article_like);
		// Each poll taps once and stops as soon as the icon shows hover, so the article ends up
		// liked. If the detail is already there, a single tap is enough.
		waitFor(() -> {
			like.performClick();
			return likeIcon(article) == R.drawable.article_like_hover;
		});
	}

	/** A comment of the article's comment list, as the comment pages receive it. */
	private static JsonObject comment(int article, int comment) {
		// The read goes over plain HTTP, decodes as UTF-8 and scans data for the matching
		// commentId. It fails with an AssertionError when the comment is absent and wraps I/O
		// errors in a RuntimeException.
		try (InputStreamReader in = new InputStreamReader(
				new URL("http://app.api.gamesite.example/chwapp/get_post_comment?pid=" + article).openStream(), "UTF-8")) {
			for (JsonElement e : JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("data"))
				if (e.getAsJsonObject().get("commentId").getAsInt() == comment)
					return e.getAsJsonObject();
			throw new AssertionError("no comment " + comment);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
