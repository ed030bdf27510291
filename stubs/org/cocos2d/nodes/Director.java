/* Stand-in for the cocos2d engine for Android: runs the scene graph on the main looper and draws nothing. */
package org.cocos2d.nodes;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;

import org.cocos2d.layers.Layer;
import org.cocos2d.menus.Menu;
import org.cocos2d.types.CCSize;

/**
 * Runs one scene at a time: its main loop steps the timers and actions of the running scene 60
 * times a second, and it hands touches and accelerometer events to the scene's layers.
 */
public class Director {
	public static Activity me;

	private static Director _shared = null;
	private Handler handler;
	private Scene runningScene;
	private long startTime, lastTime;
	private int frames;
	private SensorManager sensorManager;
	private SensorEventListener accelerometer;

	private final Runnable mainLoop = new Runnable() {
		public void run() {
			long now = SystemClock.uptimeMillis();
			float dt = (now - lastTime) / 1000f;
			lastTime = now;
			frames++;
			handler.postAtTime(this, Math.max(now + 1, startTime + frames * 1000L / 60));
			runningScene.tick(dt);
		}
	};

	public static Director sharedDirector() {
		if (_shared == null) {
			_shared = new Director();
		}
		return _shared;
	}

	public Activity getActivity() {
		return me;
	}

	public CCSize winSize() {
		DisplayMetrics dm = me.getResources().getDisplayMetrics();
		return new CCSize(dm.widthPixels, dm.heightPixels);
	}

	/**
	 * Touches on the view go to the running scene, with y turned upwards. The listener of an
	 * earlier activity's accelerometer is dropped, so that each tilt arrives once.
	 */
	public void attachInView(View view) {
		if (accelerometer != null) {
			sensorManager.unregisterListener(accelerometer);
			accelerometer = null;
		}
		view.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				MotionEvent e = MotionEvent.obtain(event);
				e.setLocation(event.getX(), winSize().height - event.getY());
				try {
					return dispatchTouch(e);
				} finally {
					e.recycle();
				}
			}
		});
	}

	public void runWithScene(Scene scene) {
		runningScene = scene;
		scene.onEnter();
		resume();
	}

	public void replaceScene(Scene scene) {
		runningScene.onExit();
		runningScene = scene;
		scene.onEnter();
	}

	public Scene getRunningScene() {
		return runningScene;
	}

	public void pause() {
		if (handler != null) {
			handler.removeCallbacks(mainLoop);
		}
	}

	public void resume() {
		pause();
		handler = new Handler(Looper.getMainLooper());
		startTime = lastTime = SystemClock.uptimeMillis();
		frames = 0;
		handler.postAtTime(mainLoop, startTime + 1000L / 60);
	}

	/** The layers of the running scene, the topmost first. */
	private ArrayList<Layer> layers() {
		ArrayList<Layer> layers = new ArrayList<Layer>();
		collectLayers(runningScene, layers);
		Collections.reverse(layers);
		return layers;
	}

	private void collectLayers(CocosNode node, ArrayList<Layer> layers) {
		if (node instanceof Layer) {
			layers.add((Layer) node);
		}
		for (CocosNode child : node.getChildren()) {
			collectLayers(child, layers);
		}
	}

	/** Menus are offered the touch first, then the touch-enabled layers; the first that takes it ends it. */
	private boolean dispatchTouch(MotionEvent e) {
		ArrayList<Layer> layers = layers();
		for (Layer layer : layers) {
			if (layer instanceof Menu && touch(layer, e)) {
				return true;
			}
		}
		for (Layer layer : layers) {
			if (!(layer instanceof Menu) && layer.isTouchEnabled() && touch(layer, e)) {
				return true;
			}
		}
		return false;
	}

	private boolean touch(Layer layer, MotionEvent e) {
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			return layer.ccTouchesBegan(e);
		case MotionEvent.ACTION_MOVE:
			return layer.ccTouchesMoved(e);
		default:
			return layer.ccTouchesEnded(e);
		}
	}

	/** Registers once for the accelerometer, whose events go to the layers that turned it on. */
	public void enableAccelerometer() {
		if (accelerometer != null) {
			return;
		}
		sensorManager = (SensorManager) me.getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor == null) {
			return;
		}
		accelerometer = new SensorEventListener() {
			public void onSensorChanged(SensorEvent event) {
				for (Layer layer : layers()) {
					if (layer.isAccelerometerEnabled()) {
						layer.ccAccelerometerChanged(event.values[0], event.values[1], event.values[2]);
					}
				}
			}

			public void onAccuracyChanged(Sensor sensor, int accuracy) {
			}
		};
		sensorManager.registerListener(accelerometer, sensor, SensorManager.SENSOR_DELAY_GAME);
	}
}
