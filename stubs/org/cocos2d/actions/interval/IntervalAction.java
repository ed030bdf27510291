/* Stand-in for the cocos2d engine for Android. */
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.FiniteTimeAction;

public abstract class IntervalAction extends FiniteTimeAction {
	protected IntervalAction(float duration) {
		super(duration);
	}
}
