/*
 * Shows one lock's push notification records as a paged pull-to-refresh list, optionally limited
 * to a chosen start and end time. afterInjectViews reads the lock number and sends the first
 * request. queryPushList posts the lock number, page and time bounds, and its HTTP callback
 * forwards the status code and body as a Message to handler. handleMessage parses the JSON with
 * Gson, fills listItem, advances pageNum and turns load-more on or off, and MyAdapter draws rows
 * from listItem. The search, refresh and load-more paths share pageNum, mark, startTimeS and
 * endTimeS, which decide which page and time range the next request asks for.
 */
package com.sz.tongwang.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sz.tongwang.R;
import com.sz.tongwang.activity.base.BaseActivity;
import com.tw.torranor.SystemConfig;
import com.tw.http.HttpCallback;
import com.tw.http.HttpRequest;
import com.tw.welrolor.ZNYJNewsRecord;
import com.tw.prirarel.DateTimePickDialogUtil;
import com.tw.prirarel.xDialog;
import com.tw.prirarel.xlistview.XListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.e.annotation.EOnClick;
import org.e.annotation.EViewById;
import org.e.base.E;

//智能预警 news消息推送列表
public class IntelligentizeNewsRecordActivity extends BaseActivity implements XListView.IXListViewListener {

    private MyAdapter myAdapter;
    /**
     * Rows shown by MyAdapter; handler appends each non-empty page here and clears it first only
     * when the reply is for page 1.
     */
    private List<ZNYJNewsRecord.MessageEntity.PushListEntity.ListEntity> listItem = new ArrayList<>();

    @EViewById
    private XListView xListView;

    Gson gson = new Gson();
    HttpRequest request = new HttpRequest(this);
    /**
     * Next page to request: starts at 1, is advanced by handler after each non-empty page, and is
     * reset to 1 by the search and refresh paths.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    public xDialog progressDialog;
    Intent intent;
    /**
     * An empty lock number makes the activity close instead of querying.
     */
    String lock_no = "";
    /**
     * Search bounds as epoch milliseconds in decimal text, kept so load-more can repeat the same
     * filtered query.
     */
    String startTimeS = "";
    String endTimeS = "";
    /**
     * Holds the text "true" only after a search passes validation; onLoadMore checks it to choose
     * filtered or unfiltered paging, and onRefresh sets it back to "false".
     */
    String mark = "false";
    @EViewById
    @EOnClick
    private TextView tv_start;
    @EViewById
    @EOnClick
    private TextView tv_end;
    @EViewById
    @EOnClick
    private ImageView iv_search;
    @EViewById
    @EOnClick
    private Button new_bt_return;
    @EViewById
    @EOnClick
    private TextView tv_lines;

    @Override
    public E getThis() {
        return this;
    }

    @Override
    public int getResId() {
        return R.layout.activity_intelligentize_news_record;
    }

    @Override
    public void beforInjectViews() {
    }

    @Override
    public void afterInjectViews(Bundle savedInstanceState) {
        // Any exception while reading the extras is caught, leaving lock_no at its initial empty
        // value so the activity finishes below.
        Bundle extras = getIntent().getExtras();
        try {
            lock_no = extras.getString("lock_no");
        } catch (Exception e) {
            e.printStackTrace();
        }
        myAdapter = new MyAdapter(this);
        xListView.setAdapter(myAdapter);
        xListView.setXListViewListener(this);
        // Load-more stays off until handler learns from a reply that more pages exist.
        xListView.setPullLoadEnable(false);
        progressDialog = new xDialog(this);
        // The dialog cannot be cancelled by the user; handleMessage dismisses it when any reply
        // arrives.
        progressDialog.setCancelable(false);
        progressDialog.show();
        if (!(lock_no.equals(""))) {
            // The first load sends null for both time parameters.
            queryPushList(lock_no, null, null);
        } else {
            progressDialog.dismiss();
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
            this.finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_start:
                //初始化TextView-设置对话框显示当前日期以及确定取消
                SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
                String date = sDateFormat.format(new java.util.Date());
                DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(IntelligentizeNewsRecordActivity.this, date);
                dateTimePicKDialog.dateTimePicKDialog(tv_start);
                break;
            case R.id.tv_end:
                //初始化TextView-设置对话框显示当前日期以及确定取消
                SimpleDateFormat endDateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
                String endDate = endDateFormat.format(new java.util.Date());
                DateTimePickDialogUtil endDateTimePicKDialog = new DateTimePickDialogUtil(IntelligentizeNewsRecordActivity.this, endDate);
                endDateTimePicKDialog.dateTimePicKDialog(tv_end);
                break;
            case R.id.iv_search:
                // These placeholders are the same strings onRefresh writes back, so a bound that
                // was never chosen is recognized by its text.
                if (tv_start.getText().equals("请选择开始时间")) {
                    Toast.makeText(this, "请选择开始时间", Toast.LENGTH_SHORT).show();
                } else if (tv_end.getText().equals("请选择结束时间")) {
                    Toast.makeText(this, "请选择结束时间", Toast.LENGTH_SHORT).show();
                } else {
                    mark = "true";
                    //格式化时间戳
                    SimpleDateFormat sft = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    //首先得到时间字符串
                    String starttime = tv_start.getText().toString() + ":00";
                    String endtime = tv_end.getText().toString() + ":00";
                    Date date_start = null, date_end = null;
                    try {
                        date_start = sft.parse(starttime);
                        date_end = sft.parse(endtime);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // getTime yields milliseconds since the epoch, stored as a string for the
                    // request parameters.
                    startTimeS = date_start.getTime() + "";
                    endTimeS = date_end.getTime() + "";
                    progressDialog.show();
                    if (!(lock_no.equals(""))) {
                        // Starting again at page 1 makes handler clear the old rows before showing
                        // the filtered result.
                        pageNum = 1;
                        queryPushList(lock_no, startTimeS, endTimeS);
                    } else {
                        progressDialog.dismiss();
                        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                        this.finish();
                    }

                }
                break;

            case R.id.new_bt_return: //返回
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                this.finish();
                break;

        }
    }

    /**
     * 推送消息列表
     */
    public void queryPushList(String lock_no, String startTime, String endTime) {
        Map<String, Object> params = new HashMap<>();
        params.put("lock_no", lock_no);
        // The page number sent is the page being requested; pageSize stays fixed at 10.
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        Log.e("DBDBDB", "查看推送消息列表 上传：" + params);
        // The callback does not touch views itself; it hands the result to handler so that all
        // list and dialog updates happen in handleMessage.
        request.setPost(SystemConfig.lockPushList, params, new HttpCallback() {
            @Override
            public void httpCallbackMethod(int code, String result) {
                Message message = new Message();
                // arg1 = 1 tags the message as a push-list reply, matched by the inner switch in
                // handleMessage; what carries the HTTP status code and obj carries the raw body.
                message.arg1 = 1;
                message.what = code;
                message.obj = result;
                handler.sendMessage(message);
                Log.e("DBDBDB", "查看推送消息列表 数据：" + result);
            }
        });
    }

    public class MyAdapter extends BaseAdapter {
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // 自定义视图
            ViewHolder holder = null;
            // Rows are inflated only when no recycled view is given, and the holder stored as the
            // view's tag saves the four findViewById lookups on reuse.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.layout_new_record, null);

                holder.new_tv_reason = (TextView) convertView.findViewById(R.id.new_tv_reason);
                holder.new_tv_body = (TextView) convertView.findViewById(R.id.new_tv_body);
                holder.new_tv_data = (TextView) convertView.findViewById(R.id.new_tv_data);
                holder.new_tv_time = (TextView) convertView.findViewById(R.id.new_tv_time);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // 设置文字
            try {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // Maps the server's event code to a Chinese label; an event not in this chain
                // leaves the reason text as it was.
                if (listItem.get(position).getEvent().equals("PUSH_LOCK_SET_PWD_SUCCESS")) {
                    holder.new_tv_reason.setText("密码设置成功");
                } else if (listItem.get(position).getEvent().equals("PUSH_LOCK_SET_PWD_FAIL")) {
                    holder.new_tv_reason.setText("密码设置失败");
                } else if (listItem.get(position).getEvent().equals("PUSH_LOCK_POWRE_LOW")) {
                    holder.new_tv_reason.setText("电池电量低");
                } else if (listItem.get(position).getEvent().equals("PUSH_LOCK_POWRE_RECOVERY")) {
                    holder.new_tv_reason.setText("电池电量恢复");
                } else if (listItem.get(position).getEvent().equals("PUSH_OPEN_LOCK")) {
                    holder.new_tv_reason.setText("开锁提醒");
                } else if (listItem.get(position).getEvent().equals("PUSH_LOCK_OFFLINE")) {
                    holder.new_tv_reason.setText("门锁离线提醒");
                } else if (listItem.get(position).getEvent().equals("PUSH_LOCK_ONLINE")) {
                    holder.new_tv_reason.setText("门锁在线提醒");
                } else if (listItem.get(position).getEvent().equals("PUSH_NODE_OFFLINE")) {
                    holder.new_tv_reason.setText("网关离线提醒");
                } else if (listItem.get(position).getEvent().equals("PUSH_NODE_ONLINE")) {
                    holder.new_tv_reason.setText("网关在线提醒");
                } else if (listItem.get(position).getEvent().equals("CUSTOM")) {
                    holder.new_tv_reason.setText("管理平台消息");
                }
                //details
                if (!(listItem.get(position).getDetails().equals(""))) {
                    holder.new_tv_body.setText(listItem.get(position).getDetails());
                } else {
                    holder.new_tv_body.setText("暂无门锁推送信息");
                }
                //time
                long time = listItem.get(position).getTime();
                Date date = new Date(time);
                String dateTime = format.format(date);

                holder.new_tv_data.setText(dateTime.substring(0, 10));
                holder.new_tv_time.setText(dateTime.substring(11, 16));

            } catch (Exception e) {
                // Any exception while filling a row is printed, and the row is returned with
                // whatever text it already had.
                e.printStackTrace();
            }
            return convertView;
        }
    }

    /**
     * Static, so holders keep no reference to the activity; one is attached to each inflated row.
     */
    static class ViewHolder {
        public TextView new_tv_reason;
        public TextView new_tv_body;
        public TextView new_tv_data;
        public TextView new_tv_time;
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ZNYJNewsRecord share;
            // Every reply, including failures, stops both the refresh and the load-more animations
            // and dismisses the dialog.
            onLoad();
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // The what value is the code passed to the HTTP callback; 3 carries a reply body and 4
            // gets the server-error toast, and any other code only stops the list animations.
            switch (msg.what) {
                case HttpRequest.REPLY:
                    switch (msg.arg1) {
                        case 1:
                            // A null or empty body produces no list change and no message.
                            if (msg.obj != null && !(msg.obj.toString().equals(""))) {
                                share = gson.fromJson((String) msg.obj, ZNYJNewsRecord.class);
                                if (share.isSuccess()) {
                                    try {
                                        // A non-empty page hides tv_lines, replaces the rows if it
                                        // is page 1 or appends otherwise, then advances pageNum to
                                        // the next page.
                                        if (share.getMessage().getPushList().getList() != null && share.getMessage().getPushList().getList().size() > 0) {
                                            tv_lines.setVisibility(View.GONE);
                                            if (pageNum == 1) {
                                                listItem.clear();
                                            }
                                            for (int i = 0; i < share.getMessage().getPushList().getList().size(); i++) {
                                                listItem.add(share.getMessage().getPushList().getList().get(i));
                                            }
                                            pageNum++;
                                        } else {
                                            // On an empty page, pageNum is not advanced and
                                            // listItem is left as it was; only tv_lines and a
                                            // toast appear.
                                            tv_lines.setVisibility(View.VISIBLE);
                                            Toast.makeText(IntelligentizeNewsRecordActivity.this, "暂无门锁消息推送数据", Toast.LENGTH_SHORT).show();
                                        }
                                        myAdapter.notifyDataSetChanged();

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // pageNum has already been advanced here, so load-more stays
                                    // on while pages >= pageNum; with 3 pages, after page 1
                                    // pageNum is 2 and it stays on, and after page 3 pageNum is 4
                                    // and it turns off.
                                    if (share.getMessage().getPushList().getPages() == 1) {
                                        xListView.setPullLoadEnable(false);
                                    } else {
                                        if (share.getMessage().getPushList().getPages() >= pageNum) {
                                            xListView.setPullLoadEnable(true);
                                        } else {
                                            xListView.setPullLoadEnable(false);
                                        }
                                    }
                                } else {
                                    // On a failed reply the server's reason is shown if present;
                                    // overdue 1 keeps the user here, 2 calls signOutLogIn, and any
                                    // other value calls signOut.
                                    if (share.getReason() != null && !share.getReason().toString().equals("")) {
                                        Toast.makeText(IntelligentizeNewsRecordActivity.this, share.getReason().toString(), Toast.LENGTH_SHORT).show();
                                    }
                                    if (share.getOverdue() != 1) {
                                        if (share.getOverdue() == 2) {
                                            BaseActivity.signOutLogIn(IntelligentizeNewsRecordActivity.this);
                                        } else {
                                            BaseActivity.signOut(IntelligentizeNewsRecordActivity.this);
                                        }

                                    }
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                case HttpRequest.SERVER_FAILED:
                    Toast.makeText(IntelligentizeNewsRecordActivity.this, "服务器开小差了", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Called at the start of every handled reply so the list's header and footer stop spinning
     * whatever the outcome.
     */
    private void onLoad() {
        xListView.stopRefresh();
        xListView.stopLoadMore();
    }

    @Override
    public void onRefresh() {
        tv_start.setText("请选择开始时间");
        tv_end.setText("请选择结束时间");
        mark = "false";
        pageNum = 1;
        progressDialog.show();
        queryPushList(lock_no, null, null);
    }

    @Override
    public void onLoadMore() {
        if (mark.equals("true")) {
            progressDialog.show();
            queryPushList(lock_no, startTimeS, endTimeS);
        } else {
            progressDialog.show();
            queryPushList(lock_no, null, null);
        }
    }
}
