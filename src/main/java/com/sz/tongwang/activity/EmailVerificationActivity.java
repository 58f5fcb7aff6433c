/*
 * Lets the user prove they hold the bound phone or email before changing it. It reads Mark, email
 * and tel from the intent, shows the bound contact, and lets the user pick a verification way from
 * a spinner popup. It then requests a code over HTTP. Both request callbacks post Messages to one
 * Handler, which parses the reply with Gson, stores the returned code and starts a thread that
 * posts one countdown tick a second. The confirm button goes on to MailboxModificationActivity
 * only when the typed code and the chosen way match the stored ones.
 */
package com.sz.tongwang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sz.tongwang.activity.base.BaseActivity;
import com.tw.torranor.SystemConfig;
import com.tw.http.HttpCallback;
import com.tw.http.HttpRequest;
import com.tw.welrolor.RegistrationVerificationCode;
import com.tw.prirarel.spinner.AbstractSpinerAdapter;
import com.tw.prirarel.spinner.SpinerPopWindow;
import com.tw.prirarel.xDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.e.annotation.EOnClick;
import org.e.annotation.EViewById;
import org.e.base.E;

public class EmailVerificationActivity extends BaseActivity  implements AbstractSpinerAdapter.IOnItemSelectListener{
	
	/**
	 * Tapping this frame opens the spinner popup, which is sized to the frame's width.
	 */
	@EOnClick
	@EViewById
	public FrameLayout fl_verification_code;

	
	private SpinerPopWindow mSpinerPopWindow;
	
	@EViewById
	public EditText et_code;
	
	/**
	 * Filled once from the EmailVerification string array; its indexes are the positions passed to
	 * onItemClick.
	 */
	private List<String> nameList = new ArrayList<String>();
	
	@EOnClick
	@EViewById
	public Button bt_code;
	@EOnClick
	@EViewById
	public Button bt_return;
	@EOnClick
	@EViewById
	public Button bt_determine_modify;
	@EOnClick
	@EViewById
	public TextView txt_email,txt_emailtext,txt_code,txt_miaoshu;
	public xDialog progressDialog;
	@Override
	public E getThis() {
		return this;
	}
	/**
	 * Mark "2" shows the bound email and "1" the bound phone, and Mark is passed on unchanged to
	 * the next screen.
	 */
	String Mark,email,tel;
	Intent intent;
	@Override
	public void beforInjectViews() {
		
	}
	@Override
	public void afterInjectViews(Bundle savedInstanceState) {
		progressDialog = new xDialog(this);
		progressDialog.setCancelable(false);
		Bundle bundle = getIntent().getExtras();
		Mark= bundle.getString("Mark");
		email =  bundle.getString("email");
		tel = bundle.getString("tel");
		// A Mark extra is required, because equals is called on it without a null check.
		if(Mark.equals("2")){
			if(email!=null){
				txt_email.setText(email);
				txt_emailtext.setText("您绑定的邮箱:");
				txt_miaoshu.setText("设置新邮箱");
			}
		}else if(Mark.equals("1")){
			if(tel!=null){
				txt_email.setText(tel);
				txt_emailtext.setText("您绑定的手机:");
				txt_miaoshu.setText("设置新手机");
			}
		}
		setupViews();
		// Must run after setupViews, since selectVerificationWay ignores positions outside
		// nameList; selecting item 0 also overwrites the label and contact text set just above.
		selectVerificationWay(0);
	}
	@Override
	public int getResId() {
		return R.layout.activity_email_verification;
	}
	
	Gson gson = new Gson();
	/**
	 * Shared by both code requests; their callbacks only forward the result to the handler.
	 */
	HttpRequest request = new HttpRequest(this);
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//返回
		case R.id.bt_return:
			// The same three extras are sent back, so the previous screen can show the same
			// contact again.
			intent = new Intent(this, ReplacementConfirmationActivity.class);
			intent.putExtra("email",email);
			intent.putExtra("tel",tel);
			intent.putExtra("Mark",Mark);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			finish();
			break;
		//下拉按钮
		case R.id.fl_verification_code:
			showSpinWindow();
			break;
		//获取验证码
		case R.id.bt_code:
			progressDialog.show();
			// Stays unclickable until the handler re-enables it, either on a failed reply or when
			// the countdown ends.
			bt_code.setClickable(false);
			String verificationMark = txt_code.getText().toString();
			// Remembers which way the code was requested for, so that confirming can reject a code
			// after the user switches way.
			this.verificationMark=verificationMark;
			if(verificationMark.equals("手机验证")){
				requestSmsCode(tel);
			}else if(verificationMark.equals("邮箱验证")){
				requestEmailCode(email);
			}
			break;
			
		case R.id.bt_determine_modify:
			//			获得输入的验证码
			String content = et_code.getText().toString();
			//			获得验证码标记
			String way = txt_code.getText().toString();
			// verification stays null until a successful reply arrives.
			if(verification != null){
				//				验证码标记,验证码，将两个东西进行相等比较
				if(this.verificationMark.equals(way)&&content.equals(verification)){
					//					当验证码标记，验证码全部是正确状态下调用此操作
					intent = new Intent(this, MailboxModificationActivity.class);
					// A Mark other than "1" or "2" still starts the next screen, but without a
					// Mark extra.
					if(Mark.equals("2")){
						intent.putExtra("Mark","2");
					}else if(Mark.equals("1")){
						intent.putExtra("Mark","1");
					}
					startActivity(intent);
					overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
					finish();
				}else{
					//					否则提示验证码错误
					Toast.makeText(this, "验证码输入错误", Toast.LENGTH_SHORT).show();
				}
			}else{
				//				如果验证码为空的话提示还没获取验证码
				Toast.makeText(this, "您还未获取验证码", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 手机验证码请求
	 * @param tel
	 */
	public void requestSmsCode(String tel){
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("tel", tel);
		request.setPost(SystemConfig.VerificationCode, params, new HttpCallback() {

			@Override
			public void httpCallbackMethod(int state, String msg) {
				Message message = new Message();
				// arg1 = 1 routes the reply to the parsing branch under REPLY; both request kinds
				// use it, so they are handled alike.
				message.arg1 = 1;
				message.what = state;
				message.obj = msg;
				handler.sendMessage(message);
			}
		});
	}
	/**
	 * 邮箱验证码请求
	 * @param email
	 */
	public void requestEmailCode(String email){
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("email", email);
		request.setPost(SystemConfig.MailboxVerificationCode, params, new HttpCallback() {

			@Override
			public void httpCallbackMethod(int state, String msg) {
				Message message = new Message();
				message.arg1 = 1;
				message.what = state;
				message.obj = msg;
				handler.sendMessage(message);
			}
		});
	}
	/**
	 * Seconds shown on bt_code; the worker thread decrements it and message 6 resets it to 60.
	 */
	int cntTime = 60;
	private String verification;
	private String verificationMark;
	/**
	 * It is created while the activity is constructed, so it runs on the main thread and may touch
	 * views.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Every message dismisses the dialog, including countdown ticks.
			if(progressDialog!=null){
				progressDialog.dismiss();
			}
			switch (msg.what) {
			case 1:
				bt_code.setClickable(true);
				break;
			case HttpRequest.NETWORK_UNAVAILABLE:
				bt_code.setClickable(true);
				break;
			case HttpRequest.REPLY:
				switch (msg.arg1) {
				case 1:
					if(msg.obj!=null&&!msg.obj.toString().equals("")){
						RegistrationVerificationCode registration = gson.fromJson((String) msg.obj, RegistrationVerificationCode.class);
						if(registration.getSuccess()){
							// The code to compare against is read from the "verification" entry of
							// the reply's message map.
							verification = registration.getMessage().get("verification").toString();
							new Thread(new Runnable() {

								@Override
								public void run() {
									// Each tick is sent before the decrement, so the button shows
									// 60, then 59, down to 1; after the loop cntTime is 0 and
									// message 6 restores 60.
									for (int i = 0; i < 60; i++) {
										Message message = new Message();
										message.what = 5;
										handler.sendMessage(message);
										try {
											Thread.sleep(1000);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
										cntTime--;
									}
									Message message = new Message();
									message.what = 6;
									handler.sendMessage(message);
								}

							}).start();
						}else{
							if(registration.getReason()!=null&&!registration.getReason().toString().equals("")){
								Toast.makeText(EmailVerificationActivity.this, registration.getReason().toString(), Toast.LENGTH_SHORT).show();
							}
							// Overdue 1 leaves the session alone, 2 calls signOutLogIn, and any
							// other value calls signOut.
							if (registration.getOverdue() != 1) {
								if (registration.getOverdue() == 2) {
									signOutLogIn(EmailVerificationActivity.this);
								} else {
									signOut(EmailVerificationActivity.this);
								}
							}
							bt_code.setClickable(true);
						}
					}else{
						// A null or empty body changes nothing except re-enabling the button.
						bt_code.setClickable(true);
					}
					break;

				default:
					break;
				}
				break;
			case HttpRequest.SERVER_FAILED:
				Toast.makeText(EmailVerificationActivity.this, "服务器开小差了", Toast.LENGTH_SHORT).show();
				bt_code.setClickable(true);
				break;
			case 5:
				bt_code.setText(cntTime + " 秒后获取");
				break;
			case 6:
				cntTime = 60;
				bt_code.setText("重新获取");
				bt_code.setClickable(true);
				break;

			default:
				bt_code.setClickable(true);
				break;
			}
		};
	};

	/*
	 * 实现IOnItemSelectListener接口
	 */
	@Override
	public void onItemClick(int pos) {
		selectVerificationWay(pos);
	}


	
	/*
	 * 获取数据源
	 */
	private void setupViews() {
		// Appends to nameList, so a second call would duplicate the entries.
		String [] levelArray=this.getResources().getStringArray(R.array.EmailVerification);
		for(int i=0;i<levelArray.length;i++){
			nameList.add(levelArray[i]);
		}
		
		mSpinerPopWindow = new SpinerPopWindow(this,0);
		mSpinerPopWindow.refreshData(nameList, 0);
		mSpinerPopWindow.setItemListener(this);
	}
	
	/*
	 * 设置选中的验证方式
	 */
	private void selectVerificationWay(int pos) {
		// Out-of-range positions are ignored. A label other than the two known ones only updates
		// txt_code.
		if (pos >= 0 && pos < nameList.size()) {
			String value = nameList.get(pos);
			if(value.equals("手机验证")){
				txt_emailtext.setText("您绑定的手机");
				txt_email.setText(tel);
			}else if(value.equals("邮箱验证")){
				txt_emailtext.setText("您绑定的邮箱");
				txt_email.setText(email);
			}
			txt_code.setText(value);
		}
	}
	


	/*
	 * 显示PopupWindow窗口
	 */
	private void showSpinWindow() {
		Log.e("", "showSpinWindow");
		// The width is read at show time, because the frame has a size only after layout.
		mSpinerPopWindow.setWidth(fl_verification_code.getWidth());
		mSpinerPopWindow.showAsDropDown(fl_verification_code);
	}

}
