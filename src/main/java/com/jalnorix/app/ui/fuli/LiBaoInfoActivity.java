/*
 * Shows the detail page for one gift pack. onCreate builds the connectors and views, shows a
 * loading indicator, then requests the pack's details by the integer id passed in the launching
 * intent. When the details arrive, either as the connector's return value or through
 * giftDetialsCallback, setViewSource fills the header, three HTML WebViews and the footer button,
 * and then reveals the page. The footer button carries the pack object as its tag. Its click picks
 * a reserve, claim or tao request by StatusCode, and each reply callback shows a toast or a
 * dialog. A two-sided tab switches between the app-details panel and the WeChat/site panel.
 */
package com.jalnorix.app.ui.fuli;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalnorix.app.Chw_BaseActivity;
import com.jalnorix.app.R;
import com.jalnorix.app.connector.callback.ConnectionCallback;
import com.jalnorix.app.connector.fuli.LiBaoLingTaoConnector;
import com.jalnorix.app.connector.fuli.LibaoDetialsConnector;
import com.jalnorix.app.connector.fuli.LinghaoConnector;
import com.jalnorix.app.connector.fuli.TaohaoConnector;
import com.jalnorix.app.entity.GiftDetialsJson;
import com.jalnorix.app.entity.LingHaoResponse;
import com.jalnorix.app.entity.LingTaoResultJson;
import com.jalnorix.app.entity.TaoHaoResponse;
import com.jalnorix.app.ui.personal.ChwLoginActivity;
import com.jalnorix.app.ui.personal.PersonalChangePhoneActivity;
import com.jalnorix.app.util.AppConstants;
import com.jalnorix.app.util.StringUtils;
import com.jalnorix.app.util.UiUtils;
import com.jalnorix.app.util.UserUtils;
import com.jalnorix.app.widget.MyOptionTab;
import com.jalnorix.app.widget.MyOptionTab.OptionChangeListener;

import java.util.ArrayList;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class LiBaoInfoActivity extends Chw_BaseActivity implements OnClickListener {
	protected static final String TAG = LiBaoInfoActivity.class.getSimpleName();
	
	/**
	 * Root layout, made visible only at the end of setViewSource, once every view has its content.
	 */
	RelativeLayout layout_libaoinfo;//最大化布局
	private LinearLayout libaoinfo_details_leftText;//详情左边布局
	
	private LinearLayout libaoinfo_details_rightText;//详情右边布局
	private TextView text_libaoinfo_right_weixinText;
	private TextView text_libaoinfo_right_weixintext;
	private TextView text_libaoinfo_right_sitetext;
	private TextView text_libaoinfo_left_app_qty_text;
	
	private WebView libaoinfo_details_rightWebviewtop;
	private WebView libaoinfo_details_rightWebviewbottom;
	private WebView libaoinfo_details_leftwebview;
	ImageView libaoinfo_img;
	private TextView infoTitle;//礼包标题
	private TextView infoName;//游戏名称
	private TextView infoTime;//结束时间
	private TextView infoCorrelation;//相关礼包---点击事件
	
	private Button libaoinfo_btn_lq;//领取
	private Button libaoinfo_btn_lt;//跳转活动中心
	private Button libaoinfo_btn_lt2;//跳转活动中心
	private MyOptionTab myOptionTab;//切换radioButton
	private LinearLayout libaoinfo_bottom_layout;
	private RelativeLayout libaoinfo_bottom_layout2;
	
	/**
	 * Set to this activity in onCreate. Connectors, toasts, intents and all reply callbacks use
	 * it, so it must be assigned before any request is sent.
	 */
	private Context context;

	   
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chw_fuli_libaoinfo_activity);
		context=LiBaoInfoActivity.this;
		// Icon options: cached in memory and on disk, honouring EXIF orientation. They must be
		// built before setViewSource calls displayImage with them.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.considerExifParams(true)
		.build();
		//创建访问网络
		mLibaoDetialsConnector = new LibaoDetialsConnector(context);
		mLinghaoConnector = new LinghaoConnector(context);
		mTaohaoConnector=new TaohaoConnector(context);
		
		// InitView must come before setListener and setUiShowWhat, which dereference the view
		// fields it assigns.
		InitView();
		initLoading();
		showLoading();
		setListener();
		// Starts on the left panel (app details and APP remaining count) with its matching bottom
		// bar.
		setUiShowWhat(true);
		

		//传参数---礼包id
		String LIBAO_id = getIntent().getStringExtra("LIBAO_ID");
		// Defaults to true when the extra is absent. It is only forwarded to LibaoRelevantActivity
		// by the related-packs link.
		isLingHao=getIntent().getBooleanExtra("isLingHao", true);
		Log.i(TAG, "isLingHao==========" + isLingHao);
		// Precondition: LIBAO_ID must hold a decimal integer string. Integer.parseInt below throws
		// NumberFormatException on null or non-numeric text, aborting onCreate.
		System.out.println("----" + LIBAO_id);
		
		//解析礼包详情数据
		initViewSource(Integer.parseInt(LIBAO_id));
		
	}
	
	
	/**
	 * Renders one details object into every view, then enables and configures the footer button
	 * and dismisses the loading indicator. It does not store the object; callers set
	 * mGiftDetialsJson first.
	 */
	private void setViewSource(GiftDetialsJson libaoInfo) {
		//加载礼包图标
		ImageLoader.getInstance().displayImage(libaoInfo.Icon, libaoinfo_img, options);
		
		String endTime=libaoInfo.EndTime;
		// A timestamp containing 'T' is cut to the part before it, so "yyyy-MM-ddTHH:mm:ss" shows
		// only "截止:yyyy-MM-dd".
		if(!StringUtils.isEmpty(endTime)&&endTime.contains("T")){
			int length = endTime.indexOf("T");
			String time=endTime.substring(0, length);
			infoTime.setText("截止:"+time);
		}else if(StringUtils.isEmpty(endTime)){
			//暂无截止时间
			infoTime.setText("截止:"+endTime);
		}else{
			// Non-empty text without a 'T' is shown unchanged after the prefix.
			infoTime.setText("截止:"+endTime);
		}
		
		//游戏名称
		String gameInfo="";
		// Game may be null, leaving the name line blank. The related-packs link later uses this
		// text as its search keyword, so the keyword is then empty.
		if (libaoInfo.Game==null){
			gameInfo="";
		}else{
			gameInfo=libaoInfo.Game.Name;
		}
		infoName.setText(gameInfo);
		infoName.setTag(libaoInfo.Id);
		
		//礼包标题
		infoTitle.setText(libaoInfo.Title);
		//跳转活动中心的活动地址
		infoTitle.setTag(libaoInfo.GameAreaUrl);
		
		
		//WebView内容的HTML头
		String data = "<html><head><link href=\"file:///android_asset/assets/app.css\" rel=\"stylesheet\"></head><body>";
		
		//详情Tab---微信数据
		if(StringUtils.isEmpty(libaoInfo.WeixinDetails)){
			//没有微信数据
			text_libaoinfo_right_weixinText.setVisibility(View.GONE);
			// Without WeChat details, the heading, the remaining-count text and the top WebView
			// are all hidden, leaving only the site section on the right panel.
			text_libaoinfo_right_weixintext.setVisibility(View.GONE);
			libaoinfo_details_rightWebviewtop.setVisibility(View.GONE);
		}else{
			//1、微信剩余数量
			text_libaoinfo_right_weixintext.setText("微信剩余数量:"+libaoInfo.WeixinAvailableQty);
			//2、WebView上面显示的内容
			String weixindetialsContent=new StringBuilder(data).append(libaoInfo.WeixinDetails).toString();
			// Each HTML fragment is wrapped in the shared head, which links app.css from the APK
			// assets, and closed with the body and html tags.
			weixindetialsContent=new StringBuilder(weixindetialsContent).append("</body></html>").toString();
			// Single-column layout is applied only to this WebView, before its content is loaded.
			libaoinfo_details_rightWebviewtop.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			libaoinfo_details_rightWebviewtop.loadDataWithBaseURL(null, weixindetialsContent, "text/html", "utf-8", null);
			//3、WebView设置
			libaoinfo_details_rightWebviewtop.getSettings().setJavaScriptEnabled(true);
			libaoinfo_details_rightWebviewtop.setWebChromeClient(new WebChromeClient());
			Log.i(TAG, "===================="+libaoInfo.SiteDetails);
		}
		
		
		//详情Tab---网站剩余数量
		text_libaoinfo_right_sitetext.setText("网站剩余数量:"+libaoInfo.SiteAvailableQty);
		//1、WebView显示的内容
		String sitedetialsContent=new StringBuilder(data).append(libaoInfo.SiteDetails).toString();
		// The site section is always built. If SiteDetails is null, StringBuilder.append inserts
		// the text "null" into the page.
		sitedetialsContent=new StringBuilder(sitedetialsContent).append("</body></html>").toString();
		libaoinfo_details_rightWebviewbottom.loadDataWithBaseURL(null, sitedetialsContent, "text/html", "utf-8", null);
		//2、WebView设置
		libaoinfo_details_rightWebviewbottom.getSettings().setJavaScriptEnabled(true);
		libaoinfo_details_rightWebviewbottom.setWebChromeClient(new WebChromeClient());
		

		//app剩余数量
		text_libaoinfo_left_app_qty_text.setText("APP剩余数量:"+libaoInfo.AvailableQty);
		//1.AppDetails---显示WebView
		String how="";
		// HowToUse and Attentesions fall back to empty strings. The left page is therefore
		// AppDetails, a <p></p> separator, the how-to text, another separator, then the attention
		// text.
		if(libaoInfo.HowToUse != null && !StringUtils.isEmpty(libaoInfo.HowToUse)){
			how=libaoInfo.HowToUse;
		}
		String attensions="";
		if( libaoInfo.Attentesions!=null&&!StringUtils.isEmpty(libaoInfo.Attentesions)){
			attensions=libaoInfo.Attentesions;
		}
		String leftData=new StringBuilder(data).append(libaoInfo.AppDetails).append("<p></p>").append(how).append("<p></p>").append(attensions).toString();
		leftData = new StringBuilder(leftData).append("</body></html>").toString();
		libaoinfo_details_leftwebview.loadDataWithBaseURL(null, leftData, "text/html", "utf-8", null);
		//2.WebView设置
		libaoinfo_details_leftwebview.getSettings().setJavaScriptEnabled(true);
		libaoinfo_details_leftwebview.setWebChromeClient(new WebChromeClient());
		//领号按钮获得可以点击的
		libaoinfo_btn_lq.setEnabled(true);
		// The button is enabled first because InitView disabled it with a loading label.
		// setfootBtn then replaces the label and background, tags the button with the pack and
		// installs btnFootOnclick.
		setfootBtn(libaoInfo);
		
		// Revealed only after all text, images and WebViews have their content.
		layout_libaoinfo.setVisibility(View.VISIBLE);
		
		//移除加载对话框
		dismissLoading();
	}

	
	/**
	 * Handler installed by setfootBtn. It reads the pack from the button's tag, so it depends on
	 * setfootBtn having tagged the button. Logged-out users are sent to login. StatusCode selects
	 * the action the same way setfootBtn selects the label: 2 reserves unless HasJoin, and 4 and
	 * 12 claim unless already joined without CanJoineAgain. 8 requests tao codes; -1, 16 and 128
	 * only show a toast; any other code does nothing.
	 */
	private OnClickListener btnFootOnclick= new OnClickListener(){
		@Override
		public void onClick(View v) {
			
			if(!UserUtils.isLogin()){//没有登录
				startActivity(ChwLoginActivity.class);//首先登录账号
			}else{//登录
				 final GiftDetialsJson libaoInfo=(GiftDetialsJson) v.getTag();
					switch (libaoInfo.StatusCode) {
	    			case 2:
	    				//1、未预订-----预定-----调用预定的接口
	    				if(libaoInfo.HasJoin==true){//已预定
	    					UiUtils.toast(context, "已预定");
	    				}else{//没有预定
	    					LiBaoLingTaoConnector yuding=new LiBaoLingTaoConnector(context);
	    					// A new connector is created for each click and called with the
	    					// operation string "yd". Its reply goes to yudingResuleCallback.
	    					yuding.getLingTaoResult(libaoInfo.Id, "yd", yudingResuleCallback);
	    				}
	    				break;
	    			case 4:
	    			case 12:
	    				//2、领号-----调用领号的接口，已领过且不能再次领取时提示
	    				if(libaoInfo.HasJoin==true){//有领号信息
	    					if(libaoInfo.CanJoineAgain){//可以再次领号
	    						mLinghaoConnector.Linghao(libaoInfo.Id, linghaoCallback);
	    					}else{//有领号信息，不能再次领号
	    						UiUtils.toast(context, "已领取");
	    					}
	    				}else{//没有领过
	    					mLinghaoConnector.Linghao(libaoInfo.Id, linghaoCallback);
	    				}
	    				break;
	    			case 8:
	    				//3、淘号-----调用淘号的接口
	    				mTaohaoConnector.Taohao(libaoInfo.Id, taohaoCallback);
	    				break;
	    			case -1:
	    				//未开始-----时间未开始
	    				UiUtils.toast(context, "未开始");
	    				break;

	    			case 16:
	    				//等待淘号
	    				UiUtils.toast(context, "等待淘号");
	    				break;

	    			case 128:
	    				//结束----提示已结束无法领取
	    				UiUtils.toast(context, "已结束");
	    				break;
	    		}		
			}
			
				
		}
	};
	
	//预定请求回调网络结果接口
		ConnectionCallback<LingTaoResultJson> yudingResuleCallback=new ConnectionCallback<LingTaoResultJson>(){
			// A null result is ignored. Code 0 shows success, -1 opens the login screen, and any
			// other code shows the server's Reason as a toast.
			@Override
			public void result(LingTaoResultJson litaoresultJson) {
				if (litaoresultJson!=null) {
					if (litaoresultJson.Code==0){//预定成功
						UiUtils.toast(context, "操作成功！");
					}else{//预定失败
						
						if (litaoresultJson.Code==-1){
							//没有登录跳转登录页面
							Intent intent=new Intent(context, ChwLoginActivity.class);
							context.startActivity(intent);
						}else{
							UiUtils.toast(LiBaoInfoActivity.this.context, litaoresultJson.Reason);
						}
					}
				}
			}
		};
		

	//领号接口回调
	private ConnectionCallback<LingHaoResponse> linghaoCallback = new ConnectionCallback<LingHaoResponse>(){
		@Override
		public void result(LingHaoResponse response) {
		    // Hides the loading indicator whatever the outcome, including a null response.
		    dismissLoading();
		    Log.i(TAG, "领号请求接口============"+response);
			if(response != null){
				if(response.Ok){//领号正常
					// On success, UiUtils sends the broadcast action APP_BroadCast_LiBaoLingQu
					// before the code dialog is built.
					UiUtils.sendReceiver(context, AppConstants.APP_BroadCast_LiBaoLingQu);
					//弹出msgBox
					LibaoDefaultDialog dlg = new LibaoDefaultDialog(context);
					// Reads mGiftDetialsJson for the title and share info. It is set by then,
					// because the claim button only gets btnFootOnclick inside setViewSource,
					// which runs after the details are stored.
					dlg.setShowCode(mGiftDetialsJson.Title, response, LiBaoInfoActivity.this);
					//分享出去
					dlg.setShareInfo(mGiftDetialsJson.ShareInfo);
			    	// The dialog is shown only while the activity is not finishing, since the
			    	// reply can arrive after the user has left the page.
			    	if(!LiBaoInfoActivity.this.isFinishing())
			    		dlg.show();
				}else{
					UiUtils.toast(context, "领号失败！"+response.Reason);
					  //需要绑定手机时跳转绑定页面
					  if( response.Reason.contains("绑定手机")){
							context.startActivity(new Intent(context,PersonalChangePhoneActivity.class));
					}
					
				}
			} else {
				UiUtils.toast(context, "领号失败、网络异常！！");
			}
		
		  }
	};
	
	//淘号回调
	private ConnectionCallback<TaoHaoResponse> taohaoCallback = new ConnectionCallback<TaoHaoResponse>(){
		@Override
		public void result(TaoHaoResponse response) {
			dismissLoading();
			Log.i(TAG, "淘号请求接口============"+response);
			if (response!=null) {
				//弹出对话框 填充数据结果
				if(response.Ok){
						LibaoListviewDialog dlg = new LibaoListviewDialog(context);
				   			ArrayList<String> content = new ArrayList<String>();
				   			// Each entry's TaoCode is copied into the dialog content in list
				   			// order. An empty list gives a dialog with no codes.
				   			for (int i = 0; i < response.Result.List.size(); i++) {
				   				content.add(response.Result.List.get(i).TaoCode);
				   			}
				   			dlg.setListViewCodesContent(content);
				    	if(!LiBaoInfoActivity.this.isFinishing())
				    		dlg.show();
				}else{
					UiUtils.toast(context, "淘号失败！"+response.Reason);
					
				}
			}else{
				UiUtils.toast(context, "淘号失败!");
				
			}
			
		}
	};
	
	
	DisplayImageOptions options;
	//创建访问网络
	private LibaoDetialsConnector mLibaoDetialsConnector;
	private LinghaoConnector mLinghaoConnector;
	private TaohaoConnector mTaohaoConnector;
	/**
	 * Last loaded details, set by initViewSource or giftDetialsCallback. linghaoCallback reads it
	 * for the dialog title and share info.
	 */
	private GiftDetialsJson mGiftDetialsJson;
	/**
	 * Overwritten from the intent in onCreate, where the default is true.
	 */
	boolean isLingHao=false;
	
	
	/**
	 * Receives the asynchronous details reply. A non-null reply is stored and rendered. A null
	 * reply only shows a toast, leaving the footer button disabled with its loading label.
	 */
	private ConnectionCallback<GiftDetialsJson> giftDetialsCallback = new ConnectionCallback<GiftDetialsJson>(){

		@Override
		public void result(GiftDetialsJson response) {
			dismissLoading();
			Log.i(TAG, "网络请求礼包详情数据收到结果============"+response);
			if (response != null) {
				//初始化加载数据源到View上面
				mGiftDetialsJson=response;
				
				setViewSource(mGiftDetialsJson);
			} else {
				
				UiUtils.toast(context, "获取礼包详情失败!");
			}
		}
		
	};
	/**
	 * The connector can hand back details directly as well as through giftDetialsCallback. A
	 * non-null return is stored and rendered at once, while a null return leaves rendering to the
	 * callback.
	 */
	private void initViewSource(int libaoId) {
		mGiftDetialsJson = mLibaoDetialsConnector.getGiftDetialsSource(libaoId, giftDetialsCallback);
		if(mGiftDetialsJson != null){
			dismissLoading();
			setViewSource(mGiftDetialsJson);
		}
	}
	
	/**
	 * Shows exactly one detail panel with its matching bottom bar. Left means the app details with
	 * libaoinfo_bottom_layout; right means the WeChat/site details with libaoinfo_bottom_layout2.
	 * Called from onCreate and from the tab listener.
	 */
	public void setUiShowWhat(boolean isLeft){
		if(isLeft){
			libaoinfo_bottom_layout.setVisibility(View.VISIBLE);
			libaoinfo_bottom_layout2.setVisibility(View.GONE);
			
			libaoinfo_details_leftText.setVisibility(View.VISIBLE);
			libaoinfo_details_rightText.setVisibility(View.GONE);
		}else{
			libaoinfo_bottom_layout2.setVisibility(View.VISIBLE);
			libaoinfo_bottom_layout.setVisibility(View.GONE);
			
			libaoinfo_details_rightText.setVisibility(View.VISIBLE);
			libaoinfo_details_leftText.setVisibility(View.GONE);
		}
		
		
	}
	
	/**
	 * Looks up every view field and wires the back icon to finish(). The claim button starts
	 * disabled with a loading label until setViewSource enables it.
	 */
	private void InitView() {
		layout_libaoinfo = (RelativeLayout) findViewById(R.id.layout_libaoinfo);
		libaoinfo_details_leftText = (LinearLayout) findViewById(R.id.libaoinfo_details_leftText);
		libaoinfo_details_rightText = (LinearLayout) findViewById(R.id.libaoinfo_details_rightText);
		libaoinfo_details_rightWebviewtop = (WebView) findViewById(R.id.libaoinfo_details_rightWebviewtop);
		libaoinfo_details_rightWebviewbottom = (WebView) findViewById(R.id.libaoinfo_details_rightWebviewbottom);
		libaoinfo_details_leftwebview = (WebView) findViewById(R.id.libaoinfo_details_leftwebview);
		text_libaoinfo_right_weixinText = (TextView) findViewById(R.id.text_libaoinfo_right_weixinText);
		text_libaoinfo_right_weixintext = (TextView) findViewById(R.id.text_libaoinfo_right_weixintext);
		text_libaoinfo_right_sitetext = (TextView) findViewById(R.id.text_libaoinfo_right_sitetext);
		text_libaoinfo_left_app_qty_text = (TextView) findViewById(R.id.text_libaoinfo_left_app_qty_text);
		
		libaoinfo_img = (ImageView) findViewById(R.id.libaoinfo_img);
		myOptionTab = (MyOptionTab) findViewById(R.id.libaoinfo_optiontab_widget);
		
		infoTitle = (TextView) findViewById(R.id.text_libaoinfo_title);
		infoName = (TextView) findViewById(R.id.text_libaoinfo_name);
		infoTime = (TextView) findViewById(R.id.text_libaoinfo_time);
		infoCorrelation = (TextView) findViewById(R.id.text_libaoinfo_correlation);
		
		libaoinfo_btn_lq = (Button)findViewById(R.id.libaoinfo_btn_lq);
		libaoinfo_btn_lt = (Button)findViewById(R.id.libaoinfo_btn_lt);
		libaoinfo_btn_lt2 = (Button)findViewById(R.id.libaoinfo_btn_lt2);
		libaoinfo_bottom_layout = (LinearLayout) findViewById(R.id.libaoinfo_bottom_layout);
		libaoinfo_bottom_layout2 = (RelativeLayout)findViewById(R.id.libaoinfo_bottom_layout2);
		
		libaoinfo_btn_lq.setEnabled(false);
		libaoinfo_btn_lq.setText("加载中...");
		
		findViewById(R.id.img_back).setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
	}
	
	
	/**
	 * The activity's onClick handles the two activity-centre buttons and the related-packs link.
	 * libaoinfo_btn_lq is also registered here, but its clicks fall to the default branch until
	 * setfootBtn replaces the listener with btnFootOnclick.
	 */
	private void setListener() {
		//给MyOptionTab添加点击监听器去改变WebView布局
		myOptionTab.setOptionChangeListener(new OptionChangeListener(){

			@Override
			public void TabChange(View v, boolean isLeft) {
				setUiShowWhat(isLeft);
				
				if(isLeft){
					Log.i(TAG, "左");
				}else{
					Log.i(TAG, "右");
				}
			}
			
		});
		//底部按钮点击回调
		libaoinfo_btn_lq.setOnClickListener(this);
		libaoinfo_btn_lt.setOnClickListener(this);
		libaoinfo_btn_lt2.setOnClickListener(this);
		//相关礼包点击事件
		infoCorrelation.setOnClickListener(this);
		
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.libaoinfo_btn_lt://点击跳转活动中心
			// The tag is the GameAreaUrl that setViewSource stored on infoTitle. Before the
			// details load it is null.
			String gameArea = (String)infoTitle.getTag();
			UiUtils.openWebCenter(context, gameArea);
			
			break;
		// Same action as libaoinfo_btn_lt; each bottom bar has its own button.
		case R.id.libaoinfo_btn_lt2://点击跳转活动中心
			gameArea = (String)infoTitle.getTag();
			UiUtils.openWebCenter(context, gameArea);
			break;
		case R.id.text_libaoinfo_correlation://点击游戏名称跳转，显示相关礼包
			//关联查询查询游戏的礼包
			Intent intent=new Intent();
			// The game name displayed in infoName becomes the search keyword for the related-packs
			// screen.
			intent.putExtra("keyword", ""+infoName.getText().toString());
			Log.i(TAG, "isLingHao============="+isLingHao);
			intent.putExtra("isLingHao", isLingHao);
			intent.setClass(context, LibaoRelevantActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Label and background follow the same StatusCode cases as btnFootOnclick, so both switches
	 * must change together. A gray background marks states whose click only shows a toast. For
	 * example, code 4 with HasJoin true and CanJoineAgain false shows "已领取" on gray, and a click
	 * toasts "已领取". An unknown code keeps the earlier label but is still tagged and gets the
	 * handler.
	 */
	private void setfootBtn(GiftDetialsJson libaoInfo){
		
		libaoinfo_btn_lq.setVisibility(View.VISIBLE);
		
		switch (libaoInfo.StatusCode) {
			case 2://预定
				if(libaoInfo.HasJoin==true){
					libaoinfo_btn_lq.setText("已预定");//已预定
				}else{//没有预定
					libaoinfo_btn_lq.setText("预定");//预定
				}
				libaoinfo_btn_lq.setBackgroundResource(R.drawable.main_btn_bg);
				break;
			case 4:
			case 12://领号
				if(libaoInfo.HasJoin==true){//已经领号了
					if(libaoInfo.CanJoineAgain){//可以再次领号
						libaoinfo_btn_lq.setText("再次领取");//领取
						libaoinfo_btn_lq.setBackgroundResource(R.drawable.main_btn_bg);
					}else{//有领号信息，不能再次领号
						//已被领号
						libaoinfo_btn_lq.setText("已领取");//已领取！
						libaoinfo_btn_lq.setBackgroundResource(R.drawable.btn_gray_bg_4);
					}
				}else{//没有领号
					libaoinfo_btn_lq.setText("领取");//领取
					libaoinfo_btn_lq.setBackgroundResource(R.drawable.main_btn_bg);
				}
				break;
			case 8://淘号
				libaoinfo_btn_lq.setText("淘号");//淘号
				libaoinfo_btn_lq.setBackgroundResource(R.drawable.libao_th_btn_bg);
				break;
			case -1://未开始
				libaoinfo_btn_lq.setText("未开始");
				libaoinfo_btn_lq.setBackgroundResource(R.drawable.btn_gray_bg_4);
				break;

			case 16://等待淘号
				libaoinfo_btn_lq.setText("等待淘号");//等待淘号
				libaoinfo_btn_lq.setBackgroundResource(R.drawable.btn_gray_bg_4);
				break;

			case 128://已结束
				libaoinfo_btn_lq.setText("已结束");
				libaoinfo_btn_lq.setBackgroundResource(R.drawable.btn_gray_bg_4);
				break;
		}		
		
		//底部按钮点击接口
		libaoinfo_btn_lq.setTag(libaoInfo);
		libaoinfo_btn_lq.setOnClickListener(btnFootOnclick);

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		destoryLoading();
	}
}
