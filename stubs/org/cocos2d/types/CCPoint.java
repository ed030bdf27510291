/* Stand-in for the cocos2d engine for Android. */
package org.cocos2d.types;

public class CCPoint {
	public float x, y;

	private CCPoint(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public static CCPoint make(float x, float y) {
		return new CCPoint(x, y);
	}

	public static CCPoint ccp(float x, float y) {
		return new CCPoint(x, y);
	}

	public static CCPoint ccpSub(CCPoint a, CCPoint b) {
		return new CCPoint(a.x - b.x, a.y - b.y);
	}
}
