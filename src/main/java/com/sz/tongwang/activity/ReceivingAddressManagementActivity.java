/*
 * Lists the user's consignee addresses in a pull-to-refresh list and lets the user delete one,
 * make one the default, edit one, or add a new one. The list, set-default and delete requests all
 * post through the shared HttpRequest and send their results to one handler, tagged with arg1 1, 3
 * and 2. The handler dismisses the dialog, stops the refresh indicators, and rewrites listItem,
 * which the adapter reads directly. Each list reply ends with a marker row whose isDefault is
 * "111111", and the adapter draws that row as the add-address entry. positionDelete records which
 * row a delete targets, so the handler can drop that row when the reply succeeds.
 */
package com.sz.tongwang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sz.tongwang.activity.base.BaseActivity;
import com.tw.torranor.SystemConfig;
import com.tw.http.HttpCallback;
import com.tw.http.HttpRequest;
import com.tw.welrolor.ConsigneeAddress;
import com.tw.welrolor.Share;
import com.tw.prirarel.xDialog;
import com.tw.prirarel.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.e.annotation.EOnClick;
import org.e.annotation.EViewById;
import org.e.base.E;

public class ReceivingAddressManagementActivity extends BaseActivity implements XListView.IXListViewListener {
	@EViewById
	public XListView xListView;
	/**
	 * 返回
	 */
	@EOnClick()
	@EViewById()
	public Button bt_return;
	/**
	 * Holds the address maps from the server plus the trailing marker row; every change here is
	 * followed by notifyDataSetChanged so the adapter stays in step.
	 */
	private List<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	Intent intent;
	private MyAdapter myAdapter;
	Gson gson = new Gson();
	HttpRequest request = new HttpRequest(this);
	public xDialog progressDialog;
	/**
	 * Row index of the most recent delete request; each new delete overwrites it.
	 */
	public int positionDelete = 0;
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			// Called for every message so the pull-to-refresh header stops whatever the outcome.
			onLoad();
			switch (msg.what) {

			case HttpRequest.REPLY:
				switch (msg.arg1) {
				case 1:
					// An empty body leaves the list as it was; any other reply rebuilds it.
					if (msg.obj != null && !msg.obj.toString().equals("")) {
						listItem.clear();
						ConsigneeAddress consigneeAddress = gson.fromJson((String) msg.obj, ConsigneeAddress.class);
						if (consigneeAddress.getSuccess()) {
							if (consigneeAddress.getMessage() != null && consigneeAddress.getMessage().getQueryAddress() != null) {
								listItem.addAll(consigneeAddress.getMessage().getQueryAddress());
							}
							// The marker is appended even when the server returns no addresses, so
							// after a successful reply the list holds at least the add row.
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("isDefault", "111111");
							listItem.add(map);
							myAdapter.notifyDataSetChanged();
						} else {
							// The list was cleared above, so a failed reply leaves only the add
							// row; for example, three old addresses become one marker row.
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("isDefault", "111111");
							listItem.add(map);
							myAdapter.notifyDataSetChanged();
							if (consigneeAddress.getReason() != null && !consigneeAddress.getReason().toString().equals("")) {
								Toast.makeText(ReceivingAddressManagementActivity.this, consigneeAddress.getReason().toString(), Toast.LENGTH_SHORT).show();
							}
							// An overdue of 1 keeps the session, 2 calls signOutLogIn, and any
							// other value calls signOut.
							if (consigneeAddress.getOverdue() != 1) {
								if (consigneeAddress.getOverdue() == 2) {
									signOutLogIn(ReceivingAddressManagementActivity.this);
								} else {
									signOut(ReceivingAddressManagementActivity.this);
								}
							}
						}
					}
					break;
				// Delete reply (arg1 2): on success the row is removed locally by index instead of
				// reloading the whole list. Set-default reply (arg1 3): on success the list is reloaded.
				case 2:
				case 3:
					// Delete and set-default replies share the Share model and handle failure the
					// same way; only the success step differs by arg1.
					if (msg.obj != null && !msg.obj.toString().equals("")) {
						Share share = gson.fromJson((String) msg.obj, Share.class);
						if (share.getSuccess()) {
							if (msg.arg1 == 3) {
								loadAddresses();
							} else {
								listItem.remove(positionDelete);
								myAdapter.notifyDataSetChanged();
							}
						} else {
							if (share.getReason() != null && !share.getReason().toString().equals("")) {
								Toast.makeText(ReceivingAddressManagementActivity.this, share.getReason().toString(), Toast.LENGTH_SHORT).show();
							}
							if (share.getOverdue() != 1) {
								if (share.getOverdue() == 2) {
									signOutLogIn(ReceivingAddressManagementActivity.this);
								} else {
									signOut(ReceivingAddressManagementActivity.this);
								}
							}
						}
					}
					break;
				}
				break;
			case HttpRequest.SERVER_FAILED:
				Toast.makeText(ReceivingAddressManagementActivity.this, "服务器开小差了", Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	@Override
	public void beforInjectViews() {

	}

	@Override
	public void afterInjectViews(Bundle savedInstanceState) {
		// The adapter is attached before the first load; pull-to-load is disabled, so only
		// pull-to-refresh calls onRefresh.
		myAdapter = new MyAdapter(this);
		xListView.setAdapter(myAdapter);
		xListView.setPullLoadEnable(false);
		xListView.setXListViewListener(this);
		progressDialog = new xDialog(ReceivingAddressManagementActivity.this);
		progressDialog.setCancelable(false);
		progressDialog.show();
		loadAddresses();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_return:
			// Return opens PersonalCenterActivity explicitly and finishes this screen rather than
			// relying on the back stack.
			intent = new Intent(this, PersonalCenterActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			finish();
			break;
		}
	}

	@Override
	public int getResId() {
		return R.layout.activity_receiving_address_management;
	}

	@Override
	public E getThis() {
		return ReceivingAddressManagementActivity.this;
	}

	/**
	 * Reads listItem directly, and uses the position as the item id.
	 */
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return listItem.size();
		}

		@Override
		public Object getItem(int position) {
			return listItem.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// A ViewHolder keeps references to children views to avoid
			// unneccessary calls to findViewById() on each row.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.receiving_address_management_list, null);
				holder.txt_address = (TextView) convertView.findViewById(R.id.txt_address);
				holder.txt_tel = (TextView) convertView.findViewById(R.id.txt_tel);
				holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
				holder.linear_add_car = (LinearLayout) convertView.findViewById(R.id.linear_add_car);
				holder.linear_information = (LinearLayout) convertView.findViewById(R.id.linear_information);
				holder.bt_delete = (Button) convertView.findViewById(R.id.bt_delete);
				holder.cb_default = (CheckBox) convertView.findViewById(R.id.cb_default);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// A row counts as an address only when isDefault is present and is not the marker; the
			// marker row, or any map without isDefault, is drawn as the add-address entry.
			if ((listItem.get(position).get("isDefault") != null) && !listItem.get(position).get("isDefault").toString().equals("111111")) {
				String province = (String) listItem.get(position).get("province");
				String city = (String) listItem.get(position).get("city");
				String area = (String) listItem.get(position).get("area");
				String address = (String) listItem.get(position).get("address");
				holder.txt_address.setText(province + city + area + address);
				holder.txt_tel.setText((CharSequence) listItem.get(position).get("phone"));
				holder.txt_name.setText((CharSequence) listItem.get(position).get("addressName"));
				// The tag is set before setChecked below, so a listener left over from a recycled
				// view sees the new value. A default row's tag is "1", so that listener sends
				// nothing, and a non-default row is only unchecked, so nothing is sent either.
				holder.cb_default.setTag(subZeroAndDot(listItem.get(position).get("isDefault").toString()));
				// isDefault may arrive as a number such as 1.0, which subZeroAndDot turns into
				// "1". A default box is checked and made unclickable so it cannot be unticked.
				if (subZeroAndDot(listItem.get(position).get("isDefault").toString()).equals("1")) {
					holder.cb_default.setClickable(false);
					holder.cb_default.setChecked(true);
				} else {
					holder.cb_default.setChecked(false);
					holder.cb_default.setClickable(true);
				}
				// Listeners are set again on every bind, so a recycled row acts on its current
				// position.
				setBtnListener(holder, holder.bt_delete, position);
				setModifyAddress(holder, holder.linear_information, position);
				setCheckBox(holder, holder.cb_default, position);
				holder.linear_add_car.setVisibility(View.GONE);
				holder.linear_information.setVisibility(View.VISIBLE);
			} else {
				holder.linear_add_car.setVisibility(View.VISIBLE);
				holder.linear_information.setVisibility(View.GONE);
				setAddAddress(holder, holder.linear_add_car, position);
			}
			return convertView;
		}
	}

	static class ViewHolder {
		public TextView txt_address;
		public TextView txt_name;
		public TextView txt_tel;
		public LinearLayout linear_add_car;
		public LinearLayout linear_information;
		public Button bt_delete;
		public CheckBox cb_default;
	}

	/**
	 * Sends no parameters; arg1 1 makes the handler rebuild the whole list from the reply.
	 */
	public void loadAddresses() {
		Map<String, Object> params = new HashMap<String, Object>();
		request.setPost(SystemConfig.ConsigneeAddress, params, new HttpCallback() {
			@Override
			public void httpCallbackMethod(int num, String message) {
				Message cmd = new Message();
				cmd.arg1 = 1;
				cmd.what = num;
				cmd.obj = message;
				handler.sendMessage(cmd);
			}
		});
	}

	/**
	 * 设置默认地址
	 * 
	 */

	public void setDefault(String id) {
		// arg1 3 makes the handler reload the list on success, so every checkbox state comes from
		// the server again.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		request.setPost(SystemConfig.ConsigneeAddress_ThsDefault, params, new HttpCallback() {
			@Override
			public void httpCallbackMethod(int num, String message) {
				Message cmd = new Message();
				cmd.arg1 = 3;
				cmd.what = num;
				cmd.obj = message;
				handler.sendMessage(cmd);
			}
		});
	}

	/**
	 * 删除某个地址
	 * 
	 */

	public void delete(String id) {
		// arg1 2 makes the handler remove the row at positionDelete on success, without a reload.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		request.setPost(SystemConfig.ConsigneeAddress_Delete, params, new HttpCallback() {
			@Override
			public void httpCallbackMethod(int num, String message) {
				Message cmd = new Message();
				cmd.arg1 = 2;
				cmd.what = num;
				cmd.obj = message;
				handler.sendMessage(cmd);
			}
		});
	}

	private void setBtnListener(ViewHolder holder, Button bt_delete, final int position) {
		bt_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				progressDialog.show();
				// Recorded before the request is sent, so the handler knows which row to remove
				// when the reply arrives.
				positionDelete = position;
				// Numeric ids are normalised, so 12.0 is sent as "12".
				delete(subZeroAndDot(listItem.get(position).get("id").toString()));
			}
		});

	}

	private void setAddAddress(ViewHolder holder, LinearLayout linear_add_car, final int position) {
		linear_add_car.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				intent = new Intent(ReceivingAddressManagementActivity.this, ModifyReceivingAddressManagementActivity.class);
				// Mark "1" opens the editor in add mode and "2" in edit mode with the row's
				// fields; this screen finishes in both cases.
				intent.putExtra("Mark", "1");
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
				finish();
			}
		});

	}

	private void setModifyAddress(ViewHolder holder, LinearLayout linear_information, final int position) {
		linear_information.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				intent = new Intent(ReceivingAddressManagementActivity.this, ModifyReceivingAddressManagementActivity.class);
				intent.putExtra("Mark", "2");
				// Each field is read with toString, so every key passed here must be present in
				// the row map.
				intent.putExtra("id", subZeroAndDot(listItem.get(position).get("id").toString()));
				intent.putExtra("addressName", listItem.get(position).get("addressName").toString());
				intent.putExtra("province", listItem.get(position).get("province").toString());
				intent.putExtra("city", listItem.get(position).get("city").toString());
				intent.putExtra("area", listItem.get(position).get("area").toString());
				intent.putExtra("address", listItem.get(position).get("address").toString());
				intent.putExtra("phone", listItem.get(position).get("phone").toString());
				intent.putExtra("isDefault", subZeroAndDot(listItem.get(position).get("isDefault").toString()));
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
				finish();
			}
		});

	}

	private void setCheckBox(final ViewHolder holder, CheckBox cb_default, final int position) {
		cb_default.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Only a row bound as non-default (tag "0") and newly ticked by the user sends a
				// set-default request.
				if (holder.cb_default.getTag().toString().equals("0")) {
					if (isChecked) {
						progressDialog.show();
						setDefault(subZeroAndDot(listItem.get(position).get("id").toString()));
					}
				}

			}
		});

	}

	/**
	 * Trims only when a dot appears after the first character: "1.0" becomes "1." and then "1",
	 * and "2.50" becomes "2.5". Because of the dot check, "100" keeps its zeros.
	 */
	public static String subZeroAndDot(String s) {
		if (s.indexOf(".") > 0) {
			s = s.replaceAll("0+?$", "");// 去掉多余的0
			s = s.replaceAll("[.]$", "");// 如最后一位是.则去掉
		}
		return s;
	}

	private void onLoad() {
		// Both the refresh and load-more indicators are stopped, whichever one started the load.
		xListView.stopRefresh();
		xListView.stopLoadMore();

	}

	@Override
	public void onRefresh() {
		loadAddresses();
	}

	@Override
	public void onLoadMore() {
		// Load-more is disabled at setup; if it is triggered, it reloads the whole list rather
		// than a next page.
		loadAddresses();
	}
}
