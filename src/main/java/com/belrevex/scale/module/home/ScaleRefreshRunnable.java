package com.belrevex.scale.module.home;

/**
 * Asks the fragment's bleConnector to switch Bluetooth on each time it runs.
 */
class ScaleRefreshRunnable implements Runnable {
    final MainFragment host;

    ScaleRefreshRunnable(MainFragment host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.bleConnector.enableBluetooth();
    }
}
