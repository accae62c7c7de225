package com.belrevex.scale.module.home;

/**
 * Starts the fragment's scanning spin each time it runs.
 */
class LightScanRunnable implements Runnable {
    final MainFragment host;

    LightScanRunnable(MainFragment host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.openLightScan();
    }
}
