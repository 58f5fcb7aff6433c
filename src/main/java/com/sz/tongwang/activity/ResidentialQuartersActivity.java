/*
 * Shows the server's list of communities page by page in a pull-to-refresh list and lets the user
 * pick one. afterInjectViews builds the adapter over the shared listItem, shows the dialog and
 * requests page 1. onRefresh and onLoadMore also fetch through loadPage, and a row tap calls
 * selectCommunity. Both requests pass their reply to handler as a Message: what holds the
 * HttpRequest result code and arg1 marks which request it was (1 = page, 2 = selection). On a
 * successful selection the handler opens MyDistrictActivity, broadcasts "Modify.Community" if the
 * chosen id differs from InformationConfig.ResidentialQuartersID, and finishes.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sz.tongwang.activity.base.BaseActivity;
import com.tw.torranor.InformationConfig;
import com.tw.torranor.SystemConfig;
import com.tw.http.HttpCallback;
import com.tw.http.HttpRequest;
import com.tw.welrolor.Community;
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

public class ResidentialQuartersActivity extends BaseActivity  implements XListView.IXListViewListener{
	@EViewById
	public EditText et_search;
	@EViewById
	private XListView xListView;
	/**
	 * Rows read by the adapter, one map per community from the server's page list, using the keys
	 * "branchName", "address" and "id"; pages are appended, and onRefresh clears it.
	 */
	private List<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	private MyAdapter myAdapter;
	public xDialog progressDialog;
	@EOnClick
	@EViewById
	public Button bt_return;
	@EOnClick
	@EViewById
	public Button bt_custom_cell;
	Intent intent;
	Gson gson=new Gson();
	HttpRequest request=new HttpRequest(this);
	/**
	 * Next page to request: starts at 1, goes up by one only after a page arrives with a non-null
	 * list, and onRefresh resets it to 1.
	 */
	public int pageNum=1;
	
	

	@Override
	public E getThis() {
		return this;
	}

	@Override
	public int getResId() {
		return R.layout.activity_residential_quarters;
	}

	@Override
	public void beforInjectViews() {
	}

	@Override
	public void afterInjectViews(Bundle savedInstanceState) {

		et_search.clearFocus();
		
		myAdapter = new MyAdapter(this);
		xListView.setAdapter(myAdapter);
		// Load-more stays enabled until the handler sees the last page.
		xListView.setPullLoadEnable(true);
		xListView.setXListViewListener(this);
		
        progressDialog = new xDialog(ResidentialQuartersActivity.this);  
        progressDialog.setCancelable(false);
        // Not cancelable, so it stays up until handler dismisses it on the first reply.
        progressDialog.show();
        
		// The page number is sent as a string, so the first request asks for "1".
		loadPage(pageNum+"");
		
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

		/**
		 * Reuses a recycled row through the ViewHolder stored in its tag, so findViewById runs
		 * only when a row is first inflated.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();

				// 获得控件
				convertView = mInflater
						.inflate(R.layout.residential_quarterslist_item, null);
				holder.linear_item = (LinearLayout) convertView.findViewById(R.id.linear_item);
				holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
				holder.txt_address = (TextView) convertView.findViewById(R.id.txt_address);
				convertView.setTag(holder);
			} else {
				// 获得缓存
				holder = (ViewHolder) convertView.getTag();
			}



			// The cast requires the map values to be strings or another CharSequence; any other
			// type throws ClassCastException.
			holder.txt_name.setText((CharSequence) listItem.get(position).get("branchName"));
			holder.txt_address.setText((CharSequence) listItem.get(position).get("address"));
			// The listener is set again on every bind so that a recycled row points at its current
			// position.
			setBtnListener(holder, holder.linear_item, position);
			return convertView;
		}

	}

	static class ViewHolder {

		public TextView txt_name;
		public TextView txt_address;
		public LinearLayout linear_item;

	}

	
	
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_return:
			intent=new Intent(ResidentialQuartersActivity.this,MyDistrictActivity.class);//跳转到我的小区
			startActivity(intent);//跳转
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);//动画
			finish();
			break;

		case R.id.bt_custom_cell://自定义小区
			intent=new Intent(ResidentialQuartersActivity.this, CustomCellActivity.class);
			intent.putExtra("Mark", "10");
			startActivity(intent);
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);//动画
			finish();
			break;

		default:
			break;
		}
	}

	
	
	
	/**
	 * 获取所有小区
	 */
	
	public void loadPage(String pageNum){
		
		   Map<String,Object> params=new HashMap<String,Object>(); 
		   params.put("pageNum", pageNum);
		   // The page size is fixed at 10 rows.
		   params.put("pageSize", 10);
				
		   // arg1 = 1 routes the reply into the Community branch of handler.
		   request.setPost(SystemConfig.Community, params, new HttpCallback() {
			@Override
            public void httpCallbackMethod(int what,String JSON){
				
                 Message message=new Message();
                 message.arg1=1;
                 message.what=what;
                 message.obj=JSON;                    			
                 handler.sendMessage(message);
				
		        }
	     });
	}
	
	
	/**
	 * 选择小区
	 */
public void selectCommunity(String communityId){
		
		   Map<String,Object> params=new HashMap<String,Object>(); 
		   params.put("id", communityId);
				
		   // arg1 = 2 routes the reply into the Share branch of handler.
		   request.setPost(SystemConfig.MyCellListAdd, params, new HttpCallback() {
			@Override
            public void httpCallbackMethod(int what,String JSON){
				
                 Message message=new Message();
                 message.arg1=2;
                 message.what=what;
                 message.obj=JSON;                    			
                 handler.sendMessage(message);
                 Log.e("222222222", "选择的小区："+JSON);
				
		        }
	     });
	}
	
	/**
	 * Every message first stops the refresh and load-more indicators and dismisses the dialog,
	 * whatever the result.
	 */
	Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			
			onLoad();			
			
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			
			switch (msg.what) {
			
			case HttpRequest.REPLY://服务器正常
				
				switch (msg.arg1) {
				
				case 1://小区
					
					if (msg.obj != null && !msg.obj.toString().equals("")) {
						
						Community community=gson.fromJson(msg.obj.toString(), Community.class);
						
						if (community.getSuccess()) {
							
							// If the list is null, pageNum stays the same, so the next load-more
							// asks for the same page again.
							if (community.getMessage().getCommunityPage().getList() != null) {
								
								pageNum++;
								listItem.addAll(community.getMessage().getCommunityPage().getList());
								myAdapter.notifyDataSetChanged();
								
								// For example, pages 3 and pageNum 3 means the last page is
								// loaded, so load-more is turned off until onRefresh turns it back
								// on.
								if (community.getMessage().getCommunityPage().getPages() <= community.getMessage().getCommunityPage().getPageNum()) {
									xListView.setPullLoadEnable(false);
								}
							
							}
							
						}else {
							
							if (community.getReason() != null && !community.getReason().toString().equals("")) {
								Toast.makeText(ResidentialQuartersActivity.this, community.getReason().toString(), Toast.LENGTH_SHORT).show();
							}
							// overdue 1 does nothing, 2 calls signOutLogIn, and any other value
							// calls signOut.
							if(community.getOverdue()==1){}else if(community.getOverdue()==2){signOutLogIn(ResidentialQuartersActivity.this);}else {signOut(ResidentialQuartersActivity.this);}
						}
					}	
					break;
					
                case 2://我的小区选择
					
					if (msg.obj != null && !msg.obj.toString().equals("")) {
						
						Share share=gson.fromJson(msg.obj.toString(), Share.class);
						
						if (share.getSuccess()) {
							
							intent=new Intent(ResidentialQuartersActivity.this , MyDistrictActivity.class);
							
							try {
								// The points value is trimmed, e.g. "15.0" becomes "15". If the
								// "point" entry is null, toString throws and the catch skips the
								// extra, so navigation still goes ahead.
								if (share.getMessage().get("point").toString() != null && !share.getMessage().get("point").toString().equals("")) {//积分
									intent.putExtra("point_xiaoqu",subZeroAndDot(share.getMessage().get("point").toString()));
								}
								
							} catch (Exception e) {e.printStackTrace();}
							
							startActivity(intent);//跳转
							overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);//动画
							
							
							//跟换小区
							if (!InformationConfig.ResidentialQuartersID.equals(selectedCommunityId)) {
								InformationConfig.ResidentialQuartersID=selectedCommunityId;
								Intent intent = new Intent();
						        intent.setAction("Modify.Community"); 
						        intent.putExtra("sq", "xiaoqu");  
						        sendBroadcast(intent);  
							}
							
							finish();
							
						}else {
							
							if (share.getReason() != null && !share.getReason().toString().equals("")) {
								Toast.makeText(ResidentialQuartersActivity.this, share.getReason().toString(), Toast.LENGTH_SHORT).show();
							}
							
							
							if(share.getOverdue()==1){}else if(share.getOverdue()==2){signOutLogIn(ResidentialQuartersActivity.this);}else {signOut(ResidentialQuartersActivity.this);}
						}
					}	
					
					break;

				default:
					
					break;
				}
				
				break;
				
            case HttpRequest.SERVER_FAILED://服务器开小差了
				
				Toast.makeText(ResidentialQuartersActivity.this, "服务器开小差了", Toast.LENGTH_SHORT).show();
				
				break;
			default:
				break;
			}
		}
		
	};
	
	
	/**
	 * Trimmed id of the row tapped last; it starts as "0".
	 */
	String selectedCommunityId="0";
	/**
	 * 监听
	 */
	
	private void setBtnListener(final ViewHolder holder,final LinearLayout row,final int position) {
		
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				try {
					
					progressDialog.show();
					// Gson parses untyped JSON numbers as Double, so an id of 12 reads as "12.0"
					// and is trimmed to "12" before it is stored and sent.
					selectedCommunityId=subZeroAndDot(listItem.get(position).get("id").toString());//我的小区id
					selectCommunity(subZeroAndDot(listItem.get(position).get("id").toString()));//选择小区发送服务器
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				
			}
		});
	}
	
	
	
	 /** 
     * 使用java正则表达式去掉多余的.与0 
     */  
    public static String subZeroAndDot(String s){  
        // Trims only strings that contain a dot after the first character, so "100" keeps its
        // zeros. For example, "2.500" becomes "2.5", and "3.0" becomes "3." and then "3".
        if(s.indexOf(".") > 0){  
            // Because the pattern is anchored to the end, the lazy quantifier still removes every
            // trailing zero.
            s = s.replaceAll("0+?$", "");//去掉多余的0  
            s = s.replaceAll("[.]$", "");//如最后一位是.则去掉  
        }  
        return s;  
    } 
	
	private void onLoad() {
		

		xListView.stopRefresh();
		xListView.stopLoadMore();
		
	}

	
	@Override
	public void onRefresh() {
		
		// Turns load-more back on, resets to page 1, and clears and redraws the list before the
		// request so that stale rows disappear.
		xListView.setPullLoadEnable(true);
		pageNum = 1;
		listItem.clear();
		myAdapter.notifyDataSetChanged();
		loadPage(pageNum + "");
		
	}

	@Override
	public void onLoadMore() {
		
		// pageNum already points one past the last page loaded.
		loadPage(pageNum + "");
		
	}
	
	
}
