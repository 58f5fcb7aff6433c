/*
 * Confirms which bound contact the user is about to change before sending them on to verification.
 * It reads the "Mark", "email" and "tel" extras, shows the email when Mark is "2" or the phone
 * when it is "1", and passes all three extras on unchanged on next.
 */
package com.sz.tongwang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sz.tongwang.activity.base.BaseActivity;

import org.e.annotation.EOnClick;
import org.e.annotation.EViewById;
import org.e.base.E;

public class ReplacementConfirmationActivity extends BaseActivity {
	@EViewById
	public TextView txt_top,txt_miaoshu,txt_hao;
	@EOnClick
	@EViewById
	public Button bt_return,bt_determine_modify;
    String email,Mark,tel;
	@Override
	public void beforInjectViews() {
	}
	@Override
	public void afterInjectViews(Bundle savedInstanceState) {
		Bundle bundle= getIntent().getExtras();
		Mark =  bundle.getString("Mark");
		email =  bundle.getString("email");
		tel =  bundle.getString("tel");
		// Mark must be present. If the matching value is null, or Mark is neither "1" nor "2", the
		// layout's own texts stay.
		if (Mark.equals("2")) {
			// 邮箱
			if (email != null ){
				txt_top.setText("更换绑定的邮箱");
				txt_miaoshu.setText("您绑定的邮箱");
				txt_hao.setText(email);
			}
		} else if ( Mark.equals("1") ) {
			// 手机
			if (tel != null ){
				txt_top.setText("更换绑定的手机");
				txt_miaoshu.setText("您绑定的手机");
				txt_hao.setText(tel);
			}
		}
	}

	@Override
	public int getResId() {
		return R.layout.activity_replacement_confirmation;
	}

	@Override
	public E getThis() {
		return this;
	}
	Intent intent;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_return:
			// 返回
			intent = new Intent(this, PersonalCenterActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			finish(); 
			break;
		case R.id.bt_determine_modify:
			// 下一步
			intent = new Intent(ReplacementConfirmationActivity.this, EmailVerificationActivity.class);
			// The same three extras go forward, so the verification screen receives the same
			// email-or-phone choice.
			intent.putExtra("email", email);
			intent.putExtra("tel", tel);
			intent.putExtra("Mark", Mark);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
			finish();
			break;
		default:
			break;
		}
	}
	
	

}
