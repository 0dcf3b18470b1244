/*
 * A two-button toggle. The constructor inflates the layout, reads the initial selection and both
 * labels from XML attributes, then recycles those attributes, so drawTab must run before recycle.
 * Clicking either button selects that side, recolours both buttons and notifies the change
 * listener with the clicked view and its side. Calling selectOne has the same effect, because it
 * simulates the click.
 */
package com.jalnorix.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.jalnorix.app.R;
import com.jalnorix.app.util.StringUtils;

public class MyOptionTab extends LinearLayout implements View.OnClickListener {
    /**
     * Valid only during the constructor; it is recycled after drawTab and must not be read later.
     */
    private TypedArray typedArray;
    private Button btn_left;
    private Button btn_right;
    private OptionChangeListener changeListener;

    public MyOptionTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.my_option_tab, this);
        typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyOptionTab);
        initView();
        setViewListener();
        drawTab();
        typedArray.recycle();
    }

    public void setOptionChangeListener(OptionChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    private void initView() {
        btn_left = (Button) findViewById(R.id.option_tab_leftbtn);
        btn_right = (Button) findViewById(R.id.option_tab_rightbtn);
    }

    private void setViewListener() {
        btn_left.setOnClickListener(this);
        btn_right.setOnClickListener(this);
    }

    private void drawTab() {
        // styleable indices: 0 left text, 1 left selected, 2 right text, 3 right selected
        boolean isLeft = typedArray.getBoolean(R.styleable.MyOptionTab_leftTabChecked, false);
        boolean isRight = typedArray.getBoolean(R.styleable.MyOptionTab_rightTabChecked, false);

        String leftText = typedArray.getString(R.styleable.MyOptionTab_leftTabText);
        String rightText = typedArray.getString(R.styleable.MyOptionTab_rightTabText);

        // Left wins when both flags are set, and left is also chosen when neither is.
        if (isLeft) {
            selectedTab(true);
        } else if (isRight) {
            selectedTab(false);
        } else {
            selectedTab(true);
        }

        // Labels that StringUtils.isEmpty rejects are shown as an empty string.
        btn_left.setText(StringUtils.isEmpty(leftText) ? "" : leftText);
        btn_right.setText(StringUtils.isEmpty(rightText) ? "" : rightText);
    }

    /**
     * Exactly one button is selected at a time: the selected one gets white text and the other
     * gets black.
     */
    private void selectedTab(boolean isLeft) {
        btn_left.setSelected(isLeft);
        btn_left.setTextColor(isLeft ? Color.WHITE : Color.BLACK);
        btn_right.setSelected(!isLeft);
        btn_right.setTextColor(isLeft ? Color.BLACK : Color.WHITE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.option_tab_leftbtn) {
            selectedTab(true);
            if (changeListener != null) {
                changeListener.TabChange(v, true);
            }

        } else if (v.getId() == R.id.option_tab_rightbtn) {
            selectedTab(false);
            if (changeListener != null) {
                changeListener.TabChange(v, false);
            }
        }
    }

    /**
     * Goes through performClick, so the listener is notified as for a user tap, even when that
     * side is already selected.
     */
    public void selectOne(boolean isLeft) {
        if (isLeft) {
            btn_left.performClick();
        } else {
            btn_right.performClick();
        }
    }

    public interface OptionChangeListener {
        public void TabChange(View v, boolean isLeft);
    }
}
