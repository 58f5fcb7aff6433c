/*
 * Shows progress records in two tabs, broadband orders and fault reports, each fetched page by
 * page from its own server endpoint. http and http2 post the page number and size, and their
 * callbacks pass the raw response to handler. handler parses it with Gson, appends the rows to
 * that tab's cache, copies the new page into the list the adapter shows, and advances that tab's
 * page counter. The tab buttons, pull-to-refresh, load-more and MyAdapter all branch on
 * showingFaults. Tapping a row opens DBPlanqueryDetailActivity with that row's fields as string
 * extras.
 */
package com.sz.tongwang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sz.tongwang.R;
import com.sz.tongwang.activity.base.BaseActivity;
import com.tw.torranor.SystemConfig;
import com.tw.http.HttpCallback;
import com.tw.http.HttpRequest;
import com.tw.welrolor.DBPlanQuery;
import com.tw.welrolor.DBPlanQueryBZ;
import com.tw.prirarel.xDialog;
import com.tw.prirarel.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.e.annotation.EOnClick;
import org.e.annotation.EViewById;
import org.e.base.E;

public class DBPlanqueryActivity extends BaseActivity implements
		XListView.IXListViewListener {

	@EViewById
	private XListView xListView;

	@EViewById
	public FrameLayout db_pq_fl_one;
	@EViewById
	public FrameLayout db_pq_fl_two;
	@EViewById
	public LinearLayout db_pq_linear;

	@EViewById
	public TextView tv_bar_one;
	@EViewById
	public TextView tv_bar_two;

	@EOnClick
	@EViewById
	public Button db_pq_bt_one;
	@EOnClick
	@EViewById
	public Button db_pq_bt_two;
	@EOnClick
	@EViewById
	public Button db_pq_bt_return;

	private MyAdapter myAdapter;
	/**
	 * Rows the adapter shows while the broadband tab is active, copied out of broadbandCache.
	 * Choosing the fault tab empties this list, so it must be rebuilt from the cache when the user
	 * switches back.
	 */
	private List<DBPlanQuery.MessageEntity.BroadbandOrderListEntity.ListEntity> listItem = new ArrayList<DBPlanQuery.MessageEntity.BroadbandOrderListEntity.ListEntity>();
	/**
	 * Every broadband row received since the last refresh. Switching back to this tab copies from
	 * here, so no new request is needed.
	 */
	private List<DBPlanQuery.MessageEntity.BroadbandOrderListEntity.ListEntity> broadbandCache = new ArrayList<DBPlanQuery.MessageEntity.BroadbandOrderListEntity.ListEntity>();

	/**
	 * The fault-report pair works the same way: faultItems is what the adapter shows, and
	 * faultCache holds every row received since the last refresh of that tab.
	 */
	private List<DBPlanQueryBZ.MessageEntity.MaintainListEntity.ListEntity> faultItems = new ArrayList<DBPlanQueryBZ.MessageEntity.MaintainListEntity.ListEntity>();
	private List<DBPlanQueryBZ.MessageEntity.MaintainListEntity.ListEntity> faultCache = new ArrayList<DBPlanQueryBZ.MessageEntity.MaintainListEntity.ListEntity>();

	Intent intent;

	Gson gson = new Gson();
	HttpRequest request = new HttpRequest(this);

	/**
	 * Total page count from the last response of the broadband tab (pages) and of the fault-report
	 * tab (pages2). They only decide whether pull-to-load is enabled.
	 */
	public int pages = 1;
	public int pages2 = 1;
	/**
	 * Next page to request for each tab. handler increments it only after a successful response
	 * that leaves the cache non-empty, so a failed load-more asks for the same page again.
	 */
	public int pageNum = 1;
	public int pageNum2 = 1;
	/**
	 * Fixed page length. It is sent with every request and also used to work out where a newly
	 * received page starts inside the cache.
	 */
	public int pageSize = 10;

	/**
	 * false shows the broadband tab (listItem/broadbandCache), true shows the fault-report tab
	 * (faultItems/faultCache). The adapter, the row click, refresh and load-more all branch on this
	 * flag.
	 */
	public boolean showingFaults = false;

	public xDialog progressDialog;

	@Override
	public void beforInjectViews() {

	}

	@Override
	public void afterInjectViews(Bundle savedInstanceState) {
		// The adapter is attached before the first request, and pull-load stays off until a
		// response reports more than one page. The dialog cannot be cancelled by the user and is
		// dismissed by handler when any response arrives.
		myAdapter = new MyAdapter(this);
		xListView.setAdapter(myAdapter);
		xListView.setPullLoadEnable(false);
		xListView.setXListViewListener(this);

		progressDialog = new xDialog(DBPlanqueryActivity.this);
		progressDialog.setCancelable(false);
		progressDialog.show();
		// Only the broadband tab is loaded at start. The fault tab is fetched the first time its
		// button is pressed, because faultCache is still empty then.
		http(pageNum, pageSize);

	}

	@Override
	public int getResId() {
		return R.layout.activity_dbplanquery;
	}

	@Override
	public E getThis() {
		return this;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.db_pq_bt_return:
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_left_out);
			finish();
			break;
		case R.id.db_pq_bt_one:
			showingFaults = false;
			restoreNotificationBar(db_pq_bt_one, tv_bar_one);
			// Only one visible list holds rows at a time. The adapter reads from listItem or
			// faultItems depending on showingFaults.
			faultItems.clear();
			// An empty cache means this tab was never loaded or a refresh emptied it and got no
			// rows back, so loading restarts from page 1 with the dialog shown.
			if (broadbandCache.size() == 0) {
				pageNum = 1;
				progressDialog.show();
				http(pageNum, pageSize);
			} else {
				db_pq_linear.setVisibility(View.GONE);
				xListView.setVisibility(View.VISIBLE);
				xListView.setPullLoadEnable(pages > 1);
				// If the visible list already holds the whole cache, the adapter is only told that
				// the tab changed.
				if (listItem.size() == broadbandCache.size()) {
					myAdapter.notifyDataSetChanged();
					break;
				}
				listItem.clear();
				for (int i = 0; i < broadbandCache.size(); i++) {
					listItem.add(broadbandCache.get(i));
				}
			}
			myAdapter.notifyDataSetChanged();
			break;
		case R.id.db_pq_bt_two:
			showingFaults = true;
			restoreNotificationBar(db_pq_bt_two, tv_bar_two);
			// Emptying listItem here means that returning to the broadband tab finds listItem
			// smaller than broadbandCache. For example, with 20 cached rows, listItem goes from 0
			// to 20 rows copied from the cache.
			listItem.clear();
			if (faultCache.size() == 0) {
				pageNum2 = 1;
				progressDialog.show();
				http2(pageNum2, pageSize);
			} else {
				db_pq_linear.setVisibility(View.GONE);
				xListView.setVisibility(View.VISIBLE);
				xListView.setPullLoadEnable(pages2 > 1);
				if (faultItems.size() == faultCache.size()) {
					myAdapter.notifyDataSetChanged();
					break;
				}
				faultItems.clear();
				for (int i = 0; i < faultCache.size(); i++) {
					faultItems.add(faultCache.get(i));
				}
			}
			myAdapter.notifyDataSetChanged();
			break;
		}
	}

	/**
	 * Posts the page request to the broadband endpoint. arg1 = 1 tags the reply so handler parses
	 * it as DBPlanQuery.
	 */
	public void http(int pageNum, int pageSize) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("pageNum", pageNum);
		params.put("pageSize", pageSize);
		request.setPost(SystemConfig.broadbandquery, params, new HttpCallback() {

			@Override
			public void httpCallbackMethod(int code, String result) {
				Message message = new Message();
				message.arg1 = 1;
				message.what = code;
				message.obj = result;
				handler.sendMessage(message);
				Log.e("sdsdsdf", "进度查询  宽带办理 数据:" + result);
			}
		});
	}

	/**
	 * Same as http but for the fault-report endpoint. arg1 = 2 routes the reply to the
	 * DBPlanQueryBZ branch.
	 */
	public void http2(int pageNum, int pageSize) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("pageNum", pageNum);
		params.put("pageSize", pageSize);
		request.setPost(SystemConfig.maintainquery, params, new HttpCallback() {

			@Override
			public void httpCallbackMethod(int code, String result) {
				Message message = new Message();
				message.arg1 = 2;
				message.what = code;
				message.obj = result;
				handler.sendMessage(message);
				Log.e("sdsdsdf", "进度查询  故障报修 数据:" + result);
			}
		});
	}

	/**
	 * Created as a field on the activity's thread, so handleMessage runs there whichever thread
	 * the callback used. what carries the callback's code and arg1 says which query answered.
	 * Codes other than 3 and 4 only stop the list indicators and dismiss the dialog.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {

			// Runs for every reply, failures included, so a pull-to-refresh or load-more spinner
			// never stays open.
			onLoad();
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			switch (msg.what) {
			case 3:// 成功

				switch (msg.arg1) {
				case 1:
					// A null or empty body is ignored entirely, leaving the list, cache and page
					// counter unchanged.
					if (msg.obj != null && !msg.obj.toString().equals("")) {
						DBPlanQuery dbPlanQuery = gson.fromJson(
								(String) msg.obj, DBPlanQuery.class);
						if (dbPlanQuery.isSuccess()) {

							db_pq_linear.setVisibility(View.GONE);
							xListView.setVisibility(View.VISIBLE);
							// pages is the total page count reported by the server. It only turns
							// pull-load on or off, and load-more does not compare pageNum against
							// it.
							pages = dbPlanQuery.getMessage()
									.getBroadbandOrderList().getPages();

							if (pages > 1) {
								xListView.setPullLoadEnable(true);
							} else {
								xListView.setPullLoadEnable(false);
							}

							// Each response is appended to broadbandCache, which is the cache of every
							// broadband page fetched so far. onRefresh clears it before it asks
							// for page 1 again, so the first page is not stored twice.
							broadbandCache.addAll(dbPlanQuery.getMessage()
									.getBroadbandOrderList().getList());
							if (broadbandCache != null && broadbandCache.size() != 0) {
								// On page 1 the visible list is emptied first, so a refresh
								// replaces the rows instead of adding to them. Example: the first
								// reply brings 10 rows, the cache holds 10, i runs 0 to 9 and
								// pageNum becomes 2. A second reply with 7 rows makes the cache
								// 17, i runs 10 to 16 and pageNum becomes 3.
								if (pageNum == 1) {
									listItem.clear();
								}
								// Page n's rows start at index (n-1)*pageSize in the accumulated
								// list, e.g. page 3 copies from index 20 on. This only lines up
								// while every earlier page came back full.
								for (int i = (pageNum - 1) * pageSize; i < broadbandCache.size(); i++) {
									listItem.add(broadbandCache.get(i));
								}
								pageNum++;
								myAdapter.notifyDataSetChanged();
							}

						} else {

							// On an unsuccessful reply, the db_pq_linear panel replaces the list
							// view.
							db_pq_linear.setVisibility(View.VISIBLE);
							xListView.setVisibility(View.GONE);

							if (dbPlanQuery.getReason() != null
									&& !dbPlanQuery.getReason().toString()
											.equals("")) {
								Toast.makeText(DBPlanqueryActivity.this,
										dbPlanQuery.getReason().toString(),
										Toast.LENGTH_SHORT).show();
							}
							// An overdue value of 1 keeps the user on this screen. A value of 2
							// calls signOutLogIn, and any other value calls signOut; both are
							// inherited helpers.
							if (dbPlanQuery.getOverdue() != 1) {
								if (dbPlanQuery.getOverdue() == 2) {
									signOutLogIn(DBPlanqueryActivity.this);
								} else {
									signOut(DBPlanqueryActivity.this);
								}
							}
						}
					}
					break;
				case 2:
					if (msg.obj != null && !msg.obj.toString().equals("")) {
						DBPlanQueryBZ dbPlanQueryBZ = gson.fromJson(
								(String) msg.obj, DBPlanQueryBZ.class);

						if (dbPlanQueryBZ.isSuccess()) {

							db_pq_linear.setVisibility(View.GONE);
							xListView.setVisibility(View.VISIBLE);
							pages2 = dbPlanQueryBZ.getMessage()
									.getMaintainList().getPages();

							if (pages2 > 1) {
								xListView.setPullLoadEnable(true);
							} else {
								xListView.setPullLoadEnable(false);
							}

							// faultCache caches every fault-report page received. It is cleared
							// only in onRefresh.
							faultCache.addAll(dbPlanQueryBZ.getMessage()
									.getMaintainList().getList());
							if (faultCache != null && faultCache.size() != 0) {
								// Mirrors the broadband branch, using pageNum2 and faultCache to
								// find the start of the new page.
								if (pageNum2 == 1) {
									faultItems.clear();
								}
								for (int i = (pageNum2 - 1) * pageSize; i < faultCache.size(); i++) {
									faultItems.add(faultCache.get(i));
								}

								pageNum2++;
								myAdapter.notifyDataSetChanged();
							}

						} else {

							db_pq_linear.setVisibility(View.VISIBLE);
							xListView.setVisibility(View.GONE);

							if (dbPlanQueryBZ.getReason() != null
									&& !dbPlanQueryBZ.getReason().toString()
											.equals("")) {
								Toast.makeText(DBPlanqueryActivity.this,
										dbPlanQueryBZ.getReason().toString(),
										Toast.LENGTH_SHORT).show();
							}
							if (dbPlanQueryBZ.getOverdue() != 1) {
								if (dbPlanQueryBZ.getOverdue() == 2) {
									signOutLogIn(DBPlanqueryActivity.this);
								} else {
									signOut(DBPlanqueryActivity.this);
								}
							}
						}
					}
					break;
				}

				break;
			// Code 4 only shows a fixed toast. The list, the caches and the page counters keep
			// their previous state.
			case 4:
				Toast.makeText(DBPlanqueryActivity.this, "服务器开小差了",
						Toast.LENGTH_SHORT).show();
				break;
			}

		};
	};

	/**
	 * Called on every bind, so a recycled row gets a new listener for its current position. The
	 * "make" extra tells the detail screen which kind of record the other extras describe.
	 */
	private void setBtnListener(final ViewHolder holder,
			LinearLayout row, final int position) {
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent = new Intent(DBPlanqueryActivity.this,
						DBPlanqueryDetailActivity.class);
				// showingFaults is read at click time, while position was captured when the row was bound.
				// Both must refer to the same list, so a tab switch rebinds the rows through
				// notifyDataSetChanged. Every value is passed as a string, and a null field
				// becomes the text "null".
				if (!showingFaults) {
					intent.putExtra("make", "false");
					intent.putExtra("id", listItem.get(position).getId() + "");
					intent.putExtra("state",
							listItem.get(position).getState() + "");
					intent.putExtra("adminName",
							listItem.get(position).getAdminName() + "");
					intent.putExtra("adminTel",
							listItem.get(position).getAdminTel() + "");
					intent.putExtra("serviceScore",listItem.get(position).getServiceScore() + "");

					intent.putExtra("comment",
							listItem.get(position).getComment() + "");
					
				} else if (showingFaults) {
					intent.putExtra("make", "true");
					intent.putExtra("id", faultItems.get(position).getId() + "");
					intent.putExtra("state", faultItems.get(position).getState()
							+ "");
					intent.putExtra("adminName",
							faultItems.get(position).getAdminName() + "");
					intent.putExtra("adminTel",
							faultItems.get(position).getAdminTel() + "");
					intent.putExtra("serviceScore",faultItems.get(position).getServiceScore() + "");
					intent.putExtra("comment",
							faultItems.get(position).getComment() + "");

				}
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in,
						R.anim.slide_right_out);
			}
		});
	};

	private void setimg2(ImageView imageView,
			final int position, final String[] img) {
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
	};

	/**
	 * Clears only the active tab's cache and restarts at page 1. Without the clear, page 1 would
	 * be appended after the old rows, and the copy starting at index 0 would show the stale rows
	 * again. The visible list is emptied only when the reply arrives.
	 */
	@Override
	public void onRefresh() {
		if (!showingFaults) {
			pageNum = 1;
			broadbandCache.clear();
			http(pageNum, pageSize);
		} else if (showingFaults) {
			pageNum2 = 1;
			faultCache.clear();
			http2(pageNum2, pageSize);
		}
	}

	@Override
	public void onLoadMore() {
		// pageNum or pageNum2 has already been advanced past the last page received, so this asks
		// for the next one.
		if (!showingFaults) {
			http(pageNum, pageSize);
		} else if (showingFaults) {
			http2(pageNum2, pageSize);
		}
	}

	/**
	 * Ends both the pull-to-refresh and the load-more indicators, whichever of the two is running.
	 */
	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
	}

	/**
	 * Holds a row's views so a recycled row skips findViewById. Its db_pq_linear is the clickable
	 * row container, not the activity's panel of the same name.
	 */
	static class ViewHolder {
		public TextView db_pq_tv_title, db_pq_tv_zt, db_pq_tv_time,
				db_pq_tv_kh_name, db_pq_tv_kh_tel, db_pq_tv_address,
				db_pq_tv_fzr_name, db_pq_tv_fzr_tel;

		public LinearLayout db_pq_linear;
	}

	/**
	 * Resets both tab buttons and both underline bars to their inactive colours, then highlights
	 * the chosen pair. The reset must come first, because the chosen pair is one of the two being
	 * reset.
	 */
	public void restoreNotificationBar(Button bt, TextView tv) {
		db_pq_bt_one.setTextColor(getResources()
				.getColor(R.color.residential_quarters));
		db_pq_bt_two.setTextColor(getResources()
				.getColor(R.color.residential_quarters));
		tv_bar_one.setBackgroundResource(R.color.lines);
		tv_bar_two.setBackgroundResource(R.color.lines);
		bt.setTextColor(getResources().getColor(R.color.login_wangjimima));
		tv.setBackgroundResource(R.color.login_wangjimima);
	}

	public class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// The last branch of the ternary can never be reached, so the count always comes from
			// the list chosen by showingFaults.
			return !showingFaults ? listItem.size() : showingFaults ? faultItems.size() : listItem
					.size();
		}

		@Override
		public Object getItem(int position) {
			return !showingFaults ? listItem.get(position) : showingFaults ? faultItems
					.get(position) : listItem.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so ids are only stable until the list changes.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			// A null convertView means no recycled row is available. The views are found once and
			// stored in the tag; later binds read them back from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.layout_db_planquery,
						null);
				holder.db_pq_linear = (LinearLayout) convertView
						.findViewById(R.id.db_pq_linear);
				holder.db_pq_tv_title = (TextView) convertView
						.findViewById(R.id.db_pq_tv_title);
				holder.db_pq_tv_zt = (TextView) convertView
						.findViewById(R.id.db_pq_tv_zt);
				holder.db_pq_tv_time = (TextView) convertView
						.findViewById(R.id.db_pq_tv_time);

				holder.db_pq_tv_kh_name = (TextView) convertView
						.findViewById(R.id.db_pq_tv_kh_name);
				holder.db_pq_tv_kh_tel = (TextView) convertView
						.findViewById(R.id.db_pq_tv_kh_tel);
				holder.db_pq_tv_address = (TextView) convertView
						.findViewById(R.id.db_pq_tv_address);
				holder.db_pq_tv_fzr_name = (TextView) convertView
						.findViewById(R.id.db_pq_tv_fzr_name);
				holder.db_pq_tv_fzr_tel = (TextView) convertView
						.findViewById(R.id.db_pq_tv_fzr_tel);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (!showingFaults) {
				// The title joins name, type, price and term with fixed separators. A null field
				// shows up as the text "null".
				holder.db_pq_tv_title.setText(listItem.get(position)
						.getBroadbandName()
						+ "/"
						+ listItem.get(position).getBroadbandType()
						+ "/"
						+ listItem.get(position).getPriceTime()
						+ "元    "
						+ listItem.get(position).getTypeTime());
				holder.db_pq_tv_title.setEllipsize(TextUtils.TruncateAt
						.valueOf("END"));

				// States 1, 2, 4 and 5 each get their own fixed label, and any other value, 3
				// included, gets the default label.
				if (listItem.get(position).getState() == 1) {
					holder.db_pq_tv_zt.setText("提交信息");
				} else if (listItem.get(position).getState() == 2) {
					holder.db_pq_tv_zt.setText("受理中");
				} else if (listItem.get(position).getState() == 4) {
					holder.db_pq_tv_zt.setText("成功");
				} else if (listItem.get(position).getState() == 5) {
					holder.db_pq_tv_zt.setText("失败");
				} else {
					holder.db_pq_tv_zt.setText("暂无详情");
				}
				holder.db_pq_tv_time.setText(listItem.get(position).getEndTime());
				holder.db_pq_tv_kh_name.setText(listItem.get(position).getName());
				holder.db_pq_tv_kh_tel.setText(listItem.get(position).getTel());
				holder.db_pq_tv_address.setText(listItem.get(position).getAddress());
				holder.db_pq_tv_fzr_name.setText(listItem.get(position)
						.getAdminName());
				holder.db_pq_tv_fzr_tel.setText(listItem.get(position)
						.getAdminTel());

			} else if (showingFaults) {
				// Fault rows build the title from type and reason, and show getUserName where
				// broadband rows show getName.
				holder.db_pq_tv_title.setText("报障说明："
						+ faultItems.get(position).getType() + "    "
						+ faultItems.get(position).getReason());
				holder.db_pq_tv_title.setEllipsize(TextUtils.TruncateAt
						.valueOf("END"));

				if (faultItems.get(position).getState() == 1) {
					holder.db_pq_tv_zt.setText("提交信息");
				} else if (faultItems.get(position).getState() == 2) {
					holder.db_pq_tv_zt.setText("受理中");
				} else if (faultItems.get(position).getState() == 4) {
					holder.db_pq_tv_zt.setText("成功");
				} else if (faultItems.get(position).getState() == 5) {
					holder.db_pq_tv_zt.setText("失败");
				} else {
					holder.db_pq_tv_zt.setText("暂无详情");
				}
				holder.db_pq_tv_time.setText(faultItems.get(position).getEndTime());
				holder.db_pq_tv_kh_name.setText(faultItems.get(position).getUserName());
				holder.db_pq_tv_kh_tel.setText(faultItems.get(position).getTel());
				holder.db_pq_tv_address.setText(faultItems.get(position).getAddress());
				holder.db_pq_tv_fzr_name.setText(faultItems.get(position)
						.getAdminName());
				holder.db_pq_tv_fzr_tel.setText(faultItems.get(position)
						.getAdminTel());
			}

			// The click target is the row's own container found in the inflated layout.
			setBtnListener(holder, holder.db_pq_linear, position);

			return convertView;
		}
	}

}
