/*
 * Shows a paged list of broadband offers for a chosen area, with a banner row on top. On start the
 * banner placeholder is marked and http() posts area, page number and page size. The callback
 * hands the status code and body to handler, which parses the JSON with Gson and rebuilds or
 * extends listItem. It then advances pageNum and turns pull-to-load on or off. Pull-to-refresh,
 * and a different city coming back from DBAddressSelectActivity, both reset pageNum to 1 and
 * reload. MyAdapter draws row 0 as the banner image and the other rows as offer cards; tapping a
 * card opens DBManageDetailsActivity.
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
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sz.tongwang.activity.base.BaseActivity;
import com.tw.torranor.SystemConfig;
import com.tw.http.HttpCallback;
import com.tw.http.HttpRequest;
import com.tw.welrolor.DBManageList;
import com.tw.prirarel.xDialog;
import com.tw.prirarel.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.e.annotation.EOnClick;
import org.e.annotation.EViewById;
import org.e.base.E;

public class DBManageListActivity extends BaseActivity implements XListView.IXListViewListener{
	@EOnClick
	@EViewById
	private Button bt_return;
	@EViewById
	private XListView xListView;
	private MyAdapter myAdapter;
	/**
	 * Backs the adapter directly. After any first-page response, index 0 holds bannerRow and every
	 * later entry is an offer whose identification is null.
	 */
	private List<DBManageList.MessageEntity.BroadbandListEntity> listItem = new ArrayList<DBManageList.MessageEntity.BroadbandListEntity>();
	/**
	 * Its identification is set to "1", which makes getView draw this row as the banner image
	 * instead of an offer card.
	 */
	DBManageList.MessageEntity.BroadbandListEntity bannerRow = new DBManageList.MessageEntity.BroadbandListEntity();
	Gson gson = new Gson();
	HttpRequest request = new HttpRequest(this);
	public xDialog progressDialog;// 进度条
	@EOnClick
    @EViewById
    public TextView db_list_tv_address;
	Intent intent;
	/**
	 * Sent as the area of every request and shown in the address view; replaced only when the
	 * selection screen returns a different city.
	 */
	String result_city = "深圳";
    /**
     * Next page to request, so it stays one ahead of the pages loaded: after the first successful
     * response it is 2. Reset to 1 for a refresh or an area change.
     */
    private int pageNum = 1;
    /**
     * Sent to the server and also used as the stride for skipping entries already shown.
     */
    private int pageSize = 10;
	/**
	 * Created with the activity, so its messages run on the activity's thread; there the list and
	 * views can be changed after the HTTP callback.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Runs before any branch, so the refresh and load-more indicators and the dialog end
			// even for codes not handled below.
			onLoad();
			if (progressDialog != null)
				progressDialog.dismiss();
			// what carries the callback's code: 3 is treated as a response, 4 as a server error,
			// and any other code only ends the loading state.
			switch (msg.what) {
			case 3:
				// http() always sets arg1 to 1.
				switch (msg.arg1) {
				case 1:
					// A null or empty body is dropped without any message.
					if (msg.obj != null && !msg.obj.toString().equals("")) {
						DBManageList offers = gson.fromJson(
								(String) msg.obj,
								DBManageList.class);
						if (offers.getSuccess()) {
						    try {
                                // A first page replaces the list and re-adds the banner
                                // placeholder, so a refresh or area change never shows stale
                                // rows, even when it holds no offers.
                                if (pageNum == 1) {
                                    listItem.clear();
                                    listItem.add(bannerRow);
                                }
                                if(offers.getMessage().getBroadbandList() != null && offers.getMessage().getBroadbandList().size() > 0) {
                                    // Skips entries already shown, assuming the server returns a
                                    // cumulative list. With pageNum 2 the loop starts at index 10
                                    // and appends items 10 onward.
                                    for (int i = (pageNum - 1) * pageSize; i < offers.getMessage().getBroadbandList().size(); i++) {
                                        listItem.add(offers.getMessage().getBroadbandList().get(i));
                                    }
                                }
                                pageNum++;
                                myAdapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Turns load-more off for a single page or once pageNum passes the
                            // total. With pageTotal 3, pageNum becomes 4 after page 3 loads, so 3
                            // < 4 turns it off.
                            if (offers.getMessage().getPageTotal() == 1 || offers.getMessage().getPageTotal() < pageNum) {
                                xListView.setPullLoadEnable(false);
                            } else {
                                xListView.setPullLoadEnable(true);
                            }
						} else {
						    // On failure the server's reason is shown if present.
						    if(offers.getReason() != null && !offers.getReason().toString().equals("")) {
                                Toast.makeText(DBManageListActivity.this, offers.getReason().toString(), Toast.LENGTH_SHORT).show();
                            }
                            // An overdue value of 1 keeps the user signed in, 2 calls
                            // signOutLogIn, and any other value calls signOut.
                            if (offers.getOverdue() != 1) {
                                if (offers.getOverdue() == 2) {
                                    signOutLogIn(DBManageListActivity.this);
                                } else {
                                    signOut(DBManageListActivity.this);
                                }
                            }
						}

					}
					break;
				}
				break;
			case 4:
				Toast.makeText(DBManageListActivity.this, "服务器开小差了", Toast.LENGTH_SHORT)
						.show();
				break;
			}
		};
	};

	@Override
	public void afterInjectViews(Bundle savedInstanceState) {
		// The adapter is set before the first request, so notifyDataSetChanged in handler has a
		// list to refresh. Load-more stays off until a response reports more pages.
		myAdapter = new MyAdapter(this);
		xListView.setAdapter(myAdapter);
		xListView.setXListViewListener(this);
		xListView.setPullLoadEnable(false);
		progressDialog = new xDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.show();
		db_list_tv_address.setText(result_city);
        // Must be set before the first response adds bannerRow, or getView would treat row 0 as an
        // offer.
        bannerRow.setIdentification("1");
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
		return R.layout.activity_dbmanage_list;
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_return:
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			this.finish();
			break;
        case R.id.db_list_tv_address:
            // Request code 1 is the one onActivityResult matches.
            intent = new Intent(this,DBAddressSelectActivity.class);
            startActivityForResult(intent,1);
            break;
		}
	}

/*
 *  返回数据
 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 根据上面发送过去的请求码来区别
            case 1:
                // Only result code 1001 counts, and picking the same city does nothing. A new city
                // resets pageNum so handler clears the old rows.
                if(resultCode == 1001){
                    Bundle extras = data.getExtras();
                    try {
                    String pickedCity = extras.getString("result");
                    if(!pickedCity.equals(result_city)) {
                        result_city = pickedCity;
                        pageNum = 1;
                        progressDialog.show();
                        db_list_tv_address.setText(result_city);
                        bannerRow.setIdentification("1");
                        http();
                    }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * The callback only wraps the result in a Message. All parsing and view updates happen in
     * handler, and the handler calls stay in the order the callbacks send them.
     */
    public void http() {
		Map<String, Object> params = new HashMap<String, Object>();
        params.put("area", result_city);
		params.put("pageNum", pageNum);
		params.put("pageSize", pageSize);
		request.setPost(SystemConfig.queryArea, params,
				new HttpCallback() {
					@Override
					public void httpCallbackMethod(int code, final String httpResult) {
						Message message = new Message();
						message.arg1 = 1;
						message.what = code;
						message.obj = httpResult;
						handler.sendMessage(message);
						Log.e("DBDBDB","查询宽带业务列表数据："+httpResult);
					}
				});
	}

	/**
	 * The position is captured when the row is bound. The click copies that offer's fields into
	 * extras, as strings for the numbers. Modem names and prices are added only when there are
	 * exactly one or two modems. An exception stops the copying, but the detail screen still
	 * starts with the extras set so far.
	 */
	private void setBtnListener(ViewHolder holder, LinearLayout linear_item, final int i) {
		linear_item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DBManageListActivity.this, DBManageDetailsActivity.class);
                try {
                    intent.putExtra("broadbandName", listItem.get(i).getBroadbandName());
                    intent.putExtra("broadbandType", listItem.get(i).getBroadbandType());
                    intent.putExtra("descriptions", listItem.get(i).getDescriptions());
                    intent.putExtra("num", listItem.get(i).getNum()+"");
                    intent.putExtra("descriptionY", listItem.get(i).getDescriptionY());
                    intent.putExtra("descriptionM", listItem.get(i).getDescriptionM());
                    intent.putExtra("priceY", listItem.get(i).getPriceY()+"");
                    intent.putExtra("priceM", listItem.get(i).getPriceM()+"");
                    intent.putExtra("modemNum", listItem.get(i).getbModemList().size()+"");
                    if (listItem.get(i).getbModemList().size() == 1) {
                        intent.putExtra("modemName", listItem.get(i).getbModemList().get(0).getModemName());
                        intent.putExtra("price", listItem.get(i).getbModemList().get(0).getPrice()+"");
                    } else if (listItem.get(i).getbModemList().size() == 2) {
                        intent.putExtra("modemName", listItem.get(i).getbModemList().get(0).getModemName());
                        intent.putExtra("price", listItem.get(i).getbModemList().get(0).getPrice()+"");
                        intent.putExtra("modemName2", listItem.get(i).getbModemList().get(1).getModemName());
                        intent.putExtra("price2", listItem.get(i).getbModemList().get(1).getPrice()+"");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

				startActivity(intent);
			}
		});
	}
    /**
     * Trims only strings that have a dot after the first character. For example, "12.50" becomes
     * "12.5", and "3.00" becomes "3." and then "3". "100" has no dot, so it is unchanged.
     */
    public static String subZeroAndDot(String s){
        if(s.indexOf(".") > 0){
            s = s.replaceAll("0+?$", "");//去掉多余的0
            s = s.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        return s;
    }
    private void onLoad() {
        xListView.stopRefresh();
        xListView.stopLoadMore();
    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        // With pageNum at 1, handler clears the list and re-adds the banner when the response
        // arrives.
        pageNum = 1;
        http();
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        // Requests the page pageNum already points to, since handler increments it after each
        // success.
        Log.e("dsdsdffsdf","asdasdas");
        http();
        progressDialog.dismiss();
    }
    /**
     * Reads listItem directly, so any change to that list must be followed by
     * notifyDataSetChanged.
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
		public View getView(final int i, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// Inflates the row once and caches its views in the tag, so recycled rows skip
			// findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater
						.inflate(R.layout.layout_db_manage_list, null);
                holder.linear_img = (LinearLayout) convertView.findViewById(R.id.db_manage_img_linear);
                holder.img = (ImageView) convertView.findViewById(R.id.db_manage_img);
                holder.linear_item = (LinearLayout) convertView.findViewById(R.id.db_manage_list_linear);
                holder.txt_price = (TextView) convertView.findViewById(R.id.db_manage_tv_price);
                holder.txt_number = (TextView) convertView.findViewById(R.id.db_manage_tv_number);
                holder.txt_title = (TextView) convertView.findViewById(R.id.db_manage_tv_title);
                holder.txt_body = (TextView) convertView.findViewById(R.id.db_manage_tv_body);
                holder.txt_type = (TextView) convertView.findViewById(R.id.db_manage_tv_type);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// A null identification marks an offer row. The banner branch runs only for a non-null
			// identification at position 0.
			if(listItem.get(i).getIdentification() == null){
                holder.linear_img.setVisibility(View.GONE);
                holder.linear_item.setVisibility(View.VISIBLE);
                try {

                    // The check uses the trimmed price, so 0.0 turns into "0" and shows the
                    // no-price text. The shown price is the untrimmed value, so 1200.0 displays as
                    // "1200.0".
                    if (subZeroAndDot(listItem.get(i).getPriceY()+"").equals("0") || subZeroAndDot(listItem.get(i).getPriceY()+"").equals("")) {
                        holder.txt_price.setText("暂无详细价格");
                    } else {
                        holder.txt_price.setText("¥" + listItem.get(i).getPriceY()+"元/年");
                    }
                    // A count of 0 shows the no-description text instead of the number of
                    // sign-ups.
                    if (subZeroAndDot(listItem.get(i).getNum()+"").equals("0")) {
                        holder.txt_number.setText("暂无详细描述");
                    } else {
                        holder.txt_number.setText("已有" + listItem.get(i).getNum()+"人办理");
                    }
                    if (listItem.get(i).getBroadbandName() != null) {
                        holder.txt_title.setText(listItem.get(i).getBroadbandName());
                    } else {
                        holder.txt_title.setText("暂无详细描述");
                    }
                    if (listItem.get(i).getDescriptions() != null) {
                        holder.txt_body.setText(listItem.get(i).getDescriptions());
                    } else {
                        holder.txt_body.setText("暂无详细描述");
                    }
                    if (listItem.get(i).getBroadbandType() != null) {
                        holder.txt_type.setText("/" + listItem.get(i).getBroadbandType());
                    } else {
                        holder.txt_type.setText("暂无详细描述");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Set again on every bind, so a recycled view opens the offer now at its position.
                setBtnListener(holder, holder.linear_item, i);

            }else if(i==0){
                        // The banner shows the image layout and hides the offer card.
                        holder.linear_img.setVisibility(View.VISIBLE);
                        holder.linear_item.setVisibility(View.GONE);
            }
			return convertView;
		}

	}

	static class ViewHolder {
		public ImageView img;
        public LinearLayout linear_img;
        public LinearLayout linear_item;
        public TextView txt_price;
        public TextView txt_number;
        public TextView txt_title;
        public TextView txt_body;
        public TextView txt_type;
	}

}
