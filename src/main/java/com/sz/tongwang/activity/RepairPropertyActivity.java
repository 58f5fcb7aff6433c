/*
 * Shows a paged list of repair requests loaded from the server, filtered by a boolean state that
 * two tab buttons choose. afterInjectViews wires the adapter, shows a progress dialog and asks for
 * page 1. http posts the state, the page number and a page size of 10, and its callback forwards
 * the reply as a Message to handler. handler parses the JSON, stores the page count, appends rows
 * to listItem and refreshes MyAdapter. Tab clicks and pull-to-refresh clear the list and restart
 * at page 1, while onLoadMore steps yama until it passes pages. Each row shows up to three
 * thumbnails that open a full-screen pager, and tapping a row opens its detail screen.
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
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.sz.tongwang.activity.base.BaseActivity;
import com.tw.torranor.SystemConfig;
import com.tw.http.HttpCallback;
import com.tw.http.HttpRequest;
import com.tw.welrolor.RepairProperty;
import com.tw.welrolor.RepairProperty_y;
import com.tw.prirarel.xDialog;
import com.tw.prirarel.xlistview.XListView;
import com.tw.galsalin.image.ImagePagerActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.e.annotation.EOnClick;
import org.e.annotation.EViewById;
import org.e.base.E;

public class RepairPropertyActivity extends BaseActivity implements XListView.IXListViewListener {
	
	@EOnClick
	@EViewById
	public Button bt_add,bt_return,bt_notification_bar_one,bt_notification_bar_two;
	@EViewById	
	public FrameLayout  fl_notification_bar_one,fl_notification_bar_two;
	@EViewById
	public ImageView img_notification_bar_one,img_notification_bar_two;
	@EViewById
	public LinearLayout linear_no;
	@EViewById
	private XListView xListView;
	/**
	 * Shared backing list for MyAdapter. Replies are appended to it, so every restart must clear
	 * it first or old rows would stay mixed with the new ones.
	 */
	private List<RepairProperty_y> listItem = new ArrayList<RepairProperty_y>();
	Gson gson = new Gson();
	HttpRequest request = new HttpRequest(this);
	BitmapUtils bitmapUtils;
	/**
	 * Sent to the server as a string, advanced by onLoadMore and reset to 1 by tabs and refresh.
	 */
	public int yama = 1; // 当前页码
	/**
	 * Overwritten by each successful reply, and stays 1 until the first one arrives.
	 */
	public int pages = 1 ; // 总页数
	private MyAdapter myAdapter;
	public xDialog progressDialog;
	/**
	 * false for the first tab and true for the second; kept here so refresh and load-more stay on
	 * the current tab.
	 */
	public boolean make= false;// 请求参数 state
	@Override
	public void beforInjectViews() {
	}
	@Override
	public void afterInjectViews(Bundle savedInstanceState) {
		bitmapUtils = new BitmapUtils(this);
		myAdapter = new MyAdapter(this);
		xListView.setAdapter(myAdapter);
		// Load-more starts off, and handler turns it on only when a reply reports more than one
		// page.
		xListView.setPullLoadEnable(false);
		xListView.setXListViewListener(this);
		 progressDialog = new xDialog(this);
	     progressDialog.setCancelable(false);
	     // Cannot be cancelled, so the user waits; handler dismisses it on whatever message
	     // arrives.
	     progressDialog.show();
		// The first load uses false, which matches the initial value of make and the first tab.
		http(false,  ""+yama+"");
	}

	@Override
	public int getResId() {
		return R.layout.activity_repair_property;
	}

	@Override
	public E getThis() {
		return this;
	}
	Intent intent;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_return:
			// 返回
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			finish();
			break;
		// Both tabs reset the paging state and request page 1; they differ only in the make value
		// and which tab is highlighted.
		case R.id.bt_notification_bar_one:
			progressDialog.show();
			listItem.clear();
			myAdapter.notifyDataSetChanged();
			pages = 1 ;
			yama = 1;
			make = false;
			// Enabled in advance, and handler disables it again if the reply says there is only
			// one page.
			xListView.setPullLoadEnable(true);
			restoreNotificationBar(bt_notification_bar_one,img_notification_bar_one);
			http(make,  ""+yama+"");
			break;
		case R.id.bt_notification_bar_two:
			progressDialog.show();
			listItem.clear();
			myAdapter.notifyDataSetChanged();
			pages = 1;
			make = true;
			yama = 1;
			xListView.setPullLoadEnable(true);
			restoreNotificationBar(bt_notification_bar_two,img_notification_bar_two);
			http(make,  ""+yama+"");
			break;
		case R.id.bt_add:
			// 新增报修
			intent = new Intent(this, AddRepairActivity.class);
			// finish() removes this list from the back stack once the add screen is started.
			startActivity(intent);
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * The callback's what carries the HTTP outcome, and arg1 = 1 tags the message so handler's
	 * inner switch accepts it; posting to handler moves UI work onto the thread that built the
	 * activity.
	 */
	public void http(boolean state, String pageNum) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("state", state);
		params.put("pageNum", pageNum);
		params.put("pageSize", 10);
		request.setPost(SystemConfig.RepairProperty, params, new HttpCallback() {
			public void httpCallbackMethod(int what, String body) {
				Message message = new Message();
				message.arg1 = 1;
				message.what = what;
				message.obj = body;
				handler.sendMessage(message);
			}
		});
	}
	/**
	 * Spinners and the progress dialog are stopped first for every message, so a failed or empty
	 * reply never leaves the list stuck loading.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// 异步下拉刷新停止
			onLoad();
			if (progressDialog != null) {
               progressDialog.dismiss();
            }
		    switch (msg.what) {
			case HttpRequest.REPLY:
				switch (msg.arg1) {
				case 1:
					if (msg.obj != null && !msg.obj.toString().equals("")) {
						 RepairProperty repairProperty  = gson.fromJson((String) msg.obj, RepairProperty.class);
						 if (repairProperty.getSuccess()) {
							 linear_no.setVisibility( View.GONE);
							 xListView.setVisibility(View.VISIBLE);

							 // For example, pages 3 enables pull-to-load-more and pages 1 disables
							 // it.
							 pages = repairProperty.getMessage().getPages();
							 if (pages > 1) {
								 xListView.setPullLoadEnable(true);
							 } else {
								 xListView.setPullLoadEnable(false);
							 }
							 // addAll appends, so page 2 rows follow page 1 rows in the same list.
							 listItem.addAll(repairProperty.getMessage().getRepairsList());
							 myAdapter.notifyDataSetChanged();
						 } else {
							 // On a reply whose success flag is false, the empty placeholder
							 // replaces the list and a non-empty reason is shown as a toast.
							 linear_no.setVisibility( View.VISIBLE);
							 xListView.setVisibility(View.GONE);
							 if (repairProperty.getReason() != null
										&& !repairProperty.getReason().toString().equals("")) {
									Toast.makeText(RepairPropertyActivity.this,
											 repairProperty.getReason().toString(), Toast.LENGTH_SHORT)
											.show();
								}
							 // 是否过期
							if (repairProperty.getOverdue() != 1) {
								// An overdue value of 1 does nothing, 2 calls the inherited
								// signOutLogIn, and any other value calls signOut.
								if (repairProperty.getOverdue() == 2) {
								
									signOutLogIn(RepairPropertyActivity.this);
								} else {
									signOut(RepairPropertyActivity.this);
								}
							}
							 
						 }
					}
					break;
				}
				 break;
			// A server failure only shows a toast; list contents and visibility stay as they were.
			case HttpRequest.SERVER_FAILED:
				Toast.makeText(RepairPropertyActivity.this, "服务器开小差了", Toast.LENGTH_SHORT).show();
				 break;

			default:
				break;
			}
		}
	};
	

	/**
	 * Holds one row's child views in the row's tag, so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		public HorizontalScrollView hs_imgpath;
		public ImageView img_imgpath_one,img_imgpath_two,img_imgpath_three;
		public TextView txt_repairname,txt_createtime;
		public LinearLayout linear;
	}
	/**
	 * Reads listItem directly, and uses the position as the item id.
	 */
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

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.repair_property_list, null);
				holder.txt_repairname = (TextView)convertView.findViewById(R.id.txt_repairname);
				holder.txt_createtime = (TextView)convertView.findViewById(R.id.txt_createtime);
				holder.hs_imgpath = (HorizontalScrollView)convertView.findViewById(R.id.hs_imgpath);
				holder.img_imgpath_one = (ImageView)convertView.findViewById(R.id.img_imgpath_one);
				holder.img_imgpath_two = (ImageView)convertView.findViewById(R.id.img_imgpath_two);
				holder.img_imgpath_three = (ImageView)convertView.findViewById(R.id.img_imgpath_three);
				holder.linear = (LinearLayout)convertView.findViewById(R.id.linear);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Lets the loop below reach the three thumbnails by index.
			ImageView[] thumbnails  = new ImageView [] {holder.img_imgpath_one,holder.img_imgpath_two,holder.img_imgpath_three};
			holder.txt_repairname.setText(listItem.get(position).getRepairName());
			holder.txt_createtime.setText(listItem.get(position).getCreateTime());
			 // 报修图片，最多显示三张
			if (listItem.get(position).getImgPath().toString().equals("")) {
				holder.hs_imgpath.setVisibility(View.GONE);
			} else {
				holder.hs_imgpath.setVisibility(View.VISIBLE);
				String[] imgPaths = listItem.get(position).getImgPath().split(",");
				// A placeholder is used for an empty URI or a failed load, images are cached on
				// disk but not in memory, and they are scaled exactly to the view.
				DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.person)
				.showImageOnFail(R.drawable.person)//图片加载失败时的默认图片
				.cacheInMemory(false)	//不缓存到内存
				.imageScaleType(ImageScaleType.EXACTLY)
				.cacheOnDisk(true).build();
				// Paths after the third are ignored.
				for (int i = 0; i < 3; i++) {
				    if (imgPaths.length > i) {
				    	thumbnails[i].setVisibility(View.VISIBLE);
				        ImageLoader.getInstance().displayImage(imgPaths[i],thumbnails[i], options); 
				        // Each thumbnail gets the full path array, so the pager can swipe through
				        // all images of the request.
				        setimg1(holder.img_imgpath_one, position, imgPaths);
						setimg2(holder.img_imgpath_two, position, imgPaths);
						setimg3(holder.img_imgpath_three, position, imgPaths);
				    } else {
				    	// Hiding is needed because a recycled row may have shown more images for
				    	// an earlier position.
				    	thumbnails[i].setVisibility(View.GONE);
				    }
				}
			}
			
			// Rebound on every call because a recycled row now stands for a different position.
			setBtnListener(holder,holder.linear ,position);
			return convertView;
		}
	}
	
	/**
	 * The request id is passed as a string extra "id", and this list finishes.
	 */
	private void setBtnListener(ViewHolder holder,LinearLayout clickView ,final int position){
		clickView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 点击进入详情
				intent = new Intent(RepairPropertyActivity.this, RepairDetailsActivity.class);
				intent.putExtra("id", listItem.get(position).getId()+"");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
				finish();
			}
		});
	}
	
	// 设置查看图片
	private void setimg1(ImageView clickView ,final int position , final String[] img){
		// The three setters differ only in the fixed start index (0, 1, 2) passed to img.
		clickView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				img(img,0);
			}
		});
	}
	private void setimg2(ImageView clickView ,final int position , final String[] img){
		clickView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				img(img,1);
			}
		});
	}
	private void setimg3(ImageView clickView ,final int position , final String[] img){
		clickView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				img(img,2);
			}
		});
	}
	
	// 查看大图
	public void img(String[] img,int index) {
		// Opens the pager at the tapped index with every path of the row; a null array opens
		// nothing.
		if (img != null) {
			Intent intent = new Intent(RepairPropertyActivity.this, ImagePagerActivity.class);
			intent.putExtra("image_urls", img);
			intent.putExtra("image_index", index);
			startActivity(intent);
		}
	}
	/**
	 * Same reset as a tab click but keeps make, so it reloads the current tab.
	 */
	@Override
	public void onRefresh() {
		// 刷新页面
		yama = 1;
		pages = 1;
		listItem.clear();
		myAdapter.notifyDataSetChanged();
		xListView.setPullLoadEnable(true);
		http(make,  ""+yama+"");
	}
	@Override
	public void onLoadMore() {
		// yama is advanced before the check. With pages 3 and yama 3 it becomes 4, so load-more is
		// disabled and no request is sent; a later refresh sets it back to 1.
		yama+=1;
		if (yama > pages){
			xListView.setPullLoadEnable(false);
		} else {
			http(make,  ""+yama+"");
		}	
	}

	/**
	 * 停止ListView的刷新和加载更多
	 */
	private void onLoad() {
		// Both are stopped because handler cannot tell which gesture started the request.
		xListView.stopRefresh();
		xListView.stopLoadMore();
	}
	/**
	 * Sets both tabs to the unselected colour with a hidden indicator, then marks only the given
	 * button and image as selected.
	 */
	public void restoreNotificationBar(Button bt,ImageView img) {
		bt_notification_bar_one.setTextColor(getResources().getColor(R.color.residential_quarters));
		bt_notification_bar_two.setTextColor(getResources().getColor(R.color.residential_quarters));
		img_notification_bar_one.setVisibility(View.INVISIBLE);
		img_notification_bar_two.setVisibility(View.INVISIBLE);
		bt.setTextColor(getResources().getColor(R.color.login_wangjimima));
		img.setVisibility(View.VISIBLE);
	}
	
	
}
