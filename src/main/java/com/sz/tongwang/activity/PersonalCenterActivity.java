/*
 * Loads the signed-in user's profile with the MY request each time the screen resumes and fills
 * the text views and avatar from the reply map. Requests go through callback, which tags replies
 * in arg1 (1 for the profile, 2 for an avatar upload) and hands them to handler on the main
 * thread; a successful upload reloads the profile. Taps open the editing screens, some of which
 * replace this one, or sign out by clearing the stored token and returning to login.
 */
package com.sz.tongwang.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.sz.tongwang.activity.base.BaseActivity;
import com.sz.tongwang.activity.fragments.MyCenterFragment;
import com.tw.http.HttpCallback;
import com.tw.http.HttpRequest;
import com.tw.prirarel.xDialog;
import com.tw.torranor.InformationConfig;
import com.tw.torranor.SystemConfig;
import com.tw.welrolor.PersonalCenter;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.e.annotation.EOnClick;
import org.e.annotation.EViewById;
import org.e.base.E;

/**
 * 个人中心：头像、昵称、性别、手机、邮箱、小区、车辆与收货地址，及其修改入口和退出登录
 */
public class PersonalCenterActivity extends BaseActivity {

	@EOnClick
	@EViewById
	public Button bt_return, out_login_bt;
	@EOnClick
	@EViewById
	public FrameLayout fl_headPortrait, fl_my_district, fl_change_password, fl_tel, fl_email, fl_carNumber, fl_receiving_address;
	@EViewById
	public ImageView img_headPortrait;
	@EViewById
	public TextView txt_nickname, txt_sex, txt_PhoneNumber, txt_email, txt_branchAddress, txt_carNumber, txt_address;

	/**
	 * Request code of the gallery pick; onActivityResult ignores results for any other code.
	 */
	private static final int PICK_AVATAR = 1;
	Intent intent;
	Gson gson = new Gson();
	HttpRequest request = new HttpRequest(this);
	BitmapUtils bitmapUtils;
	public xDialog progressDialog;
	/**
	 * Empty until show fills them, so a tap before the profile arrives passes empty strings to the
	 * confirmation screen.
	 */
	String tel = "", email = "";

	@Override
	public E getThis() {
		return this;
	}

	@Override
	public int getResId() {
		return R.layout.activity_personal_center;
	}

	@Override
	public void beforInjectViews() {
	}

	@Override
	public void afterInjectViews(Bundle savedInstanceState) {
		bitmapUtils = new BitmapUtils(this);
		progressDialog = new xDialog(this);
		progressDialog.setCancelable(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resuming also happens on return from the picker or a screen opened on top, so the
		// profile is fetched again each time.
		progressDialog.show();
		load();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_return:
			finish();
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			break;
		case R.id.fl_headPortrait:
			intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setType("image/*");
			startActivityForResult(intent, PICK_AVATAR);
			break;
		case R.id.fl_change_password:
			open(new Intent(this, ChangePasswordActivity.class), true);
			break;
		case R.id.fl_tel:
		case R.id.fl_email:
			intent = new Intent(this, ReplacementConfirmationActivity.class);
			// Mark "1" asks to change the phone number, "2" the email; both current values go
			// along either way.
			intent.putExtra("Mark", v.getId() == R.id.fl_tel ? "1" : "2");
			intent.putExtra("tel", tel);
			intent.putExtra("email", email);
			open(intent, true);
			break;
		case R.id.fl_receiving_address:
			open(new Intent(this, ReceivingAddressManagementActivity.class), true);
			break;
		case R.id.fl_carNumber:
			// The car and district screens open on top without finishing this one, so returning
			// resumes it and reloads the profile.
			open(new Intent(this, MyCarActivity.class), false);
			break;
		case R.id.fl_my_district:
			open(new Intent(this, MyDistrictActivity.class), false);
			break;
		case R.id.out_login_bt:
			// The token field is reset before it names the preferences file, the order
			// LogInActivity uses when it stores the token, and the saved token is then removed.
			SystemConfig.loginJudge = true;
			InformationConfig.token = "";
			getSharedPreferences(InformationConfig.token, MODE_PRIVATE).edit().remove("token").commit();
			// The activity kept in InformationConfig.activityFragment, if any, is finished as
			// well.
			if (InformationConfig.activityFragment != null)
			InformationConfig.activityFragment.finish();
			open(new Intent(this, LogInActivity.class), true);
			break;
		}
	}

	/** Screens that come back with a new personal center replace this one. */
	private void open(Intent intent, boolean replace) {
		startActivity(intent);
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
		if (replace) {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks, other request codes and results without a URI are ignored.
		if (requestCode != PICK_AVATAR || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		try {
			// The picture goes up as a small JPEG in Base64, since the request carries only text fields.
			Bitmap picture = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
			// The larger side is capped at 200, the width is set to that value and the height kept
			// in proportion, e.g. 800x600 gives 200x150.
			int side = Math.min(200, Math.max(picture.getWidth(), picture.getHeight()));
			Bitmap small = Bitmap.createScaledBitmap(picture, side, side * picture.getHeight() / picture.getWidth(), true);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// JPEG at quality 85; NO_WRAP keeps the Base64 text on one line for the form field.
			small.compress(Bitmap.CompressFormat.JPEG, 85, out);
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("headPortrait", Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
			progressDialog.show();
			request.setPost(SystemConfig.UploadAvatar, params, callback(2));
		} catch (Exception e) {
			Toast.makeText(this, "无法读取该图片", Toast.LENGTH_SHORT).show();
		}
	}

	public void load() {
		// Its reply carries arg1 1 and ends in show.
		request.setPost(SystemConfig.MY, new HashMap<String, Object>(), callback(1));
	}

	private HttpCallback callback(final int which) {
		return new HttpCallback() {
			@Override
			public void httpCallbackMethod(int code, String body) {
				Message message = new Message();
				message.arg1 = which;
				message.what = code;
				message.obj = body;
				handler.sendMessage(message);
			}
		};
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			// Only REPLY and SERVER_FAILED are handled; any other outcome just closes the dialog.
			switch (msg.what) {
			case HttpRequest.REPLY:
				if (msg.obj == null || msg.obj.toString().equals("")) {
					break;
				}
				PersonalCenter center = gson.fromJson((String) msg.obj, PersonalCenter.class);
				if (!center.getSuccess()) {
					if (center.getReason() != null && !center.getReason().equals("")) {
						Toast.makeText(PersonalCenterActivity.this, center.getReason(), Toast.LENGTH_SHORT).show();
					}
					// overdue 1 keeps the session; 2 calls signOutLogIn, any other value signOut.
					if (center.getOverdue() != 1) {
						if (center.getOverdue() == 2) {
							signOutLogIn(PersonalCenterActivity.this);
						} else {
							signOut(PersonalCenterActivity.this);
						}
					}
				} else if (msg.arg1 == 2) {
					Toast.makeText(PersonalCenterActivity.this, "头像修改成功", Toast.LENGTH_SHORT).show();
					// The upload reply is not used for the picture; reloading the profile brings
					// the new avatar.
					load();
				} else {
					show(center.getMessage());
				}
				break;
			case HttpRequest.SERVER_FAILED:
				Toast.makeText(PersonalCenterActivity.this, "服务器开小差了", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * Each value goes through MyCenterFragment.text before use; tel and email are also kept for
	 * the change screens.
	 */
	private void show(Map<String, Object> user) {
		tel = MyCenterFragment.text(user.get("phone"));
		email = MyCenterFragment.text(user.get("email"));
		bitmapUtils.display(img_headPortrait, MyCenterFragment.text(user.get("headPortrait")));
		txt_nickname.setText(MyCenterFragment.text(user.get("nickname")));
		// Only "1" shows as 女; any other value, including empty, shows 男.
		txt_sex.setText(MyCenterFragment.text(user.get("sex")).equals("1") ? "女" : "男");
		txt_PhoneNumber.setText(tel);
		txt_email.setText(email);
		txt_branchAddress.setText(MyCenterFragment.text(user.get("branchName")));
		txt_carNumber.setText(MyCenterFragment.text(user.get("carNumber")));
		txt_address.setText(MyCenterFragment.text(user.get("address")));
	}
}
