package org.BelriLor;

import android.app.Activity;
import android.os.Bundle;

import org.cocos2d.nodes.Director;
import org.cocos2d.nodes.Scene;
import org.cocos2d.opengl.CCGLSurfaceView;

/**
 * The start: puts the engine's view on screen and runs the title screen.
 */
public class MainActivity extends Activity {
	
	/**
	 * onResume also runs right after onCreate, so the check keeps a track that is already playing
	 * from being started a second time.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// MainScreen opens the preferences through Director.me, so it is set first.
		Director.me = this;
		
		CCGLSurfaceView view = new CCGLSurfaceView(this);
		setContentView(view);
		Director.sharedDirector().attachInView(view);
		
		Scene scene = Scene.node();
		scene.addChild(new MainScreen());
		Director.sharedDirector().runWithScene(scene);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Stopping the Director's loop stops every timer, so the score does not grow while the
		// activity is away.
		Director.sharedDirector().pause();
		Global.shared().gMedia.onMusicPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Director.sharedDirector().resume();
		if (!Global.shared().gMedia.isPlaying()) {
			Global.shared().gMedia.onMusicPlayAndStop(true);
		}
	}
}
