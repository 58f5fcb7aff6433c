/*
 * Runs a single lock connection over BleManager2. connect is a blocking call that first scans when
 * the device has no MAC, then makes up to connectRetryCount connect attempts, then waits for a
 * broadcast setup step, and returns one of the CONNECT_STATUS_ codes. Every wait uses one
 * BleResultWaiter, which is handed to LockScanCallback and MacWaitCallback, and a result of 0
 * counts as success. init must be called first, because it creates the core service and the
 * main-looper Handler that scanning uses. Each scan is bounded by the cancelScan runnable posted
 * on that Handler, and stopScan removes it.
 */
package cn.lorbevio.locker.ble;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import cn.lorbevio.locker.ble.callback.BleCallback;
import cn.lorbevio.locker.ble.callback.BleScanCallback;

/***
 * 蓝牙操作功能类 单例 目前只支持一对一连接
 * 注意，当前扫描完指定门锁后只会尝试连接，如果连接失败并不会重新回去扫描
 */
public class BleManager {

    /**
     * 蓝牙未打开，请用户先打开蓝牙
     */
    public static final int BULETOOTH_IS_TURNED_OFF = 6;

    /**
     * 连接门锁成功
     */
    public static final int CONNECT_STATUS_SUCC = 0;

    /**
     * 未找到指定门锁
     */
    public static final int CONNECT_STATUS_NOT_FOUND_DEVICE = 1;

    /**
     * 连接失败
     */
    public static final int CONNECT_STATUS_CONNECT_FAILED = 2;

    /**
     * 连接成功，握手失败
     */
    public static final int CONNECT_STATUS_INIT_FAILED = 3;

    /**
     * 未知错误
     */
    public static final int CONNECT_STATUS_FAILED = 4;

    /**
     * 正在连接中
     */
    public static final int CONNECT_STATUS_CONNECTING = 5;

    final static int RECEIVE_DATA_TIMEOUT = 1000;

    /**
     * 扫描门锁
     */
    final static int SCAN_PERIOD = 2000;

    /**
     * Created eagerly, but mCoreService and mHandler stay null until init runs.
     */
    private static BleManager _instance = new BleManager();

    /**
     * 当前连接的门锁
     */
    BleDevice mBleDevice;

    /**
     * 蓝牙Manager上线文
     */
    private Context mContext;

    /**
     * 核心蓝牙功能类
     */
    private BleManager2 mCoreService;

    /**
     * 默认回调，主要用来负责接收数据后的分发
     */
    private BleCallback mDefaultCallback = new CallbackDispatcher(this);

    /**
     * 外部在发送数据后的回调函数
     */
    BleCallback mBleCallback;

    /**
     * 扫描完成后的回调函数
     */
    BleScanCallback mScanCallback;

    /**
     * Built on the main looper by init, so cancelScan always runs on the main thread.
     */
    Handler mHandler;

    byte[] mReceivedData = null;

    Runnable mReceiveHandlerRunnable = new ReceiveRunnable(this);

    /**
     * Prevents a second core scan while one is running; stopScan clears it.
     */
    private boolean mScanning = false;

    /**
     * Written only under this object's lock. A non-solid stop sets it true and every startScan
     * sets it false.
     */
    boolean _realStopScan = false;

    /**
     * Posted SCAN_PERIOD (2000 ms) after a scan starts, or with no delay when the scan callback
     * changes during a running scan.
     */
    Runnable cancelScan = new RestartScanRunnable(this);

    private BleManager() {
    }

    /**
     * The non-solid stop also forgets the scan callback. Unlike disconnect, this keeps
     * mBleCallback.
     */
    private void disconectDevice() {
        stopScan(false);

        mCoreService.close();
    }

    public static BleManager getInstance() {
        return _instance;
    }

    /**
     * Records the device first so the callbacks can see which lock is current. connect ignores the
     * returned boolean and relies on the waiter's result instead.
     */
    private boolean internalConnect(BleDevice device) {
        mBleDevice = device;
        return mCoreService.connect(device.getMac());
    }

    /**
     * 连接指定门锁（同步操作）
     *
     * @param device 需要连接的门锁详情
     * @return 参考 CONNECT_STATUS_#
     */
    public int connect(BleDevice device) {
        // With a null device nothing is attempted, so this default stays in place and the cleanup
        // below still runs.
        int status = CONNECT_STATUS_FAILED;
        // When the core service is not ready, BULETOOTH_IS_TURNED_OFF is returned without scanning
        // and without the disconnect and sleep step.
        if (!mCoreService.isReady()) {
            status = BULETOOTH_IS_TURNED_OFF;
        } else {
            // The labelled block lets a failed scan jump past the connect loop straight to the
            // cleanup after it.
            connecting:
            if (null != mCoreService) {
                if (null == device) {

                } else {
                    // One waiter serves the scan, every connect attempt and the setup step;
                    // resetting it before each wait clears the previous result.
                    BleResultWaiter resultWaiter = new BleResultWaiter();

                    // 尝试连接的次数
                    int connectRetryCount = BleConstants.connectRetryCount;

                    // 没有Mac，需要先扫描拿Mac
                    if (TextUtils.isEmpty(device.getMac())) {

                        resultWaiter.reset();

                        BleUtil.logInfo("开始扫描门锁");

                        startScan(new LockScanCallback(this, device, resultWaiter));

                        // 结果为0表示成功
                        int result = resultWaiter.waitForResult(BleConstants.SCAN_TIMEOUT_MS);

                        // 不管结果如何，都需要先取消
                        stopScan(false);

                        // Any non-zero result, including a timeout after SCAN_TIMEOUT_MS, ends
                        // with CONNECT_STATUS_NOT_FOUND_DEVICE.
                        if (result != 0) {
                            BleUtil.logInfo("没有扫描到门锁！");
                            status = CONNECT_STATUS_NOT_FOUND_DEVICE;
                            break connecting;
                        }
                    }

                    // Starts true so that a configured count of 0 runs no attempt and is reported
                    // as CONNECT_STATUS_CONNECT_FAILED.
                    boolean retry = true;
                    // Set once before the loop, so every attempt and the later setup wait report
                    // to the same waiter.
                    setBleCallback(new MacWaitCallback(this, device, resultWaiter));

                    // 在这里进行重连操作
                    for (int i = 0; i < connectRetryCount; i++) {

                        // 默认不需要重试，如果connect超时或者失败，则重试
                        retry = false;

                        BleUtil.logInfo("开始连接：" + device.getLockNo() + ", " + i);

                        resultWaiter.reset();

                        internalConnect(device);

                        // Each attempt waits up to 4000 ms. For example, if attempt 0 times out,
                        // the connection is closed and attempt 1 begins; with 3 attempts all
                        // failing, retry stays true.
                        int connectResult = resultWaiter.waitForResult(BleConstants.CONNECT_TIMEOUT_MS);

                        if (connectResult == 0) {
                            break;
                        }

                        BleUtil.logInfo("需要重试！");

                        retry = true;
                        // Closes the core connection before the next attempt while keeping
                        // mBleCallback, which disconnect would clear.
                        disconectDevice();
                    }

                    // retry is false only when some attempt broke out of the loop with result 0.
                    if (retry) {
                        BleUtil.logInfo("连接失败！");
                        status = CONNECT_STATUS_CONNECT_FAILED;

                    } else {
                        BleUtil.logInfo("连接成功！");

                        {
                            // After a successful connect, the same waiter is reset and waited on
                            // again, this time for the broadcast setup result.
                            resultWaiter.reset();

                            // 入参：超时时间毫秒
                            int result = resultWaiter.waitForResult(BleConstants.BROADCAST_SETUP_TIMEOUT_MS);

                            if (result != 0) {
                                BleUtil.logInfo("设置广播失败！" + result);
                                status = CONNECT_STATUS_INIT_FAILED;
                            } else {
                                BleUtil.logInfo("初始化成功！");
                                status = CONNECT_STATUS_SUCC;
                            }
                        }
                    }
                }
            }

            // Every status other than success, including a null device or a failed scan, ends with
            // disconnect and a 250 ms pause before returning. This does not apply to the
            // Bluetooth-off case.
            if (status != CONNECT_STATUS_SUCC) {
                disconnect();

                try {
                    Thread.sleep(250);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        return status;
    }

    /**
     * 断开当前连接
     */
    public void disconnect() {
        disconectDevice();

        // Dropping the callback means no data arriving later is handed to the previous requester.
        mBleCallback = null;
    }

    /**
     * 初始化操作，必须调用 建议在Application中调用初始化
     *
     * @param context
     */
    public void init(Context context) {
        this.mContext = context;

        // Each call builds a new core service. Registering the default dispatcher on it routes all
        // received data through CallbackDispatcher.
        mCoreService = new BleManager2();
        mCoreService.init(mContext);
        mCoreService.setCallback(mDefaultCallback);

        mHandler = new Handler(mContext.getMainLooper());
    }

    /**
     * 发送指令到当前连接的门锁
     *
     * @param cmdData
     */
    public void send(byte[] cmdData) {
        mCoreService.send(cmdData);
    }

    /**
     * 发送指令到当前连接的门锁
     *
     * @param cmdData
     * @param cb
     */
    public boolean send(byte[] cmdData, BleCallback cb) {
        boolean succ = false;
        // Null or empty data sends nothing, leaves the callback unchanged and returns false. The
        // callback is set before sending, so an immediate reply reaches it.
        if (null != cmdData && cmdData.length != 0) {
            setBleCallback(cb);
            send(cmdData);
            succ = true;
        }
        return succ;
    }

    public void setBleCallback(BleCallback mBleCallback) {
        this.mBleCallback = mBleCallback;
    }

    // 为了扫描到特定的门锁就尝试连接，需要在scan callback中控制连接，而不是在startscan结束后就连接。所以如果要连接门锁，需要立即停止启动connect操作
    // 而不能先调用stopScan后， 再进行connect操作。
    public void startScan(BleScanCallback callback) {

        // 如果未启动扫描，立即启动
        if (!mScanning) {
            mCoreService.startScan(mContext, callback);

            // 指定扫描的定时器
            mScanCallback = callback;

            // Schedules cancelScan SCAN_PERIOD (2000 ms) after the scan starts.
            mHandler.postDelayed(cancelScan, SCAN_PERIOD);

            mScanning = true;
        }
        else {
            // 如果正在处理Scan，并且当前的callback和之前的不一致，需要保证cancelScan的callback设置正确
            if (mScanCallback != callback) {

                // The new callback replaces the old one, and cancelScan is posted with no delay so
                // that it acts on the new callback.
                mScanCallback = callback;

                // 立即执行cancelScan
                mHandler.postDelayed(cancelScan, 0);
            }
        }

        synchronized (this) {
            // Any startScan clears a stop requested earlier.
            _realStopScan = false;
        }
    }

    public void stopScan() {
        stopScan(false);
    }

    /**
     * With solid true, only the pending cancelScan is removed and the core scan is stopped, while
     * mScanCallback and _realStopScan are kept; with solid false, the callback is also forgotten
     * and a real stop is marked.
     */
    public void stopScan(boolean solid) {
        synchronized (this) {
            mHandler.removeCallbacks(cancelScan);

            if (!solid) {
                mScanCallback = null;
                _realStopScan = true;
            }
        }
        // 不管结果如何，都需要先取消
        mCoreService.stopScan();
        // Cleared after stopping, so the next startScan begins a fresh core scan.
        mScanning = false;
    }
}
