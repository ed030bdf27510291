/*
 * Shows the how-to-play image with looping music. Any touch plays the button sound, stops and
 * releases the music, and fades back to a new MainScreen, which reloads saved progress and starts
 * its own music.
 */
package org.BelriLor;

import android.view.MotionEvent;

import org.cocos2d.layers.Layer;
import org.cocos2d.nodes.Director;
import org.cocos2d.nodes.Scene;
import org.cocos2d.nodes.Sprite;
import org.cocos2d.transitions.FadeTransition;

public class InfoScreen extends Layer {
	
	private MediaGlobal media;
	private MediaGlobal btnSound;
	
	float scale_x;
	float scale_y;

	public InfoScreen() {

		scale_x = Global.shared().getScaled_x();
		scale_y = Global.shared().getScaled_y();
		this.setIsTouchEnabled(true);
		this.initDrawable();
		this.musicPlay();
	}

	private void initDrawable() {
		Sprite bgSp = Sprite.sprite("gfx/icecreamhowto.png");
		bgSp.setScaleX(scale_x);
		bgSp.setScaleY(scale_y);

		bgSp.setPosition(getWidth() / 2, getHeight() / 2);
		this.addChild(bgSp, 0);
	}

	private void musicPlay() {
		media = new MediaGlobal(R.raw.icecreamtruck);
		media.onMusicPlayAndStop(true);
		Global.shared().gMedia = media;
	}
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		this.buttonSoundPlay();
		// The music player is released here because the next screen creates its own player and
		// this one is never reused.
		media.onMusicPlayAndStop(false);
		
		System.gc();
		
		Scene scene = Scene.node();
		MainScreen mainScreen = new MainScreen();
		scene.addChild(mainScreen);
		
		Director.sharedDirector().replaceScene(new FadeTransition(1, scene));
			
		return true;
	}
	
	private void buttonSoundPlay() {
		btnSound = new MediaGlobal(R.raw.button);
		btnSound.onSoundPlay();
	}
}
