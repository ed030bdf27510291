package org.BelriLor;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.BelriLor.Global.OBSTACLE_KIND;
import org.cocos2d.layers.Layer;
import org.cocos2d.menus.Menu;
import org.cocos2d.menus.MenuItemImage;
import org.cocos2d.nodes.CocosNode;
import org.cocos2d.nodes.Director;
import org.cocos2d.nodes.Label;
import org.cocos2d.nodes.Sprite;
import org.cocos2d.nodes.TextureManager;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

/** Starts the game as the README does and plays it through touches, tilts and looper time. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameHarness {
	protected ActivityController<MainActivity> controller;
	private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
	private Sensor accelerometer;

	/** Media info for the host's players; a long track, since looping a short one floods the looper. */
	@Before
	public void provideMedia() {
		// The track is 600000 ms, ten minutes, long and takes 0 ms to prepare.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600000, 0));
		// Every player the game creates is kept here, so that played() can look through them.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
	}

	protected SharedPreferences prefs() {
		// The tests seed and read the game's progress in this file, under "bestscore" and "lf_n".
		return RuntimeEnvironment.getApplication().getSharedPreferences("icd_info", Context.MODE_PRIVATE);
	}

	protected void start() {
		// setup() runs create, start and resume, so onResume has already run once when this
		// returns.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		SensorManager sensors = (SensorManager) controller.get().getSystemService(Context.SENSOR_SERVICE);
		// Director.enableAccelerometer registers nothing when there is no accelerometer. The
		// sensor must exist before a screen turns tilts on, which is after this point.
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
	}

	protected void idle(long ms) {
		// idleFor moves the clock and runs what falls due, so the Director's loop steps about 60
		// times a second: idle(50) is about 3 steps.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** The screen layer of the running scene. */
	protected Layer screen() {
		CocosNode node = Director.sharedDirector().getRunningScene();
		// Follows only the first child. A scene with no layer on that path ends in an
		// IndexOutOfBoundsException.
		while (!(node instanceof Layer)) {
			node = node.getChildren().get(0);
		}
		return (Layer) node;
	}

	/** The screen's nodes of a type, in their order in the scene. */
	protected <T extends CocosNode> List<T> nodes(Class<T> type) {
		List<T> found = new ArrayList<T>();
		collect(screen(), type, found);
		return found;
	}

	private <T extends CocosNode> void collect(CocosNode node, Class<T> type, List<T> found) {
		for (CocosNode child : node.getChildren()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			collect(child, type, found);
		}
	}

	protected int count(String image) {
		int n = 0;
		for (Sprite sprite : nodes(Sprite.class)) {
			n += sprite.getTexture() == TextureManager.sharedTextureManager().addImage(image) ? 1 : 0;
		}
		return n;
	}

	protected List<String> labels() {
		List<String> texts = new ArrayList<String>();
		for (Label label : nodes(Label.class)) {
			texts.add(label.getString());
		}
		return texts;
	}

	/** A touch that begins and ends at a point of the game (y upwards). */
	protected void tap(float x, float y) {
		View view = ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
		// The Director flips y again on the way in, so the layers get back the y given here.
		float viewY = Director.sharedDirector().winSize().height - y;
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, viewY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, viewY, 0));
	}

	/** Taps the screen's menu item number n, counted over its menus in scene order. */
	protected void tapItem(int n) {
		MenuItemImage item = nodes(MenuItemImage.class).get(n);
		// An item's position is relative to its menu, so this hits the item only while the menu
		// sits at 0,0.
		tap(item.getPositionX(), item.getPositionY());
	}

	protected boolean played(int sound) {
		for (MediaPlayer player : players) {
			// A player counts only while it is playing, not merely because it was created.
			if (shadowOf(player).getSourceResId() == sound && player.isPlaying()) {
				return true;
			}
		}
		return false;
	}

	protected void tilt(float x) {
		shadowOf((SensorManager) controller.get().getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {x, 0, 0}).setTimestamp(1).build());
	}

	protected Sprite car() {
		return (Sprite) field(screen(), "myCar");
	}

	/** One tilt that moves the player's car by dx, as GameScreen turns a tilt into a step. */
	protected void moveBy(float dx) {
		// This inverts the tilt step. With rate and scale 1, dx 40 gives a tilt of -40 / 5.04,
		// about -7.94. A positive tilt moves the car left.
		tilt(-dx / (168 * 0.03f * Global.shared().getRate_x() * Global.shared().getScaled_x()));
	}

	/** Steers the player's car to x in steps that keep it on the road. */
	protected void steerTo(float x) {
		// At most 20 steps of at most 20 units each, so one call moves the car at most 400. It
		// stops within 1 unit of x.
		for (int i = 0; i < 20 && Math.abs(car().getPositionX() - x) > 1; i++) {
			moveBy(Math.max(-20, Math.min(20, x - car().getPositionX())));
		}
	}

	/**
	 * Plays the running level for at most the given seconds, or until it ends: steers to the next
	 * goal coming down, else to the place of the road farthest from the other obstacles.
	 */
	@SuppressWarnings("unchecked")
	protected void play(int seconds, OBSTACLE_KIND... goals) {
		// One round is 50 ms, so there are 20 rounds a second.
		for (int t = 0; t < seconds * 20 && screen() instanceof GameScreen; t++) {
			float carY = car().getPositionY(), goalY = Float.MAX_VALUE, target = -1;
			List<Float> hazards = new ArrayList<Float>();
			for (Obstacle o : (List<Obstacle>) field(screen(), "aObstacle")) {
				float dy = o.mSprite.getPositionY() - carY;
				// Predicts where the obstacle will be when it reaches the car's height, from its
				// x/y speed ratio. An obstacle already below the car keeps its current x.
				float x = o.mSprite.getPositionX() + o.m_fSpeedX / o.m_fSpeedY * Math.max(dy, 0);
				// Obstacles more than 80 below the car are behind it and are ignored.
				if (dy < -80) {
					continue;
				} else if (Arrays.asList(goals).contains(o.obstacle_kind)) {
					if (dy < goalY) {
						goalY = dy;
						target = x;
					}
				} else if (dy < 250) {
					hazards.add(x);
				}
			}
			// Runs only when no goal was found. Each x scores its distance to the nearest hazard,
			// capped at 150, less a fifth of the way there. Example: car at 100, one hazard at
			// 120, x 200 gives min(150-20, 80-20) = 60.
			for (float x = 45, best = -1000; goalY == Float.MAX_VALUE && x <= 275; x += 5) {
				float value = 150 - Math.abs(x - car().getPositionX()) * 0.2f;
				for (float h : hazards) {
					value = Math.min(value, Math.abs(h - x) - Math.abs(x - car().getPositionX()) * 0.2f);
				}
				if (value > best) {
					best = value;
					target = x;
				}
			}
			// The target is kept inside the road, 45 to 275.
			steerTo(Math.max(45, Math.min(275, target)));
			idle(50);
		}
	}

	/** Holds the car against the left road edge for the given seconds. */
	protected void crashIntoEdge(int seconds) {
		for (int t = 0; t < seconds * 20 && screen() instanceof GameScreen; t++) {
			tilt(10);
			idle(50);
		}
	}

	/**
	 * Only fields declared on the owner's own class are found, not inherited ones. A missing field
	 * fails the test.
	 */
	protected static Object field(Object owner, String name) {
		try {
			Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
