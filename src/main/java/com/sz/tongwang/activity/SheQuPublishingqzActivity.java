/*
 * Lets the user post a titled entry, with an optional body and pictures, into a chosen circle. The
 * circle id and name come from the launching intent or from the picker's result, and lable()
 * stores and shows them. Publishing checks the circle and then the title, posts to GroupShareSave
 * and blocks the screen with the progress dialog. The HTTP callback hands the code and body to
 * handler, which closes the dialog and leaves the reply to SharePublishingActivity.published.
 */
package com.sz.tongwang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sz.tongwang.activity.base.BaseActivity;
import com.tw.http.HttpCallback;
import com.tw.http.HttpRequest;
import com.tw.prirarel.HorizontalListView;
import com.tw.prirarel.xDialog;
import com.tw.torranor.SystemConfig;

import java.util.HashMap;
import java.util.Map;

import org.e.annotation.EOnClick;
import org.e.annotation.EViewById;
import org.e.base.E;

/**
 * 在圈子里发帖：圈子由 SQAlterLableActivity 选定（extra result 与 lableID），点圈子名可改选；
 * 成功后发广播 sq.fb 让圈子列表刷新。
 */
public class SheQuPublishingqzActivity extends BaseActivity {
	/**
	 * Request code for the circle picker; a circle is taken back only when this code arrives
	 * together with result code 1001.
	 */
	static final int LABLE = 8;
	@EOnClick @EViewById public Button bt_top_my_2;
	@EOnClick @EViewById public Button bt_top_publish_2;
	@EOnClick @EViewById public TextView sq_fabu_biaoqian;
	@EViewById public EditText sq_fabu_title;
	@EViewById public EditText et_fabu_body;
	@EViewById public HorizontalListView horizontal_listview_2;
	/**
	 * Created in afterInjectViews; it receives every activity result and supplies the encoded
	 * pictures for the upload.
	 */
	SharePublishingActivity.Pictures pictures;
	HttpRequest request = new HttpRequest(this);
	public xDialog progressDialog;
	/**
	 * An empty value means no circle is chosen, and publishing stops until one is.
	 */
	String lableID = "";

	@Override
	public E getThis() {
		return this;
	}

	@Override
	public int getResId() {
		return R.layout.activity_sqpublishing_qz;
	}

	@Override
	public void beforInjectViews() {
	}

	@Override
	public void afterInjectViews(Bundle savedInstanceState) {
		// Reads a preselected circle before the pictures helper is created.
		lable(getIntent());
		pictures = new SharePublishingActivity.Pictures(this, horizontal_listview_2);
		progressDialog = new xDialog(this);
		// Only handler dismisses the dialog, so the user cannot interact while the post is in
		// flight.
		progressDialog.setCancelable(false);
	}

	/**
	 * Changes nothing unless lableID is present, so a null result intent or one without a circle
	 * keeps the current choice.
	 */
	void lable(Intent intent) {
		if (intent != null && intent.getStringExtra("lableID") != null) {
			lableID = intent.getStringExtra("lableID");
			sq_fabu_biaoqian.setText("#" + intent.getStringExtra("result"));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_top_my_2:
			finish();
			break;
		case R.id.sq_fabu_biaoqian:
			Intent intent = new Intent(this, SQAlterLableActivity.class);
			intent.putExtra("flag", "1");
			startActivityForResult(intent, LABLE);
			break;
		case R.id.bt_top_publish_2:
			// Each failed check shows a toast and breaks before any request is built.
			if (lableID.equals("")) {
				Toast.makeText(this, "请选择圈子", Toast.LENGTH_SHORT).show();
				break;
			}
			if (sq_fabu_title.getText().toString().trim().length() == 0) {
				Toast.makeText(this, "请输入标题", Toast.LENGTH_SHORT).show();
				break;
			}
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("lableID", lableID);
			params.put("groupShareTitle", sq_fabu_title.getText().toString().trim());
			// Title and body are trimmed, but only the title must be non-empty.
			params.put("groupShareContext", et_fabu_body.getText().toString().trim());
			params.put("imgPath", pictures.encoded());
			progressDialog.show();
			// The callback wraps the code and body in a Message so that handleMessage deals with
			// the reply.
			request.setPost(SystemConfig.GroupShareSave, params, new HttpCallback() {
				@Override
				public void httpCallbackMethod(int what, String body) {
					Message message = new Message();
					message.what = what;
					message.obj = body;
					handler.sendMessage(message);
				}
			});
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == LABLE && resultCode == 1001) {
			lable(data);
		}
		// Runs for every result, the circle picker's included.
		pictures.picked(requestCode, resultCode, data);
	}

	/**
	 * Created during construction on the main thread, so the Handler is bound to that thread's
	 * looper.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			progressDialog.dismiss();
			// The dialog is dismissed before published deals with the reply, whatever the code.
			SharePublishingActivity.published(SheQuPublishingqzActivity.this, msg, "sq.fb", "b", "bbb", "point2");
		}
	};
}
