/*
 * Download link pair for one entry, with one string for ios and one for android.
 */
package com.jalnorix.app.entity.found;

public class FoundOtherApp {//盟军、魔盒信息
    public String ios;
    public String android;
}
