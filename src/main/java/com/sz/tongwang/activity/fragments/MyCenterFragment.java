/*
 * Shows the signed-in user's avatar, nickname, sex icon, grade and points, and opens the account
 * screens. A user counts as signed in when the token is non-empty; without one, afterInjectViews
 * sends the user to login and finishes the host. load posts to PersonalCenter whenever the
 * fragment resumes while visible or is unhidden. The handler parses the reply with Gson, caches
 * the values and fills the views, or on failure shows the reason and may end the session.
 */
package com.sz.tongwang.activity.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.sz.tongwang.activity.LogInActivity;
import com.sz.tongwang.activity.MyCarActivity;
import com.sz.tongwang.activity.MyCenterOrderActivity;
import com.sz.tongwang.activity.MyDistrictActivity;
import com.sz.tongwang.activity.MyShareInfoActivity;
import com.sz.tongwang.activity.PersonalCenterActivity;
import com.sz.tongwang.activity.R;
import com.sz.tongwang.activity.SetUpActivity;
import com.sz.tongwang.activity.base.BaseActivity;
import com.tw.http.HttpCallback;
import com.tw.http.HttpRequest;
import com.tw.torranor.InformationConfig;
import com.tw.torranor.SystemConfig;
import com.tw.welrolor.PersonalCenter;

import java.util.HashMap;
import java.util.Map;

import org.e.annotation.EOnClick;
import org.e.annotation.EViewById;
import org.e.base.E;
import org.e.base.EFragment;

/**
 * 我的：头像、昵称、性别、等级与积分，以及个人资料、订单、车辆、分享、小区与设置的入口
 */
public class MyCenterFragment extends EFragment {

	@EOnClick
	@EViewById
	public ImageView bu_head_portrait;
	@EViewById
	public ImageView mf_max;
	@EViewById
	public TextView my_center_nick, my_center_grade, my_center_jifen;
	@EOnClick
	@EViewById
	public FrameLayout fl_my_district_5, fl_my_order, fl_my_district_3, fl_my_district_4, fl_my_car, fl_invite_friends, fl_set_up;

	Intent intent;
	Gson gson = new Gson();
	BitmapUtils bitmapUtils;
	/**
	 * Hold the last successful reply and start as "", so the share entry sends empty extras if it
	 * is tapped before any load.
	 */
	String headPortrait = "", nickname = "", sex = "", userId = "", jifen = "", grade = "";

	@Override
	public E getThis() {
		return this;
	}

	@Override
	public int getResId() {
		return R.layout.fragment_mycenter;
	}

	@Override
	public void beforInjectViews() {
	}

	@Override
	public void afterInjectViews(Bundle savedInstanceState) {
		bitmapUtils = new BitmapUtils(getActivity());
		// Checked once at setup; onResume and onHiddenChanged check again before each load, so no
		// request goes out after logout.
		if (!loggedIn()) {
			Toast.makeText(getActivity(), "您未登录，请登录", Toast.LENGTH_SHORT).show();
			startActivity(new Intent(getActivity(), LogInActivity.class));
			getActivity().finish();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// A hidden fragment still resumes with its host, so it only loads while shown;
		// onHiddenChanged covers the moment it becomes visible.
		if (loggedIn() && !isHidden()) {
			load();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden && loggedIn()) {
			load();
		}
	}

	private boolean loggedIn() {
		// Both null and "" count as signed out; signOut and signOutLogIn set the token to "".
		return InformationConfig.token != null && !InformationConfig.token.equals("");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bu_head_portrait:
		// The avatar and fl_my_district_4 fall through to the same screen.
		case R.id.fl_my_district_4:
			open(PersonalCenterActivity.class);
			break;
		case R.id.fl_my_district_5:
			intent = new Intent(getActivity(), MyShareInfoActivity.class);
			// The avatar value goes under the key "phone" and sex under "mex"; these keys must
			// match what the receiving screen reads.
			intent.putExtra("phone", headPortrait);
			intent.putExtra("name", nickname);
			intent.putExtra("mex", sex);
			intent.putExtra("userId", userId);
			intent.putExtra("make", "true");
			intent.putExtra("jifen", jifen);
			intent.putExtra("grade", grade);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
			break;
		case R.id.fl_my_order:
			open(MyCenterOrderActivity.class);
			break;
		case R.id.fl_my_district_3:
			open(MyDistrictActivity.class);
			break;
		case R.id.fl_my_car:
			open(MyCarActivity.class);
			break;
		case R.id.fl_invite_friends:
			intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, "我在用同望社区：小区公告、物业报修、话费充值都在手机上办，快来一起用吧！");
			// The chooser lets the user pick any app that accepts plain text.
			startActivity(Intent.createChooser(intent, "邀请好友"));
			break;
		case R.id.fl_set_up:
			open(SetUpActivity.class);
			break;
		}
	}

	private void open(Class<?> screen) {
		startActivity(new Intent(getActivity(), screen));
		// Same slide animation as the share entry.
		getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}

	/** A reply value as shown: "" for none, numbers without ".0". */
	public static String text(Object value) {
		// Null becomes "", and a trailing dot followed by zeros is removed: 12.0 gives "12", 1.00
		// gives "1", and 12.5 stays "12.5".
		return value == null ? "" : value.toString().replaceAll("\\.0+$", "");
	}

	public void load() {
		Map<String, Object> params = new HashMap<String, Object>();
		// Uses a new HttpRequest on each call with no cancelling, so overlapping loads each update
		// the views when they reply.
		new HttpRequest(getActivity()).setPost(SystemConfig.PersonalCenter, params, new HttpCallback() {
			@Override
			public void httpCallbackMethod(int code, String body) {
				Message message = new Message();
				message.what = code;
				message.obj = body;
				handler.sendMessage(message);
			}
		});
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// A reply can arrive after the fragment has left its activity; toasts and sign-out
			// need a live activity.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case HttpRequest.REPLY:
				// HttpRequest turns a missing body into "", and an empty reply is ignored without
				// a toast.
				if (msg.obj == null || msg.obj.toString().equals("")) {
					break;
				}
				PersonalCenter center = gson.fromJson((String) msg.obj, PersonalCenter.class);
				if (center.getSuccess()) {
					Map<String, Object> user = center.getMessage();
					headPortrait = text(user.get("headPortrait"));
					nickname = text(user.get("nickname"));
					sex = text(user.get("sex"));
					userId = text(user.get("id"));
					jifen = text(user.get("point"));
					grade = text(user.get("grade"));
					bitmapUtils.display(bu_head_portrait, headPortrait);
					my_center_nick.setText(nickname);
					// Only "1" picks the female icon; any other value, "" included, shows the male
					// one.
					mf_max.setBackgroundResource(sex.equals("1") ? R.drawable.my_center_female : R.drawable.my_center_male);
					my_center_grade.setText(grade);
					my_center_jifen.setText(jifen);
				} else {
					if (center.getReason() != null && !center.getReason().equals("")) {
						Toast.makeText(getActivity(), center.getReason(), Toast.LENGTH_SHORT).show();
					}
					// overdue 1 keeps the session; 2 clears the token and returns to the main
					// screen as a guest; any other value clears it and opens login.
					if (center.getOverdue() != 1) {
						if (center.getOverdue() == 2) {
							BaseActivity.signOutLogIn(getActivity());
						} else {
							BaseActivity.signOut(getActivity());
						}
					}
				}
				break;
			// Any other code, NETWORK_UNAVAILABLE included, leaves the screen as it was.
			case HttpRequest.SERVER_FAILED:
				Toast.makeText(getActivity(), "服务器开小差了", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
}
