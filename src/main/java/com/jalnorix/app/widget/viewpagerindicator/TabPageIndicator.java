/*
 * Keeps a strip of text tabs in step with a ViewPager. setViewPager builds one tab per page from
 * the adapter's titles and registers for page changes, so it needs the pager's adapter set first.
 * A tap sets the pager's page; the pager then calls onPageSelected, and setCurrentItem recolours
 * the tabs, scrolls the chosen one toward the centre and redraws. onDraw underlines the tab at
 * selectedIndex, the state shared between selection and drawing.
 */
package com.jalnorix.app.widget.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnorix.app.R;

/**
 * ViewPager 上方的标签栏：每页一个标签（页标题），当前页标签为主色并带下划线，点击标签切换页面
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
	private LinearLayout tabLayout;
	private ViewPager viewPager;
	private int selectedIndex;
	private int selectedColor;
	private int normalColor;
	private int lineHeight;
	private Paint linePaint = new Paint();

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// Together with the weighted tabs, a few tabs stretch across the full width while many
		// tabs scroll.
		setFillViewport(true);
		// Without this the scroll view skips its own onDraw and the underline never appears.
		setWillNotDraw(false);
		selectedColor = getResources().getColor(R.color.main_color);
		normalColor = getResources().getColor(R.color.home_bottom_text);
		lineHeight = dp(2);
		linePaint.setColor(selectedColor);
		tabLayout = new LinearLayout(context);
		addView(tabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * 绑定 ViewPager，按它的 adapter 的页标题重建标签
	 */
	public void setViewPager(ViewPager pager) {
		viewPager = pager;
		// Replaces any page-change listener set earlier on the pager.
		pager.setOnPageChangeListener(this);
		tabLayout.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int index = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			tab.setPadding(dp(16), dp(10), dp(16), dp(10));
			tab.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(index);
				}
			});
			// Weight 1 shares leftover width equally when the tabs don't fill the strip.
			tabLayout.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1));
		}
		// Marks the pager's current page, which need not be 0.
		setCurrentItem(pager.getCurrentItem());
	}

	private void setCurrentItem(int item) {
		selectedIndex = item;
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			TextView tab = (TextView) tabLayout.getChildAt(i);
			tab.setSelected(i == item);
			tab.setTextColor(i == item ? selectedColor : normalColor);
		}
		// 滚动到让当前标签居中
		post(new Runnable() {

			@Override
			public void run() {
				// Posted so it reads tab bounds after layout.
				View tab = tabLayout.getChildAt(selectedIndex);
				if (tab != null) {
					// E.g. a 200 px tab at left 600 in a 720 px strip scrolls to 600 - 260 = 340;
					// the scroll view clamps values past either end.
					smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
				}
			}
		});
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		View tab = tabLayout.getChildAt(selectedIndex);
		if (tab != null) {
			// The underline spans the selected tab's bounds in content coordinates, lineHeight
			// tall at the bottom edge.
			canvas.drawRect(tab.getLeft(), getHeight() - lineHeight, tab.getRight(), getHeight(), linePaint);
		}
	}

	private int dp(int dp) {
		// Rounds to the nearest pixel: 2 dp at density 2.75 gives 5.5 + 0.5, so 6.
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}

	@Override
	public void onPageSelected(int position) {
		setCurrentItem(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
