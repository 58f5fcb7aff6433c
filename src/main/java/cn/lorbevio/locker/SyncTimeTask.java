/*
 * Carries a lock number and callback to a new thread, where it calls syncTime on the manager's
 * LockClient. GoPlusManager.syncTime creates it only after validation has passed.
 */
package cn.lorbevio.locker;

/***
 * 同步门锁时间线程
 */
class SyncTimeTask implements Runnable {

    final GoPlusManager manager;

    final String lockNo;

    final GoPlusBleCallback callback;

    SyncTimeTask(GoPlusManager manager, String lockNo, GoPlusBleCallback callback) {
        this.manager = manager;

        this.lockNo = lockNo;

        this.callback = callback;
    }

    @Override
    public void run() {
        manager.mGoPlusManagerInternal.syncTime(lockNo, callback);
    }
}
