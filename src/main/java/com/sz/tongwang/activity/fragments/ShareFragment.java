/*
 * Shows a community feed screen with three tabs that share one list view: neighbourhood shares
 * (from either nearbyShares or communityShares), group shares filtered by a label strip, and
 * votes. The make field picks which list MyShareAdapter renders, and for make "true" biaoshi picks
 * which cache fills it. Each query method posts a request and wraps the reply in a Message tagged
 * by arg1. The shared handler parses it, appends the page to a cache, copies the new items into
 * the displayed list and advances that tab's page counter. Receivers registered in onPause let
 * screens opened from a row patch counts, delete rows or trigger reloads.
 */
package com.sz.tongwang.activity.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.sz.tongwang.activity.LogInActivity;
import com.sz.tongwang.activity.MainActivity;
import com.sz.tongwang.activity.MyShareInfoActivity;
import com.sz.tongwang.activity.R;
import com.sz.tongwang.activity.SQAlterLableActivity;
import com.sz.tongwang.activity.SQ_TP_CommentActivity;
import com.sz.tongwang.activity.ShareCommentsActivity;
import com.sz.tongwang.activity.SharePublishingActivity;
import com.tw.torranor.InformationConfig;
import com.tw.torranor.SystemConfig;
import com.tw.http.HttpCallback;
import com.tw.http.HttpRequest;
import com.tw.welrolor.GroupCommunity;
import com.tw.welrolor.GroupCommunity_x_details;
import com.tw.welrolor.GroupShareDetails;
import com.tw.welrolor.GroupShareDetails_shareList_x;
import com.tw.welrolor.Share;
import com.tw.welrolor.ShareDetails;
import com.tw.welrolor.ShareDetails_shareList_x;
import com.tw.welrolor.VoteDetails;
import com.tw.welrolor.VoteDetails_shareList_x;
import com.tw.prirarel.CircularImage;
import com.tw.prirarel.HorizontalListView;
import com.tw.prirarel.xDialog;
import com.tw.prirarel.xlistview.XListView;
import com.tw.galsalin.image.ImagePagerActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as click listener for the tab buttons wired in findView and as the XListView listener for
 * pull-to-refresh and load-more. The fields below are shared by the handler, both adapters, the
 * row listeners and the receivers.
 */
public class ShareFragment extends Fragment implements View.OnClickListener,XListView.IXListViewListener {
	BitmapUtils bitmapUtils;
	HttpRequest request;
	/**
	 * One adapter serves all three tabs and reads make on every call. So after make changes the
	 * code calls notifyDataSetChanged and sets the adapter again.
	 */
	private MyShareAdapter myAdapter;

	
	/**
	 * Tab containers toggled in onClick: linear_dt is visible for every tab, linear_qz only for
	 * the group tab and linear_tp only for the vote tab.
	 */
	public LinearLayout linear_dt,linear_qz,linear_tp;
	
	public SharedPreferences mySharedPreferences;
	public LinearLayout linear_top;
	public Button bt_top_true,bt_top_toupiao,bt_top_false,bt_top_publish,bt_top_my;
	
	/**
	 * Rows shown when make is "true". Index 0 is always the header placeholder
	 * shareDetails_shareList_x, followed by the shares of the cache biaoshi selects, so row i
	 * matches cache index i-1.
	 */
	private List<ShareDetails_shareList_x> listItem=new ArrayList<ShareDetails_shareList_x>();
	/**
	 * Every page loaded so far for the nearby feed, kept so a tab switch can rebuild listItem
	 * without a request. An empty cache is what makes onClick fetch page 1 again.
	 */
	private List<ShareDetails_shareList_x> nearbyShares=new ArrayList<ShareDetails_shareList_x>();
	/**
	 * Plays the same role as nearbyShares for the feed chosen with biaoshi "xiaoqu". Its pages are
	 * requested with the current branch ID.
	 */
	private List<ShareDetails_shareList_x> communityShares=new ArrayList<ShareDetails_shareList_x>();
	
	/**
	 * Rows shown when make is "false". Unlike listItem it has no header, so row i matches
	 * groupShares index i.
	 */
	private List<GroupShareDetails_shareList_x> listItem2=new ArrayList<GroupShareDetails_shareList_x>();
	/**
	 * Accumulated group-share pages for the current lableID. It is cleared whenever a label is
	 * picked, so the list restarts at page 1.
	 */
	private List<GroupShareDetails_shareList_x> groupShares=new ArrayList<GroupShareDetails_shareList_x>();
	
	/**
	 * Rows shown when make is "toupiao", mirroring votes one to one.
	 */
	private List<VoteDetails_shareList_x> listItem3=new ArrayList<VoteDetails_shareList_x>();
	private List<VoteDetails_shareList_x> votes=new ArrayList<VoteDetails_shareList_x>();
	
	/**
	 * Data for the label strip. Index 0 is the groupCommunity_x_details placeholder, drawn as the
	 * "all" cell, and handler case 5 appends the server's labels after it.
	 */
	public List<GroupCommunity_x_details> list=new ArrayList<GroupCommunity_x_details>();
	
	/**
	 * Placeholder for the first label cell. Its non-null identification2 tells
	 * SheQuBiaoQianAdapter to draw the "all" layout instead of a label.
	 */
	GroupCommunity_x_details groupCommunity_x_details=new GroupCommunity_x_details();
	public XListView xListView;
	Gson gson=new Gson();
	
	/**
	 * Header placeholder put at listItem index 0. A non-null identification makes MyShareAdapter
	 * draw it as the banner row rather than as a share.
	 */
	ShareDetails_shareList_x  shareDetails_shareList_x=new ShareDetails_shareList_x ();
	
	public EditText sq_quanzi_et_search;
	
	public HorizontalListView listview_biaoqian;
	public LinearLayout sq_quanzi_linear_all,sq_quanzi_linear_baby,sq_quanzi_linear_interest,sq_quanzi_linear_shopping,sq_quanzi_linear_food,sq_quanzi_linear_health;
	private SheQuBiaoQianAdapter labelAdapter;
	public xDialog progressDialog;
	/**
	 * Current tab: "true" for the neighbourhood feed, "false" for groups and "toupiao" for votes.
	 * The adapter, the row listeners and the receivers all branch on it by string equality.
	 */
	public String make="true";
	/**
	 * Next page to request for each list: PageNumber for nearbyShares, PageNumber2 for
	 * groupShares, PageNumber3 for communityShares and PageNumber4 for votes. The handler
	 * increments one after each non-empty page, and onLoadMore sends the current value.
	 */
	public int PageNumber=1,PageNumber2=1,PageNumber3 = 1,PageNumber4=1;
	View inflate;
	/**
	 * biaoshi is "xiaoqu" while the feed shows communityShares and "" while it shows nearbyShares.
	 * Row drawing, counters and reloads all follow it.
	 */
	public String biaoshi="",shunxu="";
	Intent intent;
	/**
	 * Label sent with every group-share query. It starts as "0" and setLabelListener replaces it
	 * with the tapped label's ID.
	 */
	public String lableID="0";
	/**
	 * selectedPosition is the row last opened for comments, or -1. The dt_* fields and qz_num are
	 * snapshots of that row's comment and praise counts, which the receivers raise or lower and
	 * getView writes back into the row. dt_xq_* serve biaoshi "xiaoqu", dt_* the nearby feed and
	 * qz_num the group tab.
	 */
	public int selectedPosition=-1,dt_num = 0,dt_xq_num = 0,dt_num_zan = 0,dt_xq_num_zan = 0,qz_num = 0;
	/**
	 * Set by the delete receiver to "xiaoqu", "shequ" or "quanzi", according to the tab that lost
	 * a row.
	 */
	String delete="";
	String phone="";
	String name="";
	String mex="";
	String userId="";
	/**
	 * Text view that shows the points earned after publishing. The publish receivers set its text
	 * and animation.
	 */
	public TextView sq_aipha;
	private Animation animation;
	/**
	 * refreshFlag, groupRefreshFlag, praiseFlag and commentFlag hold the extra each receiver last
	 * read and compares against its fixed value.
	 */
	String refreshFlag="";
	String groupRefreshFlag="";
	String zan="true";
	String zan1="";
	int zan_num=0;
	/**
	 * Row index of the last praise sent, or -1 before any. setPraiseListener ignores further taps
	 * on that same row.
	 */
	int dianzanweizhi=-1;
	/**
	 * When "true", getView overwrites the selected feed row's praise count with the snapshot. The
	 * comment listener and the praise receiver set it; tab switches, refresh, load-more, praise
	 * taps and onPause reset it to "false".
	 */
	String shuju="false";
	String praiseFlag="";
	String commentFlag="";
	String point1="";
	String point2="";
	/**
	 * All ten receivers are created and registered together in onPause. onResume and onDestroy
	 * unregister them.
	 */
	private BroadcastReceiver myReceiver;
	private BroadcastReceiver myReceiver1;
	private BroadcastReceiver myReceiver2;
	private BroadcastReceiver myReceiver3;
	private BroadcastReceiver myReceiver3_2;
	private BroadcastReceiver myReceiver4;
	private BroadcastReceiver myReceiver4_2;
	private BroadcastReceiver myReceiver5;
	private BroadcastReceiver myReceiver5_2;
	private BroadcastReceiver myReceiver6;
	/**
	 * Receives every HTTP reply. msg.what is the status from HttpRequest, and only
	 * HttpRequest.REPLY is processed. msg.arg1 names the request (1 nearby, 2 community, 3 praise,
	 * 4 group shares, 5 labels, 6 votes) and msg.obj holds the JSON body. onLoad and the dialog
	 * dismissal run first, so the refresh indicators and the progress dialog are cleared on every
	 * reply, whatever its outcome.
	 */
	Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			onLoad();
			if(progressDialog!=null){
				progressDialog.dismiss();
			}
			switch (msg.what) {
			case HttpRequest.REPLY:
				switch (msg.arg1) {
				case 1:
					// Empty or missing bodies are skipped, but the indicators above have already
					// been stopped.
					if(msg.obj!=null&&!msg.obj.toString().equals("")){
						ShareDetails share=gson.fromJson(msg.obj.toString(),ShareDetails.class);
						if (share.isSuccess()) {
							if(share.getMessage()!=null&&share.getMessage().getShareList()!=null&&share.getMessage().getShareList().size()>0){
								// The page is appended to the cache first, then only the new tail
								// is copied into listItem. With PageNumber 2 and ten shares
								// already cached, a ten-item reply makes the cache 20 long and the
								// loop copies indexes 10 to 19. The start index assumes each
								// earlier page held exactly the pageSize of 10 sent by the query.
								nearbyShares.addAll(share.getMessage().getShareList());
								if(nearbyShares!=null&&nearbyShares.size()!=0){
									   // On the first page the displayed rows are rebuilt from
									   // scratch with the header placeholder at index 0. This
									   // keeps listItem exactly one longer than the cache.
									   if(PageNumber==1){
										   listItem.clear();
										   listItem.add(shareDetails_shareList_x);
									   }
										for(int i=(PageNumber-1)*10+0;i<nearbyShares.size();i++){
											listItem.add(nearbyShares.get(i));
										}
										PageNumber++;
										myAdapter.notifyDataSetChanged();
								}
							}
							// Load-more stays on only while pages remain, comparing against
							// PageNumber after its increment. With pageTotal 3 it stays enabled
							// after page 2 (PageNumber 3) and turns off after page 3 (PageNumber
							// 4). A null message or a total of 1 turns it off directly; the null
							// test comes first, so getPageTotal is not called on null.
							if(share.getMessage() == null || share.getMessage().getPageTotal() == 1){
								xListView.setPullLoadEnable(false);
							}else{
								if(share.getMessage().getPageTotal() >= PageNumber){
									xListView.setPullLoadEnable(true);
								}else{
									xListView.setPullLoadEnable(false);
								}
							}
						} else {
							if(share.getReason()!=null&&!share.getReason().toString().equals("")){
							}
	            			// On failure, overdue picks the exit. 1 keeps the user here, 2 clears
	            			// the token and returns to MainActivity through signOutLogIn, and any
	            			// other value goes to the login screen through signOut. Both receive
	            			// inflate's context and cast it to Activity.
	            			if(share.getOverdue()==1){
	            				
	            			}
	            			else if(share.getOverdue()==2){
	            				signOutLogIn(inflate.getContext());
	            			}else{
	            				signOut(inflate.getContext());
	            			}
						}
					}
					break;
				case 2:
					if(msg.obj!=null&&!msg.obj.toString().equals("")){
						ShareDetails share=gson.fromJson(msg.obj.toString(),ShareDetails.class);
						if (share.isSuccess()) {
							if(share.getMessage()!=null&&share.getMessage().getShareList()!=null&&share.getMessage().getShareList().size()>0){
								// Same flow as case 1, using communityShares and PageNumber3. It
								// writes into the same listItem as case 1.
								communityShares.addAll(share.getMessage().getShareList());
								if(communityShares!=null&&communityShares.size()!=0){
									   if(PageNumber3==1){
										   listItem.clear();
										   listItem.add(shareDetails_shareList_x);
									   }
										for(int i=(PageNumber3-1)*10+0;i<communityShares.size();i++){
											listItem.add(communityShares.get(i));
										}
										PageNumber3++;
										myAdapter.notifyDataSetChanged();
								}
							}
							if(share.getMessage() == null || share.getMessage().getPageTotal() == 1){
								xListView.setPullLoadEnable(false);
							}else{
								if(share.getMessage().getPageTotal() >= PageNumber3){
									xListView.setPullLoadEnable(true);
								}else{
									xListView.setPullLoadEnable(false);
								}
							}
						} else {
							if(share.getReason()!=null&&!share.getReason().toString().equals("")){
							}
	            			if(share.getOverdue()==1){
	            				
	            			}
	            			else if(share.getOverdue()==2){
	            				signOutLogIn(inflate.getContext());
	            			}else{
	            				signOut(inflate.getContext());
	            			}
						}
					}
					break;
				// Praise reply. setPraiseListener already raised the count locally, so success
				// changes nothing; failure only runs the overdue handling.
				case 3:
					if(msg.obj!=null&&!msg.obj.toString().equals("")){
						Share share=gson.fromJson(msg.obj.toString(),Share.class);
						if (share.getSuccess()) {
						} else {
							if(share.getReason()!=null&&!share.getReason().toString().equals("")){
							}
	            			if(share.getOverdue()==1){
	            				
	            			}
	            			else if(share.getOverdue()==2){
	            				signOutLogIn(inflate.getContext());
	            			}else{
	            				signOut(inflate.getContext());
	            			}
						}
					}
					break;
				case 4:
					if(msg.obj!=null&&!msg.obj.toString().equals("")){
						GroupShareDetails share=gson.fromJson(msg.obj.toString(),GroupShareDetails.class);
						if (share.isSuccess()) {
							if(share.getMessage()!=null&&share.getMessage().getGroupShareList()!=null&&share.getMessage().getGroupShareList().size()>0){
								// Group shares use the same paging arithmetic as case 1 but have
								// no header row, so page 1 only clears listItem2 before copying.
								groupShares.addAll(share.getMessage().getGroupShareList());
								if(groupShares!=null&&groupShares.size()!=0){
									if(PageNumber2==1){
										listItem2.clear();
									}
									for(int i=(PageNumber2-1)*10+0;i<groupShares.size();i++){
										listItem2.add(groupShares.get(i));
									}
									PageNumber2++;
									myAdapter.notifyDataSetChanged();
								}
							}

							if(share.getMessage() == null || share.getMessage().getPageTotal() == 1){
								xListView.setPullLoadEnable(false);
							}else{
								if(share.getMessage().getPageTotal() >= PageNumber2){
									xListView.setPullLoadEnable(true);
								}else{
									xListView.setPullLoadEnable(false);
								}
							}
						} else {
							if(share.getReason()!=null&&!share.getReason().toString().equals("")){
							}
	            			if(share.getOverdue()==1){
	            				
	            			}
	            			else if(share.getOverdue()==2){
	            				signOutLogIn(inflate.getContext());
	            			}else{
	            				signOut(inflate.getContext());
	            			}
						}
					}
					break;
				case 5:
					if(msg.obj!=null&&!msg.obj.toString().equals("")){
						GroupCommunity share=gson.fromJson(msg.obj.toString(),GroupCommunity.class);
						if (share.getSuccess()) {
							try {
								// Labels are appended after the placeholder already at index 0.
								// onClick requests them only while list holds no more than that
								// placeholder, so labels are not added twice. Any exception from
								// the nested getters or the adapter call is only printed, and the
								// failure branch below never signs the user out.
								if(share.getMessage().getLableList().getList()!=null){
									list.addAll(share.getMessage().getLableList().getList());
								}
								labelAdapter.notifyDataSetChanged();
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							if(share.getReason()!=null&&!share.getReason().toString().equals("")){
							}
	            			if(share.getOverdue()==1){
	            				
	            			}
	            			else if(share.getOverdue()==2){
	            			}
						}
					}
					break;
				case 6:
					if(msg.obj!=null&&!msg.obj.toString().equals("")){
						VoteDetails share=gson.fromJson(msg.obj.toString(),VoteDetails.class);
						if (share.isSuccess()) {
							if(share.getMessage()!=null&&share.getMessage().getVoteList()!=null&&share.getMessage().getVoteList().size()>0){
								// Votes follow the same paging as case 4, using votes, listItem3
								// and PageNumber4.
								votes.addAll(share.getMessage().getVoteList());
								if(votes!=null&&votes.size()!=0){
									if(PageNumber4==1){
										listItem3.clear();
									}
									for(int i=(PageNumber4-1)*10+0;i<votes.size();i++){
										listItem3.add(votes.get(i));
									}
									PageNumber4++;
									myAdapter.notifyDataSetChanged();
								}
							}
							if(share.getMessage() == null || share.getMessage().getPageTotal() == 1){
								xListView.setPullLoadEnable(false);
							}else{
								if(share.getMessage().getPageTotal() >= PageNumber4){
									xListView.setPullLoadEnable(true);
								}else{
									xListView.setPullLoadEnable(false);
								}
							}
						} else {
							if(share.getReason()!=null&&!share.getReason().toString().equals("")){
							}
	            			if(share.getOverdue()==1){
	            				
	            			}
	            			else if(share.getOverdue()==2){
	            				signOutLogIn(inflate.getContext());
	            			}else{
	            				signOut(inflate.getContext());
	            			}
						}
					}
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
		};
	};


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// inflate is kept as a field because many later callbacks take their Context from it.
		// findView must run after this assignment.
		inflate=View.inflate(getActivity(), R.layout.fragment_share, null);
		findView();
		bitmapUtils = new BitmapUtils(inflate.getContext());
		request=new HttpRequest(inflate.getContext());
		myAdapter=new MyShareAdapter(inflate.getContext());
		xListView.setAdapter(myAdapter);
        xListView.setPullLoadEnable(false);
        xListView.setXListViewListener(this);
		
		// The dialog is non-cancelable and stays up until the handler dismisses it when the first
		// reply arrives.
		progressDialog = new xDialog(inflate.getContext());
		progressDialog.setCancelable(false);
		progressDialog.show();
		
		// Marks the header placeholder before the first nearby reply places it at listItem index
		// 0.
		shareDetails_shareList_x.setIdentification("1");
		// The default tab is the nearby feed (make "true", biaoshi ""). Without a token the
		// fragment shows a toast, opens LogInActivity and finishes the host activity instead of
		// querying.
		if(InformationConfig.token != null && !InformationConfig.token.equals("")){
			queryNearbyShares(PageNumber);
		}else{
			Toast.makeText(inflate.getContext(), "您未登录，请登录", Toast.LENGTH_SHORT).show();
			intent=new Intent(getActivity(),LogInActivity.class);
	  		startActivity(intent);
	  		getActivity().finish();
		}
		return inflate;
	}
	
	/**
	 * 初始化控件，绑定事件
	 */
	public void findView() {
		// Every lookup reads from inflate, so this must run after onCreateView inflates the
		// layout.
		linear_dt=(LinearLayout) inflate.findViewById(R.id.linear_dt);
		linear_qz=(LinearLayout) inflate.findViewById(R.id.linear_qz);
		linear_tp=(LinearLayout) inflate.findViewById(R.id.linear_tp);
		
		xListView=(XListView) inflate.findViewById(R.id.xListView);
		
		bt_top_my=(Button) inflate.findViewById(R.id.bt_top_my);
		bt_top_my.setOnClickListener(this);
		bt_top_true=(Button) inflate.findViewById(R.id.bt_top_true);
		bt_top_true.setOnClickListener(this);
		bt_top_toupiao=(Button) inflate.findViewById(R.id.bt_top_toupiao);
		bt_top_toupiao.setOnClickListener(this);
		bt_top_false=(Button) inflate.findViewById(R.id.bt_top_false);
		bt_top_false.setOnClickListener(this);
		bt_top_publish=(Button) inflate.findViewById(R.id.bt_top_publish);
		bt_top_publish.setOnClickListener(this);
		
		linear_top=(LinearLayout) inflate.findViewById(R.id.linear_top);
		
		sq_quanzi_et_search=(EditText) inflate.findViewById(R.id.sq_quanzi_et_search);
		sq_quanzi_et_search.setOnClickListener(this);
		
		sq_quanzi_linear_all=(LinearLayout) inflate.findViewById(R.id.sq_quanzi_linear_all);
		sq_quanzi_linear_all.setOnClickListener(this);
		sq_aipha=(TextView) inflate.findViewById(R.id.sq_aipha);
		
		listview_biaoqian=(HorizontalListView) inflate.findViewById(R.id.listview_biaoqian);
	}

	@Override
	public void onClick(View v) {
		// Each tab case sets make, biaoshi and selectedPosition, fills the displayed list from its
		// cache (or requests page 1 when the cache is empty), then restyles the buttons. Resetting
		// selectedPosition to -1 stops getView from applying the previous row's count snapshots in
		// the new list.
		switch (v.getId()) {
		case R.id.bt_top_publish:// 发布
			shuju="false";
			// The publish button opens SharePublishingActivity in the feed and
			// SQAlterLableActivity in the group tab. The vote tab hides it.
			if(make.equals("true")){
	    	intent=new Intent(inflate.getContext(),SharePublishingActivity.class);
	  		startActivity(intent);
			}else if(make.equals("false")){
				intent=new Intent(inflate.getContext(),SQAlterLableActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.bt_top_my://邻域动态--我的小区
			shuju="false";
			make="true";
			biaoshi="xiaoqu";
			selectedPosition=-1;
			shareDetails_shareList_x.setIdentification("1");
			// An empty cache means the feed never loaded or onRefresh cleared it. Otherwise
			// listItem is rebuilt from the cache with the header first and no request is sent; 25
			// cached shares give 26 rows.
			if(communityShares.size()==0){
				PageNumber3=1;
				communityShares.clear();
				progressDialog.show();
				queryCommunityShares(PageNumber3);
			}else{
				listItem.clear();
				listItem.add(shareDetails_shareList_x);
				for(int i=0;i<communityShares.size();i++){
					listItem.add(communityShares.get(i));
				}
			}
			myAdapter.notifyDataSetChanged();
			// Setting the adapter again makes the list rebind from the top for the new content.
			xListView.setAdapter(myAdapter);
			bt_top_publish.setVisibility(View.VISIBLE);
			bt_top_publish.setBackgroundResource(R.drawable.icon_publish);
			linear_top.setBackgroundResource(R.drawable.sq_left);
			bt_top_true.setTextColor(getResources().getColor(R.color.white));
			bt_top_false.setTextColor(getResources().getColor(R.color.repair_records_top));
			bt_top_toupiao.setTextColor(getResources().getColor(R.color.repair_records_top));
			linear_dt.setVisibility(View.VISIBLE);
			linear_qz.setVisibility(View.GONE);
			linear_tp.setVisibility(View.GONE);
			bt_top_my.setVisibility(View.VISIBLE);
			bt_top_my.setTextColor(getResources().getColor(R.color.login_wangjimima));
			break;
		case R.id.bt_top_true://邻域动态--附近小区
			shuju="false";
			make="true";
			biaoshi="";
			selectedPosition=-1;
			shareDetails_shareList_x.setIdentification("1");
			if(nearbyShares.size()==0){
				PageNumber=1;
				nearbyShares.clear();
				progressDialog.show();
				queryNearbyShares(PageNumber);
			}else{
				listItem.clear();
				listItem.add(shareDetails_shareList_x);
				for(int i=0;i<nearbyShares.size();i++){
					listItem.add(nearbyShares.get(i));
				}
			}
			myAdapter.notifyDataSetChanged();
			xListView.setAdapter(myAdapter);
			bt_top_publish.setVisibility(View.VISIBLE);
			bt_top_publish.setBackgroundResource(R.drawable.icon_publish);
			linear_top.setBackgroundResource(R.drawable.sq_left);
			bt_top_true.setTextColor(getResources().getColor(R.color.white));
			bt_top_false.setTextColor(getResources().getColor(R.color.repair_records_top));
			bt_top_toupiao.setTextColor(getResources().getColor(R.color.repair_records_top));
			linear_dt.setVisibility(View.VISIBLE);
			linear_qz.setVisibility(View.GONE);
			linear_tp.setVisibility(View.GONE);
			bt_top_my.setVisibility(View.VISIBLE);
			bt_top_my.setTextColor(getResources().getColor(R.color.fujin));
			break;
		case R.id.bt_top_false://社区--圈子
			shuju="false";
			biaoshi="";
			make="false";
			selectedPosition=-1;
			// A new label adapter is attached on every visit to this tab. It reads the shared list
			// field, so labels already loaded still appear.
			labelAdapter=new SheQuBiaoQianAdapter(inflate.getContext());
			listview_biaoqian.setAdapter(labelAdapter);
			listview_biaoqian.setOnItemClickListener(mOnItemClicked);
			
			groupCommunity_x_details.setIdentification2("2");
			// While list is empty or holds only the placeholder, it is reset to just the
			// placeholder and labels are requested. Once labels have arrived (size above 1) they
			// are reused without a request.
			if(list.size()==0){
				list.add(groupCommunity_x_details);
				progressDialog.show();
				 queryGroupLables(lableID);
			}else if(list.size()==1){
				list.clear();
				list.add(groupCommunity_x_details);
				progressDialog.show();
				 queryGroupLables(lableID);
			}
			if(InformationConfig.ResidentialQuartersID!=null){
			}
			// Group shares are kept for the current lableID, and returning to this tab reuses them
			// unless the cache is empty.
			if(groupShares.size()==0){
				PageNumber2=1;
				groupShares.clear();
				progressDialog.show();
				queryGroupShares(lableID,PageNumber2);
			}else{
				listItem2.clear();
				for(int i=0;i<groupShares.size();i++){
					listItem2.add(groupShares.get(i));
				}
			}
			myAdapter.notifyDataSetChanged();
			xListView.setAdapter(myAdapter);
			bt_top_publish.setVisibility(View.VISIBLE);
			bt_top_publish.setBackgroundResource(R.drawable.sq_fabu);
			linear_top.setBackgroundResource(R.drawable.sq_middle);
			bt_top_true.setTextColor(getResources().getColor(R.color.repair_records_top));
			bt_top_false.setTextColor(getResources().getColor(R.color.white));
			bt_top_toupiao.setTextColor(getResources().getColor(R.color.repair_records_top));
			linear_dt.setVisibility(View.VISIBLE);
			linear_qz.setVisibility(View.VISIBLE);
			linear_tp.setVisibility(View.GONE);
			bt_top_my.setVisibility(View.GONE);
			break;
		case R.id.bt_top_toupiao://社区--投票
			shuju="false";
			make="toupiao";
			biaoshi="";
			selectedPosition=-1;
			// Votes follow the same cache rule as the other tabs.
			if(votes.size()==0){
				PageNumber4=1;
				votes.clear();
				progressDialog.show();
				queryVotes(PageNumber4);
			}else{
				listItem3.clear();
				for(int i=0;i<votes.size();i++){
					listItem3.add(votes.get(i));
				}
			}
			myAdapter.notifyDataSetChanged();
			xListView.setAdapter(myAdapter);
			bt_top_publish.setVisibility(View.GONE);
			linear_top.setBackgroundResource(R.drawable.sq_right);
			bt_top_true.setTextColor(getResources().getColor(R.color.repair_records_top));
			bt_top_false.setTextColor(getResources().getColor(R.color.repair_records_top));
			bt_top_toupiao.setTextColor(getResources().getColor(R.color.white));
			linear_dt.setVisibility(View.VISIBLE);
			linear_qz.setVisibility(View.GONE);
			linear_tp.setVisibility(View.VISIBLE);
			bt_top_my.setVisibility(View.GONE);
			break;

		}
	}
	
    /**
     * Makes a label cell reload group shares for that label. It takes the ID from list at this
     * position, restarts at page 1 and clears the cache, so the reply rebuilds listItem2 instead
     * of appending. Taps are ignored unless the group tab is active.
     */
    private void setLabelListener(ImageView img, Button btn,LinearLayout clickView,
    		final int position) {
  		clickView.setOnClickListener(new View.OnClickListener() {
  			@Override
  			public void onClick(View v) {
  				try {
  				if(make.equals("false")){
  		         lableID=""+list.get(position).getLableID();
  		         PageNumber2=1;
  		         groupShares.clear();
  		         progressDialog.show();
  		         queryGroupShares(lableID,PageNumber2);
  		    }
  				} catch (Exception e) {
					e.printStackTrace();
				}
  			}
  		});
  	}
	/**
	 * Opens MyShareInfoActivity for the row's author, passing avatar, nickname, sex and user ID
	 * read from listItem or listItem2 according to make. subZeroAndDot turns a value printed like
	 * "12.0" into "12". The activity starts even if reading the row throws, in which case only the
	 * extras put before the exception are present.
	 */
	private void setPosterListener(LinearLayout clickView,
			final int position) {
		clickView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getActivity(),MyShareInfoActivity.class);
				try {
					if(make.equals("true")){
						intent.putExtra("phone", listItem.get(position).getUserVO().getHeadPortrait());
						intent.putExtra("name", listItem.get(position).getUserVO().getNickname());
						intent.putExtra("mex", subZeroAndDot(""+listItem.get(position).getUserVO().getSex()));
						intent.putExtra("userId", subZeroAndDot(""+listItem.get(position).getUserId()));
						intent.putExtra("make", "true");
					}else if(make.equals("false")){
						intent.putExtra("phone", listItem2.get(position).getUserVO().getHeadPortrait());
						intent.putExtra("name", listItem2.get(position).getUserVO().getNickname());
						intent.putExtra("mex", subZeroAndDot(""+listItem2.get(position).getUserVO().getSex()));
						intent.putExtra("userId", subZeroAndDot(""+listItem2.get(position).getUserID()));
						intent.putExtra("make", "false");
					}
				    } catch (Exception e) {
					e.printStackTrace();
				}
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Opens the pager at img_int. The whole URL array is passed, so the pager can move through all
	 * of the post's images.
	 */
	private void setPictureListener(ImageView clickView,
			final int position,final String[] img,final int img_int) {
		clickView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			openPictures(img,img_int);
			}
		});
	}
	
	/**
	 * Starts ImagePagerActivity with the URL array under "image_urls" and the starting index under
	 * "image_index". Nothing happens for a null array.
	 */
	public void openPictures(String [] img,int p) {
	  if(img!=null){
			Intent intent = new Intent(inflate.getContext(),
					ImagePagerActivity.class);
			intent.putExtra("image_urls", img);
			intent.putExtra("image_index", p);
		    startActivity(intent);
	  }
	}
	
	/**
	 * Praises a share optimistically. When the row is still "N" and is not the row praised last,
	 * the count rises by one and shows at once, the row becomes "Y" and praiseShare is sent; a row
	 * with 4 praises shows 5 immediately. dianzanweizhi blocks a second request for that row even
	 * before the redraw marks it praised.
	 */
	private void setPraiseListener(ImageView img, TextView txt,LinearLayout clickView,
    		final int position) {
		
		clickView.setOnClickListener(new View.OnClickListener() {
  			@Override
  			public void onClick(View v) {
  				shuju="false";
  				// 点赞
		if (listItem.get(position).getIsPraise().equals("N")) {
			if (dianzanweizhi != position) {
				dianzanweizhi=position;
				int num = listItem.get(position).getPraiseNumber();
				num++;
				listItem.get(position).setPraiseNumber(num);
				txt.setText(""+listItem.get(position).getPraiseNumber());
				listItem.get(position).setIsPraise("Y");
				myAdapter.notifyDataSetChanged();
				praiseShare(listItem.get(position).getId());
			}
		}
	}
		});
	}
	
	/**
	 * Opens ShareCommentsActivity for the row and takes the snapshot counts that the receivers
	 * adjust while it is open. A comment counter is reloaded from the row when it is 0 or when a
	 * different row is opened. Example: opening row 3 with 5 comments sets dt_num to 5 and
	 * selectedPosition to 3. One "num2" broadcast then raises dt_num to 6, and the redraw shows 6
	 * on row 3.
	 */
	private void setCommentListener( LinearLayout clickView,
    		final int position) {
  		clickView.setOnClickListener(new View.OnClickListener() {
  			@Override
  			public void onClick(View v) {
  				// 评论
  				Intent intent = new Intent(inflate.getContext(),ShareCommentsActivity.class);
  				// Lets getView apply the praise snapshot. onPause sets it back to "false" when it
  				// runs after the new screen opens, after which only the praise receiver sets it
  				// again.
  				shuju="true";
  				try {
  					if(make.equals("true")){
  						intent.putExtra("id", ""+listItem.get(position).getId());
  		  				intent.putExtra("make", "true");
  		  				if(biaoshi.equals("xiaoqu")){//我的小区
  		  					if(dt_xq_num==0){
  			  					dt_xq_num=listItem.get(position).getCommentNumber();
  			  				}else{
  			  					if(selectedPosition!=position){
  			  						dt_xq_num=listItem.get(position).getCommentNumber();
  			  					}
  			  				}
  		  					// The praise snapshot is always reloaded from the row, so the praise
  		  					// receiver adds to the row's current count.
  		  					dt_xq_num_zan=listItem.get(position).getPraiseNumber();
  		  				}else{//附近小区
  		  					if(dt_num==0){
  			  					dt_num=listItem.get(position).getCommentNumber();
  			  				}else{
  			  					if(selectedPosition!=position){
  			  						dt_num=listItem.get(position).getCommentNumber();
  			  					}
  			  				}
  		  					dt_num_zan=listItem.get(position).getPraiseNumber();
  		  				}
  					}else if(make.equals("false")){
  						intent.putExtra("id", ""+listItem2.get(position).getGroupShareID());
  		  				intent.putExtra("make", "false");
  		  				if(qz_num==0){
	  						qz_num=listItem2.get(position).getCommentNum();
	  					}else{
	  						if(selectedPosition!=position){
	  							qz_num=listItem2.get(position).getCommentNum();
	  						}
	  					}
  					}
  				    // Assigned last so the comparisons above still see the previously opened row.
  				    selectedPosition=position;
  				}catch (Exception e) {
 					e.printStackTrace();
 				}
  				startActivity(intent);
  			}
  		});
  	}
	
	/**
	 * Opens SQ_TP_CommentActivity with the vote's ID, image, title and content as string extras.
	 * In any other tab the activity starts without them.
	 */
	private void setVoteListener( LinearLayout clickView,
    		final int position) {
  		clickView.setOnClickListener(new View.OnClickListener() {
  			@Override
  			public void onClick(View v) {
  				// 投票评论
  				Intent intent = new Intent(inflate.getContext(),SQ_TP_CommentActivity.class);
  				try {
  					if(make.equals("toupiao")){
  						intent.putExtra("voteId", ""+listItem3.get(position).getId());
  						intent.putExtra("VoteImg", ""+listItem3.get(position).getVoteImg());
  						intent.putExtra("Title", ""+listItem3.get(position).getTitle());
  						intent.putExtra("Content", ""+listItem3.get(position).getContent());
		  				intent.putExtra("make", "toupiao");
  					}
  				}catch (Exception e) {
 					e.printStackTrace();
 				}
  				startActivity(intent);
  			}
  		});
  	}
	
	/**
	 * Cached views of one label cell. Every cell holds both layouts, and getView shows one of
	 * them.
	 */
	public static class ViewHolder2 {
		LinearLayout sq_quanzi_linear_all,linear_biaoqian_two;
		ImageView imageView;
		Button name;
	}
	
	/**
	 * Adapter for the horizontal label strip, drawing each entry of the shared list field.
	 */
	public class SheQuBiaoQianAdapter extends BaseAdapter{
        private LayoutInflater nInflater;

        public SheQuBiaoQianAdapter(Context context){
            nInflater=LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            ViewHolder2 viewHolder2;
            if(convertView==null){
            	viewHolder2=new ViewHolder2();
                convertView=nInflater.inflate(R.layout.layout_sq_biaoqian,null);
                viewHolder2.imageView=(ImageView) convertView.findViewById(R.id.layout_sq_biaoqian_img);
                viewHolder2.name=(Button) convertView.findViewById(R.id.layout_sq_biaoqian_name);
                viewHolder2.sq_quanzi_linear_all=(LinearLayout) convertView.findViewById(R.id.sq_quanzi_linear_all);
                viewHolder2.linear_biaoqian_two=(LinearLayout) convertView.findViewById(R.id.linear_biaoqian_two);
                convertView.setTag(viewHolder2);
            }else{
            	viewHolder2 = (ViewHolder2) convertView.getTag();
            }
            // Listeners are set on every bind so a recycled cell acts on its current position.
            // Both layouts get one, so either visible form reacts.
            setLabelListener(viewHolder2.imageView, viewHolder2.name,viewHolder2.linear_biaoqian_two,position);
            setLabelListener(viewHolder2.imageView, viewHolder2.name,viewHolder2.sq_quanzi_linear_all,position);
		// Real labels have no identification2 and show their logo and remark; the placeholder at
		// position 0 shows the "all" layout instead. Logos skip the memory cache, use the disk
		// cache and fall back to img_load_one when the URL is empty or loading fails.
		if (list.get(position).getIdentification2() == null) {
			viewHolder2.sq_quanzi_linear_all.setVisibility(View.GONE);
			viewHolder2.linear_biaoqian_two.setVisibility(View.VISIBLE);
            DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.img_load_one)
					.showImageOnFail(R.drawable.img_load_one)
					.cacheInMemory(false)
					.imageScaleType(ImageScaleType.EXACTLY)
					.cacheOnDisk(true)
					.build();
			if(list.get(position).getLableLogoPath()!=null){
				ImageLoader.getInstance().displayImage(list.get(position).getLableLogoPath(), viewHolder2.imageView,options);
			}
			 if(list.get(position).getLableRemark()!=null){
				 viewHolder2.name.setText(list.get(position).getLableRemark());
			 }
		}else if(position == 0){
			viewHolder2.sq_quanzi_linear_all.setVisibility(View.VISIBLE);
			viewHolder2.linear_biaoqian_two.setVisibility(View.GONE);
		}
             return convertView;
        }
    }
	/**
	 * Cached views of one feed row. The layout holds the banner, share, group and vote forms
	 * together, and getView toggles which are visible.
	 */
	static class ViewHolder {
		public LinearLayout linear,linear_one,linear_two,linear_tupian,linear_img_one,linear_img_two,linear_img_three,linear_zambia,sq_linear_title;
		public TextView txt_zambia,txt_title,txt_nickname_fabu,txt_gmtCreate_fabu,txt_comment,sf_fengxiang_quanwen,sq_tp_title,sq_tp_body;
		public ImageView img_three_one,img_three_two,img_three_three,img_three_four,img_three_five,img_three_six,img_three_seven,img_three_eight,img_three_nine,sq_quanzi_tu,sq_quanzi_more,imageView3,sq_tp_iv;
		public ImageView img_one_one,img_two_one,img_two_three,img_two_four,img_two_two,img_zambia,img_is_official,img_comment;
		public CircularImage img_headPortrait;
		public LinearLayout linear_tp;
	}
	

	   /**
	    * Renders the list chosen by make. Any unrecognised make value falls back to listItem in
	    * getCount and getItem.
	    */
	   public class MyShareAdapter extends BaseAdapter {

			private LayoutInflater mInflater;

			public MyShareAdapter(Context context) {
				this.mInflater = LayoutInflater.from(context);
			}

			@Override
			public int getCount() {
				return make.equals("false") ? listItem2.size() :make.equals("true") ? listItem.size(): make.equals("toupiao") ? listItem3.size():listItem.size();
			}

			@Override
			public Object getItem(int position) {
				return make.equals("false") ? listItem2.get(position) : make.equals("true") ? listItem.get(position): make.equals("toupiao") ? listItem3.get(position):listItem.get(position);
			}

			@Override
			public long getItemId(int i) {
				return i;
			}

			@Override
			public View getView(final int position, View convertView, ViewGroup viewGroup) 
			{
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				
				convertView = mInflater.inflate(R.layout.sharefragment_list, null);
				holder.linear_one=(LinearLayout) convertView.findViewById(R.id.linear_one);
				holder.linear_two=(LinearLayout) convertView.findViewById(R.id.linear_two);
				holder.linear_tupian=(LinearLayout) convertView.findViewById(R.id.linear_tupian);
				holder.linear_img_one=(LinearLayout) convertView.findViewById(R.id.linear_img_one);
				holder.linear_img_two=(LinearLayout) convertView.findViewById(R.id.linear_img_two);
				holder.linear_img_three=(LinearLayout) convertView.findViewById(R.id.linear_img_three);
				holder.linear_zambia=(LinearLayout) convertView.findViewById(R.id.linear_zambia);
				holder.linear=(LinearLayout) convertView.findViewById(R.id.linear);
						
				holder.img_headPortrait=(CircularImage) convertView.findViewById(R.id.img_headPortrait);
						
				holder.img_one_one=(ImageView) convertView.findViewById(R.id.img_one_one);
				holder.img_two_one=(ImageView) convertView.findViewById(R.id.img_two_one);
				holder.img_two_two=(ImageView) convertView.findViewById(R.id.img_two_two);
				holder.img_two_three=(ImageView) convertView.findViewById(R.id.img_two_three);
				holder.img_two_four=(ImageView) convertView.findViewById(R.id.img_two_four);
				holder.img_three_one=(ImageView) convertView.findViewById(R.id.img_three_one);
				holder.img_three_two=(ImageView) convertView.findViewById(R.id.img_three_two);
				holder.img_three_three=(ImageView) convertView.findViewById(R.id.img_three_three);
				holder.img_three_four=(ImageView) convertView.findViewById(R.id.img_three_four);
				holder.img_three_five=(ImageView) convertView.findViewById(R.id.img_three_five);
				holder.img_three_six=(ImageView) convertView.findViewById(R.id.img_three_six);
				holder.img_three_seven=(ImageView) convertView.findViewById(R.id.img_three_seven);
				holder.img_three_eight=(ImageView) convertView.findViewById(R.id.img_three_eight);
				holder.img_three_nine=(ImageView) convertView.findViewById(R.id.img_three_nine);
						
				holder.txt_nickname_fabu=(TextView) convertView.findViewById(R.id.txt_nickname_fabu);
				holder.txt_title=(TextView) convertView.findViewById(R.id.txt_title);
				holder.sf_fengxiang_quanwen=(TextView) convertView.findViewById(R.id.sf_fengxiang_quanwen);
				holder.txt_gmtCreate_fabu=(TextView) convertView.findViewById(R.id.txt_gmtCreate_fabu);
				
				holder.img_is_official=(ImageView) convertView.findViewById(R.id.img_is_official);
				holder.img_zambia=(ImageView) convertView.findViewById(R.id.img_zambia);
				holder.img_comment=(ImageView) convertView.findViewById(R.id.img_comment);
						
				holder.txt_zambia=(TextView) convertView.findViewById(R.id.txt_zambia);
				holder.txt_comment=(TextView) convertView.findViewById(R.id.txt_comment);
				
				holder.sq_quanzi_tu=(ImageView) convertView.findViewById(R.id.sq_quanzi_tu);
				holder.sq_quanzi_more=(ImageView) convertView.findViewById(R.id.sq_quanzi_more);
				holder.sq_linear_title=(LinearLayout) convertView.findViewById(R.id.sq_linear_title);
				holder.imageView3=(ImageView) convertView.findViewById(R.id.imageView3);
				
				holder.linear_tp=(LinearLayout) convertView.findViewById(R.id.linear_tp);
				holder.sq_tp_iv=(ImageView) convertView.findViewById(R.id.sq_tp_iv);
				holder.sq_tp_title=(TextView) convertView.findViewById(R.id.sq_tp_title);
				holder.sq_tp_body=(TextView) convertView.findViewById(R.id.sq_tp_body);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Feed images fall back to the person drawable when the URL is empty or loading fails,
			// and they are cached on disk only.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.person)
					.showImageOnFail(R.drawable.person)
					.cacheInMemory(false)
					.imageScaleType(ImageScaleType.EXACTLY)
					.cacheOnDisk(true)
					.build();
			// A feed row whose identification is null is a share. The header placeholder is drawn
			// only at position 0 as the banner, with a different image when biaoshi is "xiaoqu".
			if (make.equals("true")) {
				if(listItem.get(position).getIdentification()==null){
					setCommentListener(holder.linear, position);
					setPosterListener(holder.linear_tupian, position);
					holder.linear_one.setVisibility(View.GONE);
					holder.linear_two.setVisibility(View.VISIBLE);
						if(delete.equals("xiaoqu")){
							if(selectedPosition==position){
			    			}
						}else if(delete.equals("shequ")){
							if(selectedPosition==position){
			    			}
						}
				// When shuju is "true", the selected row takes its praise count from the snapshot
				// of the active feed and is drawn as praised. Otherwise the row is drawn from its
				// own isPraise flag and count.
				if(shuju.equals("true")){
					if(selectedPosition==position){
						if(biaoshi.equals("xiaoqu")){
							listItem.get(position).setPraiseNumber(dt_xq_num_zan);
							holder.txt_zambia.setText(""+dt_xq_num_zan);
							listItem.get(position).setIsPraise("Y");
							holder.img_zambia.setBackgroundResource(R.drawable.love_collect_red);
						}else{
							listItem.get(position).setPraiseNumber(dt_num_zan);
							holder.txt_zambia.setText(""+listItem.get(position).getPraiseNumber());
							listItem.get(position).setIsPraise("Y");
							holder.img_zambia.setBackgroundResource(R.drawable.love_collect_red);
						}
					}
				}else{
					if (listItem.get(position).getIsPraise().equals("Y")) {
						holder.img_zambia.setBackgroundResource(R.drawable.love_collect_red);
						holder.txt_zambia.setText(""+listItem.get(position).getPraiseNumber());
					} else {
						holder.img_zambia.setBackgroundResource(R.drawable.love_collect_grey);
						holder.txt_zambia.setText(""+listItem.get(position).getPraiseNumber());
					}
				}
						holder.sq_quanzi_more.setVisibility(View.GONE);
				// The selected row's comment count is overwritten with the counter the receivers
				// keep, so comments added or removed in the comment screen show without a reload.
				// The icon is icon_message for zero comments and icon_message_blue otherwise; a
				// counter back at 0 after one add and one delete shows the first icon with 0.
				if (selectedPosition == position) {
					if(biaoshi.equals("xiaoqu")){
						listItem.get(position).setCommentNumber(dt_xq_num);
						holder.txt_comment.setText(""+listItem.get(position).getCommentNumber());
						if(dt_xq_num==0){
							holder.img_comment.setBackgroundResource(R.drawable.icon_message);
						}else{
							holder.img_comment.setBackgroundResource(R.drawable.icon_message_blue);
						}
					}else{
						listItem.get(position).setCommentNumber(dt_num);
						holder.txt_comment.setText(""+listItem.get(position).getCommentNumber());
						holder.txt_comment.setText(""+dt_num);
						if(dt_num==0){
							holder.img_comment.setBackgroundResource(R.drawable.icon_message);
						}else{
							holder.img_comment.setBackgroundResource(R.drawable.icon_message_blue);
						}
					}
				} else {
					if(listItem.get(position).getCommentNumber()==0){
						holder.img_comment.setBackgroundResource(R.drawable.icon_message);
						holder.txt_comment.setText(""+listItem.get(position).getCommentNumber());
					}else{
						holder.img_comment.setBackgroundResource(R.drawable.icon_message_blue);
						holder.txt_comment.setText(""+listItem.get(position).getCommentNumber());
					}
				}	
				// Set on every bind so a recycled row praises the share at its current position.
				setPraiseListener(holder.img_zambia,holder.txt_zambia, holder.linear_zambia,position);
				ImageLoader.getInstance().displayImage(listItem.get(position).getUserVO().getHeadPortrait(), holder.img_headPortrait);
				holder.txt_nickname_fabu.setText(listItem.get(position).getUserVO().getNickname());
				// Titles of 120 characters or more are cut to the first 120 and
				// sf_fengxiang_quanwen is shown, so a 150-character title shows characters 0 to
				// 119.
				if(listItem.get(position).getTitle().length()!=0){
					if(listItem.get(position).getTitle().length()>=120){
						holder.txt_title.setText(listItem.get(position).getTitle().substring(0, 120));
						holder.sf_fengxiang_quanwen.setVisibility(View.VISIBLE);
					}else{
						holder.txt_title.setText(listItem.get(position).getTitle());
						holder.sf_fengxiang_quanwen.setVisibility(View.GONE);
					}
				}
			try {
				holder.txt_gmtCreate_fabu.setText(listItem.get(position).getTimeViewerStr());
				// imagePath is a comma-separated URL list, and its count picks a layout. One URL
				// uses the single view, two to four use the four-slot grid and more than four use
				// the nine-slot grid, with unused slots hidden. "a,b,c" fills three slots and
				// hides img_two_four. With more than nine URLs only nine get slots, yet each slot
				// passes the full array to the pager.
				if(listItem.get(position).getImagePath()!=null&&!listItem.get(position).getImagePath().equals("")){
						String[] sourceStrArray = listItem.get(position).getImagePath().split(",");
						if(sourceStrArray.length==1){
                            holder.linear_img_one.setVisibility(View.VISIBLE);
                            holder.linear_img_two.setVisibility(View.GONE);
                            holder.linear_img_three.setVisibility(View.GONE);
                            holder.img_one_one.setVisibility(View.VISIBLE);
                            ImageLoader.getInstance().displayImage(sourceStrArray[0], holder.img_one_one, options);
                            setPictureListener(holder.img_one_one, position, sourceStrArray, 0);
						}else if(sourceStrArray.length!=1&&sourceStrArray.length<=4){
                            holder.linear_img_one.setVisibility(View.GONE);
                            holder.linear_img_two.setVisibility(View.VISIBLE);
                            holder.linear_img_three.setVisibility(View.GONE);
							ImageView[] img = {holder.img_two_one, 
									holder.img_two_two,
									holder.img_two_three, 
									holder.img_two_four,};
							for (int i = 0; i < img.length; i++) {
								if(sourceStrArray.length>i){
									ImageLoader.getInstance().displayImage(sourceStrArray[i], img[i], options);
									setPictureListener(img[i], position, sourceStrArray, i);
									img[i].setVisibility(View.VISIBLE);
								}else{
									img[i].setVisibility(View.GONE);
								}
							}
						}else if(sourceStrArray.length>4){
                            holder.linear_img_one.setVisibility(View.GONE);
                            holder.linear_img_two.setVisibility(View.GONE);
                            holder.linear_img_three.setVisibility(View.VISIBLE);
							ImageView[] img = { holder.img_three_one, 
									holder.img_three_two, 
									holder.img_three_three, 
									holder.img_three_four,
									holder.img_three_five, 
									holder.img_three_six, 
									holder.img_three_seven, 
									holder.img_three_eight,
									holder.img_three_nine };
							for (int i = 0; i < img.length; i++) {
								if(sourceStrArray.length>i){
									ImageLoader.getInstance().displayImage(sourceStrArray[i], img[i], options);
									setPictureListener(img[i], position, sourceStrArray, i);
									img[i].setVisibility(View.VISIBLE);
								}else{
									img[i].setVisibility(View.GONE);
								}
							}
						}
						
					}else{
						holder.linear_img_one.setVisibility(View.GONE);
						holder.linear_img_two.setVisibility(View.GONE);
						holder.linear_img_three.setVisibility(View.GONE);
					}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The official badge follows isOfficial and is set on every bind, so recycled rows do
			// not keep a stale badge.
			if(listItem.get(position).isOfficial()){
				holder.img_is_official.setVisibility(View.VISIBLE);
			}else{
				holder.img_is_official.setVisibility(View.GONE);
			}
				}else{
					if(position == 0){
						holder.linear_one.setVisibility(View.VISIBLE);
						holder.linear_two.setVisibility(View.GONE);
						if(biaoshi.equals("xiaoqu")){
							holder.imageView3.setImageResource(R.drawable.sq_community);
						}else{
							holder.imageView3.setImageResource(R.drawable.banner_share);
						}
					}
				}
			}else if (make.equals("false")) {
				// Group rows reuse the share layout. The praise icon is hidden and the praise text
				// shows the time string, the date slot shows "#" plus the label remark, and
				// comment counts follow the same selected-row rule with qz_num.
				if(listItem2.get(position).getIdentification()==null){
					setCommentListener( holder.linear, position);
					setPosterListener(holder.linear_tupian, position);
					holder.linear_one.setVisibility(View.GONE);
					holder.linear_two.setVisibility(View.VISIBLE);
					
					holder.linear_tp.setVisibility(View.GONE);
					holder.img_zambia.setVisibility(View.GONE);
					
					holder.txt_zambia.setTextSize(10);
					if(listItem2.get(position).getTimeViewerStr()!=null){
						holder.txt_zambia.setText(listItem2.get(position).getTimeViewerStr());
					}else{
					}
					holder.txt_comment.setTextSize(10);
					if(selectedPosition==position){
						listItem2.get(position).setCommentNum(qz_num);
						holder.txt_comment.setText(""+listItem2.get(position).getCommentNum());
						if(qz_num==0){
							holder.img_comment.setBackgroundResource(R.drawable.icon_message);
						}else{
							holder.img_comment.setBackgroundResource(R.drawable.icon_message_blue);
						}
					}else{
						if(listItem2.get(position).getCommentNum()==0){
							holder.img_comment.setBackgroundResource(R.drawable.icon_message);
							holder.txt_comment.setText(""+listItem2.get(position).getCommentNum());
						}else{
							holder.img_comment.setBackgroundResource(R.drawable.icon_message_blue);
							holder.txt_comment.setText(""+listItem2.get(position).getCommentNum());
						}
					}
					ImageLoader.getInstance().displayImage(listItem2.get(position).getUserVO().getHeadPortrait(), holder.img_headPortrait);
					holder.txt_nickname_fabu.setText(listItem2.get(position).getUserVO().getNickname());
					holder.txt_nickname_fabu.setTextSize(16);
					if(listItem2.get(position).getLableRemark()!=null){
						holder.txt_gmtCreate_fabu.setText("#"+listItem2.get(position).getLableRemark());
						holder.txt_gmtCreate_fabu.setTextSize(10);
					}
					holder.txt_gmtCreate_fabu.setTextColor(getResources().getColor(R.color.login_wangjimima));
					if(listItem2.get(position).getGroupShareTitle().length()!=0){
							holder.txt_title.setTextSize(17);
							holder.txt_title.setText(listItem2.get(position).getGroupShareTitle().toString());
					}
					try {
					// sq_quanzi_tu appears only for posts whose imgPath is non-empty. Exceptions
					// from reading the path are caught and printed.
					if(listItem2.get(position).getImgPath().equals("")||listItem2.get(position).getImgPath()==null){
						holder.sq_quanzi_tu.setVisibility(View.GONE);
					}else{
						holder.sq_quanzi_tu.setVisibility(View.VISIBLE);
					}
					} catch (Exception e) {
						e.printStackTrace();
					}
						
				// Comparing from the "Y" literal keeps a null official value from throwing.
				if("Y".equals(listItem2.get(position).getOfficial())){
					holder.img_is_official.setVisibility(View.VISIBLE);
				}else{
					holder.img_is_official.setVisibility(View.GONE);
				}
				}
						
			}else if(make.equals("toupiao")){
				// Vote rows hide both share forms and show the vote layout. The image view is
				// hidden when the vote has no image URL.
				setVoteListener(holder.linear_tp, position);
				holder.linear_one.setVisibility(View.GONE);
				holder.linear_two.setVisibility(View.GONE);
				holder.linear_tp.setVisibility(View.VISIBLE);
				try {
					if(!listItem3.get(position).getVoteImg().equals("")&&listItem3.get(position).getVoteImg()!=null){
						ImageLoader.getInstance().displayImage(listItem3.get(position).getVoteImg(), holder.sq_tp_iv);
					}else{
						holder.sq_tp_iv.setVisibility(View.GONE);
					}
				    } catch (Exception e) {
					e.printStackTrace();
				}
				holder.sq_tp_title.setText(listItem3.get(position).getTitle().toString());
				holder.sq_tp_body.setText(listItem3.get(position).getContent());
			}
			return convertView;
		  }
	    }
	   
		/**
		 * Ends both pull indicators. The handler calls it for every reply, and onLoadMore calls it
		 * when it sends nothing.
		 */
		private void onLoad() {
			xListView.stopRefresh();
			xListView.stopLoadMore();
		}
		@Override
		public void onRefresh() {
				// Resets every page counter and clears every cache, then reloads only the active
				// tab from page 1. The other tabs reload when next opened, because onClick
				// requests page 1 whenever a cache is empty. With counters back at 1 the handler
				// rebuilds the displayed list instead of appending.
				shuju="false";
				selectedPosition=-1;
				PageNumber=1;
				PageNumber2=1;
				PageNumber3=1;
				PageNumber4=1;
				nearbyShares.clear();//页码重置，各列表的缓存一并清空
				groupShares.clear();
				communityShares.clear();
				votes.clear();
			if(make.equals("true")){//邻域动态
				shareDetails_shareList_x.setIdentification("1");
			if(biaoshi.equals("xiaoqu")){//我的小区
				communityShares.clear();
				queryCommunityShares(PageNumber3);
			}else{//附近小区
				nearbyShares.clear();
				queryNearbyShares(PageNumber);
			}
			
			}else if(make.equals("false")){//圈子
				if(InformationConfig.ResidentialQuartersID!=null){
				}
					groupShares.clear();
					queryGroupShares(lableID,PageNumber2);
					// The group branch dismisses the dialog right away; the reply still stops the
					// refresh indicator through onLoad.
					progressDialog.dismiss();
			}else if(make.equals("toupiao")){
				votes.clear();
					queryVotes(PageNumber4);
			}
		}

		@Override
		public void onLoadMore() {//加载更多
			// Requests the page held in the active list's counter, which the handler has already
			// moved past the last loaded page. In the group tab nothing is sent without
			// ResidentialQuartersID, so this method closes the indicators and the dialog itself.
			progressDialog.show();
			shuju="false";
			if(make.equals("true")){//邻域动态
				shareDetails_shareList_x.setIdentification("1");
			if(biaoshi.equals("xiaoqu")){//我的小区
				queryCommunityShares(PageNumber3);
			}else{//附近小区
				queryNearbyShares(PageNumber);
			}
			}else if(make.equals("false")){//圈子
				if(InformationConfig.ResidentialQuartersID!=null)
					queryGroupShares(lableID,PageNumber2);
				else{//不发请求，收起加载框和加载更多
					onLoad();
					progressDialog.dismiss();
				}
			}else if(make.equals("toupiao")){
					queryVotes(PageNumber4);
			}
		}
		/**
		 * Posts pageNum and a pageSize of 10 to the nearby endpoint. The callback wraps the status
		 * and body in a Message tagged arg1 1 for the handler. The page size matches the step of
		 * 10 the handler uses to find the new items.
		 */
		public void queryNearbyShares(int pageNum){//附近小区
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("pageNum", pageNum);
			params.put("pageSize", 10);
					request.setPost(SystemConfig.SharingLargeCommunityCircle, params,
							new HttpCallback() {

								@Override
								public void httpCallbackMethod(int what, String body) {
									Message message = new Message();
									message.arg1 = 1;
									message.what = what;
									message.obj = body;
									handler.sendMessage(message);
									Log.e("sssss", "qqqq"+body);
								}
							});
				}
		/**
		 * Works like queryNearbyShares but also sends the branch ID from
		 * InformationConfig.ResidentialQuartersID, and tags the reply arg1 2.
		 */
		public void queryCommunityShares(int pageNum){//我的小区
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("pageNum", pageNum);
			params.put("branchId", InformationConfig.ResidentialQuartersID);
			params.put("pageSize", 10);
					request.setPost(SystemConfig.CommunitySharing, params,
							new HttpCallback() {

								@Override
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
		 * Sends a praise for one share ID. The reply is tagged arg1 3 and only has an effect on
		 * failure.
		 */
		public void praiseShare(int shareId){//点赞
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("shareId", shareId);
					request.setPost(SystemConfig.SharePoint, params,
							new HttpCallback() {
								@Override
								public void httpCallbackMethod(int what, String body) {
									Message message = new Message();
									message.arg1 = 3;
									message.what = what;
									message.obj = body;
									handler.sendMessage(message);
								}
							});
				}
		/**
		 * Requests one page of group shares for the given label, tagged arg1 4. The parameter
		 * shadows the lableID field, so each caller chooses which label is sent.
		 */
		public void queryGroupShares(String lableID,int pageNum){//圈子
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("lableID", lableID);
			params.put("pageNum", pageNum);
			params.put("pageSize", 10);
					request.setPost(SystemConfig.GroupShare, params,
							new HttpCallback() {
								@Override
								public void httpCallbackMethod(int what, String body) {
									Message message = new Message();
									message.arg1 = 4;
									message.what = what;
									message.obj = body;
									handler.sendMessage(message);
								}
							});
				}
		/**
		 * Requests the label list with an empty parameter map; the reply is tagged arg1 5.
		 */
		public void queryGroupLables(String lableID){//社区-标签
			Map<String, Object> params = new HashMap<String, Object>();
				request.setPost(SystemConfig.GroupLables, params,
						new HttpCallback() {		
							@Override
							public void httpCallbackMethod(int what, String body) {
								Message message = new Message();
								message.arg1 = 5;
								message.what = what;
								message.obj = body;
								handler.sendMessage(message);
							}
						});
			}
		/**
		 * Requests one page of votes with a page size of 10, tagged arg1 6.
		 */
		public void queryVotes(int pageNum){//投票
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("pageNum", pageNum);
			params.put("pageSize", 10);
				request.setPost(SystemConfig.VoteList, params,
						new HttpCallback() {		
							@Override
							public void httpCallbackMethod(int what, String body) {
								Message message = new Message();
								message.arg1 = 6;
								message.what = what;
								message.obj = body;
								handler.sendMessage(message);
								Log.e("sdsdsd", "投票："+body);
							}
						});
			}
		
		@Override
		public void onResume() {
			super.onResume();
			try {
				getActivity().unregisterReceiver(myReceiver);//(接收者)
				getActivity().unregisterReceiver(myReceiver1);//(接收者1)
				getActivity().unregisterReceiver(myReceiver2);//（广播点赞数+1）
				getActivity().unregisterReceiver(myReceiver3);//(灰色评论图标和评论数量1)
				getActivity().unregisterReceiver(myReceiver3_2);//(灰)
				getActivity().unregisterReceiver(myReceiver4);//（动态，原创）
				getActivity().unregisterReceiver(myReceiver5);//(蓝色评论图标和评论数量-1)
				getActivity().unregisterReceiver(myReceiver4_2);//（圈子，转发）
				getActivity().unregisterReceiver(myReceiver5_2);//(蓝)
				getActivity().unregisterReceiver(myReceiver6);//(接收者)
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onPause() {
			super.onPause();
			
			// Creates fresh receivers and registers them with the host activity, each filtering
			// one action at the highest priority. Each receiver first compares a string extra with
			// a fixed value, and most act only in the matching tab.
			shuju="false";
			
			/**
			 * 添加动态(接收者)
			 * */
			myReceiver=new BroadcastReceiver(){
				@Override
				public void onReceive(Context context, Intent intent) {
					try {
						refreshFlag=intent.getStringExtra("a");
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Publish receiver. On "aaa" in the feed tab the visible feed restarts from
					// page 1; the community feed reloads only when a branch ID is set. A point1
					// other than "0" is shown in sq_aipha with the alpha animation.
					if(refreshFlag.equals("aaa")){
							if(make.equals("true")){
								shareDetails_shareList_x.setIdentification("1");
								if(biaoshi.equals("xiaoqu")){//邻域动态--我的小区
									PageNumber3=1;
									communityShares.clear();
								if(InformationConfig.ResidentialQuartersID!=null)
									queryCommunityShares(PageNumber3);
								}else{
									PageNumber=1;
									nearbyShares.clear();
									queryNearbyShares(PageNumber);//附近小区
								}
								
								try {
									point1=intent.getStringExtra("point1");
									if(!point1.equals("0")){
										sq_aipha.setVisibility(View.VISIBLE);
										sq_aipha.setText("积分 +"+point1);
										animation = AnimationUtils.loadAnimation(inflate.getContext(), R.anim.alpha);
										sq_aipha.startAnimation(animation);//开始动画
										sq_aipha.setVisibility(View.GONE);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}else if(make.equals("false")){
							}
					}
				}
			};
			IntentFilter filter = new IntentFilter();
			filter.addAction("cn.fb");
			filter.setPriority(Integer.MAX_VALUE);
			getActivity().registerReceiver(myReceiver , filter);
			/**
			 * 添加动态(接收者1)
			 * */
			myReceiver1=new BroadcastReceiver(){
				@Override
				public void onReceive(Context context, Intent intent) {
					try {
						groupRefreshFlag=intent.getStringExtra("b");
					} catch (Exception e) {
						e.printStackTrace();
					}
				// Group publish receiver. On "bbb" in the group tab, group shares reload from page
				// 1 for the current label, and point2 is shown like point1.
				if(groupRefreshFlag.equals("bbb")){
					if(make.equals("true")){
					}else if(make.equals("false")){
								PageNumber2=1;
								groupShares.clear();
								queryGroupShares(lableID,PageNumber2);//圈子
								try {
									point2=intent.getStringExtra("point2");
									if(!point2.equals("0")){
										sq_aipha.setVisibility(View.VISIBLE);
										sq_aipha.setText("积分 +"+point2);
										animation = AnimationUtils.loadAnimation(inflate.getContext(), R.anim.alpha);
										sq_aipha.startAnimation(animation);//开始动画
										sq_aipha.setVisibility(View.GONE);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
					}
				}
				}
			};
			IntentFilter filter1 = new IntentFilter();
			filter1.addAction("sq.fb");
			filter1.setPriority(Integer.MAX_VALUE);
			getActivity().registerReceiver(myReceiver1 , filter1);
			/**
			 * 添加动态(接收者2)红色点赞数加一
			 * */
			myReceiver2=new BroadcastReceiver(){
				@Override
				public void onReceive(Context context, Intent intent) {
					try {
						praiseFlag=intent.getStringExtra("a1");
					} catch (Exception e) {
						e.printStackTrace();
					}
				// Praise receiver. It raises the praise snapshot of the active feed by one and
				// sets shuju to "true", so getView writes the new count into the selected row.
				if(praiseFlag.equals("num1")){
					shuju="true";
				if(make.equals("true")){
					if(biaoshi.equals("xiaoqu")){//我的小区
						dt_xq_num_zan=dt_xq_num_zan+1;
						myAdapter.notifyDataSetChanged();
					}else{
						dt_num_zan=dt_num_zan+1;
						myAdapter.notifyDataSetChanged();
					}
					
				}else if(make.equals("false")){
				}
			}
				}
			};
			IntentFilter filter2 = new IntentFilter();
			filter2.addAction("cn.zan.red");
			filter2.setPriority(Integer.MAX_VALUE);
			getActivity().registerReceiver(myReceiver2 , filter2);
			/**
			 * 添加动态(接收者3)灰色评论数加一
			 * */
			myReceiver3=new BroadcastReceiver(){
				@Override
				public void onReceive(Context context, Intent intent) {
					try {
						commentFlag=intent.getStringExtra("a2");
					} catch (Exception e) {
						e.printStackTrace();
					}
				// Comment-added receiver for the feed. It raises the comment snapshot of the
				// active feed, which getView then copies into the selected row.
				if(commentFlag.equals("num2")){
					if(make.equals("true")){
						shareDetails_shareList_x.setIdentification("1");
					if(biaoshi.equals("xiaoqu")){//我的小区
							dt_xq_num=dt_xq_num+1;
							myAdapter.notifyDataSetChanged();
					}else{
							dt_num=dt_num+1;
							myAdapter.notifyDataSetChanged();
					}
				
					}else if(make.equals("false")){
					}
				
				}
				}
			};
			IntentFilter filter3 = new IntentFilter();
			filter3.addAction("cn.zan.grey");
			filter3.setPriority(Integer.MAX_VALUE);
			getActivity().registerReceiver(myReceiver3 , filter3);
			/**
			 * 添加动态(接收者3)灰色评论数加一
			 * */
			myReceiver3_2=new BroadcastReceiver(){
				@Override
				public void onReceive(Context context, Intent intent) {
					try {
						String groupCommentFlag=intent.getStringExtra("a2.2");
						// Comment-added receiver for the group tab, applied through qz_num.
						if(groupCommentFlag.equals("num2.2")){
							if(make.equals("false")){
								qz_num=qz_num+1;
								myAdapter.notifyDataSetChanged();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			IntentFilter filter3_2 = new IntentFilter();
			filter3_2.addAction("cn.zan.grey.2");
			filter3_2.setPriority(Integer.MAX_VALUE);
			getActivity().registerReceiver(myReceiver3_2 , filter3_2);
			/**
			 * 添加动态(接收者4)  原创文章删除
			 * */
			myReceiver4=new BroadcastReceiver(){
				@Override
				public void onReceive(Context context, Intent intent) {
					try {
						String deleteFlag=intent.getStringExtra("delete");
						// Delete receiver. It removes the selected row from both the cache and the
						// displayed list, then resets selectedPosition to -1 so the snapshots no
						// longer apply. In the feed, row n is cache index n-1 because of the
						// header, and row 0 is never removed; selectedPosition 4 removes cache
						// index 3 and listItem index 4. Group rows have no header, so both indexes
						// match.
						if(deleteFlag.equals("delete")){
							if(make.equals("true")){//我的小区或者附近小区
									if(biaoshi.equals("xiaoqu")){//邻域动态--我的小区
										delete="xiaoqu";
										if(InformationConfig.ResidentialQuartersID!=null){
											if(selectedPosition>=1){
												communityShares.remove(selectedPosition-1);
												listItem.remove(selectedPosition);
												selectedPosition=-1;
											}
											myAdapter.notifyDataSetChanged();
										}
									}else{
										delete="shequ";
										 if(selectedPosition>=1){
											 nearbyShares.remove(selectedPosition-1);
											 listItem.remove(selectedPosition);
											 selectedPosition=-1;
										 }
										myAdapter.notifyDataSetChanged();
									}
							}else if(make.equals("false")){//圈子
								  delete="quanzi";
								  if(selectedPosition>=0){
									  groupShares.remove(selectedPosition);
									  listItem2.remove(selectedPosition);
									  selectedPosition=-1;
								  }
								  myAdapter.notifyDataSetChanged();
									
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			IntentFilter filter4 = new IntentFilter();
			filter4.addAction("cn.delete");
			filter4.setPriority(Integer.MAX_VALUE);
			getActivity().registerReceiver(myReceiver4 , filter4);
			/**
			 * 添加动态(接收者4)   转发
			 * */
			myReceiver4_2=new BroadcastReceiver(){
				@Override
				public void onReceive(Context context, Intent intent) {
					try {
						String groupDeleteFlag=intent.getStringExtra("delete.2");
						// Second delete receiver. It removes the selected row in the group tab,
						// and in the feed tab it only marks the header again.
						if(groupDeleteFlag.equals("delete.2")){
							if(make.equals("true")){//我的小区或者附近小区
									shareDetails_shareList_x.setIdentification("1");
									if(biaoshi.equals("xiaoqu")){//邻域动态--我的小区
									}
							}else if(make.equals("false")){//圈子
									  if(selectedPosition>=0){
										  groupShares.remove(selectedPosition);
										  listItem2.remove(selectedPosition);
										  selectedPosition=-1;
									  }
									  myAdapter.notifyDataSetChanged();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			IntentFilter filter4_2 = new IntentFilter();
			filter4_2.addAction("cn.delete.2");
			filter4_2.setPriority(Integer.MAX_VALUE);
			getActivity().registerReceiver(myReceiver4_2 , filter4_2);
			/**
			 * 添加动态(接收者5)蓝色评论数减一
			 * */
			myReceiver5=new BroadcastReceiver(){
				@Override
				public void onReceive(Context context, Intent intent) {
					try {
						String commentDeleteFlag=intent.getStringExtra("pinglun.delete");
						// Comment-removed receiver for the feed. It lowers the active feed's
						// comment snapshot by one.
						if(commentDeleteFlag.equals("pinglun.delete")){
							if(make.equals("true")){
								if(biaoshi.equals("xiaoqu")){
									dt_xq_num=dt_xq_num-1;
									myAdapter.notifyDataSetChanged();
								}else{
									dt_num=dt_num-1;
									myAdapter.notifyDataSetChanged();
								}
								
							}else if(make.equals("false")){
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			IntentFilter filter5 = new IntentFilter();
			filter5.addAction("cn.delete.pinglun");
			filter5.setPriority(Integer.MAX_VALUE);
			getActivity().registerReceiver(myReceiver5 , filter5);
			/**
			 * 添加动态(接收者5.2)
			 * */
			myReceiver5_2=new BroadcastReceiver(){
				@Override
				public void onReceive(Context context, Intent intent) {
					try {
						String groupCommentDeleteFlag=intent.getStringExtra("pinglun.delete.2");
						// Comment-removed receiver for the group tab, applied through qz_num.
						if(groupCommentDeleteFlag.equals("pinglun.delete.2")){
							if(make.equals("false")){
								qz_num=qz_num-1;
								myAdapter.notifyDataSetChanged();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			IntentFilter filter5_2 = new IntentFilter();
			filter5_2.addAction("cn.delete.pinglun.2");
			filter5_2.setPriority(Integer.MAX_VALUE);
			getActivity().registerReceiver(myReceiver5_2 , filter5_2);
			/**
			 * 添加动态(接收者6)   修改或新增小区
			 * */
			myReceiver6=new BroadcastReceiver(){
				@Override
				public void onReceive(Context context, Intent intent) {
					Log.e("xiaoqu", "xiqou");
					try {
						String communityFlag=intent.getStringExtra("sq");
						// Community-changed receiver. Whatever the tab, it reloads all four lists
						// from page 1, skipping the community feed when no branch ID is set.
						// Caches are cleared and counters reset first, so each reply rebuilds its
						// list instead of appending.
						if(communityFlag.equals("xiaoqu")){
								  //我的小区
                               if(InformationConfig.ResidentialQuartersID!=null){
									PageNumber3=1;
									communityShares.clear();
									queryCommunityShares(PageNumber3);//我的小区
								}
                                 //附近小区
								PageNumber=1;
								nearbyShares.clear();
								queryNearbyShares(PageNumber);
								//圈子
								PageNumber2=1;
								groupShares.clear();
								queryGroupShares(lableID,PageNumber2);
								//投票
								 PageNumber4=1;
								 votes.clear();
								 queryVotes(PageNumber4);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			IntentFilter filter6 = new IntentFilter();
			filter6.addAction("Modify.Community");
			filter6.setPriority(Integer.MAX_VALUE);
			getActivity().registerReceiver(myReceiver6 , filter6);
			
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			// A non-null myReceiver means onPause has run, and since all ten receivers are created
			// together, all of them can be unregistered.
			if (myReceiver != null) {//onPause登记的接收者在销毁时注销
				for (BroadcastReceiver receiver : new BroadcastReceiver[] { myReceiver, myReceiver1, myReceiver2, myReceiver3,
						myReceiver3_2, myReceiver4, myReceiver4_2, myReceiver5, myReceiver5_2, myReceiver6 }) {
					getActivity().unregisterReceiver(receiver);
				}
			}
		}
		
		/**
		 * Clears the token and finishes the activity stored in InformationConfig.activityFragment,
		 * if any. It then opens LogInActivity and finishes the given context, which must be an
		 * Activity because of the cast.
		 */
		public static void signOut(Context context) {
			InformationConfig.token = "";
			if(InformationConfig.activityFragment!=null){
				InformationConfig.activityFragment.finish();
			} 
			Intent intent = new Intent(context, LogInActivity.class);
			context.startActivity(intent);
			((Activity)context).finish();
		}
		/**
		 * Works like signOut but also sets LogIn to "0" and returns to MainActivity instead of the
		 * login screen.
		 */
		public static void signOutLogIn(Context context) {
			InformationConfig.token = "";
			InformationConfig.LogIn = "0";
			if(InformationConfig.activityFragment!=null){
				InformationConfig.activityFragment.finish();
			} 
			Intent intent = new Intent(context, MainActivity.class);
			context.startActivity(intent);
			((Activity)context).finish();
		}
		 /**
		  * Given to listview_biaoqian in onClick. Taps on label cells are also handled by the
		  * listeners setLabelListener puts on each cell's layouts.
		  */
		 private AdapterView.OnItemClickListener mOnItemClicked;
 	            
 	          /**
 	           * Strips trailing zeros after a decimal point, then a point left dangling: "12.0"
 	           * becomes "12." and then "12", and "1.50" becomes "1.5". Strings without a point, or
 	           * whose point is the first character, come back unchanged, so "100" keeps its zeros.
 	           */
 	          public static String subZeroAndDot(String s) {  
					if (s.indexOf(".") > 0) {  
						s = s.replaceAll("0+?$", "");// 去掉多余的0  
						s = s.replaceAll("[.]$", "");// 如最后一位是.则去掉  
					}  
					return s;  
				} 
}
