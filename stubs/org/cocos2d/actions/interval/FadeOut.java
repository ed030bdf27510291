/* Stand-in for the cocos2d engine for Android. */
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.Sprite;

public class FadeOut extends IntervalAction {
	private FadeOut(float duration) {
		super(duration);
	}

	public static FadeOut action(float duration) {
		return new FadeOut(duration);
	}

	@Override
	public void update(float t) {
		((Sprite) target).setOpacity((int) (255 * (1 - t)));
	}
}
