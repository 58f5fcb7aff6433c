/*
 * Collects a short written opinion on a vote and posts it to the server together with the vote id
 * that the launching screen passed as the "voteId" string extra. The send button checks the text
 * locally, shows a progress dialog and calls adviseVote. adviseVote wraps the HTTP callback result
 * in a Message for handler. handler closes the dialog and either finishes the screen on success or
 * signs the user out according to the reply's overdue value. The progress dialog, the Gson
 * instance and the HttpRequest are shared by the click path and the reply path.
 */
package com.sz.tongwang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sz.tongwang.activity.base.BaseActivity;
import com.tw.torranor.SystemConfig;
import com.tw.http.HttpCallback;
import com.tw.http.HttpRequest;
import com.tw.welrolor.Share;
import com.tw.prirarel.xDialog;

import java.util.HashMap;
import java.util.Map;

import org.e.annotation.EOnClick;
import org.e.annotation.EViewById;
import org.e.base.E;

public class SQ_TP_SendIdearActivity extends BaseActivity{

    @EViewById
    @EOnClick
    public EditText sq_tp_fb_et;
    @EViewById
    @EOnClick
    public Button sq_tp_fb_send;
    @EViewById
    @EOnClick
    public Button bt_return;
    public xDialog progressDialog;

    Gson gson = new Gson();
    HttpRequest request = new HttpRequest(this);
    Intent intent;
    /**
     * Stays 0 when the extra is missing or not numeric, and is then sent to the server as 0.
     */
    int voteId = 0;
    @Override
    public E getThis() {
        return this;
    }



    @Override
    public int getResId() {
       return R.layout.activity_sq__tp__send_idear ;
    }

    @Override
    public void beforInjectViews() {

    }


    @Override
    public void afterInjectViews(Bundle savedInstanceState) {
        // getExtras returns null when no extras were supplied. The resulting NullPointerException,
        // like a NumberFormatException from a non-numeric "voteId", is caught below and leaves
        // voteId unchanged.
        Bundle bd = getIntent().getExtras();//拿到绑定的intent对象的bundle值
        try {
            voteId = Integer.valueOf(bd.getString("voteId"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // One dialog serves every send on this screen; handler dismisses it on each reply, and the
        // null check there covers a message arriving before this line runs.
        progressDialog = new xDialog(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_return:
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                finish();
                break;
            case R.id.sq_tp_fb_send:
                // Whitespace-only text is not empty here, so it passes. The length limit counts
                // UTF-16 chars: 50 characters are sent, 51 only show the warning and make no
                // request.
                if (sq_tp_fb_et.getText().toString().equals("")||sq_tp_fb_et.getText().toString().length()==0){
                    Toast.makeText(this,"请填写投票意见",Toast.LENGTH_SHORT).show();
                }else if (sq_tp_fb_et.getText().toString().length()>50){
                    Toast.makeText(this,"投票意见不能超过50个字符",Toast.LENGTH_SHORT).show();
                }else {
                    // The spinner appears only when a request is really sent.
                    progressDialog.show();
                    adviseVote(sq_tp_fb_et.getText().toString(),voteId);
                }
                // Runs after all three branches, so the soft keyboard is hidden whether or not the
                // input was accepted.
                InputMethodManager imm = (InputMethodManager) sq_tp_fb_send.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(sq_tp_fb_send.getWindowToken(), 0);
                break;
        }
    }

    /**
     * setPost receives the parameters and a callback. The callback does no UI work itself; it
     * hands code and body to handler so that the toasts and finish run in handleMessage.
     */
    public void adviseVote(String content,int voteId){
        Map<String,Object> params = new HashMap<String,Object>();
        params.put("content",content);
        params.put("voteId",voteId);
        request.setPost(SystemConfig.AdviseVote, params, new HttpCallback() {
            @Override
            public void httpCallbackMethod(int what, String body) {
                Message msg = new Message();
                // arg1 1 tags the reply as coming from this request. Under REPLY, handleMessage
                // treats any other arg1 as a server error.
                msg.arg1 = 1;
                msg.what = what;
                msg.obj = body;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * A Handler built without a Looper binds to the thread that constructs the activity, which is
     * the main thread, so handleMessage may touch views.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Dismissed before any branching, so the spinner ends on success, on failure and on
            // unknown message codes alike.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            switch (msg.what){
                case HttpRequest.REPLY:
                    switch (msg.arg1){
                        case 1:
                            // A null or empty body counts as a server error; otherwise the body is
                            // parsed as a Share JSON object.
                            if (msg.obj != null &&  !msg.obj.toString().equals("")){
                                Share share = gson.fromJson((String) msg.obj, Share.class);
                                if (share.getSuccess()){
                                    Toast.makeText(SQ_TP_SendIdearActivity.this,"感谢您的参与！",Toast.LENGTH_SHORT).show();
                                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                                    finish();
                                }else {
                                    if (share.getReason() != null &&  !share.getReason().toString().equals("")){
                                    }

                                    // With overdue 1 the user stays on this screen and sees no
                                    // message. With 2, signOutLogIn runs; any other value runs
                                    // signOut. Both are inherited from BaseActivity.
                                    if (share.getOverdue() != 1) {
                                        if(share.getOverdue()==2){
                                            signOutLogIn(SQ_TP_SendIdearActivity.this);
                                        }
                                        else{
                                            signOut(SQ_TP_SendIdearActivity.this);
                                        }
                                    }
                                }
                            } else {
                                Toast.makeText(SQ_TP_SendIdearActivity.this,"服务器开小差了",Toast.LENGTH_SHORT).show();
                            }
                            break;
                        default:
                            Toast.makeText(SQ_TP_SendIdearActivity.this,"服务器开小差了",Toast.LENGTH_SHORT).show();
                            break;
                    }
                    break;
                case HttpRequest.SERVER_FAILED:
                     Toast.makeText(SQ_TP_SendIdearActivity.this,"服务器开小差了",Toast.LENGTH_SHORT).show();
                    break;
            }

        }
    };

    /**
     * Hides the keyboard 100 ms after the call, and only when isFocus is true; a false argument
     * schedules a runnable that does nothing.
     */
    public void onFocusChange(final boolean isFocus) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {

                InputMethodManager imm = (InputMethodManager) sq_tp_fb_send.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // 得到InputMethodManager的实例
                if (isFocus){
                    imm.hideSoftInputFromWindow(sq_tp_fb_send.getWindowToken(), 0);
                }
            }
        }, 100);
    }
}
