/*
 * Keeps app-wide session and configuration state in public static fields that any class can read
 * or overwrite. These fields cover user details and token, payment and violation-query objects,
 * version-check values, a cache path and an Activity reference. Nothing here enforces an order of
 * assignment, so readers see whatever was last stored.
 */
package com.tw.torranor;

import android.app.Activity;

import com.tw.welrolor.IllegalOrderListPeccancyOrderListMap;
import com.tw.welrolor.IllegalQuery;
import com.tw.welrolor.Pay;

public final class InformationConfig {
	public static Pay pay;

//    微信APPID
	public static String APP_ID = "YOUR_WECHAT_APP_ID";

	//小区ID
	public static String ResidentialQuartersID;

	//小区名称
	public static String ResidentialQuartersName;

    public static String pushID="0";

    public static IllegalOrderListPeccancyOrderListMap illegal;

    public static IllegalQuery illegal_query;

    public static  String LogInPoint="" ;

    public static String latestCode;

    public static String versionCode;

    public static String apkUrl;

    public static String LogIn ="";


    
    
//    登陆
    public static String SP_USER = "USER";
    public static String name = "";
    public static String tel = "";
    public static String relname = "";
    public static String mex_qq = "";
	public static String mex_weixin = "";
    public static String Data = "Data";
    public static String token = "";
    //图片缓存地址
    public static String picCachePath = "";

    //微信返回
	public static int reture_value=1;

   //OKhttp 返回的值
	public static String relName= "";
	public static String relId= "";
	
	public static String rellock = "";
	
	public static String manage = "";
	
	
	//防止 压栈
	 public static  Activity activityFragment=null;
 
}
