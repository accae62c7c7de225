package com.belrevex.scale.module.home;

/**
 * Refreshes the fragment's body data each time it runs.
 */
class RefreshRunnable implements Runnable {
    final MainFragment host;

    RefreshRunnable(MainFragment host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.refreshBodyData();
    }
}
