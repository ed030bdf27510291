/* Stand-in for the cocos2d engine for Android: a menu calls the item on which a touch begins and ends. */
package org.cocos2d.menus;

import android.view.MotionEvent;

import org.cocos2d.layers.Layer;
import org.cocos2d.nodes.CocosNode;

public class Menu extends Layer {
	private MenuItemImage selectedItem;

	public static Menu menu(MenuItemImage... items) {
		Menu menu = new Menu();
		for (MenuItemImage item : items) {
			menu.addChild(item);
		}
		return menu;
	}

	private MenuItemImage itemForTouch(MotionEvent event) {
		for (CocosNode child : getChildren()) {
			MenuItemImage item = (MenuItemImage) child;
			if (item.contains(event.getX() - getPositionX(), event.getY() - getPositionY())) {
				return item;
			}
		}
		return null;
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		// Unlike cocos2d, which shows the item's selected image while it is held, this stub only
		// remembers the item.
		selectedItem = itemForTouch(event);
		return selectedItem != null;
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		MenuItemImage item = selectedItem;
		selectedItem = null;
		if (item == null) {
			return false;
		}
		if (itemForTouch(event) == item) {
			item.activate();
		}
		return true;
	}
}
