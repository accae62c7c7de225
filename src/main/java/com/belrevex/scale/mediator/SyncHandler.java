/*
 * Restarts a failed sync on the handler's thread: each RETRY_MESSAGE bumps retryCount and calls
 * startSync again with the message's showProgress flag and the mediator's stored context and
 * listener.
 */
package com.belrevex.scale.mediator;

import android.os.Handler;
import android.os.Message;

class SyncHandler extends Handler {

	final SyncMediator syncMediator;
	
	SyncHandler(final SyncMediator syncMediator) {
		this.syncMediator = syncMediator;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case SyncMediator.RETRY_MESSAGE:
			syncMediator.retryCount += 1;
			syncMediator.startSync((Boolean) msg.obj, syncMediator.context, syncMediator.listener);
			break;
		}
	}
}
