package com.belrevex.scale.module.home;

/**
 * Refreshes the drawer's warning tips, then reschedules home.refreshTask on home.handler after
 * 5000 ms, so once started it repeats every five seconds.
 */
class HomeRefreshRunnable implements Runnable {

    final HomeDrawerFragment home;

    HomeRefreshRunnable(HomeDrawerFragment home) {
        this.home = home;
    }

    @Override
    public void run() {

        // 刷新预警信息
        home.refreshTip();

        home.handler.postDelayed(home.refreshTask, 5000);
    }
}
