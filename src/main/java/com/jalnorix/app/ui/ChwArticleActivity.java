/*
 * Shows one article in a WebView, loading a bundled asset page with the article id and source
 * passed as query parameters. onCreate takes the article from a serialized IndexBase extra or from
 * id and name extras; in the latter case it fetches the detail asynchronously, and share and
 * bookmark use it once it arrives. InitView wires the header, bookmark, share and comment
 * controls, configures the WebView, and maps custom-scheme links from the page to native actions.
 * MyWebChromeClient swaps in a full-screen view for HTML5 video, and the back key and back button
 * leave that view before closing the screen.
 */
package com.jalnorix.app.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnorix.app.Chw_BaseActivity;
import com.jalnorix.app.Config;
import com.jalnorix.app.R;
import com.jalnorix.app.connector.CommentZanConnector;
import com.jalnorix.app.connector.callback.ConnectionCallback;
import com.jalnorix.app.connector.home.IndexArticleListConnector;
import com.jalnorix.app.connector.response.ArticleDetailResponse;
import com.jalnorix.app.db.CollectionHelper;
import com.jalnorix.app.entity.IndexBase;
import com.jalnorix.app.ui.neiye.ChwCommentActivity;
import com.jalnorix.app.ui.personal.ChwLoginActivity;
import com.jalnorix.app.ui.personal.ShareDialog;
import com.jalnorix.app.util.StringUtils;
import com.jalnorix.app.util.UiUtils;
import com.jalnorix.app.util.UserUtils;
import com.jalnorix.app.util.share.ShareUtils;
import com.jalnorix.app.widget.webview.WebViewEx;
import com.umeng.socialize.bean.SHARE_MEDIA;

@SuppressLint("SetJavaScriptEnabled")
public class ChwArticleActivity extends Chw_BaseActivity
{
	
	private LinearLayout article_all_layout;
	private String articleName = "";
	private int art_id = 0;
	/**
	 * Full-screen video state: xCustomView is non-null only while a custom view is shown, and the
	 * stored callback tells the WebView when it is hidden.
	 */
	private WebChromeClient.CustomViewCallback xCustomViewCallback;
	private MyWebChromeClient xwebchromeclient;
	private View xCustomView;
	private FrameLayout video_fullView;
	public static final String ART_ID_STRING="ART_ID";
	public static final String ART_NAME_STRING="ART_NAME";
	private WebViewEx article_webView;
	private CollectionHelper collectionHelper;
	private IndexArticleListConnector indexArtickeCon;
	LinearLayout article_ll_plk;
	private ImageView img_back,art_like,art_share;
	private TextView tv_title,img_pinglun;
	LinearLayout article_bottom_layout;
	/**
	 * Taken from the "type" extra with default 1 and passed to collectionHelper.save when
	 * bookmarking.
	 */
	private int type = 0;
	private IndexBase indexBase;
	String tag = "";
	
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chw_activity_article);
		// A serialized IndexBase wins; the ART_NAME and ART_ID extras are read only when it is
		// absent.
		indexBase = (IndexBase)getIntent().getSerializableExtra("indexBase");
		tag = getIntent().getStringExtra("tagName");
		type = getIntent().getIntExtra("type", 1);
		// Read before InitView and LoadArticle because the page URL carries it.
		fromType = getIntent().getStringExtra("fromType");
		if(indexBase != null)
		{
			articleName = indexBase.name;
			art_id = indexBase.id;
			
		}
		else
		{
			articleName = getIntent().getStringExtra(ART_NAME_STRING);
			art_id = getIntent().getIntExtra(ART_ID_STRING, 0);
			// The connector is created only in this branch, and initIndexBase depends on it.
			indexArtickeCon = new IndexArticleListConnector(context);
			initIndexBase();
		}
		// Falls back to "www" when no usable source was passed, so the page URL always has a from
		// value.
		if (!StringUtils.isNotEmpty(fromType))
		{
			fromType="www";
		}
		// InitView must come first: it assigns article_webView, which LoadArticle uses.
		InitView();
		LoadArticle();		
	}
	private void initIndexBase()
	{
		// The result arrives later; until it does, or if it fails, indexBase stays null, so
		// sharing uses default values and bookmarking cannot add the article.
		indexArtickeCon.getArticleDetail(articleName, art_id, new ConnectionCallback<ArticleDetailResponse>() {
			public void result(ArticleDetailResponse data) 
			{
				if(data != null && "0".equals(data.ret))
				{
					indexBase = data.data;
				}
			}
		});
	}
	private void LoadArticle()
	{
		String path="file:///android_asset/khd/detail.html?id="+art_id+"&from="+fromType;
		article_webView.loadUrl(path);
	}
	private void InitView()
	{
		video_fullView = (FrameLayout) findViewById(R.id.video_fullView);
		article_all_layout = (LinearLayout) findViewById(R.id.article_all_layout);
		collectionHelper = new CollectionHelper(context);
		article_ll_plk = (LinearLayout)findViewById(R.id.article_ll_plk);
		article_bottom_layout = (LinearLayout)findViewById(R.id.article_bottom_layout);
		art_like = (ImageView)findViewById(R.id.article_like);
		img_back = (ImageView)findViewById(R.id.img_back);
		tv_title = (TextView)findViewById(R.id.tv_title);
		art_share = (ImageView)findViewById(R.id.article_share);
		img_pinglun = (TextView)findViewById(R.id.img_pinglun);
		img_pinglun.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ChwArticleActivity.this, ChwCommentWebActivity.class);
				intent.putExtra(ChwArticleActivity.ART_NAME_STRING, articleName);
				intent.putExtra(ChwArticleActivity.ART_ID_STRING, art_id);
				startActivity(intent);
			}
		});
		// The "tagName" extra becomes the header title; a fixed default is used when it is null.
		if(tag != null)
		{
			tv_title.setText(tag);
		}
		else
		{
			tv_title.setText("超好玩");
		}
		article_ll_plk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				// Writing a comment needs a logged-in user; otherwise the login screen opens.
				if (UserUtils.isLogin())
				{
					startActivity(new Intent(context, ChwCommentActivity.class).putExtra(ART_ID_STRING, art_id));
				}else
				{
					startActivity(ChwLoginActivity.class);
				}
			}
		});
		
		// The initial icon reflects whether the article is already stored as a bookmark.
		if (collectionHelper.isCollection(art_id))
		{
			art_like.setBackgroundResource(R.drawable.article_like_hover);
		}else
		{
			art_like.setBackgroundResource(R.drawable.article_like);
		}
		art_share.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				String shareTitle = "超好玩";
				String shareUrl = "http://www.portal.example";
				String shareImg = "";
				// Each share field falls back to its default when indexBase or that field is null.
				if(indexBase != null)
				{
					shareTitle = indexBase.title != null?indexBase.title:"超好玩";
					shareUrl = indexBase.url != null?indexBase.url:"http://www.portal.example";
					shareImg = indexBase.picture != null?indexBase.picture:"";
				}
				ShareDialog shareDialog = new ShareDialog(ChwArticleActivity.this);
				shareDialog.setShareInfo(shareTitle, shareUrl, shareImg);
				shareDialog.show();

			}
		});
		
		
		art_like.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View arg0) {
				// Toggles the bookmark; COLLECTION_CHANGE is broadcast whichever branch ran, even
				// when adding was skipped for a null indexBase.
				if (collectionHelper.isCollection(art_id))
				{
					collectionHelper.deleteCollection(art_id);
					art_like.setBackgroundResource(R.drawable.article_like);
				}else 
				{
					if(indexBase != null)
					{
						collectionHelper.save(indexBase, type);
						art_like.setBackgroundResource(R.drawable.article_like_hover);
					}
				}
				UiUtils.sendReceiver(context, Config.COLLECTION_CHANGE);
			}
		});
		img_back.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View arg0) {
				// Back leaves full-screen video first; otherwise the page is blanked and the
				// activity finishes.
				if(inCustomView())
				{
					hideCustomView();
				}
				else
				{
					article_webView.loadUrl("about:blank");
					finish();
				}
			}
		});
		// The listeners above only read article_webView when clicked, so assigning it here is
		// early enough.
		article_webView=(WebViewEx)findViewById(R.id.article_webView);
		WebSettings wSet = article_webView.getSettings();
		wSet.setJavaScriptEnabled(true);
		wSet.setDomStorageEnabled(true);
		// 1024 * 1024 * 8 = 8,388,608 bytes of app cache.
		wSet.setAppCacheMaxSize(1024 * 1024 * 8);
		String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
		wSet.setAppCachePath(appCachePath);
		wSet.setAllowFileAccess(true);
		wSet.setAppCacheEnabled(true);
		// Cached copies are used whenever present, even when stale, and the network only on a
		// miss.
		wSet.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		wSet.setUseWideViewPort(true);
		wSet.setJavaScriptCanOpenWindowsAutomatically(true);
		wSet.setLoadWithOverviewMode(true);
		xwebchromeclient = new MyWebChromeClient();
		article_webView.setWebChromeClient(xwebchromeclient);
		article_webView.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				System.out.println("######=======> webview_url: " + url);
				// Every non-empty URL is handled natively and consumed, so the WebView never
				// follows a link itself; the error page's retry loads the failed page here again,
				// and other unknown schemes open in the external browser.
				if(StringUtils.isNotEmpty(url))
				{
					String shareTitle = "超好玩";
					String shareUrl = "http://www.portal.example";
					String shareImg = "";
					if(indexBase != null)
					{
						shareTitle = indexBase.title != null?indexBase.title:"超好玩";
						shareUrl = indexBase.url != null?indexBase.url:"http://www.portal.example";
						shareImg = indexBase.picture != null?indexBase.picture:"";
					}
					if(url.startsWith("tq://close")) 
					{
						finish();
					}
					else if(url.contains("share://weixinsession"))
					{
						ShareUtils.ChwShare(SHARE_MEDIA.WEIXIN, ChwArticleActivity.this, shareTitle, shareUrl, shareImg);
					}
					else if(url.contains("share://weixinfriend"))
					{
						ShareUtils.ChwShare(SHARE_MEDIA.WEIXIN_CIRCLE, ChwArticleActivity.this, shareTitle, shareUrl, shareImg);
					}
					else if(url.contains("share://weibo"))
					{
						ShareUtils.ChwShare(SHARE_MEDIA.SINA, ChwArticleActivity.this, shareTitle, shareUrl, shareImg);
					}
					else if(url.contains("share://qqzone"))
					{
						ShareUtils.ChwShare(SHARE_MEDIA.QZONE, ChwArticleActivity.this, shareTitle, shareUrl, shareImg);
					}
					else if(url.contains("comment://more"))
					{
						Intent intent = new Intent(ChwArticleActivity.this, ChwCommentWebActivity.class);
						intent.putExtra(ChwArticleActivity.ART_NAME_STRING, articleName);
						intent.putExtra(ChwArticleActivity.ART_ID_STRING, art_id);
						startActivity(intent);
					}
					else if (url.contains("acgposturl://"))
					{
						Intent intent = new Intent(context, ChwArticleActivity.class);
						String _url = url.replace("acgposturl://", "");
						if(UiUtils.isNumeric(_url))
						{
							intent.putExtra(ART_ID_STRING, Integer.valueOf(_url));
							intent.putExtra("fromType", "acg");
							context.startActivity(intent);
						}
					}
					else if (url.contains("posturl://") && !url.contains("acgposturl"))
					{
						Intent intent = new Intent(context, ChwArticleActivity.class);
						String _url = url.replace("posturl://", "");
						if(UiUtils.isNumeric(_url))
						{
							intent.putExtra(ART_ID_STRING, Integer.valueOf(_url));
							intent.putExtra("fromType", "www");
							context.startActivity(intent);
						}
					}
					else if (url.contains("bbsurl://"))
					{
						UiUtils.gotoForumInfoActivity(context, url.replace("bbsurl://", ""));
					}
					else if(url.contains("zan://"))
					{
						// A numeric id calls the page's addzan script and then sends the like to
						// the server through setZanComment.
						String _commentId = url.replace("zan://","");
						if(UiUtils.isNumeric(_commentId))
						{
							zanCommentId = _commentId;
							article_webView.loadUrl("javascript:addzan("+zanCommentId+");"); 
							setZanComment();
						}
					}
					else if (url.equals(failedUrl))
					{
						article_webView.loadUrl(url);
					}
					else
					{
						UiUtils.openBrowser(context, url);
					}
					return true;
				}
				// Only an empty URL reaches the default handling.
				return super.shouldOverrideUrlLoading(view, url);
			}
			
			// 网页加载失败
			public void onReceivedError(WebView view, int errorCode, String description, final String failingUrl)
			{
				// Remembered so the retry link, which navigates to this URL, is recognized by the
				// failedUrl branch above.
				failedUrl = failingUrl;
				// escape the url so it stays inside the script's string literal
				String safeUrl = failingUrl == null ? null
						: failingUrl.replace("\\", "\\\\").replace("'", "\\'").replace("<", "\\x3c");
				String errorHtml = "<html><script>function back(){location.href='tq://close'} function reload()"+
		                "{location.href='"+safeUrl+"';}</script><body><h2>页面加载出错啦！</h2><a href='#'" +
				                " onclick='reload();'>重试</a>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<a href='#' onclick='back();'>返回</a>" +
				                "</body></html>";
				article_webView.loadDataWithBaseURL("www.portal.example", errorHtml, "text/html", "utf-8", null);
			}
			
			
			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				super.onPageStarted(view, url, favicon);
				// The WebView is made visible again at the start of each page load.
				article_webView.setVisibility(View.VISIBLE);
			}
			public void onPageFinished(WebView view, String url)
			{
				super.onPageFinished(view, url);
				System.out.println(url);
			}
		});
		article_webView.setDownloadListener(new DownloadListener()
		{
			@Override
			public void onDownloadStart(String url, String userAgent,String contentDisposition, String mimetype, long contentLength)
			{
				// The download is handed to UiUtils.downloadFile and the article screen closes.
				UiUtils.downloadFile(context, url);
				finish();
			}
		});
		
		article_webView.setOnTouchListener(new View.OnTouchListener() {  
		
			@Override
			public boolean onTouch(View v, MotionEvent event) {  
		                // Touch down and up give the WebView focus; returning false leaves the
		                // event to the WebView's own handling.
		                switch (event.getAction()) { 
		                case MotionEvent.ACTION_DOWN:
		                case MotionEvent.ACTION_UP:  
		                    if (!v.hasFocus()) {  
		                        v.requestFocus();  
		                    }  
		                    break;  
		                }  
		                return false;  
		            }  
		        });
		
	}
	protected void setZanComment()
	{
		if(!zanCommentId.equals("0"))
		{
			CommentZanConnector czc = new CommentZanConnector(context);
			czc.setCommentZan(zanCommentId, null);
		}
		
		
	}
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onDestroy() {
		// Pausing and blanking the WebView stops any audio or video that would otherwise keep
		// playing after the activity is gone; destroying it frees its native resources.
		article_webView.onPause();
        
        article_webView.loadUrl("about:blank");
		article_webView.destroy();

		super.onDestroy();
	}
	public boolean inCustomView()
	{
		return (xCustomView != null);
	}
	public void hideCustomView()
	{
		// Runs the chrome client's hide logic, then forces portrait orientation.
		xwebchromeclient.onHideCustomView();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Back in full-screen video is consumed; otherwise the page is blanked and the activity
		// finishes, and false is returned for this and every other key.
		if (keyCode == KeyEvent.KEYCODE_BACK) 
	    {
			if(inCustomView())
			{
				hideCustomView();
				return true;
			}
			else
			{
				article_webView.loadUrl("about:blank");
				finish();
			}
    	   
	    }
		return false;
	}
	public class MyWebChromeClient extends WebChromeClient
	{
		private View xprogressvideo;
		@Override
		public void onShowCustomView(View view,CustomViewCallback callback)
		{
			// The page is hidden before the check; when a custom view is already showing, the new
			// one is refused through its callback.
			article_webView.setVisibility(View.INVISIBLE);
			article_all_layout.setVisibility(View.INVISIBLE);
			if (xCustomView != null)
			{
				callback.onCustomViewHidden();
				return;
			}
			video_fullView.addView(view);
			xCustomView = view;
			xCustomViewCallback = callback;
			video_fullView.setVisibility(View.VISIBLE);
		}
		@Override
		public void onHideCustomView()
		{
			if (xCustomView == null)
				return;
			
			xCustomView.setVisibility(View.GONE);
			video_fullView.removeView(xCustomView);
			xCustomView = null;
			video_fullView.setVisibility(View.GONE);
			// The WebView is told the view is gone only after it has been removed and the layout
			// restored.
			xCustomViewCallback.onCustomViewHidden();
			article_all_layout.setVisibility(View.VISIBLE);
			article_webView.setVisibility(View.VISIBLE);
		}
		@Override
		public View getVideoLoadingProgressView() 
		{
			// The progress view is inflated once and reused on later calls.
			if (xprogressvideo == null) 
			{
				LayoutInflater inflater = LayoutInflater.from(ChwArticleActivity.this);
				xprogressvideo = inflater.inflate(R.layout.video_loading_progress, null);
			}
			return xprogressvideo;
		}
	}
	/**
	 * Set in onCreate and used by LoadArticle.
	 */
	private String fromType;
	private String zanCommentId = "0";
	/**
	 * Null until the first load error.
	 */
	private String failedUrl;
}
