/* Stand-in for the cocos2d engine for Android: a label keeps its text; nothing is drawn. */
package org.cocos2d.nodes;

public class Label extends CocosNode {
	private String string;

	/**
	 * Font name and size are ignored in this stub; the engine's Label draws the text with them.
	 */
	public static Label label(String text, String fontName, float fontSize) {
		Label label = new Label();
		label.string = text;
		return label;
	}

	public void setString(String text) {
		string = text;
	}

	public String getString() {
		return string;
	}
}
