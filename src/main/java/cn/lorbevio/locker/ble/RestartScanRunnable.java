/*
 * RestartScanRunnable restarts a scan: it stops the current one and, after 200 ms, starts again
 * with the same callback unless _realStopScan is set, scheduling the next cancelScan after
 * SCAN_PERIOD.
 */
package cn.lorbevio.locker.ble;

class RestartScanRunnable implements Runnable {

	final BleManager manager;

	RestartScanRunnable(BleManager manager) {
		super();
		this.manager = manager;
	}

	@Override
	public void run() {
		manager.stopScan(true);
		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		synchronized (this) {
			if (!manager._realStopScan) {
				manager.startScan(manager.mScanCallback);
				manager.mHandler.postDelayed(manager.cancelScan, BleManager.SCAN_PERIOD);
			}
		}
	}
}
