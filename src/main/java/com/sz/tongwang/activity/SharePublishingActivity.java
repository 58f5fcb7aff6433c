/*
 * Publishes a post of text and up to nine album pictures to the user's residential area. Pictures
 * is both the adapter of the horizontal strip and the keeper of picked images. The strip's
 * trailing add cell launches the system picker, onActivityResult passes the result to
 * Pictures.picked, and publishing sends the pictures as comma-joined Base64 JPEG. The reply goes
 * through a Handler into the static published method. On success it broadcasts "cn.fb" with the
 * earned points, clears ImgList.mSelectedImage and finishes; on failure it shows the reason and
 * applies the overdue rule.
 */
package com.sz.tongwang.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sz.tongwang.activity.base.BaseActivity;
import com.sz.tongwang.imageloader.ImgList;
import com.tw.http.HttpCallback;
import com.tw.http.HttpRequest;
import com.tw.prirarel.HorizontalListView;
import com.tw.prirarel.xDialog;
import com.tw.torranor.InformationConfig;
import com.tw.torranor.SystemConfig;
import com.tw.welrolor.Share;
import com.tw.welrolor.SharePublishingimg;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.e.annotation.EOnClick;
import org.e.annotation.EViewById;
import org.e.base.E;

/**
 * 发布动态：文字与相册里选的图片，发到本人小区；成功后发广播 cn.fb 让动态列表刷新。
 */
public class SharePublishingActivity extends BaseActivity {
	@EOnClick @EViewById public Button bt_return;
	@EOnClick @EViewById public Button bt_top_publish_2;
	@EViewById public EditText et_fabu_body;
	@EViewById public HorizontalListView horizontal_listview;
	Pictures pictures;
	Gson gson = new Gson();
	HttpRequest request = new HttpRequest(this);
	public xDialog progressDialog;

	@Override
	public E getThis() {
		return this;
	}

	@Override
	public int getResId() {
		return R.layout.activity_share_publishing;
	}

	@Override
	public void beforInjectViews() {
	}

	@Override
	public void afterInjectViews(Bundle savedInstanceState) {
		pictures = new Pictures(this, horizontal_listview);
		progressDialog = new xDialog(this);
		progressDialog.setCancelable(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_return:
			finish();
			break;
		case R.id.bt_top_publish_2:
			String body = et_fabu_body.getText().toString().trim();
			// Publishing needs text or at least one picture; a post with pictures only sends an
			// empty title.
			if (body.length() == 0 && pictures.images.size() == 0) {
				Toast.makeText(this, "请输入分享内容", Toast.LENGTH_SHORT).show();
				break;
			}
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("title", body);
			params.put("branchId", InformationConfig.ResidentialQuartersID);
			// encoded() compresses every picture here, before the request is sent.
			params.put("pictures", pictures.encoded());
			progressDialog.show();
			request.setPost(SystemConfig.PublishAndShare, params, new HttpCallback() {
				@Override
				public void httpCallbackMethod(int what, String body) {
					Message message = new Message();
					// arg1 is not set because this page sends only one kind of request.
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
		// Every result is forwarded; picked ignores any request code other than PICK.
		pictures.picked(requestCode, resultCode, data);
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			progressDialog.dismiss();
			published(SharePublishingActivity.this, msg, "cn.fb", "a", "aaa", "point1");
		}
	};

	/** 发帖的回复：成功则带着所得积分发广播并关闭本页，失败提示原因 */
	static void published(BaseActivity activity, Message msg, String action, String key, String value, String pointKey) {
		// Uses only its parameters and no instance state; the broadcast action and extra names
		// come from the caller.
		if (msg.what != HttpRequest.REPLY || msg.obj == null || msg.obj.toString().equals("")) {
			Toast.makeText(activity, "服务器开小差了", Toast.LENGTH_SHORT).show();
			return;
		}
		Share share = new Gson().fromJson(msg.obj.toString(), Share.class);
		if (share.getSuccess()) {
			Toast.makeText(activity, "发布成功", Toast.LENGTH_SHORT).show();
			// A null message or a missing "point" sends "0"; otherwise the value passes through
			// MyShareInfoActivity.subZeroAndDot.
			Object point = share.getMessage() == null ? null : share.getMessage().get("point");
			Intent intent = new Intent(action);
			intent.putExtra(key, value);
			intent.putExtra(pointKey, point == null ? "0" : MyShareInfoActivity.subZeroAndDot("" + point));
			activity.sendBroadcast(intent);
			// Clears the shared selection so the next publishing page starts empty.
			ImgList.mSelectedImage.clear();
			activity.finish();
			return;
		}
		if (share.getReason() != null && !share.getReason().equals("")) {
			Toast.makeText(activity, share.getReason(), Toast.LENGTH_SHORT).show();
		}
		// overdue 1 keeps the user on this page, 2 calls signOutLogIn, and any other value calls
		// signOut.
		if (share.getOverdue() == 2) {
			signOutLogIn(activity);
		} else if (share.getOverdue() != 1) {
			signOut(activity);
		}
	}

	/**
	 * 相册里选的图片（至多九张）：缩略图排在横向列表里，末尾是添加按钮，点图上的 × 去掉；
	 * 选中的地址记在 ImgList.mSelectedImage，发帖时图片以 Base64 随表单发出。
	 */
	static class Pictures extends BaseAdapter implements AdapterView.OnItemClickListener {
		/**
		 * PICK is the request code that picked() checks; MAX limits the strip to nine pictures.
		 */
		static final int PICK = 7, MAX = 9;
		final Activity activity;
		final List<SharePublishingimg> images = new ArrayList<SharePublishingimg>();

		Pictures(Activity activity, HorizontalListView list) {
			this.activity = activity;
			// Resets the static ImgList state each time a page builds its strip.
			ImgList.listNew();
			ImgList.mSelectedImage.clear();
			list.setAdapter(this);
			list.setOnItemClickListener(this);
		}

		@Override
		public int getCount() {
			// The add cell is appended only while there are fewer than MAX pictures. For example,
			// 3 pictures give 4 cells and 9 give 9.
			return images.size() < MAX ? images.size() + 1 : images.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null for the add cell.
			return position < images.size() ? images.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			if (view == null) {
				view = activity.getLayoutInflater().inflate(R.layout.addpic_img_list, parent, false);
			}
			ImageView image = (ImageView) view.findViewById(R.id.img_2);
			View remove = view.findViewById(R.id.bt_2);
			if (position < images.size()) {
				image.setImageBitmap(images.get(position).getImg());
				remove.setVisibility(View.VISIBLE);
				remove.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Removes the same index from both lists, which picked fills in step, so
						// they stay aligned. notifyDataSetChanged rebinds the remaining cells with
						// their new positions.
						images.remove(position);
						ImgList.mSelectedImage.remove(position);
						notifyDataSetChanged();
					}
				});
			} else {
				image.setImageResource(R.drawable.add_photo);
				remove.setVisibility(View.GONE);
			}
			return view;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Only the add cell opens the picker; a tap on a picture does nothing, and its ×
			// handles removal.
			if (position == images.size()) {
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				intent.setType("image/*");
				activity.startActivityForResult(intent, PICK);
			}
		}

		/** 相册选回的图片：读不出来的提示一下 */
		void picked(int requestCode, int resultCode, Intent data) {
			// Cancelled picks, other request codes and results without a URI are ignored.
			if (requestCode != PICK || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
				return;
			}
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// inSampleSize 2 decodes at half width and half height, for example 4000×3000
				// becomes 2000×1500, a quarter of the pixels.
				options.inSampleSize = 2;
				Bitmap picture = BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(data.getData()), null, options);
				// decodeStream returns null for data that is not an image; throwing sends that
				// case to the same toast as a failed read.
				if (picture == null) {
					throw new IllegalArgumentException("not a picture: " + data.getData());
				}
				SharePublishingimg image = new SharePublishingimg();
				image.setImg(picture);
				// The URI string is kept with the bitmap and added to ImgList.mSelectedImage.
				image.setImgPaht(data.getData().toString());
				images.add(image);
				ImgList.mSelectedImage.add(image.getImgPaht());
				notifyDataSetChanged();
			} catch (Exception e) {
				Toast.makeText(activity, "无法读取该图片", Toast.LENGTH_SHORT).show();
			}
		}

		/** 各图压成 JPEG 的 Base64，以逗号分隔 */
		String encoded() {
			StringBuilder out = new StringBuilder();
			for (SharePublishingimg image : images) {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				// Each bitmap is compressed again as JPEG at quality 80 when the post is
				// published.
				image.getImg().compress(Bitmap.CompressFormat.JPEG, 80, bytes);
				// NO_WRAP keeps each string on one line, and a comma goes only before the second
				// and later images. For example, three pictures give "A,B,C"; the Base64 alphabet
				// has no comma, so the list splits cleanly.
				out.append(out.length() == 0 ? "" : ",").append(Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
			}
			return out.toString();
		}
	}
}
