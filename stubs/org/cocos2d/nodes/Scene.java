/* Stand-in for the cocos2d engine for Android: draws nothing; it keeps and runs the scene graph. */
package org.cocos2d.nodes;

/** The root of what the Director runs. */
public class Scene extends CocosNode {
	public static Scene node() {
		return new Scene();
	}
}
