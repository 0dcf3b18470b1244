/*
 * Lets the user reply to a forum post whose "title" and "bbsid" arrive in the intent extras. The
 * user types text, can toggle an expression panel, and can attach images picked through
 * AlbumListActivity. Submit requires login and non-empty text. The chosen image paths go through
 * UiUtils.disposePhoto, and the resulting files are uploaded. The returned attachment ids are
 * joined with commas and posted with the body through ReplayConnector. On success the parsed
 * CommentResponse is returned under "result" with RESULT_OK.
 */
package com.jalnorix.app.ui.bbs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnorix.app.Chw_BaseActivity;
import com.jalnorix.app.R;
import com.jalnorix.app.connector.ReplayConnector;
import com.jalnorix.app.connector.UploadImageConnector;
import com.jalnorix.app.connector.callback.ConnectionCallback;
import com.jalnorix.app.entity.CommentResponse;
import com.jalnorix.app.entity.ImageInfo;
import com.jalnorix.app.entity.UploadImageResponse;
import com.jalnorix.app.ui.personal.ChwLoginActivity;
import com.jalnorix.app.util.AppConstants;
import com.jalnorix.app.util.DataBus;
import com.jalnorix.app.util.FileUtils;
import com.jalnorix.app.util.StringUtils;
import com.jalnorix.app.util.UiUtils;
import com.jalnorix.app.util.UserUtils;
import com.jalnorix.app.widget.ExpressionLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ForumCommentActivity extends Chw_BaseActivity {

	private ReplayConnector connector;

	private TextView tv_title;
	private EditText et_content;
	private Button btn_submit;
	private Bundle bundle;
	private String body;
	private GridView gv_images;
	private String[]  fileImages;

	/**
	 * Passed as the first argument of every uploadImages call.
	 */
	private static final String ID = "5855";

	public final int REQUEST_CODE = 10115;
	private CheckImageAdapter imagesAdapter;
	/**
	 * A working copy of the adapter's picked images. It is rebuilt just before opening the picker,
	 * and newly returned photos are appended to it.
	 */
	private List<ImageInfo> images = new ArrayList<ImageInfo>();
	private ImageView home_head_back;
	private ImageView iv_expression;

	private ExpressionLayout expressionLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_post_comment);
		initView();
		initData();
		setViewListener();
	}

	private void setViewListener() {
		btn_submit.setOnClickListener(submitClickListener);
		gv_images.setOnItemClickListener(checkImageItemClickListener);
		iv_expression.setOnClickListener(expressionClickListener);
		et_content.setOnClickListener(contentClickListener);
		home_head_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

	}


	private void initView() {
		home_head_back = (ImageView) findViewById(R.id.home_head_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		et_content = (EditText) findViewById(R.id.et_content);
		gv_images = (GridView) findViewById(R.id.gv_images);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		iv_expression = (ImageView) findViewById(R.id.img_expression);
		expressionLayout = (ExpressionLayout) findViewById(R.id.myexpression);
	}

	private void initData() {
		bundle = getIntent().getExtras();
		// The extras bundle must be present. The title is optional and only changes the header.
		String title = bundle.getString("title");
		if (!StringUtils.isEmpty(title)) {
			tv_title.setText(String.format("回复：《%s》", title));
		}
		expressionLayout.setInputEditText(et_content);
		iv_expression.setVisibility(ImageView.VISIBLE);
		imagesAdapter = new CheckImageAdapter(this,null);
		gv_images.setAdapter(imagesAdapter);
	}

	private AdapterView.OnItemClickListener checkImageItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			ImageInfo item = (ImageInfo) gv_images.getItemAtPosition(position);
			UiUtils.log("点击item:id:"+item.Id);

			// Only the add tile opens the picker. Images is first reset to the adapter's current
			// picks, so returned photos add to them instead of replacing them.
			if(item.Id == CheckImageAdapter.ADD_ID){
				imagesAdapter.setSurplusCheck();
				images.clear();
				images.addAll(imagesAdapter.getNoAddData());

				// Started without extras; the picked photos come back through DataBus
				// "photos_return", not through the intent.
				startActivityForResult(new Intent(context,AlbumListActivity.class), REQUEST_CODE);
			}
		}
	};


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Restores the image selection limit to its maximum when this screen closes.
		AppConstants.LIMIT = AppConstants.MAX_CHECK_IMAGE;
		UiUtils.deleteSavePhotoFile();
	}


	private View.OnClickListener expressionClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Hides the keyboard before toggling the expression panel.
			UiUtils.hideSoftInput(context, v);
			if(expressionLayout.getVisibility() == View.VISIBLE){
				expressionLayout.setVisibility(View.GONE);
			}else{
				expressionLayout.setVisibility(View.VISIBLE);
			}
		}
	};
	private View.OnClickListener contentClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			expressionLayout.setVisibility(View.GONE);
		}
	};



	private View.OnClickListener submitClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!UserUtils.isLogin()) {
				UiUtils.toast(context, "请先登陆");
				startActivity(ChwLoginActivity.class);
			} else {
				// Kept in a field because postComment and its error path use it later, from
				// asynchronous callbacks.
				body = et_content.getText().toString();
				if (!StringUtils.isEmpty(body)) {
					List<ImageInfo> data = imagesAdapter.getNoAddData();
					fileImages = new String[data.size()];
					// ThumbnailUrl holds a local file path here; onActivityResult fills it from
					// Photo.data.
					for(int i=0;i<fileImages.length;i++){
						fileImages[i] = data.get(i).ThumbnailUrl;
					}

					UiUtils.disposePhoto(context, fileImages, new DisposePhotoCallBack() {

						@Override
						public void disposeFinish(String[] callbackFilePath) {
							// When no processed files come back, the comment is posted without
							// attachments.
							if(callbackFilePath.length > 0){
								publishImage(callbackFilePath);
							}else{
								postComment(null);
							}
						}
					});

				} else {
					UiUtils.toast(context, "说几句吧...");
				}
			}
		}
	};

	public void postComment(String AttachmentIds){
		// A missing bbsid reads as 0, in which case no request is sent.
		int bbsid = bundle.getInt("bbsid");
		if(bbsid != 0){
			connector = new ReplayConnector(context);
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("Body", body);
			if(AttachmentIds != null){
				params.put("AttachmentIds", AttachmentIds);
			}
			connector.postSourceComment(bbsid, params, new ConnectionCallback<String>() {
				@Override
				public void result(String obj) {
					// A null response is reported as an unsupported type and the text is kept.
					if (obj == null) {
						UiUtils.toast(context, "服务器暂不支持此类型");
					} else {
						// The input is cleared once any response arrives, even when the server
						// then reports failure; an answer that can't be read puts it back.
						et_content.setText("");
						try {
							JSONObject jsonObj = new JSONObject(obj);
							if ("true".equals(jsonObj.getString("Ok"))) {
								Intent data = new Intent();
								// The same response text is parsed a second time into a
								// CommentResponse for the caller.
								CommentResponse result = FileUtils.ReadFromJsonData(obj.getBytes(), CommentResponse.class);
								data.putExtra("result", result);
								setResult(RESULT_OK, data);
								UiUtils.toast(getApplication(), "评论成功");
								finish();
							} else {
								UiUtils.toast(getApplication(),jsonObj.getString("Reason"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							et_content.setText(body);
							UiUtils.toast(context, "评论失败");
						}
					}
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE ) {
			// Runs for any result code, reading whatever the picker left in DataBus.
			LinkedList<AlbumListActivity.Photo> photos = (LinkedList<AlbumListActivity.Photo>) DataBus.get("photos_return");
			if (photos != null && photos.size() > 0) {
				UiUtils.log("选择有："+photos.size()+"张图片！");
				for(int i=0;i<photos.size();i++){
					ImageInfo image = new ImageInfo();
					image.ThumbnailUrl = photos.get(i).data;
					images.add(image);
				}
				// The adapter receives the full list, both earlier picks and new ones.
				imagesAdapter.setData(images);
				imagesAdapter.notifyDataSetChanged();
			}
		}

	}

	/**
	 * Uploads the files, then joins the returned ids into one string. Example: ids 12 and 15 give
	 * "12,15". A null or empty upload result means postComment is never called.
	 */
	private void publishImage(final String[] fileImages) {
		UploadImageConnector uploadImageConnectior = new UploadImageConnector(context);
		uploadImageConnectior.uploadImages(ID, fileImages,new ConnectionCallback<UploadImageResponse>() {
			public void result(UploadImageResponse result) {
				if(result != null && result.List != null && result.List.size() > 0){
					StringBuilder sb = new StringBuilder();
					for(int i=0;i<result.List.size();i++){
						sb.append(result.List.get(i).Id);
						// Adds a comma after every id except the last.
						if(i !=(result.List.size()-1)){
							sb.append(",");
						}
					}
					postComment(sb.toString());
				}
			}
		});
	}




}
