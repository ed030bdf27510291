/* Stand-in for the cocos2d engine for Android. */
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CocosNode;

public class MoveTo extends IntervalAction {
	private final float endX, endY;
	private float startX, startY;

	private MoveTo(float duration, float x, float y) {
		super(duration);
		endX = x;
		endY = y;
	}

	public static MoveTo action(float duration, float x, float y) {
		return new MoveTo(duration, x, y);
	}

	@Override
	public void start(CocosNode target) {
		super.start(target);
		startX = target.getPositionX();
		startY = target.getPositionY();
	}

	@Override
	public void update(float t) {
		target.setPosition(startX + (endX - startX) * t, startY + (endY - startY) * t);
	}
}
