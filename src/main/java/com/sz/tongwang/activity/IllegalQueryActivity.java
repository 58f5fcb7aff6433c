/*
 * Lists the user's vehicles for a traffic-violation lookup and opens the violation record for a
 * tapped one. Before views are injected, the locally stored temporary vehicles are loaded. After
 * injection the screen shows a progress dialog and posts the vehicle-list request, whose callback
 * hands the reply to the handler as a Message tagged arg1 = 1. The handler rebuilds listItem as a
 * flat run of header markers, server vehicles, temporary vehicles and a final add-vehicle row,
 * which MyAdapter renders by each map's "type" value. Tapping a vehicle posts the violation query
 * (arg1 = 2), and deleting a temporary vehicle edits both lists and writes the temporary list back
 * to shared preferences.
 */
package com.sz.tongwang.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sz.tongwang.activity.base.BaseActivity;
import com.tw.torranor.InformationConfig;
import com.tw.torranor.SystemConfig;
import com.tw.http.HttpCallback;
import com.tw.http.HttpRequest;
import com.tw.welrolor.IllegalQuery;
import com.tw.welrolor.MyCar;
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
 * 车辆违章查询
 */

public class IllegalQueryActivity extends BaseActivity implements
		XListView.IXListViewListener {
	@EViewById
	public XListView xListView;
	@EViewById
	public TextView wzcx_aipha;
	@EOnClick
	@EViewById
	public Button bt_return;

	public xDialog progressDialog;
	/**
	 * Plate of the last vehicle tapped; setlistbt sets it before the violation query, and a
	 * successful reply forwards it to ViolationRecordActivity.
	 */
	public String
			LicensePlate;

	Gson gson = new Gson();
	HttpRequest request = new HttpRequest(this);

	/**
	 * Rows in display order: marker maps whose "type" is 222222 (my vehicles header), 333333
	 * (temporary header) or 111111 (add-vehicle row), plus vehicle maps with shortProvince,
	 * carNumber and frameNumber keys. The handler always appends the add row last, and the delete
	 * index math relies on that.
	 */
	private List<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();

	/**
	 * Temporary vehicles persisted as JSON under the "Temporary" key, kept in the same order as
	 * the temporary block in listItem.
	 */
	private List<HashMap<String, Object>> temporaryCars = new ArrayList<HashMap<String, Object>>();
	private MyAdapter myAdapter;
	Intent intent;
	/**
	 * Points value from the "num" intent extra. It stays empty when the extras are missing,
	 * because the exception is caught, and becomes null when the extras exist but lack the key.
	 */
	String num = "";

	private Animation animation;

	@Override
	public void afterInjectViews(Bundle savedInstanceState) {
		try {
			num = getIntent().getExtras().getString("num");
		} catch (Exception e) {
			e.printStackTrace();
		}
		myAdapter = new MyAdapter(this);
		xListView.setAdapter(myAdapter);
		xListView.setPullLoadEnable(false);// 禁用上拉加载更多功能
		xListView.setXListViewListener(this);
		// The dialog is shown before the request and dismissed in the handler when the reply
		// message arrives.
		progressDialog = new xDialog(this);
		progressDialog.setCancelable(false);// 对话框不可取消
		progressDialog.show();
		http();
		
		// Any non-empty value other than "0" shows the fading label, e.g. num "5" gives "积分 +5".
		// The view is set invisible right after the animation starts, so it ends hidden.
		if (num != null && !num.equals("0") && !num.equals("")) {
			wzcx_aipha.setVisibility(View.VISIBLE);
			wzcx_aipha.setText("积分 +" + num);
			animation = AnimationUtils.loadAnimation(this, R.anim.alpha);
			wzcx_aipha.startAnimation(animation);
			wzcx_aipha.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void beforInjectViews() {
		// This runs before views are injected, so temporaryCars is filled before the first response is
		// merged into listItem.
		loadTemporaryCars();
	}

	@Override
	public E getThis() {
		return this;
	}

	@Override
	public int getResId() {
		return R.layout.activity_illegal_query;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_return:
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_left_out);
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 请求网络
	 */
	public void http() {
		// The vehicle list needs no parameters. The callback only wraps the code and body into a
		// Message, so parsing and list updates run in the handler.
		Map<String, Object> params = new HashMap<String, Object>();
		request.setPost(SystemConfig.VehicleInformation, params,
				new HttpCallback() {
					@Override
					public void httpCallbackMethod(int code, String msg) {
						Message message = new Message();
						message.arg1 = 1;
						message.what = code;
						message.obj = msg;
						handler.sendMessage(message);// 通过Handle传递信息
					}
				});
	}

	/**
	 * 请求网络--->查询违章
	 * 
	 * @param vehicle
	 * @param frameNo
	 */
	public void http1(String vehicle, String frameNo) {
		// Both values come from the tapped row: vehicle is shortProvince + carNumber and frameNo
		// is the row's frameNumber. arg1 = 2 lets the handler tell this reply from the
		// vehicle-list reply.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("vehicle", vehicle);
		params.put("frameNo", frameNo);
		request.setPost(SystemConfig.IllegalQuery, params, new HttpCallback() {
			@Override
			public void httpCallbackMethod(int code, String msg) {
				Message message = new Message();
				message.arg1 = 2;
				message.what = code;
				message.obj = msg;
				handler.sendMessage(message);// 通过Handle传递信息
			}
		});
	}

	/**
	 * Created while the activity is constructed, so handleMessage runs on that thread. msg.what
	 * carries the HTTP code (3 is parsed as a reply, 4 shows the server-failure toast) and arg1
	 * picks which request replied. Every message first dismisses the dialog and stops the
	 * pull-to-refresh animation.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {// 执行在http等异步之后
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			onLoad();
			switch (msg.what) {
			case 3:
				switch (msg.arg1) {
				case 1:
					// Cleared first so a refresh rebuilds the rows instead of appending a second
					// copy of them.
					listItem.clear();
					if (msg.obj != null && !msg.obj.toString().equals("")) {
						MyCar mycar = gson.fromJson((String) msg.obj,
								MyCar.class);
						// On success the rows are built in a fixed order: the my-vehicles header
						// and server vehicles, then the temporary header and temporary vehicles if
						// any, then the add row.
						if (mycar.getSuccess()) {
							// An account without vehicles gets a null list: the "我的车辆" header
							// is left out, and the temporary vehicles and the add row still show.
							if (mycar.getMessage().getQueryCar() != null) {
								HashMap<String, Object> myCarsHeader = new HashMap<String, Object>();
								myCarsHeader.put("type", "222222");
								listItem.add(myCarsHeader);
								listItem.addAll(mycar.getMessage()
										.getQueryCar());
							}
							if (temporaryCars != null && temporaryCars.size() != 0) {
								HashMap<String, Object> temporaryHeader = new HashMap<String, Object>();
								temporaryHeader.put("type", "333333");
								listItem.add(temporaryHeader);
								listItem.addAll(temporaryCars);
							}
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("type", "111111");
							listItem.add(map);
							myAdapter.notifyDataSetChanged();
						} else {
							if (temporaryCars != null && temporaryCars.size() != 0) {
								HashMap<String, Object> temporaryHeader = new HashMap<String, Object>();
								temporaryHeader.put("type", "333333");
								listItem.add(temporaryHeader);
								listItem.addAll(temporaryCars);
							}
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("type", "111111");
							listItem.add(map);
							myAdapter.notifyDataSetChanged();
							if (mycar.getReason() != null
									&& !mycar.getReason().toString()
											.equals("")) {
								Toast.makeText(IllegalQueryActivity.this,
										mycar.getReason().toString(),
										Toast.LENGTH_SHORT).show();
							}
							// Overdue 1 keeps the session; 2 calls signOutLogIn and any other
							// value calls signOut.
							if (mycar.getOverdue() != 1) {
								if (mycar.getOverdue() == 2) {
									signOutLogIn(IllegalQueryActivity.this);
								} else {
									signOut(IllegalQueryActivity.this);
								}
							}
						}
					}
					break;
				case 2:
					if (msg.obj != null && !msg.obj.toString().equals("")) {
						IllegalQuery illegalQuery = gson.fromJson(
								(String) msg.obj, IllegalQuery.class);
						// Navigation happens only when the reply has a message whose peccancy
						// response text is non-null. The parsed result is handed over through the
						// static InformationConfig.illegal_query, and this screen then finishes.
						if (illegalQuery.getSuccess()) {
							if (illegalQuery.getMessage() != null
									&& illegalQuery.getMessage()
											.getPeccancy().getRespText() != null) {
								InformationConfig.illegal_query = illegalQuery;
								// 车辆违章
								intent = new Intent(IllegalQueryActivity.this,
										ViolationRecordActivity.class);
								intent.putExtra("LicensePlate", LicensePlate);
								startActivity(intent);
								overridePendingTransition(
										R.anim.slide_right_in,
										R.anim.slide_right_out);
								finish();
							}
						} else {
							if (illegalQuery.getReason() != null
									&& !illegalQuery.getReason()
											.toString().equals("")) {
							}
							// Same overdue handling as the vehicle-list reply.
							if (illegalQuery.getOverdue() != 1) {
								if (illegalQuery.getOverdue() == 2) {
									signOutLogIn(IllegalQueryActivity.this);
								} else {
									signOut(IllegalQueryActivity.this);
								}
							}
						}
					}
					break;
				}
				break;
			case 4:
				Toast.makeText(IllegalQueryActivity.this, "服务器开小差了",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * Renders listItem directly, so every change to that list must be followed by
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
			// Ids are positions, so they shift whenever rows are inserted or removed.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder holder;
			// Inflated views are reused through the ViewHolder tag. A recycled view may come from
			// another row type, so each branch below sets the visibility of all four sections.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.illegal_query_list,
						null);
				holder.txt_region_description = (TextView) convertView
						.findViewById(R.id.txt_region_description);
				holder.txt_license_plate = (TextView) convertView
						.findViewById(R.id.txt_license_plate);
				holder.txt_models = (TextView) convertView
						.findViewById(R.id.txt_models);
				holder.img_delete = (ImageView) convertView
						.findViewById(R.id.img_delete);
				holder.linear_query = (LinearLayout) convertView
						.findViewById(R.id.linear_query);
				holder.linear_add_car = (LinearLayout) convertView
						.findViewById(R.id.linear_add_car);
				holder.linear_add_car1 = (LinearLayout) convertView
						.findViewById(R.id.linear_add_car1);
				holder.linear_region_description = (LinearLayout) convertView
						.findViewById(R.id.linear_region_description);
				convertView.setTag(holder);// 绑定ViewHolder对象
			} else {
				holder = (ViewHolder) convertView.getTag();// 取出ViewHolder对象
			}
			// type型车辆111111 222222  333333; a vehicle without a type is still a vehicle row
			if (listItem.get(position).get("type") == null
					|| !listItem.get(position).get("type").toString()
							.equals("111111")
					&& !listItem.get(position).get("type").toString()
							.equals("222222")
					&& !listItem.get(position).get("type").toString()
							.equals("333333")) {
				holder.linear_add_car.setVisibility(View.GONE);
				holder.linear_add_car1.setVisibility(View.GONE);
				holder.linear_query.setVisibility(View.VISIBLE);
				holder.linear_region_description.setVisibility(View.GONE);
				// 判断显示删除按钮
				if (listItem.get(position).get("id") != null) {
					holder.img_delete.setVisibility(View.GONE);
				} else {
					holder.img_delete.setVisibility(View.VISIBLE);
				}
				String shortProvince = (String) listItem.get(position).get(
						"shortProvince");
				String carNumber = (String) listItem.get(position).get("carNumber");
				// The plate is shortProvince followed by carNumber, and the model line shows the
				// row's "type" value.
				holder.txt_license_plate.setText(shortProvince + carNumber);
				holder.txt_models.setText((CharSequence) listItem.get(position).get(
						"type"));

				// 删除临时车辆
				setImgBt(holder, holder.img_delete, position);
				// 车辆违章
				setlistbt(holder, holder.linear_query, position);

			} else if (listItem.get(position).get("type").toString()
					.equals("111111")) {

				holder.linear_add_car.setVisibility(View.VISIBLE);
				holder.linear_add_car1.setVisibility(View.VISIBLE);
				holder.linear_query.setVisibility(View.GONE);
				holder.linear_region_description.setVisibility(View.GONE);

				// 加载点击事件
				setBtnListener(holder, holder.linear_add_car, position);
			} else if (listItem.get(position).get("type").toString()
					.equals("222222")) {
				holder.linear_add_car.setVisibility(View.GONE);
				holder.linear_add_car1.setVisibility(View.GONE);
				holder.linear_query.setVisibility(View.GONE);
				holder.linear_region_description.setVisibility(View.VISIBLE);
				holder.txt_region_description.setText("我的车辆");
			} else if (listItem.get(position).get("type").toString()
					.equals("333333")) {
				holder.linear_add_car.setVisibility(View.GONE);
				holder.linear_add_car1.setVisibility(View.GONE);
				holder.linear_query.setVisibility(View.GONE);
				holder.linear_region_description.setVisibility(View.VISIBLE);
				holder.txt_region_description.setText("临时查询");
			}
			return convertView;
		}

	}

	static class ViewHolder {
		public TextView txt_region_description;
		public ImageView img_delete;
		public TextView txt_license_plate;
		public TextView txt_models;
		public LinearLayout linear_query;// 查询按钮布局
		public LinearLayout linear_add_car;// 添加按钮布局
		public LinearLayout linear_add_car1;// 添加按钮布局
		public LinearLayout linear_region_description;// 车辆分类布局
	}

	/**
	 * 删除临时车辆的点击事件
	 * 
	 * @param holder
	 *            listView
	 * @param bt_delete
	 *            按钮
	 * @param position
	 *            按钮索引
	 */
	private void setImgBt(ViewHolder holder, ImageView bt_delete, final int position) {
		// getView replaces this listener on every bind, so position always refers to the row
		// currently shown in the recycled view.
		bt_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// 临时车辆位于列表末尾（最后一项为添加按钮），由此换算其在listItem1中的索引
				int offsetFromEnd = listItem.size() -position-1;
				int tempIndex = temporaryCars.size()-offsetFromEnd;
				
				// The row is removed from temporaryCars before listItem, and then persisted. Both
				// lists must shrink together so later index math stays aligned.
				temporaryCars.remove(tempIndex);
				listItem.remove(position);
				saveTemporaryCars();
				// When the last temporary vehicle is removed, listItem ends with [333333, 111111],
				// so index size - 2 is the now-empty temporary header.
				if (temporaryCars.size()==0){
					listItem.remove(listItem.size()-2);
				}
				myAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * 车辆违章
	 * 
	 * @param holder
	 *            listView
	 * @param linear_query
	 *            按钮
	 * @param position
	 *            按钮索引
	 */
	private void setlistbt(ViewHolder holder, LinearLayout linear_query, final int position) {
		linear_query.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String shortProvince = (String) listItem.get(position)
						.get("shortProvince");
				String carNumber = (String) listItem.get(position).get("carNumber");
				// Kept in the field because the reply handler needs the plate later to pass it to
				// the record screen.
				LicensePlate = shortProvince + carNumber;
				progressDialog.show();
				http1(LicensePlate, listItem.get(position).get("frameNumber")
						.toString());
			}
		});
	}

	/**
	 * 添加车辆
	 * 
	 * @param holder
	 *            listView
	 * @param linear_add_car
	 *            按钮
	 * @param position
	 *            按钮索引
	 */
	private void setBtnListener(ViewHolder holder, LinearLayout linear_add_car, final int position) {
		linear_add_car.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent = new Intent(IllegalQueryActivity.this,
						AddVehicleQueryActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in,
						R.anim.slide_right_out);
				finish();
			}
		});
	}

	/**
	 * 去掉后面无用的零
	 * 
	 * @param s
	 * @return
	 */
	public static String subZeroAndDot(String s) {
		// Only strings with a dot after the first character are trimmed: "12.500" becomes "12.5",
		// and "3.00" becomes "3." and then "3". "100" and ".50" are returned unchanged.
		if (s.indexOf(".") > 0) {
			s = s.replaceAll("0+?$", "");// 去掉多余的0
			s = s.replaceAll("[.]$", "");// 如最后一位是.则去掉
		}
		return s;
	}

	/**
	 * XListView停止加载和刷新
	 */
	private void onLoad() {
		// Called for every handler message, so the pull-to-refresh header stops whether the reply
		// succeeded or failed.
		xListView.stopRefresh();
		xListView.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		// A pull refresh re-requests the vehicle list, and the handler clears and rebuilds
		// listItem from the reply.
		http();
	}

	@Override
	public void onLoadMore() {
		// Load more is disabled in afterInjectViews; if it is triggered, it reloads the same list.
		http();
	}

	/**
	 * 得到临时车辆
	 */
	public void loadTemporaryCars() {
		// Reads from the same InformationConfig.SP_USER file that saveTemporaryCars writes to.
		SharedPreferences mySharedPreferences = getSharedPreferences(InformationConfig.SP_USER, MODE_PRIVATE);
		if (mySharedPreferences != null) {
			String user = mySharedPreferences.getString("Temporary", "");
			// This replaces temporaryCars with the list parsed from the stored JSON, including when
			// the stored value is the "" default.
			temporaryCars = gson.fromJson(user, new TypeToken<List<HashMap<String, Object>>>() {
			}.getType());
		}
	}

	/**
	 * 存储临时车辆
	 */
	public void saveTemporaryCars() {
		SharedPreferences mySharedPreferences = getSharedPreferences(InformationConfig.SP_USER, MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		// The whole list is rewritten each time, and commit writes synchronously before returning.
		editor.putString("Temporary", gson.toJson(temporaryCars));
		editor.commit();
	}

}
