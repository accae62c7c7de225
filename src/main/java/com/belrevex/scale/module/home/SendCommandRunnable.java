/*
 * Each run sends the fragment's bleConnector a user command built from host.user and the weight
 * unit from settingMediator.
 */
package com.belrevex.scale.module.home;

import com.belrevex.bluetoothlegatt.BleCommandBuilder;

class SendCommandRunnable implements Runnable {
    final MainFragment host;

    SendCommandRunnable(MainFragment host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.bleConnector.writeData(BleCommandBuilder.buildUserCommand(host.user, host.settingMediator.getUnitWeight()));
    }
}
