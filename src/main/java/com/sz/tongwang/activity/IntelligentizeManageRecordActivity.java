/*
 * Shows door-opening requests in two tabs, pending and all, loading them from the server one page
 * at a time and letting the user approve, reject or revoke each request. queryPending and queryAll
 * post a page request, and the reply returns through handler tagged by arg1; handler appends the
 * page to that tab's cache (pendingItems or allItems) and copies the new rows into listItem, the
 * only list MyAdapter renders. Switching tabs shows the cached rows again; pull-to-refresh and
 * search edits clear the cache and restart at page 1, while load-more asks for the next page. Row
 * buttons record actionPosition and pendingAction, then call updateUserLock, and on success
 * handler changes that row's checkOrder locally and redraws.
 */
package com.sz.tongwang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.sz.tongwang.activity.base.BaseActivity;
import com.tw.torranor.InformationConfig;
import com.tw.torranor.SystemConfig;
import com.tw.http.HttpCallback;
import com.tw.http.HttpRequest;
import com.tw.welrolor.LockManage;
import com.tw.welrolor.Share;
import com.tw.prirarel.xDialog;
import com.tw.prirarel.xlistview.XListView;
import com.tw.galsalin.image.ImagePagerActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.e.annotation.EOnClick;
import org.e.annotation.EViewById;
import org.e.base.E;

/**
 * 管理界面 记录列表
 */
public class IntelligentizeManageRecordActivity extends BaseActivity implements XListView.IXListViewListener {
    /**
     * Annotated for both view lookup and click wiring, so its taps arrive in onClick below.
     */
    @EOnClick
    @EViewById
    private Button manage_bt_return;

    @EViewById
    private XListView xListView;

    /**
     * Backing list for MyAdapter; it holds whichever tab's rows were last copied in, and it holds
     * the same entity objects as the caches, not copies.
     */
    private List<LockManage.MessageEntity.UserLockListEntity.ListEntity> listItem = new ArrayList<LockManage.MessageEntity.UserLockListEntity.ListEntity>();
    /**
     * Every pending-tab row fetched since the last reset, in page order; handler combines its size
     * with pageNum to find which rows are new.
     */
    private List<LockManage.MessageEntity.UserLockListEntity.ListEntity> pendingItems = new ArrayList<LockManage.MessageEntity.UserLockListEntity.ListEntity>();
    /**
     * Every all-tab row fetched since the last reset, used the same way with pageNum2.
     */
    private List<LockManage.MessageEntity.UserLockListEntity.ListEntity> allItems = new ArrayList<LockManage.MessageEntity.UserLockListEntity.ListEntity>();

    private MyAdapter myAdapter;

    Gson gson = new Gson();
    HttpRequest request = new HttpRequest(this);
    /**
     * Next page to request, not the last one received: handler adds one after each page it
     * accepts, and each reset sets it back to 1.
     */
    private int pageNum = 1;//查看开门申请未授权列表 的页数
    private int pageNum2 = 1;//查看开门申请 全部 授权列表 的页数
    /**
     * Also sets the index of the first new row in a cache, for example page 3 gives (3 - 1) * 10 =
     * 20.
     */
    private int pageSize = 10;

    long num;

    @EOnClick
    @EViewById
    public Button bt_bar_one;//未授权列表
    @EOnClick
    @EViewById
    public Button bt_bar_two;//全部 授权列表

    @EViewById
    public TextView tv_bar_one;
    @EViewById
    public TextView tv_bar_two;
    public xDialog progressDialog;//加载动画
    @EViewById
    private EditText name_search;//输入查询条件的输入框

    /**
     * Scratch value written by getView for each row just before its expiry check, so after a bind
     * it holds the end time of the last row bound.
     */
    long endMillis = 0;

    boolean showingAll = false;//判断哪个导航条被点击 true 为 全部 授权列表 ； false 为 未授权列表
    /**
     * Search text that onLoadMore sends as the name filter, so later pages keep the same filter;
     * only afterTextChanged writes it, and only when body_mark is not set.
     */
    String body = "";

    Intent intent;

    /**
     * One-shot flag: onRefresh sets it before clearing the search box so that the afterTextChanged
     * fired by that clear only resets the flag and starts no second query.
     */
    String body_mark = "";

    @Override
    public void afterInjectViews(Bundle savedInstanceState) {
        myAdapter = new MyAdapter(this);
        xListView.setAdapter(myAdapter);
        xListView.setXListViewListener(this);
        // Load-more stays off until a reply shows that the server has more pages than have been
        // fetched.
        xListView.setPullLoadEnable(false);

        progressDialog = new xDialog(this);
        // The dialog cannot be dismissed by the user; handler dismisses it on every reply, success
        // or failure.
        progressDialog.setCancelable(false);
        progressDialog.show();
        queryPending(null);//查看开门申请未授权列表

        //查询输入框 文字改变事件
        name_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.e("before1111", "before1111:" + name_search.getText().toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                Log.e("before", "before:" + name_search.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.e("before2222", "before22222:" + name_search.getText().toString());
                // Consume the flag set by onRefresh and skip the query for this one change.
                if (body_mark.equals("body_mark")) {
                    body_mark = "";
                } else {
                    body = name_search.getText().toString();
                    // Clearing the cache and setting the counter to 1 makes handler take its
                    // pageNum == 1 branch and empty listItem before adding the filtered rows.
                    if (!showingAll) {
                        pendingItems.clear();
                        pageNum = 1;
                        progressDialog.show();
                        queryPending(name_search.getText().toString());//查看开门申请未授权列表
                    } else if (showingAll) {
                        allItems.clear();
                        pageNum2 = 1;
                        progressDialog.show();
                        queryAll(name_search.getText().toString());//查看开门申请《全部》授权列表
                    }
                }
            }
        });
    }

    @Override
    public void beforInjectViews() {

    }

    @Override
    public E getThis() {
        return this;
    }

    @Override
    public int getResId() {
        return R.layout.activity_intelligentize_manage_record;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.manage_bt_return:
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                finish();
                break;
            case R.id.bt_bar_one://未授权列表
                showingAll = false;
                restoreNotificationBar(bt_bar_one, tv_bar_one);
                // Copying the cache into listItem rebuilds the visible list without a request, so
                // the search filter and pull-load state are left as they were.
                if (pendingItems.size() != 0) {
                    listItem.clear();
                    for (int i = 0; i < pendingItems.size(); i++) {
                        listItem.add(pendingItems.get(i));
                    }
                    myAdapter.notifyDataSetChanged();
                    xListView.setAdapter(myAdapter);
                } else {
                    // With nothing cached, the tab starts over from the first page with no filter.
                    pageNum = 1;
                    pendingItems.clear();
                    progressDialog.show();
                    queryPending(null);//查看开门申请未授权列表
                }
                break;
            case R.id.bt_bar_two://全部 授权列表
                showingAll = true;
                restoreNotificationBar(bt_bar_two, tv_bar_two);
                if (allItems.size() != 0) {
                    listItem.clear();
                    for (int i = 0; i < allItems.size(); i++) {
                        listItem.add(allItems.get(i));
                    }
                    myAdapter.notifyDataSetChanged();
                    xListView.setAdapter(myAdapter);
                } else {
                    pageNum2 = 1;
                    allItems.clear();
                    progressDialog.show();
                    queryAll(null);//查看开门申请 全部 授权列表
                }
                break;
        }
    }


    /**
     * 查看开门申请未授权列表
     */
    public void queryPending(String name) {
        Map<String, Object> params = new HashMap<>();
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        params.put("name", name);
        Log.e("DBDBDB", "查看开门申请未授权列表 上传请求数据：" + params);
        request.setPost(SystemConfig.queryAllUserLockCheck, params, new HttpCallback() {

            @Override
            public void httpCallbackMethod(int code, String msg) {
                Message message = new Message();
                message.arg1 = 1;
                message.what = code;
                message.obj = msg;
                handler.sendMessage(message);
                Log.e("DBDBDB", "查看开门申请未授权列表 数据：" + msg);
            }
        });
    }



    /**
     * 查看开门申请 全部 授权列表
     */
    public void queryAll(String name) {
        Map<String, Object> params = new HashMap<>();
        params.put("pageNum", pageNum2);
        params.put("pageSize", pageSize);
        params.put("name", name);
        Log.e("DBDBDB", "查看开门申请 全部 授权列表 上传请求数据：" + params);
        request.setPost(SystemConfig.queryAllUserLock, params, new HttpCallback() {

            @Override
            public void httpCallbackMethod(int code, String msg) {
                Message message = new Message();
                message.arg1 = 3;
                message.what = code;
                message.obj = msg;
                handler.sendMessage(message);
                Log.e("DBDBDB", "查看开门申请 全部 授权列表 数据：" + msg);
            }
        });
    }


    /**
     * APP给用户授权
     */
    public void updateUserLock(int id, String checkOrder, String failReason) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("checkOrder", checkOrder);
        params.put("user_name", failReason);
        request.setPost(SystemConfig.updateUserLock, params, new HttpCallback() {

            @Override
            public void httpCallbackMethod(int code, String msg) {
                Message message = new Message();
                message.arg1 = 2;
                message.what = code;
                message.obj = msg;
                handler.sendMessage(message);
                Log.e("门禁系统", "APP给用户授权 数据：" + msg);
            }
        });
    }


    /**
     * RelativeLayout 的点击事件
     */
    private void setRejectClick(RelativeLayout rel, final int position, final LinearLayout ly, final RelativeLayout ly2, final RelativeLayout ly3, final ImageView iv, final TextView tv1, final TextView tv2) {
        rel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Expiry here is judged from getEndTime compared with the current clock.
                Date date = new Date();
                // The position captured when the row was bound is stored so handler can find the
                // row once the update reply arrives.
                actionPosition = position;

                checkOrderc = listItem.get(position).getCheckOrder();
                int id = listItem.get(position).getId();


                if (listItem.get(position).getEndTime() > date.getTime()) {
                    if (checkOrderc.equals("1")) {

                    } else if (checkOrderc.equals("2")) {

                    } else if (checkOrderc.equals("3")) {

                    } else if (checkOrderc.equals("4")) {
                        progressDialog.show();
                        // Tag "a" makes handler set this row's local code to "2" on success,
                        // matching the code sent.
                        pendingAction = "a";
                        updateUserLock(id, "2", "");
                    }
                } else {
                    Toast.makeText(IntelligentizeManageRecordActivity.this, "时间已过期，不可操作", Toast.LENGTH_SHORT).show();
                    Display display = IntelligentizeManageRecordActivity.this.getWindowManager().getDefaultDisplay();
                    if (checkOrderc.equals("1")) {
                        LinearLayout.LayoutParams mParams1 = new LinearLayout.LayoutParams
                                ((int) (display.getWidth() * 0.44), LinearLayout.LayoutParams.MATCH_PARENT);
                        ly.setLayoutParams(mParams1);
                    } else if (checkOrderc.equals("2")) {
                        LinearLayout.LayoutParams mParams1 = new LinearLayout.LayoutParams
                                ((int) (display.getWidth() * 0.18), LinearLayout.LayoutParams.MATCH_PARENT);
                        ly.setLayoutParams(mParams1);
                    } else if (checkOrderc.equals("3")) {
                        LinearLayout.LayoutParams mParams1 = new LinearLayout.LayoutParams
                                ((int) (display.getWidth() * 0.44), LinearLayout.LayoutParams.MATCH_PARENT);
                        ly.setLayoutParams(mParams1);
                    } else if (checkOrderc.equals("4")) {
                        LinearLayout.LayoutParams mParams1 = new LinearLayout.LayoutParams
                                ((int) (display.getWidth() * 0.36), LinearLayout.LayoutParams.MATCH_PARENT);
                        ly.setLayoutParams(mParams1);
                    }
                }

            }
        });
    }

    /**
     * Status code of the most recently tapped row, shared by both tap handlers.
     */
    String checkOrderc = "";
    /**
     * Tag of the last update sent; handler maps "a" to "2", "b" to "1" and "c" to "4". It holds
     * the context of only one outstanding update, so a new tap replaces it.
     */
    String pendingAction = "";
    String mark = "";

    /**
     * RelativeLayout 的点击事件
     */
    private void setApproveClick(RelativeLayout rel, final int position, final LinearLayout ly, final RelativeLayout ly2, final RelativeLayout ly3, final ImageView iv, final TextView tv1, final TextView tv2) {
        rel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Date date1 = new Date();
                actionPosition = position;

                checkOrderc = listItem.get(position).getCheckOrder();
                int id = listItem.get(position).getId();
                if (listItem.get(position).getEndTime() > date1.getTime()) {
                    if (checkOrderc.equals("1")) {
                        progressDialog.show();
                        pendingAction = "c";
                        updateUserLock(id, "4", "");
                    } else if (checkOrderc.equals("2")) {

                    } else if (checkOrderc.equals("3")) {

                    } else if (checkOrderc.equals("4")) {
                        progressDialog.show();
                        pendingAction = "b";
                        updateUserLock(id, "1", "");
                    }
                } else {
                    Toast.makeText(IntelligentizeManageRecordActivity.this, "时间已过期，不可操作", Toast.LENGTH_SHORT).show();
                    Display display = IntelligentizeManageRecordActivity.this.getWindowManager().getDefaultDisplay();
                    if (checkOrderc.equals("1")) {
                        LinearLayout.LayoutParams mParams1 = new LinearLayout.LayoutParams
                                ((int) (display.getWidth() * 0.44), LinearLayout.LayoutParams.MATCH_PARENT);
                        ly.setLayoutParams(mParams1);
                    } else if (checkOrderc.equals("2")) {
                        LinearLayout.LayoutParams mParams1 = new LinearLayout.LayoutParams
                                ((int) (display.getWidth() * 0.18), LinearLayout.LayoutParams.MATCH_PARENT);
                        ly.setLayoutParams(mParams1);
                    } else if (checkOrderc.equals("3")) {
                        LinearLayout.LayoutParams mParams1 = new LinearLayout.LayoutParams
                                ((int) (display.getWidth() * 0.44), LinearLayout.LayoutParams.MATCH_PARENT);
                        ly.setLayoutParams(mParams1);
                    } else if (checkOrderc.equals("4")) {
                        LinearLayout.LayoutParams mParams1 = new LinearLayout.LayoutParams
                                ((int) (display.getWidth() * 0.36), LinearLayout.LayoutParams.MATCH_PARENT);
                        ly.setLayoutParams(mParams1);
                    }
                }
            }
        });
    }

    /**
     * 点击显示图片
     *
     * @param thumbnail
     * @param position
     */
    private void setImageClick(ImageView thumbnail, final int position, final String[] img, final int img_int) {
        thumbnail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showImages(img, img_int);
            }
        });
    }

    /**
     * A null array is ignored; otherwise the URLs and the start index go to ImagePagerActivity as
     * the extras image_urls and image_index.
     */
    public void showImages(String[] img, int index) {
        if (img != null) {
            Intent intent = new Intent(this, ImagePagerActivity.class);
            intent.putExtra("image_urls", img);
            intent.putExtra("image_index", index);
            startActivity(intent);
        }
    }

    /**
     * Holds the views of one inflated row so that a recycled row skips the findViewById lookups;
     * getView attaches it to the row with setTag.
     */
    static class ViewHolder {
        public TextView tv_jifang8;//机房
        public TextView tv_name8;//名字
        public TextView tv_tel8;//电话号码
        public TextView tv_reason8;//类型
        public TextView tv_data8;//开始时间
        public TextView tv_time8;//结束时间
        public TextView reason8;//说明
        public TextView one8;//点击操作
        public TextView two8;//点击操作
        public LinearLayout linear;
        public LinearLayout linear_img_6;
        public LinearLayout linear_img_8;
        public LinearLayout linear_lock_8;//点击操作
        public RelativeLayout delete_button8;//点击
        public RelativeLayout view_button8;//点击
        public ImageView img_manage8;
        public ImageView linear_img_61;
        public ImageView linear_img_62;
        public ImageView linear_img_63;
        public ImageView linear_img_64;
        public ImageView linear_img_81;
        public ImageView linear_img_82;
        public ImageView linear_img_83;
        public ImageView linear_img_84;
    }


    /**
     * 申请记录列表
     */
    public class MyAdapter extends BaseAdapter {

        /**
         * Built once from the activity context; every row inflates layout_manage_record through
         * it.
         */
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
            // The row id is just the position; rows have no stable ids.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.layout_manage_record, null);

                holder.tv_jifang8 = (TextView) convertView.findViewById(R.id.tv_jifang8);
                holder.tv_name8 = (TextView) convertView.findViewById(R.id.tv_name8);
                holder.tv_tel8 = (TextView) convertView.findViewById(R.id.tv_tel8);
                holder.tv_reason8 = (TextView) convertView.findViewById(R.id.tv_reason8);
                holder.tv_data8 = (TextView) convertView.findViewById(R.id.tv_data8);
                holder.tv_time8 = (TextView) convertView.findViewById(R.id.tv_time8);
                holder.reason8 = (TextView) convertView.findViewById(R.id.reason8);
                holder.one8 = (TextView) convertView.findViewById(R.id.one8);
                holder.two8 = (TextView) convertView.findViewById(R.id.two8);
                holder.linear = (LinearLayout) convertView.findViewById(R.id.linear);
                holder.linear_img_6 = (LinearLayout) convertView.findViewById(R.id.linear_img_6);
                holder.linear_img_8 = (LinearLayout) convertView.findViewById(R.id.linear_img_8);
                holder.linear_lock_8 = (LinearLayout) convertView.findViewById(R.id.linear_lock_8);
                holder.delete_button8 = (RelativeLayout) convertView.findViewById(R.id.delete_button8);
                holder.view_button8 = (RelativeLayout) convertView.findViewById(R.id.view_button8);
                holder.img_manage8 = (ImageView) convertView.findViewById(R.id.img_manage8);


                holder.linear_img_61 = (ImageView) convertView.findViewById(R.id.linear_img_61);
                holder.linear_img_62 = (ImageView) convertView.findViewById(R.id.linear_img_62);
                holder.linear_img_63 = (ImageView) convertView.findViewById(R.id.linear_img_63);
                holder.linear_img_64 = (ImageView) convertView.findViewById(R.id.linear_img_64);
                holder.linear_img_81 = (ImageView) convertView.findViewById(R.id.linear_img_81);
                holder.linear_img_82 = (ImageView) convertView.findViewById(R.id.linear_img_82);
                holder.linear_img_83 = (ImageView) convertView.findViewById(R.id.linear_img_83);
                holder.linear_img_84 = (ImageView) convertView.findViewById(R.id.linear_img_84);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            try {
                SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


                // Listeners are set again on every bind, so a recycled row's buttons act on the
                // current position and not the one the view was first made for.
                setRejectClick(holder.delete_button8, position, holder.linear_lock_8, holder.delete_button8, holder.view_button8, holder.img_manage8, holder.one8, holder.tv_data8);
                setApproveClick(holder.view_button8, position, holder.linear_lock_8, holder.delete_button8, holder.view_button8, holder.img_manage8, holder.one8, holder.tv_data8);
                // The width of the action area is a fraction of the display width; on a 1080 px
                // display, 0.44, 0.18 and 0.36 give 475, 194 and 388 px.
                Display display = IntelligentizeManageRecordActivity.this.getWindowManager().getDefaultDisplay();
                // Each status code sets the icon, the width, which buttons show and their labels;
                // code "2" hides view_button8. A null or unlisted code leaves whatever the
                // recycled view had.
                if (listItem.get(position).getCheckOrder() != null) {
                    if (listItem.get(position).getCheckOrder().equals("1")) {
                        holder.img_manage8.setImageResource(R.drawable.znyj_lock_succeed);
                        LinearLayout.LayoutParams mParams1 = new LinearLayout.LayoutParams
                                ((int) (display.getWidth() * 0.44), LinearLayout.LayoutParams.MATCH_PARENT);
                        holder.linear_lock_8.setLayoutParams(mParams1);
                        holder.view_button8.setVisibility(View.VISIBLE);
                        holder.delete_button8.setVisibility(View.VISIBLE);
                        holder.one8.setText("同意");
                        holder.two8.setText("取消授权");
                    } else if (listItem.get(position).getCheckOrder().equals("2")) {
                        LinearLayout.LayoutParams mParams1 = new LinearLayout.LayoutParams
                                ((int) (display.getWidth() * 0.18), LinearLayout.LayoutParams.MATCH_PARENT);
                        holder.linear_lock_8.setLayoutParams(mParams1);
                        holder.img_manage8.setImageResource(R.drawable.znyj_lock_fail);
                        holder.view_button8.setVisibility(View.GONE);
                        holder.delete_button8.setVisibility(View.VISIBLE);
                        holder.one8.setText("拒绝");
                        holder.two8.setText("同意");
                    } else if (listItem.get(position).getCheckOrder().equals("3")) {
                        LinearLayout.LayoutParams mParams1 = new LinearLayout.LayoutParams
                                ((int) (display.getWidth() * 0.44), LinearLayout.LayoutParams.MATCH_PARENT);
                        holder.linear_lock_8.setLayoutParams(mParams1);
                        holder.img_manage8.setImageResource(R.drawable.znyj_lock_succeed);
                        holder.view_button8.setVisibility(View.VISIBLE);
                        holder.delete_button8.setVisibility(View.VISIBLE);
                        holder.one8.setText("同意");
                        holder.two8.setText("取消授权");
                    } else if (listItem.get(position).getCheckOrder().equals("4")) {
                        LinearLayout.LayoutParams mParams1 = new LinearLayout.LayoutParams
                                ((int) (display.getWidth() * 0.36), LinearLayout.LayoutParams.MATCH_PARENT);
                        holder.linear_lock_8.setLayoutParams(mParams1);

                        holder.img_manage8.setImageResource(R.drawable.znyj_lock_check);
                        holder.one8.setText("拒绝");
                        holder.two8.setText("同意");
                        holder.view_button8.setVisibility(View.VISIBLE);
                        holder.delete_button8.setVisibility(View.VISIBLE);
                    }
                }


                // A null or empty room name is replaced by a fixed placeholder text.
                if (listItem.get(position).getRoom_name() != null && !listItem.get(position).getRoom_name().equals("")) {
                    holder.tv_jifang8.setText(listItem.get(position).getRoom_name());
                } else {
                    holder.tv_jifang8.setText("机房名称：暂无信息");
                }
                // A null name or phone number leaves the TextView's current text unchanged.
                if (listItem.get(position).getRealName() != null) {
                    holder.tv_name8.setText(listItem.get(position).getRealName());
                }

                if (listItem.get(position).getTel() != null) {
                    holder.tv_tel8.setText(listItem.get(position).getTel());
                }
                // The numeric type is turned into a string and codes "1" to "6" each map to a
                // fixed label; other values leave the label as it was.
                if ("" + listItem.get(position).getType() != null) {
                    String userType = "" + listItem.get(position).getType();
                    if (userType.equals("1")) {
                        holder.tv_reason8.setText("通网");
                    } else if (userType.equals("2")) {
                        holder.tv_reason8.setText("电信");
                    } else if (userType.equals("3")) {
                        holder.tv_reason8.setText("联通");
                    } else if (userType.equals("4")) {
                        holder.tv_reason8.setText("移动");
                    } else if (userType.equals("5")) {
                        holder.tv_reason8.setText("长宽");
                    } else if (userType.equals("6")) {
                        holder.tv_reason8.setText("管理员");
                    }
                }


                // Uses getStartTimeR when its string form is neither empty nor "0", and otherwise
                // getStartTime. The value is parsed as epoch milliseconds, formatted, and cut to
                // 16 characters, which keeps the text up to the minutes and drops ":ss".
                if (""+listItem.get(position).getStartTimeR()!=null&&!(""+listItem.get(position).getStartTimeR()).equals("")
                        && !(""+listItem.get(position).getStartTimeR()).equals("0")) {


                    if ("" + listItem.get(position).getStartTimeR() != null) {
                        // parseLong throws on text that is not a number; the outer catch then
                        // skips the rest of this row's binding.
                        long num7 = Long.parseLong("" + listItem.get(position).getStartTimeR());
                        Date date7 = new Date(num7);
                        String dateTime7 = format2.format(date7);
                        holder.tv_data8.setText(dateTime7.substring(0, 16));
                    }
                }else {
                    if (""+listItem.get(position).getStartTime()!=null) {
                        long num7 = Long.parseLong("" + listItem.get(position).getStartTime());
                        Date date7 = new Date(num7);
                        String dateTime7 = format2.format(date7);
                        holder.tv_data8.setText(dateTime7.substring(0, 16));
                    }
                }
                //结束时间


                if (""+listItem.get(position).getEndTimeR()!=null&&!(""+listItem.get(position).getEndTimeR()).equals("")
                        && !(""+listItem.get(position).getEndTimeR()).equals("0")) {

                    if (""+listItem.get(position).getEndTimeR()!=null) {
                        long num7 = Long.parseLong("" + listItem.get(position).getEndTimeR());
                        // The chosen end time is kept in endMillis for the expiry check below.
                        endMillis = num7;
                        Date date7 = new Date(num7);
                        String dateTime7 = format2.format(date7);
                        holder.tv_time8.setText(dateTime7.substring(0, 16));
                    }


                }else {
                    // Otherwise the end time comes from getEndTime, formatted the same way.
                    if (""+listItem.get(position).getEndTimeR()!=null) {
                        long num7 = Long.parseLong("" + listItem.get(position).getEndTime());
                        endMillis = num7;
                        Date date7 = new Date(num7);
                        String dateTime7 = format2.format(date7);
                        holder.tv_time8.setText(dateTime7.substring(0, 16));
                    }
                }
                Date date = new Date();
                // An expired row gets a grey background and grey text, and its action area is
                // hidden. Both branches set the background, the visibility and every text color,
                // so a recycled row never keeps another row's styling.
                if (endMillis < date.getTime()) {//endMillis 结束时间<现在时间
                    holder.linear_lock_8.setClickable(false);
                    holder.linear.setBackgroundResource(R.color.linear_lock);
                    holder.linear_lock_8.setVisibility(View.GONE);
                    holder.tv_jifang8.setTextColor(getResources().getColor(R.color.login_botton));
                    holder.tv_name8.setTextColor(getResources().getColor(R.color.login_botton));
                    holder.tv_reason8.setTextColor(getResources().getColor(R.color.login_botton));
                    holder.tv_data8.setTextColor(getResources().getColor(R.color.login_botton));
                    holder.tv_time8.setTextColor(getResources().getColor(R.color.login_botton));
                    holder.tv_tel8.setTextColor(getResources().getColor(R.color.login_botton));
                    holder.reason8.setTextColor(getResources().getColor(R.color.login_botton));
                } else {
                    holder.linear_lock_8.setClickable(true);
                    holder.linear_lock_8.setVisibility(View.VISIBLE);
                    holder.linear.setBackgroundResource(R.color.white);
                    holder.tv_jifang8.setTextColor(getResources().getColor(R.color.login_dl));
                    holder.tv_name8.setTextColor(getResources().getColor(R.color.login_dl));
                    holder.tv_tel8.setTextColor(getResources().getColor(R.color.login_dl));
                    holder.tv_reason8.setTextColor(getResources().getColor(R.color.login_dl));
                    holder.tv_data8.setTextColor(getResources().getColor(R.color.login_dl));
                    holder.tv_time8.setTextColor(getResources().getColor(R.color.login_dl));
                    holder.reason8.setTextColor(getResources().getColor(R.color.login_dl));
                }
                // The reason line always starts with the same prefix, and with a null reason it
                // shows only the prefix.
                if (listItem.get(position).getReason() != null) {
                    holder.reason8.setText("说明：" + listItem.get(position).getReason());
                } else {
                    holder.reason8.setText("说明：");
                }
                // Empty URLs and failed loads show img_load_one, images are cached on disk but not
                // in memory, and are scaled to the view.
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .showImageForEmptyUri(R.drawable.img_load_one)
                        .showImageOnFail(R.drawable.img_load_one)
                        .cacheInMemory(false)
                        .imageScaleType(ImageScaleType.EXACTLY)
                        .cacheOnDisk(true)
                        .build();

                // ImageOrder is a comma-separated list of URLs. Splitting a non-empty string gives
                // at least one entry, so 1 to 4 URLs use the first thumbnail row only, and more
                // than 4 show both rows. For example 6 URLs fill slots 0 to 5 and hide slots 6 and
                // 7; past 8 only the first 8 are shown, but the pager still gets the whole array.
                if (listItem.get(position).getImageOrder() != null && !listItem.get(position).getImageOrder().equals("")) {
                    String sourceStrArray[] = listItem.get(position).getImageOrder().split(",");
                    if (sourceStrArray.length >= 1 && sourceStrArray.length <= 4) {
                        holder.linear_img_6.setVisibility(View.VISIBLE);
                        holder.linear_img_8.setVisibility(View.GONE);

                        ImageView img[] = new ImageView[4];
                        img[0] = holder.linear_img_61;
                        img[1] = holder.linear_img_62;
                        img[2] = holder.linear_img_63;
                        img[3] = holder.linear_img_64;
                        for (int i = 0; i < img.length; i++) {
                            if (sourceStrArray.length > i) {
                                ImageLoader.getInstance().displayImage(sourceStrArray[i], img[i], options);
                                // Each thumbnail passes the full array and its own slot index, so
                                // the pager can page through every image.
                                setImageClick(img[i], 0, sourceStrArray, i);
                                img[i].setVisibility(View.VISIBLE);
                            } else {
                                img[i].setVisibility(View.GONE);
                            }
                        }
                    } else if (sourceStrArray.length > 4) {

                        holder.linear_img_6.setVisibility(View.VISIBLE);
                        holder.linear_img_8.setVisibility(View.VISIBLE);
                        ImageView img[] = new ImageView[8];
                        img[0] = holder.linear_img_61;
                        img[1] = holder.linear_img_62;
                        img[2] = holder.linear_img_63;
                        img[3] = holder.linear_img_64;
                        img[4] = holder.linear_img_81;
                        img[5] = holder.linear_img_82;
                        img[6] = holder.linear_img_83;
                        img[7] = holder.linear_img_84;
                        for (int i = 0; i < img.length; i++) {
                            if (sourceStrArray.length > i) {
                                ImageLoader.getInstance().displayImage(sourceStrArray[i], img[i], options);
                                setImageClick(img[i], 0, sourceStrArray, i);
                                img[i].setVisibility(View.VISIBLE);
                            } else {
                                img[i].setVisibility(View.GONE);
                            }
                        }
                    }
                } else {
                    // With no image list, both thumbnail rows are hidden.
                    holder.linear_img_6.setVisibility(View.GONE);
                    holder.linear_img_8.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return convertView;
        }
    }

    /**
     * Row of the update in flight, set by the tap handlers; -1 until the first tap.
     */
    int actionPosition = -1;

    /**
     * Handles every reply: what holds the status and arg1 the request kind (1 pending page, 2
     * status update, 3 all page). The pull indicators and the dialog are closed first, whatever
     * the outcome.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            onLoad();
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            switch (msg.what) {
                // On a connection failure only a toast is shown; caches and counters are
                // unchanged, so a retry asks for the same page again.
                case HttpRequest.SERVER_FAILED://服务器连接失败
                    Toast.makeText(IntelligentizeManageRecordActivity.this, "服务器开小差了", Toast.LENGTH_SHORT).show();
                    break;
                case HttpRequest.REPLY:
                    switch (msg.arg1) {
                        case 1://查看开门申请未授权列表
                            if (msg.obj != null && !msg.obj.toString().equals("")) {
                                // An empty or null reply body is ignored, with nothing else to do
                                // after the dialog was closed.
                                LockManage share = gson.fromJson(msg.obj.toString(), LockManage.class);
                                if (share.isSuccess()) {
                                    //数据加载
                                    try {
                                        if (share.getMessage().getUserLockList().getList() != null) {
                                            // The page is appended to the cache, then rows from
                                            // firstNew to the end are copied into listItem. For
                                            // example with pageNum 2, 10 cached rows and 10 new
                                            // ones, firstNew = 10 and rows 10 to 19 are added. The
                                            // arithmetic needs every earlier page to have held
                                            // exactly pageSize rows.
                                            pendingItems.addAll(share.getMessage().getUserLockList().getList());
                                            if (pageNum == 1) {
                                                listItem.clear();
                                            }
                                            int firstNew = (pageNum - 1) * pageSize;
                                            for (int i = firstNew; i < pendingItems.size(); i++) {
                                                listItem.add(pendingItems.get(i));
                                            }
                                            // An empty page shows a toast, but pageNum still goes
                                            // up.
                                            if (share.getMessage().getUserLockList().getList().size() == 0) {
                                                Toast.makeText(IntelligentizeManageRecordActivity.this, "暂无未授权信息", Toast.LENGTH_SHORT).show();
                                            }
                                            pageNum += 1;
                                            myAdapter.notifyDataSetChanged();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // pageNum has already been increased here, so with 3 pages
                                    // load-more stays on after page 2 (pageNum 3 is not below 3)
                                    // and turns off after page 3 (pageNum 4).
                                    if (share.getMessage().getUserLockList().getPages() == 1 || share.getMessage().getUserLockList().getPages() < pageNum) {
                                        xListView.setPullLoadEnable(false);
                                    } else {
                                        xListView.setPullLoadEnable(true);
                                    }
                                } else {//false
                                    // On failure the server's reason is shown if any; overdue 1
                                    // keeps the user on this screen, 2 calls signOutLogIn, and any
                                    // other value calls signOut.
                                    if (share.getReason() != null && !share.getReason().toString().equals("")) {
                                        Toast.makeText(IntelligentizeManageRecordActivity.this, share.getReason().toString(), Toast.LENGTH_SHORT).show();
                                    }
                                    if (share.getOverdue() != 1) {
                                        if (share.getOverdue() == 2) {
                                            signOutLogIn(IntelligentizeManageRecordActivity.this);
                                        } else {
                                            signOut(IntelligentizeManageRecordActivity.this); //重新登录
                                        }
                                    }
                                }
                            }
                            break;
                        case 2://APP给用户授权
                            if (msg.obj != null && !msg.obj.toString().equals("")) {
                                // On success the row's code is changed locally and the list
                                // redrawn with no new fetch; since the caches hold the same
                                // objects, the cached row changes too.
                                Share share = gson.fromJson(msg.obj.toString(), Share.class);
                                if (share.getSuccess()) {
                                    if (pendingAction.equals("a")) {//拒绝
                                        listItem.get(actionPosition).setCheckOrder("2");
                                    } else if (pendingAction.equals("b")) {//同意
                                        listItem.get(actionPosition).setCheckOrder("1");
                                    } else if (pendingAction.equals("c")) {//取消授权
                                        listItem.get(actionPosition).setCheckOrder("4");
                                    }
                                    myAdapter.notifyDataSetChanged();
                                } else {//false
                                    if (share.getReason() != null && !share.getReason().toString().equals("")) {
                                        Toast.makeText(IntelligentizeManageRecordActivity.this, share.getReason().toString(), Toast.LENGTH_SHORT).show();
                                    }
                                    if (share.getOverdue() != 1) {
                                        if (share.getOverdue() == 2) {
                                            signOutLogIn(IntelligentizeManageRecordActivity.this);
                                        } else {
                                            signOut(IntelligentizeManageRecordActivity.this); //重新登录
                                        }
                                    }
                                }
                            }
                            break;
                        case 3://查看开门申请 全部 授权列表
                            if (msg.obj != null && !msg.obj.toString().equals("")) {
                                LockManage share = gson.fromJson(msg.obj.toString(), LockManage.class);
                                if (share.isSuccess()) {
                                    //数据加载
                                    try {
                                        // Unlike the pending case, an empty page here neither
                                        // advances pageNum2 nor changes listItem; it only shows a
                                        // toast.
                                        if (share.getMessage().getUserLockList().getList() != null && share.getMessage().getUserLockList().getList().size() > 0) {
                                            allItems.addAll(share.getMessage().getUserLockList().getList());
                                            if (pageNum2 == 1) {
                                                listItem.clear();
                                            }
                                            int firstNew = (pageNum2 - 1) * pageSize;
                                            for (int i = firstNew; i < allItems.size(); i++) {
                                                listItem.add(allItems.get(i));
                                            }
                                            pageNum2 += 1;
                                            myAdapter.notifyDataSetChanged();
                                        } else {
                                            Toast.makeText(IntelligentizeManageRecordActivity.this, "暂无授权信息", Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // Same load-more rule as the pending tab, using pageNum2.
                                    if (share.getMessage().getUserLockList().getPages() == 1 || share.getMessage().getUserLockList().getPages() < pageNum2) {
                                        xListView.setPullLoadEnable(false);
                                    } else {
                                        xListView.setPullLoadEnable(true);
                                    }
                                } else {//false
                                    if (share.getReason() != null && !share.getReason().toString().equals("")) {
                                        Toast.makeText(IntelligentizeManageRecordActivity.this, share.getReason().toString(), Toast.LENGTH_SHORT).show();
                                    }
                                    if (share.getOverdue() != 1) {
                                        if (share.getOverdue() == 2) {
                                            signOutLogIn(IntelligentizeManageRecordActivity.this);
                                        } else {
                                            signOut(IntelligentizeManageRecordActivity.this); //重新登录
                                        }
                                    }
                                }
                            }
                            break;
                    }
                    break;
            }
        }
    };

    /**
     * Ends both the refresh and load-more animations, whichever one started the request.
     */
    private void onLoad() {
        xListView.stopRefresh();
        xListView.stopLoadMore();
    }

    @Override
    public void onRefresh() {
        if (InformationConfig.token != null && !InformationConfig.token.equals("")) {
            body_mark = "body_mark";
            name_search.setText("");
            name_search.setHint("请输入姓名");
            if (!showingAll) {
                pendingItems.clear();
                pageNum = 1;
                progressDialog.show();
                queryPending(null);//查看开门申请未授权列表
            } else if (showingAll) {
                allItems.clear();
                pageNum2 = 1;
                progressDialog.show();
                queryAll(null);//查看开门申请《全部》授权列表
            }
        } else {
            Toast.makeText(IntelligentizeManageRecordActivity.this, "您未登录，请登录", Toast.LENGTH_SHORT).show();
            signOut(IntelligentizeManageRecordActivity.this);
        }
    }

    @Override
    public void onLoadMore() {
        if (body.equals("")) {
            if (!showingAll) {
                progressDialog.show();
                queryPending(null);//查看开门申请未授权列表
            } else if (showingAll) {
                progressDialog.show();
                queryAll(null);//查看开门申请《全部》授权列表
            }
        } else {
            if (!showingAll) {
                progressDialog.show();
                queryPending(body);//查看开门申请未授权列表
            } else if (showingAll) {
                progressDialog.show();
                queryAll(body);//查看开门申请《全部》授权列表
            }
        }
    }

    /**
     * 还原导航条
     */
    public void restoreNotificationBar(Button bt, TextView tv) {
        bt_bar_one.setTextColor(getResources().getColor(R.color.residential_quarters));
        bt_bar_two.setTextColor(getResources().getColor(R.color.residential_quarters));

        tv_bar_one.setBackgroundResource(R.color.lines);
        tv_bar_two.setBackgroundResource(R.color.lines);

        bt.setTextColor(getResources().getColor(R.color.login_wangjimima));
        tv.setBackgroundResource(R.color.login_wangjimima);
    }

}
