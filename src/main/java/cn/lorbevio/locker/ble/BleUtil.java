/*
 * Static helpers for the BLE code: a capability check that reports the first missing piece as a
 * status code, logging, conversions between dotted strings and packed ints, a loose address check,
 * and hex dumps for logs.
 */
package cn.lorbevio.locker.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

public class BleUtil {
    public static final String TAG = "BleUtil";

    public static final int STATUS_OK = 0;
    public static final int STATUS_NO_BLE = 1;
    public static final int STATUS_NO_MANAGER = 2;
    public static final int STATUS_NO_ADAPTER = 3;
    public static final int STATUS_DISABLED = 4;

    public static int checkBle(Context context) {
        int ret;

        // The checks run in order and stop at the first failure, so the adapter is requested only
        // when a manager exists.
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            ret = STATUS_NO_BLE;
        } else {
            BluetoothAdapter adapter;

            final BluetoothManager bluetoothManager = (BluetoothManager) context
                    .getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                logError("Unable to initialize BluetoothManager.");
                ret = STATUS_NO_MANAGER;
            } else if ((adapter = bluetoothManager.getAdapter()) == null) {
                logError("Unable to obtain a BluetoothAdapter.");
                ret = STATUS_NO_ADAPTER;
            } else if (!adapter.isEnabled()) {
                logInfo("Bluetooth is disabled.");
                ret = STATUS_DISABLED;
            } else {
                ret = STATUS_OK;
            }
        }
        logInfo("init ble code:" + ret);
        return ret;
    }

    /**
     * The body is empty, so every logInfo message in the package is discarded; only logError
     * reaches the Android log.
     */
    public static void logInfo(String msg) {
    }

    public static void logError(String msg) {
        Log.e(TAG, msg);
    }

    public static void logDevice(BluetoothDevice device) {
    }

    public static String ipToString(int ip) {
        return (ip>>(8*3) & 0xff) + "." + (ip>>(8*2) & 0xff) + "." + (ip>>(8*1) & 0xff) + "."
                + (ip>>(8*0) & 0xff);
    }

    public static int ipToInt(String ip) {
        int pos1, pos2, pos3;
        int[] ipItem = new int[4];

        try {
            pos1 = ip.indexOf(".");
            pos2 = ip.indexOf(".", pos1+1);
            pos3 = ip.indexOf(".", pos2+1);
            ipItem[0] = Integer.parseInt(ip.substring(0, pos1));
            ipItem[1] = Integer.parseInt(ip.substring(pos1+1, pos2));
            ipItem[2] = Integer.parseInt(ip.substring(pos2+1, pos3));
            ipItem[3] = Integer.parseInt(ip.substring(pos3+1));
        } catch (Exception e) {
        }
        return (ipItem[0]<<24) + (ipItem[1]<<16) + (ipItem[2]<<8) + ipItem[3];
    }

    /**
     * check if ip is valid
     * <p>
     * Note: only the first three parts are checked, each in the range 0..999
     */
    public static boolean isValidIp(String ip) {
        int pos1, pos2, pos3;
        int intVal;
        boolean ret = false;

        // Each of the first three parts must be non-empty because each dot must lie past the
        // previous one plus one, so "1..3.4" fails. A third dot is required, so "1.2.3" fails,
        // while the fourth part is never read, so "1.2.3.x" passes.
        if (!TextUtils.isEmpty(ip)) {
            pos1 = ip.indexOf(".");
            if (pos1 > 0) {
                try {
                    intVal = Integer.parseInt(ip.substring(0, pos1));
                    if (intVal < 0 || intVal > 999) {
                        return ret;
                    }
                } catch (Exception e) {
                    return ret;
                }

                pos2 = ip.indexOf(".", pos1+1);
                if (pos2 > pos1 + 1) {
                    try {
                        intVal = Integer.parseInt(ip.substring(pos1+1, pos2));
                        if (intVal < 0 || intVal > 999) {
                            return ret;
                        }
                    } catch (Exception e) {
                        return ret;
                    }

                    pos3 = ip.indexOf(".", pos2+1);
                    if (pos3 > pos2 + 1) {
                        try {
                            intVal = Integer.parseInt(ip.substring(pos2+1, pos3));
                            if (intVal >= 0 && intVal <= 999) {
                                ret = true;
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Each byte becomes two upper-case hex digits and a space, so {0x0A, -1} gives "0A FF "; null
     * or empty input gives "".
     */
    public static String bytesToHex(byte[] data) {
        String ret = "";
        StringBuilder hex;
        if (data != null && data.length != 0) {
            hex = new StringBuilder(data.length);

            for (int i = 0; i < data.length; i++) {
                hex.append(String.format("%02X ", data[i]));
            }
            ret = hex.toString();
        }
        return ret;
    }

}
