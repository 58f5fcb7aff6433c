/*
 * Confirms a finished broadband order on screen. It shows an admin name and phone number taken
 * from the intent extras, plus a fixed service number. Return and close both open MainActivity and
 * finish this screen. Tapping either number opens the dialer with that number filled in.
 */
package com.sz.tongwang.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sz.tongwang.activity.base.BaseActivity;

import org.e.annotation.EOnClick;
import org.e.annotation.EViewById;
import org.e.base.E;

public class DBManageSucceedActivity extends BaseActivity{

    @EOnClick
    @EViewById
    private Button db_succeed_return_bt;
    @EOnClick
    @EViewById
    private ImageView db_succeed_close_iv;
    @EOnClick
    @EViewById
    private TextView db_succeed_tv_phone;
    @EOnClick
    @EViewById
    private TextView db_succeed_tv_tel;
    @EOnClick
    @EViewById
    private TextView db_succeed_et_name;
    Intent intent;
    /**
     * Fixed service number, both shown and dialed.
     */
    String tel = "0755-55501234";
    String adminName,adminTel;
    @Override
    public void afterInjectViews(Bundle savedInstanceState) {
        Bundle extras = getIntent().getExtras();
        // Missing extras are caught, so adminName and adminTel stay null and the screen still
        // fills its views.
        try {
            adminName = extras.getString("adminName");
            adminTel = extras.getString("adminTel");
        } catch (Exception e) {
            e.printStackTrace();
        }
        db_succeed_et_name.setText(adminName);
        db_succeed_tv_phone.setText(adminTel);
        db_succeed_tv_tel.setText(tel);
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
        return R.layout.activity_dbmanage_succeed;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.db_succeed_return_bt:
                // Return and close do the same thing: go to MainActivity and finish with a slide
                // animation.
                intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                break;
            case R.id.db_succeed_close_iv:
                intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                break;
            case R.id.db_succeed_tv_phone:
                // The DIAL action only fills in the dialer and places no call; the user must
                // confirm it.
                intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + adminTel)); //跳转到拨号界面
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.db_succeed_tv_tel:
                intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + tel)); //跳转到拨号界面
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
        }
    }

}
