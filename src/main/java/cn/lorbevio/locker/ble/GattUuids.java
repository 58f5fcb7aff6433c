/*
 * GattUuids gathers the GATT identifiers the locker code matches: the lock's service with its
 * write and notify characteristics, and the standard client characteristic configuration
 * descriptor.
 */
package cn.lorbevio.locker.ble;

import java.util.UUID;

public class GattUuids {
	public static final UUID SERVICE_UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
	public static final UUID WRITE_UUID = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
	/**
	 * The standard descriptor NotifyRunnable writes to turn notifications on or off.
	 */
	public static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	public static final UUID NOTIFY_UUID = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");

	public static final UUID[] SERVICE_UUIDS = new UUID[] { SERVICE_UUID };
}
