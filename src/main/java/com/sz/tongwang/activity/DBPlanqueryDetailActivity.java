/*
 * Shows one order's details from the intent extras and lets the user rate it once. The order's
 * progress track and rating controls are set from the state and score strings. afterInjectViews
 * must run first, because it fills the fields that onClick later reads. Submit posts the id, star
 * count and comment to one of two endpoints, chosen by the make extra. Each HTTP callback wraps
 * its code and reply body in a Message tagged 1 or 2 in arg1. The shared handler parses that
 * reply: on success it returns to MainActivity, and on failure it shows the reason and may sign
 * the user out.
 */
package com.sz.tongwang.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sz.tongwang.R;
import com.sz.tongwang.activity.base.BaseActivity;
import com.tw.torranor.InformationConfig;
import com.tw.torranor.SystemConfig;
import com.tw.http.HttpCallback;
import com.tw.http.HttpRequest;
import com.tw.welrolor.Share;
import com.tw.prirarel.xDialog;

import java.util.HashMap;
import java.util.Map;

import org.e.annotation.EOnClick;
import org.e.annotation.EViewById;
import org.e.base.E;

public class DBPlanqueryDetailActivity extends BaseActivity {
	Intent intent;
	/**
	 * Raw string extras are kept so onClick can reuse make and adminTel later; state and
	 * serviceScore are parsed to ints in afterInjectViews.
	 */
	String state,adminName,adminTel,serviceScore,comment,make;
	/**
	 * Order id, sent as the id parameter by both comment requests.
	 */
	int id;
	@EOnClick
	@EViewById
	public ImageView db_pq_dt_round2,db_pq_dt_round3;
	@EOnClick
	@EViewById
	public TextView db_pq_dt_tv_title,db_pq_dt_tv_sl,db_pq_dt_tv_zx1,db_pq_dt_tv_jg,db_pq_dt_tv_zx2,db_pq_dt_tv_address,db_pq_dt_tv_fzr_name,db_pq_dt_tv_fzr_tel;
	
	@EOnClick
	@EViewById
	public RatingBar db_pq_dt_rb_servicescore;
	@EOnClick
	@EViewById
	public EditText db_pq_dt_et_comment;
	@EOnClick
	@EViewById
	public Button db_pq_bt_yy,db_pq_dt_bt_return,db_pq_dt_bt_submit;
	@EOnClick
	@EViewById
	public LinearLayout db_pq_dt_linear;
	
	/**
	 * Parses the replies to both comment requests into Share.
	 */
	Gson gson = new Gson();
	/**
	 * Shared by http and http2, and built with this activity as its context when the activity is
	 * constructed.
	 */
	HttpRequest request = new HttpRequest(this);
	@Override
	public int getResId() {
		return R.layout.activity_dbplanquery_detail;
	}

	@Override
	public E getThis() {
		return this;
	}

	@Override
	public void afterInjectViews(Bundle savedInstanceState) {
		// A missing extra or a non-numeric id lands in the catch, which only prints the trace, so
		// fields assigned before the failure keep their values and later ones stay null.
		try {
			Bundle bundle = getIntent().getExtras();
			make = bundle.getString("make");
			id = Integer.parseInt(bundle.getString("id"));
			state = bundle.getString("state");
			adminName = bundle.getString("adminName");
			adminTel = bundle.getString("adminTel");
			serviceScore = bundle.getString("serviceScore");
			comment = bundle.getString("comment");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// State 1 keeps the track at its first step and locks rating, comment and submit. State 2
		// lights the first segment. State 4 lights both segments and sets five stars. State 5
		// lights both segments but colours the result text differently. Any other code changes
		// nothing here.
		int stateCode=Integer.parseInt(state);
		if(stateCode==1){
			db_pq_dt_rb_servicescore.setProgress(0);
			db_pq_dt_rb_servicescore.setIsIndicator(true);
			db_pq_dt_et_comment.setFocusable(false);
			db_pq_dt_et_comment.setFocusableInTouchMode(false);
			db_pq_dt_bt_submit.setClickable(false);
			db_pq_bt_yy.setVisibility(View.VISIBLE);
		}else if (stateCode==2) {
			db_pq_dt_tv_title.setText("订单正在受理......");
			db_pq_dt_tv_sl.setTextColor(getResources().getColor(R.color.login_wangjimima));
			db_pq_dt_tv_zx1.setBackgroundColor(getResources().getColor(R.color.login_wangjimima));
			db_pq_dt_round2.setImageResource(R.drawable.sy_db_pq_detail_round);
			db_pq_dt_rb_servicescore.setIsIndicator(true);
			db_pq_dt_et_comment.setFocusable(false);
			db_pq_dt_et_comment.setFocusableInTouchMode(false);
			db_pq_dt_bt_submit.setClickable(false);
			db_pq_bt_yy.setVisibility(View.VISIBLE);
		}else if (stateCode==4) {
			db_pq_dt_tv_title.setText("您的订单受理  成功");
			db_pq_dt_tv_sl.setTextColor(getResources().getColor(R.color.login_wangjimima));
			db_pq_dt_tv_zx1.setBackgroundColor(getResources().getColor(R.color.login_wangjimima));
			db_pq_dt_round2.setImageResource(R.drawable.sy_db_pq_detail_round);
			db_pq_dt_tv_jg.setTextColor(getResources().getColor(R.color.login_wangjimima));
			db_pq_dt_tv_zx2.setBackgroundColor(getResources().getColor(R.color.login_wangjimima));
			db_pq_dt_round3.setImageResource(R.drawable.sy_db_pq_detail_round);
			db_pq_dt_rb_servicescore.setProgress(5);
			db_pq_bt_yy.setVisibility(View.GONE);
		}else if (stateCode==5) {
			db_pq_dt_tv_title.setText("您的订单受理  失败");
			db_pq_dt_tv_sl.setTextColor(getResources().getColor(R.color.login_wangjimima));
			db_pq_dt_tv_zx1.setBackgroundColor(getResources().getColor(R.color.login_wangjimima));
			db_pq_dt_round2.setImageResource(R.drawable.sy_db_pq_detail_round);
			db_pq_dt_tv_jg.setText("失败");
			db_pq_dt_tv_jg.setTextColor(getResources().getColor(R.color.login_botton));
			db_pq_dt_tv_zx2.setBackgroundColor(getResources().getColor(R.color.login_wangjimima));
			db_pq_dt_round3.setImageResource(R.drawable.sy_db_pq_detail_round);
			db_pq_dt_rb_servicescore.setProgress(0);
			db_pq_bt_yy.setVisibility(View.VISIBLE);
		}
		
		// The address comes from the shared InformationConfig field, not from the extras.
		db_pq_dt_tv_address.setText(InformationConfig.ResidentialQuartersName);
		db_pq_dt_tv_fzr_name.setText(adminName);
		db_pq_dt_tv_fzr_tel.setText(adminTel);
		
		// A score of 0 means not yet rated: the stars become editable and submit is shown. Any
		// other value, such as 3, shows the stored comment and 3 read-only stars and hides submit.
		// This runs after the state branch, so it overrides the indicator setting made there.
		int score=Integer.parseInt(serviceScore);
		if(score==0){
			db_pq_dt_rb_servicescore.setIsIndicator(false);
			db_pq_dt_bt_submit.setVisibility(View.VISIBLE);
		}else {
			db_pq_dt_et_comment.setFocusable(false);
			db_pq_dt_et_comment.setFocusableInTouchMode(false);
			db_pq_dt_et_comment.setText(comment);
			db_pq_dt_bt_submit.setVisibility(View.GONE);
			db_pq_dt_rb_servicescore.setIsIndicator(true);
			db_pq_dt_rb_servicescore.setRating(score);
		}
		
		
	}

	@Override
	public void beforInjectViews() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.db_pq_dt_bt_return:
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			finish();
			break;
		case R.id.db_pq_dt_tv_fzr_tel:
			// Opens the dialer with the contact's number filled in; the call is not placed.
			intent=new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+adminTel));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		case R.id.db_pq_dt_bt_submit:
			// getRating returns a float and the cast truncates it, so 3.5 stars is sent as 3 and
			// anything under 1 counts as no rating.
			int rating=(int) db_pq_dt_rb_servicescore.getRating();
			if(rating==0){
				Toast.makeText(this, "请选择评价星级", Toast.LENGTH_SHORT).show();
			}else {
				// An empty comment shows a prompt and fills in a stock comment without sending
				// anything, so the user must press submit again to post it.
				if(db_pq_dt_et_comment.getText().toString().equals("")){
					Toast.makeText(this, "请填写评价内容", Toast.LENGTH_SHORT).show();
					db_pq_dt_et_comment.setText("服务态度好，效率高，值得点赞！");
				}else {
					// make is compared as text; any value other than "false" or "true" sends
					// nothing.
					if(make.equals("false")){//宽带
						http(id,rating,db_pq_dt_et_comment.getText().toString());
					}else if (make.equals("true")) {//故障
						http2(id,rating,db_pq_dt_et_comment.getText().toString());
					}
				}
			}
			break;

		default:
			break;
		}
	}
	/**
	 * Dismissed at the start of every handled message when it is not null.
	 */
	public xDialog progressDialog;
	/**
	 * Posts to the orderComment endpoint and tags arg1 with 1, so the handler knows which request
	 * replied.
	 */
	public void http(int id,int serviceScore,String comment) {
		Map<String, Object> params = new HashMap<String, Object>();// 参数
		params.put("id", id); 
		params.put("serviceScore", serviceScore);
		params.put("comment", comment);
		request.setPost(SystemConfig.orderComment, params,new HttpCallback() {
			@Override
			public void httpCallbackMethod(int code, String msg) {
				// The result goes through handler so that all view changes happen in
				// handleMessage.
				Message message = new Message();
				message.arg1 = 1;
				message.what = code;
				message.obj = msg;
				handler.sendMessage(message);
				Log.e("sdsdsdf", "宽带办理   提交评论查询数据:"+msg);
			}
		});
		
	}
	/**
	 * Same as http, but posts to commentMaintain and tags arg1 with 2.
	 */
	public void http2(int id,int serviceScore,String comment) {
		Map<String, Object> params = new HashMap<String, Object>();// 参数
		params.put("id", id); 
		params.put("serviceScore", serviceScore);
		params.put("comment", comment);
		request.setPost(SystemConfig.commentMaintain, params,new HttpCallback() {
			@Override
			public void httpCallbackMethod(int code, String msg) {
				Message message = new Message();
				message.arg1 = 2;
				message.what = code;
				message.obj = msg;
				handler.sendMessage(message);
				Log.e("sdsdsdf", "故障报修 提交评论查询数据:"+msg);
			}
		});
		
	}
	
	/**
	 * Created along with the activity on the main thread, so handleMessage runs there whichever
	 * thread the callbacks use.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (progressDialog != null) {
				progressDialog.dismiss(); // 关闭进度条
			}
			// msg.what holds the callback code. Code 3 parses the body according to arg1, code 4
			// shows a fixed error toast, and any other value only closes the dialog.
			switch (msg.what) {
			case 3:
				switch (msg.arg1) {
				case 1:
					// A null or empty body is ignored without any message.
					if (msg.obj != null && !msg.obj.toString().equals("")) {
						Share shares = gson.fromJson((String) msg.obj, Share.class);
						// On success the controls are locked, MainActivity is started and this
						// screen is finished.
						if (shares.getSuccess() ) {
							Toast.makeText(DBPlanqueryDetailActivity.this, "信息提交成功", Toast.LENGTH_SHORT).show();
							db_pq_dt_bt_submit.setVisibility(View.GONE);
							db_pq_dt_rb_servicescore.setIsIndicator(true);
							intent=new Intent(DBPlanqueryDetailActivity.this,MainActivity.class);
							startActivity(intent);
							finish();
							overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
							
						} else {
							//请求失败的话
							if (shares.getReason() != null&& !shares.getReason().toString().equals("")) {
								Toast.makeText(DBPlanqueryDetailActivity.this,
										shares.getReason().toString(),
										Toast.LENGTH_SHORT).show();
							}
							// An overdue value of 1 leaves the session alone; 2 calls
							// signOutLogIn, and any other value calls signOut.
							if (shares.getOverdue() != 1) {
								if (shares.getOverdue() == 2) {
									// 这里是跳到登陆界面的
									signOutLogIn(DBPlanqueryDetailActivity.this);
								} else{
									signOut(DBPlanqueryDetailActivity.this);
								}
							}
						}
					}
					break;
				case 2:
					// Handles replies to http2 the same way case 1 handles replies to http.
					if (msg.obj != null && !msg.obj.toString().equals("")) {
						Share shares = gson.fromJson((String) msg.obj, Share.class);
						if (shares.getSuccess() ) {
							Toast.makeText(DBPlanqueryDetailActivity.this, "信息提交成功", Toast.LENGTH_SHORT).show();
							db_pq_dt_bt_submit.setVisibility(View.GONE);
							db_pq_dt_rb_servicescore.setIsIndicator(true);
							intent=new Intent(DBPlanqueryDetailActivity.this,MainActivity.class);
							startActivity(intent);
							finish();
							overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
						} else {
							//请求失败的话
							if (shares.getReason() != null&& !shares.getReason().toString().equals("")) {
								Toast.makeText(DBPlanqueryDetailActivity.this,
										shares.getReason().toString(),
										Toast.LENGTH_SHORT).show();
							}
							if (shares.getOverdue() != 1) {
								if (shares.getOverdue() == 2) {
									// 这里是跳到登陆界面的
									signOutLogIn(DBPlanqueryDetailActivity.this);
								} else{
									signOut(DBPlanqueryDetailActivity.this);
								}
							}
						}
					}
					break;
				default:
					break;
				}
				
				break;
			case 4:
				Toast.makeText(DBPlanqueryDetailActivity.this,
						"服务器开小差了", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};
}
