/*
 * Robolectric tests of a forum topic. They cover its head and paged floors, votes, report, share
 * and back, a reply with emoji and photos from the device's albums, and replies to a floor or to
 * one of its sub-replies. Before each test MediaProvider is registered as the MediaStore authority
 * and eleven JPEG files are written and inserted: nine under DCIM/Camera and two under
 * Pictures/Screenshots. Helpers open topic 5001 from the gifts tab or the news list and scroll
 * floor rows into view. returnTo hands a finished child screen's result to its parent by hand, so
 * pick and reply results travel back one screen at a time.
 */
package com.jalnorix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonPrimitive;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalnorix.app.entity.Replay;
import com.jalnorix.app.ui.HomeActivity;
import com.jalnorix.app.ui.bbs.AlbumListActivity;
import com.jalnorix.app.ui.bbs.ForumCommentActivity;
import com.jalnorix.app.ui.bbs.ForumInfoActivity2;
import com.jalnorix.app.ui.bbs.GalleryActivity;
import com.jalnorix.app.ui.bbs.ReplayActivity;
import com.jalnorix.app.ui.personal.ChwLoginActivity;
import com.jalnorix.app.ui.personal.ShareDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.sun.net.httpserver.HttpServer;

/**
 * Issue 15: a forum topic opened from the gifts tab (floors, paging, votes, report, share, back), a reply with
 * emoji and photos picked from the device's albums, and replies to a floor or to one of its sub-replies.
 */
public class ForumTest extends AppTestCase {

	/** The device's images as MediaStore lists them: rows inserted through the resolver, real files behind them. */
	public static class MediaProvider extends ContentProvider {
		/**
		 * Each row is {id, file path}. The id is the row's 1-based position, and nothing is ever
		 * removed, so ids stay unique.
		 */
		private final List<Object[]> rows = new ArrayList<Object[]>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// The first insert gets id 1, the second id 2, and so on.
			long id = rows.size() + 1;
			rows.add(new Object[] { id, values.getAsString(MediaStore.Images.Media.DATA) });
			return ContentUris.withAppendedId(uri, id);
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Projection, selection and sort are ignored. Both columns always come back, newest
			// insert first.
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA });
			for (int i = rows.size() - 1; i >= 0; i--)
				c.addRow(rows.get(i));
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			// Id n maps to list index n - 1; for example, id 3 reads rows.get(2).
			String path = (String) rows.get((int) ContentUris.parseId(uri) - 1)[1];
			return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void photosOnDevice() throws Exception {
		// Registering under MediaStore.AUTHORITY makes the resolver's image queries and file opens
		// reach this provider.
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		int[] colors = { Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN, Color.MAGENTA, Color.GRAY,
				0xFFFF8800, 0xFF8800FF };
		// i from 0 to 8 writes nine Camera files, and 9 and 10 write two Screenshots files. The
		// Screenshots files go in last, so newest-first puts that album first, as openAlbums
		// checks.
		for (int i = 0; i < 11; i++) {
			File dir = new File(Environment.getExternalStorageDirectory(), i < 9 ? "DCIM/Camera" : "Pictures/Screenshots");
			dir.mkdirs();
			File file = new File(dir, "IMG_" + i + ".jpg");
			Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
			// Colours repeat by i % 9, so IMG_9 and IMG_10 reuse red and green.
			bitmap.eraseColor(colors[i % colors.length]);
			try (FileOutputStream out = new FileOutputStream(file)) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
			app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		}
	}

	// ---- helpers

	/** Topic 5001, opened from the first hot activity of the gifts tab, once its head and first floors show. */
	private static ForumInfoActivity2 openTopic() {
		HomeActivity home = plainHome();
		home.findViewById(R.id.home_bottom_tag04).performClick();
		ListView hot = home.findViewById(R.id.fuli_huodong_listview);
		waitFor(() -> hot.getChildCount() > 0);
		hot.getChildAt(0).performClick();
		ForumInfoActivity2 topic = next(home, ForumInfoActivity2.class);
		assertEquals("5001", topic.getIntent().getStringExtra("id"));
		// The topic counts as ready once the first page of 20 floors has loaded and the head shows
		// 45 messages.
		waitFor(() -> floorCount(topic) == 20 && text(topic, R.id.tv_msgCount).equals("45"));
		return topic;
	}

	/** Topic 5001 again, from its row in the news list of the home screen. */
	private static ForumInfoActivity2 openTopicFromNews() {
		HomeActivity home = plainHome();
		waitFor(() -> home.findViewById(android.R.id.list) != null
				&& ((ListView) home.findViewById(android.R.id.list)).getAdapter().getCount() > 4);
		ListView news = home.findViewById(android.R.id.list);
		// One past the header count is the news list's second item. The same value is passed as
		// position and id.
		int pos = news.getHeaderViewsCount() + 1;
		news.setSelection(pos);
		waitFor(() -> news.getFirstVisiblePosition() == pos);
		// A child index is relative to the first visible row, hence the subtraction.
		news.performItemClick(news.getChildAt(pos - news.getFirstVisiblePosition()), pos, pos);
		ForumInfoActivity2 topic = next(home, ForumInfoActivity2.class);
		assertEquals("5001", topic.getIntent().getStringExtra("id"));
		waitFor(() -> floorCount(topic) == 20);
		return topic;
	}

	private static ListView floors(Activity topic) {
		return ((PullToRefreshListView) topic.findViewById(R.id.listView)).getRefreshableView();
	}

	private static int floorCount(Activity topic) {
		ListView list = floors(topic);
		// The wrapped adapter's count leaves out the list's header and footer rows, so it counts
		// floors only.
		return list.getAdapter() == null ? 0 : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/** The view of floor row i (0 = the first reply), scrolled into view. */
	private static View floor(Activity topic, int i) {
		ListView list = floors(topic);
		// Floor i sits after the header rows. It is scrolled until it lies between the first and
		// last visible positions, and then looked up as a child.
		int pos = list.getHeaderViewsCount() + i;
		list.setSelection(pos);
		waitFor(() -> list.getFirstVisiblePosition() <= pos && list.getLastVisiblePosition() >= pos);
		return list.getChildAt(pos - list.getFirstVisiblePosition());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Hands a finished activity's result to the one that started it for a result. */
	private static void returnTo(Activity parent, Activity child) {
		waitFor(child::isFinishing);
		// The child's own intent stands in as the request intent, followed by its result code and
		// data.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		waitFor(() -> true);
	}

	/** Taps "回复" in the popup a floor's reply icon or sub-reply opened. */
	private static ReplayActivity replyThroughPopup(ForumInfoActivity2 topic) {
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		// Tapping the popup's reply row opens ReplayActivity for the floor or sub-reply that
		// opened the popup.
		pop.getContentView().findViewById(R.id.layout_replay).performClick();
		return next(topic, ReplayActivity.class);
	}

	private static View withText(View v, String text) {
		// Depth-first search in child order: it returns the first TextView with exactly that text,
		// or null.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = withText(((ViewGroup) v).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** The first page of an emoji panel, once laid out. */
	private static GridView faceGrid(View panel) {
		waitFor(() -> panel.findViewById(R.id.gridview) != null && ((GridView) panel.findViewById(R.id.gridview)).getChildCount() > 0);
		return panel.findViewById(R.id.gridview);
	}

	private static void tapGridItem(GridView grid, int i) {
		grid.performItemClick(grid.getChildAt(i), i, grid.getItemIdAtPosition(i));
	}

	/** From the reply box's add cell to the album list (the device's albums, newest first). */
	private static AlbumListActivity openAlbums(ForumCommentActivity box, String shot) {
		GridView images = box.findViewById(R.id.gv_images);
		waitFor(() -> images.getChildCount() > 0);
		// The reply box's last image cell is the add cell that opens the albums.
		tapGridItem(images, images.getChildCount() - 1);
		AlbumListActivity albums = next(box, AlbumListActivity.class);
		ListView list = albums.findViewById(R.id.list);
		// Two albums are expected. Screenshots comes first, and the second, Camera, shows its nine
		// photos.
		waitFor(() -> list.getChildCount() == 2);
		assertEquals("Screenshots", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
		assertEquals("9张", ((TextView) list.getChildAt(1).findViewById(R.id.count)).getText().toString());
		if (shot != null)
			screenshot(albums, shot);
		return albums;
	}

	/** The Camera album's photos. */
	private static GalleryActivity openCamera(AlbumListActivity albums) {
		ListView list = albums.findViewById(R.id.list);
		// Row 1 is the Camera album, as set up before each test.
		list.performItemClick(list.getChildAt(1), 1, 1);
		GalleryActivity gallery = next(albums, GalleryActivity.class);
		waitFor(() -> ((GridView) gallery.findViewById(R.id.list)).getChildCount() == 9);
		return gallery;
	}

	private static void tick(GalleryActivity gallery, int i) {
		((GridView) gallery.findViewById(R.id.list)).getChildAt(i).findViewById(R.id.checkbox).performClick();
	}

	/** 完成 in the gallery: the picks go back through the album list to the reply box. */
	private static void complete(ForumCommentActivity box, AlbumListActivity albums, GalleryActivity gallery) {
		withText(gallery.getWindow().getDecorView(), "完成").performClick();
		// Picks travel back in two steps: from the gallery to the album list, then from the album
		// list to the reply box.
		returnTo(albums, gallery);
		returnTo(box, albums);
	}

	// ---- topic

	@Test
	public void topicFromGiftsTabShowsHeadAndPagesFloors() throws IOException {
		ForumInfoActivity2 topic = openTopic();
		assertEquals("星际远征周年庆超票赠送", text(topic, R.id.tv_titlename));
		assertEquals("45", text(topic, R.id.tv_msgCount));
		assertTrue(Integer.parseInt(text(topic, R.id.tv_viewCount)) > 0);
		assertTrue(!text(topic, R.id.tv_auto_name).isEmpty());
		assertEquals("12", text(topic, R.id.tv_agree));
		assertTrue(shadowOf((android.webkit.WebView) topic.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data
				.contains("火热进行中"));
		screenshot(topic, "15-topic");

		View pull = topic.findViewById(R.id.listView);
		// Each pull comes from the last floor, so the list loads its next page. It grows from 20
		// to 40, then to 45, and a fourth pull only shows the no-more-data toast.
		floor(topic, 19);
		drag(pull, -600);
		waitFor(() -> floorCount(topic) == 40);
		floor(topic, 39);
		drag(pull, -600);
		waitFor(() -> floorCount(topic) == 45);
		floor(topic, 44);
		drag(pull, -600);
		waitForToast("没有更多数据！");
		assertEquals(45, floorCount(topic));

		// a page that can't be loaded ends the pull all the same
		HomeTest.serverDown();
		// With the server down, the pull must start refreshing and then stop without adding
		// floors.
		drag(pull, -600);
		assertTrue(((PullToRefreshListView) pull).isRefreshing());
		waitFor(() -> !((PullToRefreshListView) pull).isRefreshing());
		assertEquals(45, floorCount(topic));
	}

	/** The text floor row i shows in its text view. */
	private static String floorText(Activity topic, int i) {
		return ((TextView) floor(topic, i).findViewById(R.id.tv_body)).getText().toString().trim();
	}

	@Test
	public void topicAndFloorsShowTheirBodiesAsPosted() throws IOException {
		// Floor rows are 0-based, so floor 3, 13 and 7 in the note below are rows 2, 12 and 6.
		seed(d -> {
			d.getAsJsonArray("activityKinds").get(0).getAsJsonObject().addProperty("name",
					"<span style=\"background-color: rgb(255, 255, 255)\">周年庆</span>");
			// floor 3 has a picture of its own, floor 13 links to its own, floor 7 shows a picture that is no face
			d.getAsJsonArray("replyTexts").set(3, new JsonPrimitive("Boss战已参加"));
			d.getAsJsonArray("replyTexts").set(5, new JsonPrimitive("原图<a href=\"http://img.gamesite.example/bbs/5001_13.jpg\">看这里</a>"));
			d.getAsJsonArray("replyTexts").set(7, new JsonPrimitive("<IMG SRC=\"http://img.gamesite.example/bbs/pic_100.png\">期待新版本"));
			d.getAsJsonArray("subReplyTexts").set(0, new JsonPrimitive("<img src=\"http://img.gamesite.example/bbs/pic_99.png\">好图"));
		});
		ForumInfoActivity2 topic = openTopic();
		String head = shadowOf((android.webkit.WebView) topic.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
		// The head's HTML must carry rgb(239, 243, 244) as a background colour, where the seeded
		// kind name had white.
		assertTrue(head, head.contains("background-color: rgb(239, 243, 244)\""));
		assertEquals("Boss战已参加", floorText(topic, 2));
		// The link tag is removed and its text kept.
		assertEquals("原图看这里", floorText(topic, 12));
		// An upper-case IMG tag still leaves the trailing text as the end of the body.
		assertTrue(floorText(topic, 6).endsWith("期待新版本"));
		TextView sub = subReplies(topic, 0).getChildAt(0).findViewById(R.id.tv_content);
		assertTrue(sub.getText().toString().endsWith("好图"));
	}

	@Test
	public void voteUpAndDownOnTheTopic() {
		ForumInfoActivity2 topic = openTopic();
		// Signed out, voting opens login instead of counting.
		topic.findViewById(R.id.img_agree).performClick();
		next(topic, ChwLoginActivity.class);

		signIn();
		topic.findViewById(R.id.img_agree).performClick();
		// Up moves 12 to 13. Down then moves gag from 1 to 2 and takes agree back to 12, so a down
		// vote replaces the up vote. A second down tap returns gag to 1 and leaves agree at 12.
		waitFor(() -> text(topic, R.id.tv_agree).equals("13"));
		topic.findViewById(R.id.img_gag).performClick();
		waitFor(() -> text(topic, R.id.tv_gag).equals("2"));
		assertEquals("12", text(topic, R.id.tv_agree));
		topic.findViewById(R.id.img_gag).performClick();
		waitFor(() -> text(topic, R.id.tv_gag).equals("1"));
		assertEquals("12", text(topic, R.id.tv_agree));
	}

	/** Floor row i's count (R.id.tv_agree or tv_gag), the row in view. */
	private static String floorVotes(Activity topic, int i, int id) {
		ListView list = floors(topic);
		// The row must already be in view, as after a floor call, because the child index is
		// worked out from the first visible position.
		View row = list.getChildAt(list.getHeaderViewsCount() + i - list.getFirstVisiblePosition());
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void voteOnAFloorChangesThatFloorOnly() {
		ForumInfoActivity2 topic = openTopic();
		TextView headAgree = topic.findViewById(R.id.tv_agree);
		floor(topic, 1).findViewById(R.id.img_agree).performClick();
		next(topic, ChwLoginActivity.class);

		signIn();
		// Floor 0's count is read before voting, to show that a vote on floor 1 leaves it
		// unchanged.
		String first = ((TextView) floor(topic, 0).findViewById(R.id.tv_agree)).getText().toString();
		floor(topic, 1);
		String up = floorVotes(topic, 1, R.id.tv_agree), down = floorVotes(topic, 1, R.id.tv_gag);
		// For example, up "7" gives upped "8".
		String upped = (Integer.parseInt(up) + 1) + "";
		floor(topic, 1).findViewById(R.id.img_agree).performClick();
		waitFor(() -> floorVotes(topic, 1, R.id.tv_agree).equals(upped));
		assertEquals("12", headAgree.getText().toString());
		assertEquals(first, ((TextView) floor(topic, 0).findViewById(R.id.tv_agree)).getText().toString());

		// A reopened topic shows the stored vote. Tapping up again takes it back to the old count,
		// and down then adds one to the down count.
		ForumInfoActivity2 again = openTopic();
		floor(again, 1);
		assertEquals(upped, floorVotes(again, 1, R.id.tv_agree));
		floor(again, 1).findViewById(R.id.img_agree).performClick();
		waitFor(() -> floorVotes(again, 1, R.id.tv_agree).equals(up));
		floor(again, 1).findViewById(R.id.img_gag).performClick();
		waitFor(() -> floorVotes(again, 1, R.id.tv_gag).equals((Integer.parseInt(down) + 1) + ""));
	}

	@Test
	public void reportShareAndBack() {
		ForumInfoActivity2 topic = openTopicFromNews();
		// On this screen, the tv_replay view in the head reports the topic at once.
		topic.findViewById(R.id.tv_replay).performClick();
		assertEquals("举报成功！！", ShadowToast.getTextOfLatestToast());

		topic.findViewById(R.id.home_share).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().dismiss();

		topic.findViewById(R.id.home_head_back).performClick();
		assertTrue(topic.isFinishing());
		// Back finishes with RESULT_OK and hands back the topic's comment count of 45.
		assertEquals(Activity.RESULT_OK, shadowOf(topic).getResultCode());
		assertEquals(45, shadowOf(topic).getResultIntent().getIntExtra("commentCount", 0));
	}

	// ---- reply to the topic

	/** The reply box opened from the topic's input line. */
	private static ForumCommentActivity openReplyBox(ForumInfoActivity2 topic) {
		topic.findViewById(R.id.et_input).performClick();
		ForumCommentActivity box = next(topic, ForumCommentActivity.class);
		// The reply box title wraps the topic title, and the intent carries the topic id as bbsid.
		assertEquals("回复：《星际远征周年庆超票赠送》", text(box, R.id.tv_title));
		assertEquals(5001, box.getIntent().getIntExtra("bbsid", 0));
		return box;
	}

	@Test
	public void replyWithEmojiAndPhotosAddsAFloor() {
		signIn();
		ForumInfoActivity2 topic = openTopic();
		ForumCommentActivity box = openReplyBox(topic);
		EditText content = box.findViewById(R.id.et_content);
		content.setText("截图来了");
		content.setSelection(content.length());
		box.findViewById(R.id.img_expression).performClick();
		View faces = box.findViewById(R.id.myexpression);
		assertEquals(View.VISIBLE, faces.getVisibility());
		tapGridItem(faceGrid(faces), 0);
		tapGridItem(faceGrid(faces), 1);
		// Two face taps append two bracketed codes at the cursor, which was placed at the end.
		assertTrue(content.getText().toString().matches("截图来了\\[.+\\]"));
		screenshot(box, "15-reply");

		AlbumListActivity albums = openAlbums(box, "15-albums");
		GalleryActivity gallery = openCamera(albums);
		TextView badge = gallery.findViewById(R.id.badge);
		assertEquals(View.GONE, badge.getVisibility());
		tick(gallery, 0);
		tick(gallery, 1);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("2", badge.getText().toString());
		waitFor(() -> true);
		screenshot(gallery, "15-gallery");
		complete(box, albums, gallery);
		GridView images = box.findViewById(R.id.gv_images);
		// Two photos plus the add cell make three items.
		waitFor(() -> images.getAdapter().getCount() == 3);
		screenshot(box, "15-reply-photos");

		box.findViewById(R.id.btn_submit).performClick();
		waitForToast("评论成功");
		returnTo(topic, box);
		// The reply adds floor 21 and raises the message count to 46. Its web body shows the two
		// face codes as face images after the text, and iv_2 is visible.
		assertEquals(21, floorCount(topic));
		assertEquals("46", text(topic, R.id.tv_msgCount));
		View added = floor(topic, 20);
		String body = shadowOf((android.webkit.WebView) added.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
		assertTrue(body, body.contains("截图来了<img src=\"http://img.gamesite.example/face/f_001.png\">"
				+ "<img src=\"http://img.gamesite.example/face/f_002.png\">"));
		assertEquals(View.VISIBLE, added.findViewById(R.id.iv_2).getVisibility());
		screenshot(topic, "15-topic-new-floor");
	}

	@Test
	public void pickerLimitCountsPhotosAlreadyChosenAndCancelKeepsThem() {
		ForumCommentActivity box = openReplyBox(openTopic());
		AlbumListActivity albums = openAlbums(box, null);
		GalleryActivity gallery = openCamera(albums);
		for (int i = 0; i < 5; i++)
			tick(gallery, i);
		complete(box, albums, gallery);
		GridView images = box.findViewById(R.id.gv_images);
		// Five photos plus the add cell make six items, and the check waits until all six are laid
		// out.
		waitFor(() -> images.getAdapter().getCount() == 6);
		waitFor(() -> images.getChildCount() == 6);

		albums = openAlbums(box, null);
		gallery = openCamera(albums);
		for (int i = 0; i < 6; i++)
			tick(gallery, i);
		// With five photos already chosen, only three more may be picked. The limit toast appears,
		// the badge stops at 3, and the sixth box stays unticked.
		assertEquals("你最多只能选择3张照片", ShadowToast.getTextOfLatestToast());
		assertEquals("3", ((TextView) gallery.findViewById(R.id.badge)).getText().toString());
		CheckBox sixth = ((GridView) gallery.findViewById(R.id.list)).getChildAt(5).findViewById(R.id.checkbox);
		assertTrue(!sixth.isChecked());

		// Backing out of the gallery keeps the album list open. Backing out of the album list
		// leaves the box with its six items.
		gallery.findViewById(R.id.back).performClick();
		returnTo(albums, gallery);
		assertTrue(!albums.isFinishing());
		albums.findViewById(R.id.iv_back).performClick();
		returnTo(box, albums);
		assertEquals(6, images.getAdapter().getCount());
	}

	@Test
	public void replyBoxNeedsSignInAndText() {
		ForumCommentActivity box = openReplyBox(openTopic());
		((EditText) box.findViewById(R.id.et_content)).setText("路过");
		box.findViewById(R.id.btn_submit).performClick();
		// Signed out, a send shows the sign-in toast and opens login.
		assertEquals("请先登陆", ShadowToast.getTextOfLatestToast());
		next(box, ChwLoginActivity.class);

		signIn();
		((EditText) box.findViewById(R.id.et_content)).setText("");
		box.findViewById(R.id.btn_submit).performClick();
		assertEquals("说几句吧...", ShadowToast.getTextOfLatestToast());
		assertTrue(!box.isFinishing());

		EditText content = box.findViewById(R.id.et_content);
		// At 139 characters, with the cursor at the start, a face tap shows the too-long toast and
		// leaves the length at 139.
		content.setText(new String(new char[139]).replace('\0', '好'));
		content.setSelection(0);
		box.findViewById(R.id.img_expression).performClick();
		tapGridItem(faceGrid(box.findViewById(R.id.myexpression)), 0);
		assertEquals("打这么多字，休息下喝口水吧--！", ShadowToast.getTextOfLatestToast());
		assertEquals(139, content.length());
	}

	@Test
	public void replyBoxKeepsTheTextWhenTheAnswerIsNoReply() throws IOException {
		signIn();
		ForumCommentActivity box = openReplyBox(openTopic());
		EditText content = box.findViewById(R.id.et_content);
		content.setText("路过");
		// a network that answers every request with its own sign-in page
		HttpServer portal = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		portal.createContext("/", ex -> {
			byte[] page = "<html><body>请先登录无线网络</body></html>".getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, page.length);
			ex.getResponseBody().write(page);
			ex.close();
		});
		portal.start();
		System.setProperty("http.proxyPort", "" + portal.getAddress().getPort());
		try {
			box.findViewById(R.id.btn_submit).performClick();
			waitForToast("评论失败");
		} finally {
			portal.stop(0);
		}
		// After the failed send, the text stays and the box stays open.
		assertEquals("路过", content.getText().toString());
		assertTrue(!box.isFinishing());
	}

	@Test
	public void galleryLoadsThumbnailsLeftWhileAwayOnReturn() {
		ForumCommentActivity box = openReplyBox(openTopic());
		AlbumListActivity albums = openAlbums(box, null);
		List<Runnable> loads = new ArrayList<Runnable>();
		// AsyncTask work is collected in the list instead of being run, so the thumbnails are
		// still pending when the screen is left.
		ShadowPausedAsyncTask.overrideExecutor(loads::add);
		ListView list = albums.findViewById(R.id.list);
		list.performItemClick(list.getChildAt(1), 1, 1);
		ActivityController<GalleryActivity> gallery = Robolectric
				.buildActivity(GalleryActivity.class, shadowOf(albums).getNextStartedActivity()).setup();
		GridView grid = gallery.get().findViewById(R.id.list);
		waitFor(() -> grid.getChildCount() == 9);

		// the screen is left while its thumbnails still load
		gallery.pause().stop();
		// The executor is reset before the queued loads run while the gallery is stopped. After
		// restart and resume, all nine thumbnails must show a drawable.
		ShadowPausedAsyncTask.overrideExecutor(null);
		loads.forEach(Runnable::run);
		waitFor(() -> true);
		gallery.restart().resume();
		waitFor(() -> {
			for (int i = 0; i < 9; i++)
				if (((ImageView) grid.getChildAt(i).findViewById(R.id.image)).getDrawable() == null)
					return false;
			return true;
		});
	}

	// ---- replies under a floor

	/** Sub-replies shown under floor row i. */
	private static ListView subReplies(Activity topic, int i) {
		return floor(topic, i).findViewById(R.id.listview_comments);
	}

	@Test
	public void replyToAFloorWithEmoji() {
		ForumInfoActivity2 topic = openTopic();
		// Signed out, a floor's reply link opens login.
		floor(topic, 0).findViewById(R.id.tv_replay).performClick();
		next(topic, ChwLoginActivity.class);

		signIn();
		floor(topic, 0).findViewById(R.id.tv_replay).performClick();
		ReplayActivity replay = replyThroughPopup(topic);
		// The reply target for floor row 0 of topic 5001 has id "5001001", and the reply screen
		// shows that floor's author name.
		assertEquals("5001001", ((Replay) replay.getIntent().getSerializableExtra("comment")).Id);
		assertEquals(((TextView) floor(topic, 0).findViewById(R.id.tv_auto_name)).getText().toString(), text(replay, R.id.tv_name));
		replay.findViewById(R.id.img_expression).performClick();
		assertEquals(View.VISIBLE, replay.findViewById(R.id.image_viewPager).getVisibility());
		GridView faces = faceGrid(replay.getWindow().getDecorView());
		EditText content = replay.findViewById(R.id.et_content);

		// 139 characters: a face tapped with the cursor at the end or at the start adds nothing,
		// and the toast is short.
		content.setText(new String(new char[139]).replace('\0', '好'));
		content.setSelection(139);
		tapGridItem(faces, 0);
		assertEquals("打这么多字，休息下喝口水吧--！", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
		assertEquals(139, content.length());
		content.setSelection(0);
		tapGridItem(faces, 0);
		assertEquals(139, content.length());

		content.setText("说得对");
		content.setSelection(3);
		tapGridItem(faces, 1);
		assertTrue(content.getText().toString().matches("说得对\\[.+\\]"));
		screenshot(replay, "15-replay");
		replay.findViewById(R.id.btn_post).performClick();
		waitForToast("回复成功");
		returnTo(topic, replay);

		ListView subs = subReplies(topic, 0);
		assertEquals(3, subs.getChildCount());
		TextView added = subs.getChildAt(2).findViewById(R.id.tv_content);
		// The face is held as an object replacement character with an ImageSpan built from f_002,
		// the second face in the grid.
		assertEquals("说得对\uFFFC", added.getText().toString());
		android.text.style.ImageSpan face = ((android.text.Spanned) added.getText()).getSpans(0, 4, android.text.style.ImageSpan.class)[0];
		assertEquals(R.drawable.f_002, shadowOf(face.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void replyToASubReplyLandsUnderItsFloor() {
		signIn();
		ForumInfoActivity2 topic = openTopic();
		// Floor row 5 starts with two sub-replies. The reply goes to the second, so the new one
		// appears third and names that author as the one replied to.
		ListView subs = subReplies(topic, 5);
		assertEquals(2, subs.getChildCount());
		String to = ((TextView) subs.getChildAt(1).findViewById(R.id.tv_name)).getText().toString();
		subs.performItemClick(subs.getChildAt(1), 1, 1);
		ReplayActivity replay = replyThroughPopup(topic);
		assertEquals(to, text(replay, R.id.tv_name));
		((EditText) replay.findViewById(R.id.et_content)).setText("同意楼上");
		replay.findViewById(R.id.btn_post).performClick();
		waitForToast("回复成功");
		returnTo(topic, replay);

		subs = subReplies(topic, 5);
		assertEquals(3, subs.getChildCount());
		View added = subs.getChildAt(2);
		assertEquals("同意楼上", ((TextView) added.findViewById(R.id.tv_content)).getText().toString());
		assertEquals(to, ((TextView) added.findViewById(R.id.tv_replay_name)).getText().toString());
		// The new sub-reply lands only under its own floor, so floor row 0 still has two.
		assertEquals(2, subReplies(topic, 0).getChildCount());
	}
}
