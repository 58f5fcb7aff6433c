/*
 * Thin JNI front for a native library that builds command byte arrays and decodes replies. Each
 * command method returns the bytes to send, and parseAck hands a reply to the native parser and
 * then lets BleCmdAck.handle pick the matching ack type.
 */
package cn.lorbevio.locker.ble.cmd;

public class BleCmd {
    private static Boolean libLoaded;

    static {
        // A missing library is swallowed here and only leaves libLoaded false; calling any native
        // method afterwards throws UnsatisfiedLinkError.
        libLoaded = false;
        try {
            System.loadLibrary("BleCmd");
            libLoaded = true;
        } catch (UnsatisfiedLinkError e) {
        }
    }

    public static native byte[] fetchKey();

    public static native byte[] fetchKeySucc(boolean success);

    public static native byte[] unlock();

    public static native byte[] setTime();

    public static native byte[] beginUpdate(short packetCount, short packetSize);

    public static native byte[] execUpdate(short packetNum, short packetCount, short packetSize, short sizeAligned,
                                           byte[] firmware);

    public static native byte[] getPower();

    private static native byte[] reset();

    public static native byte[] getHistory();

    public static native byte[] queryHistory();

    public static native void initParams(int lockNo, byte recvTimeout, byte pcAddress, byte[] phoneMac,
                                         byte updateInterval);

    private static native BleCmdAck parseCmd(byte[] cmd, BleCmdAck ack);

    public static BleCmdAck parseAck(byte[] cmd) {
        return parseCmd(cmd, new BleCmdAck()).handle();
    }

    /**
     * Sets every optional setting to zero and passes an eight-byte array of zeros as the MAC
     * argument.
     */
    public static void initDefaults(int lockNo) {
        initParams(lockNo, (byte) 0, (byte) 0, new byte[]{0, 0, 0, 0, 0, 0, 0, 0}, (byte) 0);
    }
}
