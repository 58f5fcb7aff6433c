/*
 * Timing, retry and event-name constants for the Bluetooth layer; values whose names end in MS are
 * milliseconds. BleManager.connect waits up to SCAN_TIMEOUT_MS for a scan, up to
 * CONNECT_TIMEOUT_MS for each connect attempt and up to BROADCAST_SETUP_TIMEOUT_MS for setup after
 * connecting. connectRetryCount is the only non-final field and is read on every connect call, so
 * changing it affects later connections. With 3 attempts, the connect phase alone can wait 3 ×
 * 4000 = 12000 ms.
 */
package cn.lorbevio.locker.ble;

/**
 * Bluetooth Constants
 */
public class BleConstants {
    /**
     * 发送数据后延时的时间
     */
    public static final int SEND_DELAY_MS = 2250;
    
    /**
     * 扫描操作最长超时时间
     */
    public static final int SCAN_TIMEOUT_MS = 10000;
    
    /**
     * 启动扫描的超时值
     */
    public static final int SCAN_PERIOD_MS = 2000;
    
    /**
     * 发送获取广播指令后，等待接收数据的超时值
     */
    public static final int BROADCAST_WAIT_MS = 5000;
    
    /**
     * 等待蓝牙初始化的时间
     */
    public static final int DEVICE_WAIT_MS = 2000;
    
    /**
     * 设置蓝牙广播参数的超时时长
     */
    public static final int BROADCAST_SETUP_TIMEOUT_MS = 6500;
    
    /**
     * 发起连接后，等待连接成功的超时时长
     */
    public static final int CONNECT_TIMEOUT_MS = 4000;
    
    /**
     * Each key and event name below uses its own qualified name as its value, so no two of them
     * collide.
     */
    public static final String BC_PARAM_STATUS  = "BleConstants.BC_PARAM_STATUS";
    
    public static final String BC_PARAM_DEVICE  = "BleConstants.BC_PARAM_DEVICE";
    
    public static final String BC_DEVICE_NOT_FOUND = "BleConstants.BC_DEVICE_NOT_FOUND";
    
    public static final String BC_DEVICE_CONNECTED = "BleConstants.BC_DEVICE_CONNECTED";
    
    public static final String BC_DEVICE_DISCONNECT = "BleConstants.BC_DEVICE_DISCONNECT";
    
    public static final String BC_DEVICE_INITED = "BleConstants.BC_DEVICE_INITED";
    
    public static final String BC_DEVICE_UNLOCK = "BleConstants.BC_DEVICE_UNLOCK";

    /**
     * 开启连接错误重试
     */
    public static final boolean AUTO_RETRY_ENABLED = true;

    /**
     * 连接错误最大重试次数
     */
    public static final int MAX_RETRY_COUNT = 3;

    /**
     * 连接错误重试间隔
     */
    public static final int DEFAULT_RETRY_INTERVAL = 1;

    /***
     * 扫描设备后立即尝试连接
     */
    public final static boolean CONNECT_ON_SCAN = true;

    /**
     * 尝试连接次数
     */
    public static int connectRetryCount = 3;
}
