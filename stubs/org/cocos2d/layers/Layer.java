/* Stand-in for the cocos2d engine for Android: a layer as large as the window that may take touches and tilts. */
package org.cocos2d.layers;

import android.view.MotionEvent;

import org.cocos2d.nodes.CocosNode;
import org.cocos2d.nodes.Director;

public class Layer extends CocosNode {
	private boolean isTouchEnabled;
	private boolean isAccelerometerEnabled;

	public float getWidth() {
		return Director.sharedDirector().winSize().width;
	}

	public float getHeight() {
		return Director.sharedDirector().winSize().height;
	}

	public void setIsTouchEnabled(boolean enabled) {
		isTouchEnabled = enabled;
	}

	public boolean isTouchEnabled() {
		return isTouchEnabled;
	}

	public void setIsAccelerometerEnabled(boolean enabled) {
		isAccelerometerEnabled = enabled;
		if (enabled) {
			Director.sharedDirector().enableAccelerometer();
		}
	}

	public boolean isAccelerometerEnabled() {
		return isAccelerometerEnabled;
	}

	public boolean ccTouchesBegan(MotionEvent event) {
		return false;
	}

	public boolean ccTouchesMoved(MotionEvent event) {
		return false;
	}

	public boolean ccTouchesEnded(MotionEvent event) {
		return false;
	}

	public void ccAccelerometerChanged(float accelX, float accelY, float accelZ) {
	}
}
