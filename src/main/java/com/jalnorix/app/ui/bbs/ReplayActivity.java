/*
 * Lets the user reply to a forum comment, or to one reply under it, and insert emoji from a paged
 * grid. initView shows the target's author, time and HTML body from the intent extras. doPost
 * sends the text through CommentConnector and returns the new entry to the caller. getImages
 * collects the emoji drawables, and initViewPager splits them into pages of count cells with one
 * dot per page. The shared currentIndex lets the grid click listener turn a page-relative cell
 * into an absolute emoji index.
 */
package com.jalnorix.app.ui.bbs;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnorix.app.Chw_BaseActivity;
import com.jalnorix.app.R;
import com.jalnorix.app.connector.CommentConnector;
import com.jalnorix.app.connector.callback.ConnectionCallback;
import com.jalnorix.app.entity.Replay;
import com.jalnorix.app.entity.ReplyComment;
import com.jalnorix.app.entity.ReplyCommentResponse;
import com.jalnorix.app.util.UiUtils;
import com.jalnorix.app.widget.FlipViewPager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.sufficientlysecure.htmltextview.HtmlTextView;

public class ReplayActivity extends Chw_BaseActivity implements View.OnClickListener {

	private Button btn_post;
	private EditText et_content;
	private TextView tv_name;
	private TextView tv_time;
	private HtmlTextView tv_content;
	private ImageView home_head_back;
	private LinearLayout layoutTip;//ViewPager光标位置
	
	private FlipViewPager mViewPager;
	private LayoutInflater inflater;
	private List<View> listViews;
	private List<Integer> listImages;
	/**
	 * Updated by the page-change listener; the grid click handler multiplies it by count to get an
	 * absolute index into listImages and ExpressionNames.
	 */
	private int currentIndex = 0;
	private ImageView[] tips;// 游标点位置
	private int count = 27;//每一页最多表情数(预留一个删除表情)
	private int viewPagerCount;//总共页数
	private Replay comment;
	private ReplyComment replay;//评论回复对象
	private CommentConnector commentCon;
	
	private Context context;
	private String[] ExpressionNames;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_replay);
		context = this;
		
		// comment must be present, since initView and doPost read it unconditionally; replay is
		// absent when the reply targets the comment itself.
		comment = (Replay) getIntent().getSerializableExtra("comment");
		replay = (ReplyComment) getIntent().getSerializableExtra("replay");

		inflater = LayoutInflater.from(this);
		initView();
		setViewPager();
		
		ExpressionNames = context.getResources().getStringArray(R.array.expression_names);//表情名称集合
		commentCon = new CommentConnector(this);
	}

	private void initView() {
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_content = (HtmlTextView) findViewById(R.id.tv_content);
		home_head_back = (ImageView) findViewById(R.id.home_head_back);
		home_head_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		layoutTip = (LinearLayout) findViewById(R.id.layoutView);
		mViewPager = (FlipViewPager) findViewById(R.id.image_viewPager);
		
		findViewById(R.id.img_expression).setOnClickListener(this);//表情布局切换
		btn_post = (Button) findViewById(R.id.btn_post);
		btn_post.setOnClickListener(this);
		et_content = (EditText) findViewById(R.id.et_content);
		et_content.setOnClickListener(this);
		
		if(replay == null){
			tv_name.setText(comment.Author.Nickname);
			// Replaces the T separator of a date-time stamp with two spaces so the date and the
			// time read apart.
			tv_time.setText(comment.LastUpdateTime.replace("T", "  "));
			tv_content.setHtmlFromString(comment.Body, false);
		}
		else{
			tv_name.setText(replay.CommentBy.Nickname);
			tv_time.setText(replay.Time.replace("T", "  "));
			tv_content.setHtmlFromString(replay.Body, false);
		}
		
	}

	@Override
	public void onClick(View view) {
		if(view.getId() == R.id.btn_post){ //发表回复
			doPost();
		}
		else if(view.getId() == R.id.home_head_back){ //返回按钮
			finish();
		}
		else if(view.getId() == R.id.img_expression){ //表情按钮
			mViewPager.setVisibility(View.VISIBLE);
			layoutTip.setVisibility(View.VISIBLE);
			UiUtils.hideSoftInput(context, et_content);
		}
		else if(view.getId() == R.id.et_content){ //文本编辑框
			UiUtils.opentSoftInput(context, et_content);
			mViewPager.setVisibility(View.GONE);
			layoutTip.setVisibility(View.GONE);
		}
	}

	/**
	 * 发表回复
	 */
	private void doPost(){
		// Blocks repeat posts while the request is in flight; the callback re-enables it on
		// success and failure alike.
		btn_post.setEnabled(false);
		// A reply id of "0" is sent when answering the top comment rather than one of its replies.
		String replayId = "0";
		if(replay != null){
			replayId = replay.Id;
		}
		commentCon.putComment(comment.Id, et_content.getText().toString(), replayId, new ConnectionCallback<ReplyCommentResponse>() {

			@Override
			public void result(ReplyCommentResponse response) {
				if(response != null && response.Ok){ //成功，则返回用户回复条目
					Intent intent = new Intent();
					if(response.Result != null){
						// The new reply is taken as the last element of the returned list; when
						// Result is null, RESULT_OK is still set but the intent carries no extra.
						intent.putExtra("result", response.Result.List.get(response.Result.List.size()-1));
					}
					setResult(RESULT_OK,intent);
					finish();
					UiUtils.toast(getApplicationContext(), "回复成功");
				}else {
					UiUtils.toast(getApplicationContext(), "回复失败 ");
				}
				btn_post.setEnabled(true);
			}
		});
	}

	private void setViewPager() {
		initViewPager();
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setAdapter(new MyPagerAdapter(listViews));
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			public void onPageSelected(int position) {
				setImageBackground(position);
				// The click listener reads currentIndex, so it must track the visible page or the
				// absolute index is wrong.
				currentIndex = position;
			}
		});
	}
	

	private void initViewPager() {
		listViews = new ArrayList<View>();
		listImages = getImages();
		// Ceiling division: 81 images / 27 gives 3 pages with no remainder, while 60 images give 2
		// pages plus 1 for the remaining 6.
		viewPagerCount = listImages.size() / count;
		if(listImages.size() % count != 0){
			viewPagerCount += 1;
		}

		for (int i = 0; i < viewPagerCount; i++) {
			View convertView = inflater.inflate(R.layout.input_details_gridview, null);
			GridView gridView = (GridView) convertView.findViewById(R.id.gridview);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) gridView.getLayoutParams();
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			gridView.setLayoutParams(lp);
			gridView.setNumColumns(7);
			gridView.setVerticalSpacing(12);
			gridView.setHorizontalSpacing(0);
			listViews.add(convertView);
			FaceGridViewAdapter faceAdapetr;
			if(i == viewPagerCount -1){
				//最后一页
				faceAdapetr = new FaceGridViewAdapter(listImages.subList(count * i, listImages.size()), this);
			}
			else{
				faceAdapetr = new FaceGridViewAdapter(listImages.subList(count * i, count * (i + 1)), this);
			}
			gridView.setAdapter(faceAdapetr);
			gridView.setOnItemClickListener(listener);
		}
		addTips();
	}
	
	
	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			//设置EditView中查询相对应的表情
			int positionTemp = currentIndex * count + position;
			// Two cases mean delete. The first is page-relative position 27, the cell after 27
			// emoji: on page 1 that gives 27 + 27 = 54, and 54 % 27 == 0. The second is the cell
			// right after the final image on the last page: with 60 images, page 2 position 6
			// gives 54 + 6 = 60, the list size. Position 0 is excluded so a page's first emoji is
			// never read as delete.
			if((position != 0 && (positionTemp % count == 0)) || 
					(currentIndex == (viewPagerCount-1 ) && positionTemp == listImages.size())){
				// Simulates a backspace key press in the text box.
				et_content.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
			}
			else{
				//每页的最后一位为删除按钮
				int resoursId = listImages.get(positionTemp);
				Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resoursId);
				//ImageSpan就是要插入EditText的图片
				ImageSpan imageSpan = new ImageSpan(context, bitmap);
				// The ImageSpan covers the whole "[" + name + "]" token, name length plus 2, so
				// the box draws the picture while getText() still yields the bracketed name that
				// doPost sends. ExpressionNames shares the absolute index with listImages, so both
				// must be in the same order.
				SpannableString spannableString = new SpannableString("["+ ExpressionNames[positionTemp] +"]");
				spannableString.setSpan(imageSpan, 0, ExpressionNames[positionTemp].length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				insertIntoEditText(spannableString);
			}
		}
	};
	

	private void insertIntoEditText(SpannableString spannableString) {
		// 得到EditView中的游标位置  
		int startIndex = et_content.getSelectionStart();
		// The 140-character cap counts the incoming token: 135 characters plus a 7-character token
		// gives 142, so nothing is inserted and a toast is shown.
		if(spannableString.length() + et_content.length() <= 140){
			Editable editable = et_content.getText();
			editable.insert(startIndex, spannableString);
			et_content.setText(editable);
			et_content.setSelection(startIndex + spannableString.length());
		}
		else{
			Toast.makeText(context, "打这么多字，休息下喝口水吧--！", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void setImageBackground(int selectItems) {
		for (int i = 0; i < tips.length; i++) {
			if (i == selectItems) {
				tips[i].setBackgroundResource(R.drawable.icon_point_pressed);
			} else {
				tips[i].setBackgroundResource(R.drawable.icon_point_normal);
			}
		}
	}

	private void addTips() {
		int childCount = layoutTip.getChildCount();
		// Dots are built only when the container is empty, so a second call adds no duplicate set.
		if(childCount == 0){
			tips = new ImageView[viewPagerCount];
			for (int i = 0; i < tips.length; i++) {
				ImageView imageView = new ImageView(context);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(10, 10);
				lp.setMargins(5, 5, 5, 5);
				imageView.setLayoutParams(lp);
				tips[i] = imageView;
				if (i == 0) {
					tips[i].setBackgroundResource(R.drawable.icon_point_pressed);
				}
				else {
					tips[i].setBackgroundResource(R.drawable.icon_point_normal);
				}
				layoutTip.addView(tips[i]);
			}
		}
	}
	
	
	/**
	 * 获取表情图片成集合(通过反射遍历R.drawable取出)
	 */
	private List<Integer> getImages(){
		List<Integer> list = new ArrayList<Integer>();
		// Resource names are zero-padded to three digits: i = 7 gives f_007 and i = 42 gives
		// f_042.
		for (int i = 1; i <= 81; i++) {
			try {
				Field field = null;
				if(i < 10){
					field = R.drawable.class.getDeclaredField("f_00" + i);
				}
				else{
					field = R.drawable.class.getDeclaredField("f_0" + i);
				}
				// The static field holds the int resource id; it is read with a null receiver and
				// turned into an Integer through its string form.
				list.add(Integer.parseInt(field.get(null).toString()));
			} catch (NoSuchFieldException e) {
				// A missing drawable is only logged and skipped, so the list shrinks and later
				// emoji move to lower indexes.
				e.printStackTrace();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

}
