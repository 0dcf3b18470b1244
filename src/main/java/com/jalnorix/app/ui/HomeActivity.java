/*
 * Hosts five fragments in one container behind a bottom bar of five tabs. onCreate registers the
 * fragment classes through the base class's addFragment and commit. Each tab tap marks only that
 * tab as selected and calls replaceFragment with the tab's index. A back press shows a hint first,
 * and a second press within two seconds finishes the activity and kills the process.
 */
package com.jalnorix.app.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.jalnorix.app.Chw_BaseActivity;
import com.jalnorix.app.R;
import com.jalnorix.app.fragment.Frame_FaXianVerOne;
import com.jalnorix.app.fragment.Frame_FuLi;
import com.jalnorix.app.fragment.Frame_Index;
import com.jalnorix.app.fragment.Frame_Personal;
import com.jalnorix.app.fragment.Frame_Video;
import com.jalnorix.app.util.UiUtils;

public class HomeActivity extends Chw_BaseActivity {
    LinearLayout home_bottom_tag01, home_bottom_tag02, home_bottom_tag03, home_bottom_tag04, home_bottom_tag05;
    FragmentManager mFragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_home_activity);
        // The array order fixes the indices used by replaceFragment: 0 Frame_Index, 1 Frame_Video,
        // 2 Frame_FaXianVerOne, 3 Frame_FuLi, 4 Frame_Personal, matching tags 01 to 05.
        addFragment(R.id.frameContent, new Class[]{Frame_Index.class, Frame_Video.class, Frame_FaXianVerOne.class,
                Frame_FuLi.class, Frame_Personal.class});
        commit();
        mFragmentManager = getSupportFragmentManager();
        initView();
        UMeng_Update();
    }

    private void initView() {
        home_bottom_tag01 = (LinearLayout) $(R.id.home_bottom_tag01);
        home_bottom_tag02 = (LinearLayout) $(R.id.home_bottom_tag02);
        home_bottom_tag03 = (LinearLayout) $(R.id.home_bottom_tag03);
        home_bottom_tag04 = (LinearLayout) $(R.id.home_bottom_tag04);
        home_bottom_tag05 = (LinearLayout) $(R.id.home_bottom_tag05);

        home_bottom_tag01.setOnClickListener(bottomOnClickListener);
        home_bottom_tag02.setOnClickListener(bottomOnClickListener);
        home_bottom_tag03.setOnClickListener(bottomOnClickListener);
        home_bottom_tag04.setOnClickListener(bottomOnClickListener);
        home_bottom_tag05.setOnClickListener(bottomOnClickListener);

        // The first tab starts selected, matching index 0 in the fragment list.
        home_bottom_tag01.setSelected(true);
    }

    View.OnClickListener bottomOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // All five tabs are cleared before the tapped view is selected, so exactly one tab
            // stays highlighted.
            home_bottom_tag01.setSelected(false);
            home_bottom_tag02.setSelected(false);
            home_bottom_tag03.setSelected(false);
            home_bottom_tag04.setSelected(false);
            home_bottom_tag05.setSelected(false);
            v.setSelected(true);

            switch (v.getId()) {
                case R.id.home_bottom_tag01:
                    replaceFragment(0);
                    break;
                case R.id.home_bottom_tag02:
                    replaceFragment(1);
                    break;
                case R.id.home_bottom_tag03:
                    replaceFragment(2);
                    break;
                case R.id.home_bottom_tag04:
                    replaceFragment(3);
                    break;
                case R.id.home_bottom_tag05:
                    replaceFragment(4);
                    break;
            }
        }
    };

    /**
     * This holds the time of the last back press that showed the exit hint. Because it starts at
     * 0, the first press always shows the hint.
     */
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // For example, a press at 10000 ms shows the hint and stores 10000. A second press at
            // 11500 gives 1500, which is not above 2000, so the app exits. A press at 12500
            // instead gives 2500, so the hint is shown again.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                UiUtils.toast(context, "再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                // The process is killed after finish, so the whole app stops rather than only this
                // activity.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
            // Back-key down events are consumed here, so the default back handling never runs for
            // them.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
