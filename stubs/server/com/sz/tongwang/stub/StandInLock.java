/*
 * Stand-in for the Bluetooth door lock that the lock SDK (cn.lorbevio.locker) opens: a device on Robolectric's Bluetooth
 * shadows. While the phone scans it advertises its lock number; it accepts the GATT connection, offers service fff0 with
 * fff2 (the phone writes commands, in pieces of up to 20 bytes) and fff1 (it answers there once notifications are on).
 * Commands and answers are the frames of the lock's command library (layout in stubs/native/BleCmd.c): set time sets its
 * clock; unlock opens it when the lock number is its own and its clock lies inside the command's valid time.
 */
package com.sz.tongwang.stub;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

public class StandInLock implements ShadowBluetoothDevice.BluetoothGattConnectionInterceptor {
	static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
	static final UUID NOTIFY = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
	static final UUID WRITE = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
	static final UUID CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	/** Command types; the answer to a command is its type + 0x1000. */
	public static final int SET_TIME = 0x1002, UNLOCK = 0x1004;
	/** The receipt frame's type (an answer with no command of its own). */
	static final int RECEIPT = 0x2000;
	/** Answer statuses: done, or refused because the frame names another lock / is out of its valid time / unknown. */
	public static final int DONE = 0, OTHER_LOCK = 0x8001, UNKNOWN = 0x8002, OUT_OF_TIME = 0x8003;
	private static final int HEAD = 29;

	/** Seconds the lock's clock runs ahead of true time (negative: behind). */
	public volatile long drift;
	/** False: the lock's board takes commands but does nothing and answers nothing. */
	public volatile boolean answering = true;
	/** True: the lock's board first confirms each command it took with a receipt (0x2000), in one stream with its answer. */
	public volatile boolean receipts;
	/** How often the bolt was drawn. */
	public volatile int opened;
	private final int number;
	private final BluetoothAdapter adapter;
	private final BluetoothDevice device;
	private final ScheduledExecutorService radio = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "stand-in lock");
			thread.setDaemon(true);
			return thread;
		}
	});
	private final ByteArrayOutputStream received = new ByteArrayOutputStream();
	private volatile BluetoothGatt link;

	/** Switches the lock on in range of this phone: it advertises every 100 ms. */
	public StandInLock(String lockNo, String mac) {
		number = number(lockNo);
		adapter = ((BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE))
				.getAdapter();
		device = adapter.getRemoteDevice(mac);
		shadowOf(device).setGattConnectionInterceptor(this);
		radio.scheduleWithFixedDelay(new Runnable() {
			@Override
			public void run() {
				advertise();
			}
		}, 0, 100, TimeUnit.MILLISECONDS);
	}

	/** The lock's clock, in seconds. */
	public long clock() {
		return System.currentTimeMillis() / 1000 + drift;
	}

	/** Whether a phone holds a connection to the lock. */
	public boolean connected() {
		return link != null && !shadowOf(link).isClosed();
	}

	/** Switched off (or out of range): no more adverts, connections or answers. */
	public void close() {
		radio.shutdownNow();
		shadowOf(device).setGattConnectionInterceptor(null);
	}

	private void advertise() {
		byte[] record = new byte[31];
		byte[] head = { 2, 1, 6, 3, 3, 'X', 'i', 10, (byte) 0xFF };
		System.arraycopy(head, 0, record, 0, head.length);
		put(record, 9, number, 4); // lowest byte first: d.c.b.a
		put(record, 13, 0x0102, 2); // software version
		put(record, 15, 0x0001, 2); // hardware version
		record[17] = 1; // locker type
		List<BluetoothAdapter.LeScanCallback> scanners;
		try {
			scanners = new ArrayList<BluetoothAdapter.LeScanCallback>(shadowOf(adapter).getLeScanCallbacks());
		} catch (RuntimeException e) { // the phone started or stopped a scan meanwhile: next advert
			return;
		}
		for (BluetoothAdapter.LeScanCallback scanner : scanners) {
			scanner.onLeScan(device, -60, record);
		}
	}

	/** A phone connects: offer the services; the link comes up shortly after connectGatt has returned. */
	@Override
	public void onNewGattConnection(final BluetoothGatt gatt) {
		final BluetoothGattCallback phone = shadowOf(gatt).getGattCallback();
		final BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(NOTIFY,
				BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
		notify.addDescriptor(new BluetoothGattDescriptor(CONFIG,
				BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
		BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		service.addCharacteristic(notify);
		service.addCharacteristic(new BluetoothGattCharacteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE
				| BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
		shadowOf(gatt).addDiscoverableService(service);
		shadowOf(gatt).allowCharacteristicNotification(notify);
		// What reaches the phone's callback passes the lock first, so the lock hears each written piece.
		shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {
			@Override
			public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
				phone.onConnectionStateChange(g, status, newState);
			}

			@Override
			public void onServicesDiscovered(BluetoothGatt g, int status) {
				phone.onServicesDiscovered(g, status);
			}

			@Override
			public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
				phone.onDescriptorWrite(g, descriptor, status);
			}

			@Override
			public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
				if (WRITE.equals(c.getUuid())) {
					take(c.getValue(), gatt, notify, phone);
				}
				phone.onCharacteristicWrite(g, c, status);
			}
		});
		synchronized (received) {
			received.reset();
		}
		link = gatt;
		radio.schedule(new Runnable() {
			@Override
			public void run() {
				phone.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
			}
		}, 50, TimeUnit.MILLISECONDS);
	}

	/** Collects written pieces; each whole frame is acted on a little later, as the lock's board works. */
	private void take(byte[] piece, final BluetoothGatt gatt, final BluetoothGattCharacteristic notify,
			final BluetoothGattCallback phone) {
		synchronized (received) {
			received.write(piece, 0, piece.length);
			byte[] data = received.toByteArray();
			int start = 0;
			while (data.length - start >= HEAD + 2) {
				if ((data[start] & 0xff) != 0xA5 || (data[start + 1] & 0xff) != 0x5A) {
					start++; // noise before a frame
					continue;
				}
				int size = HEAD + (data[start + HEAD - 1] & 0xff) + 2;
				if (data.length - start < size) {
					break;
				}
				final byte[] frame = Arrays.copyOfRange(data, start, start + size);
				start += size;
				if (get(frame, size - 2, 2) == sum(frame, size - 2)) {
					radio.schedule(new Runnable() {
						@Override
						public void run() {
							answer(frame, gatt, notify, phone);
						}
					}, 100, TimeUnit.MILLISECONDS);
				}
			}
			received.reset();
			received.write(data, start, data.length - start);
		}
	}

	private void answer(byte[] command, BluetoothGatt gatt, BluetoothGattCharacteristic notify,
			BluetoothGattCallback phone) {
		if (!answering) {
			return;
		}
		int type = (int) get(command, 2, 2);
		int status = DONE;
		if (get(command, 6, 4) != (number & 0xffffffffL)) {
			status = OTHER_LOCK;
		} else if (type == SET_TIME) {
			drift = get(command, 10, 4) - System.currentTimeMillis() / 1000;
		} else if (type == UNLOCK) {
			long now = clock();
			if (now < get(command, 10, 4) || now > get(command, 14, 4)) {
				status = OUT_OF_TIME;
			} else {
				opened++;
			}
		} else {
			status = UNKNOWN;
		}
		byte[] ack = frame(type + 0x1000, status, number, clock(), 0);
		if (receipts) {
			byte[] both = Arrays.copyOf(frame(RECEIPT, DONE, number, clock(), 0), 2 * ack.length);
			System.arraycopy(ack, 0, both, ack.length, ack.length);
			ack = both;
		}
		BluetoothGattDescriptor config = notify.getDescriptor(CONFIG);
		for (int i = 0; i < ack.length; i += 20) {
			if (shadowOf(gatt).isClosed() || !Arrays.equals(config.getValue(),
					BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
				return;
			}
			notify.setValue(Arrays.copyOfRange(ack, i, Math.min(i + 20, ack.length)));
			phone.onCharacteristicChanged(gatt, notify);
		}
	}

	/** A frame with no extra bytes, as the lock and its command library exchange them. */
	static byte[] frame(int type, int status, int lockNumber, long time, long until) {
		byte[] f = new byte[HEAD + 2];
		f[0] = (byte) 0xA5;
		f[1] = 0x5A;
		put(f, 2, type, 2);
		put(f, 4, status, 2);
		put(f, 6, lockNumber, 4);
		put(f, 10, time, 4);
		put(f, 14, until, 4);
		put(f, HEAD, sum(f, HEAD), 2);
		return f;
	}

	/** The lock number "a.b.c.d" as the int the frames carry (a highest); IllegalArgumentException if it is none. */
	static int number(String lockNo) {
		String[] parts = lockNo.split("\\.", -1);
		if (parts.length != 4) {
			throw new IllegalArgumentException("not a lock number: " + lockNo);
		}
		int n = 0;
		for (String part : parts) {
			int b = Integer.parseInt(part);
			if (b < 0 || b > 255) {
				throw new IllegalArgumentException("not a lock number: " + lockNo);
			}
			n = n << 8 | b;
		}
		return n;
	}

	private static void put(byte[] f, int at, long value, int bytes) {
		for (int i = 0; i < bytes; i++) {
			f[at + i] = (byte) (value >> 8 * i);
		}
	}

	private static long get(byte[] f, int at, int bytes) {
		long value = 0;
		for (int i = bytes - 1; i >= 0; i--) {
			value = value << 8 | f[at + i] & 0xff;
		}
		return value;
	}

	private static long sum(byte[] f, int n) {
		long s = 0;
		for (int i = 0; i < n; i++) {
			s += f[i] & 0xff;
		}
		return s & 0xffff;
	}
}
