package com.belrevex.scale.ui.pressdrag;

/**
 * Told of a row that was flung off the list.
 */
public interface RemoveListener {
	void remove(int which);
}
