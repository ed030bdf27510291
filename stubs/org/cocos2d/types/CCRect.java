/* Stand-in for the cocos2d engine for Android. */
package org.cocos2d.types;

public class CCRect {
	private final float x, y, width, height;

	private CCRect(float x, float y, float width, float height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public static CCRect make(float x, float y, float width, float height) {
		return new CCRect(x, y, width, height);
	}

	public static boolean intersectsRect(CCRect a, CCRect b) {
		return !(a.x + a.width < b.x || b.x + b.width < a.x || a.y + a.height < b.y || b.y + b.height < a.y);
	}
}
