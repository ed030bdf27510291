/* Stand-in for the cocos2d engine for Android: a menu item that calls its target's method by name. */
package org.cocos2d.menus;

import org.cocos2d.nodes.CocosNode;
import org.cocos2d.nodes.TextureManager;
import org.cocos2d.opengl.Texture2D;

public class MenuItemImage extends CocosNode {
	private Texture2D texture;
	private Object target;
	private String selector;

	/** The selected image is not kept: nothing is drawn. */
	public static MenuItemImage item(String normalImage, String selectedImage, Object target, String selector) {
		MenuItemImage item = new MenuItemImage();
		item.texture = TextureManager.sharedTextureManager().addImage(normalImage);
		item.target = target;
		item.selector = selector;
		return item;
	}

	/** Whether a point in the menu's coordinates lies on the item's scaled image. */
	boolean contains(float x, float y) {
		return Math.abs(x - getPositionX()) <= texture.getWidth() * getScaleX() / 2
				&& Math.abs(y - getPositionY()) <= texture.getHeight() * getScaleY() / 2;
	}

	void activate() {
		try {
			invoke(target, target.getClass().getMethod(selector));
		} catch (NoSuchMethodException e) {
			throw new RuntimeException(e);
		}
	}
}
