package cn.lorbevio.locker.ble;

class TimeoutThread extends Thread {
    final BleResultWaiter owner;
    volatile boolean running = false;
    int i = 0;
    int times = 0;

    TimeoutThread(BleResultWaiter owner) {
        this.owner = owner;
    }

    public void stopTimer() {
        running = false;
    }

    public void start2(int timeout) {
        times = timeout / 10;
        i = 0;
        running = true;
        start();
    }

    @Override
    public void run() {
        while (true) {
            try {
                i++;
                sleep(10);
                if (running == false) {
                    return;
                }
                if (i > times) {
                    owner.onTimeout();
                    return;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
