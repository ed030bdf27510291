/* Stand-in for the cocos2d engine for Android. */
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.FiniteTimeAction;
import org.cocos2d.nodes.CocosNode;

/** Runs its actions one after another. */
public class Sequence extends IntervalAction {
	private final FiniteTimeAction[] actions;
	private int started;

	private Sequence(float duration, FiniteTimeAction[] actions) {
		super(duration);
		this.actions = actions;
	}

	public static Sequence actions(FiniteTimeAction... actions) {
		float duration = 0;
		for (FiniteTimeAction action : actions) {
			duration += action.getDuration();
		}
		return new Sequence(duration, actions);
	}

	@Override
	public void start(CocosNode target) {
		super.start(target);
		started = 0;
	}

	@Override
	public void update(float t) {
		float time = t * getDuration();
		float begin = 0;
		for (int i = 0; i < actions.length && time >= begin; i++) {
			float duration = actions[i].getDuration();
			if (i == started) {
				actions[i].start(target);
				started++;
			}
			actions[i].update(duration > 0 ? Math.min(1, (time - begin) / duration) : 1);
			begin += duration;
		}
	}
}
