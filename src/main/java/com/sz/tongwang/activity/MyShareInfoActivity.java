/*
 * Shows one user's shared posts as a pull-to-refresh list, with a profile header as its first row.
 * afterInjectViews reads the profile values from the intent extras, puts a marker item at the head
 * of listItem and requests page one. queryUserShareInfo and queryPersonalCenter forward their
 * replies to handler tagged by arg1, and handler parses them with Gson, appends posts, advances
 * PageNumber and switches load-more on or off. MyAdapter draws position 0 as the header and each
 * item whose identification is null as a post with its image grid. Tapping a post opens its
 * comments, and tapping a thumbnail opens a pager over all of that post's images.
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
import com.tw.welrolor.PersonalCenter;
import com.tw.welrolor.PersonalShareDelite;
import com.tw.welrolor.ShareDetails_shareList_my;
import com.tw.welrolor.ShareDetails_shareList_x;
import com.tw.prirarel.CircularImage;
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

public class MyShareInfoActivity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener {
	@EViewById public CircularImage bu_head_portrait_2;
	@EViewById public TextView txt_name_2;
	@EViewById public ImageView mf_max_2;
	@EOnClick @EViewById public Button bt_return_2;
	@EOnClick @EViewById public Button bt_top_publish;
	@EViewById public TextView textView_name;
	@EViewById public XListView xListView;
	private MyAdapter myAdapter;
	/**
	 * Backs MyAdapter: index 0 always holds the header marker, followed by the posts of every page
	 * loaded since the last refresh.
	 */
	private List<ShareDetails_shareList_x> listItem = new ArrayList<ShareDetails_shareList_x>();
	/**
	 * Header marker: its non-null identification keeps getView out of the post branch, and this
	 * same object is re-added each time page 1 clears the list.
	 */
	ShareDetails_shareList_x shareDetails_shareList_x = new ShareDetails_shareList_x();
	public List<ShareDetails_shareList_my> listItem2 = new ArrayList<ShareDetails_shareList_my>();
	ShareDetails_shareList_my shareDetails_shareList_my = new ShareDetails_shareList_my();
	BitmapUtils bitmapUtils;
	Intent intent;
	Gson gson = new Gson();
	HttpRequest request = new HttpRequest(this);
	/**
	 * Profile values the header row draws; an empty value leaves the matching view as the layout
	 * or a recycled row left it, and sex is later replaced from the share reply.
	 */
	String headPortrait = "",name = "",sex = "",jifen = "",grade = "";
	/**
	 * Set from the share reply; "N" changes the title and triggers queryPersonalCenter.
	 */
	String flag = "true",userId = "",isOther = "",make = "";
	/**
	 * Next page to request, 1-based; onLoadMore sends it as is and handler increments it, so after
	 * page 1 arrives with items it holds 2.
	 */
	public int PageNumber = 1;
	/**
	 * Shown once at start; handler dismisses it on the first reply of any kind, failures included.
	 */
	public xDialog progressDialog;
	@Override
	public void beforInjectViews() {}
	@Override
	public E getThis() {
		return this;
	}

	@Override
	public void afterInjectViews(Bundle savedInstanceState) {
		// jifen and grade default to "" (the feed does not pass them); a null bundle throws before
		// any field is set, and the catch keeps the screen opening either way.
		try {
			Bundle extras = this.getIntent().getExtras();
			headPortrait = extras.getString("phone");
			name = extras.getString("name");
			sex = extras.getString("mex");
			userId = extras.getString("userId");
			make = extras.getString("make");
			jifen = extras.getString("jifen", "");
			grade = extras.getString("grade", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		bitmapUtils = new BitmapUtils(this);
		
		// Load-more starts off and is only switched on by handler once a reply reports more pages.
		myAdapter = new MyAdapter(this);
		xListView.setAdapter(myAdapter);
		xListView.setPullLoadEnable(false);
		xListView.setXListViewListener(this);
		
		// Not cancelable, so the screen stays blocked until handler receives the first reply.
		progressDialog = new xDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.show();
		// The marker goes in before the first request so the header row is drawn while the posts
		// load.
		shareDetails_shareList_x.setIdentification("1");
		listItem.add(shareDetails_shareList_x);

		queryUserShareInfo(userId, PageNumber);
	}

	@Override
	public int getResId() {
		return R.layout.activity_my_share_info;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_return_2:
			finish();
			break;
		case R.id.bt_top_publish:
			// The publishing screen is opened and this one finished, so going back from it does
			// not return to this list.
			intent  = new Intent(this,SharePublishingActivity.class);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}
	
	/*
	 * 点击进入分享评论
	 */
	private void setCommentListener(LinearLayout clickView, final int position) {
		// listItem is read at tap time, so the id sent is that of whichever item holds this
		// position then; the comments screen gets it as a string with make fixed to "true".
		clickView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(MyShareInfoActivity.this,ShareCommentsActivity.class);
				intent.putExtra("id","" + listItem.get(position).getId());
				intent.putExtra("make","true");
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
			}
		});
	}
	
	private void setPictureListener(ImageView clickView, final int position, final String[] img,final int img_int) {
		// The whole split URL array is captured, so a tap on any thumbnail opens the pager at that
		// index over all of the post's images, including any past the nine drawn.
		clickView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MyShareInfoActivity.this.openPictures(img,img_int);
			}
		});
	}
	
	/** 
	 * 图片点击
	 */
	public void openPictures(String[] img,int p) {
		// A null array starts nothing; otherwise the pager receives the URLs and the index of the
		// tapped image.
		if (img != null) {
			Intent intent = new Intent(this, ImagePagerActivity.class);
			intent.putExtra("image_urls",img);
			intent.putExtra("image_index",p);
			startActivity(intent);
		}
	}

	/**
	 * Adapter over listItem whose row ids are simply positions.
	 */
	public class MyAdapter extends BaseAdapter{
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
		 * Builds each row from a recycled view, so every branch must set visibility and text
		 * explicitly or the row keeps what the previous row at that view showed.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates sharefragment_list once per new row and caches all child lookups in a
			// ViewHolder kept as the view's tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.sharefragment_list, null);
				holder.my_ms_linear = (LinearLayout) convertView.findViewById(R.id.my_ms_linear);
				holder.bu_head_portrait_2 = (CircularImage) convertView.findViewById(R.id.bu_head_portrait_2);
				holder.txt_name_2 = (TextView) convertView.findViewById(R.id.txt_name_2);
				holder.mf_max_2 = (ImageView) convertView.findViewById(R.id.mf_max_2);
				holder.linear_one = (LinearLayout) convertView.findViewById(R.id.linear_one);
				holder.linear_two = (LinearLayout) convertView.findViewById(R.id.linear_two);
				holder.linear_img_one = (LinearLayout) convertView.findViewById(R.id.linear_img_one);
				holder.linear_img_two = (LinearLayout) convertView.findViewById(R.id.linear_img_two);
				holder.linear_img_three = (LinearLayout) convertView.findViewById(R.id.linear_img_three);
				holder.linear_zambia = (LinearLayout) convertView.findViewById(R.id.linear_zambia);
				holder.img_headPortrait = (CircularImage) convertView.findViewById(R.id.img_headPortrait);
				holder.img_one_one = (ImageView) convertView.findViewById(R.id.img_one_one);
				holder.img_two_one = (ImageView) convertView.findViewById(R.id.img_two_one);
				holder.img_two_two = (ImageView) convertView.findViewById(R.id.img_two_two);
				holder.img_two_three = (ImageView) convertView.findViewById(R.id.img_two_three);
				holder.img_two_four = (ImageView) convertView.findViewById(R.id.img_two_four);
				holder.img_three_one = (ImageView) convertView.findViewById(R.id.img_three_one);
				holder.img_three_two = (ImageView) convertView.findViewById(R.id.img_three_two);
				holder.img_three_three = (ImageView) convertView.findViewById(R.id.img_three_three);
				holder.img_three_four = (ImageView) convertView.findViewById(R.id.img_three_four);
				holder.img_three_five = (ImageView) convertView.findViewById(R.id.img_three_five);
				holder.img_three_six = (ImageView) convertView.findViewById(R.id.img_three_six);
				holder.img_three_seven = (ImageView) convertView.findViewById(R.id.img_three_seven);
				holder.img_three_eight = (ImageView) convertView.findViewById(R.id.img_three_eight);
				holder.img_three_nine = (ImageView) convertView.findViewById(R.id.img_three_nine);
				holder.txt_nickname_fabu = (TextView) convertView.findViewById(R.id.txt_nickname_fabu);
				holder.txt_title = (TextView) convertView.findViewById(R.id.txt_title);
				holder.txt_gmtCreate_fabu = (TextView) convertView.findViewById(R.id.txt_gmtCreate_fabu);
				holder.img_is_official = (ImageView) convertView.findViewById(R.id.img_is_official);
				holder.img_zambia = (ImageView) convertView.findViewById(R.id.img_zambia);
				holder.img_comment = (ImageView) convertView.findViewById(R.id.img_comment);
				holder.txt_zambia = (TextView) convertView.findViewById(R.id.txt_zambia);
				holder.txt_comment = (TextView) convertView.findViewById(R.id.txt_comment);
				holder.linear = (LinearLayout) convertView.findViewById(R.id.linear);
				holder.my_center_zhuye_jifen = (TextView) convertView.findViewById(R.id.my_center_zhuye_jifen);
				holder.my_center_zhuye_grade = (TextView) convertView.findViewById(R.id.my_center_zhuye_grade);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Null identification marks a post; the header marker has "1", and a marked item at
			// any position other than 0 returns the view unchanged.
			if (listItem.get(position).getIdentification() == null) {
				setCommentListener(holder.linear,position);	
				
				// Built on each bind: disk caching only, and the person drawable replaces a
				// missing or failed image.
				DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.person)
				.showImageOnFail(R.drawable.person).cacheInMemory(false)
				.imageScaleType(ImageScaleType.EXACTLY).cacheOnDisk(true)
				.build();
				
				holder.my_ms_linear.setVisibility(View.GONE);
				holder.linear_two.setVisibility(View.VISIBLE);
				// A zero count gets the grey heart and any other the red one; the number is
				// printed either way.
				if (listItem.get(position).getPraiseNumber() == 0) {
					holder.img_zambia.setBackgroundResource(R.drawable.love_collect_grey);
					holder.txt_zambia.setText("" + listItem.get(position).getPraiseNumber());
				} else {
					holder.img_zambia.setBackgroundResource(R.drawable.love_collect_red);
					holder.txt_zambia.setText("" + listItem.get(position).getPraiseNumber());
				}

				// Same rule for comments: zero shows the plain icon, any other count the blue one.
				if (listItem.get(position).getCommentNumber() == 0) {
					holder.img_comment.setBackgroundResource(R.drawable.icon_message);
					holder.txt_comment.setText(""+ listItem.get(position).getCommentNumber());
				} else {
					holder.img_comment.setBackgroundResource(R.drawable.icon_message_blue);
					holder.txt_comment.setText("" + listItem.get(position).getCommentNumber());
				}

				// The poster's avatar loads with the loader's default options, not imageOptions.
				ImageLoader.getInstance().displayImage(listItem.get(position).getUserVO().getHeadPortrait(), holder.img_headPortrait);
				holder.txt_nickname_fabu.setText(listItem.get(position).getUserVO().getNickname());
				holder.txt_title.setText(listItem.get(position).getTitle());
				try {
					holder.txt_gmtCreate_fabu.setText(listItem.get(position).getTimeViewerStr());
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (listItem.get(position).isOfficial()) {
					holder.img_is_official.setVisibility(View.VISIBLE);
				} else {
					holder.img_is_official.setVisibility(View.GONE);
				}

				// An empty path hides all three image blocks.
				if (listItem.get(position).getImagePath().equals("")) {
					holder.linear_img_one.setVisibility(View.GONE);
					holder.linear_img_two.setVisibility(View.GONE);
					holder.linear_img_three.setVisibility(View.GONE);
				} else {
					// URLs are comma-separated; split drops trailing empty strings, so "a.jpg,"
					// counts as one image. Three URLs pick the four-slot block with slots 0 to 2
					// shown and slot 3 hidden; twelve pick the nine-slot block showing the first
					// nine.
					String[] sourceStrArray = listItem.get(position).getImagePath().split(",");
					if(sourceStrArray.length == 1){
						holder.linear_img_one.setVisibility(View.VISIBLE);
						// Caps the single image's height at 420 pixels.
						holder.img_one_one.setMaxHeight(420);
						holder.linear_img_two.setVisibility(View.GONE);
						holder.linear_img_three.setVisibility(View.GONE);
						holder.img_one_one.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(sourceStrArray[0], holder.img_one_one,imageOptions);
						setPictureListener(holder.img_one_one, position,sourceStrArray,0);
					} else if(sourceStrArray.length <= 4){
						holder.linear_img_one.setVisibility(View.GONE);
						holder.linear_img_two.setVisibility(View.VISIBLE);
						holder.linear_img_three.setVisibility(View.GONE);
						ImageView[] img = {holder.img_two_one,holder.img_two_two,holder.img_two_three,holder.img_two_four};
						for (int i = 0; i < img.length; i++) {
							if(sourceStrArray.length > i){
								ImageLoader.getInstance().displayImage(sourceStrArray[i], img[i],imageOptions);
								setPictureListener(img[i], position,sourceStrArray,i);
								img[i].setVisibility(View.VISIBLE);
							}else{
								img[i].setVisibility(View.GONE);
							}
						}
					} else if (sourceStrArray.length > 4) {
						holder.linear_img_one.setVisibility(View.GONE);
						holder.linear_img_two.setVisibility(View.GONE);
						holder.linear_img_three.setVisibility(View.VISIBLE);
						ImageView[] img = {holder.img_three_one, holder.img_three_two, holder.img_three_three,
								holder.img_three_four, holder.img_three_five, holder.img_three_six,
								holder.img_three_seven, holder.img_three_eight, holder.img_three_nine
								};
						for (int i = 0; i < img.length; i++) {
							if (sourceStrArray.length > i) {
								ImageLoader.getInstance().displayImage(sourceStrArray[i], img[i],imageOptions);
								setPictureListener(img[i], position,sourceStrArray,i);
								img[i].setVisibility(View.VISIBLE);
							} else {
								img[i].setVisibility(View.GONE);
							}
						}
					}
				}
		    } else if(position== 0){
		    	holder.my_ms_linear.setVisibility(View.VISIBLE);
		    	holder.linear_two.setVisibility(View.GONE);
		    	
		        try {
					// Each field is written only when non-empty; sex "1" selects the female icon,
					// "0" the male one, and any other value leaves the icon unchanged. An
					// exception skips the remaining fields.
					if(!headPortrait.equals("")){
			         	bitmapUtils.display(holder.bu_head_portrait_2, headPortrait);
			        }
			        if(!name.equals("")){
			        	holder.txt_name_2.setText(name);
			        }
			        if(!jifen.equals("")){
			        	holder.my_center_zhuye_jifen.setText(jifen);
			        }
			        if(!grade.equals("")){
			        	holder.my_center_zhuye_grade.setText(grade);
			        }
			        if(!sex.equals("")){
			        	if(sex.equals("1")){
							holder.mf_max_2.setBackgroundResource(R.drawable.my_center_female);
						}else if(sex.equals("0")){
							holder.mf_max_2.setBackgroundResource(R.drawable.my_center_male);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return convertView;
		}
}
	
	/**
	 * Holds the looked-up child views of one inflated row; getView fills only the views it draws.
	 */
	static class ViewHolder {
		public LinearLayout my_ms_linear;
		public CircularImage bu_head_portrait_2;
		public TextView txt_name_2;	
		public ImageView mf_max_2;	
		public LinearLayout linear_one;	
		public TextView my_center_zhuye_jifen;	
		public TextView my_center_zhuye_grade;	
		public LinearLayout linear_two;	
		public LinearLayout linear_img_one;	
		public LinearLayout linear_img_two;	
		public LinearLayout linear_img_three;	
		public LinearLayout linear_zambia;	
		public CircularImage img_headPortrait;
		public ImageView img_one_one;	
		public ImageView img_two_one;	
		public ImageView img_two_two;	
		public ImageView img_two_three;	
		public ImageView img_two_four;	
		public ImageView img_three_one;	
		public ImageView img_three_two;	
		public ImageView img_three_three;	
		public ImageView img_three_four;	
		public ImageView img_three_five;	
		public ImageView img_three_six;	
		public ImageView img_three_seven;	
		public ImageView img_three_eight;	
		public ImageView img_three_nine;	
		public TextView txt_nickname_fabu;
		public TextView txt_title;
		public TextView txt_gmtCreate_fabu;
		public ImageView img_is_official;	
		public ImageView img_zambia;	
		public TextView txt_zambia;	
		public ImageView img_comment;		
		public TextView txt_comment;
		public LinearLayout linear;
		public LinearLayout linear_comment;
		public LinearLayout linear_comment_one;
		public TextView txt_comment_name_one;
		public TextView txt_comment_content_one;
		public LinearLayout linear_comment_two;
		public TextView txt_comment_name_two;
		public TextView txt_comment_content_two;
		public LinearLayout linear_comment_three;
		public TextView txt_comment_name_three;
		public TextView txt_comment_content_three;
		public LinearLayout linear_comment_four;
		public TextView txt_comment_name_four;
		public TextView txt_comment_content_four;
	}

	/**如果小数点后面都为0，则去掉小数点后的0（即：保留整数）*/
	public static String subZeroAndDot(String s){    
		// Only strings with a dot after the first character are changed, so "100" stays "100" and
		// ".5" is returned as is; "1.0" loses its zero and then its dot to give "1", and "1.50"
		// gives "1.5".
		if(s.indexOf(".") > 0){    
			s = s.replaceAll("0+?$", "");//去掉多余的0    
			s = s.replaceAll("[.]$", "");//如最后一位是.则去掉    
		}    
		return s;    
	}   
	
	private void onLoad() {
		// handler calls this on every reply, so a failed request also ends the pull animations.
		xListView.stopRefresh();
		xListView.stopLoadMore();
	}
	
	@Override
	public void onRefresh() {
		// Back to page 1, so the reply clears listItem and re-adds the header marker;
		// identification is set again on that same marker first.
		PageNumber = 1;
		shareDetails_shareList_x.setIdentification("1");
		queryUserShareInfo(userId, PageNumber);
	}

	@Override
	public void onLoadMore() {
		// Requests PageNumber as it stands, which handler already advanced past the last page
		// loaded.
		queryUserShareInfo(userId, PageNumber);
	}
	
	public void queryUserShareInfo(String userId,int pageNum){
    	Map<String, Object> params = new HashMap<String, Object>();
    	// Page size is fixed at 10 items per request.
    	params.put("userId",userId);
		params.put("pageNum",pageNum);
		params.put("pageSize",10);
		request.setPost(SystemConfig.userShareInfo,params,new HttpCallback() {
			@Override
			public void httpCallbackMethod(int what, String body) {
				// The status and body are passed to handler with arg1 1, so the reply is parsed
				// and the views changed on the thread that created handler.
				Message message = new Message();
				message.arg1 = 1;
				message.what = what;
				message.obj = body;
				handler.sendMessage(message);
			}
		});
	}
	
	/*
	 * 获取个人中心信息
	 */
	public void queryPersonalCenter(){
    	// Sends no parameters; the reply comes back with arg1 2 and fills the activity's own
    	// header views, not the list's header row.
    	Map<String, Object> params = new HashMap<String, Object>();
		request.setPost(SystemConfig.PersonalCenter,params,new HttpCallback() {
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
	 * Built with the default constructor, it handles messages on the looper of the thread that
	 * created the activity.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			  onLoad();
			  if(progressDialog!=null){
				progressDialog.dismiss();
			  }  
			// A what of 3 carries a body to parse and 4 shows a generic toast; arg1 tells which
			// request the response belongs to, 1 for queryUserShareInfo and 2 for queryPersonalCenter.
			switch(msg.what){
			case HttpRequest.REPLY:
				switch (msg.arg1) {
				case 1:
					// A null or empty body is ignored and the list stays as it was.
					if(msg.obj != null && !msg.obj.toString().equals("")){
					PersonalShareDelite shareDelite = gson.fromJson(msg.obj.toString(), PersonalShareDelite.class);
					if (shareDelite.isSuccess()) {	
					
					 if(shareDelite.getMessage() != null && shareDelite.getMessage().getShareList() != null && shareDelite.getMessage().getShareList().size() > 0){
						try {
							// An exception here, such as a missing isOther or user object, skips
							// the rest of this block but not the list update below.
							if(!shareDelite.getMessage().getIsOther().toString().equals("")){
								isOther = shareDelite.getMessage().getIsOther();
								// "N" shows a fixed title and fetches the personal center; any
								// other value titles the page with the name from the extras.
								if(isOther.equals("N")){
									textView_name.setText("个人主页");
									queryPersonalCenter();
								}else {
									textView_name.setText(name);
								}
								
							}
							// The reply's sex replaces the value from the extras after trimming,
							// so a numeric 1.0 becomes "1" and matches the header's check.
							sex = subZeroAndDot(shareDelite.getMessage().getUserVO().getSex() + "");
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						 if(shareDelite.getMessage().getShareList() != null && shareDelite.getMessage().getShareList().size() != 0){
							// Page 1 clears older items and restores the marker first, so a
							// refresh replaces rather than appends.
							if (PageNumber == 1) {
								listItem.clear();
								listItem.add(shareDetails_shareList_x);
							}
							listItem.addAll(shareDelite.getMessage().getShareList());
							// With pageTotal 3, page 1 leaves PageNumber at 2 and load-more on;
							// after page 3 it is 4, above pageTotal, and load-more turns off.
							PageNumber += 1;
							myAdapter.notifyDataSetChanged();
						 } 
					 }
					 // Load-more stays off when the reply has no message, when the server reports
					 // one page, or when PageNumber has already passed pageTotal; PageNumber was
					 // advanced above only if this page had items, so an empty page leaves it unchanged.
					 if(shareDelite.getMessage() == null || shareDelite.getMessage().getPageTotal() == 1 || shareDelite.getMessage().getPageTotal() < PageNumber){
						 xListView.setPullLoadEnable(false);
					 }else{
						xListView.setPullLoadEnable(true);
					 }
					} else {
						if (shareDelite.getReason() != null && !shareDelite.getReason().toString().equals("")) {
						}
						// Overdue 1 leaves the screen as is; 2 calls signOutLogIn and any other
						// value calls signOut.
						if (shareDelite.getOverdue() != 1) {
							if (shareDelite.getOverdue() == 2) {
								signOutLogIn(MyShareInfoActivity.this);
							} else {
								signOut(MyShareInfoActivity.this);
							}
						}
					}
				  }
					break;
				case 2:
					if(msg.obj != null && !msg.obj.toString().equals("")){
						PersonalCenter personalCenter = gson.fromJson(msg.obj.toString(), PersonalCenter.class);
						if(personalCenter.getSuccess()){
							// Values are read by key from the reply's message map; sex goes
							// through subZeroAndDot so a number such as 1.0 compares equal to "1".
							bitmapUtils.display(bu_head_portrait_2, personalCenter.getMessage().get("headPortrait").toString());
							txt_name_2.setText(personalCenter.getMessage().get("nickname").toString());
							if(subZeroAndDot(personalCenter.getMessage().get("sex").toString()).equals("1")){
								mf_max_2.setBackgroundResource(R.drawable.my_center_female);
							}else if(subZeroAndDot(personalCenter.getMessage().get("sex").toString()).equals("0")){
								mf_max_2.setBackgroundResource(R.drawable.my_center_male);
							}
						}else{
							if (personalCenter.getReason()!= null && !personalCenter.getReason().toString().equals("")) {
							}
							if (personalCenter.getOverdue() != 1) {
								if (personalCenter.getOverdue() == 2) {
									signOutLogIn(MyShareInfoActivity.this);
								} else {
									signOut(MyShareInfoActivity.this);
								}
							}
						}
					}
					break;
				default:break;
				}
				break;
			case HttpRequest.SERVER_FAILED:
				// Any server failure only shows a short toast; the list and PageNumber are left
				// unchanged.
				Toast.makeText(MyShareInfoActivity.this, "服务器开小差了", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

}
