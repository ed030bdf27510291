/* Stand-in for the cocos2d engine for Android: the new scene is shown at once; nothing fades. */
package org.cocos2d.transitions;

import org.cocos2d.nodes.Scene;

public class FadeTransition extends Scene {
	/**
	 * The duration is ignored in this stub, while cocos2d fades over that many seconds.
	 */
	public FadeTransition(float duration, Scene scene) {
		addChild(scene);
	}
}
