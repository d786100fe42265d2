package com.evdeto.brushes.info;

/**
 * A board event kept in the stroke list between the strokes, e.g. action 3: the board was
 * cleared (replaying the list wipes everything before it).
 */
public class BlackboardEventInfo {
	/**
	 * Fixed at creation, so a recorded event replays with the action it was recorded with.
	 */
	private final int actionType;

	public BlackboardEventInfo(int actionType) {
		this.actionType = actionType;
	}

	public int getActionType() {
		return actionType;
	}
}
