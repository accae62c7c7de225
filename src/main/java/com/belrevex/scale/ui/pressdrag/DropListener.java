package com.belrevex.scale.ui.pressdrag;

/**
 * Told once, when a dragged row is released, of the position it left and the one it was dropped on.
 */
public interface DropListener {
	void drop(int from, int to);
}
