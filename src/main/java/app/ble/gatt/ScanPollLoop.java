package app.ble.gatt;

class ScanPollLoop implements Runnable {

    final DeviceConnector owner;

    ScanPollLoop(DeviceConnector owner) {
        this.owner = owner;
    }

    /**
     * Every 22 ms this calls writeNextBlock up to four times and stops as soon as transferring turns false.
     * An interrupt is printed and the loop goes on.
     */
    @Override
    public void run() {
        while (owner.transferring) {
            try {
                Thread.sleep(22);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            for (int i = 0; i < 4 && owner.transferring; i++) {
                owner.writeNextBlock();
            }
        }
    }
}
