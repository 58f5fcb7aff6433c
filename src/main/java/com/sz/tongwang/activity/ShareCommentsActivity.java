/*
 * Shows one share with its comments. The user can like the share, comment or reply, report it, and
 * delete their own share or comments. make selects one of two endpoint sets for every request. The
 * detail reply is parsed with the matching model and copied into shared fields (poster, text,
 * pictures, likes, comments), so one adapter draws both kinds. Every request goes through post,
 * and its tag (1 detail, 2 like, 3 comment, 4 delete comment, 5 report, 6 delete share) returns as
 * arg1 to the Handler. After a successful change the page reloads the detail or finishes, and for
 * several tags it sends a broadcast.
 */
package com.sz.tongwang.activity;

import android.app.Dialog;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sz.tongwang.activity.base.BaseActivity;
import com.tw.galsalin.image.ImagePagerActivity;
import com.tw.http.HttpCallback;
import com.tw.http.HttpRequest;
import com.tw.prirarel.xDialog;
import com.tw.prirarel.xlistview.XListView;
import com.tw.torranor.SystemConfig;
import com.tw.welrolor.GroupShareDetails_info_list;
import com.tw.welrolor.GroupShareDetails_shareList_x;
import com.tw.welrolor.GroupShareDetails_shareList_x_commentList;
import com.tw.welrolor.Share;
import com.tw.welrolor.ShareDetails_shareList_x;
import com.tw.welrolor.shareDetails_info_list;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.e.annotation.EOnClick;
import org.e.annotation.EViewById;
import org.e.base.E;

/**
 * 分享详情与评论：make "true" 是邻域动态的分享，"false" 是圈子的帖子。
 * 点赞、评论、删除评论、删除分享后发广播，分享列表据此更新计数。
 */
public class ShareCommentsActivity extends BaseActivity implements XListView.IXListViewListener {
	@EOnClick @EViewById public Button bt_return;
	@EOnClick @EViewById public Button bt_more_bar;
	@EOnClick @EViewById public Button bt_pinglun;
	@EViewById public EditText et_pinglun;
	@EViewById public XListView xListView;

	/** 详情的回复：message 为 T */
	static class Reply<T> {
		/**
		 * ok() reads success, reason and overdue for every parsed reply; message takes whatever
		 * type the TypeToken names, and SQ_TP_CommentActivity uses this class too.
		 */
		boolean success;
		String reason;
		int overdue;
		T message;
	}

	/** 动态详情：分享本身、评论与是否本人所发 */
	static class FeedInfo extends shareDetails_info_list {
		List<GroupShareDetails_shareList_x_commentList> commentList;
		/**
		 * Only "Y" makes the share the user's own, which shows the delete entry in the share menu.
		 */
		String isSelf;
	}

	Gson gson = new Gson();
	HttpRequest request = new HttpRequest(this);
	public xDialog progressDialog;
	private CommentAdapter adapter;
	private List<GroupShareDetails_shareList_x_commentList> comments = new ArrayList<GroupShareDetails_shareList_x_commentList>();
	/**
	 * make starts as "true" (feed) and is replaced by the intent extra, so a missing "make" extra
	 * becomes null and selects the group endpoints.
	 */
	String id = "", make = "true";
	/**
	 * loaded stays false until a detail reply succeeds; until then the adapter reports no rows and
	 * the more button does nothing. praised blocks a second like request.
	 */
	boolean loaded = false, self = false, praised = false;
	/**
	 * replyId 0 means a plain comment; it holds a commenter's user ID while replying and returns
	 * to 0 after a successful comment.
	 */
	int posterId, praises, replyId = 0;
	String head, nickname, time, title, text, pictures;
	boolean official;

	@Override
	public E getThis() {
		return this;
	}

	@Override
	public int getResId() {
		return R.layout.activity_share_comments;
	}

	@Override
	public void beforInjectViews() {
	}

	@Override
	public void afterInjectViews(Bundle savedInstanceState) {
		try {
			// If the intent has no extras at all, the exception is caught here and id stays "" and
			// make stays "true".
			id = getIntent().getExtras().getString("id");
			make = getIntent().getExtras().getString("make");
		} catch (Exception e) {
			e.printStackTrace();
		}
		adapter = new CommentAdapter(this);
		xListView.setAdapter(adapter);
		// Load-more is off because all comments come in the detail reply; pull-to-refresh reloads
		// through onRefresh.
		xListView.setPullLoadEnable(false);
		xListView.setXListViewListener(this);
		progressDialog = new xDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.show();
		post(1, feed() ? SystemConfig.CommunitySharingInfo : SystemConfig.GroupCommunitySharingInfo, "shareId", id);
	}

	boolean feed() {
		return "true".equals(make);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_return:
			finish();
			break;
		case R.id.bt_more_bar:
			if (loaded) {
				// A null comment makes the menu act on the share itself.
				actions(null);
			}
			break;
		case R.id.bt_pinglun:
			String content = et_pinglun.getText().toString().trim();
			// Text is trimmed first, so input made only of spaces is rejected.
			if (content.length() == 0) {
				Toast.makeText(this, "请输入评论内容", Toast.LENGTH_SHORT).show();
				break;
			}
			Map<String, Object> params = params("shareId", id);
			params.put("content", content);
			// replyId is always sent, as 0 for a plain comment.
			params.put("replyId", replyId);
			progressDialog.show();
			post(3, feed() ? SystemConfig.CommunitySharingInfo_pinglun : SystemConfig.GroupCommunitySharingInfo_pinglun, params);
			break;
		default:
			break;
		}
	}

	/** 操作菜单：comment 为 null 时对分享本身（举报、删除自己的），否则对这条评论（回复、举报、删除自己的） */
	void actions(final GroupShareDetails_shareList_x_commentList comment) {
		final Dialog dialog = new Dialog(this, R.style.MyDialogStyle);
		dialog.setContentView(R.layout.alert_dialog);
		// For the share, ownership comes from the detail reply; for a comment, from its
		// IsSelfEvaluation being "Y". The delete row is shown only when own.
		boolean own = comment == null ? self : "Y".equals(comment.getIsSelfEvaluation());
		// The reply row appears only for comments and the share-report row only for the share, so
		// the reply branch below always has a non-null comment.
		dialog.findViewById(R.id.linear_pinglun_huifuciren).setVisibility(comment == null ? View.GONE : View.VISIBLE);
		dialog.findViewById(R.id.linear_pinglun_fenxiang).setVisibility(comment == null ? View.VISIBLE : View.GONE);
		dialog.findViewById(R.id.linear_pinglun_delete).setVisibility(own ? View.VISIBLE : View.GONE);
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes before any action runs; bt_quxiao reaches the default branch
				// and only closes it.
				dialog.dismiss();
				switch (v.getId()) {
				case R.id.bt_huifuciren:
					// Replying stores the commenter's user ID, which the next comment request
					// sends as replyId.
					replyId = comment.getUserId();
					et_pinglun.setHint("回复 " + comment.getUserVO().getNickname() + "：");
					et_pinglun.requestFocus();
					break;
				case R.id.bt_jubao:
					post(5, feed() ? SystemConfig.CommunitySharingInfo_pinglun_jubao : SystemConfig.GroupCommunitySharingInfo_pinglun_jubao,
							"commentId", "" + comment.getGroupShareCommentID());
					break;
				case R.id.bt_jubao_fenxiang:
					post(5, feed() ? SystemConfig.CommunitySharingInfo_jubao : SystemConfig.GroupCommunitySharingInfo_jubao, "shareId", id);
					break;
				case R.id.bt_shanchu:
					if (comment == null) {
						post(6, feed() ? SystemConfig.CommunitySharingInfo_delete : SystemConfig.GroupCommunitySharingInfo_delete, "shareId", id);
					} else {
						post(4, feed() ? SystemConfig.CommunitySharingInfo_pinglun_delete : SystemConfig.GroupCommunitySharingInfo_pinglun_delete,
								"commentId", "" + comment.getGroupShareCommentID());
					}
					break;
				default:
					break;
				}
			}
		};
		// One listener serves all five buttons and tells them apart by view ID.
		int[] buttons = { R.id.bt_huifuciren, R.id.bt_jubao, R.id.bt_jubao_fenxiang, R.id.bt_shanchu, R.id.bt_quxiao };
		for (int button : buttons) {
			dialog.findViewById(button).setOnClickListener(listener);
		}
		dialog.show();
	}

	void like() {
		// Once praised is true a tap sends nothing; there is no unlike, and no progress dialog is
		// shown for this request.
		if (!praised) {
			post(2, feed() ? SystemConfig.SharePoint : SystemConfig.GroupSharePoint, "shareId", id);
		}
	}

	Map<String, Object> params(String name, String value) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put(name, value);
		return params;
	}

	void post(int tag, String url, String name, String value) {
		post(tag, url, params(name, value));
	}

	void post(final int tag, String url, Map<String, Object> params) {
		request.setPost(url, params, new HttpCallback() {
			@Override
			public void httpCallbackMethod(int what, String body) {
				Message message = new Message();
				message.arg1 = tag;
				message.what = what;
				message.obj = body;
				handler.sendMessage(message);
			}
		});
	}

	void broadcast(String action, String key, String value) {
		Intent intent = new Intent(action);
		intent.putExtra(key, value);
		sendBroadcast(intent);
	}

	/** 详情回来后把两种分享的字段统一到本页 */
	void show(String body) {
		if (feed()) {
			// The TypeToken keeps FeedInfo as the type of message so that isSelf and commentList
			// are filled.
			Reply<FeedInfo> reply = gson.fromJson(body, new TypeToken<Reply<FeedInfo>>() {}.getType());
			// On failure none of the page fields change, and loaded keeps its previous value.
			if (!ok(reply.success, reply.reason, reply.overdue)) {
				return;
			}
			ShareDetails_shareList_x share = reply.message.getShare();
			self = "Y".equals(reply.message.isSelf);
			posterId = share.getUserId();
			head = share.getUserVO().getHeadPortrait();
			nickname = share.getUserVO().getNickname();
			official = share.isOfficial();
			time = share.getTimeViewerStr();
			// Feed shares have no separate heading; the empty title hides the title view in row 0.
			title = "";
			text = share.getTitle();
			pictures = share.getImagePath();
			praises = share.getPraiseNumber();
			praised = "Y".equals(share.getIsPraise());
			// The list is cleared and refilled so that reloads replace the comments; a null list
			// leaves it empty.
			comments.clear();
			if (reply.message.commentList != null) {
				comments.addAll(reply.message.commentList);
			}
		} else {
			Reply<GroupShareDetails_info_list> reply = gson.fromJson(body, new TypeToken<Reply<GroupShareDetails_info_list>>() {}.getType());
			if (!ok(reply.success, reply.reason, reply.overdue)) {
				return;
			}
			GroupShareDetails_shareList_x share = reply.message.getGroupShareVO();
			self = "Y".equals(share.getIsSelf());
			posterId = share.getUserID();
			head = share.getUserVO().getHeadPortrait();
			nickname = share.getUserVO().getNickname();
			official = "Y".equals(share.getOfficial());
			time = share.getTimeViewerStr();
			title = share.getGroupShareTitle();
			text = share.getGroupShareContext();
			pictures = share.getImgPath();
			praises = share.getPraiseNum();
			praised = "Y".equals(share.getIsPraise());
			comments.clear();
			if (share.getGroupShareCommentList() != null) {
				comments.addAll(share.getGroupShareCommentList());
			}
		}
		// Setting loaded makes the adapter show row 0 plus one row per comment.
		loaded = true;
		adapter.notifyDataSetChanged();
	}

	/** 失败时提示原因：overdue 1 留在本页，2 重新登录，其它退出登录 */
	boolean ok(boolean success, String reason, int overdue) {
		if (success) {
			return true;
		}
		if (reason != null && !reason.equals("")) {
			Toast.makeText(this, reason, Toast.LENGTH_SHORT).show();
		}
		if (overdue == 2) {
			signOutLogIn(this);
		} else if (overdue != 1) {
			signOut(this);
		}
		return false;
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Ends the pull indicator on every reply, so a failed refresh does not leave it
			// spinning.
			xListView.stopRefresh();
			progressDialog.dismiss();
			if (msg.what != HttpRequest.REPLY || msg.obj == null || msg.obj.toString().equals("")) {
				Toast.makeText(ShareCommentsActivity.this, "服务器开小差了", Toast.LENGTH_SHORT).show();
				return;
			}
			if (msg.arg1 == 1) {
				show(msg.obj.toString());
				return;
			}
			Share share = gson.fromJson(msg.obj.toString(), Share.class);
			if (!ok(share.getSuccess(), share.getReason(), share.getOverdue())) {
				return;
			}
			switch (msg.arg1) {
			case 2:// 点赞
				// The count is raised locally instead of reloading; praised then blocks further
				// like requests.
				praises++;
				praised = true;
				adapter.notifyDataSetChanged();
				if (feed()) {
					// Only feed shares broadcast a like; group posts send nothing.
					broadcast("cn.zan.red", "a1", "num1");
				}
				break;
			case 3:// 评论
				et_pinglun.setText("");
				et_pinglun.setHint("说点什么吧");
				// Resets the hint and replyId, so the next comment is plain again.
				replyId = 0;
				if (feed()) {
					broadcast("cn.zan.grey", "a2", "num2");
				} else {
					broadcast("cn.zan.grey.2", "a2.2", "num2.2");
				}
				// Reloads the detail, which brings in the new comment and its count.
				onRefresh();
				break;
			case 4:// 删除评论
				if (feed()) {
					broadcast("cn.delete.pinglun", "pinglun.delete", "pinglun.delete");
				} else {
					broadcast("cn.delete.pinglun.2", "pinglun.delete.2", "pinglun.delete.2");
				}
				onRefresh();
				break;
			case 5:// 举报
				Toast.makeText(ShareCommentsActivity.this, "举报成功，我们会尽快处理", Toast.LENGTH_SHORT).show();
				break;
			case 6:// 删除分享
				Toast.makeText(ShareCommentsActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
				broadcast("cn.delete", "delete", "delete");
				// The list is told of the deletion before this page closes.
				finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onRefresh() {
		// The same detail request as on create, but without the progress dialog.
		post(1, feed() ? SystemConfig.CommunitySharingInfo : SystemConfig.GroupCommunitySharingInfo, "shareId", id);
	}

	@Override
	public void onLoadMore() {
	}

	/** 第 0 行是分享本身，其后每行一条评论 */
	class CommentAdapter extends BaseAdapter {
		/**
		 * The inflater comes from the activity context given to the constructor.
		 */
		private LayoutInflater inflater;

		CommentAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// With loaded false there are 0 rows; after that, comments plus 1, for example 3
			// comments give 4 rows.
			return loaded ? comments.size() + 1 : 0;
		}

		@Override
		public Object getItem(int position) {
			// Row 0 is the share itself, so it has no item; row n maps to comment n-1.
			return position == 0 ? null : comments.get(position - 1);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Two view types let the list reuse a recycled view only with a row of the same
			// layout.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// Row 0 is type 0 and every comment row is type 1.
			return position == 0 ? 0 : 1;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (position == 0) {
				if (view == null) {
					view = inflater.inflate(R.layout.share_viewholder_one, null);
				}
				ImageLoader.getInstance().displayImage(head, (ImageView) view.findViewById(R.id.img_headPortrait));
				((TextView) view.findViewById(R.id.txt_nickname_fabu)).setText(nickname);
				view.findViewById(R.id.img_is_official).setVisibility(official ? View.VISIBLE : View.GONE);
				((TextView) view.findViewById(R.id.txt_gmtCreate_fabu)).setText(time);
				TextView titleView = (TextView) view.findViewById(R.id.txt_title_2);
				titleView.setText(title);
				titleView.setVisibility(title == null || title.equals("") ? View.GONE : View.VISIBLE);
				((TextView) view.findViewById(R.id.txt_title)).setText(text);
				showPictures(view);
				// The heart icon follows praised, and the count beside it follows praises.
				view.findViewById(R.id.img_zambia_red).setBackgroundResource(praised ? R.drawable.love_collect_red : R.drawable.love_collect_grey);
				((TextView) view.findViewById(R.id.txt_zambia)).setText("" + praises);
				// The comment icon switches to the blue one as soon as there is at least one
				// comment.
				view.findViewById(R.id.img_comment).setBackgroundResource(comments.size() == 0 ? R.drawable.icon_message : R.drawable.icon_message_blue);
				((TextView) view.findViewById(R.id.txt_comment)).setText("" + comments.size());
				view.findViewById(R.id.linear_zambia).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						like();
					}
				});
				return view;
			}
			if (view == null) {
				view = inflater.inflate(R.layout.share_comments_list, null);
			}
			final GroupShareDetails_shareList_x_commentList comment = comments.get(position - 1);
			ImageLoader.getInstance().displayImage(comment.getUserVO().getHeadPortrait(), (ImageView) view.findViewById(R.id.img_headPortrait_comment));
			((TextView) view.findViewById(R.id.txt_comment_name)).setText(comment.getUserVO().getNickname());
			// The poster marker shows when the comment's user ID equals the share poster's ID.
			view.findViewById(R.id.img_is_louzhu).setVisibility(comment.getUserId() == posterId ? View.VISIBLE : View.GONE);
			((TextView) view.findViewById(R.id.txt_comment_time)).setText(comment.getDateViewerStr());
			TextView replied = (TextView) view.findViewById(R.id.huifu_nicheng);
			replied.setText("回复 " + comment.getReplyerName() + "：");
			// The reply prefix shows only when the comment's replyId is not 0.
			replied.setVisibility(comment.getReplyId() == 0 ? View.GONE : View.VISIBLE);
			((TextView) view.findViewById(R.id.txt_comment_content)).setText(comment.getContent());
			View.OnClickListener more = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					actions(comment);
				}
			};
			// Both the more icon and the comment body open the same menu for this comment.
			view.findViewById(R.id.img_more_pinglun).setOnClickListener(more);
			view.findViewById(R.id.xiangqing_pinglun).setOnClickListener(more);
			return view;
		}
	}

	/** 图片（至多九张）排在九宫格里，点一张从这张开始翻看 */
	void showPictures(View view) {
		// pictures is a comma-separated list, and null or "" gives none. For example, "a,b" shows
		// two cells and hides the other seven. Only the first nine are shown, but the full list
		// goes to the pager.
		final String[] urls = pictures == null || pictures.equals("") ? new String[0] : pictures.split(",");
		int[] ids = { R.id.img_three_one, R.id.img_three_two, R.id.img_three_three, R.id.img_three_four, R.id.img_three_five,
				R.id.img_three_six, R.id.img_three_seven, R.id.img_three_eight, R.id.img_three_nine };
		for (int i = 0; i < ids.length; i++) {
			ImageView image = (ImageView) view.findViewById(ids[i]);
			image.setVisibility(i < urls.length ? View.VISIBLE : View.GONE);
			if (i < urls.length) {
				ImageLoader.getInstance().displayImage(urls[i], image);
				final int index = i;
				image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ShareCommentsActivity.this, ImagePagerActivity.class);
						intent.putExtra("image_urls", urls);
						// The pager receives every URL and starts at the picture that was tapped.
						intent.putExtra("image_index", index);
						startActivity(intent);
					}
				});
			}
		}
	}
}
