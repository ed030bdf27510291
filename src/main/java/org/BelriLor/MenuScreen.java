/*
 * Shows the level picker: a background, a title, a back button and a 4x4 grid of sixteen level
 * buttons. A star appears next to each level whose flag in Global.levelWinFlg is set. A level
 * button stores its number (1 to 16) in Global.gameLevel and fades to a new GameScreen. The back
 * button stops the looping music and returns to a new MainScreen.
 */
package org.BelriLor;

import org.cocos2d.layers.Layer;
import org.cocos2d.menus.Menu;
import org.cocos2d.menus.MenuItemImage;
import org.cocos2d.nodes.Director;
import org.cocos2d.nodes.Scene;
import org.cocos2d.nodes.Sprite;
import org.cocos2d.transitions.FadeTransition;

public class MenuScreen extends Layer {
	private MediaGlobal media;
	private MediaGlobal btnSound;
	
	private float scale_x;
	private float scale_y;
	private float rate_x;
	private float rate_y;
	
	private MenuItemImage[] btn;
	private Sprite[] levelWinImg;
	
	public MenuScreen() {
		scale_x = Global.shared().getScaled_x();
		scale_y = Global.shared().getScaled_y();
		rate_x = Global.shared().getRate_x();
		rate_y = Global.shared().getRate_y();

		this.initDrawable();
		this.createLevelButton();
		this.musicPlay();
	}
	
	private void musicPlay() {
		media = new MediaGlobal(R.raw.icecreamtruck);
		media.onMusicPlayAndStop(true);
		Global.shared().gMedia = media;
	}

	public void initDrawable() {
		Sprite bgScreen = Sprite.sprite("gfx/bg_gameover_01.png");
		bgScreen.setScaleX(scale_x);
		bgScreen.setScaleY(scale_y);
		bgScreen.setPosition(getWidth() / 2, getHeight() / 2);
		this.addChild(bgScreen, 0);

		Sprite labelPickRoute = Sprite.sprite("gfx/label_pick_route.png");
		labelPickRoute.setScaleX(scale_x);
		labelPickRoute.setScaleY(scale_y);
		labelPickRoute.setPosition(getWidth()/2, getHeight()*18f/20);
		this.addChild(labelPickRoute, 0);
	
		MenuItemImage backMenuBtn = MenuItemImage.item("gfx/backbutton.png", "gfx/backbutton.png", this, "onBack");
		backMenuBtn.setScaleX(scale_x*0.5f);
		backMenuBtn.setScaleY(scale_y*0.5f);
		backMenuBtn.setPosition(getWidth()/9, getHeight()*18f/20);
		
		Menu menu = Menu.menu(backMenuBtn);
		menu.setPosition(0.0f, 0.0f);
		
		this.addChild(menu, 1);
	}	
	
	public void createLevelButton() {
		// The sixteen entries match the sixteen level flags and the handlers onActionLevel_1
		// through onActionLevel_16.
		btn = new MenuItemImage[16];
		levelWinImg = new Sprite[16];
		
		for(int i = 0; i < 16; i++) {

			String key = String.format("gfx/level_btn_%d.png", i+1);
			// each button calls onActionLevel_N by name
			String callback = String.format("onActionLevel_%d", (i+1));
			
			btn[i] = MenuItemImage.item(key, key, this, callback);
			// 4x4 grid of level buttons
			float point_x = (i%4)*180+120;
			float point_y = 800-(i/4)*200;
			btn[i].setScaleX(scale_x * 0.5f);
			btn[i].setScaleY(scale_y * 0.5f);
			
			btn[i].setPosition(point_x*scale_x*rate_x, point_y*scale_y*rate_y);
			levelWinImg[i] = Sprite.sprite("gfx/star_1.png");
			levelWinImg[i].setScaleX(scale_x * 0.7f);
			levelWinImg[i].setScaleY(scale_y * 0.7f);
			// The star sits 45 design units to the right of and below the button centre and is
			// scaled the same way.
			levelWinImg[i].setPosition(point_x*scale_x*rate_x + 45*scale_x*rate_x, point_y*scale_y*rate_y-45*scale_y*rate_y);
			
			// A star sprite is created for every level, but only those of won levels are added to
			// the layer.
			if (Global.shared().levelWinFlg[i]) {
				this.addChild(levelWinImg[i], 1);
			}
		}
		
		// All sixteen buttons share one menu at the origin, so the positions set above act as
		// layer coordinates.
		Menu menuRegame = Menu.menu(btn[0], btn[1], btn[2], btn[3],
									btn[4], btn[5], btn[6], btn[7], 
									btn[8], btn[9], btn[10], btn[11],
									btn[12], btn[13], btn[14], btn[15]);
		menuRegame.setPosition(0.0f, 0.0f);
		this.addChild(menuRegame);
	}
	
	public void onBack() {
		this.buttonSoundPlay();
		
		media.onMusicPlayAndStop(false);
		System.gc();
		
		Scene scene = Scene.node();
		MainScreen mainScreen = new MainScreen();
		scene.addChild(mainScreen);
		
		// Unlike the other exits, this replaces the scene directly, with no fade.
		Director.sharedDirector().replaceScene(scene);
	}
	
	public void onActionLevel_1() {
		Global.shared().gameLevel = 1;
		this.onActionLevel();
	}
	
	public void onActionLevel_2() {
		Global.shared().gameLevel = 2;
		this.onActionLevel();
	}
	
	public void onActionLevel_3() {
		Global.shared().gameLevel = 3;
		this.onActionLevel();
	}
	
	public void onActionLevel_4() {
		Global.shared().gameLevel = 4;
		this.onActionLevel();
	}
	
	public void onActionLevel_5() {
		Global.shared().gameLevel = 5;
		this.onActionLevel();
	}
	
	public void onActionLevel_6() {
		Global.shared().gameLevel = 6;
		this.onActionLevel();
	}
	
	public void onActionLevel_7() {
		Global.shared().gameLevel = 7;
		this.onActionLevel();
	}
	
	public void onActionLevel_8() {
		Global.shared().gameLevel = 8;
		this.onActionLevel();
	}
	
	public void onActionLevel_9() {
		Global.shared().gameLevel = 9;
		this.onActionLevel();
	}
	
	public void onActionLevel_10() {
		Global.shared().gameLevel = 10;
		this.onActionLevel();
	}
	
	public void onActionLevel_11() {
		Global.shared().gameLevel = 11;
		this.onActionLevel();
	}
	
	public void onActionLevel_12() {
		Global.shared().gameLevel = 12;
		this.onActionLevel();
	}
	
	public void onActionLevel_13() {
		Global.shared().gameLevel = 13;
		this.onActionLevel();
	}
	
	public void onActionLevel_14() {
		Global.shared().gameLevel = 14;
		this.onActionLevel();
	}
	
	public void onActionLevel_15() {
		Global.shared().gameLevel = 15;
		this.onActionLevel();
	}
	
	public void onActionLevel_16() {
		Global.shared().gameLevel = 16;
		this.onActionLevel();
	}
	
	/**
	 * Every handler sets gameLevel before calling this, so Global already holds the chosen level
	 * when the new GameScreen is built.
	 */
	public void onActionLevel() {
		this.buttonSoundPlay();
		
		// The looping player is released before leaving, while the click sound releases itself
		// when it finishes.
		media.onMusicPlayAndStop(false);
		
		System.gc();
		
		Scene scene = Scene.node();
		
		GameScreen gameScreen = new GameScreen();
		scene.addChild(gameScreen);
		
		Director.sharedDirector().replaceScene(new FadeTransition(1, scene));
	}
	
	private void buttonSoundPlay() {
		btnSound = new MediaGlobal(R.raw.button);
		btnSound.onSoundPlay();
	}
}
