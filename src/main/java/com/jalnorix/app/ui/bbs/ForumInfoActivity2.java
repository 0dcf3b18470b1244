/*
 * Shows one forum thread: the post header and body sit in a WebView inside the list header, and
 * the replies fill a pull-to-refresh list below it. onCreate builds the views, then asks for the
 * article and the first page of replies. The article callback fills the header and builds the HTML
 * page. The reply callback creates the adapter, and each pull-up appends the next page. Voting
 * icons switch between the activity's own click handler and a temporary listener built by
 * doAgree/doGag. New comments and replies come back through onActivityResult, and both back paths
 * return the running reply count as the activity result.
 */
package com.jalnorix.app.ui.bbs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalnorix.app.Chw_BaseActivity;
import com.jalnorix.app.R;
import com.jalnorix.app.connector.AgreeConnector;
import com.jalnorix.app.connector.ArticleInfoConnector;
import com.jalnorix.app.connector.CommentListConnector;
import com.jalnorix.app.connector.callback.ConnectionCallback;
import com.jalnorix.app.connector.response.AgreeResponse;
import com.jalnorix.app.entity.ArticleInfoResponse;
import com.jalnorix.app.entity.CommentListResponse;
import com.jalnorix.app.entity.CommentResponse;
import com.jalnorix.app.entity.Replay;
import com.jalnorix.app.entity.ReplyComment;
import com.jalnorix.app.entity.ResultResponse;
import com.jalnorix.app.entity.UserInfoResponse;
import com.jalnorix.app.ui.bbs.MyFourmReplayAdapter.ReplayCallBack;
import com.jalnorix.app.ui.personal.ChwLoginActivity;
import com.jalnorix.app.ui.personal.ShareDialog;
import com.jalnorix.app.util.AppConstants;
import com.jalnorix.app.util.StringUtils;
import com.jalnorix.app.util.UiUtils;
import com.jalnorix.app.util.UserUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("SetJavaScriptEnabled")
public class ForumInfoActivity2 extends
		Chw_BaseActivity implements OnClickListener {

	private TextView tv_title, tv_viewCount, tv_msgCount, tv_name, tv_time,
			tv_agree, tv_gag;
	private TextView et_input;
	private ImageView img_agree, img_gag, img_head;
	private LinearLayout layoutHead, layoutInput;

	private PullToRefreshListView listView;
	private PopupWindow window;

	/**
	 * Replaced outright by the first page's list and then grown by later pages or locally posted
	 * comments; the adapter is always handed this same reference.
	 */
	private List<Replay> listComments;
	/**
	 * Starts from the article's ReplyCount and goes up by one for each comment posted from this
	 * screen; it is returned to the caller under the key "commentCount".
	 */
	private int commentCount;
	private WebView webView;
	private String id, title;
	private ArticleInfoConnector articleCon;
	private AgreeConnector agreeCon;
	private ArticleInfoResponse articleResponse;
	
	private CommentListConnector commentService;
	private MyFourmReplayAdapter commentAdapter;
	
	private final int FORUMCOMMENT_REQUEST = 1052;
	private final int REPLAY_REQUEST = 1053;
	
	/**
	 * page counts reply pages already loaded, count is the page size used for paging offsets, and
	 * retryCount caps how many times setViewValue re-requests the article.
	 */
	private int page = 0,count = 20,retryCount = 0;
	/**
	 * List position of the reply whose popup was opened; onActivityResult uses it to attach the
	 * new sub-reply to the right comment.
	 */
	private int replayPosition;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forum_info2);
		id = getIntent().getStringExtra("id");
		// initView must run first, because both request callbacks write into views it looks up.
		initView();
		initArticle();
		
		commentService = new CommentListConnector(this);
		// First page request without an offset; MyConnectorCallBack treats it as page 0 because
		// page is still 0.
		commentService.getCommentList(id,new MyConnectorCallBack());
	}

	@Override
	protected void onDestroy() {
		webView.loadUrl("");
		super.onDestroy();
	}
	
	private void initArticle() {
		if(articleCon == null)
			articleCon = new ArticleInfoConnector(context);
		// The connector may hand back an article at once as well as through the callback, so
		// setViewValue can run twice: once now and once when the request finishes.
		articleResponse = articleCon.getArticleInfo(id, new ConnectionCallback<ArticleInfoResponse>() {
			@Override
			public void result(ArticleInfoResponse obj) {
				if(obj != null){
					// articleResponse is set before setViewValue, which reads the post body and
					// images from this field rather than from its parameter.
					articleResponse = obj;
					title = obj.Title;
					setViewValue(articleResponse);
				}
			}
		});
		if(articleResponse != null){
			title = articleResponse.Title;
			setViewValue(articleResponse);
		}
	}

	private void initView() {
		// The header is inflated on its own and added to the list as a header view, so it scrolls
		// with the replies and sits at list position 0.
		layoutHead = (LinearLayout)LayoutInflater.from(getApplicationContext()).inflate(R.layout.forum_info_head,null);
		tv_title = (TextView)layoutHead.findViewById(R.id.tv_titlename);
		tv_viewCount = (TextView) layoutHead.findViewById(R.id.tv_viewCount);
		tv_msgCount = (TextView)layoutHead.findViewById(R.id.tv_msgCount);
		tv_name = (TextView)layoutHead.findViewById(R.id.tv_auto_name);
		tv_time = (TextView)layoutHead.findViewById(R.id.tv_time);
		webView = (WebView)layoutHead.findViewById(R.id.webview);
		tv_agree = (TextView)layoutHead.findViewById(R.id.tv_agree);
		tv_gag = (TextView)layoutHead.findViewById(R.id.tv_gag);
		img_agree = (ImageView)layoutHead.findViewById(R.id.img_agree);
		img_gag = (ImageView)layoutHead.findViewById(R.id.img_gag);
		img_head = (ImageView)layoutHead.findViewById(R.id.img_user_head);

		WebSettings wSet = webView.getSettings();
         wSet.setDomStorageEnabled(true);
		wSet.setJavaScriptEnabled(true);
		wSet.setBlockNetworkImage(false);
		wSet.setLoadsImagesAutomatically(true);

		webView.setBackgroundColor(context.getResources().getColor(R.color.main_bg_color));
		wSet.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		wSet.setUserAgentString(AppConstants.USER_AGENT);
		
		// Every link tapped inside the post is handed to UiUtils.openWebCenter, and returning true
		// keeps the WebView from loading it in place.
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				UiUtils.log("ForumInfoActivity2======url:"+url);
				UiUtils.openWebCenter(context, url); 
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});
		// A download link starts a download through UiUtils and then closes this screen.
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				UiUtils.log("ForumInfoActivity2====>下载链接："+url);
				UiUtils.downloadFile(context, url);
				finish();
			}
		});
		
		
		layoutHead.findViewById(R.id.tv_replay).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				reportClick(id);
			}
		});
		img_agree.setOnClickListener(this);
		img_gag.setOnClickListener(this);
		
		layoutInput = (LinearLayout)findViewById(R.id.rlayout_bottom);
		et_input = (TextView)findViewById(R.id.et_input);
		et_input.setOnClickListener(this);
		
		findViewById(R.id.home_head_back).setOnClickListener(this);
		$(R.id.home_share).setOnClickListener(this);
		listComments = new ArrayList<Replay>();
		listView = (PullToRefreshListView)findViewById(R.id.listView);
        // Only pull-up loads more; MyRefresh leaves pull-down empty.
        listView.setMode(Mode.PULL_FROM_END);
		listView.getRefreshableView().setCacheColorHint(0);
		listView.getRefreshableView().addHeaderView(layoutHead);
		listView.setOnRefreshListener(new MyRefresh());
	}
	
	private void setViewValue(ArticleInfoResponse article){
		if(article != null){
			// The input bar is made visible first, then hidden again when the thread does not
			// accept replies.
			layoutInput.setVisibility(View.VISIBLE);
			if(!article.CanReply){
				layoutInput.setVisibility(View.GONE);
				et_input.setText("此贴不能回复！");
				et_input.setOnClickListener(null);
			}
			
			tv_title.setText(article.Title);
			tv_viewCount.setText(""+article.ViewCount);
			tv_msgCount.setText(""+article.ReplyCount);
			// Seeds the reply count from the server; each later call overwrites any local
			// increments.
			commentCount = article.ReplyCount;
			ImageLoader.getInstance().displayImage(article.MainPost.Author.Avatar, img_head);
			tv_name.setText(article.MainPost.Author.Nickname);
			// The 'T' between date and time in the timestamp becomes two spaces for display.
			tv_time.setText(article.CreateTime.replace("T","  "));
			
			tv_agree.setText(""+article.MainPost.VoteGoodCount);
			tv_gag.setText(""+article.MainPost.VoteBadCount);
			
			img_head.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			// The page links the bundled app.css from the asset folder, and the body gets class
			// htmlbody.
			String html = "<html><head>"+
					"<link href=\"file:///android_asset/app.css\" rel=\"stylesheet\"></head>" +
					"<body class='htmlbody'>";
					html +=articleResponse.MainPost.Body;
					
					String pics = "";
					// Images already referenced in the body are skipped; for example, with a body
					// containing a.jpg and Images [a.jpg, b.jpg], only b.jpg is appended.
					for (String src : articleResponse.MainPost.Images) {
						if(!articleResponse.MainPost.Body.contains(src)){
							pics = pics+ "<img src='"+src +"'/>";
						}
					}
					html += pics;
					
			        String CNZZ = "<script>"+
			        "        var _hmt = _hmt || [];"+
			        "        (function () {"+
			        "            var hm = document.createElement(\"script\");"+
			        "            hm.src = \"//hm.baidu.com/hm.js?YOUR_BAIDU_HM_SITE_ID\";"+
			        "            var s = document.getElementsByTagName(\"script\")[0];"+
			        "            s.parentNode.insertBefore(hm, s);"+
			        "        })();"+
			        "    </script>"+
			        "    <div style=\"display: none;\">"+
			        "        <script src=\"http://s11.cnzz.com/stat.php?id=YOUR_CNZZ_SITE_ID&web_id=YOUR_CNZZ_SITE_ID\" type=\"text/javascript\"></script>"+
			        "    </div>";
			        html +=CNZZ;
					
					html +="</body></html>";
			        
			        // White backgrounds in the post's inline styles, in both the rgb and the named
			        // form, are changed to the app's page colour. replaceAll is safe here because
			        // the pattern has no regex metacharacters.
			        html = html.replace("(255, 255, 255)", "(239, 243, 244)");
			        html = html.replaceAll("background:white", "background:#eff3f4");
					// The thread URL built from id is the base URL, so relative links and images
					// in the body resolve against the thread's page.
					webView.loadDataWithBaseURL("http://bbs.forum.example/thread-"+id, html, "text/html", "utf-8",null);
					webView.setVisibility(View.VISIBLE);
		}else{
			//数据为空，重新请求
			if(retryCount < 4){
				initArticle();
				retryCount++;
			}else{
				UiUtils.toast(context, "该帖子已经被管理员删除！");
				finish();
			}
		} 

	}
	
	/**
	 * Opens the reply editor for a comment, or for a reply under it when replay is non-null; the
	 * result returns as REPLAY_REQUEST.
	 */
	private void replayClick(Replay comment,ReplyComment replay){
		Intent intent = new Intent(this,ReplayActivity.class);
		intent.putExtra("comment", comment);
		if(replay != null){
			intent.putExtra("replay", replay);
		}
		startActivityForResult(intent, REPLAY_REQUEST);
	}
	
	 public void reportClick(String id){
		UiUtils.toast(context,"举报成功！！");
	}
	
	/**
	 * Builds a new popup on each call and keeps it in window, so onBackPressed and windowDismiss
	 * can close it. Its report and reply entries close the popup after acting.
	 */
	private void showPop(View v,final Replay comment,final ReplyComment replay) {
		
		View contentView = View.inflate(context, R.layout.pop_comment_view, null);
		View report = contentView.findViewById(R.id.layout_report);
		report.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reportClick(comment.Id);
				window.dismiss();
			}
		});
		View replayView = contentView.findViewById(R.id.layout_replay);
		replayView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				replayClick(comment,replay);
				window.dismiss();
			}
		});
		window = new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, false);
		// A fully transparent background, so only the inflated layout is visible.
		window.setBackgroundDrawable(new ColorDrawable(0x00000000));
		window.setFocusable(true);
		
		int[] location = new int[2];
		// 获取在窗口内的坐标值
		v.getLocationInWindow(location);

		// Anchored at top-right of the window: 40dp in from the right edge, and 2dp below the top
		// of the tapped view.
		int x = UiUtils.Dp2Px(context, 40); // 手动设置弹出框与原控件的距离
		int y = location[1] + +UiUtils.Dp2Px(context, 2);
		window.showAtLocation(v, Gravity.TOP | Gravity.RIGHT, x, y);

		// 设置动画效果
		// 渐变动画
		AlphaAnimation aa = new AlphaAnimation(0.5f, 1.0f);
		// Fades from half to full opacity over 200ms while sliding in from one popup width to the
		// right over 100ms. AnimationSet(false) lets each animation keep its own interpolator.
		aa.setDuration(200);
		// 平移动画
		TranslateAnimation ta = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
		ta.setDuration(100);
		AnimationSet as = new AnimationSet(false);
		as.addAnimation(aa);
		as.addAnimation(ta);

		contentView.startAnimation(as);
	}
	
	@Override
	public void onBackPressed() {
		// An open popup takes the first back press; only the next one leaves the screen.
		if(window != null && window.isShowing()){
			window.dismiss();
		}else{
			super.onBackPressed();
		}
	}

	protected void windowDismiss() {
		if (window != null && window.isShowing()) {
			window.dismiss();
			window = null;
		}
	}

	@Override
	public void onClick(View v) {
		// Header back returns the current reply count before closing, the same as the hardware
		// back key in onKeyDown.
		if(v.getId() == R.id.home_head_back){
			Intent intent = new Intent();
			intent.putExtra("commentCount", commentCount);
			setResult(RESULT_OK, intent);
			finish();
		}else if(v.getId() == R.id.home_share){
			// Sharing is ignored until the article, with its ShareInfo, has loaded.
			if (articleResponse != null && articleResponse.ShareInfo != null) {
				ShareDialog shareDialog = new ShareDialog(this);
				shareDialog.setShareInfo(articleResponse.ShareInfo.Title, articleResponse.ShareInfo.Url, articleResponse.ShareInfo.Image);
				shareDialog.show();
			}
		}else if(v.getId() == R.id.et_input){
			showInput(0);
		}else if(v.getId() == R.id.img_agree){
			if(articleResponse != null){
				// doAgree swaps in a listener that holds the current vote state, and performClick
				// then fires that listener at once to send the vote. AgreeConnectionCallback
				// restores this activity as the listener after a successful reply.
				doAgree(articleResponse.MainPost.VoteGoodCount, articleResponse.MainPost.Id, articleResponse.MainPost.UserVoteGood, img_agree, new AgreeConnectionCallback());
				img_agree.performClick();
			}
		}else if(v.getId() == R.id.img_gag){
			if(articleResponse != null){
				doGag(articleResponse.MainPost.VoteBadCount, articleResponse.MainPost.Id, articleResponse.MainPost.UserVoteBad, img_gag, new AgreeConnectionCallback());
				img_gag.performClick();
			}
		}
	}
	
	/**
	 * Only opens the editor once the article has loaded, because title comes from it. id must
	 * parse as an integer or Integer.valueOf throws.
	 */
	private void showInput(final int type){
		if(!StringUtils.isEmpty(title) && !StringUtils.isEmpty(id)){
			Intent intent = new Intent(this,ForumCommentActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("title", title);
			bundle.putInt("bbsid", Integer.valueOf(id));
			intent.putExtras(bundle);
			startActivityForResult(intent, FORUMCOMMENT_REQUEST);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed child screens change nothing.
		if(resultCode != Activity.RESULT_OK)
			return;
		if(requestCode == FORUMCOMMENT_REQUEST){
			// Copies the posted comment into a Replay, marked as not yet voted by this user, so it
			// can be shown at once without reloading the list.
			CommentResponse result = (CommentResponse) data.getSerializableExtra("result");
			
			Replay replay = new Replay();
			replay.Author = new UserInfoResponse();
			replay.Author.Avatar = result.Result.Author.Avatar;
			replay.Author.Nickname = result.Result.Author.Nickname;
			replay.LastUpdateTimeStamp = result.Result.LastUpdateTimeStamp;
			replay.FloorName = result.Result.FloorName;
			replay.Floor = result.Result.Floor;
			replay.Body = result.Result.Body;
			replay.VoteGoodCount = result.Result.VoteGoodCount;
			replay.Id = result.Result.Id;
			replay.UserVoteGood = false;
			replay.Attachments = result.Result.Attachments;
			replay.Images = result.Result.Images;
			replay.LastUpdateTime = result.Result.LastUpdateTime;
			
			commentCount++;
			tv_msgCount.setText(commentCount+"");
			
			listComments.add(replay);

			// A comment can be posted before the first page of replies arrives, so the adapter may
			// still be missing here.
			if (commentAdapter == null) {
				commentAdapter = new MyFourmReplayAdapter(ForumInfoActivity2.this,listComments,id,new MyReplayCallBack());
				listView.setAdapter(commentAdapter);
			}
			commentAdapter.setList(listComments,false);
			commentAdapter.notifyDataSetChanged();
			// Position 0 is the header, so comments take positions 1 to size; with 3 comments,
			// setSelection(3) scrolls to the new last one.
			listView.getRefreshableView().setSelection(listComments.size());
		}else if(requestCode == REPLAY_REQUEST){
			
			ReplyComment comment = null;
			if(data != null){
				comment = (ReplyComment) data.getSerializableExtra("result");
			}
			
			if (comment != null) {
				UiUtils.log("更新回复评论的条数=====");
				// commentAdapter exists here because the reply popup can only be opened from one
				// of its rows.
				commentAdapter.addComment(replayPosition, comment);
				commentAdapter.notifyDataSetChanged();
			}else{
				UiUtils.log("comment为空=====");
			}
		}
	}
	
	/**
	 * Handles the vote reply for the main post. On null it shows a failure toast; on Ok it copies
	 * the server's vote state and counts into the article and views, then hands both icons back to
	 * onClick. A non-Ok reply changes nothing, and the temporary listener from doAgree/doGag stays
	 * in place.
	 */
	class AgreeConnectionCallback implements AgreeCallback{

		@Override
		public void Result(ResultResponse res) {
			if(res == null){
				UiUtils.toast(context, "操作失败");
			}else{
				if(res.Ok){
					articleResponse.MainPost.UserVoteGood = res.Result.UserVoteGood;
					articleResponse.MainPost.UserVoteBad = res.Result.UserVoteBad;
					articleResponse.MainPost.VoteBadCount = res.Result.VoteBadCount;
					articleResponse.MainPost.VoteGoodCount = res.Result.VoteGoodCount;
					img_agree.setBackgroundResource(res.Result.UserVoteGood?R.drawable.icon_is_agree:R.drawable.icon_agree);
					img_gag.setBackgroundResource(res.Result.UserVoteBad?R.drawable.icon_is_down:R.drawable.icon_down);
					tv_agree.setText(res.Result.VoteGoodCount+"");
					tv_gag.setText(res.Result.VoteBadCount+"");
					img_agree.setOnClickListener(ForumInfoActivity2.this);
					img_gag.setOnClickListener(ForumInfoActivity2.this);
				}
			}
		}
	}
	
	/**
	 * Shows the current vote state on v and installs a listener that sends it. When the user is
	 * already logged in, the icon flips right away, before the server answers. The action sent is
	 * "0" when isUserVoteGood is true and "1" otherwise. The count label changes only when v is
	 * this screen's agree icon.
	 */
	public void doAgree(int count,final String id,final boolean isUserVoteGood,final View v,final AgreeCallback callBack) {
		if(agreeCon == null)
			agreeCon = new AgreeConnector(context);
		
		v.setBackgroundResource(isUserVoteGood?R.drawable.icon_is_agree:R.drawable.icon_agree);
		if(v == img_agree)
			tv_agree.setText(""+count);
		v.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!UserUtils.isLogin()) {
					UiUtils.gotoLoginActivity(context);
				} else {
					v.setBackgroundResource(isUserVoteGood?R.drawable.icon_agree:R.drawable.icon_is_agree);
					agreeCon.doAgree(id,isUserVoteGood?"0":"1",new ConnectionCallback<AgreeResponse>() {
						@Override
						public void result(AgreeResponse obj) {
							callBack.Result(obj);
						}
					});
				}
			}
		});
	}
	
	/**
	 * Mirror of doAgree for the down-vote icon, sending "0" when isUserVoteBad is true and "2"
	 * otherwise; the count label changes only when v is img_gag.
	 */
	public void doGag(int count,final String id,final boolean isUserVoteBad,final View v, final AgreeCallback callBack) {
		if(agreeCon == null)
			agreeCon = new AgreeConnector(context);
		
			v.setBackgroundResource(isUserVoteBad?R.drawable.icon_is_down:R.drawable.icon_down);
			if(v == img_gag)
				tv_gag.setText(""+count);
			v.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!UserUtils.isLogin()) {
						UiUtils.gotoLoginActivity(context);
					} else {
						v.setBackgroundResource(isUserVoteBad?R.drawable.icon_down:R.drawable.icon_is_down);
						agreeCon.doAgree(id,isUserVoteBad?"0":"2",new ConnectionCallback<AgreeResponse>() {
							@Override
							public void result(AgreeResponse obj) {
								callBack.Result(obj);
							}
						});
					}
				}
			});
	}
	
	
	/**
	 * Receives the server's vote result, or null when the request failed.
	 */
	public interface AgreeCallback{
		void Result(ResultResponse res);
	}


	/**
	 * The first non-empty response (page 0) replaces the list, builds a fresh adapter and moves
	 * page to 1. Later responses append, and page goes up only when new items arrived, so an empty
	 * page shows "no more data" and the same offset is asked again next time. A null response
	 * leaves everything unchanged, but the refresh indicator is still reset.
	 */
	class MyConnectorCallBack implements ConnectionCallback<CommentListResponse>{
		@Override
		public void result(CommentListResponse commentResponse) {
			
			if(commentResponse != null && commentResponse.List != null){
				
				if (page != 0) {
					listComments.addAll(commentResponse.List);
					if (commentResponse.List.size() != 0) {
						page++;
					}else{
						UiUtils.toast(context, "没有更多数据！");
					}
				}else{
					listComments = commentResponse.List;
					commentAdapter = new MyFourmReplayAdapter(ForumInfoActivity2.this,listComments,id,new MyReplayCallBack());
					
					listView.getRefreshableView().setAdapter(commentAdapter);
					page++;
				}
				commentAdapter.setList(listComments,true);
				commentAdapter.notifyDataSetChanged();
			}
			listView.onRefreshComplete();
		}
		
	}
	
	/**
	 * Adapter row callback: users who are not logged in are sent to login; otherwise the row
	 * position is saved for onActivityResult and the report/reply popup opens at the tapped view.
	 */
	class MyReplayCallBack implements ReplayCallBack{
		@Override
		public void replayClick(int position,View v, Replay comment,ReplyComment replay) {
			if (!UserUtils.isLogin()) {
				startActivity(ChwLoginActivity.class);
			} else {
				replayPosition = position;
				showPop(v,comment,replay);
			}
		}
	}
	
	class MyRefresh implements OnRefreshListener2<ListView>{
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// The offset is one-based: with page 1 and count 20, it asks for 20 items starting at
			// 21.
			commentService.getCommentList(id,(page*count + 1),count,new MyConnectorCallBack());
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key sets the same result as header back and finishes, and the event is still
		// passed on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			UiUtils.log("返回 onKeyDown");
			Intent intent = new Intent();
			intent.putExtra("commentCount", commentCount);
			setResult(RESULT_OK, intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
