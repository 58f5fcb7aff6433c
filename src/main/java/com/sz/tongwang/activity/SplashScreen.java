/*
 * Launch screen that prepares an external image cache directory, records the app's version code,
 * registers for Baidu push and asks the server whether this version needs updating. The server
 * reply reaches handler as a Message. There the release rank in the reply selects one of three
 * paths: go on after a one-second Timer, offer an optional update, or demand a forced update.
 * Going on always ends in message 5, which opens the guide page for first-time users and
 * MainActivity for everyone else. Update taps start and bind DownloadService. isStarted, isBinded
 * and binder tie that service to this activity's lifecycle, and onDestroy unbinds it and, after a
 * cancel, stops it.
 */
package com.sz.tongwang.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.google.gson.Gson;
import com.sz.tongwang.activity.base.BaseActivity;
import com.sz.tongwang.application.LocationApplication;
import com.sz.tongwang.imageloader.ImgList;
import com.sz.tongwang.update.DownloadService;
import com.tw.torranor.InformationConfig;
import com.tw.torranor.SystemConfig;
import com.tw.http.HttpCallback;
import com.tw.http.HttpRequest;
import com.tw.welrolor.Share;
import com.tw.utils.Utils;
import com.tw.prirarel.myDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.e.annotation.EOnClick;
import org.e.annotation.EViewById;
import org.e.base.E;

public class SplashScreen extends BaseActivity {

    Intent intent;

    Gson gson = new Gson();

    HttpRequest request = new HttpRequest(this);
    /**
     * True from onStart to onStop; download taps and onNewIntent start the service only while the
     * screen is visible.
     */
    private boolean isStarted = true;

    AlertDialog updateDialog;
    @EOnClick
    @EViewById
    public Button bt;
    public SharedPreferences mySharedPreferences;


    /**
     * Records a live binding so that onDestroy calls unbindService only when bound; unbinding a
     * connection that is not bound throws IllegalArgumentException.
     */
    private boolean isBinded;
    /**
     * Set only in onServiceConnected; it stays null if the service never connected, and onDestroy
     * checks for that.
     */
    private DownloadService.DownloadBinder binder;
    private LocationApplication app;


    @Override
    public void afterInjectViews(Bundle savedInstanceState) {
        // Kept so that the download flag is shared by the dialog buttons and onNewIntent.
        app = (LocationApplication) getApplication();
        // mkdirs also creates any missing parent folders; its boolean result is not checked.
        InformationConfig.picCachePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/sztongwang/tongwang";
        File file = new File(InformationConfig.picCachePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        // Sent as coreVersion in update; it is "0" when the package lookup fails.
        InformationConfig.versionCode = String.valueOf(getVersionCode(this));
        update(InformationConfig.versionCode);
        PushManager.startWork(this,PushConstants.LOGIN_TYPE_API_KEY, Utils.getMetaValue(this, "api_key"));
        ImgList.listNew();
    }

    /**
     * Returns the manifest versionCode, or 0 if the package manager cannot find this package.
     */
    public static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    @Override
    public E getThis() {
        return this;
    }

    @Override
    public int getResId() {
        return R.layout.activity_welcome_page;
    }

    @Override
    public void beforInjectViews() {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The bt button skips the version flow entirely: it opens login and finishes the
            // splash.
            case R.id.bt:
                intent = new Intent(this, LogInActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
                finish();
                break;
        }
    }

    /**
     * Bound to the main thread because the activity is built there. msg.what selects the step: 1
     * opens MainActivity at once, network and server failures proceed after a delay, REPLY handles
     * the version check, and 5 picks the next screen.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    intent = new Intent(SplashScreen.this, MainActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
                    finish();
                    break;
                case HttpRequest.NETWORK_UNAVAILABLE:
                    proceedAfterOneSecond();
                    break;
                case HttpRequest.REPLY:
                    switch (msg.arg1) {
                        case 1:
                            if (msg.obj != null && !msg.obj.toString().equals("")) {
                                final Share versionInfo = gson.fromJson((String) msg.obj, Share.class);
                                if (versionInfo.getSuccess() == true) {
                                    // Normalises a numeric string before comparison; for example
                                    // "3.0" becomes "3", which then matches the rank literals
                                    // below.
                                    String releaseRank = subZeroAndDot(versionInfo.getMessage().get("releaseRank").toString());
                                    // Ranks 1 and 2 need no prompt and continue after one second.
                                    if(releaseRank.equals("1")||releaseRank.equals("2")){
                                         proceedAfterOneSecond();
                                    }else if(releaseRank.equals("3")){
                                        myDialog mydialog = new myDialog();
                                        updateDialog = mydialog.mydialogCancelable(SplashScreen.this,
                                                "推荐您更新：" + versionInfo.getMessage().get("newVersions").toString() + "版本",
                                                "更新", "取消");
                                        updateDialog.show();
                                        updateDialog.getWindow().findViewById(R.id.bt_true).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // The flag is set true just before the test, so in
                                                // practice the test depends only on isStarted.
                                                app.setDownload(true);
                                                if(isStarted&&app.isDownload()){
                                                    InformationConfig.apkUrl = versionInfo.getMessage().get("newAddress").toString();//app下载路径
                                                    InformationConfig.latestCode = versionInfo.getMessage().get("newCoreVersion").toString();//最新版本号
                                                    Intent it = new Intent(SplashScreen.this,DownloadService.class);
                                                    startService(it);
                                                    // Starting keeps the service alive beyond this
                                                    // activity's binding. Binding delivers the binder,
                                                    // whose start() is called in onServiceConnected.
                                                    bindService(it,conn, Context.BIND_AUTO_CREATE);
                                                }
                                                // After the update tap the dialog closes and no
                                                // message 5 is sent, so the splash stays up while
                                                // the service works.
                                                updateDialog.dismiss();
                                            }
                                        });

                                        updateDialog.getWindow().findViewById(R.id.bt_false).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                updateDialog.dismiss();
                                                handler.sendEmptyMessage(5);
                                            }
                                        });
                                    }else if(releaseRank.equals("4")){
                                        myDialog mydialog = new myDialog();
                                        updateDialog =  mydialog.mydialogupdate(SplashScreen.this,
                                                "为保证正常使用请更新到：" + versionInfo.getMessage().get("newVersions").toString() + "版本",
                                                "更新");
                                        updateDialog.show();
                                        updateDialog.getWindow().findViewById(R.id.bt_false).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                app.setDownload(true);
                                                if(isStarted&&app.isDownload()){
                                                    InformationConfig.apkUrl = versionInfo.getMessage().get("newAddress").toString();//app下载路径
                                                    InformationConfig.latestCode = versionInfo.getMessage().get("newCoreVersion").toString();//最新版本号
                                                    Intent it = new Intent(SplashScreen.this,DownloadService.class);
                                                    startService(it);
                                                    bindService(it,conn, Context.BIND_AUTO_CREATE);
                                                }
                                                updateDialog.dismiss();
                                            }
                                        });
                                    }
                                }else {

                                    // An unsuccessful reply does not block startup; the app
                                    // continues as if no update were needed.
                                    proceedAfterOneSecond();
                                    if (versionInfo.getReason() != null && !versionInfo.getReason().toString().equals("")) {
                                    }
                                }
                            } else {
                                proceedAfterOneSecond();
                            }
                            break;
                    }
                    break;
                case HttpRequest.SERVER_FAILED:
                    proceedAfterOneSecond();
                    break;
                case 5:
                    // The Timer may fire after the activity has started finishing, for example
                    // after bt was tapped; this guard prevents a second screen from being
                    // launched.
                    if (isFinishing()) {
                        break;
                    }
                    // isGuideSeen both decides this branch and reassigns mySharedPreferences,
                    // which the null check below then reads.
                    if (isGuideSeen()) {
                        InformationConfig.LogIn = "3";
                        if (mySharedPreferences != null) {
                            mySharedPreferences = getSharedPreferences(InformationConfig.token, Activity.MODE_PRIVATE);
                            String token = mySharedPreferences.getString("token", "");
                            // Every branch opens MainActivity. Only a non-empty stored token is
                            // first copied into InformationConfig.token and SystemConfig, so the
                            // main screen starts signed in.
                            if (token != null && !token.equals("")) {
                                InformationConfig.token = token;
                                SystemConfig.setTOKEN(token);
                                intent = new Intent(SplashScreen.this, MainActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
                                finish();
                            } else {
                                intent = new Intent(SplashScreen.this, MainActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
                                finish();
                            }
                        } else {
                            intent = new Intent(SplashScreen.this, MainActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
                            finish();
                        }

                    } else {
                        // Mark "1" tells GuidePage it was opened from startup; SetUpActivity
                        // passes "2".
                        intent = new Intent(SplashScreen.this, GuidePage.class);
                        intent.putExtra("Mark", "1");
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
                        finish();
                    }
                    break;
            }

        }
    };

    /**
     * Posts the platform and the current version code. The callback forwards the HTTP code as
     * msg.what and the body as msg.obj, with arg1 1 so the REPLY branch handles it.
     */
    public void update(String version) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("belong", "android");

        params.put("coreVersion", version);
        request.setPost(SystemConfig.Update,
                params, new HttpCallback() {

                    @Override
                    public void httpCallbackMethod(int code, String body) {
                        Message msg = new Message();
                        msg.arg1 = 1;
                        msg.what = code;
                        msg.obj = body;
                        handler.sendMessage(msg);
                    }
                });
    }

    /**
     * Shared by every bindService call in this class and by unbindService in onDestroy.
     */
    ServiceConnection conn =new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {

            // Android calls this when the service's process dies unexpectedly, not after
            // unbindService, so isBinded may stay true until onDestroy.
            isBinded = false;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            // The cast holds because DownloadService returns its DownloadBinder from the same
            // process; downloading begins as soon as the connection is made.
            binder= (DownloadService.DownloadBinder) service;
            isBinded = true;
            binder.start();
        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Restarts and rebinds the download when a new intent arrives for this activity while a
        // download is flagged and the screen is visible.
        if(isStarted&&app.isDownload()){
            Intent it = new Intent(SplashScreen.this,DownloadService.class);
            startService(it);
            bindService(it,conn, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        isStarted = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isStarted = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isBinded){
            System.out.println(" onDestroy   unbindservice");
            unbindService(conn);
        }
        // A service started with startService outlives the unbind, so it is stopped here only when
        // the binder reports a cancel; otherwise it keeps running after this screen is gone.
        if(binder!=null&&binder.isCanceled()){
            System.out.println(" onDestroy  stopservice");
            Intent it = new Intent(SplashScreen.this,DownloadService.class);
            stopService(it);
        }
    }

    /**
     * Drops trailing zeros and a trailing dot, but only when a dot appears after the first
     * character: "2.50" becomes "2.5", "3.00" becomes "3", and "10" and ".5" stay unchanged.
     */
    public static String subZeroAndDot(String s){
        if(s.indexOf(".") > 0){
            // Although the quantifier is reluctant, the match must still reach the end of the
            // string, so all trailing zeros are removed, not just one.
            s = s.replaceAll("0+?$", "");//去掉多余的0
            s = s.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        return s;
    }

    /**
     * Timer runs its task on its own background thread, so the step is sent to handler instead of
     * changing screens directly. Each call creates a new Timer.
     */
    public void proceedAfterOneSecond() {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {

                Message msg = new Message();
                msg.what = 5;
                handler.sendMessage(msg);

            }
        }, 1000);

    }

    /**
     * Only the exact stored value "1" under key "biaoshi" counts as seen; a missing, empty or
     * other value returns false. As a side effect it leaves mySharedPreferences pointing at the
     * "BIAOSHI" file.
     */
    public boolean isGuideSeen() {
        boolean seen = false;
        mySharedPreferences = getSharedPreferences("BIAOSHI", Activity.MODE_PRIVATE);
        if (mySharedPreferences != null) {
            String biaoshi = mySharedPreferences.getString("biaoshi", "");
            if (biaoshi != null && !biaoshi.equals("")) {
                if (biaoshi.equals("1")) {
                    seen = true;
                }
            }
        }
        return seen;
    }
}
