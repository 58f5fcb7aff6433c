/*
 * Shows one vote: its image, title and text, the options with their counts and share of the total,
 * and the comments below. The detail request (tag 1) runs on create and again on every onRestart,
 * so coming back from SQ_TP_SendIdearActivity refreshes the page. A vote (tag 2) posts the chosen
 * option's ID; on success it clears the choice and reloads the detail. Replies reach the Handler
 * as Messages. Tag 1 is parsed as a Reply of VoteInfo and tag 2 as Share, and both share the same
 * failure handling.
 */
package com.sz.tongwang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sz.tongwang.activity.base.BaseActivity;
import com.tw.http.HttpCallback;
import com.tw.http.HttpRequest;
import com.tw.prirarel.CircularImage;
import com.tw.prirarel.xDialog;
import com.tw.torranor.SystemConfig;
import com.tw.welrolor.GroupShareDetails_shareList_x_commentList;
import com.tw.welrolor.Share;
import com.tw.welrolor.VoteDetails_info_list;
import com.tw.welrolor.VoteDetails_shareList_x;
import com.tw.welrolor.VoteDetails_shareList_x_commentList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.e.annotation.EOnClick;
import org.e.annotation.EViewById;
import org.e.base.E;

/**
 * 投票详情：选项与各自票数，选一项投票；下面是大家的意见，可去 SQ_TP_SendIdearActivity 发表。
 */
public class SQ_TP_CommentActivity extends BaseActivity {
	@EOnClick @EViewById public Button bt_return;
	@EOnClick @EViewById public Button sq_tp_tijiao;
	@EOnClick @EViewById public Button sq_tp_dianzan;
	@EViewById public ImageView sq_tp_iv;
	@EViewById public TextView sq_tp_title;
	@EViewById public TextView sq_tp_body;
	@EViewById public TextView sq_tp_title_shenglv;
	@EViewById public LinearLayout linear_tp;
	@EViewById public LinearLayout linear_item;

	/** 投票详情：投票、选项与意见 */
	static class VoteInfo extends VoteDetails_info_list {
		/**
		 * Gson fills commentList from the reply field of the same name, alongside the fields of
		 * the parent type.
		 */
		List<GroupShareDetails_shareList_x_commentList> commentList;
	}

	Gson gson = new Gson();
	HttpRequest request = new HttpRequest(this);
	public xDialog progressDialog;
	/**
	 * Comes from the intent and is sent with the detail and vote requests; it is also passed on to
	 * the send-idea page.
	 */
	String voteId = "";
	/**
	 * Holds the selected option's ID; 0 means nothing is selected, and submit refuses while it is
	 * 0.
	 */
	int chosen = 0;
	/**
	 * Null until the first successful detail reply; showOptions is only called after this is set.
	 */
	List<VoteDetails_shareList_x_commentList> options;

	@Override
	public E getThis() {
		return this;
	}

	@Override
	public int getResId() {
		return R.layout.activity_sq__tp__comment;
	}

	@Override
	public void beforInjectViews() {
	}

	@Override
	public void afterInjectViews(Bundle savedInstanceState) {
		Intent intent = getIntent();
		voteId = intent.getStringExtra("voteId");
		// Fills the header from the intent at once so the page is not blank while the detail
		// loads; the reply later overwrites it.
		show(intent.getStringExtra("VoteImg"), intent.getStringExtra("Title"), intent.getStringExtra("Content"));
		progressDialog = new xDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.show();
		queryVoteDetail();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads on onRestart rather than onResume, so the first load from afterInjectViews is
		// not sent twice. These reloads run without the progress dialog.
		queryVoteDetail();
	}

	void show(String image, String title, String content) {
		// The literal string "null" also counts as no image, as do null and "".
		boolean hasImage = image != null && !image.equals("") && !image.equals("null");
		sq_tp_iv.setVisibility(hasImage ? View.VISIBLE : View.GONE);
		if (hasImage) {
			ImageLoader.getInstance().displayImage(image, sq_tp_iv);
		}
		sq_tp_title.setText(title);
		sq_tp_body.setText(content);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_return:
			finish();
			break;
		case R.id.sq_tp_tijiao:
			if (chosen == 0) {
				Toast.makeText(this, "请选择投票选项", Toast.LENGTH_SHORT).show();
				break;
			}
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("voteId", voteId);
			params.put("optionId", chosen);
			progressDialog.show();
			post(2, SystemConfig.Vote, params);
			break;
		case R.id.sq_tp_dianzan:
			Intent intent = new Intent(this, SQ_TP_SendIdearActivity.class);
			intent.putExtra("voteId", voteId);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	void queryVoteDetail() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("voteId", voteId);
		post(1, SystemConfig.VoteDetail, params);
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

	/** 选项一行一个：票数与占比，选中的打勾 */
	void showOptions() {
		// Percent per row is num*100/total in integer division. For example, 3 of 7 votes gives
		// 300/7 = 42. When the total is 0 every bar gets 0, which avoids dividing by zero.
		int total = 0;
		for (VoteDetails_shareList_x_commentList option : options) {
			total += option.getNum();
		}
		sq_tp_title_shenglv.setText("已有" + total + "票");
		// Clears the old rows first so that each rebuild after a tap or reload does not append
		// duplicates.
		linear_tp.removeAllViews();
		for (final VoteDetails_shareList_x_commentList option : options) {
			View row = getLayoutInflater().inflate(R.layout.layout_sq_tp, linear_tp, false);
			// Marks only the row whose ID equals chosen; with chosen 0 no row is marked.
			row.findViewById(R.id.sq_tp_xq_cb).setSelected(option.getId() == chosen);
			((TextView) row.findViewById(R.id.sq_tp_xq_body)).setText(option.getContent());
			((TextView) row.findViewById(R.id.sq_tp_xq_num)).setText(option.getNum() + "票");
			((ProgressBar) row.findViewById(R.id.sq_tp_xq_bar)).setProgress(total == 0 ? 0 : option.getNum() * 100 / total);
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap only records the choice and redraws every row so that only this one is
					// marked; nothing is sent until submit.
					chosen = option.getId();
					showOptions();
				}
			});
			linear_tp.addView(row);
		}
	}

	void showOpinions(List<GroupShareDetails_shareList_x_commentList> opinions) {
		// Clears the old rows first so that a reload replaces the list instead of appending to it.
		linear_item.removeAllViews();
		for (GroupShareDetails_shareList_x_commentList opinion : opinions) {
			View row = getLayoutInflater().inflate(R.layout.share_comments_list, linear_item, false);
			ImageLoader.getInstance().displayImage(opinion.getUserVO().getHeadPortrait(), (CircularImage) row.findViewById(R.id.img_headPortrait_comment));
			((TextView) row.findViewById(R.id.txt_comment_name)).setText(opinion.getUserVO().getNickname());
			((TextView) row.findViewById(R.id.txt_comment_time)).setText(opinion.getDateViewerStr());
			((TextView) row.findViewById(R.id.txt_comment_content)).setText(opinion.getContent());
			// The per-comment menu button is hidden, so comments here have no actions.
			row.findViewById(R.id.img_more_pinglun).setVisibility(View.GONE);
			linear_item.addView(row);
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dismissed on every reply, including onRestart reloads that never showed the dialog.
			progressDialog.dismiss();
			if (msg.what != HttpRequest.REPLY || msg.obj == null || msg.obj.toString().equals("")) {
				Toast.makeText(SQ_TP_CommentActivity.this, "服务器开小差了", Toast.LENGTH_SHORT).show();
				return;
			}
			boolean success;
			String reason;
			int overdue;
			if (msg.arg1 == 1) {
				// Uses ShareCommentsActivity's generic Reply. The TypeToken keeps VoteInfo as the
				// type of message, so Gson builds that class rather than a plain map.
				ShareCommentsActivity.Reply<VoteInfo> reply = gson.fromJson(msg.obj.toString(),
						new TypeToken<ShareCommentsActivity.Reply<VoteInfo>>() {}.getType());
				success = reply.success;
				reason = reply.reason;
				overdue = reply.overdue;
				if (success) {
					VoteDetails_shareList_x vote = reply.message.getVoteVo();
					show(vote.getVoteImg(), vote.getTitle(), vote.getContent());
					options = reply.message.getOptionList();
					showOptions();
					showOpinions(reply.message.commentList);
				}
			} else {
				Share share = gson.fromJson(msg.obj.toString(), Share.class);
				success = share.getSuccess();
				reason = share.getReason();
				overdue = share.getOverdue();
				if (success) {
					Toast.makeText(SQ_TP_CommentActivity.this, "投票成功", Toast.LENGTH_SHORT).show();
					// Clears the choice before reloading, so the rebuilt rows show no mark and
					// another vote needs a new pick.
					chosen = 0;
					queryVoteDetail();
				}
			}
			if (!success) {
				if (reason != null && !reason.equals("")) {
					Toast.makeText(SQ_TP_CommentActivity.this, reason, Toast.LENGTH_SHORT).show();
				}
				// overdue 1 keeps the user on this page, 2 calls signOutLogIn, and any other value
				// calls signOut.
				if (overdue == 2) {
					signOutLogIn(SQ_TP_CommentActivity.this);
				} else if (overdue != 1) {
					signOut(SQ_TP_CommentActivity.this);
				}
			}
		}
	};
}
