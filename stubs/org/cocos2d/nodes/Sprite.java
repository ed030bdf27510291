/* Stand-in for the cocos2d engine for Android: a sprite keeps its texture and opacity; nothing is drawn. */
package org.cocos2d.nodes;

import org.cocos2d.opengl.Texture2D;

public class Sprite extends CocosNode {
	private Texture2D texture;
	private int opacity = 255;

	public static Sprite sprite(String path) {
		Sprite sprite = new Sprite();
		sprite.texture = TextureManager.sharedTextureManager().addImage(path);
		return sprite;
	}

	public Texture2D getTexture() {
		return texture;
	}

	public void setTexture(Texture2D texture) {
		this.texture = texture;
	}

	public void setOpacity(int opacity) {
		this.opacity = opacity;
	}
}
