/*
 * Shows one repair request, fetched by the id passed in the intent, and lets the user rate a
 * finished repair. afterInjectViews shows a blocking dialog and calls queryRepairDetails, and the
 * submit click calls evaluateRepair with the three scores. Both callbacks forward the reply to a
 * single handler, tagged arg1 1 for details and 2 for the rating reply. From the repair's state
 * and stored scores, handler decides whether the rating bars are editable and the submit area is
 * visible, fills the text fields and thumbnails, and stores the image URLs in strImg for img() to
 * pass to the full-screen pager.
 */
package com.sz.tongwang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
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
import com.tw.welrolor.RepairDetails;
import com.tw.welrolor.Share;
import com.tw.prirarel.xDialog;
import com.tw.galsalin.image.ImagePagerActivity;

import java.util.HashMap;
import java.util.Map;

import org.e.annotation.EOnClick;
import org.e.annotation.EViewById;
import org.e.base.E;

//房产维修
public class RepairDetailsActivity extends BaseActivity {

	Intent intent;
	@EOnClick
	@EViewById
	public Button bt_return;

	@EOnClick
	@EViewById
	public Button bt_add;

	@EOnClick
	@EViewById
	public Button bt_submit;// 提交所有评分

	@EViewById
	public TextView txt_id;// ID
	@EViewById
	public TextView txt_repairname;// 报修内容
	@EViewById
	public TextView txt_descr;// 描述
	@EViewById
	public TextView txt_createtime;// 创建时间
	@EViewById
	public TextView txt_endtime;// 结束时间
	@EViewById
	public TextView txt_acceptperson;// 接收人
	@EViewById
	public TextView txt_accepttel;// 电话号码
	@EViewById
	public TextView txt_time;// 处理过程(预约)

	@EViewById
	public TextView txt_state;// 状态

	@EViewById
	public RatingBar rb_servicescore;// 服务态度
	@EViewById
	public RatingBar rb_responsescore;// 响应速度
	@EViewById
	public RatingBar rb_satisfactionScore;// 满意程度

	@EOnClick
	@EViewById
	public ImageView img_imgpath_one;// 图片1
	@EOnClick
	@EViewById
	public ImageView img_imgpath_two;// 图片2
	@EOnClick
	@EViewById
	public ImageView img_imgpath_three;// 图片3
	@EViewById
	public HorizontalScrollView hs_imgpath;// 图片容器
	/**
	 * Shown before the detail request and dismissed on any handler message, including the rating
	 * reply.
	 */
	public xDialog progressDialog;
	@EViewById
	public LinearLayout linear_submit;
	@EViewById
	public View view;
	@EViewById
	public RelativeLayout relate;
	@EViewById
	public ImageView imgs;
	BitmapUtils bitmapUtils;
	public E getThis() {
		return this;
	}
	/**
	 * Replaced by the intent's "id" extra; both the detail query and the rating post send this
	 * value.
	 */
	String id = "";

	public void afterInjectViews(Bundle savedInstanceState) {
		id = getIntent().getExtras().getString("id");
		bitmapUtils = new BitmapUtils(this);
		progressDialog = new xDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.show();
		queryRepairDetails(id);
	}

	public void beforInjectViews() {

	}

	public int getResId() {
		return R.layout.activity_repair_details;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// Goes back by starting the property repair screen and finishing, not by finishing alone.
		case R.id.bt_return:
			// 返回按钮
			intent = new Intent(RepairDetailsActivity.this,
					RepairPropertyActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_left_out);
			finish();
			break;

		case R.id.bt_submit:
			// 提交评分
			int rb_servicescoreint = (int) rb_servicescore.getRating();// 服务态度
			int rb_responsescoreint = (int) rb_responsescore.getRating();// 响应速度
			int rb_satisfactionScoreint = (int) rb_satisfactionScore
					.getRating();// 满意程度
			// Checks service, then response, then satisfaction, and toasts only the first missing
			// one; the post is made only when all three are at least 1.
			if (rb_servicescoreint == 0) {
				Toast.makeText(this, "请选择服务态度", Toast.LENGTH_SHORT).show();
			} else if (rb_responsescoreint == 0) {
				Toast.makeText(this, "请选择响应速度", Toast.LENGTH_SHORT).show();
			} else if (rb_satisfactionScoreint == 0) {
				Toast.makeText(this, "请选择满意程度", Toast.LENGTH_SHORT).show();
			} else {
				evaluateRepair(id, rb_servicescoreint, rb_responsescoreint,
						rb_satisfactionScoreint);
			}

			break;
		// Opens the screen for filing a new repair and finishes this one.
		case R.id.bt_add:
			// 添加按钮

			intent = new Intent(RepairDetailsActivity.this,
					AddRepairActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_right_out);
			finish();
			break;
		case R.id.img_imgpath_one:
			img(0);
			break;
		case R.id.img_imgpath_two:
			img(1);
			break;
		case R.id.img_imgpath_three:
			img(2);
			break;
		default:
			break;
		}

	}

	/**
	 * Does nothing until the detail reply has filled strImg. The index is the tapped thumbnail,
	 * which matches the position in the URL array because thumbnails are filled in that same
	 * order.
	 */
	public void img(int index) {
		if (strImg != null) {
			Intent intent = new Intent(RepairDetailsActivity.this,
					ImagePagerActivity.class);

			// 图片数据
			intent.putExtra("image_urls", strImg);

			// 当前点击的位置
			intent.putExtra("image_index", index);
			startActivity(intent);
		}
	}

	Gson gson = new Gson();
	HttpRequest request = new HttpRequest(this);
	/**
	 * Null until a detail reply with a non-empty image path; holds the comma-split URLs in
	 * thumbnail order.
	 */
	String strImg[];
	/**
	 * Posts the id and the three truncated scores; the reply is tagged arg1 2, and on success
	 * handler locks the bars and hides the submit area.
	 */
	public void evaluateRepair(String id, final int serviceScore,
			final int responseScore, final int satisfactionScore) {

		Map<String, Object> params = new HashMap<String, Object>();

		params.put("id", id);
		params.put("serviceScore", serviceScore);// 服务态度
		params.put("responseScore", responseScore);// 响应速度
		params.put("satisfactionScore", satisfactionScore);// 满意程度

		request.setPost(SystemConfig.RepairDetailsEvaluation, params,

		new HttpCallback() {
			public void httpCallbackMethod(int what, String body) {
				Message message = new Message();
				message.arg1 = 2;
				message.what = what;
				message.obj = body;
				handler.sendMessage(message);
			}
		});
	}

	/**
	 * Posts only the id; the reply is tagged arg1 1 so that handler fills the detail views.
	 */
	public void queryRepairDetails(String id) {
		Map<String, Object> params = new HashMap<String, Object>();

		params.put("id", id);

		request.setPost(SystemConfig.RepairDetails, params,

		new HttpCallback() {
			public void httpCallbackMethod(int what, String body) {
				Message message = new Message();
				message.arg1 = 1;
				message.what = what;
				message.obj = body;
				handler.sendMessage(message);
			}
		});
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			// SERVER_FAILED only shows a toast; REPLY is routed by arg1 to the detail or rating
			// branch.
			switch (msg.what) {
			case HttpRequest.SERVER_FAILED:
				Toast.makeText(RepairDetailsActivity.this, "服务器开小差了",
						Toast.LENGTH_SHORT).show();
				break;
			case HttpRequest.REPLY:
				switch (msg.arg1) {
				case 1:
					if (msg.obj != null && !msg.obj.toString().equals("")) {
						RepairDetails repairDetails = gson.fromJson(
								(String) msg.obj, RepairDetails.class);
						if (repairDetails.getSuccess()) {
							txt_id.setText(repairDetails.getMessage()
									.getRepairsMsg().getId()
									+ "");
							txt_repairname.setText(repairDetails.getMessage()
									.getRepairsMsg().getRepairName());
							txt_descr.setText(repairDetails.getMessage()
									.getRepairsMsg().getDescr());

							txt_createtime.setText(repairDetails.getMessage()
									.getRepairsMsg().getCreateTime());// 创建时间
							// txt_time gets the expected end time, while the actual end time goes
							// into txt_endtime only for a finished repair below.
							txt_time.setText(repairDetails.getMessage()
									.getRepairsMsg().getExpectedEndTime());

							// 判断是否有处理完成
							if (repairDetails.getMessage().getRepairsMsg()
									.isState()) {
								// 处理过程
								setIsIndicatos(false);
								// With state true, the bars become editable and the submit area,
								// divider views and acceptor fields are shown. If all three stored
								// scores are non-zero, the repair has been rated already, so the
								// bars are locked again, the submit area is hidden and the stored
								// values are displayed. If any stored score is zero, rating stays
								// open.
								linear_submit.setVisibility(View.VISIBLE);
								view.setVisibility(View.VISIBLE);
								imgs.setVisibility(View.VISIBLE);
								relate.setVisibility(View.VISIBLE);
								txt_endtime.setText(repairDetails.getMessage()
										.getRepairsMsg().getEndTime());// 结束时间
								txt_acceptperson.setText(repairDetails
										.getMessage().getRepairsMsg()
										.getAcceptPerson());// 接收人
								txt_accepttel.setText(repairDetails
										.getMessage().getRepairsMsg()
										.getAcceptTel());// 接收电话
								// 处理评分，如果有样就隐藏提交按钮
								if (repairDetails.getMessage().getRepairsMsg()
										.getServiceScore() != 0
										&& repairDetails.getMessage()
												.getRepairsMsg()
												.getResponseScore() != 0
										&& repairDetails.getMessage()
												.getRepairsMsg()
												.getSatisfactionScore() != 0) {
									// 服务态度0-5
									setIsIndicatos(true);
									linear_submit.setVisibility(View.GONE);
									rb_servicescore.setRating(repairDetails
											.getMessage().getRepairsMsg()
											.getServiceScore());
									// 响应速度0-5
									rb_responsescore.setRating(repairDetails
											.getMessage().getRepairsMsg()
											.getResponseScore());
									// 满意程度0-5
									rb_satisfactionScore.setRating(repairDetails
											.getMessage().getRepairsMsg()
											.getSatisfactionScore());

								}
							} else {
								// An unfinished repair keeps the bars read-only and the submit
								// area hidden, and its end time and acceptor fields stay unfilled.
								setIsIndicatos(true);
								linear_submit.setVisibility(View.GONE);
							}
							// 图片
							ImageView img[] = { img_imgpath_one,
									img_imgpath_two, img_imgpath_three, };
							// The path is a comma-separated URL list; for example, "a.jpg,b.jpg"
							// gives two URLs shown in thumbnails 0 and 1. Thumbnail i gets URL i,
							// which lets img(i) open the pager at the tapped image. An empty path
							// leaves strImg null and the strip as laid out.
							if (!repairDetails.getMessage().getRepairsMsg()
									.getImgPath().equals("")) {
								strImg = repairDetails.getMessage()
										.getRepairsMsg().getImgPath()
										.split(",");
								hs_imgpath.setVisibility(View.VISIBLE);
								// Images are cached on disk but not in memory and scaled exactly
								// to the view; the person drawable stands in for an empty URI or a
								// failed load.
								DisplayImageOptions options = new DisplayImageOptions.Builder()
										.showImageForEmptyUri(R.drawable.person)
										.showImageOnFail(R.drawable.person)
										.cacheInMemory(false)
										.imageScaleType(ImageScaleType.EXACTLY)
										.cacheOnDisk(true).build();
								for (int i = 0; i < strImg.length; i++) {
									img[i].setVisibility(View.VISIBLE);
									ImageLoader.getInstance().displayImage(
											strImg[i], img[i], options);
								}
							}

						} else {
							if (repairDetails.getReason() != null
									&& !repairDetails.getReason().toString()
											.equals("")) {
								Toast.makeText(RepairDetailsActivity.this,
										repairDetails.getReason().toString(),
										Toast.LENGTH_SHORT).show();

							}
							// Overdue 1 keeps the user on this screen; 2 calls signOutLogIn and
							// any other value calls signOut.
							if (repairDetails.getOverdue() != 1) {
								if (repairDetails.getOverdue() == 2) {
									signOutLogIn(RepairDetailsActivity.this);
								} else {
									signOut(RepairDetailsActivity.this);

								}

							}

						}
					}

					break;
				case 2:
					if (msg.obj != null && !msg.obj.toString().equals("")) {
						Share share = gson.fromJson((String) msg.obj,
								Share.class);
						// On success the bars are locked and the submit area is hidden, so the
						// scores cannot be changed or resent from this screen.
						if (share.getSuccess()) {
							Toast.makeText(RepairDetailsActivity.this, "评价成功",
									Toast.LENGTH_SHORT).show();
							setIsIndicatos(true);
							linear_submit.setVisibility(View.GONE);
						} else {
							if (share.getReason() != null
									&& !share.getReason().toString()
											.equals("")) {
								Toast.makeText(RepairDetailsActivity.this,
										share.getReason().toString(),
										Toast.LENGTH_SHORT).show();
							}
							// Same overdue handling as the detail reply: 1 stays here, 2 calls
							// signOutLogIn and any other value calls signOut.
							if (share.getOverdue() != 1) {
								if (share.getOverdue() == 2) {
									signOutLogIn(RepairDetailsActivity.this);
								} else {
									signOut(RepairDetailsActivity.this);

								}

							}

						}
					}

					break;
				default:
					break;
				}
				break;

			}
		}

	};

	/**
	 * true makes all three bars read-only indicators and false lets the user change them; handler
	 * passes true whenever rating is closed and false only for a finished repair that is still
	 * unrated.
	 */
	public void setIsIndicatos(boolean is) {
		// 服务态度0-5
		rb_servicescore.setIsIndicator(is);
		// 响应速度0-5
		rb_responsescore.setIsIndicator(is);
		// 满意程度0-5
		rb_satisfactionScore.setIsIndicator(is);
	}

}
