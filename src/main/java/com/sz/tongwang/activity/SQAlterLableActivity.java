/*
 * Fetches a list of label entries from the server and shows them in a pull-to-refresh list;
 * tapping an entry either returns it to the caller or opens SheQuPublishingqzActivity with it.
 * afterInjectViews sets up the list and calls queryGroupLables, whose HTTP callback wraps the
 * reply in a Message for handler. handler parses the JSON into GroupCommunity, appends the entries
 * to listItem and refreshes MyAdapter. listItem is shared state: handler appends to it, while the
 * adapter and the click listeners read from it by position.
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
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sz.tongwang.R;
import com.sz.tongwang.activity.base.BaseActivity;
import com.tw.torranor.SystemConfig;
import com.tw.http.HttpCallback;
import com.tw.http.HttpRequest;
import com.tw.welrolor.GroupCommunity;
import com.tw.welrolor.GroupCommunity_x_details;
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
 * 选择圈子发布帖子
 */
public class SQAlterLableActivity extends BaseActivity implements XListView.IXListViewListener{
	
	/**
	 * Backs the adapter; onRefresh clears it before re-querying, because handler only ever
	 * appends.
	 */
	private List<GroupCommunity_x_details> listItem = new ArrayList<GroupCommunity_x_details>();
	Gson gson = new Gson();
	HttpRequest request = new HttpRequest(this);
	@EOnClick
	@EViewById
	public TextView sq_xzfl_bt_return;
	@EViewById
	private XListView xListView;
	public int yema=1;
	private MyAdapter myAdapter;
	public xDialog progressDialog;
	Intent intent;
	/**
	 * "1" returns the tapped entry through setResult; any other value, including the empty
	 * default, starts the publishing activity instead.
	 */
	String flag = "";

	@Override
	public E getThis() {
		return this;
	}

	@Override
	public int getResId() {
		return R.layout.activity_sqalter_lable;
	}

	@Override
	public void beforInjectViews() {

	}

	@Override
	public void afterInjectViews(Bundle savedInstanceState) {
		//flag为1时把所选圈子作为结果返回，否则打开发帖页面
		Bundle extras = getIntent().getExtras();
		try{
			// If the intent carries no extras, the exception is caught and flag stays "", so taps
			// open the publishing page.
			flag = extras.getString("flag");
		} catch (Exception e){
			e.printStackTrace();
		}
	    myAdapter=new MyAdapter(this);
		xListView.setAdapter(myAdapter);
		xListView.setXListViewListener(this);
		// Only pull-down refresh can trigger a new request; onLoadMore just dismisses the dialog.
		xListView.setPullLoadEnable(false);
		progressDialog=new xDialog(this);
		progressDialog.setCancelable(false);
		// Not cancelable, so it stays up until handler dismisses it when a reply arrives.
		progressDialog.show();
		queryGroupLables();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.sq_xzfl_bt_return:
			overridePendingTransition(R.anim.slide_left_in,R.anim.slide_left_out);
			finish();
			break;
		default:

			break;
		}
	}

	public void queryGroupLables() {
		Map<String, Object> params = new HashMap<String, Object>();
		// Sends empty params; arg1 = 1 tags the message so handler's inner switch routes it to the
		// label parsing branch.
		request.setPost(SystemConfig.GroupLables, params, new HttpCallback() {
			@Override
			public void httpCallbackMethod(int what, String body) {
				Message message = new Message();
				message.arg1 = 1;
				message.what=what;
				message.obj = body;
				handler.sendMessage(message);
			}
		});
	}
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs for every message, success or failure, so the refresh indicator and dialog
			// never stay stuck.
			onLoad();
			if(progressDialog!=null){
				progressDialog.dismiss();
			}
			switch (msg.what) {
				case HttpRequest.REPLY: // 请求成功
					switch (msg.arg1) {
						case 1:
							// A null or empty body is dropped without any toast.
							if (msg.obj != null && !msg.obj.toString().equals("")) {
								GroupCommunity share = gson.fromJson(
										msg.obj.toString(), GroupCommunity.class);
								//请求成功
								if(share.getSuccess()){
									try{
										// A null list appends nothing, but the adapter is still
										// notified; a missing message or lableList throws and is
										// caught.
										if(share.getMessage().getLableList().getList()!=null){
											listItem.addAll(share.getMessage().getLableList()
													.getList());
										}
										myAdapter.notifyDataSetChanged();
									}catch(Exception e){
										e.printStackTrace();
									}
								}
								//请求失败
								else{
									if(share.getReason()!=null&&!share.getReason().toString().equals("")){
										Toast.makeText(SQAlterLableActivity.this, share.getReason().toString(), Toast.LENGTH_SHORT).show();
									}
									// An overdue of 1 only shows the reason toast, 2 calls
									// signOutLogIn, and any other value calls signOut.
									if (share.getOverdue() == 1) {
										// 不做处理
									} else if (share.getOverdue() == 2) {
										signOutLogIn(SQAlterLableActivity.this);
									} else {
										signOut(SQAlterLableActivity.this);
									}
								}
							}
							break;
					}
					break;
				// Other what codes fall through with no message beyond the dismissed dialog.
				case HttpRequest.SERVER_FAILED:
					Toast.makeText(SQAlterLableActivity.this, "服务器开小差了", Toast.LENGTH_SHORT).show();
					break;
			}
		};
	};
	static class ViewHolder {
		public TextView    txt_name;
		public TextView    txt_address;
		public LinearLayout linear_item;
		public FrameLayout  sq_fl_sqfl;
	}
	
	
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
			// Each row is inflated once and its holder kept in the tag, so recycled rows skip
			// findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater
						.inflate(R.layout.residential_quanzi, null);
				holder.sq_fl_sqfl = (FrameLayout) convertView.findViewById(R.id.sq_fl_sqfl);
				holder.txt_name = (TextView) convertView.findViewById(R.id.sq_txt_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			try {
				if (listItem.get(position).getLableRemark() != null) {
					holder.txt_name.setText(listItem.get(position).getLableRemark()
							);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Re-bound on every getView call so the captured position matches the row's current
			// item.
			setBtnListener(holder, holder.sq_fl_sqfl, position);	    			    
			return convertView;
		}
	}
	private void setBtnListener(ViewHolder holder2, FrameLayout clickView, final int position){
		clickView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				progressDialog.show();
				Intent intent = new Intent(SQAlterLableActivity.this, SheQuPublishingqzActivity.class);
				try{
					if (listItem.get(position).getLableRemark() != null) {
						// Both extras are set only when the remark is non-null; lableID is turned
						// into a String by appending "".
						intent.putExtra("result", listItem.get(position).getLableRemark());
						intent.putExtra("lableID", listItem.get(position).getLableID()+"");
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
				if ("1".equals(flag)){
					// Result code 1001 carries the entry back; finish runs in both branches,
					// closing this picker.
					setResult(1001, intent);
				}else{
					startActivity(intent);
				}
				finish();
			}
		});
	}
	
	private void onLoad() {
		   xListView.stopRefresh();
		   xListView.stopLoadMore();
		}

	@Override
	public void onRefresh() {
		// Clearing first keeps a refresh from duplicating entries already shown.
		listItem.clear();
		queryGroupLables();
		progressDialog.dismiss();
	}

	@Override
	public void onLoadMore() {
		progressDialog.dismiss();
	}
}
