package com.zalviza.datacenter;

/**
 * A label with its icon from the resources (the drawable id goes into ImageAble, so the list
 * holders show it), and whether the user picked it.
 */
public class DrawableMapInfo extends ImageAble {

	private String Text;
	private boolean Sel;

	/**
	 * Text may be null; Sel starts false until the user picks the item.
	 */
	public DrawableMapInfo(String text, int resid) {
		Text = text;
		setDrawableResid(resid);
	}

	public String getText() {
		return Text;
	}

	public void setText(String text) {
		Text = text;
	}

	public boolean isSel() {
		return Sel;
	}

	public void setSel(boolean sel) {
		Sel = sel;
	}
}
