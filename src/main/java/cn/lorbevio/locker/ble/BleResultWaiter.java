/*
 * Blocks one thread until another thread reports a result or a TimeoutThread fires. waitForResult
 * starts the timer and waits on lock, while finish or onTimeout clears waiting, stops the timer
 * and notifies. Status stays STATUS_NONE on success, becomes STATUS_FAILED on finish(false) and
 * STATUS_TIMEOUT on expiry; reset must be called before the object is reused.
 */
package cn.lorbevio.locker.ble;

public class BleResultWaiter {
    public static final int STATUS_NONE = 0;
    public static final int STATUS_TIMEOUT = 1;
    public static final int STATUS_FAILED = 2;

    private Object lock = new Object();
    private String result;
    private boolean waiting = true;
    private int status = STATUS_NONE;
    private TimeoutThread timer;

    final void onTimeout() {
        status = STATUS_TIMEOUT;
        finish(true);
    }

    public int waitForResult(int timeout) {
        synchronized (lock) {
            // If finish has already run, the stored status is returned without starting a timer or
            // waiting.
            if (!waiting) {
                return status;
            }
            timer = new TimeoutThread(this);
            timer.startTimer(timeout);
            try {
                lock.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return status;
    }

    public String getResult() {
        String ret = "";
        if (status != STATUS_TIMEOUT) {
            ret = result;
        }
        return ret;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void finish(boolean success) {
        synchronized (lock) {
            waiting = false;
            if (!success) {
                status = STATUS_FAILED;
            }

            if (timer != null) {
                timer.stopTimer();
            }
            lock.notify();
        }
    }

    public void reset() {
        waiting = true;
        status = STATUS_NONE;
        result = "";
    }

}
