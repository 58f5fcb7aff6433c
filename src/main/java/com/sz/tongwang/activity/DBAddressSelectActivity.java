/*
 * Shows a list of cities fetched from the server and returns the tapped one to the activity that
 * started this screen. afterInjectViews shows a blocking dialog and calls http, whose callback
 * forwards the status and body to handler. handler parses them into DBAddress and appends the city
 * entries to listItem for MyAdapter. Tapping a row sets result code 1001 with the city name under
 * "result" and finishes. Load-more is switched off at start and never turned on in this class.
 */
package com.sz.tongwang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sz.tongwang.activity.base.BaseActivity;
import com.tw.torranor.SystemConfig;
import com.tw.http.HttpCallback;
import com.tw.http.HttpRequest;
import com.tw.welrolor.DBAddress;
import com.tw.prirarel.xDialog;
import com.tw.prirarel.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.e.annotation.EOnClick;
import org.e.annotation.EViewById;
import org.e.base.E;

/**
 * 城市的选择
 */
public class DBAddressSelectActivity extends BaseActivity implements XListView.IXListViewListener  {
	@EViewById
	private XListView xListView;
	private MyAdapter myAdapter;
	/**
	 * Entries are DBAddress city records; MyAdapter and the row listeners read only getCity().
	 */
	private List<DBAddress.MessageEntity.CityListEntity> listItem = new ArrayList<>();

	@EOnClick
	@EViewById
	public TextView db_as_return;

	Intent intent;
	public xDialog progressDialog;
	Gson gson = new Gson();
	HttpRequest request = new HttpRequest(this);
	/**
	 * Never changed from 1 and 10 in this class, so every request, a refresh included, asks for
	 * the same first ten cities.
	 */
	private int pageNum = 1;
	private int pageSize = 10;

	@Override
	public void afterInjectViews( Bundle bundle) {
		myAdapter=new MyAdapter(this);
		xListView.setAdapter(myAdapter);
		xListView.setXListViewListener(this);
		xListView.setPullLoadEnable(false);
		progressDialog = new xDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.show();
		http();
	}

	@Override
	public void beforInjectViews() {

	}


	@Override
	public E getThis() {
		return this;
	}

	@Override
	public int getResId() {
		return R.layout.activity_db__address_select;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.db_as_return:
			// Finishes without calling setResult, so the caller receives a cancelled result and no
			// city.
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			finish();
			break;
		}
	}

	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			onLoad();
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			switch (msg.what) {
				// Status values are compared as plain numbers: 4 shows the failure toast and 3
				// with arg1 1 is parsed. Any other status only stops the indicators and closes the
				// dialog.
				case 4:
					Toast.makeText(DBAddressSelectActivity.this, "服务器开小差了", Toast.LENGTH_SHORT).show();
					break;

				case 3:
					switch (msg.arg1) {
						case 1:
							if (msg.obj != null && !msg.obj.toString().equals("")) {
								DBAddress cities = gson.fromJson((String) msg.obj, DBAddress.class);
								if (cities.getSuccess()) {
									// An exception while reading the city list is printed and
									// swallowed; rows already in listItem stay.
									try{
										if (cities.getMessage().getCityList() != null ) {
											listItem.addAll(cities.getMessage().getCityList());
										}
										myAdapter.notifyDataSetChanged();
									}catch (Exception e){
										e.printStackTrace();
									}
								} else {
									if (cities.getReason() != null && !cities.getReason().toString().equals("")) {
										Toast.makeText(DBAddressSelectActivity.this, cities.getReason().toString(), Toast.LENGTH_SHORT).show();
									}
									// Overdue 1 only shows the reason, 2 calls signOutLogIn, and
									// anything else calls signOut.
									if (cities.getOverdue() == 1) {
									} else if (cities.getOverdue() == 2) {
										signOutLogIn(DBAddressSelectActivity.this);
									} else {
										signOut(DBAddressSelectActivity.this);
									}
								}
							}
							break;
					}
					break;

			}
		}
	};



	/**
	 * 城市列表
	 */
	public void http() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("pageNum", pageNum);
		params.put("pageSize", pageSize);
		request.setPost(SystemConfig.queryAllCity, params, new HttpCallback() {
			@Override
			public void httpCallbackMethod(int status, String value) {
				Message message = new Message();
				message.arg1 = 1;
				message.what = status;
				message.obj = value;
				handler.sendMessage(message);
				// Logs the raw response body at error level after it has been handed to handler.
				Log.e("DBDBDB","城市列表数据："+value);
			}
		});
	}

	private void setBtnListener(ViewHolder holder, LinearLayout linear_item, final int position) {
		linear_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				progressDialog.show();

				Intent intent=new Intent(DBAddressSelectActivity.this, DBManageListActivity.class);
				// If the entry has no city, the intent is still returned with code 1001 but
				// without a "result" extra, so the caller must handle its absence.
				try{
					if (listItem.get(position).getCity()!= null){
						String city =listItem.get(position).getCity();
						intent.putExtra("result", city);
					}
				}catch (Exception e){
					e.printStackTrace();
				}

				// The caller receives code 1001 and this intent in onActivityResult.
				setResult(1001,intent);
				finish();
			}
		});
	}

	static class ViewHolder {
		public LinearLayout linear_item;
		public TextView txt_name;

	}

	/**
	 * 使用java正则表达式去掉多余的.与0
	 */
	public static String subZeroAndDot(String s) {
		// Same trimming as in CommunityChoiceActivity: "3.10" becomes "3.1" and "3.0" becomes "3".
		if (s.indexOf(".") > 0) {
			s = s.replaceAll("0+?$", "");// 去掉多余的0
			s = s.replaceAll("[.]$", "");// 如最后一位是.则去掉
		}
		return s;
	}

	// ==============================适配器===============================================
	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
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
			ViewHolder holder = null;
			// A view is inflated only when none is recycled; the holder in the tag keeps the two
			// looked-up views.
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = mInflater.inflate(R.layout.layout_db_address, null);

				holder.linear_item = (LinearLayout) convertView.findViewById(R.id.db_linear);
				holder.txt_name = ((TextView) convertView.findViewById(R.id.db_tv_city));


				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			try {
				if (listItem.get(position).getCity()!=null) {
					holder.txt_name.setText(listItem.get(position).getCity());
				}
			}catch (Exception e){
				e.printStackTrace();
			}
			// Reattached each time so a recycled row reports the position it now shows.
			setBtnListener(holder, holder.linear_item, position);

			return convertView;
		}
	}
	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		// Empties the list before re-requesting the same page, so the reply does not duplicate
		// rows.
		listItem.clear();
		myAdapter.notifyDataSetChanged();
		pageNum=1;
		http();
		progressDialog.dismiss();
	}

	@Override
	public void onLoadMore() {
		// Sends no request and only closes the dialog.
		progressDialog.dismiss();
	}
}
