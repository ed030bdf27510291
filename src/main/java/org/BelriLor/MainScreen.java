/*
 * Builds the title screen. It reloads saved progress from the "icd_info" preferences, draws the
 * background and a four-button menu, and loops the title music. The info, highway and route
 * handlers each play a click, stop and release the music, and fade to another screen: info, play
 * with gameLevel 0, or the level picker. The more button only plays the click.
 */
package org.BelriLor;

import android.content.Context;

import org.cocos2d.actions.interval.IntervalAction;
import org.cocos2d.actions.interval.MoveTo;
import org.cocos2d.layers.Layer;
import org.cocos2d.menus.Menu;
import org.cocos2d.menus.MenuItemImage;
import org.cocos2d.nodes.Director;
import org.cocos2d.nodes.Scene;
import org.cocos2d.nodes.Sprite;
import org.cocos2d.transitions.FadeTransition;

public class MainScreen extends Layer {
	
	private MediaGlobal media;
	private MediaGlobal btnSound;
			
	float scale_x, scale_y;
	float rate_x, rate_y;
	
	public MainScreen() {
		// Reloading on every construction means that coming back here from any screen picks up
		// what EvalScreen last saved.
		Global.shared().loadUserInfo(Director.me.getSharedPreferences("icd_info", Context.MODE_PRIVATE));

		this.scale_x = Global.shared().getScaled_x();
		this.scale_y = Global.shared().getScaled_y();
		this.rate_x = Global.shared().getRate_x();	
		this.rate_y = Global.shared().getRate_y();
				
		media = new MediaGlobal(R.raw.icecreamtruck);
		
		this.initDrawable();

		media.onMusicPlayAndStop(true);
		Global.shared().gMedia = media;
	}
	
	private void initDrawable() {
		Sprite bgSp = Sprite.sprite("gfx/icecreamtrucktitlescreen.png");
		bgSp.setScaleX(scale_x);
		bgSp.setScaleY(scale_y);
		
		bgSp.setPosition(getWidth()/2, getHeight()/2);
		this.addChild(bgSp, 0);
		
		MenuItemImage infoBtn = MenuItemImage.item("gfx/info.png", "gfx/info.png", this, "onInfo");
		infoBtn.setScaleX(scale_x);
		infoBtn.setScaleY(scale_y);
		// The info button starts below the bottom edge at a negative y; the MoveTo at the end of
		// initDrawable slides it up to one twentieth of the height over one second.
		infoBtn.setPosition(getWidth()/8, -50*rate_y*scale_y);
		
		MenuItemImage highWayBtn = MenuItemImage.item("gfx/high_way_btn.png", "gfx/high_way_btn.png", this, "onHighway");
		highWayBtn.setScaleX(scale_x);
		highWayBtn.setScaleY(scale_y);
		// Each position is a design coordinate times a constant rate times the window scale. At
		// scale 1 this gives x = 500*0.4167 ≈ 208 and y = 360*0.46875 ≈ 169, and puts the route
		// and more buttons at y ≈ 103 and 38.
		highWayBtn.setPosition(500*rate_x*scale_x, 360*rate_y*scale_y);
		
		MenuItemImage routeBtn = MenuItemImage.item("gfx/route_btn.png", "gfx/route_btn.png", this, "onRoute");
		routeBtn.setScaleX(scale_x);
		routeBtn.setScaleY(scale_y);
		routeBtn.setPosition(500*rate_x*scale_x, 220*rate_y*scale_y);
		
		MenuItemImage moreBtn = MenuItemImage.item("gfx/more_game_btn.png", "gfx/more_game_btn.png", this, "onMore");
		
		moreBtn.setScaleX(scale_x);
		moreBtn.setScaleY(scale_y);
		moreBtn.setPosition(500*rate_x*scale_x, 80*rate_y*scale_y);
		
		Menu menu = Menu.menu(infoBtn, highWayBtn, routeBtn, moreBtn);
		// With the menu at the origin, the item positions set above act as layer coordinates.
		menu.setPosition(0.0f, 0.0f);
		this.addChild(menu, 1);

		// slide the info button in from below the screen
		IntervalAction action = MoveTo.action(1, getWidth() / 8, getHeight() / 20);
		infoBtn.runAction(action);
	}
	
	public void onInfo() {
		this.buttonSoundPlay();
		media.onMusicPlayAndStop(false);
		
		System.gc();
		
		Scene scene = Scene.node();
		InfoScreen infoScreen = new InfoScreen();
		scene.addChild(infoScreen);
		
		Director.sharedDirector().replaceScene(new FadeTransition(1, scene));
	}
	
	public void onHighway() {
		// Level 0 is the value EvalScreen checks to choose its highway layout.
		Global.shared().gameLevel = 0;

		this.buttonSoundPlay();
		
		media.onMusicPlayAndStop(false);
		
		System.gc();
		
		Scene scene = Scene.node();
		GameScreen gameScreen = new GameScreen();
		scene.addChild(gameScreen);
		
		Director.sharedDirector().replaceScene(new FadeTransition(1, scene));
	}
	
	public void onRoute() {
		this.buttonSoundPlay();
		
		media.onMusicPlayAndStop(false);
		
		System.gc();
		
		Scene scene = Scene.node();
		MenuScreen menu = new MenuScreen();
		scene.addChild(menu);
		
		Director.sharedDirector().replaceScene(new FadeTransition(1, scene));
	}
	
	public void onMore() {
		this.buttonSoundPlay();
	}
	
	private void buttonSoundPlay() {
		btnSound = new MediaGlobal(R.raw.button);
		btnSound.onSoundPlay();
	}
	
	@Override
	public void onEnter() {
		super.onEnter();
	}
	
	@Override
    public void onExit() {
        super.onExit();
    }
	
	
}
