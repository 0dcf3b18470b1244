/*
 * Wraps the account endpoints: password and social login, registration, logout, password changes,
 * phone binding, profile and avatar updates, user info and the user's own comments. Each method
 * builds a parameter map and passes it, with a response class and callback, to an inherited
 * AsyncPost or AsyncGet. Most maps include the access key ak and device key dk, read from static
 * fields in AppConstants. The constructor runs InitUtils.initDeviceKey before any request method
 * can be called on the instance.
 */
package com.jalnorix.app.connector;

import android.content.Context;

import com.jalnorix.app.connector.callback.ConnectionCallback;
import com.jalnorix.app.connector.response.BaseResponse;
import com.jalnorix.app.connector.response.ChwUserInfoResponse;
import com.jalnorix.app.connector.response.EditUserResponse;
import com.jalnorix.app.connector.response.LoginResponse;
import com.jalnorix.app.connector.response.MyCommentsResponse;
import com.jalnorix.app.connector.response.UploadHeadImageResponse;
import com.jalnorix.app.entity.OpenLogin;
import com.jalnorix.app.entity.UserInfoResponse;
import com.jalnorix.app.util.AppConstants;
import com.jalnorix.app.util.FileUtils;
import com.jalnorix.app.util.InitUtils;
import com.jalnorix.app.util.StringUtils;
import com.jalnorix.app.util.UiUtils;
import com.jalnorix.app.util.UserUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class UserConnector extends Chw_BaseConnector {
	
	public final int articles_pageSize = 20;
	public final int forum_pageSize = 20;
	public final String API_Login = AppConstants.CHAOHAOWAN_API_USER+"/user/login";
	public final String API_Login2 = AppConstants.CHAOHAOWAN_API_USER+"/user/channelLogin";
	public final String API_GetUserInfo = AppConstants.CHAOHAOWAN_API_USER+"/user/getUserInfo";
	public final String API_Register = AppConstants.CHAOHAOWAN_API_USER+"/user/register";
	public final String API_GetYanzhengma = AppConstants.CHAOHAOWAN_API_USER+"/user/getAuthCode";
	public final String API_RESET_PWD = AppConstants.CHAOHAOWAN_API_USER+"/user/resetPassword";
	public final String API_UPDATE_PWD = AppConstants.CHAOHAOWAN_API_USER+"/user/changePassword";
	public final String API_Bangding_mobile = AppConstants.CHAOHAOWAN_API_USER+"/user/rebindPhone";
	public final String API_updateUserinfo = AppConstants.CHAOHAOWAN_API_USER+"/user/updateUserInfo";
	public final String API_UpdateAvatar = AppConstants.CHAOHAOWAN_API_USER+"/user/updateAvatar";
	/**
	 * Unlike the other paths, this one is relative and has no CHAOHAOWAN_API_USER prefix.
	 */
	public final String API_MY_Comment = "/chwapp/get_user_comment";
	public final String API_ExitLogin = AppConstants.CHAOHAOWAN_API_USER+"/user/logout";
	public final String API_BindPhone = AppConstants.CHAOHAOWAN_API_USER+"/user/bindPhone";

	/**
	 * Cache key read by getUserInfoCache.
	 */
	private static final String userCacheDataString = "forum_userinfo_data";

	private final String SecretKey = "SECRET_KEY_PLACEHOLDER";

	public UserConnector(Context context) {
		super(context);
		// Runs on construction so the device key is prepared before Login, register and the other
		// methods read AppConstants.DeviceKey.
		InitUtils.initDeviceKey(context);
	}

	public void Login(String nickname, String pwd, boolean isAutoLogin,
			ConnectionCallback<LoginResponse> cc) {
		String url = formatApiUrlByChaohaowan(API_Login);
		Map<String, Object> paras = new HashMap<String, Object>();
		// Login sends the device key with identity and password; the reply is parsed as
		// LoginResponse, the same type register and socialLogin use.
		paras.put("dk", AppConstants.DeviceKey);
		paras.put("identity", nickname);
		paras.put("password", pwd);
		this.AsyncPost(url, paras, LoginResponse.class, cc);
	}

	public void getUserInfo(ConnectionCallback<ChwUserInfoResponse> cc) {
		// The access key here comes from UiUtils.getUserInfo(context), not AppConstants.AccessKey;
		// when it is empty no request is made and cc is never handed to AsyncPost.
		String ak = UiUtils.getUserInfo(context);
		if (!StringUtils.isEmpty(ak)) {
			String url = formatApiUrlByChaohaowan(API_GetUserInfo);
			Map<String, Object> paras = new HashMap<String, Object>();
			paras.put("ak", ak);
			this.AsyncPost(url, paras, ChwUserInfoResponse.class, cc);
		}
	}

	public void register(String emailOrPhone, String password,
			String yanzhengma, ConnectionCallback<LoginResponse> cc) {
		String url = formatApiUrlByChaohaowan(API_Register);
		Map<String, Object> paras = new HashMap<String, Object>();
		// register sends no ak, only dk, identity, password and code.
		paras.put("dk", AppConstants.DeviceKey);
		paras.put("identity", emailOrPhone);
		paras.put("password", password);
		paras.put("code",yanzhengma);
		this.AsyncPost(url, paras, LoginResponse.class, cc);
	}
	
	public void socialLogin(OpenLogin openlogin,
			boolean isAutoLogin, ConnectionCallback<LoginResponse> cc) {
		String url = formatApiUrlByChaohaowan(API_Login2);
		Map<String, Object> paras = new HashMap<String, Object>();
		paras.put("dk", AppConstants.DeviceKey);
		// Each OpenLogin field is copied into the map, and its url field is sent as avatar; a null
		// openlogin throws NullPointerException here.
		paras.put("platformName",openlogin.PlatformName);
		paras.put("channelId",openlogin.ChannelId);
		paras.put("nickname",openlogin.Nickname);
		paras.put("avatar",openlogin.url);
		paras.put("token",openlogin.token);
		paras.put("gender",openlogin.gender);
		this.AsyncPost(url, paras, LoginResponse.class, cc);
	}

	public void loginOut(ConnectionCallback<BaseResponse> cc){
		String url = formatApiUrlByChaohaowan(API_ExitLogin);
		Map<String, Object> paras = new HashMap<String, Object>();
		// Sends the current ak and dk; neither is cleared here.
		paras.put("ak",AppConstants.AccessKey);
		paras.put("dk", AppConstants.DeviceKey);
		UiUtils.log("dk == " + AppConstants.DeviceKey);
		this.AsyncPost(url, paras, BaseResponse.class, cc);
	}


	/**
	 * 取得要显示的用户信息
	 * 
	 * @param userid
	 *            用户ID
	 */
	public void getUserinfo(int userid, ConnectionCallback<UserInfoResponse> cc) {
		// A GET keyed by a numeric user id, unlike getUserInfo above, which POSTs the stored
		// access key; the id is passed as a format argument to formatApiUrlByChaohaowan.
		String urlString = formatApiUrlByChaohaowan(API_GetUserInfo, userid);

		this.AsyncGet(urlString, UserInfoResponse.class, cc);
	}
	
	public static UserInfoResponse getUserInfoCache(Context context){
		// Static and offline: returns the object cached under userCacheDataString without any
		// request.
		return FileUtils.getCacheData(context, userCacheDataString, UserInfoResponse.class);
	}
	
	public void updatePassword(String yuanmima, String xinmima, String xinmima2,
			ConnectionCallback<BaseResponse> cc){
		String urlString = formatApiUrlByChaohaowan(API_UPDATE_PWD);
		Map<String, Object> paras = new HashMap<String, Object>();
		paras.put("ak",AppConstants.AccessKey);
		paras.put("dk", AppConstants.DeviceKey);
		// All three passwords go to the server; the new and confirm values are not compared here.
		paras.put("oldPassword", yuanmima);
		paras.put("newPassword", xinmima);
		paras.put("confirmPassword", xinmima2);
		this.AsyncPost(urlString, paras, BaseResponse.class, cc);

	}
	
	public void resetPassword(String emailOrPhone, String password, String yanzhengma,
			ConnectionCallback<BaseResponse> cc){
		String urlString = formatApiUrlByChaohaowan(API_RESET_PWD);
		Map<String, Object> paras = new HashMap<String, Object>();
		// Sends the same identity, password and code fields as register, but also sends ak and
		// reads the reply as BaseResponse.
		paras.put("ak",AppConstants.AccessKey);
		paras.put("dk", AppConstants.DeviceKey);
		paras.put("identity", emailOrPhone);
		paras.put("password", password);
		paras.put("code", yanzhengma);
		this.AsyncPost(urlString, paras, BaseResponse.class, cc);
	}

	public void getYanzhengma(String emailOrPhoneNum, ConnectionCallback<BaseResponse> cc){
		String url = formatApiUrlByChaohaowan(API_GetYanzhengma);
		Map<String, Object> paras = new HashMap<String, Object>();
		// Only ak, dk and the identity are sent; the reply is a plain BaseResponse.
		paras.put("ak",AppConstants.AccessKey);
		paras.put("dk", AppConstants.DeviceKey);
		paras.put("identity", emailOrPhoneNum);
		this.AsyncPost(url, paras, BaseResponse.class, cc);
	}
	
	public void bangdingMobile(String idetentity, String password, String code,
			ConnectionCallback<BaseResponse> cc){
		String urlString = formatApiUrlByChaohaowan(API_Bangding_mobile);
		Map<String, Object> paras = new HashMap<String, Object>();
		paras.put("ak",AppConstants.AccessKey);
		paras.put("dk", AppConstants.DeviceKey);
		paras.put("identity", idetentity);
		paras.put("password", password);
		paras.put("code", code);
		UiUtils.log("idetentity  " + idetentity + "   code  " + code);
		this.AsyncPost(urlString, paras, BaseResponse.class, cc);
	}
	
	public void bangdingMobileByOauth(String idetentity, String password, String code,
			ConnectionCallback<BaseResponse> cc){
		// Same endpoint and fields as bangdingMobile, except that dk is left out.
		String urlString = formatApiUrlByChaohaowan(API_Bangding_mobile);
		Map<String, Object> paras = new HashMap<String, Object>();
		paras.put("ak",AppConstants.AccessKey);
		paras.put("identity", idetentity);
		paras.put("password", password);
		paras.put("code", code);
		UiUtils.log("idetentity  " + idetentity + "   code  " + code);
		this.AsyncPost(urlString, paras, BaseResponse.class, cc);
	}

	public void updateUserinfo(String nickName,int gender, ConnectionCallback<EditUserResponse> cc){
		String urlString = formatApiUrlByChaohaowan(API_updateUserinfo);
		Map<String, Object> paras = new HashMap<String, Object>();
		paras.put("ak", AppConstants.AccessKey);
		paras.put("dk", AppConstants.DeviceKey);
		// Both fields are optional: an empty nickname or a gender of -1 is omitted, so
		// updateUserinfo("", 1) sends only ak, dk and gender 1.
		if (!StringUtils.isEmpty(nickName)) {
			paras.put("Nickname", nickName);
		}
		if (gender != -1) {
			paras.put("gender", gender);
		}
		UiUtils.log("dk == " + AppConstants.DeviceKey);
		UiUtils.log("gender == " + gender);
		UiUtils.log("nickName == " + nickName);
		this.AsyncPost(urlString, paras, EditUserResponse.class, cc);
	}
	
	public void updateAvatar(File file, ConnectionCallback<UploadHeadImageResponse> cc) {
		String url = formatApiUrlByChaohaowan(API_UpdateAvatar);
		HashMap<String, Object> p = new HashMap<String, Object>();
		p.put("ak", AppConstants.AccessKey);
		// Sends ak as a form field and the file under the part name upfile, through the AsyncPost
		// overload that takes a file.
		this.AsyncPost(url, p, file, "upfile",UploadHeadImageResponse.class, cc);
	}

	public void uploadImages(File file,
			ConnectionCallback<UploadHeadImageResponse> cc) {
		// Identical request to updateAvatar: same API_UpdateAvatar URL, ak field, upfile part and
		// response type.
		String url = formatApiUrlByChaohaowan(API_UpdateAvatar);
		HashMap<String, Object> p = new HashMap<String, Object>();
		p.put("ak", AppConstants.AccessKey);
		this.AsyncPost(url, p, file, "upfile",UploadHeadImageResponse.class, cc);
	}

	public MyCommentsResponse getMyComments(int page, int lastId,
			ConnectionCallback<MyCommentsResponse> cc) {
		String url = formatApiUrlByChaohaowan(API_MY_Comment);
		HashMap<String, Object> p = new HashMap<String, Object>();
		p.put("limit", page);
		p.put("last_id", lastId);
		p.put("ak", AppConstants.AccessKey);
		UiUtils.log("dk == " + AppConstants.DeviceKey + "  last_id = " + lastId);
		// The cache key is per user, so ID 42 gives "myComment_42"; UserUtils.userinfo must be
		// non-null or this throws NullPointerException. Whatever AsyncPost returns is passed back
		// to the caller.
		return this.AsyncPost(url, "myComment_" + UserUtils.userinfo.ID, p,
				MyCommentsResponse.class, cc);
	}
}
