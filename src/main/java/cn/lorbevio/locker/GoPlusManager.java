/*
 * Holds the SDK's process-wide entry point and its string result codes. init must run first: it
 * records the Context, requires API level 18 or higher, the BLUETOOTH and BLUETOOTH_ADMIN
 * permissions and the BLE system feature, and only when all of these pass creates the LockClient
 * and marks BLE as supported. openLock posts the auth_code as JSON to the server, and
 * AuthResponseCallback then calls unlock. unlock and syncTime each run their LockClient operation
 * on a new thread. Results reach the caller through GoPlusBleCallback.onCode with one of the codes
 * declared here.
 */
package cn.lorbevio.locker;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import cn.lorbevio.locker.ble.BleManager;
import cn.lorbevio.locker.ble.BleUtil;
import cn.lorbevio.locker.internal.LockClient;
import cn.lorbevio.locker.notwork.ApiConfig;
import cn.lorbevio.locker.notwork.NetworkHelper;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;

import org.apache.http.entity.StringEntity;

/***
 * SDK的操作入口
 */
public class GoPlusManager {

    /**
     * Created eagerly when the class loads; the private constructor leaves this as the only
     * instance.
     */
    private static GoPlusManager _instance = new GoPlusManager();

    /**
     * Static and shared. init and openLock both overwrite it, so it holds the latest Context
     * passed to either.
     */
    private static Context mContext;

    private static String mAppSecret;

    private static String mOpCode;

    /**
     * Assigned only by init when every check passes and left null otherwise. The tasks dereference
     * it directly, so they are started only after validation has confirmed BLE support.
     */
    LockClient mGoPlusManagerInternal;

    public final static String NETWORK_CONNCOT = "NET00001";
    public final static String ERRER_OPS_EMPOWER = "OPS07102";
    public final static String ERRER_OPS_NETWORK_ANOMALY = "NET00002";
    public final static String ERRER_OPS_CANNOT_RESOLVE = "OPS00001";
    public final static String ERRER_OPS_LOCK_OVERDUE = "OPS02102";
    public final static String ERROR_NETWORK_ERROR = "NET00002";
    public final static String ERROR_UNKNOWN = "HH9999";

    public final static String ERROR_BLUETOOTH_IS_TURNED_OFF = "BLE00006";

    public final static String ERROR_CAN_NOT_FOUND_LOCK = "BLE00001";

    public final static String ERROR_LOCK_NO_RESPONSE = "BLE00002";

    public final static String ERROR_INIT_LOCK_FAILED = "BLE00003";

    public final static String ERROR_CONNECT_LOCK_FAILED = "BLE00004";

    public final static String ERROR_NOT_SUPPORT_BLE = "BLE00006";


    /**
     * Server code for a successful authorisation. AuthResponseCallback matches it
     * case-insensitively before it starts the Bluetooth unlock.
     */
    public final static String UNLOCK = "HH0000";

    public final static String OTHER_ERRER = "HH9999";

    public final static String EERER_UNLOCK = "BLE00007";



    public final static String BLE_NOT_LOCK = "BLE00001";
    public final static String BLE_NOT_DIVECE = "BLE00002";
    public final static String BLE_INIT_LOCK = "BLE00003";
    public final static String BLE_GET_LOCK_STATUS = "BLE00004";
    public final static String BLE_CONNECT = "BLE00005";
    public final static String BLE_NOT_OPEN = "BLE00006";

    /**
     * 手机是否支持BLE
     */
    private boolean mSupportBle = false;

    /**
     * 初始化完成
     */
    private boolean mInitFinish = false;

    /***
     * SDK的操作入口
     */
    private GoPlusManager(){
    }

    /***
     * 获取SDK的操作入口
     */
    public static GoPlusManager getInstance(){
        return _instance;
    }

    /**
     * Returns mSupportBle and reports ERROR_NOT_SUPPORT_BLE to a non-null callback when it is
     * false. Only a successful init sets that flag, so calls made before init are refused here
     * too.
     */
    private boolean validation(GoPlusBleCallback callback) {
        if (!mSupportBle) {
            // 手机不支持BLE, SDK无法工作
            if (null != callback) {
                callback.onCode(ERROR_NOT_SUPPORT_BLE, "手机不支持BLE, SDK无法工作！");
            }
        }

        return mSupportBle;
    }

    public final Context getContext() {
        return mContext;
    }

    /**
     * SDK 初始化
     */
    public final boolean init(Context context) {
        // 1. 参数检查
        if (null != context) {
            // The context is stored before the checks run, so getContext returns it even when init
            // then fails.
            mContext = context;

            // 检查Android系统版本
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) { // JELLY_BEAN_MR2 as 18

                // 检查BLE权限
                boolean hasPermission = true;
                PackageManager pm = context.getPackageManager();
                // The permissions are checked in this order. The loop stops at the first missing
                // one, so only that permission is logged.
                String[] bluetoothPermissions = {
                        "android.permission.BLUETOOTH",       "android.permission.BLUETOOTH_ADMIN",
                };
                String packageName = context.getPackageName();
                for (String permission : bluetoothPermissions) {
                    if (pm.checkPermission(permission, packageName) != PackageManager.PERMISSION_GRANTED) {
                        hasPermission = false;
                        BleUtil.logError("初始化失败-App未设置 " + permission + " 权限！");
                        break;
                    }
                }

                if (hasPermission) {

                    // 检查手机是否支持BLE
                    if (pm.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                        // The LockClient is created only here, after the version, permission and
                        // feature checks have all passed.
                        mGoPlusManagerInternal = new LockClient(mContext);
                        mSupportBle = true;

                    } else {
                        BleUtil.logError("初始化失败-该手机不支持BLE！");
                    }
                }

            } else { // JELLY_BEAN_MR2 -> 18
                BleUtil.logError("初始化失败-Android系统版本过低！最低版本为"
                                 + Build.VERSION_CODES.JELLY_BEAN_MR2
                                 + ", 当前版本为"
                                 + Build.VERSION.SDK_INT);
            }

            // Set for any non-null context, even when a check failed, so it records that init was
            // attempted rather than that it succeeded.
            mInitFinish = true;
        } else {
            BleUtil.logError("初始化失败-参数错误！");
        }

        // Returns true only when the version, permission and feature checks all passed.
        // mSupportBle is never reset, so a later call with a null context still returns an earlier
        // true.
        return mSupportBle;
    }

    /***
     * SDK 初始化
     * @param context Application的Context
     * @param appSecret 开放平台分配的密钥
     * @return 是否初始化成功
     */
    public final boolean init(Context context, String appSecret){
        return init(context);
    }

    /***
     * SDK 启动开锁流程
     * @param context
     * @param opCode 授权/开锁码 auth_code 对应的字符串
     * @param callback 结果回调
     */
    public final void openLock(Context context, String opCode, GoPlusBleCallback callback){
        // TextUtils.isEmpty treats both null and "" as empty. Either of those, or a null context,
        // is reported as ERRER_OPS_EMPOWER and no request is sent.
        if (context != null && !TextUtils.isEmpty(opCode)) {
            mContext = context;
            mOpCode = opCode;
    
            // 0. 用auth_code获取开锁参数
            String url = ApiConfig.EXECUTE_URL;
            // The request body is {"auth_code": opCode}, sent as UTF-8 JSON.
            JSONObject param = new JSONObject();
            param.put("auth_code", opCode);
            RequestParams rp = new RequestParams();
            rp.addHeader("Content-Type", "application/json");
            try {
                rp.setBodyEntity(new StringEntity(param.toString(),"UTF-8"));
            } catch (Exception e) {}
    
            // Logs a fixed masked marker, so the auth_code itself never reaches the log.
            LogUtils.d("auth_code      **");
    
            // A fresh AuthResponseCallback carries this manager and the caller's callback, and the
            // outcome is delivered through it.
            NetworkHelper.post(url, rp, new AuthResponseCallback(this, callback));
    
        } else {
            if(null != callback){
                callback.onCode(ERRER_OPS_EMPOWER, "授权信息不存在！");
            }
        }
    }

    public BleManager getBleManager() {
        // Returns null until init has succeeded.
        return null != mGoPlusManagerInternal ? mGoPlusManagerInternal.getBleManager() : null;
    }

    /***
     * 对门锁设置时间
     * @param lockNo 锁的ID
     * @param callback 结果回调
     */
    public final void  syncTime(final String lockNo, final GoPlusBleCallback callback) {
        // Each accepted call starts its own thread, so the caller's thread does not wait. Nothing
        // here serialises two concurrent calls.
        if (validation(callback)) {
            new Thread(new SyncTimeTask(this, lockNo, callback)).start();
        }
    }

    /***
     * 开锁流程
     * @param lockNo 锁的ID
     * @param command 开锁指令（蓝牙下发）
     * @param mac    锁的ID_MAC （用于蓝牙连接识别）
     * @param callback 结果回调
     */
    public final void unlock(final String lockNo,
                             final byte[] command,
                             final String mac,
                             final GoPlusBleCallback callback) {

        // Same threading as syncTime. Nothing is started when validation fails, and the failure is
        // reported through the callback instead.
        if (validation(callback)) {
            new Thread(new UnlockTask(this, lockNo, command, mac, callback)).start();
        }
    }
}
