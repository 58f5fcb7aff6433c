/*
 * Shows a vehicle's violations from the shared InformationConfig.illegal_query result, lets the
 * user pick payable ones with per-row boxes or a select-all box, and submits the picked violation
 * ids as an order. Selection lives in each item's mark field ("1" picked), while the running count
 * and fee sum live in the shared Count and price fields; the row listener in setrb and the cb
 * listener must both keep these in step with the marks. Submit joins the marked ids and posts them
 * with price through http, whose callback hands the reply to handler. On success, handler stores
 * the Pay result and opens PayActivity. Back clears the shared query and returns to
 * IllegalQueryActivity.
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
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sz.tongwang.activity.base.BaseActivity;
import com.tw.torranor.InformationConfig;
import com.tw.torranor.SystemConfig;
import com.tw.http.HttpCallback;
import com.tw.http.HttpRequest;
import com.tw.welrolor.IllegalQuery_peccancy_two;
import com.tw.welrolor.Pay;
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
 * Pull refresh and pull load are switched off in afterInjectViews, and both listener callbacks are
 * empty.
 */
public class ViolationRecordActivity extends BaseActivity implements XListView.IXListViewListener {

	/**
	 * Both EOnClick buttons are handled by the switch in onClick.
	 */
	@EOnClick
	@EViewById
	public Button bt_return;
	
	@EViewById
	public TextView txt_total;
	
	@EViewById
	public TextView txt_tiaoshu;
	
	@EViewById
	public TextView text_count;
	
	@EOnClick
	@EViewById
	public Button bt_submit;
	
	Intent intent;

	Gson gson = new Gson();
	HttpRequest request = new HttpRequest(this);

	@EViewById
	public XListView xListView;// 订单查询数据
	
	@EViewById
	public TextView txt_top;
	
	@EViewById
	public CheckBox cb;
	
	private MyAdapter myAdapter;
	/**
	 * This empty list is replaced in afterInjectViews by the respText list of the shared query
	 * result; the adapter, both listeners and the submit step all read that list.
	 */
	private List<IllegalQuery_peccancy_two> listItem = new ArrayList<IllegalQuery_peccancy_two>();
    /**
     * Mirrors the select-all box, so the listeners can tell a box change made by the user from one
     * made in code.
     */
    boolean allSelected = false;

	public xDialog progressDialog;
	
	String licensePlate;

	@Override
	public int getResId() {
		return R.layout.activity_violation_record;
	}

	@Override
	public E getThis() {
		return this;
	}

	@Override
	public void beforInjectViews() {

	}

	@Override
	public void afterInjectViews(Bundle savedInstanceState) {
		
    // The intent must carry extras holding "LicensePlate"; the plate is shown at the top and later
    // sent as the order's vehicle.
    licensePlate = getIntent().getExtras().getString("LicensePlate");
    
    txt_top.setText(licensePlate);
    
	myAdapter = new MyAdapter(this);
	xListView.setAdapter(myAdapter);
	
    xListView.setPullLoadEnable(false);
	xListView.setPullRefreshEnable(false);
	xListView.setXListViewListener(this);

	progressDialog = new xDialog(this);
	progressDialog.setCancelable(false);
	
	// Requires InformationConfig.illegal_query to be set. The adapter reads listItem on every
	// call, so swapping the list after setAdapter works once notifyDataSetChanged runs below.
	listItem = InformationConfig.illegal_query.getMessage()
						.getPeccancy().getRespText();
	
	  cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	            	// Select-all, or clearing it, marks every violation that can be paid, on screen or not.
	            	for (int i = 0; isChecked != allSelected && i < listItem.size(); i++) {
	            		// Only rows with dealFlag "1" whose mark differs from the new state
	            		// change, so rows picked earlier are not counted twice. Example: fines
	            		// "20000", deal "500", late "0" give fee 20500, so Count rises by 1 and
	            		// price by 20500. The loop is skipped when allSelected already equals
	            		// isChecked, which is how the row listener's own cb.setChecked calls avoid
	            		// re-marking rows.
	            		if ("1".equals(listItem.get(i).getDealFlag()) && isChecked != "1".equals(listItem.get(i).getMark())) {
	            			int fee = Integer.parseInt(listItem.get(i).getFineFee().toString()) + Integer.parseInt(listItem.get(i).getDealFee().toString()) + Integer.parseInt(listItem.get(i).getLateFee().toString());
	            			listItem.get(i).setMark(isChecked ? "1" : "0");
	            			Count += isChecked ? 1 : -1;
	            			price += isChecked ? fee : -fee;
	            		}
	            	}
	            	// Integer division drops the remainder, so a price of 20550 shows as 205.
	            	txt_total.setText(""+(price/100));
	            	text_count.setText(""+Count);
	                if (isChecked) {
	                	if(allSelected != true)
	                	{
	                	allSelected = true;
	    				myAdapter.notifyDataSetChanged(); 	
	                	}

	                } else
	                { if(allSelected){
	                	allSelected = false;
	                	
	    				myAdapter.notifyDataSetChanged();	
	                	}
	                }
	            }
	        });
	  
	  // Counts every item, including those with dealFlag "0" that can't be picked.
	  txt_tiaoshu.setText(""+listItem.size());
	  myAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_return:// 返回
        
			 InformationConfig.illegal_query = null;
			 intent = new Intent(ViolationRecordActivity.this,IllegalQueryActivity.class);
			 startActivity(intent);
			 this.overridePendingTransition(R.anim.slide_left_in,R.anim.slide_left_out);
		     finish();
			break;
			
		case R.id.bt_submit:// 提交订单
			// Marked ids are joined with "|", e.g. "a|b|c"; an empty result means nothing was
			// picked.
			String violationId = "";

			for(int i = 0;i < listItem.size();i++)
			{
			           if(listItem.get(i).getMark() != null && listItem.get(i).getMark().equals("1")){
			        	   if(violationId.equals(""))
							{
			        		   violationId = listItem.get(i).getViolationId();		
							}
							else{
								violationId += "|"+listItem.get(i).getViolationId();	
							}  		
			           }			
			}
			
			if (!violationId.equals("")) {
				progressDialog.show();
				// Sends the running price kept by the listeners; it is not recomputed from the
				// marked items here.
				http(price,violationId);
			} else {
				Toast.makeText(ViolationRecordActivity.this, "请先选择要代缴的订单", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	/**
	 * Binds each violation to a row, reading listItem directly so it always reflects the current
	 * list.
	 */
	public class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return listItem.size();// 返回数组的长度
		}

		public Object getItem(int position) {
			return listItem.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// A new row gets its views looked up once and stored in the tag; a recycled row reuses
			// them from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.violation_recor_list, null);
				holder.txt_viloationLocation = (TextView) convertView.findViewById(R.id.txt_viloationLocation);
				holder.txt_violationTime = (TextView) convertView.findViewById(R.id.txt_violationTime);
				holder.txt_viloationDetail = (TextView) convertView.findViewById(R.id.txt_viloationDetail);
				holder.txt_FineFee = (TextView) convertView.findViewById(R.id.txt_FineFee);
				holder.txt_wzdm = (TextView) convertView.findViewById(R.id.txt_wzdm);
				holder.txt_LateFee = (TextView) convertView.findViewById(R.id.txt_LateFee);
				holder.txt_DealFee = (TextView) convertView.findViewById(R.id.txt_DealFee);
				holder.rb = (CheckBox) convertView.findViewById(R.id.rb);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// A dealFlag other than "0" or "1" leaves the box visibility and listener as the
			// recycled row had them.
			if (listItem.get(position).getDealFlag().equals("0")) {// 当取值为0时隐藏多选框
				holder.rb.setVisibility(android.view.View.GONE);
			} else if (listItem.get(position).getDealFlag().equals("1")) {// 当取值为1时显示多选框
				holder.rb.setVisibility(android.view.View.VISIBLE);
				// The listener is attached before setChecked; a recycled box set to the item's own
				// mark leaves the item, Count and price as they are.
				setrb(holder, holder.rb, position);
				// The box shows the item's mark, which select-all sets on every item.
				if("1".equals(listItem.get(position).getMark()))
				{
		         holder.rb.setChecked(true);//全选
				}
				else
				{
					 holder.rb.setChecked(false);
				}
			}

			holder.txt_viloationLocation.setText(listItem.get(position).getViloationLocation());
			holder.txt_violationTime.setText(listItem.get(position).getViolationTime());
			holder.txt_viloationDetail.setText(listItem.get(position).getViloationDetail());

			// Fees are shown divided by 100 with integer division, so "150" shows as 1.
			if(listItem.get(position).getFineFee().equals("0")){
				holder.txt_FineFee.setText("0");
			}else {
			holder.txt_FineFee.setText((((Integer.parseInt(listItem.get(position).getFineFee())) / 100) + ""));
			}
			
			// Shows only the second character of wzdm, so wzdm must be at least two characters
			// long.
			holder.txt_wzdm.setText(listItem.get(position).getWzdm().substring(1, 2));

			if(listItem.get(position).getLateFee().equals("0")){
				holder.txt_LateFee.setText("0");
			}else {
				   holder.txt_LateFee.setText((((Integer.parseInt(listItem.get(position).getLateFee())) / 100) + ""));
            }
    
			if(listItem.get(position).getDealFee().equals("0")){
				holder.txt_DealFee.setText("0");
			}else {
				 holder.txt_DealFee.setText((((Integer.parseInt(listItem.get(position).getDealFee())) / 100) + ""));
			}

			return convertView;
		}
	}

	static class ViewHolder {
		public CheckBox rb;
		public TextView txt_viloationLocation, txt_violationTime, txt_viloationDetail, txt_FineFee, txt_wzdm,txt_LateFee,txt_DealFee;
		
	}

	@Override
	public void onRefresh() {
	
	}

	@Override
	public void onLoadMore() {
		
	}

	/**
	 * Clears both list loading indicators; handler calls this on every reply.
	 */
	private void onLoad() {
		xListView.stopRefresh();
        xListView.stopLoadMore();
	}

	/**
	 * Gets HTTP replies back on the thread that built the activity. The value 4 in what shows a
	 * server error. The value 3 is an order result, with arg1 always 1 as set in http.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			onLoad();
			switch (msg.what) {
			case 4:
				Toast.makeText(ViolationRecordActivity.this, "服务器开小差了", Toast.LENGTH_SHORT).show();
				break;

			case 3:// 提交订单
				switch (msg.arg1) {
				case 1:
					// An empty or null body does nothing beyond closing the dialog.
					if (msg.obj != null && !msg.obj.toString().equals("")) {
						Pay pay = gson.fromJson(msg.obj.toString(),
								Pay.class);
						if (pay.getSuccess()) {
							InformationConfig.illegal_query = null;
							InformationConfig.pay = pay;
						 intent = new Intent(ViolationRecordActivity.this,PayActivity.class);
						 intent.putExtra("LicensePlate", licensePlate);
						 intent.putExtra("Mark", "1");
						 startActivity(intent);
						 overridePendingTransition(R.anim.slide_right_in,R.anim.slide_right_out);
					     finish();
						} else {
							if(pay.getReason() != null && !pay.getReason().toString().equals("")){
							Toast.makeText(ViolationRecordActivity.this,pay.getReason().toString(),
									Toast.LENGTH_SHORT).show();
							}
							// An overdue value of 1 keeps the session. A value of 2 calls
							// signOutLogIn, and any other value calls signOut.
							if (pay.getOverdue() != 1) {
								if (pay.getOverdue() == 2) {
									signOutLogIn(ViolationRecordActivity.this);
								} else {
									signOut(ViolationRecordActivity.this);
								}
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
	 * Posts the total, the "|"-joined ids and the plate to CreatePeccancyOrder. The callback's
	 * what code is passed on unchanged as msg.what.
	 */
	public void http(final int totalFee,final String violationId) {

   Map<String, Object> params = new HashMap<String, Object>();
   params.put("totalFee",totalFee);
   params.put("violationId",violationId);
   params.put("vehicle",licensePlate);
   request.setPost(SystemConfig.CreatePeccancyOrder, params, new HttpCallback(){
	
				public void httpCallbackMethod(int what, String result) {
					Message msg = new Message();
					msg.arg1 = 1;
					msg.what = what;
					msg.obj = result;
					handler.sendMessage(msg);
				}
						
			});
}
	
	/**
	 * The selected fee sum in the same units as the item fees, shown divided by 100; only the two
	 * checkbox listeners change it.
	 */
	int price=0;//总代缴费用
	/**
	 * The number of items currently marked; setrb compares it with listItem.size() to decide when
	 * to check select-all.
	 */
	int  Count = 0;//提交订单的违章条数

	/**
	 *rb的点击事件
	 * @param holder
	 * @param rb
	 * @param position
	 */
	private void setrb(final ViewHolder holder, final CheckBox rb, final  int position){
			rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {  
		            public void onCheckedChanged(CompoundButton buttonView,  
		                    boolean isChecked) { 
		            	if (isChecked == "1".equals(listItem.get(position).getMark())) {
		            		return;
		            	}
		        		// The same three-fee sum as in the cb listener. Each fee string must parse
		        		// as an int, or parseInt throws.
		        		int fee = Integer.parseInt(listItem.get(position).getFineFee().toString()) + Integer.parseInt(listItem.get(position).getDealFee().toString()) + Integer.parseInt(listItem.get(position).getLateFee().toString());
		        		
		            		if (isChecked){  
		            			// Count and price change only when the item's mark changes.
		            			Count++;
		            			price += fee;
		            			listItem.get(position).setMark("1");
		            			// Once every item is counted, the select-all box is checked to
		            			// match; allSelected is set first so the cb listener skips a second
		            			// notifyDataSetChanged.
		            			if(listItem.size() == Count)
		            			{
		            				allSelected = true;
		            				cb.setChecked(true); 
		            			}
		                 
		            		}else{  
		            			listItem.get(position).setMark("0");
		            			// Clearing one row clears select-all, and the cb listener sees
		            			// allSelected already false and leaves the other rows as they are.
		            			if(allSelected){
		            				allSelected = false;
		            				cb.setChecked(false); 
		                		}
		            			Count--;
		            			price -= fee;
		            		} 
		            		// For an empty selection both branches show "0".
		            		if(price == 0){
		            			txt_total.setText("0");
		            		}else
		            		{
		             txt_total.setText(""+(price/100));
		            		}
		            		
	            		text_count.setText(""+Count);
		            }  
		        });  
	}

	/**
	 * Trims trailing zeros only when a dot appears after the first character, and then drops a dot
	 * left at the end: "12.500" becomes "12.5", "3.00" becomes "3", and "100" is unchanged.
	 */
	public static String subZeroAndDot(String s){    
	    if(s.indexOf(".") > 0){    
	        s = s.replaceAll("0+?$", "");//去掉多余的0    
	        s = s.replaceAll("[.]$", "");//如最后一位是.则去掉    
	    }    
	    return s;    
	}
	
}
