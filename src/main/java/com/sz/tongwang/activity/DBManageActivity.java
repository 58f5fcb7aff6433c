/*
 * Shows a pull-to-refresh list of broadband service modules, fetched page by page from the server,
 * and opens a different screen when a tile is tapped. afterInjectViews wires up the adapter, shows
 * a progress dialog and calls http(). http() posts pageNum and pageSize, and its callback forwards
 * the state and body to handler. handler parses the JSON into DBManage, adds the entries to
 * listItem and refreshes MyAdapter. listItem and pageNum are shared by handler, the adapter and
 * the refresh callbacks.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.sz.tongwang.activity.base.BaseActivity;
import com.tw.torranor.SystemConfig;
import com.tw.http.HttpCallback;
import com.tw.http.HttpRequest;
import com.tw.welrolor.DBManage;
import com.tw.prirarel.xDialog;
import com.tw.prirarel.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.e.annotation.EOnClick;
import org.e.annotation.EViewById;
import org.e.base.E;

public class DBManageActivity extends BaseActivity implements XListView.IXListViewListener {
	@EViewById
	private XListView xListView;
	@EOnClick
	@EViewById
	private Button db_manage_bt;
	private MyAdapter myAdapter;
	/**
	 * Backing data for MyAdapter; only handler clears it or adds to it.
	 */
	private List<DBManage.MessageEntity.BroadbandModuleListEntity> listItem = new ArrayList<DBManage.MessageEntity.BroadbandModuleListEntity>();
	public xDialog progressDialog;
	Gson gson = new Gson();
	HttpRequest request = new HttpRequest(this);
	Intent intent;
	/**
	 * The page to request next; handler increments it after every successful response, even one
	 * with no entries.
	 */
	private int pageNum = 1;
	private int pageSize = 10;

	@Override
	public void afterInjectViews(Bundle savedInstance) {
		myAdapter = new MyAdapter(this);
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
		return R.layout.activity_bd__manage;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.db_manage_bt:
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Created on the main thread with the default constructor, so all list and view updates run
	 * there. Every message first ends the refresh or load-more animation and closes the progress
	 * dialog.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			onLoad();
			if (progressDialog != null)
				progressDialog.dismiss();
			// what holds the state passed to the HTTP callback: 3 means a body to parse, 4 shows a
			// server-error toast, and any other value only closes the spinners.
			switch (msg.what) {
			case 3:
				switch (msg.arg1) {
				case 1:
					// A null or empty body is skipped without any message.
					if (msg.obj != null && !msg.obj.toString().equals("")) {
						DBManage modules = gson.fromJson((String) msg.obj, DBManage.class);
						if (modules.getSuccess()) {
							try {
								if (modules.getMessage().getBroadbandModuleList() != null && modules.getMessage().getBroadbandModuleList().size() > 0) {
									// A first page replaces the list, so a pull-to-refresh does
									// not duplicate entries.
									if (pageNum == 1) {
										listItem.clear();
									}
									// Copying starts at the page offset within the returned list.
									// With pageNum 1 and pageSize 10, entries from index 0 are
									// copied. With pageNum 2, copying starts at index 10, so a
									// 20-entry reply adds only entries 10 to 19.
									for (int i = (pageNum - 1) * pageSize; i < modules.getMessage().getBroadbandModuleList().size(); i++) {
										listItem.add(modules.getMessage().getBroadbandModuleList().get(i));
									}
								}
								pageNum++;
								myAdapter.notifyDataSetChanged();
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							if (modules.getReason() != null && !modules.getReason().toString().equals("")) {
								Toast.makeText(DBManageActivity.this, modules.getReason().toString(), Toast.LENGTH_SHORT).show();
							}
							// overdue 1 keeps the user on this screen, 2 calls signOutLogIn and
							// any other value calls signOut.
							if (modules.getOverdue() != 1) {
								if (modules.getOverdue() == 2) {
									signOutLogIn(DBManageActivity.this);
								} else {
									signOut(DBManageActivity.this);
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
				Toast.makeText(DBManageActivity.this, "服务器开小差了", Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * The callback touches no views; it wraps state, body and arg1 1 in a Message for handler.
	 */
	public void http() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("pageNum", pageNum);
		params.put("pageSize", pageSize);
		request.setPost(SystemConfig.queryAllModule, params, new HttpCallback() {
			@Override
			public void httpCallbackMethod(int state, String result) {
				Message msg = new Message();
				msg.arg1 = 1;
				msg.what = state;
				msg.obj = result;
				handler.sendMessage(msg);

				Log.e("DBDBDB", "查询宽带业务模块列表（办理、报修、查询）数据：" + result);
			}
		});
	}

	public static class ViewHolder {
		public ImageView img;
		public LinearLayout linear_img;
	}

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
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.layout_db_manage, null);
				holder.linear_img = (LinearLayout) convertView.findViewById(R.id.db_manage_linear_img);
				holder.img = (ImageView) convertView.findViewById(R.id.db_manage_iv_img);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Options are rebuilt for every row. Images skip the memory cache but are kept on
			// disk, and an empty or failed URL shows the img_load_one placeholder.
			DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.img_load_one).showImageOnFail(R.drawable.img_load_one)
					.cacheInMemory(false).imageScaleType(ImageScaleType.EXACTLY).cacheOnDisk(true).build();
			// 加载图片
			try {
				// Any exception while reading or loading the image URL is only logged, so the row
				// still gets its click listener below.
				if (listItem.get(position).getModuleImage().toString() != null && !listItem.get(position).getModuleImage().equals("")) {
					ImageLoader.getInstance().displayImage(listItem.get(position).getModuleImage(), holder.img, options);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The listener is set again on every call, so a recycled row opens the module at its
			// current position.
			setBtnListener(holder, holder.linear_img, position);

			return convertView;
		}

	}

	/**
	 * Button回调事件
	 * 
	 */
	private void setBtnListener(final ViewHolder holder, LinearLayout linear_img, final int position) {
		linear_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Only three module names are recognised; a tile with any other name opens nothing.
				if (listItem.get(position).getModuleName().equals("宽带办理")) {
					intent = new Intent(DBManageActivity.this, DBManageListActivity.class);
				} else if (listItem.get(position).getModuleName().equals("故障报修")) {
					intent = new Intent(DBManageActivity.this, DBFaultRepairsActivity.class);
				} else if (listItem.get(position).getModuleName().equals("进度查询")) {
					intent = new Intent(DBManageActivity.this, DBPlanqueryActivity.class);
				} else {
					return;
				}
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
				startActivity(intent);

			}
		});

	}

	/**
	 * Trims trailing zeros after a decimal point and then a dangling point. For example, "12.500"
	 * becomes "12.5", and "3.00" becomes "3.", then "3". A string with no dot, or with the dot
	 * first such as ".50", is returned unchanged.
	 */
	public static String subZeroAndDot(String s) {
		if (s.indexOf(".") > 0) {
			s = s.replaceAll("0+?$", "");// 去掉多余的0
			s = s.replaceAll("[.]$", "");// 如最后一位是.则去掉
		}
		return s;
	}

	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		// Going back to page 1 makes handler clear listItem before adding the new reply.
		pageNum = 1;
		http();
	}

	@Override
	public void onLoadMore() {
		Log.e("dsdsdffsdf", "asdasdas");
		// The dialog is closed as soon as the request is sent, and handler closes it again when
		// the reply arrives.
		http();
		progressDialog.dismiss();
	}
}
