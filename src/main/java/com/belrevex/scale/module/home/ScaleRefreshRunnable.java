package com.belrevex.scale.module.home;

/**
 * Resets the fragment's bleConnector each time it runs.
 */
class ScaleRefreshRunnable implements Runnable {
    final MainFragment host;

    ScaleRefreshRunnable(MainFragment host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.bleConnector.reset();
    }
}
