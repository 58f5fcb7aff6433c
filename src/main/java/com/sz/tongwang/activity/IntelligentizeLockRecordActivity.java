/*
 * Shows the unlock history of a single lock, identified by the "lock_no" extra, as a paged
 * pull-to-refresh list with an optional time-range search. queryOpenHistory posts the lock number,
 * page and time bounds, and its HTTP callback forwards the raw JSON to handler. handler parses the
 * reply, adds the rows to listItem, advances pageNum and decides whether load-more stays enabled.
 * pageNum, mark and the saved bounds startTimeS/endTimeS are shared by the search button,
 * onRefresh and onLoadMore, so each later page repeats the filter of the first one. MyAdapter
 * reads listItem directly and turns each row's mode code and millisecond timestamp into display
 * text.
 */
package com.sz.tongwang.activity;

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
import com.sz.tongwang.activity.base.BaseActivity;
import com.tw.torranor.SystemConfig;
import com.tw.http.HttpCallback;
import com.tw.http.HttpRequest;
import com.tw.welrolor.ZNYJLockRecord;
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

/**
 * 查看开锁记录页面
 */
public class IntelligentizeLockRecordActivity extends BaseActivity implements
        XListView.IXListViewListener {
    Intent intent;
    @EViewById
    private XListView xListView;// 列表
    /**
     * Rows from every page loaded so far, appended in reply order; MyAdapter reads this list
     * directly, so it is only changed inside handler, followed by notifyDataSetChanged.
     */
    private List<ZNYJLockRecord.MessageEntity.OpenLockHisEntity.DataEntity.RowsEntity> listItem = new ArrayList<ZNYJLockRecord.MessageEntity.OpenLockHisEntity.DataEntity.RowsEntity>(); // 数据源
    Gson gson = new Gson();

    private MyAdapter myAdapter;
    @EOnClick
    @EViewById
    private Button lock_bt_return;
    @EOnClick
    @EViewById
    private TextView tv_end;
    @EOnClick
    @EViewById
    private TextView tv_lines;
    @EOnClick
    @EViewById
    private TextView tv_start;
    @EOnClick
    @EViewById
    private ImageView iv_search;
    /**
     * One request helper is reused for every query; its results arrive through the HttpCallback
     * passed to setPost.
     */
    HttpRequest request = new HttpRequest(this);
    /**
     * Next page to ask for: reset to 1 before a refresh or a new search, and raised by one after
     * each successful reply, even when that reply has no rows.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    /**
     * Blocking progress dialog, shown before each query and dismissed at the top of handler for
     * every reply.
     */
    public xDialog progressDialog;
    long num, num2;
    String lock_no = "";
    /**
     * Search bounds as epoch milliseconds in string form, kept so onLoadMore can ask for later
     * pages of the same range; empty strings are sent when no range is chosen.
     */
    String startTimeS = "";
    String endTimeS = "";
    //点击载入更多后重新刷新所传的参数
    String mark = "false";

    @Override
    public void beforInjectViews() {

    }

    @Override
    public E getThis() {
        return this;
    }

    @Override
    public int getResId() {
        return R.layout.activity_intelligentize_lock_record;
    }

    @Override
    public void afterInjectViews(Bundle savedInstanceState) {
        // If the extras or the key are missing, the exception is printed and lock_no keeps its
        // initial "", so the activity then closes itself below.
        Bundle bundle = getIntent().getExtras();
        try {
            lock_no = bundle.getString("lock_no");
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        myAdapter = new MyAdapter(this);
        xListView.setAdapter(myAdapter);
        xListView.setXListViewListener(this);
        // Load-more starts off and is switched on only when a reply reports more pages than have
        // been loaded.
        xListView.setPullLoadEnable(false);
        progressDialog = new xDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.show();
        // With no lock number there is nothing to query, so the dialog is dismissed and the page
        // closes with the slide animation.
        if (!lock_no.equals("")) {
            queryOpenHistory(lock_no, "", "");
        } else {
            progressDialog.dismiss();
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
            finish();
        }

    }

    /**
     * startTime and endTime are passed through as given; callers use either "" for no bounds or
     * the millisecond strings built by the search button. The current pageNum and pageSize are
     * read at call time, so callers set pageNum first.
     */
    public void queryOpenHistory(String lock_no, String startTime, String endTime) {

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("lock_no", lock_no);
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        Log.e("DBDBDB", "查看开锁记录列表 上传请求数据：" + params);
        request.setPost(SystemConfig.queryOpenHis, params, new HttpCallback() {
            @Override
            public void httpCallbackMethod(int what, String result) {
                // arg1 = 1 marks this as the record-list reply so handler can pick its branch;
                // what carries the HttpRequest status, and posting through handler moves the UI
                // work to the thread that created it.
                Message message = new Message();
                message.arg1 = 1;
                message.what = what;
                message.obj = result;
                handler.sendMessage(message);
                Log.e("DBDBDB", "查看开锁记录列表 数据：" + result);
            }

        });

    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every reply, success or failure, first stops the XListView refresh and load-more
            // indicators and drops the dialog.
            onLoad();
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            switch (msg.what) {
                case HttpRequest.REPLY://请求成功
                    switch (msg.arg1) {
                        case 1://获取开锁记录列表
                            // A null or empty body is ignored apart from the cleanup above;
                            // anything else is parsed with Gson into ZNYJLockRecord.
                            if (!(msg.obj == null) && !msg.obj.toString().equals("")) {
                                ZNYJLockRecord share = gson.fromJson((String) msg.obj, ZNYJLockRecord.class);
                                if (share.isSuccess()) {
                                    try {
                                        // A null or empty row list shows tv_lines and a toast;
                                        // on the first page it also empties the list.
                                        if (share.getMessage().getOpenLockHis().getData().getRows() != null && share.getMessage().getOpenLockHis().getData().getRows().size() > 0) {
                                            tv_lines.setVisibility(View.GONE);
                                            // Page 1 replaces the old rows (after a refresh or new
                                            // search); later pages are appended.
                                            if (pageNum == 1) {
                                                listItem.clear();
                                            }

                                            for (int i = 0; i < share.getMessage().getOpenLockHis().getData().getRows().size(); i++) {
                                                listItem.add(share.getMessage().getOpenLockHis().getData().getRows().get(i));
                                            }
                                        } else {
                                            if (pageNum == 1) {
                                                listItem.clear();
                                            }
                                            tv_lines.setVisibility(View.VISIBLE);
                                            Toast.makeText(IntelligentizeLockRecordActivity.this, "暂无开锁记录数据", Toast.LENGTH_SHORT).show();

                                        }
                                        // pageNum moves on whether or not rows came back, so the
                                        // next load-more asks for the page after this one.
                                        pageNum++;
                                        myAdapter.notifyDataSetChanged();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // Load-more stays on only when there is more than one page and
                                    // the next page number is within total_page. Example:
                                    // total_page 3 leaves pageNum at 2 after the first reply, so
                                    // it is enabled; after the third reply pageNum is 4 and it is
                                    // disabled.
                                    if (share.getMessage().getOpenLockHis().getData().getTotal_page() != 1 && share.getMessage().getOpenLockHis().getData().getTotal_page() >= pageNum) {
                                        xListView.setPullLoadEnable(true);
                                    } else {
                                        xListView.setPullLoadEnable(false);
                                    }
                                } else {
                                    // A failed reply shows the server's reason text when there is
                                    // one.
                                    if (!(share.getReason() == null) && !share.getReason().equals("")) {
                                        Toast.makeText(IntelligentizeLockRecordActivity.this, share.getReason(), Toast.LENGTH_SHORT).show();
                                    }
                                    // An overdue value of 1 keeps the user here; 2 calls
                                    // signOutLogIn and any other value calls signOut.
                                    if (share.getOverdue() != 1) {
                                        if (share.getOverdue() == 2) {
                                            signOutLogIn(IntelligentizeLockRecordActivity.this);
                                        } else {
                                            signOut(IntelligentizeLockRecordActivity.this);
                                        }
                                    }
                                }
                            }

                            break;

                        default:
                            break;
                    }
                    break;
                // Only the REPLY and SERVER_FAILED statuses are handled; other values get just the
                // cleanup at the top.
                case HttpRequest.SERVER_FAILED://请求失败
                    Toast.makeText(IntelligentizeLockRecordActivity.this, "服务器开小差了", Toast.LENGTH_SHORT)
                            .show();
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lock_bt_return://返回

                // The transition is set just before finish so the closing uses the slide
                // animation.
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                finish();
                break;

            case R.id.tv_start://选择开始时间
                // 获取当前时间

                SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
                // The current time, in the same pattern the picker shows, is its initial value;
                // the picker writes the chosen time back into tv_start.
                String date = sDateFormat.format(new java.util.Date());
                DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(this, date);
                dateTimePicKDialog.dateTimePicKDialog(tv_start);
                break;

            case R.id.tv_end://选择结束时间
                // 获取当前时间

                SimpleDateFormat sDateFormat2 = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
                String date2 = sDateFormat2.format(new java.util.Date());
                DateTimePickDialogUtil dateTimePicKDialog2 = new DateTimePickDialogUtil(this, date2);
                dateTimePicKDialog2.dateTimePicKDialog(tv_end);
                break;

            case R.id.iv_search://搜索
                // The placeholder text means no start time was picked; the search only runs once
                // both labels have been changed from their placeholders.
                if (tv_start.getText().equals("请选择开始时间")) {
                    Toast.makeText(IntelligentizeLockRecordActivity.this, "请选择开始时间", Toast.LENGTH_SHORT).show();
                } else {
                    if (tv_end.getText().equals("请选择结束时间")) {

                        Toast.makeText(IntelligentizeLockRecordActivity.this, "请选择结束时间", Toast.LENGTH_SHORT).show();
                    } else {
                        // mark = "true" tells onLoadMore to keep sending this range for later
                        // pages.
                        mark = "true";
                        SimpleDateFormat sft = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        // The labels hold minutes only, so ":00" is appended to give the seconds
                        // the parse pattern needs; a label that does not fit "yyyy-MM-dd HH:mm"
                        // fails to parse.
                        String starttime = tv_start.getText().toString() + ":00";
                        String endtime = tv_end.getText().toString() + ":00";
                        Date date_start = null;
                        Date date_end = null;
                        try {
                            date_start = sft.parse(starttime);
                            date_end = sft.parse(endtime);
                        } catch (ParseException e) {
                            e.printStackTrace();
                            Toast.makeText(IntelligentizeLockRecordActivity.this, "时间格式有误，请重新选择", Toast.LENGTH_SHORT).show();
                            // A bad format shows a toast and leaves the switch without querying,
                            // so the saved bounds and the list stay as they were.
                            break;
                        }
                        // The bounds are sent as epoch milliseconds written in decimal.
                        startTimeS = date_start.getTime() + "";
                        endTimeS = date_end.getTime() + "";

                        progressDialog.show();
                        if (!lock_no.equals("")) {
                            // A new search starts again from page 1, so handler clears the old
                            // rows when the reply arrives.
                            pageNum = 1;
                            queryOpenHistory(lock_no, startTimeS, endTimeS);
                        } else {
                            progressDialog.dismiss();
                            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                            finish();
                        }

                    }
                }
                break;


            default:
                break;
        }
    }


    /**
     * Caches the five row TextViews so a recycled row view is not searched again with
     * findViewById.
     */
    static class ViewHolder {
        public TextView lock_tv_name;
        public TextView lock_tv_tel;
        public TextView lock_tv_reason;
        public TextView lock_tv_data;
        public TextView lock_tv_time;

    }

    /**
     * Adapter over the activity's listItem; position is used as the item id.
     */
    public class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public MyAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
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
            ViewHolder holder;
            // New row views are inflated and get a holder in their tag; recycled ones reuse the
            // holder stored there.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(
                        R.layout.layout_lock_record, null);

                holder.lock_tv_name = (TextView) convertView
                        .findViewById(R.id.lock_tv_name);
                holder.lock_tv_tel = (TextView) convertView
                        .findViewById(R.id.lock_tv_tel);
                holder.lock_tv_reason = (TextView) convertView
                        .findViewById(R.id.lock_tv_reason);
                holder.lock_tv_data = (TextView) convertView
                        .findViewById(R.id.lock_tv_data);
                holder.lock_tv_time = (TextView) convertView
                        .findViewById(R.id.lock_tv_time);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            try {
                SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                // A missing or empty user name shows a placeholder instead.
                if (listItem.get(position).getUser_name() != null && !listItem.get(position).getUser_name().equals("")) {
                    holder.lock_tv_name.setText(listItem.get(position).getUser_name());
                } else {
                    holder.lock_tv_name.setText("暂无门锁记录信息");
                }
                holder.lock_tv_tel.setText(listItem.get(position).getUser_mobile());
                // Op_way codes 0, 1, 2 and 4 map to app, custom password, one-time password and
                // timed password; other codes set no reason text.
                if (listItem.get(position).getOp_way().toString().equals("0")) {
                    holder.lock_tv_reason.setText("APP开锁");
                } else if (listItem.get(position).getOp_way().toString().equals("1")) {
                    holder.lock_tv_reason.setText("自定义密码开锁");
                } else if (listItem.get(position).getOp_way().toString().equals("2")) {
                    holder.lock_tv_reason.setText("一次性密码开锁");
                } else if (listItem.get(position).getOp_way().toString().equals("4")) {
                    holder.lock_tv_reason.setText("时效密码开锁");
                }

                // op_time is epoch milliseconds as a string; a value that does not parse is caught
                // below and the rest of that row is not filled in.
                String str = listItem.get(position).getOp_time();
                long num = Long.parseLong(str);
                Date date2 = new Date(num);
                String dateTime2 = format2.format(date2);

                // In the "yyyy-MM-dd HH:mm:ss" text, characters 0 to 9 are the date and 11 to 15
                // are "HH:mm", so the row shows the day and the time to the minute.
                holder.lock_tv_data.setText(dateTime2.substring(0, 10));
                holder.lock_tv_time.setText(dateTime2.substring(11, 16));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }


    /**
     * Called for every reply, whichever way the request was started.
     */
    private void onLoad() {
        xListView.stopRefresh();
        xListView.stopLoadMore();
    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        // Pull-to-refresh drops any search: the labels go back to their placeholders, mark becomes
        // "false" and page 1 is loaded with no time bounds.
        tv_start.setText("请选择开始时间");
        tv_end.setText("请选择结束时间");
        mark = "false";
        pageNum = 1;
        progressDialog.show();
        queryOpenHistory(lock_no, "", "");
    }


    @Override
    public void onLoadMore() {
        // After a search the saved millisecond bounds are reused so later pages match the first
        // one; otherwise the unfiltered list continues from the current pageNum.
        if (mark.equals("true")) {
            progressDialog.show();
            queryOpenHistory(lock_no, startTimeS, endTimeS);
        } else {
            progressDialog.show();
            queryOpenHistory(lock_no, "", "");
        }
    }
}
