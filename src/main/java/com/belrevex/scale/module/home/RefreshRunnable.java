package com.belrevex.scale.module.home;

/**
 * Starts the fragment's scanning spin each time it runs.
 */
class RefreshRunnable implements Runnable {
    final MainFragment host;

    RefreshRunnable(MainFragment host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.openLightScan();
    }
}
