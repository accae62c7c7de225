/*
 * Holds a process-wide, mutable list of network state change callbacks in one static field.
 */
package com.belrevex.scale.mediator;

import java.util.ArrayList;

public class NetworkCallbackRegistry {
	public static ArrayList<NetworkManager.NetworkStateChangeCallback> callbacks = new ArrayList<NetworkManager.NetworkStateChangeCallback>();
}
