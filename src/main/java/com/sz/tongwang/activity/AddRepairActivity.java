/*
 * Collects a repair request and posts it to SubmitRepair. The text fields are read at submit time.
 * Each picked image is decoded, downsampled and JPEG-encoded in onActivityResult, then kept in two
 * parallel lists: ImgAdapter shows them, and submitRepair joins them with commas. The HTTP
 * callback passes its code and body to the main-thread handler. The handler dismisses the progress
 * dialog, then either returns to the repair list or shows the server's reason and signs out
 * according to overdue.
 */
package com.sz.tongwang.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sz.tongwang.activity.base.BaseActivity;
import com.tw.http.HttpCallback;
import com.tw.http.HttpRequest;
import com.tw.prirarel.DateTimePickDialogUtil;
import com.tw.prirarel.HorizontalListView;
import com.tw.prirarel.xDialog;
import com.tw.torranor.SystemConfig;
import com.tw.welrolor.Share;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.e.annotation.EOnClick;
import org.e.annotation.EViewById;
import org.e.base.E;

/**
 * 我要报修：报修内容、最多三张本机图片（缩小后的JPEG以Base64随表单提交）、可选的预约时间和备注。
 * 打开它的报修列表与报修详情都已关闭，所以提交成功或返回时重新打开报修列表。
 */
public class AddRepairActivity extends BaseActivity {
	/**
	 * Request code for the gallery pick; onActivityResult ignores results that carry any other
	 * code.
	 */
	private static final int PICK = 1;
	@EOnClick
	@EViewById
	public Button bt_return, bt_submit;
	@EOnClick
	@EViewById
	public FrameLayout fl_time;// 预约时间
	@EViewById
	public TextView txt_time;
	@EViewById
	public EditText et_xiusm, et_beizhu;// 报修内容，备注
	@EViewById
	public HorizontalListView horizontal_listview;
	/**
	 * bitmaps and images are parallel: index i in each is the same picture, so every add and
	 * remove touches both.
	 */
	private List<Bitmap> bitmaps = new ArrayList<Bitmap>();// 选中的图片
	private List<String> images = new ArrayList<String>();// 对应的JPEG（Base64）
	private ImgAdapter adapter = new ImgAdapter();
	Gson gson = new Gson();
	HttpRequest request = new HttpRequest(this);
	public xDialog progressDialog;

	@Override
	public E getThis() {
		return this;
	}

	@Override
	public int getResId() {
		return R.layout.activity_add_repair;
	}

	@Override
	public void beforInjectViews() {
	}

	@Override
	public void afterInjectViews(Bundle savedInstanceState) {
		horizontal_listview.setAdapter(adapter);
		progressDialog = new xDialog(this);
		progressDialog.setCancelable(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_return:
			back();
			break;
		case R.id.fl_time:
			new DateTimePickDialogUtil(this, null).dateTimePicKDialog(txt_time);
			break;
		case R.id.bt_submit:
			String repairName = et_xiusm.getText().toString().trim();
			// An empty description stops here, before the dialog is shown, so each dialog shown is
			// later dismissed by the handler.
			if (repairName.equals("")) {
				Toast.makeText(this, "请填写报修内容", Toast.LENGTH_SHORT).show();
				break;
			}
			progressDialog.show();
			submitRepair(repairName, et_beizhu.getText().toString().trim(), txt_time.getText().toString());
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		back();
	}

	// 回到报修列表
	private void back() {
		startActivity(new Intent(this, RepairPropertyActivity.class));
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
		finish();
	}

	public void submitRepair(String repairName, String descr, String expectedEndTime) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("repairName", repairName);
		params.put("descr", descr);
		params.put("expectedEndTime", expectedEndTime);
		// The Base64 NO_WRAP alphabet has no comma, so the joined string splits back into images.
		// With no images the value is an empty string.
		params.put("imgs", TextUtils.join(",", images));
		request.setPost(SystemConfig.SubmitRepair, params, new HttpCallback() {
			// The callback only packs code and body into a Message; the handler, created with this
			// activity, touches the views.
			public void httpCallbackMethod(int what, String body) {
				Message message = new Message();
				message.what = what;
				message.obj = body;
				handler.sendMessage(message);
			}
		});
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			progressDialog.dismiss();
			// SERVER_FAILED shows a toast, while any other non-reply code or an empty body only
			// closes the dialog.
			if (msg.what == HttpRequest.SERVER_FAILED) {
				Toast.makeText(AddRepairActivity.this, "服务器开小差了", Toast.LENGTH_SHORT).show();
			} else if (msg.what == HttpRequest.REPLY && msg.obj != null && !msg.obj.toString().equals("")) {
				Share share = gson.fromJson((String) msg.obj, Share.class);
				if (share.getSuccess()) {
					Toast.makeText(AddRepairActivity.this, "报修已提交", Toast.LENGTH_SHORT).show();
					back();
				} else {
					if (share.getReason() != null && !share.getReason().equals("")) {
						Toast.makeText(AddRepairActivity.this, share.getReason(), Toast.LENGTH_SHORT).show();
					}
					// overdue 1 keeps the session, 2 calls signOutLogIn, and any other value calls
					// signOut.
					if (share.getOverdue() != 1) {
						if (share.getOverdue() == 2) {
							signOutLogIn(AddRepairActivity.this);
						} else {
							signOut(AddRepairActivity.this);
						}
					}
				}
			}
		}
	};

	// 选图返回：长边缩到1280像素以内，压成JPEG
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, another request code or a result without a Uri changes nothing.
		if (requestCode != PICK || resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		try {
			InputStream in = getContentResolver().openInputStream(data.getData());
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			// The whole stream is buffered because the image is decoded twice (bounds, then
			// pixels), and a content stream is read once.
			for (int n; (n = in.read(buffer)) != -1;) {
				raw.write(buffer, 0, n);
			}
			in.close();
			byte[] bytes = raw.toByteArray();
			BitmapFactory.Options options = new BitmapFactory.Options();
			// With inJustDecodeBounds the first decode returns no bitmap; it only fills outWidth
			// and outHeight.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
			options.inSampleSize = 1;
			// The sample size doubles until the long side fits. For example, 4000x3000 gives
			// 4000/1 = 4000, 4000/2 = 2000, 4000/4 = 1000 ≤ 1280, so inSampleSize is 4 and the
			// image decodes to about 1000x750.
			while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 1280) {
				options.inSampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
			ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
			bitmaps.add(bitmap);
			images.add(Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP));
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
		}
	}

	// 图片行：已选的图片（可删除），不满三张时末尾是添加
	class ImgAdapter extends BaseAdapter {
		public int getCount() {
			// The add tile is one past the last image, and the count is capped at 3. Zero images
			// gives 1 tile (add only), two images give 3, and three images give 3 with no add
			// tile.
			return Math.min(bitmaps.size() + 1, 3);
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.addrepair_img_list, parent, false);
			}
			boolean add = position == bitmaps.size();
			convertView.findViewById(R.id.fl_1).setVisibility(add ? View.GONE : View.VISIBLE);
			convertView.findViewById(R.id.fl_2).setVisibility(add ? View.VISIBLE : View.GONE);
			if (add) {
				// Listeners are set again on every bind because convertView is recycled between
				// the add tile and the image tiles.
				convertView.findViewById(R.id.img1).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						startActivityForResult(new Intent(Intent.ACTION_PICK,
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK);
					}
				});
			} else {
				((ImageView) convertView.findViewById(R.id.img)).setImageBitmap(bitmaps.get(position));
				convertView.findViewById(R.id.bt).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// This removes by the bound position; notifyDataSetChanged rebinds the
						// later tiles, so their captured positions shift down too.
						bitmaps.remove(position);
						images.remove(position);
						notifyDataSetChanged();
					}
				});
			}
			return convertView;
		}
	}
}
