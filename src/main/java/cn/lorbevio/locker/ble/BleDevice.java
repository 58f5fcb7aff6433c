/*
 * Describes one lock as the Bluetooth layer sees it: the scanned BluetoothDevice, its signal
 * strength, its lock number, and type and version details. getMac prefers the scanned device's
 * address and falls back to a MAC given with setMac; BleManager.connect checks this to decide
 * whether it must scan first. Only rssi, the lock number and the device are written to and read
 * from a Parcel, so the fallback MAC, type and versions are not carried across parceling.
 */
package cn.lorbevio.locker.ble;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

public class BleDevice implements Parcelable {
    /**
     * Read by getMac only while mDevice is null.
     */
    private String mLockerMac;
    private short mLockerType;
    public short mSwVersion;
    public short mHwVersion;
    public BluetoothDevice mDevice;
    public int mRssi;
    public String mLockNo;

    public BleDevice(BluetoothDevice device, int rssi, String lockNo) {
        this.mLockNo = lockNo;
        this.mDevice = device;
        this.mRssi = rssi;
    }

    /**
     * Overwrites the same three fields as the constructor, so one instance can be refilled with a
     * newly scanned device.
     */
    public void init(BluetoothDevice device, int rssi, String lockNo) {
        this.mLockNo = lockNo;
        this.mDevice = device;
        this.mRssi = rssi;
    }

    public int getRssi() {
        return mRssi;
    }

    public short getHwVersion() {
        return mHwVersion;
    }

    public String getLockNo() {
        return mLockNo;
    }

    public int getLockNoInt() {
        return BleUtil.ipToInt(mLockNo);
    }

    public short getLockerType() {
        return mLockerType;
    }

    public String getMac() {
        // Once a device has been found by scanning, its address takes precedence over any MAC set
        // earlier.
        return mDevice != null ? mDevice.getAddress() : mLockerMac;
    }

    public short getSwVersion() {
        return mSwVersion;
    }

    public void setHwVersion(short hwVersion) {
        this.mHwVersion = hwVersion;
    }

    public void setLockerType(short lockerType) {
        this.mLockerType = lockerType;
    }

    public void setMac(String mac) {
        this.mLockerMac = mac;
    }

    public void setSwVersion(short swVersion) {
        this.mSwVersion = swVersion;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(" locker no:" + mLockNo);
        // Prints "null" as the name when no device has been attached yet.
        buffer.append(" name:" + (mDevice != null ? mDevice.getName() : null));
        buffer.append(" mac:" + getMac());
        buffer.append(" id:" + mLockNo);
        buffer.append(" rssi" + mRssi);

        return buffer.toString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are carried, so this returns 0.
        return 0;
    }

    BleDevice(Parcel in) {
        mRssi = in.readInt();
        mLockNo = in.readString();
        mDevice = in.readParcelable(null);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (int, string, parcelable) must match the read order in the Parcel
        // constructor, or the fields would be read back into the wrong places.
        dest.writeInt(mRssi);
        dest.writeString(mLockNo);
        dest.writeParcelable(mDevice, flags);
    }

    public static final Parcelable.Creator CREATOR = new BleDeviceCreator();
}
