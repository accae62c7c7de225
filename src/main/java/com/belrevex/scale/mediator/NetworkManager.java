package com.belrevex.scale.mediator;

/**
 * Holds the callback type that NetworkCallbackRegistry keeps. Nothing registers or calls one.
 */
public class NetworkManager {

	public interface NetworkStateChangeCallback {
	}
}
