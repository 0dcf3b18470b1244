/*
 * Holds the logged-in user's info in a static field; login status is just whether that field is
 * non-null.
 */
package com.jalnorix.app.util;

import com.jalnorix.app.entity.UserInfo;

public class UserUtils {

    public static UserInfo.Info userinfo = null;
    
    public static boolean isLogin() {
        return userinfo != null;
    }

}
