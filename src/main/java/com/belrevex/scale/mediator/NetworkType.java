/*
 * Lists the three network states: none, Wi-Fi and mobile.
 */
package com.belrevex.scale.mediator;

public enum NetworkType {

	NONE, WIFI, MOBILE
}
