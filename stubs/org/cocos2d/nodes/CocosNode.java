/* Stand-in for the cocos2d engine for Android: draws nothing; it keeps and runs the scene graph. */
package org.cocos2d.nodes;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.cocos2d.actions.base.FiniteTimeAction;

/**
 * Base of every node: position (the node is centred on it), scale, rotation, visibility, children
 * ordered by z, and the timers and actions that the Director runs while the node is in the
 * running scene.
 */
public class CocosNode {
	private float positionX, positionY;
	private float scaleX = 1, scaleY = 1;
	private float rotation;
	private boolean visible = true;
	private int zOrder;
	private boolean isRunning;
	private final ArrayList<CocosNode> children = new ArrayList<CocosNode>();
	private final LinkedHashMap<String, Timer> timers = new LinkedHashMap<String, Timer>();
	private final ArrayList<FiniteTimeAction> actions = new ArrayList<FiniteTimeAction>();

	private static class Timer {
		Method method;
		float interval;
		float elapsed;
	}

	public void setPosition(float x, float y) {
		positionX = x;
		positionY = y;
	}

	public float getPositionX() {
		return positionX;
	}

	public float getPositionY() {
		return positionY;
	}

	public void setScaleX(float s) {
		scaleX = s;
	}

	public void setScaleY(float s) {
		scaleY = s;
	}

	public float getScaleX() {
		return scaleX;
	}

	public float getScaleY() {
		return scaleY;
	}

	public void setRotation(float r) {
		rotation = r;
	}

	public float getRotation() {
		return rotation;
	}

	public void setVisible(boolean v) {
		visible = v;
	}

	public List<CocosNode> getChildren() {
		return children;
	}

	public void addChild(CocosNode child) {
		addChild(child, 0);
	}

	public void addChild(CocosNode child, int z) {
		child.zOrder = z;
		// children stay ordered by z; a child keeps its place behind earlier ones of the same z
		int i = children.size();
		while (i > 0 && children.get(i - 1).zOrder > z) {
			i--;
		}
		children.add(i, child);
		if (isRunning) {
			child.onEnter();
		}
	}

	public void removeChild(CocosNode child, boolean cleanup) {
		if (!children.remove(child)) {
			return;
		}
		if (isRunning) {
			child.onExit();
		}
		if (cleanup) {
			child.cleanup();
		}
	}

	private void cleanup() {
		timers.clear();
		actions.clear();
		for (CocosNode child : children) {
			child.cleanup();
		}
	}

	public void onEnter() {
		isRunning = true;
		for (CocosNode child : new ArrayList<CocosNode>(children)) {
			child.onEnter();
		}
	}

	public void onExit() {
		isRunning = false;
		for (CocosNode child : new ArrayList<CocosNode>(children)) {
			child.onExit();
		}
	}

	/**
	 * Calls the public method name(float dt) of this node each time interval seconds have passed.
	 */
	public void schedule(String name, float interval) {
		Timer timer = new Timer();
		try {
			timer.method = getClass().getMethod(name, float.class);
		} catch (NoSuchMethodException e) {
			throw new RuntimeException(e);
		}
		timer.interval = interval;
		timers.put(name, timer);
	}

	public void unschedule(String name) {
		timers.remove(name);
	}

	public void runAction(FiniteTimeAction action) {
		action.start(this);
		actions.add(action);
	}

	/** One step of the Director's main loop; a timer may replace the scene from inside its call. */
	void tick(float dt) {
		for (Timer timer : new ArrayList<Timer>(timers.values())) {
			if (!isRunning || !timers.containsValue(timer)) {
				continue;
			}
			timer.elapsed += dt;
			if (timer.elapsed >= timer.interval) {
				timer.elapsed -= timer.interval;
				invoke(this, timer.method, timer.interval);
			}
		}
		for (FiniteTimeAction action : new ArrayList<FiniteTimeAction>(actions)) {
			if (!isRunning) {
				return;
			}
			action.step(dt);
			if (action.isDone()) {
				actions.remove(action);
			}
		}
		for (CocosNode child : new ArrayList<CocosNode>(children)) {
			if (child.isRunning) {
				child.tick(dt);
			}
		}
	}

	/** Calls a game method by reflection, handing on what it throws. */
	protected static void invoke(Object target, Method method, Object... args) {
		try {
			method.invoke(target, args);
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof RuntimeException) {
				throw (RuntimeException) e.getCause();
			}
			throw new RuntimeException(e.getCause());
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
