/*
 * Holds one unlock request: the lock number, the Bluetooth command bytes, the MAC and the
 * callback. GoPlusManager.unlock runs it on its own thread only after validation has passed, so
 * mGoPlusManagerInternal is set when run calls its unlock.
 */
package cn.lorbevio.locker;

/***
 * 开锁流程
 */
class UnlockTask implements Runnable {
    
    final String mac;

    final byte[] command;

    final String lockNo;

    final GoPlusManager manager;

    final GoPlusBleCallback callback;

    UnlockTask(GoPlusManager manager, String lockNo,
               byte[] command,
               String mac,
               GoPlusBleCallback callback) {

        this.manager = manager;

        this.mac = mac;

        this.command = command;

        this.lockNo = lockNo;

        this.callback = callback;
    }

    @Override
    public void run() {
        manager.mGoPlusManagerInternal.unlock(lockNo, command, mac, callback);
    }
}
