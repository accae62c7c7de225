package com.belrevex.scale.mediator;

/**
 * Holds the callback type that NetworkCallbackRegistry keeps.
 */
public class NetworkManager {

	public interface NetworkStateChangeCallback {
		void onNetworkStateChanged(NetworkType type);
	}
}
