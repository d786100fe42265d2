package com.evdeto.brushes;

/**
 * Values shared by the blackboard views.
 */
public class BlackgroundUtils {
	/**
	 * Eraser size in dp; the eraser stroke is half as wide (SimpleBlackBoradView recognises the
	 * eraser by a stroke width of half of it, in pixels).
	 */
	public static final float EraserSize = 40f;
}
