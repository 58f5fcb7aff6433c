/*
 * Shows property notices grouped into up to four type tabs, each backed by paged server data. On
 * start, getType replays the cached type list and asks the server for a fresh one. A type reply
 * fills the tab buttons, storing each type id in the button tag, then loads the first page for the
 * first tab. Every request callback only posts a Message to handler: arg1 says which request or
 * cache it came from and what carries the status, and handleMessage updates listItem, the paging
 * counters and the tabs. Tab clicks, pull-to-refresh and load-more share tagid, Pages and
 * TotalNumberPages, while MyAdapter draws listItem and opens a detail screen per row.
 */
package com.sz.tongwang.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sz.tongwang.R;
import com.sz.tongwang.activity.base.BaseActivity;
import com.tw.torranor.SystemConfig;
import com.tw.http.HttpCallback;
import com.tw.http.HttpRequest;
import com.tw.welrolor.NoticeType;
import com.tw.welrolor.PropertyAnnouncement;
import com.tw.prirarel.xDialog;
import com.tw.prirarel.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.e.annotation.EOnClick;
import org.e.annotation.EViewById;
import org.e.base.E;

/****
 * 物业通知
 *
 */
public class PropertyNoticeActivity extends BaseActivity implements
        XListView.IXListViewListener {

    @EViewById
    private XListView xListView;// 列表view
    /**
     * Rows drawn by MyAdapter, each a map read for its title, date and id keys. Tab clicks and
     * refresh clear it and page replies append to it. The cached-list reply swaps in a new list
     * object; the adapter still sees it because it reads this field on every call.
     */
    private List<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
    Gson gson = new Gson();
    /**
     * 创建FrameLayout的对象
     */
    public FrameLayout fl[];
    /**
     * Tab containers in order one to four; afterInjectViews copies them into fl so that type i
     * from the server maps to fl[i].
     */
    @EViewById
    public FrameLayout fl_notification_bar_one, fl_notification_bar_two, fl_notification_bar_three, fl_notification_bar_four;
    /**
     * 创建Button的对象
     */
    public Button bt[];
    /**
     * Tab buttons later carry their type id as tag and the type name as text. bt_return never gets
     * a tag, so onClick exempts it from the tag check.
     */
    @EOnClick
    @EViewById
    public Button bt_notification_bar_one, bt_notification_bar_two, bt_notification_bar_three, bt_notification_bar_four, bt_return;
    @EViewById
    public ImageView img_notification_bar_one, img_notification_bar_two, img_notification_bar_three, img_notification_bar_four;
    /**
     * notificationBar records which tab, 1 to 4, was clicked last.
     */
    public int yema = 1, notificationBar = 1;
    /**
     * Page count from the latest successful list reply; onLoadMore stops requesting once Pages
     * passes it.
     */
    int TotalNumberPages = 1; // 总页数
    /**
     * One-based page of the active tab that was requested last; tab clicks and refresh reset it to
     * 1.
     */
    int Pages = 1; // 当前页数
    Intent intent;
    /**
     * One HttpRequest is shared by every request below; each call passes its own callback.
     */
    HttpRequest request = new HttpRequest(this);
    /**
     * When true, a first-page reply is cached by setNotice. It starts true, so the initial load is
     * cached. Tab one sets it true and the other tabs set it false, so only tab one's later loads
     * store the list.
     */
    boolean make = true;
    /**
     * Type id of the active tab, copied from its button tag; refresh and load-more request pages
     * for it. It stays empty until a type list arrives.
     */
    String tagid = "";
    /**
     * Created in afterInjectViews; handleMessage dismisses it on every reply.
     */
    public xDialog progressDialog;


    @Override // 获取布局xml
    public int getResId() {
        return R.layout.activity_property_notice;// 物业通知
    }

    @Override
    public E getThis() {
        return this;// 把本地Activity给父类的抽象方法getThis()
    }

    /**
     * Runs after the annotated views are injected, so the arrays and list setup can use them. The
     * dialog is shown before getType, and the first reply handled closes it.
     */
    @Override // 初始化数据和设置监听后
    public void afterInjectViews(Bundle savedInstanceState) {
        // 把FrameLayout的控件放入一个数组中
        fl = new FrameLayout[]{fl_notification_bar_one, fl_notification_bar_two,
                fl_notification_bar_three, fl_notification_bar_four};

        // 把Button的控件放入一个数组中
        bt = new Button[]{bt_notification_bar_one, bt_notification_bar_two,
                bt_notification_bar_three, bt_notification_bar_four};

        // The adapter is set up before getType, because the cached reply that getType posts
        // reaches handleMessage, which notifies myAdapter.
        myAdapter = new MyAdapter(this);
        xListView.setAdapter(myAdapter);
        xListView.setPullLoadEnable(true);
        xListView.setXListViewListener(this);
        progressDialog = new xDialog(PropertyNoticeActivity.this);
        // Not cancelable, so the screen stays blocked until handleMessage dismisses the dialog.
        progressDialog.setCancelable(false);
        progressDialog.show();

        getType();
    }

    @Override // 绑定控件之前
    public void beforInjectViews() {
    }

    /**
     * Either closes the screen or switches tabs. Each tab case resets paging to page 1, clears the
     * visible list at once, re-enables load-more and requests page 1 through http, whose reply
     * appends to the now empty list.
     */
    @Override
    public void onClick(View v) {
        // A tab whose type has not arrived (no tag yet) has nothing to load.
        if (v != bt_return && v.getTag() == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.bt_return:
                // The leaving animation is set together with finish.
                overridePendingTransition(R.anim.slide_left_in,
                        R.anim.slide_left_out);
                finish();
                break;
            // ---------------------------------------- 通知栏
            case R.id.bt_notification_bar_one:
                progressDialog.show();
                notificationBar = 1;
                restoreNotificationBar(bt_notification_bar_one,
                        img_notification_bar_one);
                TotalNumberPages = 1; // 总页数
                Pages = 1; // 当前页数
                // Only the first tab lets its first-page reply be cached in handleMessage.
                make = true;
                // The tag holds the trimmed type id set by the handler; onClick ignores the
                // button until it has one.
                tagid = bt_notification_bar_one.getTag().toString();
                listItem.clear();
                // Notifying right after the clear removes the old tab's rows while the request
                // runs.
                myAdapter.notifyDataSetChanged();
                // A previous tab may have turned load-more off after reaching its last page.
                xListView.setPullLoadEnable(true);
                http(tagid, Pages + "", "");
                break;
            case R.id.bt_notification_bar_two:
                progressDialog.show();
                notificationBar = 2;
                restoreNotificationBar(bt_notification_bar_two,
                        img_notification_bar_two);
                TotalNumberPages = 1; // 总页数
                Pages = 1; // 当前页数
                // The other tabs keep make false, so their pages never overwrite the cached list.
                make = false;
                tagid = bt_notification_bar_two.getTag().toString();
                listItem.clear();
                myAdapter.notifyDataSetChanged();
                xListView.setPullLoadEnable(true);
                http(tagid, Pages + "", "");
                break;
            case R.id.bt_notification_bar_three:
                progressDialog.show();
                notificationBar = 3;
                restoreNotificationBar(bt_notification_bar_three,
                        img_notification_bar_three);
                TotalNumberPages = 1; // 总页数
                Pages = 1; // 当前页数
                make = false;
                tagid = bt_notification_bar_three.getTag().toString();
                listItem.clear();
                myAdapter.notifyDataSetChanged();
                xListView.setPullLoadEnable(true);
                http(tagid, Pages + "", "");
                break;
            case R.id.bt_notification_bar_four:
                progressDialog.show();
                notificationBar = 4;
                restoreNotificationBar(bt_notification_bar_four,
                        img_notification_bar_four);
                TotalNumberPages = 1; // 总页数
                Pages = 1; // 当前页数
                make = false;
                tagid = bt_notification_bar_four.getTag().toString();
                listItem.clear();
                myAdapter.notifyDataSetChanged();
                xListView.setPullLoadEnable(true);
                http(tagid, Pages + "", "");
                break;
            default:
                break;
        }
    }

    /**
     * Requests one page of ten notices for a type. The reply returns as arg1 1, which appends to
     * listItem. Every shown caller passes an empty noticeTime.
     */
    public void http(String typeId, String pageNum, String noticeTime) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("typeId", typeId);
        params.put("pageNum", pageNum);
        params.put("noticeTime", noticeTime);
        params.put("pageSize", 10);
        // The callback does no UI work itself. It posts the status as what and the body as obj, so
        // handleMessage does the parsing on the handler's thread.
        request.setPost(SystemConfig.PropertyNotice, params, new HttpCallback() {
            public void httpCallbackMethod(int statusCode, String body) {
                Message message = new Message();
                message.arg1 = 1;
                message.what = statusCode;
                message.obj = body;
                handler.sendMessage(message);
            }
        });


    }

    /**
     * Sends the same request as http, but tags the reply arg1 5 so that it replaces listItem
     * instead of appending. It is used for the first page after a fresh type list arrives.
     */
    public void http1(String typeId, String pageNum, String noticeTime) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("typeId", typeId);
        params.put("pageNum", pageNum);
        params.put("noticeTime", noticeTime);
        params.put("pageSize", 10);
        request.setPost(SystemConfig.PropertyNotice, params, new HttpCallback() {
            public void httpCallbackMethod(int statusCode, String body) {
                Message message = new Message();
                message.arg1 = 5;
                message.what = statusCode;
                message.obj = body;
                handler.sendMessage(message);

            }
        });


    }

    /**
     * Asks for the notice type list, sending the time string stored with the cached type list (or
     * an empty string). The reply is handled as arg1 2.
     */
    public void httpType(String noticeTypeTime) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("noticeTypeTime", noticeTypeTime);
        request.setPost(SystemConfig.NoticeType, params, new HttpCallback() {
            public void httpCallbackMethod(int statusCode, String body) {
                Message message = new Message();
                message.arg1 = 2;
                message.what = statusCode;
                message.obj = body;
                handler.sendMessage(message);

            }
        });


    }

    /**
     * msg.what is the HTTP status code from a callback, or REPLY for cached data. arg1 picks the
     * kind: 1 is an appended page, 2 a fresh type list, 3 a cached type list, 4 the cached notice
     * list and 5 a first page that replaces the list.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message, including errors and cached replays, ends both XListView spinners and
            // closes the dialog.
            onLoad();
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // Statuses other than REPLY and SERVER_FAILED close the spinners but show nothing.
            switch (msg.what) {
                case HttpRequest.REPLY:
                    switch (msg.arg1) {
                        case 1:
                            // A null or empty body is ignored here and in every case below.
                            if (msg.obj != null
                                    && !msg.obj.toString().equals("")) {
                                PropertyAnnouncement propertyAnnouncement = gson
                                        .fromJson(msg.obj.toString(),
                                                PropertyAnnouncement.class);
                                if (propertyAnnouncement.getSuccess()) {
                                    // A successful reply whose isMark is false changes nothing.
                                    if (propertyAnnouncement.getMessage()
                                            .isMark()) {
                                        TotalNumberPages = propertyAnnouncement
                                                .getMessage().getPages();

                                        // Turns load-more off once the page just received is the
                                        // last one. For example, pages 3 with Pages 3 disables it;
                                        // a single-page type disables it on the first reply.
                                        if (propertyAnnouncement.getMessage()
                                                .getPages() == Pages) {
                                            xListView.setPullLoadEnable(false);
                                        }
                                        // Caches the raw JSON with the current millis only for
                                        // page 1 while make is true; getNotice replays this JSON
                                        // on a later start.
                                        if (Pages == 1 && make) {
                                            setNotice(
                                                    msg.obj.toString(),
                                                    System.currentTimeMillis()
                                                            + "");
                                        }
                                        // Appends to the list. Callers clear listItem before
                                        // asking for page 1, so pages stack in order.
                                        listItem.addAll(propertyAnnouncement
                                                .getMessage().getNoticeList());
                                        myAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    // On failure, the server's reason is shown only if it sent a
                                    // non-empty one.
                                    if (propertyAnnouncement.getReason() != null
                                            && !propertyAnnouncement
                                            .getReason().toString()
                                            .equals("")) {
                                        Toast.makeText(
                                                PropertyNoticeActivity.this,
                                                propertyAnnouncement
                                                        .getReason().toString(),
                                                Toast.LENGTH_SHORT).show();
                                    }
                                    // An overdue value of 1 keeps the user on this screen, 2 calls
                                    // signOutLogIn, and any other value calls signOut.
                                    if (propertyAnnouncement.getOverdue() != 1) {
                                        if (propertyAnnouncement.getOverdue() == 2) {
                                            signOutLogIn(PropertyNoticeActivity.this);
                                        } else {
                                            signOut(PropertyNoticeActivity.this);
                                        }
                                    }
                                }
                            }
                            break;
                        case 2:
                            if (msg.obj != null
                                    && !msg.obj.toString().equals("")) {
                                NoticeType noticeType = gson.fromJson(
                                        msg.obj.toString(), NoticeType.class);
                                if (noticeType.getSuccess()) {
                                    // A null type list leaves both the tabs and the cache as they
                                    // were.
                                    if (noticeType.getMessage().getNoticeType() != null) {
                                        // Caches the fresh list with the current time; getType
                                        // sends that time with the next type request.
                                        setType(msg.obj.toString(),
                                                System.currentTimeMillis() + "");
                                        // Hides the tab slots with no type. For example, 2 types
                                        // hide fl[2] and fl[3].
                                        for (int i = noticeType.getMessage()
                                                .getNoticeType().size(); i < 4; i++) {
                                            fl[i].setVisibility(View.GONE);
                                        }
                                        // Shows one tab per type, labelled with its type field.
                                        // The tag holds the id cleaned by subZeroAndDot, and
                                        // onClick checks that the tag is present.
                                        for (int i = 0; i < noticeType
                                                .getMessage().getNoticeType()
                                                .size(); i++) {
                                            fl[i].setVisibility(View.VISIBLE);
                                            bt[i].setText(noticeType
                                                    .getMessage()
                                                    .getNoticeType().get(i)
                                                    .get("type").toString());
                                            bt[i].setTag(subZeroAndDot(noticeType.getMessage()
                                                    .getNoticeType()
                                                    .get(i)
                                                    .get("id")
                                                    .toString()));
                                        }
                                        // The first tab becomes the active one. Its first page is
                                        // requested through http1(), which replaces the list
                                        // instead of appending. With no types there is no tab.
                                        if (noticeType.getMessage().getNoticeType().size() > 0) {
                                            // tagid is set here so that refresh and load-more work
                                            // on the first type.
                                            tagid = bt[0].getTag().toString();
                                            http1(bt[0].getTag().toString(), "1", "");
                                        }
                                    }
                                } else {
                                    if (noticeType.getReason() != null
                                            && !noticeType.getReason()
                                            .toString().equals("")) {
                                        Toast.makeText(
                                                PropertyNoticeActivity.this,
                                                noticeType.getReason()
                                                        .toString(),
                                                Toast.LENGTH_SHORT).show();
                                    }
                                    if (noticeType.getOverdue() != 1) {
                                        if (noticeType.getOverdue() == 2) {
                                            signOutLogIn(PropertyNoticeActivity.this);
                                        } else {
                                            signOut(PropertyNoticeActivity.this);
                                        }
                                    }
                                }
                            }
                            break;
                        // Cached type list replayed by getType. It fills the tabs the same way as
                        // case 2 but does not cache again or request anything; the first tab's
                        // list comes from getNotice instead.
                        case 3:
                            if (msg.obj != null
                                    && !msg.obj.toString().equals("")) {
                                NoticeType noticeType = gson.fromJson(
                                        msg.obj.toString(), NoticeType.class);
                                if (noticeType.getSuccess()) {
                                    // At least one type is required here, since bt[0] is read
                                    // below.
                                    if (noticeType.getMessage().getNoticeType() != null && noticeType.getMessage().getNoticeType().size() > 0) {
                                        for (int i = noticeType.getMessage()
                                                .getNoticeType().size(); i < 4; i++) {
                                            fl[i].setVisibility(View.GONE);
                                        }
                                        for (int i = 0; i < noticeType
                                                .getMessage().getNoticeType()
                                                .size(); i++) {
                                            fl[i].setVisibility(View.VISIBLE);
                                            bt[i].setText(noticeType
                                                    .getMessage()
                                                    .getNoticeType().get(i)
                                                    .get("type").toString());
                                            bt[i].setTag(subZeroAndDot(noticeType.getMessage()
                                                    .getNoticeType()
                                                    .get(i)
                                                    .get("id")
                                                    .toString()));
                                        }
                                        tagid = bt[0].getTag().toString();
                                        // getNotice posts the cached notice list as arg1 4, or
                                        // requests page 1 if it reads null strings.
                                        getNotice(bt[0].getTag().toString());
                                    }
                                } else {
                                    if (noticeType.getReason() != null
                                            && !noticeType.getReason()
                                            .toString().equals("")) {
                                        Toast.makeText(
                                                PropertyNoticeActivity.this,
                                                noticeType.getReason()
                                                        .toString(),
                                                Toast.LENGTH_SHORT).show();
                                    }
                                    if (noticeType.getOverdue() != 1) {
                                        if (noticeType.getOverdue() == 2) {
                                            signOutLogIn(PropertyNoticeActivity.this);
                                        } else {
                                            signOut(PropertyNoticeActivity.this);
                                        }
                                    }
                                }
                            }
                            break;
                        // Cached notice list: there is no isMark check and nothing is cached
                        // again.
                        case 4:
                            if (msg.obj != null
                                    && !msg.obj.toString().equals("")) {
                                PropertyAnnouncement propertyAnnouncement = gson
                                        .fromJson(msg.obj.toString(),
                                                PropertyAnnouncement.class);
                                if (propertyAnnouncement.getSuccess()) {
                                    TotalNumberPages = propertyAnnouncement
                                            .getMessage().getPages();
                                    if (propertyAnnouncement.getMessage()
                                            .getPages() == Pages) {
                                        xListView.setPullLoadEnable(false);
                                    }
                                    // Replaces the list object instead of copying into it. Later
                                    // clears and appends act on this new object.
                                    listItem = propertyAnnouncement
                                            .getMessage().getNoticeList();
                                    myAdapter.notifyDataSetChanged();
                                } else {
                                    if (propertyAnnouncement.getReason() != null
                                            && !propertyAnnouncement
                                            .getReason().toString()
                                            .equals("")) {
                                        Toast.makeText(
                                                PropertyNoticeActivity.this,
                                                propertyAnnouncement
                                                        .getReason().toString(),
                                                Toast.LENGTH_SHORT).show();
                                    }
                                    if (propertyAnnouncement.getOverdue() != 1) {
                                        if (propertyAnnouncement.getOverdue() == 2) {
                                            signOutLogIn(PropertyNoticeActivity.this);
                                        } else {
                                            signOut(PropertyNoticeActivity.this);
                                        }
                                    }
                                }
                            }
                            break;
                        // First page for the first tab after a fresh type list. It works like case
                        // 1 except that it clears first, so it overwrites whatever the cached list
                        // had put in.
                        case 5:
                            if (msg.obj != null
                                    && !msg.obj.toString().equals("")) {
                                PropertyAnnouncement propertyAnnouncement = gson
                                        .fromJson(msg.obj.toString(),
                                                PropertyAnnouncement.class);
                                if (propertyAnnouncement.getSuccess()) {
                                    if (propertyAnnouncement.getMessage()
                                            .isMark()) {
                                        TotalNumberPages = propertyAnnouncement
                                                .getMessage().getPages();

                                        if (propertyAnnouncement.getMessage()
                                                .getPages() == Pages) {
                                            xListView.setPullLoadEnable(false);
                                        }
                                        if (Pages == 1 && make) {
                                            setNotice(
                                                    msg.obj.toString(),
                                                    System.currentTimeMillis()
                                                            + "");
                                        }
                                        listItem.clear();
                                        listItem.addAll(propertyAnnouncement
                                                .getMessage().getNoticeList());
                                        myAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    if (propertyAnnouncement.getReason() != null
                                            && !propertyAnnouncement
                                            .getReason().toString()
                                            .equals("")) {
                                        Toast.makeText(
                                                PropertyNoticeActivity.this,
                                                propertyAnnouncement
                                                        .getReason().toString(),
                                                Toast.LENGTH_SHORT).show();
                                    }
                                    if (propertyAnnouncement.getOverdue() != 1) {
                                        if (propertyAnnouncement.getOverdue() == 2) {
                                            signOutLogIn(PropertyNoticeActivity.this);
                                        } else {
                                            signOut(PropertyNoticeActivity.this);
                                        }
                                    }
                                }
                            }
                            break;
                    }
                    break;
                // On server failure a fixed toast is shown and the list is left as it was.
                case HttpRequest.SERVER_FAILED:
                    Toast.makeText(PropertyNoticeActivity.this, "服务器开小差了",
                            Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /***
     * 还原所有通知按钮颜色
     */
    public void restoreNotificationBar(Button bt, ImageView img) {
        // Every tab is first reset to the normal text colour with its indicator hidden, and only
        // then is the given pair highlighted. The order matters because the given button is one of
        // the four and would otherwise be reset too.
        bt_notification_bar_one.setTextColor(getResources().getColor(
                R.color.residential_quarters));
        bt_notification_bar_two.setTextColor(getResources().getColor(
                R.color.residential_quarters));
        bt_notification_bar_three.setTextColor(getResources().getColor(
                R.color.residential_quarters));
        bt_notification_bar_four.setTextColor(getResources().getColor(
                R.color.residential_quarters));
        img_notification_bar_one.setVisibility(View.INVISIBLE);
        img_notification_bar_two.setVisibility(View.INVISIBLE);
        img_notification_bar_three.setVisibility(View.INVISIBLE);
        img_notification_bar_four.setVisibility(View.INVISIBLE);
        bt.setTextColor(getResources().getColor(R.color.login_wangjimima));
        img.setVisibility(View.VISIBLE);
    }



    // 更改填充数据方法
    public class MyAdapter extends BaseAdapter {
        /**
         * Created once from the activity context and reused for every row.
         */
        private LayoutInflater mInflater;

        public MyAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        // 得到数量
        public int getCount() {
            // Reads the outer listItem on each call, so a replaced list shows after
            // notifyDataSetChanged.
            return listItem.size();
        }

        // 得到哪一个
        public Object getItem(int position) {
            return listItem.get(position);
        }

        public long getItemId(int position) {
            // Row ids are just positions; rows have no stable id.
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            // Row views are inflated and looked up once. Recycled rows reuse the holder stored in
            // the view tag.
            if (convertView == null) {
                holder = new ViewHolder();// 给 convertView设置绑定指定的每个控件等
                convertView = mInflater.inflate(R.layout.property_notice_list,
                        null);
                holder.linear = (LinearLayout) convertView
                        .findViewById(R.id.linear);
                holder.txt_description = (TextView) convertView
                        .findViewById(R.id.txt_description);
                holder.txt_time = (TextView) convertView
                        .findViewById(R.id.txt_time);
                holder.txt_see = (TextView) convertView
                        .findViewById(R.id.txt_see);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();// 复用已绑定的控件
            }
            // The title value is cast to CharSequence, while date is converted with toString.
            holder.txt_description.setText((CharSequence) listItem.get(position).get("title"));
            holder.txt_time.setText(listItem.get(position).get("date")
                    .toString());
            // The listener is set again on every bind, because a recycled row may now stand for a
            // different position.
            setBtnListener(holder, holder.linear, position);
            return convertView;
        }
    }

    // 每个控件
    static class ViewHolder {
        /**
         * Views of one row, found once when the row is inflated.
         */
        public LinearLayout linear;
        public TextView txt_description;
        public TextView txt_time;
        public TextView txt_see;
    }

    /**
     * Makes the whole row open PropertyNoticeDetailsActivity. The id is read from listItem at
     * click time for the last bound position and cleaned by subZeroAndDot; for example, 7.0
     * becomes 7.
     */
    private void setBtnListener(final ViewHolder holder,
                                LinearLayout clickView, final int position) {
        clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(PropertyNoticeActivity.this,
                        PropertyNoticeDetailsActivity.class);
                intent.putExtra("id", subZeroAndDot(listItem.get(position).get("id").toString()));
                startActivity(intent);
                // The entering animation is set right after startActivity.
                overridePendingTransition(R.anim.slide_right_in,
                        R.anim.slide_right_out);
            }
        });
    }


    /*
     * 刷新
     * (non-Javadoc)
     * @see com.tw.prirarel.xlistview.XListView.IXListViewListener#onRefresh()
     */
    public void onRefresh() {
        // Restarts the active tab from page 1: the list is cleared, load-more is turned on, and
        // the reply is appended through http as arg1 1.
        Pages = 1;
        listItem.clear();
        myAdapter.notifyDataSetChanged();
        xListView.setPullLoadEnable(true);
        http(tagid, Pages + "", "");
    }

    /**
     * 加载更多
     * (non-Javadoc)
     * @see com.tw.prirarel.xlistview.XListView.IXListViewListener#onLoadMore()
     */
    public void onLoadMore() {
        // Pages is incremented before the check. For example, TotalNumberPages 3 and Pages 3 gives
        // 4, so no request is made and load-more is turned off.
        Pages++;
        if (Pages > TotalNumberPages) {
            xListView.setPullLoadEnable(false);
        } else {
            http(tagid, Pages + "", "");
        }
    }

    /**
     * Called at the start of handleMessage for every message, to stop both XListView indicators.
     */
    private void onLoad() {
        xListView.stopRefresh();
        xListView.stopLoadMore();
    }

    /**
     * Keeps a single cached notice list in the PropertyAnnouncement preferences, with no key per
     * type. Each call replaces the earlier value, and commit writes it synchronously.
     */
    public void setNotice(String json, String time) {
        SharedPreferences mySharedPreferences = getSharedPreferences(
                "PropertyAnnouncement", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString("gson", json);
        editor.putString("time", time);
        editor.commit();
    }

    /**
     * getString defaults to an empty string, so the cached branch runs unless a null was stored.
     * An empty cached body is then skipped by case 4. typeId is used only for the network request
     * in the other branch.
     */
    public void getNotice(String typeId) {
        SharedPreferences mySharedPreferences = getSharedPreferences(
                "PropertyAnnouncement", Activity.MODE_PRIVATE);
        if (mySharedPreferences != null) {
            String json = mySharedPreferences.getString("gson", "");
            String time = mySharedPreferences.getString("time", "");
            if (json != null && time != null) {
                Message message = new Message();
                message.arg1 = 4;
                message.what = HttpRequest.REPLY;
                message.obj = json;
                handler.sendMessage(message);
            } else {
                http(typeId, "1", "");
            }
        }
    }

    /**
     * Stores the type list JSON and its time in PropertyNotificationType preferences; each call
     * replaces the earlier pair.
     */
    public void setType(String json, String time) {
        SharedPreferences mySharedPreferences = getSharedPreferences(
                "PropertyNotificationType", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString("gson", json);
        editor.putString("time", time);
        editor.commit();
    }

    /**
     * With stored strings present, it requests the type list with the stored time and also posts
     * the cached JSON as arg1 3. The cached tabs can therefore show until the arg1 2 reply fills
     * them again. On a first run the cached JSON is empty, and case 3 skips it.
     */
    public void getType() {
        SharedPreferences mySharedPreferences = getSharedPreferences(
                "PropertyNotificationType", Activity.MODE_PRIVATE);
        if (mySharedPreferences != null) {
            String json = mySharedPreferences.getString("gson", "");
            String time = mySharedPreferences.getString("time", "");
            if (json != null && time != null) {
                httpType(time);
                Message message = new Message();
                message.arg1 = 3;
                message.what = HttpRequest.REPLY;
                message.obj = json;
                handler.sendMessage(message);
            } else {
                // Reached only if a stored value reads as null; the type list is then requested
                // with an empty time.
                httpType("");
            }
        }
    }

    /**
     * Strips only when a dot appears after the first character. For example, 12.50 becomes 12.5,
     * and 12.0 becomes 12. and then 12. 120 has no dot and is unchanged, and .5 is unchanged
     * because indexOf returns 0.
     */
    public static String subZeroAndDot(String s) {
        if (s.indexOf(".") > 0) {
            // The pattern is anchored at the end, so it removes the whole run of trailing zeros,
            // for example 10.00 to 10.
            s = s.replaceAll("0+?$", "");//去掉后面无用的零
            s = s.replaceAll("[.]$", "");//如小数点后面全是零则去掉小数点
        }
        return s;
    }

    /**
     * Declared last but assigned in afterInjectViews before any request is sent; onClick,
     * onRefresh and handleMessage all notify it.
     */
    private MyAdapter myAdapter;
}
