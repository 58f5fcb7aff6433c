/*
 * Shows a form for asking for a permission, with name, ID card number, phone, company and a
 * reason, in one of two modes chosen by the "make" intent extra. In "true" mode it starts a new
 * application, prefilled from InformationConfig.name and the stored login phone. In "false" mode
 * it reopens a rejected application: fields are filled from the extras, the field named in the
 * rejection reason is highlighted, and the rejected company is moved to the top of the spinner. On
 * submit, onClick checks the fields for the current mode and then calls submit or resubmit. Both
 * POST to SystemConfig.saveCheckUser, and the HTTP callback passes the reply to handler, which
 * parses it as Share and either closes the screen or reacts to the failure. The spinner listener
 * keeps type and selectedCompany in step with the chosen company, so mItems must be settled before
 * upData runs.
 */
package com.sz.tongwang.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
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
import com.tw.utils.IDCardValidate;
import com.tw.prirarel.xDialog;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.e.annotation.EOnClick;
import org.e.annotation.EViewById;
import org.e.base.E;

public class IntelligentizeApproveActivity extends BaseActivity {
	
	/**
	 * Each row groups a layout, an input, an icon and a TextView whose background marks the active
	 * row. onClick gives the tapped row the plain icon and the login_wangjimima colour, and gives
	 * every other row the "_press" icon and the lines colour.
	 */
	@EOnClick @EViewById private LinearLayout sy_znyj_linear_name;																//姓名
	@EOnClick @EViewById private EditText sy_znyj_et_name;																		//姓名的输入框
	@EViewById private ImageView sy_znyj_iv_name;																				//姓名旁边的图表
	@EOnClick @EViewById private TextView sy_znyj_tv_name;
	
	@EOnClick @EViewById private LinearLayout sy_znyj_linear_card;																//身份证号码
	@EOnClick @EViewById private EditText sy_znyj_et_card;																		//身份证号码输入框
	@EViewById private ImageView sy_znyj_iv_card;																 				//身份证号码旁边的图表
	@EOnClick @EViewById private TextView sy_znyj_tv_card;
	
	@EOnClick @EViewById private LinearLayout sy_znyj_linear_tel;																//手机号码
	@EOnClick @EViewById private EditText sy_znyj_et_tel;																		//手机号码输入框
	@EViewById private ImageView sy_znyj_iv_tel;																				//手机号码旁边的图表
	@EOnClick @EViewById private TextView sy_znyj_tv_tel;
	
	/**
	 * upData looks this spinner up again by id and fills it from mItems.
	 */
	@EViewById private Spinner sy_znyj_sp_qiye;																		//公司名称
	@EViewById private ImageView sy_znyj_iv_qiye;																				//公司名称旁边的图表
	@EOnClick @EViewById private TextView sy_znyj_tv_qiye;
	@EOnClick @EViewById private LinearLayout sy_znyj_linear_qiye;																//公司名称的布局点击
	
	@EOnClick @EViewById private LinearLayout sy_znyj_linear_reason;															//申请理由的布局点击
	@EOnClick @EViewById private EditText sy_znyj_et_reason;																	//申请理由的输入框
	@EViewById private ImageView sy_znyj_iv_reason;																				//申请理由旁边的图表
	@EOnClick @EViewById private TextView sy_znyj_tv_reason;
	
	/**
	 * Only the rejected-application mode shows this; it displays the server's reason after a fixed
	 * prefix.
	 */
	@EOnClick @EViewById private TextView sy_znyj_tv_reason2;																	//给予的建议
	
	/**
	 * Shown only when reopening a rejected application. The edit button hides it again.
	 */
	@EOnClick @EViewById private Button db_znyj_bt_yy;
	@EOnClick @EViewById private Button db_znyj_bt_submit;																		//提交按钮
	@EOnClick @EViewById private Button sy_znyj_bt_bianji;																		//编辑按钮
	@EOnClick @EViewById private Button sy_znyj_bt_return;																		//返回按钮
	
	
	Intent intent;
	
	Gson gson = new Gson();																										//GSON的解析
	
	/**
	 * Shared by submit and resubmit; both post through this one instance.
	 */
	HttpRequest request = new HttpRequest(this);																				//HTTP请求方式
	
	/**
	 * Assigned only in "true" mode, where it supplies the "user" value used to prefill the phone
	 * field.
	 */
	public SharedPreferences mySharedPreferences;																				//SharedPreference对象
	
	
	/**
	 * Set once from the "make" extra. Any value other than "true" or "false" runs neither branch
	 * here, and then the submit button sends nothing.
	 */
	String make = "";																											//获取的成功与失败返回的标志 true申请   false修改
	
	String idText = "";																											//身份ID
	/**
	 * Parsed from the "id" extra with Integer.parseInt, so a non-numeric extra throws
	 * NumberFormatException during setup. It is sent as "id" by resubmit.
	 */
	int id = 0;		
	String reason = "";																											//返回的原因
	String relname = "";																										//真实姓名
	String reltel = "";																											//真实电话
	String card = "";																											//真实身份证号
	/**
	 * Starts as the numeric company code from the "type" extra and is replaced by the matching
	 * company name. onClick compares it, as text, with selectedCompany.
	 */
	String reltype = "";																										//公司变成中文汉字
	String selectedCompany = "";																										//选择的公司名称
	String idCardError = "";																										//身份证校验的提示信息
	
	/**
	 * Company code 1–6 set by the spinner listener from the selected name. It stays 0 until the
	 * listener first fires, and it is sent as the "type" parameter.
	 */
	int type = 0;																												//公司类型
	
	private IDCardValidate idCardValidate = new IDCardValidate();
	
	/**
	 * Shown just before a request and dismissed at the top of handleMessage, whatever message
	 * arrives.
	 */
	public xDialog progressDialog;
	
	
	@Override
	public E getThis() {
		return this;
	}

	@Override
	public int getResId() {
		return R.layout.activity_intellgentise_approve;
	}

	@Override
	public void beforInjectViews() {
	}

	@Override
	public void afterInjectViews(Bundle savedInstanceState) {
		progressDialog = new xDialog(IntelligentizeApproveActivity.this);
			Bundle bundle = IntelligentizeApproveActivity.this.getIntent().getExtras();
			make = bundle.getString("make");
			// "true" starts a fresh application; "false" reopens one the server rejected.
			if (make.equals("true")) { // 申请权限
				
				// Text size 15 is applied only together with prefilled text, so an empty profile
				// name leaves the field as the layout defines it.
				if(!InformationConfig.name.equals("")) {
					sy_znyj_et_name.setTextSize(15);
					sy_znyj_et_name.setText(InformationConfig.name);
				}
				// Reads the "user" key, defaulting to an empty string, from the
				// InformationConfig.SP_USER preferences file, and puts it in the phone field.
				mySharedPreferences = getSharedPreferences(InformationConfig.SP_USER, Activity.MODE_PRIVATE);	//获取手机的登录记录
				if (mySharedPreferences != null) {
					String user = mySharedPreferences.getString("user", "");
					sy_znyj_et_tel.setTextSize(15);
					sy_znyj_et_tel.setText(user);
				}
				// A fresh application has no server advice and nothing to edit, so the hint text
				// and db_znyj_bt_yy are hidden.
				sy_znyj_tv_reason2.setVisibility(View.GONE);
				db_znyj_bt_yy.setVisibility(View.GONE);
			} else if (make.equals("false")) { // 申请权限失败的进入
				Log.e("6666", "申请失败进入：:申请失败进入");
				db_znyj_bt_yy.setVisibility(View.VISIBLE);
				// Reads the rejected record's id, reason and the submitted name, phone, card and
				// company code from the extras, then copies them into the inputs.
				idText = bundle.getString("id");
				id = Integer.parseInt(idText);
				reason = bundle.getString("reason");
				relname = bundle.getString("name");
				reltel = bundle.getString("tel");
				card = bundle.getString("card");
				reltype = bundle.getString("type");

				sy_znyj_et_name.setTextSize(15);
				sy_znyj_et_name.setText(relname);
				sy_znyj_et_tel.setTextSize(15);
				sy_znyj_et_tel.setText(reltel);
				sy_znyj_et_card.setTextSize(15);
				sy_znyj_et_card.setText(card);
				sy_znyj_et_reason.setTextSize(15);
				sy_znyj_et_reason.setText(reason);
				sy_znyj_tv_reason2.setVisibility(View.VISIBLE);
				sy_znyj_tv_reason2.setText("温馨提示：" + reason);
				// The name row is first reset to its inactive look, then the row whose message
				// equals reason exactly is highlighted. For example, "手机号码有误，请修改再提交" gives the
				// phone row the sy_znyj_tel icon and the login_wangjimima colour. Any other text
				// highlights the reason row.
				sy_znyj_iv_name.setImageResource(R.drawable.sy_znyj_name_press);
				sy_znyj_tv_name.setBackgroundResource(R.color.lines);
				if(reason.equals("姓名有误，请修改再提交")) {
					sy_znyj_iv_name.setImageResource(R.drawable.sy_znyj_name);
					sy_znyj_tv_name.setBackgroundResource(R.color.login_wangjimima);
				}else if(reason.equals("手机号码有误，请修改再提交")) {
					sy_znyj_iv_tel.setImageResource(R.drawable.sy_znyj_tel);
					sy_znyj_tv_tel.setBackgroundResource(R.color.login_wangjimima);
				}else if(reason.equals("身份证号码有误，请修改再提交")) {
					sy_znyj_iv_card.setImageResource(R.drawable.sy_znyj_card);
					sy_znyj_tv_card.setBackgroundResource(R.color.login_wangjimima);
				}else if(reason.equals("公司信息有误，请修改再提交")) {
					sy_znyj_iv_qiye.setImageResource(R.drawable.sy_znyj_qiye);
					sy_znyj_tv_qiye.setBackgroundResource(R.color.login_wangjimima);
				}else {
					sy_znyj_iv_reason.setImageResource(R.drawable.sy_znyj_reason);
					sy_znyj_tv_reason.setBackgroundResource(R.color.login_wangjimima);
				}

					// Decodes the company code and reorders mItems so that company is first. For
					// example, "3" makes reltype "联通" and puts 联通 at index 0. The spinner's
					// initial selection of position 0 then sets type to 3 and selectedCompany to
					// "联通". A code outside 1–6 leaves both mItems and reltype unchanged.
					if (reltype.equals("1")) {
						reltype = "通网";
						mItems = new String[] {"通网","电信","联通","移动","长宽","其他"};
					}else if (reltype.equals("2")) {
						reltype = "电信";
						mItems = new String[] {"电信","通网","联通","移动","长宽","其他"};
					}else if (reltype.equals("3")) {
						reltype = "联通";
						mItems = new String[] {"联通","通网","电信","移动","长宽","其他"};
					}else if (reltype.equals("4")) {
						reltype = "移动";
						mItems = new String[] {"移动","通网","电信","联通","长宽","其他"};
					}else if (reltype.equals("5")) {
						reltype = "长宽";
						mItems = new String[] {"长宽","通网","电信","联通","移动","其他"};
					}else if (reltype.equals("6")) {
						reltype = "其他";
						mItems = new String[] {"其他","通网","电信","联通","移动","长宽"};
					}
				// Visual only: the submit button still responds. The edit button puts back the
				// btn_submit background.
				db_znyj_bt_submit.setBackgroundResource(R.drawable.sy_znyj_bg);
			}
			// Must run after mItems is chosen above, because the adapter is built from the array
			// that mItems holds at this moment.
			upData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Plays the slide-left transition and closes the screen without returning a result.
		case R.id.sy_znyj_bt_return:																		//返回按钮
			IntelligentizeApproveActivity.this.overridePendingTransition(R.anim.slide_left_in,R.anim.slide_left_out);
			finish();
			break;
		// Only the look changes. make is untouched, so a later submit still follows the
		// rejected-application rules.
		case R.id.sy_znyj_bt_bianji:																		//编辑按钮
			db_znyj_bt_yy.setVisibility(View.GONE);
			db_znyj_bt_submit.setBackgroundResource(R.drawable.btn_submit);
			break;
		// The name, card, phone and reason cases share one pattern. They make the row's input
		// focusable and enabled, focus it, and then apply the single-highlight scheme to all five
		// rows.
		case R.id.sy_znyj_linear_name:																//姓名
			sy_znyj_et_name.setTextSize(15);
			sy_znyj_et_name.setFocusableInTouchMode(true);
			sy_znyj_et_name.requestFocus();
			sy_znyj_et_name.setFocusable(true);
			sy_znyj_et_name.setEnabled(true);

			sy_znyj_iv_name.setImageResource(R.drawable.sy_znyj_name);
			sy_znyj_iv_card.setImageResource(R.drawable.sy_znyj_card_press);
			sy_znyj_iv_tel.setImageResource(R.drawable.sy_znyj_tel_press);
			sy_znyj_iv_qiye.setImageResource(R.drawable.sy_znyj_qiye_press);
			sy_znyj_iv_reason.setImageResource(R.drawable.sy_znyj_reason_press);

			sy_znyj_tv_name.setBackgroundResource(R.color.login_wangjimima);
			sy_znyj_tv_card.setBackgroundResource(R.color.lines);
			sy_znyj_tv_tel.setBackgroundResource(R.color.lines);
			sy_znyj_tv_qiye.setBackgroundResource(R.color.lines);
			sy_znyj_tv_reason.setBackgroundResource(R.color.lines);
			break;
		case R.id.sy_znyj_linear_card:																//身份证号码
			sy_znyj_et_card.setTextSize(15);
			sy_znyj_et_card.setFocusableInTouchMode(true);
			sy_znyj_et_card.requestFocus();
			sy_znyj_et_card.setFocusable(true);
			sy_znyj_et_card.setEnabled(true);

			sy_znyj_iv_name.setImageResource(R.drawable.sy_znyj_name_press);
			sy_znyj_iv_card.setImageResource(R.drawable.sy_znyj_card);
			sy_znyj_iv_tel.setImageResource(R.drawable.sy_znyj_tel_press);
			sy_znyj_iv_qiye.setImageResource(R.drawable.sy_znyj_qiye_press);
			sy_znyj_iv_reason.setImageResource(R.drawable.sy_znyj_reason_press);

			sy_znyj_tv_name.setBackgroundResource(R.color.lines);
			sy_znyj_tv_card.setBackgroundResource(R.color.login_wangjimima);
			sy_znyj_tv_tel.setBackgroundResource(R.color.lines);
			sy_znyj_tv_qiye.setBackgroundResource(R.color.lines);
			sy_znyj_tv_reason.setBackgroundResource(R.color.lines);
			break;
		case R.id.sy_znyj_linear_tel:																//手机号码
			sy_znyj_et_tel.setTextSize(15);
			sy_znyj_et_tel.setFocusableInTouchMode(true);
			sy_znyj_et_tel.requestFocus();
			sy_znyj_et_tel.setFocusable(true);
			sy_znyj_et_tel.setEnabled(true);

			sy_znyj_iv_name.setImageResource(R.drawable.sy_znyj_name_press);
			sy_znyj_iv_card.setImageResource(R.drawable.sy_znyj_card_press);
			sy_znyj_iv_tel.setImageResource(R.drawable.sy_znyj_tel);
			sy_znyj_iv_qiye.setImageResource(R.drawable.sy_znyj_qiye_press);
			sy_znyj_iv_reason.setImageResource(R.drawable.sy_znyj_reason_press);

			sy_znyj_tv_name.setBackgroundResource(R.color.lines);
			sy_znyj_tv_card.setBackgroundResource(R.color.lines);
			sy_znyj_tv_tel.setBackgroundResource(R.color.login_wangjimima);
			sy_znyj_tv_qiye.setBackgroundResource(R.color.lines);
			sy_znyj_tv_reason.setBackgroundResource(R.color.lines);
			break;
		// The company row has no text input to focus, so only the highlight changes. The spinner
		// itself handles the selection.
		case R.id.sy_znyj_linear_qiye:																//公司名称
			sy_znyj_iv_name.setImageResource(R.drawable.sy_znyj_name_press);
			sy_znyj_iv_card.setImageResource(R.drawable.sy_znyj_card_press);
			sy_znyj_iv_tel.setImageResource(R.drawable.sy_znyj_tel_press);
			sy_znyj_iv_qiye.setImageResource(R.drawable.sy_znyj_qiye);
			sy_znyj_iv_reason.setImageResource(R.drawable.sy_znyj_reason_press);

			sy_znyj_tv_name.setBackgroundResource(R.color.lines);
			sy_znyj_tv_card.setBackgroundResource(R.color.lines);
			sy_znyj_tv_tel.setBackgroundResource(R.color.lines);
			sy_znyj_tv_qiye.setBackgroundResource(R.color.login_wangjimima);
			sy_znyj_tv_reason.setBackgroundResource(R.color.lines);
			break;
		case R.id.sy_znyj_linear_reason:															//申请理由
			sy_znyj_et_reason.setTextSize(15);
			sy_znyj_et_reason.setFocusableInTouchMode(true);
			sy_znyj_et_reason.requestFocus();
			sy_znyj_et_reason.setFocusable(true);
			sy_znyj_et_reason.setEnabled(true);

			sy_znyj_iv_name.setImageResource(R.drawable.sy_znyj_name_press);
			sy_znyj_iv_card.setImageResource(R.drawable.sy_znyj_card_press);
			sy_znyj_iv_tel.setImageResource(R.drawable.sy_znyj_tel_press);
			sy_znyj_iv_qiye.setImageResource(R.drawable.sy_znyj_qiye_press);
			sy_znyj_iv_reason.setImageResource(R.drawable.sy_znyj_reason);

			sy_znyj_tv_name.setBackgroundResource(R.color.lines);
			sy_znyj_tv_card.setBackgroundResource(R.color.lines);
			sy_znyj_tv_tel.setBackgroundResource(R.color.lines);
			sy_znyj_tv_qiye.setBackgroundResource(R.color.lines);
			sy_znyj_tv_reason.setBackgroundResource(R.color.login_wangjimima);
			break;
		case R.id.db_znyj_bt_submit:																//提交按钮
			// Hides the soft keyboard using the submit button's window token before any toast or
			// request.
			InputMethodManager imm = (InputMethodManager) db_znyj_bt_submit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);	//隐藏软键盘
			imm.hideSoftInputFromWindow(db_znyj_bt_submit.getWindowToken(), 0);
			
			String IDCard = sy_znyj_et_card.getText().toString();	//身份证号码
			String tel = sy_znyj_et_tel.getText().toString();		//手机号码
			
			// idCardError holds the last validation message, and empty means the number passed. It is
			// only recomputed when the field is not empty, so an empty field keeps the result of
			// the previous click.
			try {
				// A ParseException from the validator is printed and swallowed, leaving
				// idCardError as it was before this click.
				if(!IDCard.equals("")) {
					idCardError = idCardValidate.IDCardValidate(IDCard);
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			// Apply mode runs its checks in order, and the first one that fails shows a toast and
			// sends nothing. The order is the ID check result, the phone pattern, then the
			// empty-field checks.
			if (make.equals("true")) {
				if(!idCardError.equals("")) {
					Toast.makeText(IntelligentizeApproveActivity.this, idCardError, Toast.LENGTH_SHORT).show();
				}else {
					if (!isMobileNO(tel)) {
						Toast.makeText(IntelligentizeApproveActivity.this, "手机号码不正确", Toast.LENGTH_SHORT).show();
					}
					else if (IDCard.equals("")) {
						Toast.makeText(IntelligentizeApproveActivity.this, "身份证号码不能为空", Toast.LENGTH_SHORT).show();
					} else if (tel.equals("")) {
						Toast.makeText(IntelligentizeApproveActivity.this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
					}else if (sy_znyj_et_name.getText().toString().equals("")) {
						Toast.makeText(IntelligentizeApproveActivity.this, "姓名不能为空", Toast.LENGTH_SHORT).show();
					}else if (sy_znyj_et_reason.getText().toString().equals("")) {
						Toast.makeText(IntelligentizeApproveActivity.this, "说明内容不能为空", Toast.LENGTH_SHORT).show();
						// Besides warning, this fills in a default reason, so a second tap can
						// pass this check.
						sy_znyj_et_reason.setText("本人需要申请开通此权限，有工作需要处理，谢谢");
					} else {
						// The dialog stays up until handler receives the reply.
						progressDialog.show();
						submit(sy_znyj_et_name.getText().toString(), tel, IDCard,sy_znyj_et_reason.getText().toString(),type);
					}
				}
				
			} else if (make.equals("false")) {
				
				// Rejected mode checks only the field named by reason; each break leaves the
				// switch without sending. For example, if reason is the name error and the name is
				// unchanged from relname, a toast appears and no request is made. Any reason not
				// listed here goes straight to resubmit.
				if (reason.equals("姓名有误，请修改再提交")) {
					if (sy_znyj_et_name.getText().toString().equals(relname)) {
						Toast.makeText(IntelligentizeApproveActivity.this, "姓名有误，请修改再提交", Toast.LENGTH_SHORT).show();
						break;
					} else if (sy_znyj_et_name.getText().toString().equals("")) {
						Toast.makeText(IntelligentizeApproveActivity.this, "姓名不能为空", Toast.LENGTH_SHORT).show();
						break;
					}
				} else if (reason.equals("手机号码有误，请修改再提交")) {
					if (sy_znyj_et_tel.getText().toString().equals(reltel)) {
						Toast.makeText(IntelligentizeApproveActivity.this, "手机号码有误，请修改再提交", Toast.LENGTH_SHORT).show();
						break;
					} else if(tel.equals("")){
						Toast.makeText(IntelligentizeApproveActivity.this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
						break;
					}else if(!isMobileNO(tel)){
						Toast.makeText(IntelligentizeApproveActivity.this, "手机号码不正确", Toast.LENGTH_SHORT).show();
						break;
					}
				} else if (reason.equals("身份证号码有误，请修改再提交")) { // 身份证号码
						
						if (IDCard.equals("")) {
							Toast.makeText(IntelligentizeApproveActivity.this, "身份证号码不能为空", Toast.LENGTH_SHORT).show();
							break;
						} else {
							// Because IDCard is not empty in this branch, idCardError was
							// recomputed on this click unless the validator threw.
							if(!idCardError.equals("")) {
								Toast.makeText(IntelligentizeApproveActivity.this, idCardError, Toast.LENGTH_SHORT).show();
								break;
							}
						}
				} else if (reason.equals("公司信息有误，请修改再提交")) { // 公司
					// The company must differ from the rejected one. reltype is the decoded name
					// and selectedCompany is the spinner's name, so both are compared as text.
					if (selectedCompany.equals(reltype)) {
						Toast.makeText(IntelligentizeApproveActivity.this, "公司信息有误，请修改再提交", Toast.LENGTH_SHORT).show();
						break;
					}
				
				}
				// Reached only when none of the checks above broke out; every current value is
				// resent together with the rejected record's id.
				progressDialog.show();
				resubmit(id, sy_znyj_et_name.getText().toString(), tel, IDCard,sy_znyj_et_reason.getText().toString(),type);
			}
			break;
		}
	}
	

	/**
	 * The default order, used in "true" mode. In "false" mode, afterInjectViews may replace this
	 * array with a reordered copy before upData runs.
	 */
	String mItems[] = { "通网","电信","联通","移动","长宽","其他" };
	
	/*设置公司选择下拉框*/
	private void upData() {
		
		// Looked up by id even though the sy_znyj_sp_qiye field refers to the same view.
		Spinner spinner = (Spinner) findViewById(R.id.sy_znyj_sp_qiye);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,mItems);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		// 得到Spinner对象后，对其设置setOnItemSelectedListener（内容选择监听器）来响应事件
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(android.widget.AdapterView<?> parent,
									   View view, int position, long id) {
				// 下拉框所显示的公司名称数组
				String[] companies = mItems;
				// Indexes mItems, the same array handed to the adapter, so position matches the
				// displayed item as long as mItems is not reassigned later.
				selectedCompany = companies[position];

				// The name-to-code mapping mirrors the code-to-name decoding in afterInjectViews.
				// For example, a rejected "4" shows as 移动 and selecting it sets type back to 4.
				if (companies[position].equals("通网")) {
					type = 1;
				}else if (companies[position].equals("电信")) {
					type = 2;
				}else if (companies[position].equals("联通")) {
					type = 3;
				}else if (companies[position].equals("移动")) {
					type = 4;
				}else if (companies[position].equals("长宽")) {
					type = 5;
				}else if (companies[position].equals("其他")) {
					type = 6;
				}
				// The spinner's first automatic selection also lands here. type and selectedCompany are
				// set even if the user never opens it.
				Toast.makeText(IntelligentizeApproveActivity.this, "你点击的是:" + companies[position], Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

	}
	
	
	/**
	 * Receives the HTTP results posted by submit and resubmit, so toasts and finish run on the
	 * thread that created this activity.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dismissed first so the dialog closes on every reply, including failures and empty
			// bodies.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			switch (msg.what) {
			case HttpRequest.REPLY:
				// Both submit and resubmit tag their messages with arg1 1; any other arg1 is
				// ignored.
				switch (msg.arg1) {
				case 1: // 用户申请
					// A null or empty body does nothing beyond closing the dialog.
					if (msg.obj == null || msg.obj.toString().equals("")) {
					} else {
						Share share = gson.fromJson(msg.obj.toString(),Share.class);
						// Success shows a confirmation and closes the screen with the slide-left
						// transition.
						if (share.getSuccess()) {
							Toast.makeText(IntelligentizeApproveActivity.this, "信息已提交成功，请耐心等待审核", Toast.LENGTH_SHORT).show();
							IntelligentizeApproveActivity.this.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
							finish();
						}else {
							if (share.getReason() != null && !share.getReason().toString().equals("")) {
								Toast.makeText(IntelligentizeApproveActivity.this, share.getReason().toString(), Toast.LENGTH_SHORT).show();
							}
							// After a failure, overdue 1 keeps the user here, overdue 2 calls
							// signOutLogIn, and any other value calls signOut.
							if (share.getOverdue() == 1) {
							}else if (share.getOverdue() == 2) {
									signOutLogIn(IntelligentizeApproveActivity.this);
							} else {
									signOut(IntelligentizeApproveActivity.this);
							}
						}
					}
					break;
				}
				break;
			// Only REPLY and SERVER_FAILED are handled; other codes just close the dialog.
			case HttpRequest.SERVER_FAILED:
				Toast.makeText(IntelligentizeApproveActivity.this, "服务器开小差了", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	
		/*提交申请*/
		public void submit(String realName, String tel, String IDCard, String reason,int type) {
		// Field values go in under the keys realName, tel, IDCard, reason and type, with type as
		// the numeric company code.
		Map<String, Object> params = new HashMap<String, Object>();// 参数
		params.put("realName", realName);			//姓名
		params.put("tel", tel);						//手机号码
		params.put("IDCard", IDCard);				//身份证号码
		params.put("reason", reason);				//申请理由
		params.put("type", type);					//公司id
		Log.e("6666", "申请失败进入：:" + params);
		
		// The callback turns the code and body into a Message with arg1 1 and sends it to handler,
		// which performs all UI work.
		request.setPost(SystemConfig.saveCheckUser, params,new HttpCallback() {
			@Override
			public void httpCallbackMethod(int code, String msg) {
				Message message = new Message();
				message.arg1 = 1;
				message.what = code;
				message.obj = msg;
				handler.sendMessage(message);
				Log.e("6666","智能化模块  权限设置  提交审核信息数据："+ msg);
			}
		});
	}
	
	/*提交编辑的内容*/
	public void resubmit(int id,String realName,String tel,String IDCard,String reason,int type) {
		
		// Same endpoint and keys as submit, plus "id", the rejected record's id parsed from the
		// intent extras.
		Map<String, Object> params = new HashMap<String, Object>();// 参数
		params.put("id", id);						//用户id
		params.put("realName", realName);			//真实姓名
		params.put("tel", tel);						//手机号码
		params.put("IDCard",IDCard);				//身份证号码
		params.put("reason",reason);				//申请理由
		params.put("type", type);					//公司id
		Log.e("6666", "申请失败进入：:" + params);
		// The reply follows the same path as in submit: a Message with arg1 1 is sent to handler,
		// so both requests share one result handler.
		request.setPost(SystemConfig.saveCheckUser, params,new HttpCallback() {
			@Override
			public void httpCallbackMethod(int code, String msg) {
				Message message = new Message();
				message.arg1 = 1;
				message.what = code;
				message.obj = msg;
				handler.sendMessage(message);
				Log.e("6666","智能化模块  权限设置  提交审核信息数据："+ msg);
			}
		});
		
	}
	
	/*判断手机号码是否正确*/
	public static boolean isMobileNO(String mobiles) {
		/*手机号码正则验证*/
		Pattern p = Pattern.compile("^((13[0-9])|(14[5,7,9])|(15[^4,\\D])|(17[0,1,3,5-8])|(18[0-9]))\\d{8}$");
		// Needs an 11-digit number: a three-digit prefix from the groups in the pattern, such as
		// 13x, 15x other than 154, 17x from the listed digits or 18x, followed by exactly 8
		// digits. For example, "15912345678" matches and "15412345678" does not. An empty string
		// never matches.
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}
	
	
}
