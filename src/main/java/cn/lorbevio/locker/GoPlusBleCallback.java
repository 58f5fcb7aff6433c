package cn.lorbevio.locker;

/***
 * 蓝牙操作的结果回调
 */
public interface GoPlusBleCallback {

    /***
     * 蓝牙操作的结果回调
     * @param code 结果码
     * @param desc 描述
     */
    public void onCode(String code, String desc);

}
