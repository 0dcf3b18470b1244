/*
 * User record extending BaseResponse, adding an ak string and a nested Info of profile and login
 * fields.
 */
package com.jalnorix.app.entity;

import com.jalnorix.app.connector.response.BaseResponse;

/**
 * 
 * <p>
 * 
 * Old User类
 * 
 * <p>
 * 
 * 这个个人信息与新的BaseInfo内的UserInfo实体是相同的
 * 
 */
public class UserInfo extends BaseResponse {

    /**
     * Info is an inner class, so each instance needs an enclosing UserInfo.
     */
    public Info info;

    public String ak;

    // --------------------- Inner Class ----------------------
    public class Info {

        public String Avatar;

        public String Phone;

        public String Email;

        public boolean HasCheckin;

        public int Gender;

        public String Nickname;

        public int ID;

        public String LoginType;
    }

}
