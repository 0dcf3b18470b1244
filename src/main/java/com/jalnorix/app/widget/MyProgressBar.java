/*
 * A spinning indicator. Its background comes from the drawable attribute or a default, and an
 * endlessly repeating rotation starts at construction. A Timer fires every minute on a background
 * thread and messages a Handler, which clears and restarts the animation on the thread that built
 * the view. The timer is cancelled when the view leaves the window.
 */
package com.jalnorix.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.jalnorix.app.R;

import java.util.Timer;
import java.util.TimerTask;

public class MyProgressBar extends LinearLayout {
    private Animation animation;
    private TypedArray mArray;
    private Timer timer;
    /**
     * Restart period of 60 000 ms, one minute, used as both the first delay and the repeat
     * interval.
     */
    private final int zhouqi = 1000 * 60;
    private static final int NO_VALUE = -1;

    public MyProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.myprogressbar, this);
        mArray = context.obtainStyledAttributes(attrs, R.styleable.MyProgressBar);
        drawProgressBar();
        rotate();

        timer = new Timer();

        // The Handler binds to the constructing thread's Looper, so the timer thread's ticks are
        // routed back there before the animation is touched.
        final Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                clearAnimation();
                rotate();
            }

        };
        TimerTask task = new TimerTask() {

            @Override
            public void run() {
                handler.sendEmptyMessage(0);
            }
        };

        timer.schedule(task, zhouqi, zhouqi);

        mArray.recycle();
    }

    private void rotate() {
        animation = AnimationUtils.loadAnimation(getContext(), R.anim.loading_dialog_round);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);
        startAnimation(animation);
    }

    private void drawProgressBar() {
        // NO_VALUE comes back when the attribute is absent, which selects the default drawable.
        int resId = mArray.getResourceId(R.styleable.MyProgressBar_drawable, NO_VALUE);
        if (resId != NO_VALUE) {
            setBackgroundResource(resId);
        } else {
            setBackgroundResource(R.drawable.loading_black);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling stops further restarts, and clearing the field makes a second detach a no-op.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
