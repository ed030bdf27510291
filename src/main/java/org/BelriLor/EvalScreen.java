/*
 * Builds the end-of-round screen from shared Global state and waits for a touch to start another
 * round. gameLevel 0 gets the score and best-score layout; any other level gets a win or lose
 * banner with a matching button. The constructor also starts looping music, records a new best
 * score and saves preferences. A touch advances the level on a win, stops the music and fades to a
 * new GameScreen.
 */
package org.BelriLor;

import android.view.MotionEvent;

import org.cocos2d.layers.Layer;
import org.cocos2d.nodes.Director;
import org.cocos2d.nodes.Label;
import org.cocos2d.nodes.Scene;
import org.cocos2d.nodes.Sprite;
import org.cocos2d.transitions.FadeTransition;

public class EvalScreen extends Layer {
	
	private MediaGlobal media;
	private MediaGlobal sound;
	
	private float scale_x;
	private float scale_y;
	private float rate_x;
	private float rate_y;
	
	public EvalScreen() {
		// These factors map the 320x480 design layout to the window; on a 640x960 window both are
		// 2, so the score font below becomes 40*2 = 80.
		this.scale_x = Global.shared().getScaled_x();
		this.scale_y = Global.shared().getScaled_y();
		this.init();
		this.musicPlay();
	}

	private void musicPlay() {
		media = new MediaGlobal(R.raw.gameovertune);
		media.onMusicPlayAndStop(true);
		Global.shared().gMedia = media;
	}
	
	private void soundPlay() {
		sound = new MediaGlobal(R.raw.button);
		sound.onSoundPlay();
	}
	
	private void init() {
		// Both values are read before the best score is updated below, so the second label shows
		// the previous best, not this round's result.
		int gamescore = Global.shared().gamescore;
		int highscore = Global.shared().bestScore;
		
		if(Global.shared().gameLevel == 0) {
			Sprite bg_1 = Sprite.sprite("gfx/icecream_gameover.png");
			bg_1.setScaleX(scale_x);
			bg_1.setScaleY(scale_y);
			bg_1.setPosition(getWidth()/2, getHeight()/2);
			this.addChild(bg_1, 0);
			
			Label gameScoreLabel = Label.label(String.format("%d", gamescore), "American Typewriter", 40 * scale_y);
			gameScoreLabel.setPosition(getWidth() / 2, getHeight() * 2 / 5);
			this.addChild(gameScoreLabel, 1);
			
			Label highScoreLabel = Label.label(String.format("%d", highscore), "American Typewriter", 40 * scale_y);
			highScoreLabel.setPosition(getWidth() * 1.1f / 2, getHeight() * 0.8f / 5);
			this.addChild(highScoreLabel, 1);
			
			Sprite nextLevel = Sprite.sprite("gfx/btn_replay.png");
			nextLevel.setScaleX(scale_x);
			nextLevel.setScaleY(scale_y);
			nextLevel.setPosition(getWidth()/2, getHeight()*0.7f/10);
			this.addChild(nextLevel, 1);
		}
		else {
			Sprite bg_1 = Sprite.sprite("gfx/bg_gameover_01.png");
			bg_1.setScaleX(scale_x);
			bg_1.setScaleY(scale_y);
			bg_1.setPosition(getWidth()/2, getHeight()/2);
			this.addChild(bg_1, 0);
			
			Sprite eval;
			Sprite nextLevel;
			// isWin picks both the banner and the button image; the button is a plain sprite, so a
			// touch anywhere on the layer starts the transition.
			if(Global.shared().isWin) {
				eval = Sprite.sprite("gfx/win.png"); 
				nextLevel = Sprite.sprite("gfx/btn_nextlevel.png");
			}
			else {
				eval = Sprite.sprite("gfx/lose.png");
				nextLevel = Sprite.sprite("gfx/btn_replay.png");
			}
			eval.setScaleX(scale_x);
			eval.setScaleY(scale_y);			
			eval.setPosition(getWidth()/2, getHeight()*8.5f/10);
			this.addChild(eval, 1);
			
			nextLevel.setScaleX(scale_x);
			nextLevel.setScaleY(scale_y);
			nextLevel.setPosition(getWidth()/2, getHeight()*1.5f/10);
			this.addChild(nextLevel, 1);
			
			Sprite iceCar = Sprite.sprite("gfx/icecreamtruck.png");
			iceCar.setScaleX(scale_x*1.3f);
			iceCar.setScaleY(scale_y*1.3f);
			iceCar.setPosition(getWidth()/2, getHeight()/2);
			this.addChild(iceCar, 1);
		}
		
		this.setIsTouchEnabled(true);
		// Only a strictly higher score replaces the best, so a tie leaves it as is; the save that
		// follows needs loadUserInfo to have set the preferences handle.
		if(gamescore > highscore) {
			Global.shared().bestScore = Global.shared().gamescore;
		}
		
		Global.shared().saveUserInfo();
	}
	
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {

		// A win moves on one level, capped at 16, so winning level 16 replays it (16+1 = 17 is
		// clamped to 16); a loss keeps the level for a replay.
		if(Global.shared().isWin) {
			Global.shared().gameLevel++;
			if(Global.shared().gameLevel > 16)
				Global.shared().gameLevel = 16;
		}
		
		this.soundPlay();
		// Passing false stops and also releases the player, so media cannot be used again after
		// this.
		media.onMusicPlayAndStop(false);
		
		System.gc();
		
		Scene scene = Scene.node();
		GameScreen gameScreen = new GameScreen();
		scene.addChild(gameScreen);
		
		Director.sharedDirector().replaceScene(new FadeTransition(1, scene));
		
		return true;
	}
}
