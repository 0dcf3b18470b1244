/*
 * A swipeable emoticon panel: it loads the drawables f_001 to f_081 by reflection and splits them
 * into pages of 27 in a seven-column grid, with a row of dots showing the current page. Tapping a
 * face inserts its "[name]" text, rendered as the image, at the cursor of the bound EditText.
 * Tapping the cell after a page's faces sends a delete key. setInputEditText must be called before
 * any tap, since both actions use that field.
 */
package com.jalnorix.app.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jalnorix.app.R;
import com.jalnorix.app.ui.bbs.FaceGridViewAdapter;
import com.jalnorix.app.ui.bbs.MyPagerAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 表情面板：选中的表情以 "[名称]" 图片插入到绑定的输入框，每页最后一格为删除键
 */
public class ExpressionLayout extends LinearLayout {
	/**
	 * Faces per page; one more cell per page is kept for the delete key.
	 */
	private int count = 27;//每一页最多表情数(预留一个删除表情)
	private EditText inputEditText;
	/**
	 * Drawable ids in file-number order; an index here matches the same index in ExpressionNames.
	 */
	private List<Integer> listImages;
	private String[] ExpressionNames;
	/**
	 * One dot per page; only the current page's dot uses the pressed drawable.
	 */
	private ImageView[] tips;// 游标点位置

	public ExpressionLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		inflate(context, R.layout.my_expression_layout, this);
		ExpressionNames = context.getResources().getStringArray(R.array.expression_names);//表情名称集合
		listImages = getImages();
		initViewPager();
	}

	public void setInputEditText(EditText editText) {
		inputEditText = editText;
	}

	private void initViewPager() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		List<View> listViews = new ArrayList<View>();
		// Ceiling division: 81 faces at 27 per page give 3 pages, and 82 would give 4.
		int viewPagerCount = (listImages.size() + count - 1) / count;
		for (int i = 0; i < viewPagerCount; i++) {
			View convertView = inflater.inflate(R.layout.input_details_gridview, null);
			GridView gridView = (GridView) convertView.findViewById(R.id.gridview);
			// The cast requires the grid's parent in input_details_gridview to be a
			// RelativeLayout.
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) gridView.getLayoutParams();
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			gridView.setLayoutParams(lp);
			gridView.setNumColumns(7);
			gridView.setVerticalSpacing(12);
			gridView.setHorizontalSpacing(0);
			final int start = count * i;
			// Page i covers faces [start, end): the second page has start 27 and end min(54, 81) =
			// 54, and a short last page ends at the list size.
			final int end = Math.min(start + count, listImages.size());
			gridView.setAdapter(new FaceGridViewAdapter(listImages.subList(start, end), getContext()));
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The cell one past the page's faces is the delete key: on a full page that is
					// position 27, because start + 27 equals end.
					if (start + position == end) { //每页的最后一位为删除按钮
						// Only a key-down DEL is sent, like one press of the keyboard's delete
						// key.
						inputEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
					} else {
						insertFace(start + position);
					}
				}
			});
			listViews.add(convertView);
		}

		LinearLayout layoutTip = (LinearLayout) findViewById(R.id.layoutView);
		tips = new ImageView[viewPagerCount];
		for (int i = 0; i < tips.length; i++) {
			ImageView imageView = new ImageView(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(10, 10);
			lp.setMargins(5, 5, 5, 5);
			imageView.setLayoutParams(lp);
			tips[i] = imageView;
			layoutTip.addView(imageView);
		}
		// The first page's dot starts highlighted, since the pager opens on page 0.
		setImageBackground(0);

		FlipViewPager viewPager = (FlipViewPager) findViewById(R.id.image_viewPager);
		// Up to three pages stay alive on each side, so with three pages none is rebuilt while
		// swiping.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setAdapter(new MyPagerAdapter(listViews));
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			public void onPageSelected(int position) {
				setImageBackground(position);
			}
		});
	}

	private void insertFace(int index) {
		// The bitmap is decoded again on every tap; nothing is cached.
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), listImages.get(index));
		//ImageSpan就是要插入EditText的图片
		ImageSpan imageSpan = new ImageSpan(getContext(), bitmap);
		// The text is the name in brackets, so the names array must follow the f_001… order, and a
		// skipped drawable in getImages shifts every later pairing.
		SpannableString spannableString = new SpannableString("[" + ExpressionNames[index] + "]");
		// The span covers the whole "[name]" text, so it shows as one image while the stored text
		// keeps the name.
		spannableString.setSpan(imageSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// 得到EditView中的游标位置
		int startIndex = inputEditText.getSelectionStart();
		// The 140-character limit counts the new text: 135 existing characters plus a 6-character
		// "[name]" make 141, which is refused with a toast.
		if (spannableString.length() + inputEditText.length() <= 140) {
			Editable editable = inputEditText.getText();
			editable.insert(startIndex, spannableString);
			inputEditText.setSelection(startIndex + spannableString.length());
		} else {
			Toast.makeText(getContext(), "打这么多字，休息下喝口水吧--！", Toast.LENGTH_SHORT).show();
		}
	}

	private void setImageBackground(int selectItems) {
		for (int i = 0; i < tips.length; i++) {
			tips[i].setBackgroundResource(i == selectItems ? R.drawable.icon_point_pressed : R.drawable.icon_point_normal);
		}
	}

	/**
	 * 获取表情图片成集合(通过反射遍历R.drawable取出)
	 */
	private List<Integer> getImages() {
		List<Integer> list = new ArrayList<Integer>();
		// Only names that exist as drawable fields are added; a number with no field is logged and
		// skipped, which shortens the list.
		for (int i = 1; i <= 81; i++) {
			try {
				// "%03d" pads to three digits, so i = 7 looks up f_007.
				Field field = R.drawable.class.getDeclaredField(String.format("f_%03d", i));
				list.add(field.getInt(null));
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return list;
	}
}
