/*
 * Background ticker for one BleResultWaiter: it sleeps in 10 ms steps and calls onTimeout once the
 * tick limit is passed, unless stopTimer clears running first.
 */
package cn.lorbevio.locker.ble;

class TimeoutThread extends Thread {
    final BleResultWaiter owner;
    volatile boolean running = false;
    int ticks = 0;
    int maxTicks = 0;

    TimeoutThread(BleResultWaiter owner) {
        this.owner = owner;
    }

    public void stopTimer() {
        running = false;
    }

    public void startTimer(int timeout) {
        // The timeout is counted in 10 ms ticks, so 1000 gives 100 and the timeout fires after the
        // 101st sleep; because this is a Thread, each instance can be started only once.
        maxTicks = timeout / 10;
        ticks = 0;
        running = true;
        start();
    }

    @Override
    public void run() {
        while (true) {
            try {
                ticks++;
                sleep(10);
                if (running == false) {
                    return;
                }
                if (ticks > maxTicks) {
                    owner.onTimeout();
                    return;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
