/*
 * BleManager2 drives one GATT link to a lock over Android's legacy LE API: scanning, connecting,
 * splitting outgoing data into writes and tearing the link down. Work is spread over helper
 * classes that share its package-private fields: ConnectThread opens the link, GattCallback reacts
 * to stack events, NotifyRunnable enables notifications and SendRunnable writes data. The expected
 * order is init, then startScan or connect, then send once onInited has reported success, then
 * close. Two BleResultWaiter objects turn the stack's asynchronous write and descriptor callbacks
 * into blocking waits on background threads.
 */
package cn.lorbevio.locker.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import cn.lorbevio.locker.ble.callback.BleCallback;
import cn.lorbevio.locker.ble.callback.BleScanCallback;

/**
 * 蓝牙底层管理类，负责处理底层蓝牙连接、发送、接收数据等操作
 */
public class BleManager2 {

	// 初始化完成
	public static final int RESULT_OK = 0;
	// 当前设备不支持蓝牙
	public static final int RESULT_NO_BLE_FEATURE = 1;
	// 不能获取BluetoothManager
	public static final int RESULT_NO_MANAGER = 2;
	// 不能获取BluetoothAdapter
	public static final int RESULT_NO_ADAPTER = 3;
	// 蓝牙没打开
	public static final int RESULT_DISABLED = 4;

	// 操作成功
	public static final int STATUS_OK = 0;
	// 操作错误
	public static final int STATUS_ERROR = -1;
	// 操作超时
	public static final int STATUS_TIMEOUT = 1;

	// 设置广播模式超时时间
	static final int WAIT_TIMEOUT_MS = 2000;

	/**
	 * Largest number of bytes put into a single characteristic write; longer payloads are split by
	 * sendData.
	 */
	private static final int PACKET_SIZE = 20;

	private BluetoothManager bluetoothManager;
	BluetoothAdapter bluetoothAdapter;
	Context context;
	BluetoothGatt gatt;
	BluetoothGattService gattService;
	BluetoothGattCharacteristic writeCharacteristic;
	BluetoothGattCharacteristic notifyCharacteristic;
	BleScanCallback scanCallback = null;
	BleParser parser = BleParser.getInstance();

	private BluetoothAdapter.LeScanCallback leScanCallback = new LeScanListener(this);
	/**
	 * Set by ConnectThread and cleared by ConnectThread or GattCallback; while true, connect
	 * refuses new requests.
	 */
	boolean connecting = false;
	/**
	 * Starts as a do-nothing InnerBleCallback, so events are quietly dropped until setCallback
	 * replaces it.
	 */
	BleCallback callback = new InnerBleCallback(this);
	BluetoothGattCallback gattCallback = new GattCallback(this);
	/**
	 * Released by GattCallback.onDescriptorWrite while NotifyRunnable waits on it.
	 */
	BleResultWaiter connectWaiter = new BleResultWaiter();
	/**
	 * Keeps a second sendData call from mixing its packets with one already under way.
	 */
	private boolean sending = false;
	/**
	 * Released by GattCallback.onCharacteristicWrite; sendData waits on it after each packet.
	 */
	BleResultWaiter sendWaiter = new BleResultWaiter();

	/**
	 * 设置广播模式
	 */
	void setNotification(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final boolean enable) {
		new Thread(new NotifyRunnable(this, gatt, characteristic, enable)).start();
	}

	/**
	 * 发送广播
	 */
	void sendBroadcast(String action, BleDevice bleDevice, boolean isSucc) {
		// The receiver gets the device under BC_PARAM_DEVICE and the success flag under
		// BC_PARAM_STATUS.
		Intent intent = new Intent();
		intent.setAction(action);
		intent.putExtra(BleConstants.BC_PARAM_DEVICE, bleDevice);
		intent.putExtra(BleConstants.BC_PARAM_STATUS, isSucc);
		context.sendBroadcast(intent);
	}

	/**
	 * Checks, in order, the LE feature, the BluetoothManager, the adapter and whether the adapter
	 * is on, and stops at the first step that fails. The manager and adapter are cached, so later
	 * calls skip those lookups.
	 */
	private int initBle(Context context) {
		int result = RESULT_OK;
		if (!context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE)) {
			result = RESULT_NO_BLE_FEATURE;
		} else {
			// For API level 18 and above, get a reference to
			// BluetoothAdapter through
			// BluetoothManager.
			if (bluetoothManager == null) {
				bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
			}
			if (bluetoothManager == null) {
				result = RESULT_NO_MANAGER;
				BleUtil.logError("Unable to initialize BluetoothManager.");
			} else {
				if (bluetoothAdapter == null) {
					bluetoothAdapter = bluetoothManager.getAdapter();
				}
				if (bluetoothAdapter == null) {
					result = RESULT_NO_ADAPTER;
					BleUtil.logError("Unable to obtain a BluetoothAdapter.");
				} else if (!bluetoothAdapter.isEnabled()) {
					result = RESULT_DISABLED;
					BleUtil.logInfo("Bluetooth is disabled.");
				}
			}
		}
		BleUtil.logInfo("init ble code:" + result);
		// Any failure asks for the adapter to be switched on, but enableAdapter does nothing
		// unless an adapter was obtained, so only RESULT_DISABLED really leads to enabling.
		if (result != RESULT_OK) {
			enableAdapter();
		}
		return result;
	}

	/**
	 * 发送数据
	 */
	int sendData(byte[] datas) {
		// Blocks its caller until every packet is acknowledged or one fails, so it is run off the
		// main thread through SendRunnable. Returns STATUS_OK, STATUS_ERROR or STATUS_TIMEOUT.
		int result = STATUS_ERROR;
		if (sending || datas == null) {
			BleUtil.logInfo("In Sending! do nothing!");
			return result;
		}
		if (gatt == null || writeCharacteristic == null) {
			return result;
		}
		sending = true;
		// 分包
		int packetCount = datas.length / PACKET_SIZE;
		if ((datas.length % PACKET_SIZE) != 0) {
			packetCount++;
		}
		byte[] packet;
		result = STATUS_OK;
		for (int i = 0; i < packetCount; i++) {
			// Cleared before each write so a result from the previous packet is not read as this
			// one's.
			sendWaiter.reset();
			if ((i + 1) != packetCount) {
				packet = new byte[PACKET_SIZE];
			} else {
				packet = new byte[datas.length - i * PACKET_SIZE];
			}
			for (int j = 0; j < packet.length; j++) {
				packet[j] = datas[i * PACKET_SIZE + j];
			}
			BleUtil.logInfo("--send:" + BleUtil.bytesToHex(packet));
			// Checked again for every packet because a disconnect runs close from the GATT
			// callback thread and clears these fields partway through a send.
			if (gatt == null || writeCharacteristic == null) {
				BleUtil.logInfo("Send 出错！");
				result = STATUS_ERROR;
				break;
			}
			writeCharacteristic.setValue(packet);
			if (!gatt.writeCharacteristic(writeCharacteristic)) {
				BleUtil.logInfo("--send:" + STATUS_ERROR);
				result = STATUS_ERROR;
				break;
			} else {
				BleUtil.logInfo("--send:" + BluetoothGatt.GATT_SUCCESS);
				// 等待写入结果：1 为超时，2 为写入失败
				int ret = sendWaiter.waitForResult(500);
				if (ret == STATUS_TIMEOUT) {
					BleUtil.logInfo("Send 超时！");
					result = STATUS_TIMEOUT;
					break;
				} else if (ret == BleResultWaiter.STATUS_FAILED) {
					BleUtil.logInfo("Send 错误！");
					result = STATUS_ERROR;
					break;
				}
			}
		}
		sending = false;
		// A failed send pauses 100 ms before returning, so a retry does not follow at once.
		if (result != STATUS_OK) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			BleUtil.logInfo("发送失败：需要重试，" + 0);
		}
		return result;
	}

	/**
	 * 连接后台线程
	 */
	private void connectInBackground(final String mac) {
		new ConnectThread(this, mac).start();
	}

	/**
	 * 获取连接状态
	 */
	public int getConnectionState(String mac) {
		// Matches the address with case-sensitive equals, unlike connect, and reports disconnected
		// when no handle exists or it belongs to another device.
		int connectState = BluetoothProfile.STATE_DISCONNECTED;
		if (gatt != null) {
			BluetoothDevice device = gatt.getDevice();
			if (device != null && device.getAddress().equals(mac)) {
				connectState = bluetoothManager.getConnectionState(device, BluetoothProfile.GATT);
			}
		}
		BleUtil.logInfo("连接状态：" + connectState);
		return connectState;
	}

	/**
	 * 扫描设备
	 * 
	 * @param scanCallback
	 *            回调，可以为空
	 */
	public void startScan(Context context, final BleScanCallback scanCallback) {
		// The callback is only stored after init succeeds. A null callback is allowed and means
		// results are dropped by LeScanListener.
		if(init(context)){
			this.scanCallback = scanCallback;
			BleUtil.logInfo("core 开始扫描:" + this.scanCallback + ", " + leScanCallback);
			bluetoothAdapter.startLeScan(leScanCallback);
		}else{
			//未开启蓝牙，自动开启
			enableAdapter();
		}
	}

	/**
	 * 设置回调函数
	 */
	public void setCallback(BleCallback callback) {
		this.callback = callback;
	}

	/**
	 * 发送数据到主控,如果有数据返回看回调函数
	 */
	public void send(final byte[] data) {
		// Returns at once; the outcome reaches callback.onSendFinish from the worker thread.
		new Thread(new SendRunnable(this, data)).start();
	}

	/**
	 * 检查是否可用
	 */
	public boolean isReady() {
		boolean result = false;
		// Uses the context stored by init, so init must have run first.
		switch (initBle(context)) {
		case BleManager2.RESULT_OK:
			result = true;
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * 初始化
	 */
	public boolean init(Context context) {
		// The context is kept for connectGatt, broadcasts and later isReady calls.
		this.context = context;
		boolean result = false;
		switch (initBle(context)) {
		case BleManager2.RESULT_OK:
			result = true;
			break;
		default:
			break;
		}
		return result;
	}

	//开启蓝牙
	public void enableAdapter() {
		// enable only asks the system to turn Bluetooth on; the adapter is not yet usable when
		// this returns.
		if (bluetoothAdapter != null) {
			bluetoothAdapter.enable();
		}
	}

	/**
	 * 连接到指定mac的设备，结果通过callback回调
	 * 
	 * @param mac
	 */
	public boolean connect(final String mac) {
		// Returns true when a connection attempt was started or already exists; the real outcome
		// arrives later through callback.
		if (TextUtils.isEmpty(mac)) {
			callback.onConnectFailed("mac is null!");
			return false;
		}
		if (connecting) {
			BleUtil.logInfo("In Connecting, quit!");
			callback.onConnectFailed("in connecting!");
			return false;
		}
		BleUtil.logInfo("core 开始连接到 " + mac);
		if (gatt != null) {
			if (gatt.getDevice().getAddress().equalsIgnoreCase(mac)) {
				bluetoothManager.getConnectedDevices(BluetoothProfile.GATT);
				// A bonded device that is still connected returns without reconnecting.
				if (gatt.getDevice().getBondState() == BluetoothDevice.BOND_BONDED
						&& bluetoothManager.getConnectionState(gatt.getDevice(), BluetoothProfile.GATT) == BluetoothProfile.STATE_CONNECTED) {
					return true;
				} else {
					BleUtil.logInfo("core 断开了，重新连接！");
					// If reconnecting the existing handle fails, control falls through to a fresh
					// background connect, which replaces the handle.
					if (gatt.connect()) {
						return true;
					}
				}
			} else {
				// This handle is disconnected and closed before it is dropped.
				gatt.disconnect();
				gatt.close();
				gatt = null;
			}
		}
		connectInBackground(mac);
		return true;
	}

	public void stopScan() {
		if (bluetoothAdapter != null) {
			BleUtil.logInfo("core 停止扫描:" + scanCallback +", " + leScanCallback );
			bluetoothAdapter.stopLeScan(leScanCallback);
		}
		// Clearing the callback stops results that are already on the way from reaching the old
		// listener.
		scanCallback = null;
	}

	/**
	 * 关闭连接，释放资源
	 */
	public synchronized void close() {
		// Also called by GattCallback when the link drops; afterwards sendData fails until a new
		// connection has found its services again.
		stopScan();
		if (gatt != null) {
			gatt.disconnect();
			gatt.close();
			gatt = null;
		}
		gattService = null;
		writeCharacteristic = null;
		notifyCharacteristic = null;
	}
}
