/*
 * Lets the signed-in user change nickname, gender and avatar, starting from the cached
 * UserUtils.userinfo and sending only the fields that differ from it. Nickname and gender edits
 * come back from PersonEditDialog through clickListener into the text views and userSex. The
 * avatar comes from the camera (request 1008, then crop 1301) or a cropping gallery pick (1009);
 * the resulting bitmap is saved, and its path is held in icoPath. doSave starts the avatar upload
 * and, when nickname or gender changed, the profile update; both callbacks read name and userSex
 * to decide which one dismisses the loading view and finishes. The phone and password rows open
 * other screens depending on login type and whether a phone is on file.
 */
package com.jalnorix.app.ui.personal;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalnorix.app.Chw_BaseActivity;
import com.jalnorix.app.Config;
import com.jalnorix.app.R;
import com.jalnorix.app.connector.UserConnector;
import com.jalnorix.app.connector.callback.ConnectionCallback;
import com.jalnorix.app.connector.response.EditUserResponse;
import com.jalnorix.app.connector.response.UploadHeadImageResponse;
import com.jalnorix.app.util.StringUtils;
import com.jalnorix.app.util.UiUtils;
import com.jalnorix.app.util.UserUtils;
import com.jalnorix.app.widget.CircleImageView;
import com.jalnorix.app.widget.Loading;

import java.io.File;
import java.util.Date;

/**
 * 个人资料修改
 * 
 */
public class PersonalEditActivity extends Chw_BaseActivity implements View.OnClickListener {

	/**
	 * Chooses the PersonEditDialog mode in showDialog; each constant maps to the DialogType of the
	 * same name.
	 */
	private enum SHOWTYPE {
		nickname, sex, email
	};

	private UserConnector userConn;
	private CircleImageView img_head;

	private TextView tv_name;
	private TextView tv_sex;
	private TextView tv_email;
	private TextView tv_phone;

	private PersonEditDialog editDialog;

	/**
	 * -1 means no gender change is pending; onSure sets it, and doSave resets it to -1 when it
	 * equals the cached Gender.
	 */
	private int userSex = -1;// 用户性别
	/**
	 * Empty means no new avatar; disposeAvatar sets it, and a successful avatar-only upload sets
	 * it to null.
	 */
	private String icoPath = "";// 上传的头像文件绝对路径
	private Bitmap bm;// 头像文件
	/**
	 * Named with the current time in milliseconds inside the cache directory; the camera writes
	 * into it and toCut reads it back.
	 */
	public File tempFile;
	private Loading loading;
	/**
	 * Nickname to send; doSave sets it to "" when unchanged, so both callbacks can tell whether a
	 * profile update was also sent.
	 */
	String name = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chw_activity_personal_edit);
		userConn = new UserConnector(context);
		loading = new Loading(PersonalEditActivity.this);
		// Views must be bound before initValues writes into them.
		initViews();
		initValues();
	}

	private void initViews() {
		img_head = $(R.id.edit_img_head);
		tv_name = $(R.id.edit_tv_name);
		tv_sex = $(R.id.edit_tv_sex);
		tv_email = $(R.id.edit_tv_email);
		tv_phone = $(R.id.edit_tv_phone);

		$(R.id.edit_layout_img).setOnClickListener(PersonalEditActivity.this);
		$(R.id.edit_layout_name).setOnClickListener(PersonalEditActivity.this);
		$(R.id.edit_layout_sex).setOnClickListener(PersonalEditActivity.this);
		$(R.id.edit_layout_phone).setOnClickListener(PersonalEditActivity.this);
		$(R.id.edit_layout_password).setOnClickListener(PersonalEditActivity.this);

		$(R.id.edit_btn_save).setOnClickListener(PersonalEditActivity.this);
		$(R.id.img_back).setOnClickListener(PersonalEditActivity.this);
	}

	private void initValues() {
		tv_name.setText(UserUtils.userinfo.Nickname);
		// Gender 0 shows 保密, 1 shows 男, and any other value shows 女.
		if (UserUtils.userinfo.Gender == 0) {
			tv_sex.setText("保密");
		} else {
			tv_sex.setText((UserUtils.userinfo.Gender == 1) ? "男" : "女");
		}
		tv_email.setText(UserUtils.userinfo.Email);
		tv_phone.setText(UserUtils.userinfo.Phone);
		ImageLoader.getInstance().displayImage(UserUtils.userinfo.Avatar, img_head);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			PersonalEditActivity.this.finish();
			break;
		case R.id.edit_layout_name:
			showDialog(SHOWTYPE.nickname);
			break;
		case R.id.edit_layout_img:
			dialogShow();
			break;
		case R.id.edit_layout_sex:
			showDialog(SHOWTYPE.sex);
			break;
		case R.id.edit_layout_phone:
			// A third-party login with no phone on file sends both the phone row and the password
			// row to the phone screen with isOauthLogin=true, instead of passing the current phone
			// or opening the password editor.
			if (UserUtils.userinfo.LoginType.equalsIgnoreCase("thirdParty")
					&& StringUtils.isEmpty(UserUtils.userinfo.Phone)) {
				startActivity(PersonalChangePhoneActivity.class, "isOauthLogin", true);
			} else {
				startActivity(PersonalChangePhoneActivity.class, "phone", UserUtils.userinfo.Phone);
			}
			break;
		case R.id.edit_layout_password:
			if (UserUtils.userinfo.LoginType.equalsIgnoreCase("thirdParty")
					&& StringUtils.isEmpty(UserUtils.userinfo.Phone)) {
				startActivity(PersonalChangePhoneActivity.class, "isOauthLogin", true);
			} else {
				startActivity(ChwEditPasswordActivity.class);
			}
			break;
		case R.id.edit_btn_save:
			doSave();
			break;
		default:
			break;
		}
	}

	private void doSave() {
		// 昵称
		name = tv_name.getText().toString();
		if (StringUtils.isEmpty(name)) {
			UiUtils.toast(context, "昵称不能为空");
			return;
		}
		// An unchanged nickname is not sent: for example, a cached "Li" and a field showing "Li"
		// leave name as "".
		if (name.equals(UserUtils.userinfo.Nickname))
			name = "";

		// 性别
		if (userSex == UserUtils.userinfo.Gender) {
			// Likewise, choosing 1 when the cached Gender is already 1 makes userSex -1 again.
			userSex = -1;
		}

		// Proceeds only when at least one of nickname, gender or avatar changed.
		if (!StringUtils.isEmpty(name) || userSex != -1 || !StringUtils.isEmpty(icoPath)) {

		} else {
			UiUtils.toast(context, "您并没有做任何修改");
			return;
		}
		loading.show();
		// The upload runs alongside the profile update; neither waits for the other.
		uploadImage();

		// With only an avatar change, the upload callback dismisses the loading view and, on
		// success, finishes the screen.
		if (StringUtils.isEmpty(name) && userSex == -1) {// 更改资料为空直接返回
			return;
		}

		// "" and -1 are passed for fields that were not changed.
		userConn.updateUserinfo(name, userSex, new ConnectionCallback<EditUserResponse>() {
			@Override
			public void result(EditUserResponse response) {
				loading.dismiss();
				// With a null response the loading view is dismissed, but nothing is shown and the
				// screen stays open.
				if (response != null) {
					if (response.ret == 0) {
						UiUtils.toast(context, "修改成功");
						UiUtils.sendReceiver(context, Config.UPDATE_SUCCESS);
						// The returned data replaces the cached user object but keeps its Avatar,
						// which only the upload callback sets (the data may predate the upload).
						response.data.Avatar = UserUtils.userinfo.Avatar;
						UserUtils.userinfo = response.data;
						PersonalEditActivity.this.finish();
					} else {
						UiUtils.toast(context, StringUtils.isEmpty(response.msg) ? "保存失败" : response.msg);
					}
				}
			}
		});
	}

	/**
	 * Starts the avatar upload when icoPath is set. A failed upload is reported; its callback
	 * dismisses the loading view when no user update was sent, else the user update dismisses it.
	 */
	private void uploadImage() {
		// 上传头像
		if (!StringUtils.isEmpty(icoPath)) {
			userConn.updateAvatar(new File(icoPath), new ConnectionCallback<UploadHeadImageResponse>() {
				@Override
				public void result(UploadHeadImageResponse response) {
					// Success needs a non-null response, ret 0 and a data body; anything else
					// takes the failure branch.
					if (response != null && response.ret == 0 && response.data != null) {
						UserUtils.userinfo.Avatar = response.data.avatar;
						UiUtils.sendReceiver(context, Config.UPDATE_SUCCESS);
						// Only an avatar-only save finishes here; otherwise the profile update
						// callback finishes the screen.
						if (StringUtils.isEmpty(name) && userSex == -1) {
							icoPath = null;
							loading.dismiss();
							PersonalEditActivity.this.finish();
						}
					} else {
						if (StringUtils.isEmpty(name) && userSex == -1) {
							loading.dismiss();
						}
						UiUtils.toast(context, response == null || StringUtils.isEmpty(response.msg) ? "头像上传失败" : response.msg);
					}
				}
			});
			return;
		}
	}

	private void showDialog(SHOWTYPE showType) {
		// The dialog is created once and reused; changeType switches its mode before each show.
		if (editDialog == null) {
			editDialog = new PersonEditDialog(context, clickListener);
		}
		switch (showType) {
		case nickname:
			editDialog.changeType(PersonEditDialog.DialogType.nickname);
			break;
		case sex:
			editDialog.changeType(PersonEditDialog.DialogType.sex);
			break;
		case email:
			editDialog.changeType(PersonEditDialog.DialogType.email);
			break;
		default:
			break;
		}
		editDialog.show();
	}

	PersonEditDialog.OnSureClickListener clickListener = new PersonEditDialog.OnSureClickListener() {
		@Override
		public void onSure(PersonEditDialog.DialogType type, int sex, String content) {
			if (type == PersonEditDialog.DialogType.sex) {
				tv_sex.setText(sex == 1 ? "男" : "女");
				userSex = sex;
			} else if (type == PersonEditDialog.DialogType.nickname) {
				tv_name.setText(content);
			} else if (type == PersonEditDialog.DialogType.email) {
				tv_email.setText(content);
			}
		}
	};

	private void dialogShow() {
		new AlertDialog.Builder(context).setTitle("提示").setItems(new String[] { "拍照", "相册" }, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Item 0 is the camera; any other index opens the album.
				if (which == 0) {
					takePhoto();
				} else {
					toAlbum();
				}
			}
		}).show();
	}

	private void takePhoto() {
		tempFile = null;
		tempFile = new File(getPath(), "portrait_" + System.currentTimeMillis());
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the full-size photo to tempFile, and the 1008 result then hands that
		// file to toCut.
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
		startActivityForResult(openCameraIntent, 1008);
	}

	private void toAlbum() {
		tempFile = null;
		tempFile = new File(getPath(), "p_" + System.currentTimeMillis());
		Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
		pickIntent.addCategory(Intent.CATEGORY_OPENABLE);
		pickIntent.setType("image/*");
		// These crop extras ask the picker for a 200x200 square bitmap returned in the "data"
		// extra, arriving as request 1009.
		pickIntent.putExtra("crop", "true");
		pickIntent.putExtra("aspectX", 1);
		pickIntent.putExtra("aspectY", 1);
		pickIntent.putExtra("outputX", 200);
		pickIntent.putExtra("outputY", 200);
		pickIntent.putExtra("scale", true);
		pickIntent.putExtra("return-data", true);
		startActivityForResult(pickIntent, 1009);
	}

	private String getPath() {
		String path = null;
		// Uses the external cache directory and falls back to the internal cache when it is
		// missing or its path is empty.
		if (context.getExternalCacheDir() != null)
			path = context.getExternalCacheDir().getAbsolutePath();
		if (TextUtils.isEmpty(path))
			path = context.getCacheDir().getAbsolutePath();
		return path;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored, so icoPath keeps any earlier choice.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1008:
				toCut();
				break;
			case 1009:
			// The gallery crop and the camera crop both deliver the bitmap in the "data" extra.
			case 1301:
				if (data != null && data.getExtras() != null) {
					bm = (Bitmap) data.getExtras().getParcelable("data");
					disposeAvatar();
				}
				break;
			default:
				break;
			}
		}
	}

	private void disposeAvatar() {
		String filename = String.valueOf(new Date().getTime());
		UiUtils.saveBitmap2file(bm, filename);
		icoPath = UiUtils.getSavePhotoPath(filename);
		ImageLoader.getInstance().displayImage("file://" + icoPath, img_head);
	}

	private void toCut() {
		Uri uri = Uri.fromFile(tempFile);
		// Crops the camera file to a 200x200 square and returns it as request 1301.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 1301);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the saved avatar files when the screen goes away, whether or not they were
		// uploaded.
		UiUtils.deleteSavePhotoFile();
	}
}
