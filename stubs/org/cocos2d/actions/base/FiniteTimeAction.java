/* Stand-in for the cocos2d engine for Android: an action stepped by the Director's main loop over its duration. */
package org.cocos2d.actions.base;

import org.cocos2d.nodes.CocosNode;

public abstract class FiniteTimeAction {
	private final float duration;
	private float elapsed;
	protected CocosNode target;

	protected FiniteTimeAction(float duration) {
		this.duration = duration;
	}

	public float getDuration() {
		return duration;
	}

	public void start(CocosNode target) {
		this.target = target;
		elapsed = 0;
	}

	public void step(float dt) {
		elapsed += dt;
		update(duration > 0 ? Math.min(1, elapsed / duration) : 1);
	}

	public boolean isDone() {
		return elapsed >= duration;
	}

	/** Sets the target as it is at t, from 0 (start) to 1 (end). */
	public abstract void update(float t);
}
