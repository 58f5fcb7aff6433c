/*
 * Turns the server's answer to an auth_code request into the next step. A success code carries a
 * lock number and a hex unlock command, which are decoded and passed to GoPlusManager.unlock.
 * Every other outcome, including a transport failure, is mapped to a GoPlusBleCallback code with a
 * Chinese message. GoPlusManager.openLock creates one instance per request and hands it to
 * NetworkHelper.post, which reports back through one of the two methods here.
 */
package cn.lorbevio.locker;

import cn.lorbevio.locker.notwork.ResponseParser;
import cn.lorbevio.locker.notwork.ResultCallback;
import cn.lorbevio.locker.utils.HexUtils;

import com.alibaba.fastjson.JSONObject;

/***
 * 授权流程响应
 */
class AuthResponseCallback extends ResultCallback {

    /**
     * Used only to start the Bluetooth unlock after a success code.
     */
    final GoPlusManager manager;

    /**
     * May be null; every branch checks it before reporting, and it is passed unchanged to unlock,
     * whose validation also checks for null.
     */
    final GoPlusBleCallback callback;

    AuthResponseCallback(GoPlusManager manager, GoPlusBleCallback callback) {
        this.manager = manager;

        this.callback = callback;
    }

    /**
     * Each listed code has its own callback; any other code, or an answer that carries none, is
     * reported as a network error, as HH9999 is.
     */
    @Override
    public void onSuccess(String json) {
        ResponseParser parser = new ResponseParser(json);
        String code = parser.getCode();
        if (GoPlusManager.UNLOCK.equalsIgnoreCase(code)) { // auth_successed 0000
            JSONObject data = parser.getJson()
                                    .getJSONObject("data");

            String lockNo = data.getString("lock_no");
            // The command arrives as hex text and is turned into the raw bytes that unlock sends
            // to the lock.
            byte[] command = HexUtils.hexToBytes(data.getString("command"));

            // The response gives no MAC, so an empty string is passed as the lock's MAC.
            manager.unlock(lockNo, command, "", callback);
        } else if (GoPlusManager.OTHER_ERRER.equalsIgnoreCase(code)) { // 9999 Other errer
            if(null != callback){
                callback.onCode(GoPlusManager.ERROR_NETWORK_ERROR, "网络异常！");
            }
        } else if (GoPlusManager.ERRER_OPS_CANNOT_RESOLVE.equalsIgnoreCase(code)) { //OPS00001 格式异常
            if(null != callback){
                callback.onCode(GoPlusManager.ERRER_OPS_CANNOT_RESOLVE, "数据格式无法解析！");
            }
        } else if (GoPlusManager.ERRER_OPS_LOCK_OVERDUE.equalsIgnoreCase(code)) { // OPS02102 锁信息异常
            if(null != callback){
                callback.onCode(GoPlusManager.ERRER_OPS_LOCK_OVERDUE, "门锁信息不存在！");
            }
        } else if (GoPlusManager.ERRER_OPS_EMPOWER.equalsIgnoreCase(code)) { // OPS07102授权码异常
            if(null != callback){
                callback.onCode(GoPlusManager.ERRER_OPS_EMPOWER, "授权信息不存在！");
            }
        } else {
            if(null != callback){
                callback.onCode(GoPlusManager.ERROR_NETWORK_ERROR, "网络异常！");
            }
        }
    }

    @Override
    public void onFailure(String errorMsg) {
        // A transport failure gets the same code and message as an unrecognised answer, so the
        // callback sees no difference between them.
        if(null != callback){
            callback.onCode(GoPlusManager.ERROR_NETWORK_ERROR, "网络异常！");
        }
    }
}
