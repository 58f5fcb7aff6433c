/*
 * BleDeviceCreator rebuilds BleDevice objects from a Parcel for Android's Parcelable mechanism,
 * and the raw Parcelable.Creator methods hand off to typed helpers that build the device from the
 * parcel or make an array of the given size.
 */
package cn.lorbevio.locker.ble;

import android.os.Parcel;
import android.os.Parcelable;

final class BleDeviceCreator implements Parcelable.Creator {
	
	public BleDevice readDevice(Parcel source) {
		return new BleDevice(source);
	}

	public BleDevice[] newDeviceArray(int size) {
		return new BleDevice[size];
	}


	@Override
	public Object createFromParcel(Parcel source) {
		return readDevice(source);
	}

	@Override
	public Object[] newArray(int size) {
		return newDeviceArray(size);
	}
}
