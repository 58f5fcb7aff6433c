/*
 * Lists communities fetched from the server and lets the user pick one during registration.
 * afterInjectViews shows a blocking dialog and requests page 1. Each reply comes back through the
 * HttpCallback as a Message to handler, which appends rows, advances pageNum and turns off
 * load-more once the server's page count is reached. Pull-to-refresh resets pageNum and the list
 * before asking again. Tapping a row writes the chosen name and id into the static Registered
 * fields, clears the custom-entry fields, and opens UserRegistrationActivity.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sz.tongwang.activity.base.BaseActivity;
import com.tw.torranor.Registered;
import com.tw.http.HttpCallback;
import com.tw.torranor.SystemConfig;
import com.tw.http.HttpRequest;
import com.tw.welrolor.Community;
import com.tw.prirarel.xDialog;
import com.tw.prirarel.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.e.annotation.EOnClick;
import org.e.annotation.EViewById;
import org.e.base.E;

public class CommunityChoiceActivity extends BaseActivity implements XListView.IXListViewListener {
	@EViewById
	private XListView xListView;
	private MyAdapter myAdapter;
	/**
	 * Backing list shared by MyAdapter and the row click listeners; each map is one community row,
	 * read here through the keys branchName, address and id.
	 */
	private List<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();

	@EViewById
	public EditText et_search;
	@EOnClick
	@EViewById
	public Button bt_return;
	@EOnClick
	@EViewById
	public Button bt_skip;

	@EOnClick
	@EViewById
	public Button bt_custom_cell;

	public String Mark;

	Intent intent;
	public xDialog progressDialog;

	Gson gson = new Gson();
	HttpRequest request = new HttpRequest(this);

	@Override
	public void afterInjectViews(Bundle savedInstanceState) {
		et_search.clearFocus();
		// Mark is passed on unchanged to CustomCellActivity. getExtras() must not be null, so this
		// screen has to be started with a Mark extra.
		Mark = this.getIntent().getExtras().getString("Mark");
		myAdapter = new MyAdapter(CommunityChoiceActivity.this);
		xListView.setAdapter(myAdapter);
		xListView.setPullLoadEnable(true);
		xListView.setXListViewListener(this);

		progressDialog = new xDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.show();
		loadPage(pageNum + "");
	}

	@Override
	public void beforInjectViews() {

	}

	@Override
	public int getResId() {
		return R.layout.activity_community_choice;
	}

	@Override
	public E getThis() {
		return this;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bt_return:
			// Return always opens RegisteredActivity with Mark "3" rather than going back on the
			// stack, and finish removes this screen.
			intent = new Intent(this, RegisteredActivity.class);
			intent.putExtra("Mark", "3");
			startActivity(intent);
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			finish();
			break;

		case R.id.bt_custom_cell:
			intent = new Intent(this, CustomCellActivity.class);
			intent.putExtra("Mark", Mark);
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
			startActivity(intent);
			finish();
			break;

		case R.id.bt_skip:

			intent = new Intent(this, UserRegistrationActivity.class);
			intent.putExtra("Mark", "2");
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
			startActivity(intent);
			finish();
			break;
		}
	}

	/** 数据接收 */
	public int pageNum = 1;
	/**
	 * Handler created with the activity, so replies from the HTTP callback are handled on that
	 * thread, where views may be touched. onLoad and the dismissal run for every message, so the
	 * list indicators and the dialog stop even on failure.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			onLoad();
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			switch (msg.what) {
			case HttpRequest.SERVER_FAILED:
				Toast.makeText(CommunityChoiceActivity.this, "服务器开小差了", Toast.LENGTH_SHORT).show();
				break;
			case HttpRequest.REPLY:
				switch (msg.arg1) {
				case 1:
					if (msg.obj != "" && msg.obj != null && !msg.obj.toString().equals("")) {
						Community community = gson.fromJson((String) msg.obj, Community.class);
						if (community.getSuccess()) {
							if (community.getMessage().getCommunityPage().getList() != null) {
								// pageNum only advances when a list arrives. For example, after
								// page 1 succeeds pageNum is 2, so the next load-more sends "2";
								// after a failure the same page is asked for again.
								pageNum = pageNum + 1;
								listItem.addAll(community.getMessage().getCommunityPage().getList());

								myAdapter.notifyDataSetChanged();
								// Compares the server's total page count with the page it just
								// served. With 3 pages, once page 3 arrives 3 <= 3 and the
								// load-more footer is removed; onRefresh turns it back on.
								if (community.getMessage().getCommunityPage().getPages() <= community.getMessage().getCommunityPage().getPageNum()) {
									xListView.setPullLoadEnable(false); // 去掉加载更多底部
								}

							}
						} else {
							if (community.getReason() != null && !community.getReason().toString().equals("")) {
								Toast.makeText(CommunityChoiceActivity.this, community.getReason().toString(), Toast.LENGTH_SHORT).show();
							}
							// Overdue 1 only shows the reason, 2 calls signOutLogIn, and any other
							// value calls signOut.
							if (community.getOverdue() == 1) {
							} else if (community.getOverdue() == 2) {
								signOutLogIn(CommunityChoiceActivity.this);
							} else {
								signOut(CommunityChoiceActivity.this);
							}
						}
					}
					break;
				}
			}
		}
	};

	/**
	 * The page number is sent as a string. The callback puts the status in what and the body in
	 * obj, and tags arg1 with 1, the only arg1 value handler acts on.
	 */
	public void loadPage(String page) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("pageNum", page);
		// 每页获取5条数据;
		params.put("pageSize", 5);

		request.setPost(SystemConfig.Community, params, new HttpCallback() {
			@Override
			public void httpCallbackMethod(int status, String value) {
				Message message = new Message();
				message.arg1 = 1;
				message.what = status;
				message.obj = value;
				handler.sendMessage(message);
			}
		});
	}

	static class ViewHolder {
		// 姓名
		public TextView txt_name;
		// 地址
		public TextView txt_address;

		public LinearLayout linear_item;

	}

	private void setBtnListener(ViewHolder holder, LinearLayout row, final int position) {
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 重置小区信息和地址信息
				Registered.branchName = "";
				// CustomCellActivity fills these three fields and clears the two below, so
				// Registered holds either a listed community or a custom one, not both.
				Registered.tenement = "";
				Registered.address = "";
				Registered.residential_quarters = (String) listItem.get(position).get("branchName");
				// The id is turned to text and trimmed by subZeroAndDot, so an id that reads as
				// "15.0" is stored as "15".
				Registered.residential_quartersID = subZeroAndDot(listItem.get(position).get("id").toString());

				intent = new Intent(CommunityChoiceActivity.this, UserRegistrationActivity.class);
				intent.putExtra("Mark", "2");
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
				finish();
			}
		});
	}

	/**
	 * 使用java正则表达式去掉多余的.与0
	 */
	public static String subZeroAndDot(String s) {
		// Only strings with a dot after the first character are changed: trailing zeros go first,
		// then a dot left at the end. "12.50" becomes "12.5" and "12.00" becomes "12." then "12",
		// while "1200" and ".5" are returned unchanged.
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
			// A row view is inflated only when no recycled view is offered; the ViewHolder kept in
			// the tag saves repeated findViewById lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.residential_quarterslist_item, null);

				holder.linear_item = (LinearLayout) convertView.findViewById(R.id.linear_item);

				holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
				holder.txt_address = (TextView) convertView.findViewById(R.id.txt_address);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// branchName and address are cast to CharSequence, so these map values must be
			// strings.
			holder.txt_name.setText((CharSequence) listItem.get(position).get("branchName"));
			holder.txt_address.setText((CharSequence) listItem.get(position).get("address"));

			// Reattached on every call because rows are recycled, so the listener must capture the
			// position the row now shows.
			setBtnListener(holder, holder.linear_item, position);

			return convertView;
		}
	}

	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
	}

	@Override
	public void onRefresh() { // 刷新
		// Load-more may have been switched off after the last page, so it is turned on again; the
		// list is emptied before page 1 is requested so rows are not duplicated.
		xListView.setPullLoadEnable(true);
		pageNum = 1;
		listItem.clear();
		myAdapter.notifyDataSetChanged();
		loadPage(pageNum + "");
	}

	@Override
	public void onLoadMore() {
		// pageNum was already advanced by handler, so this asks for the page after the last
		// successful one.
		loadPage(pageNum + "");
	}

}
