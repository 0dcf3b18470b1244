/*
 * Serializable user detail with ids, nickname, gender, balance, access key, result code, avatar,
 * open logins, profile, ret and nested user data.
 */
package com.jalnorix.app.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 个人详情
 */
public class UserInfoResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    /** ID */
    public int Id;

    /** 用户码 */
    public String UserCode;

    /** 昵称 */
    public String Nickname;

    public String UserId;

    /** 性别 */
    public int Gender;

    /** 余额 */
    public String Gold;

    /** 存取密钥 */
    public String AccessKey;

    /** 故障码 */
    public int ResultCode;

    public String ResultDescripts;

    /** 头像 */
    public String Avatar;

    /** 打开登录 */
    public List<OpenLogin> OpenLogins;

    /** 介绍资料 */
    public Profile Profile;

    /** 提前资料 */
    public boolean ProfileRequested;

    public String ExtData;

    public int ret;

    /**
     * data uses the top-level UserInfo of this package, whose Info carries the login profile.
     */
    public UserInfo data;

}
