/*
 * Shows the vehicles returned by the vehicle-information request in a pull-to-refresh list and
 * lets the user delete one, make one the default, edit one or add one. Each list reply clears
 * listItem, fills it with the vehicle maps and ends it with a sentinel map whose type is "111111",
 * which the adapter draws as the add-vehicle row. The three network calls tag their callback
 * messages through arg1, and one handler uses that tag to rebuild the list, remove a deleted row
 * or reload after a default change. Editing and adding both open NewVehiclesActivity with a Mark
 * extra and finish this screen.
 */
package com.sz.tongwang.activity;

import android.app.AlertDialog;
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
import com.tw.welrolor.MyCar;
import com.tw.welrolor.Share;
import com.tw.prirarel.myDialog;
import com.tw.prirarel.xDialog;
import com.tw.prirarel.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.e.annotation.EOnClick;
import org.e.annotation.EViewById;
import org.e.base.E;

public class MyCarActivity extends BaseActivity implements XListView.IXListViewListener {
	@EOnClick
	@EViewById
	public Button bt_return;
	@EViewById
	public XListView xListView;
	/**
	 * Backing data for the adapter: one map per vehicle, and after any parsed list reply the
	 * add-row sentinel as the last entry.
	 */
	private List<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	private MyAdapter myAdapter;
	public xDialog progressDialog;
	AlertDialog myDialog;
	Intent intent;
	Gson gson = new Gson();
	HttpRequest request = new HttpRequest(this);
	/**
	 * Row index recorded when a delete is confirmed and read when the delete reply arrives.
	 */
	public int positionDelete = 0;

	@Override
	public E getThis() {
		return this;
	}

	@Override
	public int getResId() {
		return R.layout.activity_my_car;
	}

	@Override
	public void beforInjectViews() {

	}

	@Override
	public void afterInjectViews(Bundle savedInstanceState) {
		myAdapter = new MyAdapter(this);

		xListView.setAdapter(myAdapter);
		// 能否加载更多
		xListView.setPullLoadEnable(false);
		xListView.setXListViewListener(this);

		progressDialog = new xDialog(this);
		progressDialog.setCancelable(false);
		// The dialog is shown before the first load and closed by the handler on its reply.
		progressDialog.show();
		http();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_return:
			this.overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_left_out);
			finish();
			break;
		}
	}

	/**
	 * Posts with no parameters and tags the reply arg1 1; startup, refresh, load-more and a
	 * successful default change all call it.
	 */
	public void http() {
		Map<String, Object> params = new HashMap<String, Object>();
		request.setPost(SystemConfig.VehicleInformation, params,
				new HttpCallback() {

					@Override
					public void httpCallbackMethod(int code, String msg) {
						Message message = new Message();
						message.arg1 = 1;
						message.what = code;
						message.obj = msg;
						handler.sendMessage(message);
					}
				});
	}

	/**
	 * Asks the server to make the vehicle with this id the default; the handler reloads the list
	 * when that succeeds.
	 */
	public void httpDefault(String id) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		request.setPost(SystemConfig.ThsDefault, params, new HttpCallback() {

			@Override
			public void httpCallbackMethod(int code, String msg) {
				Message message = new Message();
				message.arg1 = 3;
				message.what = code;
				message.obj = msg;
				handler.sendMessage(message);
			}
		});
	}

	public void delete(String id) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		request.setPost(SystemConfig.Delete, params, new HttpCallback() {

			@Override
			public void httpCallbackMethod(int code, String msg) {
				Message message = new Message();
				// arg1 2 sends the reply into the delete branch; list loads use arg1 1 and
				// set-default calls arg1 3.
				message.arg1 = 2;
				message.what = code;
				message.obj = msg;
				handler.sendMessage(message);
			}
		});
	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Every reply, whatever its tag, closes the progress dialog and stops the list's
			// refresh and load-more indicators.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			onLoad();
			MyCar mycar;
			Share share;
			switch (msg.what) {
			case 3:// 返回正确数据
				switch (msg.arg1) {
				case 1:
					// Each arg1 1 reply rebuilds the list from scratch.
					listItem.clear();
					if (msg.obj != null && !msg.obj.toString().equals("")) {
						// Vehicle entries are untyped maps, so Gson reads numeric fields such as
						// id and isDefault as doubles whose text looks like "12.0", which is why
						// subZeroAndDot normalizes them before use.
						mycar = gson.fromJson((String) msg.obj, MyCar.class);
						if (mycar.getSuccess()) {

							// An account without vehicles gets a null list; the add row is
							// appended either way.
							if (mycar.getMessage().getQueryCar() != null) {
								listItem.addAll(mycar.getMessage()
										.getQueryCar());
							}
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("type", "111111");
							listItem.add(map);
							myAdapter.notifyDataSetChanged();
						} else {
							// A failed load still shows the add row so a vehicle can be added; the
							// overdue check below runs only on this failure path.
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("type", "111111");
							listItem.add(map);
							myAdapter.notifyDataSetChanged();
							if (mycar.getReason() != null
									&& !mycar.getReason().toString()
											.equals("")) {
								Toast.makeText(MyCarActivity.this,
										mycar.getReason().toString(),
										Toast.LENGTH_SHORT).show();
							}
							// Overdue 1 leaves the session alone, 2 calls signOutLogIn, any other
							// value calls signOut.
							if (mycar.getOverdue() != 1) {
								if (mycar.getOverdue() == 2) {
									signOutLogIn(MyCarActivity.this);

								} else {
									signOut(MyCarActivity.this);
								}
							}
						}
					}

					break;
				case 2:
				case 3:
					if (msg.obj != null && !msg.obj.toString().equals("")) {
						share = gson.fromJson((String) msg.obj, Share.class);
						if (share.getSuccess()) {
							// A set-default reply (arg1 3) is not a list: the list is loaded again.
							// A delete reply removes the row by its stored index, which assumes the
							// list has not been rebuilt since the delete was sent.
							if (msg.arg1 == 3) {
								http();
							} else {
								listItem.remove(positionDelete);
								myAdapter.notifyDataSetChanged();
							}
						} else {
							if (share.getReason() != null
									&& !share.getReason().toString()
											.equals("")) {
								Toast.makeText(MyCarActivity.this,
										share.getReason().toString(),
										Toast.LENGTH_SHORT).show();
							}
							if (share.getOverdue() != 1) {
								if (share.getOverdue() == 2) {
									signOutLogIn(MyCarActivity.this);

								} else {
									signOut(MyCarActivity.this);
								}
							}
						}
					}

					break;
				}
				break;
			case 4:
				Toast.makeText(MyCarActivity.this, "服务器开小差了",
						Toast.LENGTH_SHORT).show();
				break;
			}

		}
	};

	// 列表适配器
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return listItem.size();
		}

		public Object getItem(int position) {
			return listItem.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses the row view through its ViewHolder tag, then picks the layout: a map with a type
		 * other than "111111" shows the vehicle, with the plate built from shortProvince plus
		 * carNumber, while a missing type or "111111" shows the add row.
		 */
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder item = null;
			if (convertView == null) {
				item = new ViewHolder();
				convertView = mInflater.inflate(R.layout.mycar_list, null);
				item.txt_license_plate = (TextView) convertView
						.findViewById(R.id.txt_license_plate);
				item.txt_models = (TextView) convertView
						.findViewById(R.id.txt_models);
				item.linear_add_car = (LinearLayout) convertView
						.findViewById(R.id.linear_add_car);
				item.linear_information = (LinearLayout) convertView
						.findViewById(R.id.linear_information);
				item.bt_delete = (Button) convertView
						.findViewById(R.id.bt_delete);
				item.cb_default = (CheckBox) convertView
						.findViewById(R.id.cb_default);
				convertView.setTag(item);
			} else {
				item = (ViewHolder) convertView.getTag();
			}
			if (listItem.get(position).get("type") != null
					&& !listItem.get(position).get("type").toString()
							.equals("111111")) {
				String shortProvince = (String) listItem.get(position).get("shortProvince");
				String carNumber = (String) listItem.get(position).get("carNumber");
				
				item.txt_license_plate.setText(shortProvince + carNumber);
				item.txt_models.setText((CharSequence) listItem.get(position).get(
						"type"));

				// The checkbox tag keeps the normalized isDefault so the change listener can tell
				// the default vehicle from the others; e.g. "1.0" is stored as "1".
				item.cb_default
						.setTag(subZeroAndDot(listItem.get(position).get(
								"isDefault").toString()));
				if (subZeroAndDot(
						listItem.get(position).get("isDefault").toString())
						.equals("1")) {
					// The default vehicle's box is checked and not clickable, so the user cannot
					// clear the default, only choose another vehicle.
					item.cb_default.setClickable(false);
					item.cb_default.setChecked(true);
				} else {
					item.cb_default.setChecked(false);
					item.cb_default.setClickable(true);
				}
				// Listeners are bound again on each call because a recycled row may still hold
				// listeners for an earlier position.
				setBtnListener(item, item.bt_delete, position);
				setModifyCar(item, item.linear_information, position);
				setCheckBox(item, item.cb_default, position);
				item.linear_add_car.setVisibility(View.GONE);
				item.linear_information.setVisibility(View.VISIBLE);
			} else {
				item.linear_add_car.setVisibility(View.VISIBLE);
				item.linear_information.setVisibility(View.GONE);
				setAddCar(item, item.linear_add_car, position);
			}

			return convertView;
		}

	}

	/**
	 * Holds a row's child views so recycled rows skip the findViewById lookups.
	 */
	static class ViewHolder {
		public TextView txt_license_plate, txt_models;
		public LinearLayout linear_add_car, linear_information;
		public Button bt_delete;
		public CheckBox cb_default;
	}

	private void setBtnListener(final ViewHolder holder, Button bt_delete,
			final int position) {
		bt_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				myDialog dialog = new myDialog();
				myDialog = dialog.mydialogCancelable(MyCarActivity.this,
						"是否删除此车辆", "是", "否");
				myDialog.show();
				myDialog.getWindow().findViewById(R.id.bt_true)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Confirming records the row index for the delete reply and sends
								// the normalized id; declining only closes the dialog.
								progressDialog.show();
								positionDelete = position;
								delete(subZeroAndDot(listItem.get(position)
										.get("id").toString()));
								myDialog.dismiss();
							}
						});
				myDialog.getWindow().findViewById(R.id.bt_false)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								myDialog.dismiss();
							}
						});

			}

		});// 为按钮绑定监听器
	}

	private void setAddCar(final ViewHolder holder,
			LinearLayout linear_add_car, final int position) {

		// The add row opens NewVehiclesActivity in mode "1" with no vehicle data and closes this
		// list.
		linear_add_car.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				intent = new Intent(MyCarActivity.this,
						NewVehiclesActivity.class);
				intent.putExtra("Mark", "1");
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in,
						R.anim.slide_right_out);
				finish();
			}
		});
	}

	private void setModifyCar(final ViewHolder holder,
			LinearLayout linear_information, final int position) {

		linear_information.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes every vehicle field to NewVehiclesActivity in mode "2", with id and
				// isDefault normalized; the row map needs each of these keys, since every value is
				// converted with toString.
				intent = new Intent(MyCarActivity.this,
						NewVehiclesActivity.class);
				intent.putExtra("Mark", "2");
				intent.putExtra("type", listItem.get(position).get("type")
						.toString());
				intent.putExtra(
						"id",
						subZeroAndDot(listItem.get(position).get("id")
								.toString()));
				intent.putExtra("shortProvince", listItem.get(position)
						.get("shortProvince").toString());
				intent.putExtra("carNumber", listItem.get(position)
						.get("carNumber").toString());
				intent.putExtra("engineNumber", listItem.get(position)
						.get("engineNumber").toString());
				intent.putExtra("frameNumber", listItem.get(position)
						.get("frameNumber").toString());
				intent.putExtra("isDefault",
						subZeroAndDot(listItem.get(position).get("isDefault")
								.toString()));
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in,
						R.anim.slide_right_out);
				finish();
			}
		});
	}

	private void setCheckBox(final ViewHolder holder, final CheckBox cb_default,
			final int position) {

		cb_default
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						// Only a box tagged "0" that becomes checked sends the request, so
						// checking the current default again or unchecking a box does nothing.
						if (holder.cb_default.getTag().toString().equals("0")
								&& isChecked) {
							progressDialog.show();
							httpDefault(subZeroAndDot(listItem.get(position)
									.get("id").toString()));
						}
					}
				});
	}

	/**
	 * Strips trailing zeros and then a trailing dot when a dot appears after the first character:
	 * "12.50" becomes "12.5", "1.0" becomes "1" and "100" stays "100".
	 */
	public static String subZeroAndDot(String s) {
		if (s.indexOf(".") > 0) {
			s = s.replaceAll("0+?$", "");// 去掉多余的0
			s = s.replaceAll("[.]$", "");// 如最后一位是.则去掉
		}
		return s;
	}

	private void onLoad() {
		// Called for every reply so the pull indicators stop even when a load fails.
		xListView.stopRefresh();
		xListView.stopLoadMore();

	}

	@Override
	public void onRefresh() {
		// Refresh and load-more both reload the whole list; load-more is turned off in
		// afterInjectViews.
		http();
	}

	@Override
	public void onLoadMore() {
		http();
	}

}
