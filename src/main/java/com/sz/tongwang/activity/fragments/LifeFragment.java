package com.sz.tongwang.activity.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.sz.tongwang.activity.DBManageActivity;
import com.sz.tongwang.activity.DevelopedActivity;
import com.sz.tongwang.activity.IntelligentizeLockActivity;
import com.sz.tongwang.activity.IntelligentizeOpenLockActivity;
import com.sz.tongwang.activity.LeftMessageDetailsActivity;
import com.sz.tongwang.activity.LeftVisitorPassActivity;
import com.sz.tongwang.activity.LogInActivity;
import com.sz.tongwang.activity.MainActivity;
import com.sz.tongwang.activity.MyDistrictActivity;
import com.sz.tongwang.activity.PropertyNoticeActivity;
import com.sz.tongwang.activity.R;
import com.sz.tongwang.activity.RepairPropertyActivity;
import com.sz.tongwang.adapter.ViewPagerAdapter;
import com.tw.torranor.InformationConfig;
import com.tw.torranor.SystemConfig;
import com.tw.http.HttpCallback;
import com.tw.http.HttpRequest;
import com.tw.welrolor.Intelligentise;
import com.tw.welrolor.LeftArticle;
import com.tw.welrolor.LeftArticleList_Details;
import com.tw.welrolor.LeftShare;
import com.tw.welrolor.LifeImage;
import com.tw.welrolor.LogIn;
import com.tw.utils.MD5Utils;
import com.tw.prirarel.NoScrollListView;
import com.tw.prirarel.PullToRefreshView;
import com.tw.prirarel.xDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.e.annotation.EViewById;

public class LifeFragment extends Fragment  implements  OnClickListener, OnPageChangeListener,PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener
{
	
	public SharedPreferences mySharedPreferences;
	@EViewById
	private ViewPager viewPager;
	// 轮播图片的数目
	private List<ImageView> imageViews = new ArrayList<ImageView>();
	Gson gson = new Gson();
	private ImageView[] points;
	private int currentIndex;
	// 原点的容器
	@EViewById
	private LinearLayout point_linear;
	public TextView txt_residential_quarters_name;// 小区名称
	RelativeLayout txt_residential_quarters;// 切换小区
	private PreferentialPurchaseFragment preferentialPurchaseFragment;
	
	View inflate;
	Intent intent;
	Context context;
	ImageView img_new_exclusive;
	@EViewById
	 public NoScrollListView xListView;
	public TextView sy_aipha;
	private Animation animation;
	public Button sy_qiandao;
	ImageView left_email;//邮箱
	LinearLayout bt_illegal;//物业通知
	LinearLayout bt_repaid_recharge;//物业维修
	LinearLayout bt_property_notice;//物业缴费
	LinearLayout bt_repair_propert;
	LinearLayout left_pass;//访客通行证
	LinearLayout left_more;//更多
	private LeftMessageAdapter adapter;
	private PullToRefreshView mPullToRefreshView;
	private OnButtonClick onButtonClick;
	private List<LeftArticleList_Details> listItem = new ArrayList<LeftArticleList_Details>();
	private   List<LeftArticleList_Details> listItem2 = new ArrayList<LeftArticleList_Details>();
	
	LeftArticleList_Details leftArticleList_details = new LeftArticleList_Details();
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		inflate = View.inflate(getActivity(), R.layout.fragment_life, null);
		mPullToRefreshView=(PullToRefreshView) inflate.findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		// The dialog cannot be cancelled by the user; only a reply to replyHandler dismisses it.
		request = new HttpRequest(inflate.getContext());
		progressDialog = new xDialog(inflate.getContext());
		progressDialog.setCancelable(false);
		context = getActivity();
		viewPager = (ViewPager) inflate.findViewById(R.id.viewPager);
		txt_residential_quarters_name = (TextView) inflate.findViewById(R.id.txt_residential_quarters_name);
		// 原点容器
	    point_linear = (LinearLayout) inflate.findViewById(R.id.point_linear);
		// 页面自动获得焦点
		viewPager.setFocusable(true);
		viewPager.setFocusableInTouchMode(true);
		viewPager.requestFocus();
		bitmapUtils=new BitmapUtils(inflate.getContext());
		adapter = new LeftMessageAdapter(inflate.getContext());
		xListView = (NoScrollListView) inflate.findViewById(R.id.xListView);
		xListView.setAdapter(adapter);
		listItem.add(leftArticleList_details);
		listItem.clear();
		Log.e("sdsdfs", "1111wwwwwwwwwww::::"+InformationConfig.LogIn);
		// LogIn "0" triggers a silent re-login from the stored credentials. It runs only when both
		// the user and the password are non-empty, and the password is sent MD5-encoded.
		if (InformationConfig.LogIn.equals("0")) {
			Log.e("sdsdfs", "11111111::::"+InformationConfig.LogIn);
			Toast.makeText(inflate.getContext(), "重新登录", Toast.LENGTH_SHORT).show();
			mySharedPreferences = inflate.getContext().getSharedPreferences(InformationConfig.SP_USER, Activity.MODE_PRIVATE);
			if (mySharedPreferences != null) {
				String user = mySharedPreferences.getString("user", "");
				String pwd = mySharedPreferences.getString("pwd", "");
				if (!user.equals("") && !pwd.equals("")) {
					progressDialog.show();
					logIn(user,  MD5Utils.encode(pwd),InformationConfig.pushID);
				}
			}
		}
		else if (InformationConfig.LogIn.equals("3"))
		{
			if (InformationConfig.token==null || InformationConfig.token.equals("") ){
				Log.e("sdsdfs", "33333不登录5555:::"+InformationConfig.token);
				ImageView im = new ImageView(context);
				im.setImageResource(R.drawable.b);
				imageViews.clear();
				imageViews.add(im);
				initData();
			}else{//登录
				progressDialog.show();
				queryArticleList(articleColumn, pageNum, pageSize);
				queryDistrictImage();
				queryUserSignin();
			}
		}else {//登录
			if (InformationConfig.token==null || InformationConfig.token.equals("") ){
				Log.e("sdsdfs", "33333不登录:::"+InformationConfig.token);
				ImageView im = new ImageView(context);
				im.setImageResource(R.drawable.b);
				imageViews.clear();
				imageViews.add(im);
				initData();
			}else{//登录
				progressDialog.show();
				queryArticleList(articleColumn, pageNum, pageSize);
				queryDistrictImage();
				queryUserSignin();
			}
		}
		Log.e("sdsdfs", "33333不登录wwww:::"+InformationConfig.LogIn);
		sy_aipha = (TextView) inflate.findViewById(R.id.sy_aipha);
		// The login point bonus is shown once and then cleared, so recreating the view does not
		// repeat it.
		if (InformationConfig.LogInPoint.equals("") || InformationConfig.LogInPoint.equals("0")) {
			InformationConfig.LogInPoint="";
		}else{
			sy_aipha.setVisibility(View.VISIBLE);
			sy_aipha.setText("积分 +"+InformationConfig.LogInPoint);
			animation = AnimationUtils.loadAnimation(
					inflate.getContext(), R.anim.alpha);
			sy_aipha.startAnimation(animation);
			sy_aipha.setVisibility(View.INVISIBLE);
			InformationConfig.LogInPoint="";
		}
		txt_residential_quarters = (RelativeLayout) inflate.findViewById(R.id.txt_residential_quarters);
		txt_residential_quarters.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Setting LogIn to "0" before opening the community picker lets onResume reload
				// once a different community is chosen.
				InformationConfig.LogIn = "0";
				intent = new Intent(inflate.getContext(),
						MyDistrictActivity.class);
				startActivity(intent);
			}
		});

		sy_qiandao = (Button) inflate.findViewById(R.id.sy_qiandao);
		sy_qiandao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (InformationConfig.token==null || InformationConfig.token.equals("") ){
					Toast.makeText(inflate.getContext(), "您未登录，请登录",
							Toast.LENGTH_SHORT).show();
					signOut(inflate.getContext());
					
				}else{
					userSignin();
					
				}
			}
		});
		left_email = (ImageView) inflate.findViewById(R.id.left_email);
		left_email.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});
		bt_illegal = (LinearLayout) inflate.findViewById(R.id.bt_illegal);
		bt_illegal.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (InformationConfig.token==null || InformationConfig.token.equals("") ){
					Toast.makeText(inflate.getContext(), "您未登录，请登录",Toast.LENGTH_SHORT).show();
					signOut(inflate.getContext());
					
				}else{
					intent = new Intent(inflate.getContext(), PropertyNoticeActivity.class);
					startActivity(intent);}
			}
		});
		bt_repaid_recharge = (LinearLayout) inflate.findViewById(R.id.bt_repaid_recharge);
		bt_repaid_recharge.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (InformationConfig.token==null || InformationConfig.token.equals("") ){
					Toast.makeText(inflate.getContext(), "您未登录，请登录",Toast.LENGTH_SHORT).show();
					signOut(inflate.getContext());
					
				}else{
				intent = new Intent(inflate.getContext(), RepairPropertyActivity.class);
				startActivity(intent);}
			}
		});
		bt_property_notice = (LinearLayout) inflate.findViewById(R.id.bt_property_notice);
		bt_property_notice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (InformationConfig.token==null || InformationConfig.token.equals("") ){
					Toast.makeText(inflate.getContext(), "您未登录，请登录",
							Toast.LENGTH_SHORT).show();
					signOut(inflate.getContext());
					
				}else{
				intent = new Intent(inflate.getContext(), DevelopedActivity.class);
				intent.putExtra("Mark", "物业缴费");
				startActivity(intent);}
			}
		});
		bt_repair_propert = (LinearLayout) inflate.findViewById(R.id.bt_repair_propert);
		bt_repair_propert.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (InformationConfig.token==null || InformationConfig.token.equals("") ){
					Toast.makeText(inflate.getContext(), "您未登录，请登录",Toast.LENGTH_SHORT).show();
					signOut(inflate.getContext());
					
				}else{
				intent = new Intent(inflate.getContext(), DBManageActivity.class);
				startActivity(intent);}
			}
		});
		left_pass = (LinearLayout) inflate.findViewById(R.id.left_pass);
		left_pass.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (InformationConfig.token==null || InformationConfig.token.equals("") ){
					Toast.makeText(inflate.getContext(), "您未登录，请登录",Toast.LENGTH_SHORT).show();
					signOut(inflate.getContext());
					
				}else{
				intent = new Intent(inflate.getContext(), LeftVisitorPassActivity.class);
				startActivity(intent);}
			}
		});
		left_more = (LinearLayout) inflate.findViewById(R.id.left_more);
		left_more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (InformationConfig.token==null || InformationConfig.token.equals("") ){
					Toast.makeText(inflate.getContext(), "您未登录，请登录",Toast.LENGTH_SHORT).show();
					signOut(inflate.getContext());
					
				}else{
					progressDialog.show();
				queryCheckUser();}
			}
		});
		img_new_exclusive = (ImageView) inflate.findViewById(R.id.img_new_exclusive);
		img_new_exclusive.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// onButtonClick must be set through setOnButtonClick before this image is tapped.
				onButtonClick.onClick(v);
			}
		});
		// 每4秒切换一次轮播图
		loop = new Thread(new Runnable() {
			@Override
			public void run() {
				// The thread exits once the loop field no longer refers to it. onDestroyView nulls
				// the field, and every new view starts its own thread. An old thread can still
				// post one more tick after waking from its sleep.
				while (isLoop && loop == Thread.currentThread()) {
					SystemClock.sleep(4000);
					handler.sendEmptyMessage(0);
				}
			}
		});
		loop.start();
		return inflate;
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clearing the field is what ends the banner thread; isLoop itself is never set false.
		loop = null;// 旧视图的轮播线程随之结束
	}
	public OnButtonClick getOnButtonClick() {
		return onButtonClick;
	}

	public void setOnButtonClick(OnButtonClick onButtonClick) {
		this.onButtonClick = onButtonClick;
	}

	@Override
	public void onClick(View v) {
	}
	String tel,idCard;
	String type;
	public interface OnButtonClick {
		public void onClick(View view);
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
	 * banner ticks posted from the background thread run there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Wraps back to the first banner after the last one. With a single image, size - 1 is
			// 0, so it always stays on page 0.
			if (viewPager.getCurrentItem() >= imageViews.size() - 1) {
				viewPager.setCurrentItem(0);
			} else {
				viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
			}
		}
	};
	
	private ViewPagerAdapter vpAdapter;
	private List<View> views;
	private boolean isLoop = true;
	/**
	 * volatile so the sleeping banner thread sees the field change made on the UI thread.
	 */
	private volatile Thread loop;
	HttpRequest request;
	BitmapUtils bitmapUtils;
	public Button btn;

	public xDialog progressDialog;
    public boolean make=true;
	public String articleColumn = "activity";//首页查询内容 
	/**
	 * Pages are numbered from 1. pageSize must stay equal to the literal 5 used as the copy
	 * offset.
	 */
	public int  pageNum =1, pageSize = 5;
	/**
	 * Total page count reported by the server; 0 until the first article reply arrives.
	 */
	public int  num=0;
	
	private Boolean isScrollToBottom;
	/**
	 * Single dispatcher for every request on this screen. msg.what is HttpRequest.REPLY or
	 * SERVER_FAILED. msg.arg1 identifies the request: 1 banner, 2 articles, 3 sign-in, 4 sign-in
	 * state, 6 login, 7 door-access check.
	 */
	Handler replyHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The first reply of any kind dismisses the dialog, even when several requests were
			// sent together.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			switch (msg.what) {
			case HttpRequest.REPLY:
				switch (msg.arg1) {
				case 1://查询  轮播图图片
					if (msg.obj != null && !msg.obj.toString().equals("")) {
						LifeImage lifeImage = gson.fromJson(
								msg.obj.toString(), LifeImage.class);
						if (lifeImage.getSuccess()) {
							try {
								if (lifeImage.getMessage() != null) {
									DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.b)
											.showImageOnFail(R.drawable.b).cacheInMemory(false).imageScaleType(ImageScaleType.EXACTLY) .cacheOnDisk(true).build();
									if (lifeImage.getMessage().getCommunityName() != null && !lifeImage.getMessage().getCommunityName().equals("")) {
										txt_residential_quarters_name.setText(lifeImage.getMessage().getCommunityName().toString());
										InformationConfig.ResidentialQuartersName = lifeImage.getMessage().getCommunityName().toString();
									}else{
										txt_residential_quarters_name.setText("未选择小区");
										InformationConfig.ResidentialQuartersName = "未选择小区";
									}
									if (lifeImage.getMessage().getCommunityId()+"" != null) {
										name_xiaoqi = InformationConfig.ResidentialQuartersName;
										InformationConfig.ResidentialQuartersID =subZeroAndDot(lifeImage.getMessage().getCommunityId()+"");
									}else{
										InformationConfig.ResidentialQuartersID = "0";
									}
									id_xiaoqi = InformationConfig.ResidentialQuartersID;
									// Community ID "0" means no community, so only the placeholder
									// banner is shown.
									if (InformationConfig.ResidentialQuartersID.equals("0")) {
										ImageView im = new ImageView(context);
										im.setImageResource(R.drawable.b);
										imageViews.clear();
										imageViews.add(im);
										initData();
									}else if (lifeImage.getMessage().getAndroidList()==null) {
										ImageView im = new ImageView(context);
										im.setImageResource(R.drawable.b);
										imageViews.clear();
										imageViews.add(im);
										initData();
									}else{
										list = lifeImage.getMessage().getAndroidList();
										ImageView im = null;
										String[] sourceStrArray = new String[list.size()];
										ImageView[] img = new ImageView[list.size()];
										for (int i = 0; i < list.size(); i++) {
											im = new ImageView(context);
											img[i] = im;
											sourceStrArray[i] = list.get(i);
										}
										imageViews.clear();
										for (int i = 0; i < img.length; i++) {
											// 这里开始加载每个图片链接
											if (sourceStrArray.length > i) {
												ImageLoader.getInstance().displayImage(sourceStrArray[i], img[i],options);
											}
											imageViews.add(img[i]);
											
										}
										initData();
										
									}	
								}
								
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							if (lifeImage.getReason() != null && !lifeImage.getReason().toString().equals("")) {
								Toast.makeText(getActivity(),
										lifeImage.getReason().toString(),
										Toast.LENGTH_SHORT).show();
							}
							if (lifeImage.getOverdue()==1) {

							} else if (lifeImage.getOverdue()==2) {
								signOutLogIn(inflate.getContext());
							}
						}
					}
					break;
				case 2://查询  热门活动 / 资讯
					if (msg.obj != null && !msg.obj.toString().equals("")) {
						LeftArticle leftArticle = gson.fromJson(
								msg.obj.toString(), LeftArticle.class);
						
						if (leftArticle.isSuccess()) {    
							if (leftArticle.getMessage() != null
									&& leftArticle.getMessage().getArticleList() != null
									&& leftArticle.getMessage().getArticleList().size() > 0) {
								// Takes the total page count from the reply; it is what the footer
								// refresh checks pageNum against.
								if (!(leftArticle.getMessage().getPages()+"").equals("")) {
									num=leftArticle.getMessage().getPages();
								}
								listItem2.addAll(leftArticle.getMessage().getArticleList());
								if (listItem2 == null || listItem2.size() == 0) {
									listItem.clear();
								} else {
						        	if (pageNum==1) {
										 listItem.clear();
									}
									// listItem2 holds every article fetched since the last reset
									// to page 1, so this copies only the page just appended. With
									// pageNum 2 and 10 items in listItem2, indexes 5 to 9 are
									// copied. The literal 5 must equal pageSize, or pages are
									// skipped or repeated.
									for (int i = (pageNum-1)*5+0; i < listItem2.size(); i++) {
										listItem.add(listItem2.get(i));
									}
							// pageNum advances only after a non-empty page, so it always names the
							// next page to request.
							pageNum++;
								}
							} else {
								listItem.clear();
							}
							
							adapter.notifyDataSetChanged();
						} else {
							if (leftArticle.getOverdue()==2) {
								
							}
							if (leftArticle.getReason() != null
									&& !leftArticle.getReason().toString()
											.equals("")) {
								Toast.makeText(inflate.getContext(),
										leftArticle.getReason().toString(),
										Toast.LENGTH_SHORT).show();
							}
							// overdue 2 sends the user to the main screen with LogIn reset; any
							// value other than 1 or 2 goes to the login screen.
							if (leftArticle.getOverdue()==1) {

							} else if (leftArticle.getOverdue()==2) {
								signOutLogIn(inflate.getContext());
							} else {
								signOut(inflate.getContext());
							}
						}
					}
					break;
				case 3://  签到
					if (msg.obj != null && !msg.obj.toString().equals("")) {
						LeftShare leftShare = gson.fromJson(
								msg.obj.toString(), LeftShare.class);
						if (leftShare.getSuccess()) {
							try {
								if (((Map) leftShare.getMessage().get("userSigninVo")).get("point").toString() != null
										&& !((Map) leftShare.getMessage().get("userSigninVo")).get("point").toString().equals("")) {
									// Map values parsed by Gson can arrive as decimals such as
									// "5.0"; trimming lets "0.0" compare equal to "0".
									String point =subZeroAndDot(((Map) leftShare.getMessage().get("userSigninVo")).get("point").toString());
									if (!point.equals("0")) {
										sy_qiandao.setBackgroundResource(R.drawable.sy_bt_signed);
										sy_aipha.setVisibility(View.VISIBLE);
										sy_aipha.setText("签到成功 +"+point);
										animation = AnimationUtils.loadAnimation(
												inflate.getContext(), R.anim.alpha);
										sy_aipha.startAnimation(animation);
										sy_aipha.setVisibility(View.INVISIBLE);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							if (leftShare.getReason() != null && !leftShare.getReason().toString().equals("")) {
								Toast.makeText(inflate.getContext(),
										leftShare.getReason().toString(),
										Toast.LENGTH_SHORT).show();
							}
							if (leftShare.getOverdue()==1) {

							} else if (leftShare.getOverdue()==2) {
								signOutLogIn(inflate.getContext());
							}
						}
					}
					break;
				case 4://查询 签到
					if (msg.obj != null && !msg.obj.toString().equals("")) {
						LeftShare leftShare = gson.fromJson(
								msg.obj.toString(), LeftShare.class);
						if (leftShare.getSuccess()) {
							try {
								if (((Map) leftShare.getMessage().get("userSigninVo"))
										.get("signined").toString() != null
										&& !((Map) leftShare.getMessage().get("userSigninVo"))
										.get("signined").toString().equals("")) {
									String signined = ((Map) leftShare.getMessage().get("userSigninVo"))
											.get("signined").toString();
									// The flag is read as text, so only a value printing exactly
									// "true" counts as signed in.
									if (signined.equals("true")) {
										sy_qiandao.setBackgroundResource(R.drawable.sy_bt_signed);
									}else{
										sy_qiandao.setBackgroundResource(R.drawable.sy_bt_sign);
									}
							}
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							if (leftShare.getReason() != null && !leftShare.getReason().toString().equals("")) {
								Toast.makeText(inflate.getContext(),
										leftShare.getReason().toString(),
										Toast.LENGTH_SHORT).show();
							}
							if (leftShare.getOverdue()==1) {
							} else if (leftShare.getOverdue()==2) {
							}
						}
					}
					break;
				case 6://首页   zhanghao   登录
					if (msg.obj != null && !msg.obj.toString().equals("")) {
							LogIn loginMessage = gson.fromJson(msg.obj.toString(), LogIn.class);
							if (loginMessage.getSuccess()) {
								InformationConfig.token = "";
								String token = loginMessage.getMessage().get("token").toString();
								// LogIn "2" marks that this screen has logged in, so onResume will
								// not reload again.
								InformationConfig.LogIn="2";
								try {
									if (loginMessage.getMessage().get("point").toString() != null
											&& !loginMessage.getMessage().get("point").toString().equals("")) {
										String point =subZeroAndDot(loginMessage.getMessage().get("point").toString());
										if (!point.equals("0")) {
											sy_aipha.setVisibility(View.VISIBLE);
											sy_aipha.setText("签到成功 +"+point);
											animation = AnimationUtils.loadAnimation(
													inflate.getContext(), R.anim.alpha);
											sy_aipha.startAnimation(animation);
											sy_aipha.setVisibility(View.INVISIBLE);
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								mySharedPreferences = inflate.getContext().getSharedPreferences(InformationConfig.token,0);
								SharedPreferences.Editor editor = mySharedPreferences.edit();
								editor.putString("token",token);
								editor.commit();
								// The new token is set in both configs before the follow-up
								// queries below are issued.
								InformationConfig.token = token;
								SystemConfig.setTOKEN(token);
								if (InformationConfig.token==null || InformationConfig.token.equals("") ){
									ImageView im = new ImageView(context);
									im.setImageResource(R.drawable.b);
									imageViews.clear();
									imageViews.add(im);
									initData();
								}
								else {//登录
									
									progressDialog.show();
									pageNum =1;
									// Starting again from page 1 requires clearing listItem2 as
									// well, because the copy offset assumes it holds exactly
									// pageNum-1 earlier pages.
									listItem2.clear();
									queryArticleList(articleColumn, pageNum, pageSize);
									queryDistrictImage();
									queryUserSignin();
								}
							} else {
								if (loginMessage.getReason() != null && !loginMessage.getReason().toString().equals("")) {
									Toast.makeText(inflate.getContext(),loginMessage.getReason().toString(),Toast.LENGTH_SHORT).show();
								}
								if (loginMessage.getOverdue()==1) {
								} else if (loginMessage.getOverdue()==2) {
									signOutLogIn(inflate.getContext());
								} else {
									signOut(inflate.getContext());
								}
							}
						}
						break;
				case 7:// 门禁登陆
					if (msg.obj != null && !msg.obj.toString().equals("")) {
						Intelligentise intelligentise = gson.fromJson(msg.obj.toString(), Intelligentise.class);
							if (intelligentise.isSuccess()) {
								if (intelligentise.getMessage().getConstructionUserVO().getRealName() != null) {
									InformationConfig.relname = intelligentise.getMessage().getConstructionUserVO().getRealName();
								}
								if (intelligentise.getMessage().getConstructionUserVO().getTel() != null) {
									tel = intelligentise.getMessage().getConstructionUserVO().getTel();
									InformationConfig.tel =tel;
								}
								if (intelligentise.getMessage().getConstructionUserVO().getIDCard() != null) {
									idCard = intelligentise.getMessage().getConstructionUserVO().getIDCard();
								}
								if (!(intelligentise.getMessage().getConstructionUserVO().getType()+"").equals("")) {
									type = intelligentise.getMessage().getConstructionUserVO().getType()+"";
								}
								// Type "1" and type "6" both open the unlock screen, and only "6"
								// sets manage to "true". Every other type opens
								// IntelligentizeLockActivity.
								if (type.equals("1")) {
									InformationConfig.manage="false";
									intent = new Intent(inflate.getContext(), IntelligentizeOpenLockActivity.class);
									intent.putExtra("flag", "true");
									startActivity(intent);
									} 
								else if (type.equals("6")) {
									InformationConfig.manage="true";
									intent = new Intent(inflate.getContext(), IntelligentizeOpenLockActivity.class);
									intent.putExtra("flag", "true");
									startActivity(intent);
									} 
								else {
									intent = new Intent(inflate.getContext(), IntelligentizeLockActivity.class);
									intent.putExtra("flag", "true");
									startActivity(intent);
								}
							}else{
								if (!intelligentise.isSuccess()) {
									Toast.makeText(getActivity(),"您尚未开通权限，请联系管理员",Toast.LENGTH_SHORT).show();
								}
								if (intelligentise.getOverdue()==1) {
								} else if (intelligentise.getOverdue()==2) {
									signOutLogIn(inflate.getContext());
								} else {
									signOut(inflate.getContext());
								}
							}
					}
				break;
				
				}
			break;
			// Any failed request, not just the banner query, replaces the banner with the single
			// placeholder image.
			case HttpRequest.SERVER_FAILED: {
				Toast.makeText(getActivity(), "服务器开小差了", Toast.LENGTH_SHORT).show();
				ImageView im = new ImageView(context);
				im.setImageResource(R.drawable.b);
				imageViews.clear();
				imageViews.add(im);
				initData();
				break;
			}
				
			}
		}
	};
	
	
	public void queryDistrictImage() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("tag","android");
		request.setPost(SystemConfig.MyDistrictImage, params,
				new HttpCallback() {
					@Override
					public void httpCallbackMethod(int what, String body) {
						Message msg = new Message();
						msg.arg1 = 1;
						msg.what = what;
						msg.obj = body;
						replyHandler.sendMessage(msg);
						Log.e("55555555555", "小区图片:" + body);
					}
				});
	}
	public void queryArticleList(String column,int pageNum,int pageSize) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("articleColumn",column);
		params.put("pageNum", pageNum);
		params.put("pageSize", pageSize);
		request.setPost(SystemConfig.queryArticleList, params,
				new HttpCallback() {
					@Override
					public void httpCallbackMethod(int what, String body) {
						Message msg = new Message();
						msg.arg1 = 2;
						msg.what = what;
						msg.obj = body;
						replyHandler.sendMessage(msg);
						Log.e("ssss", "热门活动/资讯ssss:::"+body);
					}
				});

	}
	public void userSignin() {
		Map<String, Object> params = new HashMap<String, Object>();
		request.setPost(SystemConfig.userSignin, params,
				new HttpCallback() {
					@Override
					public void httpCallbackMethod(int what, String body) {
						Message msg = new Message();
						msg.arg1 = 3;
						msg.what = what;
						msg.obj = body;
						replyHandler.sendMessage(msg);
					}
				});

	}
	public void queryUserSignin() {
		Map<String, Object> params = new HashMap<String, Object>();
		request.setPost(SystemConfig.queryUserSignin, params,
				new HttpCallback() {
					@Override
					public void httpCallbackMethod(int what, String body) {
						Message msg = new Message();
						msg.arg1 = 4;
						msg.what = what;
						msg.obj = body;
						replyHandler.sendMessage(msg);
						Log.e("55555555555", "查询 签到:：" + body);
					}
				});

	}
	public void logIn(String tel,String pwd,String channelId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("tel", tel);
		params.put("pwd", pwd);params.put("channelId",channelId);
		request.setPost(SystemConfig.LOGIN,// 首页   zhanghao登录
				params,
				new HttpCallback() {
					@Override
					public void httpCallbackMethod(int what, String body) {
						Message msg = new Message();
						msg.arg1 = 6;
						msg.what = what;
						msg.obj = body;
						replyHandler.sendMessage(msg);
						Log.e("111111111111", "首页   zhanghao登录：：：：：：：");
					}
				});

	}
	public void queryCheckUser() {
		Map<String, Object> params = new HashMap<String, Object>();
		request.setPost(SystemConfig.queryCheckUser, params,
				new HttpCallback() {
					@Override
					public void httpCallbackMethod(int what, String body) {
						Message msg = new Message();
						msg.arg1 = 7;
						msg.what = what;
						msg.obj = body;
						replyHandler.sendMessage(msg);
						Log.e("6666", "智能门锁 查询信息  权限信息数据：" + body);
					}
				});

	}
	private List<String> list = new ArrayList<String>();
	String id_xiaoqi = "";
	String name_xiaoqi = "";
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The refresh indicator stays for one second before it is completed and the next page is
		// requested.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullToRefreshView.onFooterRefreshComplete();
				// num is the server's page count. More is requested only when there are several
				// pages and the next one is within range. With num 3, pages 1 to 3 load and
				// pageNum then reaches 4, which stops the loading. A single-page result (num 1)
				// never loads more.
				if (num>1&&pageNum<=num) {
					progressDialog.show();
					queryArticleList(articleColumn, pageNum, pageSize);
				}
				else {
					Toast.makeText(inflate.getContext(), "无更多内容", Toast.LENGTH_SHORT).show();
				}
			}
		},  1000);
	}
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullToRefreshView.onHeaderRefreshComplete();
				// Without a token, the banner falls back to the placeholder and the user is sent
				// to login. With a token, articles restart at page 1 and the banner reloads, but
				// the sign-in state is not queried again.
				if (InformationConfig.token==null || InformationConfig.token.equals("") ){
					ImageView im = new ImageView(context);
					im.setImageResource(R.drawable.b);
					imageViews.clear();
					imageViews.add(im);
					initData();
					Toast.makeText(inflate.getContext(), "您未登录，请登录",
							Toast.LENGTH_SHORT).show();
					signOut(inflate.getContext());
					
				}else{
					progressDialog.show();
					pageNum =1;
					listItem2.clear();
					queryArticleList(articleColumn, pageNum, pageSize);
					queryDistrictImage();
				}
			}
		},  1000);
	}
	/**
	 * Clears the token, finishes the registered activityFragment, opens the login screen and
	 * finishes the caller. context must be an Activity, or the cast throws.
	 */
	public static void signOut(Context context) {
		InformationConfig.token = "";
		if (InformationConfig.activityFragment != null) {
			InformationConfig.activityFragment.finish();
		}
		Intent intent = new Intent(context, LogInActivity.class);
		context.startActivity(intent);
		((Activity) context).finish();
	}
	/**
	 * Like signOut, but also resets LogIn to "0" and opens MainActivity instead, so the next
	 * creation of this screen tries the stored-credential login.
	 */
	public static void signOutLogIn(Context context) {
		InformationConfig.token = "";
		InformationConfig.LogIn = "0";
		if (InformationConfig.activityFragment != null) {
			InformationConfig.activityFragment.finish();
		}
		Intent intent = new Intent(context, MainActivity.class);
		context.startActivity(intent);
		((Activity) context).finish();
	}
	/**
	 * Attention 初始化图片轮播
	 */
	private void initData() {
		FrameLayout.LayoutParams mParams = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		views = new ArrayList<View>();
		vpAdapter = new ViewPagerAdapter(views);
		views.clear();
		vpAdapter.notifyDataSetChanged();
		for (int i = 0; i < imageViews.size(); i++) {
			FrameLayout fram = new FrameLayout(context);
			fram.removeAllViews();
			fram.setLayoutParams(mParams);
			imageViews.get(i).setLayoutParams(mParams);
			fram.addView(imageViews.get(i));
			fram.setScaleX((float) 1.0);
			views.add(fram);
		}
		viewPager.setAdapter(vpAdapter);
		viewPager.setOnPageChangeListener(this);
		initPoint();
	}
	/**
	 * 初始化dot
	 */
	private void initPoint() {
		point_linear.removeAllViews();
		points = new ImageView[imageViews.size()];
		for (int i = 0; i < imageViews.size(); i++) {
			LayoutParams mParams1 = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			ImageView iv = new ImageView(context);
			iv.setImageResource(R.drawable.point);
			iv.setClickable(true);
			mParams1.gravity = Gravity.BOTTOM | Gravity.CENTER;
			mParams1.setMargins(6, 0, 6, 0);
			iv.setLayoutParams(mParams1);
			iv.setEnabled(true);
			iv.setTag(Integer.valueOf(i));
			points[i] = iv;
			// The dot row is shown only when there are two or more images.
			if ( imageViews.size() >= 2) {
				point_linear.setVisibility(View.VISIBLE);
			} else {
				point_linear.setVisibility(View.GONE);
			}
			point_linear.addView(points[i]);
		}
		currentIndex = 0;
		points[currentIndex].setEnabled(false);
	}
	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		setCurDot(position);

	}

	/**
	 * 设置当前的dot
	 * 
	 * @param positon
	 */
	private void setCurDot(int positon) {
		// Ignores positions outside the image list and reselection of the current dot.
		if (positon < 0 || positon > imageViews.size() - 1
				|| currentIndex == positon) {
			return;
		}
		points[positon].setEnabled(false);
		points[currentIndex].setEnabled(true);
		currentIndex = positon;
	}
	/**
	 * Trims a numeric string's trailing fractional zeros and any dangling dot: "12.50" gives
	 * "12.5", "3.0" gives "3". "100" has no dot and is returned unchanged. A string whose dot is
	 * at index 0 is also left alone.
	 */
	public static String subZeroAndDot(String s) {
		if (s.indexOf(".") > 0) {
			s = s.replaceAll("0+?$", "");
			s = s.replaceAll("[.]$", "");
		}
		return s;
	}
	public class LeftMessageAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		public LeftMessageAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Null-safe count so the list can render before any data arrives.
			return listItem == null ? 0 : listItem.size();
		}

		@Override
		public Object getItem(int arg0) {
			return listItem.get(arg0);

		}

		@Override
		public long getItemId(int arg0) {
			return arg0;

		}

		@Override
		public View getView(final int position, View convertView,ViewGroup parent) {
		ViewHolder holder;
		// Rows are recycled; the holder caches the child views so lookups happen once per inflated
		// row.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_left_message, null);
			holder = new ViewHolder();
			holder.left_message_linear = (LinearLayout) convertView.findViewById(R.id.left_message_linear);
			holder.tv_title = (TextView) convertView.findViewById(R.id.left_message_lv_title);
			holder.tv_body = (TextView) convertView.findViewById(R.id.left_message_lv_body);
			holder.tv_time = (TextView) convertView.findViewById(R.id.left_message_lv_time);
			holder.imageView = (ImageView) convertView.findViewById(R.id.left_message_lv_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
				DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.img_load_one)
				.showImageOnFail(R.drawable.img_load_one).cacheInMemory(false)
				.imageScaleType(ImageScaleType.EXACTLY).cacheOnDisk(true)
				.build();
		holder.tv_title.setText(listItem.get(position).getTitle().toString());
		holder.tv_body.setText(listItem.get(position).getDepict().toString());
		try {
			holder.tv_time.setText(listItem.get(position).getGmtCreate() + "");
		} catch (Exception e) {
			e.printStackTrace();
		}
			try {
				if (!listItem.get(position).getImgAddress().equals("") && listItem.get(position).getImgAddress()!=null) {
					ImageLoader.getInstance().displayImage(listItem.get(position).getImgAddress(), holder.imageView, options);
				}
				} catch (Exception e) {
				e.printStackTrace();
			}
		setBtnListener(holder, holder.left_message_linear,position);
		return convertView;

	}

	private void setBtnListener(final ViewHolder holder,LinearLayout clickView, final int position) {
		clickView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The details screen receives the article id as a string.
				intent = new Intent(getActivity(), LeftMessageDetailsActivity.class);
				intent.putExtra("id", listItem.get(position).getId()+"");
				startActivity(intent);

			}
		});
	}
		private class ViewHolder {
		ImageView imageView;
			TextView tv_title, tv_body, tv_time, left_point_white;
			LinearLayout left_message_linear;
	}
}
		@Override
		public void onResume() {
			super.onResume();
			// LogIn values 1, 2 and 3 skip the reload. Otherwise, with a token present, data is
			// reloaded only when both the community ID and its name differ from the ones last
			// loaded into this screen.
			if (InformationConfig.LogIn.equals("1") || InformationConfig.LogIn.equals("2") || InformationConfig.LogIn.equals("3")){}
			else if (InformationConfig.ResidentialQuartersName != null&& InformationConfig.token != null
					&& !InformationConfig.token.equals("")) {
				if (!InformationConfig.ResidentialQuartersID.equals(id_xiaoqi) && !InformationConfig.ResidentialQuartersName.equals(name_xiaoqi)) {
					txt_residential_quarters_name.setText(InformationConfig.ResidentialQuartersName);
					pageNum =1;
					listItem2.clear();
					queryArticleList(articleColumn, pageNum, pageSize);
					queryDistrictImage();
				}
				}
		}
}
