/*
 * Lets the user top up a phone number: the number is pre-filled from saved preferences, face
 * values come from the server, one is picked, and the number and amounts are passed to the payment
 * screen. afterInjectViews loads the saved number, builds the button array, shows a blocking
 * dialog and calls http(). The server reply comes back through a callback and is wrapped as a
 * Message for handler, which fills denominationList and labels the buttons. setcoler and the
 * recharge click read the state that handler leaves in denominationList, txt_actual_price and
 * denominationId, so face values must load before a button is used.
 */
package com.sz.tongwang.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sz.tongwang.activity.base.BaseActivity;
import com.tw.torranor.SystemConfig;
import com.tw.http.HttpCallback;
import com.tw.http.HttpRequest;
import com.tw.welrolor.BillAmount;
import com.tw.welrolor.BillAmount_x_lsit;
import com.tw.prirarel.xDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.e.annotation.EOnClick;
import org.e.annotation.EViewById;
import org.e.base.E;

//话费充值
public class RepaidRechargeActivity extends BaseActivity {

	Intent intent;
	@EViewById
	public	EditText et_phone;// 手机号码
	public E getThis() {
		return this;
	}

	/**
	 * Set by setcoler, or by handler for the first entry, to that entry's id as text; stays null
	 * until a reply with face values arrives.
	 */
	public String denominationId;

	@EViewById
	public TextView txt_actual_price;// 实付价格

	@EViewById
	public TextView chzx_aipha;
	@EOnClick
	@EViewById
	public Button bt_return;
	@EOnClick
	@EViewById
	public Button bt_mail_list;// 选择通讯录
	@EOnClick
	@EViewById
	public Button bt_money_one;// 面值1
	@EOnClick
	@EViewById
	public Button bt_money_two;// 面值2
	@EOnClick
	@EViewById
	public Button bt_money_three;// 面值3
	@EOnClick
	@EViewById
	public Button bt_money_four;// 面值4
	@EOnClick
	@EViewById
	public Button bt_money_five;// 面值5
	@EOnClick
	@EViewById
	public Button bt_money_six;// 面值6
	/**
	 * Built in afterInjectViews in on-screen order, so index i here is index i in denominationList
	 * and the position passed to setcoler.
	 */
	Button[] bt_money;
	@EOnClick
	@EViewById
	public Button bt_immediate_recharge;// 立即充值
	Gson gson = new Gson();
	HttpRequest request = new HttpRequest(this);
	/**
	 * Filled by handler with addAll in server order; http() runs once per screen creation, so it
	 * holds one reply's entries.
	 */
	public List<BillAmount_x_lsit> denominationList = new ArrayList<BillAmount_x_lsit>();
	/**
	 * Shown before the request and dismissed by handler on any message; not cancelable, so the
	 * screen stays blocked until a reply or an error arrives.
	 */
	public xDialog progressDialog;
	public void afterInjectViews(Bundle savedInstanceState) {
			try {
				// The field initializer has already set num to "0", so with no extras the caught
				// exception leaves "0"; if the extras lack the key, getString gives null, which
				// the check below handles.
				num = getIntent().getExtras().getString("num");
				} catch (Exception e) {
				e.printStackTrace();
			}
		// Runs before the request, so a saved number is visible while the face values load.
		loadSavedMobile();
		bt_money = new Button[] { bt_money_one, bt_money_two, bt_money_three,
				bt_money_four, bt_money_five, bt_money_six };

		progressDialog = new xDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.show();
		http();
		
		// Only a non-null, non-empty value other than "0" shows the points label with its alpha
		// animation; for example, num "5" shows "积分 +5".
		if(num!=null&&!num.equals("0")&&!num.equals("")){
			chzx_aipha.setVisibility(View.VISIBLE);
			chzx_aipha.setText("积分 +"+num);
			animation = AnimationUtils.loadAnimation(this, R.anim.alpha);
		chzx_aipha.startAnimation(animation);
		chzx_aipha.setVisibility(View.INVISIBLE);
		}
		

	}

	public void beforInjectViews() {

	}

	public int getResId() {
		return R.layout.activity_repaid_recharge;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_return:
			// 返回按钮
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_left_out);
			finish();
			break;
		case R.id.bt_mail_list:
			// 选择通讯录
			intent = new Intent();
			intent.setAction(Intent.ACTION_PICK);
			intent.setData(ContactsContract.Contacts.CONTENT_URI);
			// Request code 1 is the code onActivityResult checks before it reads the picked
			// contact.
			startActivityForResult(intent, 1);
			break;
		case R.id.bt_money_one:
			// Each face value button passes its index in bt_money, which is also its entry's index
			// in denominationList.
			setcoler(0);
			break;
		case R.id.bt_money_two:
			setcoler(1);
			break;
		case R.id.bt_money_three:
			setcoler(2);
			break;
		case R.id.bt_money_four:
			setcoler(3);
			break;
		case R.id.bt_money_five:
			setcoler(4);
			break;
		case R.id.bt_money_six:
			setcoler(5);
			break;
		case R.id.bt_immediate_recharge:
			// 立即充值充值
			// Three outcomes: empty number, a number failing isMobileNO, or hand-off to the
			// payment screen with the selected face value, pay amount and denominationId. If no face
			// value was ever loaded, denominationId is null and the tag is sent as the text "null".
			if (et_phone.getText().toString().equals("")) {
				Toast.makeText(this, "请先填写手机号码！", Toast.LENGTH_SHORT).show();
			} else if (isMobileNO(et_phone.getText()
					.toString()) == false) {
				Toast.makeText(this, "手机号码不正确", Toast.LENGTH_SHORT).show();
			} else { // 立即充值充值
				intent = new Intent(RepaidRechargeActivity.this,
						PrepaidPaymentMethodActivity.class);
				intent.putExtra("mobile", "" + et_phone.getText());
				intent.putExtra("amount", "" + txt_actual_price.getTag());// 面值
				intent.putExtra("payAmount", "" + txt_actual_price.getText());// 支付金额
				intent.putExtra("denominationId", denominationId);
				intent.putExtra("make", "2");
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in,
						R.anim.slide_right_out);
				finish();
			}

			break;

		default:
			break;
		}

	}

	/**
	 * 从SharedPreferences中取得用户信息
	 */
	public void loadSavedMobile() {
		// The preferences file and the key are both "mobile"; the empty default leaves the field
		// blank when nothing was saved.
		SharedPreferences mySharedPreferences = getSharedPreferences("mobile",
				MODE_PRIVATE);
		if (mySharedPreferences != null) {
			String mobile = mySharedPreferences.getString("mobile", "");
			et_phone.setText(mobile);

		}
	}

	/**
	 * Gives every button the normal color and then the one at position the highlight color, so
	 * exactly one is highlighted. It then copies that entry's discounted price into the text of
	 * txt_actual_price, its face value into the tag and its id into denominationId, all of which
	 * the recharge click sends on.
	 */
	public void setcoler(int position) {
		for (int i = 0; i < bt_money.length; i++) {
			bt_money[i].setTextColor(getResources()
					.getColor(R.color.login_dl));
			if (i == position) {
				bt_money[i].setTextColor(getResources().getColor(
						R.color.login_wangjimima));
			}
		}
		// 实付金额
		txt_actual_price.setText("" + denominationList.get(position).getDiscountPar());
		txt_actual_price.setTag(denominationList.get(position).getPar());// 面值
		denominationId = denominationList.get(position).getId() + "";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the picker started with code 1 is handled; a cancelled pick or missing data leaves
		// the field unchanged.
		if (requestCode == 1) {
			if (resultCode == this.RESULT_OK && data != null) {
				ContentResolver contentResolver = getContentResolver();
				Uri contactData = data.getData();
				@SuppressWarnings("deprecation")
				Cursor cursor = managedQuery(contactData, null, null, null,
						null);
				cursor.moveToFirst();
				@SuppressWarnings("unused")
				String username = cursor.getString(cursor
						.getColumnIndex(Contacts.DISPLAY_NAME));
				// The contact's _ID is matched against Phone.CONTACT_ID to find its numbers.
				String contactId = cursor.getString(cursor
						.getColumnIndex(Contacts._ID));
				// 得到phone表的号码
				Cursor phone = contentResolver.query(
						Phone.CONTENT_URI,
						null,
						Phone.CONTACT_ID + " = ?",
						new String[] { contactId },
						null);
				// Each number of the contact overwrites the field in turn, so a contact with
				// several numbers ends up with the last row's number; a contact with none leaves
				// the field unchanged.
				while (phone.moveToNext()) {
					String usernumber = phone
							.getString(phone
							.getColumnIndex(Phone.NUMBER));
					et_phone.setText(usernumber);
				}
			}
		}

	}

	private Animation animation;
	String num="0";
	/**
	 * Posts an empty parameter map to the face value list endpoint. The callback forwards the
	 * result as a Message with arg1 1 so that handler updates the views on the thread that owns
	 * it.
	 */
	public void http() {

		Map<String, Object> params = new HashMap<String, Object>();

		request.setPost(SystemConfig.BillAmountList, params,

		new HttpCallback() {
			public void httpCallbackMethod(int what, String str) {
				Message message = new Message();
				message.arg1 = 1;
				message.what = what;
				message.obj = str;
				handler.sendMessage(message);
			}
		});
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			// what 3 carries a reply body to parse; what 4 only shows a server error toast; any
			// other code just dismisses the dialog.
			switch (msg.what) {
			case 3:
				switch (msg.arg1) {
				case 1:

					if (msg.obj != null && !msg.obj.toString().equals("")) {
						BillAmount billAmount = gson.fromJson(
								(String) msg.obj, BillAmount.class);
						// On failure a non-empty reason is toasted, and then overdue chooses the
						// exit: 1 stays here, 2 calls signOutLogIn and any other value calls
						// signOut.
						if (billAmount.getSuccess()) {
							if (billAmount.getMessage()
									.getDenominationList() != null) {
								denominationList
										.addAll(billAmount
												.getMessage()
												.getDenominationList());

								// 面值
								for (int i = 0; i < bt_money.length; i++) {
									if (billAmount.getMessage()
											.getDenominationList().size() > i) {
										bt_money[i].setVisibility(View.VISIBLE);
										bt_money[i].setText(billAmount
												.getMessage()
												.getDenominationList().get(i)
												.getPar()
												+ "元");
										if (i == 0) {
											// 实付金额
											txt_actual_price
													.setText(""
															+ billAmount
																	.getMessage()
																	.getDenominationList()
																	.get(i)
																	.getDiscountPar());
											txt_actual_price
													.setTag(billAmount
															.getMessage()
															.getDenominationList()
															.get(i).getPar());// 面值
											denominationId = denominationList.get(i)
													.getId()
													+ "";

										}
									} else {
										bt_money[i].setVisibility(View.INVISIBLE);
									}
								}

							}

						} else {
							if (billAmount.getReason() != null
									&& !billAmount.getReason()
											.toString().equals("")) {
								Toast.makeText(RepaidRechargeActivity.this,
										billAmount.getReason()
												.toString(), Toast.LENGTH_SHORT)
										.show();

							}
							if (billAmount.getOverdue() != 1) {
								if (billAmount.getOverdue() == 2) {
									signOutLogIn(RepaidRechargeActivity.this);
								} else {
									signOut(RepaidRechargeActivity.this);

								}

							}

						}
					}

					break;

				default:
					break;
				}
				break;

			case 4: // 服务器错误
				Toast.makeText(RepaidRechargeActivity.this, "服务器开小差了",
						Toast.LENGTH_SHORT).show();
				break;

			}
		}

	};

	/**
	 * Strips trailing zeros after a decimal point, then a bare trailing point: "12.500" becomes
	 * "12.5" and "12.00" becomes "12". "100" has no point and is returned unchanged, and ".50"
	 * fails the > 0 test, so it is unchanged as well.
	 */
	public static String subZeroAndDot(String s) { // 使用java正则表达式去掉多余的.与0
		if (s.indexOf(".") > 0) {
			s = s.replaceAll("0+?$", "");// 去掉多余的0
			s = s.replaceAll("[.]$", "");// 如最后一位是.则去掉
		}
		return s;
	}

	/**
	 * 判断手机号码是否正确
	 * 
	 * @param mobiles
	 * @return
	 */
	public static boolean isMobileNO(String mobiles) {
		// Requires a whole match of 11 digits: a three-digit prefix from the listed groups (13x,
		// 145/147/149, 15x except 154, 170/171/173/175-178, 18x) followed by eight digits. For
		// example, "13812345678" matches, while "15412345678" and the ten-digit "1381234567" do
		// not.
		Pattern p = Pattern
				.compile("^((13[0-9])|(14[5,7,9])|(15[^4,\\D])|(17[0,1,3,5-8])|(18[0-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

}
