package com.jalnorix.app.util;

import android.os.Build;

public class APIUtil {

    /**
     * 判断当前系统版本是否支持此功能
     * 
     * @param apiNo
     *            例如：<code>Build.VERSION_CODES.JELLY_BEAN_MR1</code>
     * @return true-支持 false-不支持
     */
    public static boolean isSupport(int apiNo) {
        // True when the running SDK level is at or above apiNo, so passing the current level
        // itself counts as supported.
        return Build.VERSION.SDK_INT >= apiNo;
    }

}
