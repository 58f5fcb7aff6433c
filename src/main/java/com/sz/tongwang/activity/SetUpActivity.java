/*
 * Settings menu whose rows open other screens with a slide-right transition, and whose logout
 * button clears the session and returns to login. Each click is dispatched by view id in onClick,
 * and one shared intent field is reused for every target. Logout resets the static login state in
 * SystemConfig and InformationConfig, removes the persisted token, and finishes both this screen
 * and any stored main activity, so that only the login screen remains.
 */
package com.sz.tongwang.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.sz.tongwang.activity.base.BaseActivity;
import com.tw.torranor.InformationConfig;
import com.tw.torranor.SystemConfig;

import org.e.annotation.EOnClick;
import org.e.annotation.EViewById;
import org.e.base.E;

public class SetUpActivity extends BaseActivity {

    /**
     * Overwritten by each navigation branch; no branch relies on a value left from an earlier
     * click.
     */
    Intent intent;
    @EViewById
    @EOnClick
    public FrameLayout fl_guidepage;
    @EViewById
    @EOnClick
    public FrameLayout my_seting_feedback;
    @EViewById
    @EOnClick
    public Button bt_return;
    @EViewById
    @EOnClick
    public FrameLayout fl_gongzhonghao;
    @EViewById
    @EOnClick
    public FrameLayout fl_fuwuxieyi;
    @EViewById
    @EOnClick
    public FrameLayout fl_about_us;
    @EViewById
    @EOnClick
    public Button out_login_bt_2;
    public SharedPreferences mySharedPreferences;
    @Override
    public void afterInjectViews(Bundle savedInstanceState) {
    }

    @Override
    public E getThis() {
        return this;
    }

    @Override
    public int getResId() {
       return R.layout.activity_set_up ;
    }

    @Override
    public void beforInjectViews() {

    }

    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.bt_return:
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                finish();
                break;
            case R.id.fl_gongzhonghao:
                intent = new Intent(this, PublicNumberActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
                break;
            case R.id.fl_fuwuxieyi:
                intent = new Intent(SetUpActivity.this, AgreementActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
                break;
            // The guide page is opened with Mark "2" here, while SplashScreen opens it with Mark
            // "1" on first launch.
            case R.id.fl_guidepage:
                intent = new Intent(this,GuidePage.class);
                intent.putExtra("Mark", "2");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
                break;
            // Unlike the other rows, this one also finishes the settings screen, so going back
            // from About Us does not return here.
            case R.id.fl_about_us:
                intent=new Intent(this, AboutUsActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
                finish();
                break;
            case R.id.out_login_bt_2:
                // Logout order matters: the in-memory token is cleared first, so later requests
                // cannot reuse it, and then the persisted copy is removed.
                SystemConfig.loginJudge = true;
                InformationConfig.token = "";
                // The preferences file name comes from InformationConfig.token, read after it was
                // reset on the line above.
                mySharedPreferences = getSharedPreferences(InformationConfig.token, MODE_PRIVATE);
                // commit writes synchronously, so the removal is on disk before the login screen
                // starts.
                mySharedPreferences.edit().remove("token").commit();
                // Finishes the activity stored in InformationConfig.activityFragment so that it is
                // not left under the login screen; the check skips this when none has been stored.
                if (InformationConfig.activityFragment != null)
                InformationConfig.activityFragment.finish();
                intent = new Intent(this, LogInActivity.class);

                startActivity(intent);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
                finish();
                break;
        }
    }
}
