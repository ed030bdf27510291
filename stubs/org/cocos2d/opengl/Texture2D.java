/* Stand-in for the cocos2d engine for Android: a texture is only its size; nothing is uploaded to OpenGL. */
package org.cocos2d.opengl;

public class Texture2D {
	private final float width, height;

	public Texture2D(float width, float height) {
		this.width = width;
		this.height = height;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}
}
