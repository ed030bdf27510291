/*
 * Runs one round of a tilt-steered driving game as a cocos2d Layer. The constructor reads the
 * screen scale factors and calls init, which builds the scene and schedules moveRoadBackground
 * every 0.05 s. Then it starts the music. Each tick scrolls the road and roadside sprites,
 * animates the player car, and runs the ready countdown and the per-level timer or goal. It also
 * applies blink windows and wall hits queued by the accelerometer, then calls createObstacle,
 * which spawns, moves and collides obstacles. Level, score and win flags are shared through
 * Global.shared(). A win or a lost last life unschedules the tick and replaces the scene with
 * EvalScreen.
 */
package org.BelriLor;

import android.view.MotionEvent;

import java.util.ArrayList;

import org.BelriLor.Global.OBSTACLE_KIND;
import org.cocos2d.actions.base.FiniteTimeAction;
import org.cocos2d.actions.interval.FadeIn;
import org.cocos2d.actions.interval.FadeOut;
import org.cocos2d.actions.interval.Sequence;
import org.cocos2d.layers.Layer;
import org.cocos2d.menus.Menu;
import org.cocos2d.menus.MenuItemImage;
import org.cocos2d.nodes.Director;
import org.cocos2d.nodes.Label;
import org.cocos2d.nodes.Scene;
import org.cocos2d.nodes.Sprite;
import org.cocos2d.nodes.TextureManager;
import org.cocos2d.opengl.Texture2D;
import org.cocos2d.types.CCPoint;
import org.cocos2d.types.CCRect;
import org.cocos2d.types.CCSize;

public class GameScreen extends Layer {
	private Sprite treeSprite1;
	private Sprite treeSprite2;
	private Sprite treeSprite3;
	private Sprite treeSprite4;
	private Sprite myCar;
	private Sprite alpha;
	private Sprite go;
	private Sprite pauseBack;
	private Sprite levelIcon;
	private Sprite levelTutorialSprite;
		
	/**
	 * Road scroll step per tick in scaled pixels: 35 normally, 55 while speedUpFlag is set, and
	 * put back to 35 when the blink window ends.
	 */
	private float moveSpeed;
	/**
	 * Frame counter for the player car animation. Ticks 1–3 show textureCar2 and ticks 4–7 show
	 * textureCar1; at 8 it wraps to 0.
	 */
	private int  carIdx;

	/**
	 * Heart icons. After lifeNum is decremented, the heart at the new lifeNum index is removed, so
	 * hearts go from the highest index down.
	 */
	private Sprite[] lifes = new Sprite[3];
	
	/**
	 * Tire-track overlays in the order they were added. The last element is the newest and decides
	 * when the next one is spawned.
	 */
	private ArrayList<Sprite> roadSprite;
	/**
	 * Set by ccAccelerometerChanged when the car hits a road edge. The next tick consumes it and
	 * takes one life.
	 */
	private boolean myCarKillFlag;
	/**
	 * Blink window after a hit, an edge bump or an arrow. While it is set, obstacle collisions are
	 * ignored. moveRoadBackground clears it after more than 40 ticks.
	 */
	private boolean myCarDelayFlag;
	/**
	 * Stays false during the countdown, so tilting has no effect until the PLAYING state begins.
	 */
	private boolean myCarMoveable;
	/**
	 * Seconds that tStart must reach before the next regular spawn. Main mode lowers it as the
	 * score rises; other levels overwrite it every tick.
	 */
	private float tObsCreateInter;
	/**
	 * Seconds that tStart1 must exceed before main mode may roll for a loose ice cream.
	 */
	private float tIceCreateInter;
	/**
	 * Advanced by a fixed 0.05 per tick, not by dt, so it drives the countdown and level timers in
	 * tick units and stops while paused.
	 */
	private float gameTime;
	/**
	 * Spawn timers advanced by 1/60 per tick in createObstacle. A 0.75 threshold therefore takes
	 * about 45 ticks, roughly 2.25 s at the 0.05 s schedule.
	 */
	private float tStart, tStart1;
	private int myCarDelayCount;
	/**
	 * Main-mode power state gained by catching an active ice cream. Car collisions then award a
	 * bonus instead of costing a life, and the car keeps blinking.
	 */
	private boolean myCarActiveState;
	/**
	 * Incremented once per obstacle visited in createObstacle's loop, not once per tick. The power
	 * state therefore expires faster when more obstacles are on screen.
	 */
	private int myCarActiveDelayCount;
	/**
	 * Player collision box in the flipped coordinates of getRectOfSprite. It is recomputed only in
	 * init and when a tilt moves the car freely.
	 */
	private CCRect myCarRect;
	private int lifeNum;
	/**
	 * Goal count for collect levels: ice creams, or arrows on level 14.
	 */
	private int icecreamNum;
	/**
	 * Seconds shown on timed levels, recomputed each tick from gameTime.
	 */
	private int timeLimit;
	/**
	 * Non-null exactly while the pause overlay is shown, which makes onPause ignore repeated
	 * presses.
	 */
	private Menu pauseMenu;
	private ArrayList<Obstacle> aObstacle;
	private CCSize  m_winSize;
	/**
	 * Replaced on every soundPlay call, so it only ever refers to the latest sound effect.
	 */
	private MediaGlobal sound;
	/**
	 * Background music player. It is stopped before leaving for the menu or the evaluation screen.
	 */
	private MediaGlobal media;
	/**
	 * Number of goal items collected on collect levels, shown in scoreLabel.
	 */
	private int collectIceNum;
	private Label hiScoreLabel;
	private Label scoreLabel;
	/**
	 * Set when an arrow is hit. While set, obstacles move twice as fast, the road speeds up, the
	 * car does not blink and collisions are ignored.
	 */
	private boolean speedUpFlag; 
	/**
	 * Car textures are loaded once in createMyCarTexture, so each tick can swap frames with
	 * setTexture instead of loading files. The RED_* and YELLOW_* sets are applied to RED_CAR and
	 * YELLOW_CAR obstacles.
	 */
	private Texture2D textureCar1;
	private Texture2D textureCar2;
	private Texture2D textureRedCar1;
	private Texture2D textureRedCar2;
	private Texture2D textureRedCarLeft;
	private Texture2D textureRedCarRight;
	private Texture2D textureYellowCar1;
	private Texture2D textureYellowCar2;
	private Texture2D textureYellowCarLeft;
	private Texture2D textureYellowCarRight;
	/* Scale */
	private float scale_x;
	/**
	 * Every layout number in this class, such as 384, 768 and 1024, is multiplied by rate and
	 * scale, so positions follow the device screen size.
	 */
	private float scale_y;
	private float rate_x;
	private float rate_y;
	
	/**
	 * Reads the scale factors before init, because init positions and sizes every sprite with
	 * them.
	 */
	public GameScreen() {
		scale_x = Global.shared().getScaled_x();
    	scale_y = Global.shared().getScaled_y();
    	rate_x = Global.shared().getRate_x();
    	rate_y = Global.shared().getRate_y();
		init();
		musicPlay();
	}
	
	/**
	 * READY_STATE covers the four-second countdown, when the car is frozen and nothing spawns.
	 * PLAYING_STATE starts once the countdown ends.
	 */
	private enum GAME_STATE{
		READY_STATE,
		PLAYING_STATE,
		END_STATE
	}
	private GAME_STATE game_state;

	
	/**
	 * Builds the whole scene and then starts the tick. The order matters: createRoadArray must
	 * fill roadSprite and the tree sprites, and createMyCarTexture must load the textures, before
	 * the first moveRoadBackground call reads them.
	 */
	public void init() {
		m_winSize = Director.sharedDirector().winSize();
				
		Sprite bg = Sprite.sprite("gfx/road.png");
		bg.setScaleX(scale_x);
		bg.setScaleY(scale_y);
		bg.setPosition(getWidth() / 2, getHeight() / 2);
		addChild(bg, 0);
		// Cleared here so that only a win reached in this round reaches EvalScreen as true.
		Global.shared().isWin = false;//ゲームに勝ったかのフラグの初期化
		speedUpFlag = false;//加速フラグの初期化
		// Level 0 is the endless mode. It shows the best score and a running score that starts at
		// 0.
		if (Global.shared().gameLevel == 0) {
			Sprite hiscore = Sprite.sprite("gfx/hi_score.png");
			hiscore.setScaleX(scale_x);
			hiscore.setScaleY(scale_y);
    		hiscore.setPosition(130 * rate_x * scale_x, getHeight() * 19 / 20);
			addChild(hiscore, 6);
			Sprite score = Sprite.sprite("gfx/score.png");
			score.setScaleX(scale_x);
			score.setScaleY(scale_y);
    		score.setPosition(690 * rate_x * scale_x, getHeight() * 19 / 20);
			addChild(score, 6);
			hiScoreLabel = Label.label(String.format("%d",Global.shared().bestScore), "American Typewriter", 40 * rate_y * scale_y);
			hiScoreLabel.setPosition(130 * rate_x * scale_x, getHeight() * 18 / 20);
			addChild(hiScoreLabel,6);
			Global.shared().gamescore = 0;
			scoreLabel = Label.label(String.format("%d",Global.shared().gamescore), "American Typewriter", 40 * rate_y * scale_y);
			scoreLabel.setPosition(690 * rate_x * scale_x, getHeight() * 18 / 20);
			addChild(scoreLabel,6);
		} else {
			// Each numbered level chooses its HUD. timeMethod is for surviving a countdown,
			// numberMethod for collecting a number of ice creams, and directMethod (level 14) for
			// collecting arrows. Levels not listed here add no HUD.
			switch (Global.shared().gameLevel) {
			case 1:
				timeMethod(30);
				break;
			case 2:
				timeMethod(45);
				break;
			case 3:
				numberMethod(5,0);
				break;
			case 4:
				numberMethod(7,0);
				break;
			case 5:
				numberMethod(10,0);
				break;
			case 6:
				timeMethod(30);
				break;
			case 7:
				numberMethod(10,0);
				break;
			case 8:
				numberMethod(15,0);
				break;
			case 9:
				timeMethod(30);
				break;
			case 10:
				numberMethod(10,0);
				break;
			case 11:
				timeMethod(20);
				break;
			case 12:
				timeMethod(30);
				break;
			case 13:
				timeMethod(30);
				break;
			case 14:
				directMethod(10,0);
				break;
			case 15:
				numberMethod(14,0);
				break;
			case 16:
				numberMethod(14,0);
				break;
			}
		}
		// In level 0 the hearts start 160 instead of 70 scaled units below the top, so they sit
		// under the two-row score display.
		lifeNum = 3;
		for (int i = 0; i < lifeNum; i++) {
			lifes[i] = Sprite.sprite("gfx/heartcontainer_1.png");
			lifes[i].setScaleX(scale_x);
			lifes[i].setScaleY(scale_y);
			if (Global.shared().gameLevel == 0) {
				lifes[i].setPosition(75 * rate_x * scale_x, getHeight() - 160 * rate_y * scale_y - 70 * rate_y * scale_y * i);
			} else {
				lifes[i].setPosition(75 * rate_x * scale_x, getHeight() - 70 * rate_y * scale_y - 70 * rate_y * scale_y * i);
			}
			addChild(lifes[i], 6);
		}

		MenuItemImage pause = MenuItemImage.item("gfx/button_stop.png",
				"gfx/button_stop.png", this, "onPause");
		pause.setScaleX(scale_x);
		pause.setScaleY(scale_y);
		pause.setPosition(getWidth() / 2, 965 * rate_y * scale_y);
		Menu menu = Menu.menu(pause);
		menu.setPosition(0, 0);
		addChild(menu, 6);

		// Base scroll speed. The same expression is used when a speed-up ends.
		moveSpeed = 35 * scale_y * rate_y;
		roadSprite = new ArrayList<Sprite>();
		createRoadArray();
		gameTime = 0.0f;
		game_state = GAME_STATE.READY_STATE;
		
		
		createMyCarTexture();
		
		carIdx = 0;
		myCar = Sprite.sprite("gfx/my_car1.png");
		myCar.setScaleX(scale_x * 0.75f);
		myCar.setScaleY(scale_y * 0.75f);
		myCar.setPosition(getWidth() / 2, getHeight() / 4);
		addChild(myCar, 4);

		// Initial collision box, taken before the car can move.
		myCarRect = getRectOfSprite(myCar);
		myCarKillFlag = false;
		myCarDelayFlag = false;
		myCarMoveable = false;
		myCarDelayCount = 0;
		myCarActiveState = false;
		myCarActiveDelayCount = 0;

		alpha = Sprite.sprite("gfx/alpha.png");
		alpha.setScaleX(scale_x);
		alpha.setScaleY(scale_y);
		alpha.setPosition(getWidth() / 2, getHeight() / 2);
		addChild(alpha, 6);

		// Countdown overlay. moveRoadBackground swaps its texture at 1, 2 and 3 seconds and
		// removes it at 4.
		go = Sprite.sprite("gfx/number_start_03.png");
		go.setScaleX(scale_x);
		go.setScaleY(scale_y);
		go.setPosition(getWidth() / 2, getHeight() / 2);
		addChild(go, 6);

		/* level Tutorial */
		int levelNum = Global.shared().gameLevel;

		if (levelNum != 0) {
			String levelName = String.format("gfx/level_label%d.png",levelNum);

			// Levels 13 and 16 have no tutorial image of their own and show the one for levels 12
			// and 15.
			if (levelNum == 13) {
				levelName = String.format("gfx/level_label%d.png",levelNum-1);
			}
			if (levelNum == 16) {
				levelName = String.format("gfx/level_label%d.png",levelNum-1);
			}
			
			levelTutorialSprite = Sprite.sprite(levelName);
			levelTutorialSprite.setScaleX(scale_x);
			levelTutorialSprite.setScaleY(scale_y);
			levelTutorialSprite.setPosition(getWidth() / 2, getHeight() / 5);
			addChild(levelTutorialSprite, 6);
		}

		aObstacle = new ArrayList<Obstacle>();
		// Main mode starts with one car roll every 1.3 timer seconds and an ice-cream check after
		// 0.5.
		tObsCreateInter = 1.3f;
		tIceCreateInter = 0.5f;
		tStart1 = tStart = 0.0f;
		// Ticks every 0.05 s. onPause unschedules it and onContinue schedules it again.
		schedule("moveRoadBackground", 0.05f);
		setIsAccelerometerEnabled(true);
	}


	/**
	 * Sets up the timed-level HUD. scoreLabel shows the seconds left, which moveRoadBackground
	 * recomputes each tick.
	 */
	private void timeMethod(int time) {
		levelIcon = Sprite.sprite("gfx/history.png");
		levelIcon.setScaleX(scale_x);
		levelIcon.setScaleY(scale_y);
		levelIcon.setPosition(620 * rate_x * scale_x, getHeight() * 19 / 20);
		addChild(levelIcon, 6);
		timeLimit = time;
		scoreLabel = Label.label(String.format("%d",timeLimit), "American Typewriter", 40 * rate_y * scale_y);
		scoreLabel.setPosition(690 * rate_x * scale_x, getHeight() * 19 / 20);
		addChild(scoreLabel,6);
	}
	
	/**
	 * Sets up the collect-level HUD. icecreamNum is the target, and scoreLabel shows collectIceNum
	 * as it grows in createObstacle.
	 */
	private void numberMethod(int goalNum,int collectedNum){
		levelIcon = Sprite.sprite("gfx/icecreamicon.png");
		levelIcon.setScaleX(scale_x);
		levelIcon.setScaleY(scale_y);
    	levelIcon.setPosition(620 * rate_x * scale_x, getHeight() * 19 / 20);
		addChild(levelIcon, 6);
		icecreamNum = goalNum;
		collectIceNum = collectedNum;
		scoreLabel = Label.label(String.format("%d",collectIceNum), "American Typewriter", 40 * rate_y * scale_y);
		scoreLabel.setPosition(690 * rate_x * scale_x, getHeight() * 19 / 20);
		addChild(scoreLabel,6);
	}
	
	/**
	 * Same counters as numberMethod, but with an arrow icon scaled by an extra 0.25 × rate. Used
	 * on level 14, where hitting arrows increments collectIceNum.
	 */
	private void directMethod(int goalNum,int collectedNum){
		levelIcon = Sprite.sprite("gfx/middlearrow.png");
		levelIcon.setScaleX(scale_x * 0.25f * rate_x);
		levelIcon.setScaleY(scale_y * 0.25f * rate_y);
    	levelIcon.setPosition(620 * rate_x * scale_x, getHeight() * 19 / 20);
		addChild(levelIcon, 6);
		icecreamNum = goalNum;
		collectIceNum = collectedNum;
		scoreLabel = Label.label(String.format("%d",collectIceNum), "American Typewriter", 40 * rate_y * scale_y);
		scoreLabel.setPosition(690 * rate_x * scale_x, getHeight() * 19 / 20);
		addChild(scoreLabel,6);
	}
	
	/**
	 * Loads all player and obstacle car frames up front for the per-tick animation in
	 * moveRoadBackground and createObstacle.
	 */
	private void createMyCarTexture() {
		
		textureCar1 = TextureManager.createTextureFromFilePath("gfx/my_car1.png");
		textureCar2 = TextureManager.createTextureFromFilePath("gfx/my_car2.png");
		textureRedCar1 = TextureManager.createTextureFromFilePath("gfx/bluecar_01.png");
		textureRedCar2 = TextureManager.createTextureFromFilePath("gfx/bluecar_02.png");
		textureRedCarLeft = TextureManager.createTextureFromFilePath("gfx/bluecar_left.png");
		textureRedCarRight = TextureManager.createTextureFromFilePath("gfx/bluecar_right.png");
		textureYellowCar1 = TextureManager.createTextureFromFilePath("gfx/greencar_01.png");
		textureYellowCar2 = TextureManager.createTextureFromFilePath("gfx/greencar_02.png");
		textureYellowCarLeft = TextureManager.createTextureFromFilePath("gfx/greencar_left.png");
		textureYellowCarRight = TextureManager.createTextureFromFilePath("gfx/greencar_right.png");
	}

	/**
	 * The game's main tick, run every 0.05 s. In order, it scrolls scenery, animates the car, runs
	 * the countdown or the level timer, handles blinking and queued edge hits, and finally spawns,
	 * moves and collides obstacles. An early return after goEvalScreen skips the rest of the tick.
	 */
	public void moveRoadBackground(float dt) {
		gameTime += 0.05f;
		Sprite temp = roadSprite.get(roadSprite.size() - 1);

		// A new track is spawned near the top (y 896) once the newest one has fallen to mid-screen
		// (512), so the overlays form an unbroken band.
		if (temp.getPositionY() <= 512 * scale_y * rate_y) {
			Sprite road = Sprite.sprite("gfx/tiretracksmultiply_.png");
			road.setScaleX(scale_x * 2 / 3);
			road.setScaleY(scale_y * 2 / 3);
			road.setPosition(384 * scale_x * rate_x, 896 * scale_y * rate_y);
			road.setOpacity(10);
			roadSprite.add(road);
			addChild(road, 1);
		}
		
		for (int i = 0; i < roadSprite.size(); i++) {
			Sprite temp1 = roadSprite.get(i);
			// Perspective effect: tracks speed up and grow as they fall below 512. With scale and
			// rate at 1, a track at y 512 moves moveSpeed, and one at y −488 moves 2 × moveSpeed.
			// Its X scale doubles at y −234.6.
			temp1.setPosition(temp1.getPositionX(), temp1.getPositionY()
					- moveSpeed * (1 + (512 * scale_y * rate_y - temp1.getPositionY())/(1000 * scale_y * rate_y)));
			temp1.setScaleX(scale_x * (1 + (512 * scale_y * rate_y - temp1.getPositionY())/(746.6f * scale_y * rate_y)));
			temp1.setScaleY(scale_y * (1 + (512 * scale_y * rate_y - temp1.getPositionY())/(1030 * scale_y * rate_y)));

			// i is decremented after the removal so the element that shifts into slot i is still
			// processed this tick.
			if (temp1.getPositionY() < -1536 * scale_y * rate_y) {
				removeChild(temp1, true);
				roadSprite.remove(i);
				i--;
			}
		}
		
		// Trees fall at road speed while drifting outward by a quarter of it. Once below 0 they
		// reappear at the top (1040) on their own side: x 0 for trees 1 and 3, x 768 for trees 2
		// and 4.
		treeSprite1.setPosition(treeSprite1.getPositionX() - moveSpeed * 0.25f, treeSprite1.getPositionY() - moveSpeed);
		if (treeSprite1.getPositionY() < 0) {
			treeSprite1.setPosition(0 * rate_x * scale_x, 1040 * rate_y * scale_y);
		}
		treeSprite2.setPosition(treeSprite2.getPositionX() + moveSpeed * 0.25f, treeSprite2.getPositionY() - moveSpeed);
		if (treeSprite2.getPositionY() < 0) {
			treeSprite2.setPosition(768 * rate_x * scale_x, 1040 * rate_y * scale_y);
		}
		treeSprite3.setPosition(treeSprite3.getPositionX() - moveSpeed * 0.25f, treeSprite3.getPositionY() - moveSpeed);
		if (treeSprite3.getPositionY() < 0) {
			treeSprite3.setPosition(0 * rate_x * scale_x, 1040 * rate_y * scale_y);
		}
		treeSprite4.setPosition(treeSprite4.getPositionX() + moveSpeed * 0.25f, treeSprite4.getPositionY() - moveSpeed);
		if (treeSprite4.getPositionY() < 0) {
			treeSprite4.setPosition(768 * rate_x * scale_x, 1040 * rate_y * scale_y);
		}
		
		carIdx++;
		if (carIdx < 4) {
			myCar.setTexture(textureCar2);
		} else if (carIdx < 8) {
			myCar.setTexture(textureCar1);
		} else {
			carIdx = 0;
			myCar.setTexture(textureCar1);
		}

		
		// Countdown by gameTime: 1, 2 and 3 s change the overlay image and beep, and 4 s starts
		// play. The ≤ x.05 checks limit each beep to the tick that first crosses the mark.
		if (game_state == GAME_STATE.READY_STATE) {//初期化状態で車の動きを止めている
			if (gameTime >= 4.0f) {
				soundPlay(R.raw.airhorn);
				game_state = GAME_STATE.PLAYING_STATE;
				removeChild(go, true);//スタート表示をけす
				removeChild(alpha, true);//透明板をけす
				// Only numbered levels created levelTutorialSprite in init, so level 0 must not
				// try to remove it.
				if (Global.shared().gameLevel != 0) {
					removeChild(levelTutorialSprite, true);//levelTutorialを消す
				}	
				myCarMoveable = true;//車を動かす許可
			} else if (gameTime >= 3.0f) {//スタートの表示
				if (gameTime <= 3.05f) {
					soundPlay(R.raw.timerbeep);
				}
				go.setTexture(TextureManager.sharedTextureManager().addImage("gfx/number_start.png"));
			} else if (gameTime >= 2.0f) {//１の表示
				if (gameTime <= 2.05f) {
					soundPlay(R.raw.timerbeep);
				}
				go.setTexture(TextureManager.sharedTextureManager().addImage("gfx/number_start_01.png"));
			} else if (gameTime >= 1.0f) {//２の表示
				if (gameTime <= 1.05f) {
					soundPlay(R.raw.timerbeep);
				}
				go.setTexture(TextureManager.sharedTextureManager().addImage("gfx/number_start_02.png"));
			}
		} else {
			int levelNum = Global.shared().gameLevel;
			if (levelNum == 0) {//メインレベル
				// Endless mode scores 4 points per tick, about 80 per second.
				Global.shared().gamescore += 4;
				scoreLabel.setString(String.format("%d",Global.shared().gamescore));
			} else if (levelNum == 1) {
				// The +5 covers the four-second countdown plus the truncating cast. At gameTime 4
				// the label reads 31. (int)(35 − g) reaches 0 once g passes 34, so level 1 is won
				// after about 30 s of play.
				timeLimit = (int) (30 - gameTime + 5);
				scoreLabel.setString(String.format("%d",timeLimit));
				if (timeLimit <= 0) {
					Global.shared().isWin = true;
					// levelWinFlg is indexed from 0, so level n records its win at n − 1. The tick
					// is unscheduled before the scene change so it cannot run again.
					Global.shared().levelWinFlg[levelNum-1]=true;
					unschedule("moveRoadBackground");
					goEvalScreen();
					return;
				}
			} else if (levelNum == 2) {
				timeLimit = (int) (45 - gameTime + 5);
				scoreLabel.setString(String.format("%d",timeLimit));
				if (timeLimit <= 0) {
					Global.shared().isWin = true;
					Global.shared().levelWinFlg[levelNum-1]=true;
					unschedule("moveRoadBackground");
					goEvalScreen();
					return;
				}
			} else if (levelNum == 6 ||
					   levelNum == 9) {
				timeLimit = (int) (30 - gameTime + 5);
				scoreLabel.setString(String.format("%d",timeLimit));
				if (timeLimit <= 0) {
					Global.shared().isWin = true;
					Global.shared().levelWinFlg[levelNum-1]=true;
					unschedule("moveRoadBackground");
					goEvalScreen();
					return;
				}
			} else if (levelNum == 11) {
				timeLimit = (int) (20 - gameTime + 5);
				scoreLabel.setString(String.format("%d",timeLimit));
				if (timeLimit <= 0) {
					Global.shared().isWin = true;
					Global.shared().levelWinFlg[levelNum-1]=true;
					unschedule("moveRoadBackground");
					goEvalScreen();
					return;
				}
			} else if (levelNum == 12) {
				timeLimit = (int) (30 - gameTime + 5);
				scoreLabel.setString(String.format("%d",timeLimit));
				if (timeLimit <= 0) {
					Global.shared().isWin = true;
					Global.shared().levelWinFlg[levelNum-1]=true;
					unschedule("moveRoadBackground");
					goEvalScreen();
					return;
				}
			} else if (levelNum == 13) {
				timeLimit = (int) (30 - gameTime + 5);
				scoreLabel.setString(String.format("%d",timeLimit));
				if (timeLimit <= 0) {
					Global.shared().isWin = true;
					Global.shared().levelWinFlg[levelNum-1]=true;
					unschedule("moveRoadBackground");
					goEvalScreen();
					return;
				}
			}
		}

		// Blinking: the car is hidden on every count where count % 4 == 2, unless it is speeding.
		// After 41 counts the blink window and any speed-up end. myCarActiveState is not cleared
		// here, so a powered car keeps blinking until createObstacle ends that state.
		if(myCarDelayFlag || myCarActiveState){//あたり判定になった時の点滅と、アイスを取った時への配慮
			myCarDelayCount++;
			if (myCarDelayCount % 4 == 2 && !speedUpFlag) {
				myCar.setVisible(false);
			} else {
				myCar.setVisible(true);
			}
			if (myCarDelayCount > 40) {
				myCarDelayFlag = false;
				myCarDelayCount = 0;
				if (speedUpFlag) {
					speedUpFlag = false;
					moveSpeed = 35 * scale_y * rate_y;
				}
				myCar.setVisible(true);
			}
		}

		// Applies a road-edge hit queued by the accelerometer callback. The last life ends the
		// round; otherwise the matching heart is removed.
		if (myCarKillFlag) {
			myCarKillFlag = false;
			lifeNum--;
			if (lifeNum == 0) {
				unschedule("moveRoadBackground");
				goEvalScreen();
				return;
			} else {
				removeChild(lifes[lifeNum], true);
			}
		}

		// Runs last, so obstacles move and collide only after this tick's state changes, and never
		// after a round-ending return.
		createObstacle();
	}

	/**
	 * Freezes the game by unscheduling the tick and shows a full-screen overlay at z 7 with
	 * continue and menu buttons. A second press while paused does nothing.
	 */
	public void onPause() {
		if (pauseMenu != null) {
			return;
		}
		soundPlay(R.raw.button);
		unschedule("moveRoadBackground");

		pauseBack = Sprite.sprite("gfx/bg_gameover_01.png");
		pauseBack.setScaleX(scale_x);
		pauseBack.setScaleY(scale_y);
    	pauseBack.setPosition(getWidth() / 2, getHeight() / 2);
		addChild(pauseBack, 7);

		MenuItemImage conti = MenuItemImage.item("gfx/btn_continu.png", "gfx/btn_continu.png",
				this, "onContinue");
		conti.setScaleX(scale_x);
		conti.setScaleY(scale_y);
    	conti.setPosition(getWidth() / 2, getHeight() * 3 / 4);

		MenuItemImage mainMenu = MenuItemImage.item("gfx/btn_menu.png", "gfx/btn_menu.png",
				this, "onMenu");
		mainMenu.setScaleX(scale_x);
		mainMenu.setScaleY(scale_y);
    	mainMenu.setPosition(getWidth() / 2, getHeight() / 4);

		pauseMenu = Menu.menu(conti, mainMenu);
		pauseMenu.setPosition(0, 0);
		addChild(pauseMenu, 7);
	}

	/**
	 * Leaves the round for the main menu without going through EvalScreen, so no win or score
	 * screen is shown.
	 */
	public void onMenu() {
		soundPlay(R.raw.button);
		System.gc();
		
		media.onMusicPlayAndStop(false);
		Scene scene = Scene.node();
		scene.addChild(new MainScreen());
		Director.sharedDirector().replaceScene(scene);
	}

	/**
	 * Removes the pause overlay and clears both references so onPause works again, then resumes
	 * the tick at the same 0.05 s rate.
	 */
	public void onContinue() {
		soundPlay(R.raw.button);
		removeChild(pauseMenu, true);
		removeChild(pauseBack, true);
		System.gc();
		pauseMenu = null;
		pauseBack = null;
		schedule("moveRoadBackground", 0.05f);
	}

	/**
	 * Seeds roadSprite with two tracks: a larger one centred below the bottom edge and a normal
	 * one at screen centre, so the band is full from the first tick. It then picks the roadside
	 * sprites by level: cherry blossoms from level 10, green trees for levels 5–9, palms below
	 * level 5.
	 */
	private void createRoadArray() {
		Sprite road = Sprite.sprite("gfx/tiretracksmultiply_.png");
		road.setScaleX(scale_x * 1.6666667f);
		road.setScaleY(scale_y * 1.6666667f);
		road.setPosition(getWidth() / 2, getHeight() / 2 - getHeight() + getHeight() / 3);
		road.setOpacity(10);
		roadSprite.add(road);
		addChild(road, 1);

		Sprite road1 = Sprite.sprite("gfx/tiretracksmultiply_.png");
		road1.setScaleX(scale_x);
		road1.setScaleY(scale_y);
		road1.setPosition(getWidth() / 2, getHeight() / 2);
		road1.setOpacity(10);
		roadSprite.add(road1);
		addChild(road1, 1);

		if (Global.shared().gameLevel >= 10) {
			treeSprite1 = Sprite.sprite("gfx/cherryblossom2.png");
			treeSprite1.setScaleX(scale_x);
			treeSprite1.setScaleY(scale_y);
			// The four roadside sprites are staggered at 0, ¼, ½ and ¾ of the height, alternating
			// between the left and right edges, so one wraps to the top about every quarter
			// screen.
			treeSprite1.setPosition(0, 0);

			treeSprite2 = Sprite.sprite("gfx/cherryblossom1.png");
			treeSprite2.setScaleX(scale_x);
			treeSprite2.setScaleY(scale_y);
			treeSprite2.setPosition(getWidth(), getHeight() / 4);

			treeSprite3 = Sprite.sprite("gfx/cherryblossom2.png");
			treeSprite3.setScaleX(scale_x);
			treeSprite3.setScaleY(scale_y);
			treeSprite3.setPosition(0, getHeight() / 2);

			treeSprite4 = Sprite.sprite("gfx/cherryblossom1.png");
			treeSprite4.setScaleX(scale_x);
			treeSprite4.setScaleY(scale_y);
			treeSprite4.setPosition(getWidth(), getHeight() * 3 / 4);
		} else if (Global.shared().gameLevel >= 5) {
			treeSprite1 = Sprite.sprite("gfx/greentree_left.png");
			treeSprite1.setScaleX(scale_x);
			treeSprite1.setScaleY(scale_y);
			treeSprite1.setPosition(0, 0);

			treeSprite2 = Sprite.sprite("gfx/greentree_right.png");
			treeSprite2.setScaleX(scale_x);
			treeSprite2.setScaleY(scale_y);
			treeSprite2.setPosition(getWidth(), getHeight() / 4);

			treeSprite3 = Sprite.sprite("gfx/greentree_left.png");
			treeSprite3.setScaleX(scale_x);
			treeSprite3.setScaleY(scale_y);
			treeSprite3.setPosition(0, getHeight() / 2);

			treeSprite4 = Sprite.sprite("gfx/greentree_right.png");
			treeSprite4.setScaleX(scale_x);
			treeSprite4.setScaleY(scale_y);
			treeSprite4.setPosition(getWidth(), getHeight() * 3 / 4);
		} else {
			treeSprite1 = Sprite.sprite("gfx/palmtree_icecreamtruck.png");
			treeSprite1.setScaleX(scale_x);
			treeSprite1.setScaleY(scale_y);
			treeSprite1.setPosition(0, 0);

			treeSprite2 = Sprite.sprite("gfx/palmtree_icecreamtruck_left.png");
			treeSprite2.setScaleX(scale_x);
			treeSprite2.setScaleY(scale_y);
			treeSprite2.setPosition(getWidth(), getHeight() / 4);

			treeSprite3 = Sprite.sprite("gfx/palmtree_icecreamtruck.png");
			treeSprite3.setScaleX(scale_x);
			treeSprite3.setScaleY(scale_y);
			treeSprite3.setPosition(0, getHeight() / 2);

			treeSprite4 = Sprite.sprite("gfx/palmtree_icecreamtruck_left.png");
			treeSprite4.setScaleX(scale_x);
			treeSprite4.setScaleY(scale_y);
			treeSprite4.setPosition(getWidth(), getHeight() * 3 / 4);
		}
		addChild(treeSprite1, 5);
		addChild(treeSprite2, 5);
		addChild(treeSprite3, 5);
		addChild(treeSprite4, 5);
	}
	
	/**
	 * Stops the music and swaps in EvalScreen, which reads Global.shared().isWin. Every caller
	 * unschedules the tick first and returns straight after.
	 */
	private void goEvalScreen() {
		System.gc();
		media.onMusicPlayAndStop(false);
		Scene scene = Scene.node();
		scene.addChild(new EvalScreen ());
		Director.sharedDirector().replaceScene(scene);
	}

	/**
	 * Runs once per playing tick. First the level-specific spawn rules add obstacles to aObstacle
	 * and the layer. Then every obstacle is moved, scaled for depth, animated and tested against
	 * myCarRect. The test can cost a life, award points, count toward a goal, start a speed-up or
	 * end the round.
	 */
	private void createObstacle() {
		Obstacle temp;
		if (game_state != GAME_STATE.READY_STATE) {
			// Spawn timers use 1/60 per tick, not the 0.05 tick length, so thresholds are in these
			// slower timer seconds.
			tStart += (float) 1 / 60;
			tStart1 += (float) 1 / 60;
			int levelNum = Global.shared().gameLevel;
			int score = Global.shared().gamescore;
			
			switch (levelNum) {
			// Main mode shortens the car interval as the score rises. At 4 points a tick, 2000 is
			// passed after about 500 ticks (roughly 25 s), and the interval drops from 1.3 to 0.8.
			case 0://メインモードの場合
				if (score > 10000) {
					tObsCreateInter = 0.55f;
				} else if (score > 7000) {
					tObsCreateInter = 0.65f;
				} else if (score > 5000) {
					tObsCreateInter = 0.75f;
				} else if (score > 2000) {
					tObsCreateInter = 0.8f;
				}
				if (tStart >= tObsCreateInter) {
					// (int)(random × 100 % 2) is 0 or 1, so yellow and red cars are equally
					// likely.
					int rand = (int) (Math.random() * 100 % 2);
					Obstacle temp1;
					if (rand == 0) {
						temp1 = Obstacle.createObstacleWithKind(OBSTACLE_KIND.YELLOW_CAR);
						aObstacle.add(temp1);
						addChild(temp1.mSprite, 3);
					} else {
						temp1 = Obstacle.createObstacleWithKind(OBSTACLE_KIND.RED_CAR);
						aObstacle.add(temp1);
						addChild(temp1.mSprite, 3);
					}

					tStart = 0.0f;
					
					// Above 3500 points, about a third of car spawns also get an active ice cream.
					// It copies the car's speed so the two travel together, sits 50 units toward
					// the centre, and is drawn at z 2, behind the car.
					if (score > 3500 && ((int) (Math.random() * 100) % 3) == 0) {
						Obstacle temp2 = Obstacle.createObstacleWithKind(OBSTACLE_KIND.ICECREAM_4);
						temp2.m_bActiveIcecream = true;
						temp2.m_fSpeedX = temp1.m_fSpeedX;
						temp2.m_fSpeedY = temp1.m_fSpeedY;
						if (temp1.mSprite.getPositionX() >= m_winSize.width / 2) {
							temp2.mSprite.setPosition(temp1.mSprite.getPositionX() - 50 * scale_x * rate_x, temp1.mSprite.getPositionY());
						} else {
							temp2.mSprite.setPosition(temp1.mSprite.getPositionX() + 50 * scale_x * rate_x, temp1.mSprite.getPositionY());
						}
						aObstacle.add(temp2);
						addChild(temp2.mSprite, 2);

						boolean tmpFlag = false;
						// A second yellow car is added only when it lands more than 130 × scale_x
						// to the side of the first; otherwise it is never added. On the other half
						// of the rolls, scores above 10000 make the first car swerve.
						if (((int) (Math.random() * 100) % 2) == 0) {
							Obstacle temp11 = Obstacle.createObstacleWithKind(OBSTACLE_KIND.YELLOW_CAR);
							if (Math.abs(temp1.mSprite.getPositionX() - temp11.mSprite.getPositionX()) > 130 * scale_x) {
								aObstacle.add(temp11);
								addChild(temp11.mSprite, 3);
							}
						} else {
							if (score > 10000) {
								if (!tmpFlag) {
									temp1.moveEnable = true;
								}
							}
						}
					}
				}

				int rand = 0;
				// Loose ice creams in main mode need more than 1500 points and tStart1 past 0.5.
				// The %6 == 4 roll passes for 16 of the 100 integer values (4, 10, …, 94), a 16%
				// chance per tick. The timer resets only when one spawns.
				if (score > 1500 && tStart1 > tIceCreateInter) {
					if (((int) (Math.random() * 100) % 6) == 4) {
						Obstacle temp1 = null;
						rand = (int) (Math.random() * 100) % 4;
						if (rand == 0) {
							temp1 = Obstacle.createObstacleWithKind(OBSTACLE_KIND.ICECREAM_1);
						} else if (rand == 1) {
							temp1 = Obstacle.createObstacleWithKind(OBSTACLE_KIND.ICECREAM_2);
						} else if (rand == 2) {
							temp1 = Obstacle.createObstacleWithKind(OBSTACLE_KIND.ICECREAM_3);
						} else if (rand == 3) {
							temp1 = Obstacle.createObstacleWithKind(OBSTACLE_KIND.ICECREAM_4);
						}
						aObstacle.add(temp1);
						addChild(temp1.mSprite, 3);
						tStart1 = 0.0f;
					}
				}
				break;
			// Levels 1 and 2 only send traffic cones, one every 0.75 timer seconds.
			case 1:
			case 2:
				tObsCreateInter = 0.75f;
				if (tStart >= tObsCreateInter) {
					Obstacle temp1 = Obstacle.createObstacleWithKind(OBSTACLE_KIND.TRAFFIC_CONE);
					aObstacle.add(temp1);
					addChild(temp1.mSprite, 3);
					tStart = 0.0f;
				}
				break;
			// Level 3 sends only ice creams, one of four kinds chosen evenly, at the regular
			// interval.
			case 3:
				tObsCreateInter = 0.75f;
				if (tStart >= tObsCreateInter) {
					Obstacle temp1 = null;
					rand = (int) (Math.random() * 100) % 4;
					if (rand == 0) {
						temp1 = Obstacle.createObstacleWithKind(OBSTACLE_KIND.ICECREAM_1);
					} else if (rand == 1) {
						temp1 = Obstacle.createObstacleWithKind(OBSTACLE_KIND.ICECREAM_2);
					} else if (rand == 2) {
						temp1 = Obstacle.createObstacleWithKind(OBSTACLE_KIND.ICECREAM_3);
					} else if (rand == 3) {
						temp1 = Obstacle.createObstacleWithKind(OBSTACLE_KIND.ICECREAM_4);
					}
					aObstacle.add(temp1);
					addChild(temp1.mSprite, 3);
					tStart = 0.0f;
				}
				break;
			case 4:
			case 5:
				tObsCreateInter = 0.75f;
				if (tStart >= tObsCreateInter) {
					Obstacle temp1 = Obstacle.createObstacleWithKind(OBSTACLE_KIND.TRAFFIC_CONE);
					aObstacle.add(temp1);
					addChild(temp1.mSprite, 3);
					tStart = 0.0f;
				}
				// The %80 == 4 roll passes for 4 and 84 only, a 2% chance per tick. A spawn also
				// resets tStart, which delays the next cone.
				if (((int) (Math.random() * 100) % 80) == 4) {
					Obstacle temp1 = null;
					rand = (int) (Math.random() * 100) % 4;
					if (rand == 0) {
						temp1 = Obstacle.createObstacleWithKind(OBSTACLE_KIND.ICECREAM_1);
					} else if (rand == 1) {
						temp1 = Obstacle.createObstacleWithKind(OBSTACLE_KIND.ICECREAM_2);
					} else if (rand == 2) {
						temp1 = Obstacle.createObstacleWithKind(OBSTACLE_KIND.ICECREAM_3);
					} else if (rand == 3) {
						temp1 = Obstacle.createObstacleWithKind(OBSTACLE_KIND.ICECREAM_4);
					}
					aObstacle.add(temp1);
					addChild(temp1.mSprite, 3);
					tStart = 0.0f;
				}
				break;
			// Level 6 sends cars. Once its clock shows less than 25 seconds, half of the spawns
			// may add a second yellow car if there is enough side gap.
			case 6:
				tObsCreateInter = 0.75f;
				if (tStart >= tObsCreateInter) {
					Obstacle temp1;
					if (((int) (Math.random() * 100) % 2) == 0) {
						temp1 = Obstacle.createObstacleWithKind(OBSTACLE_KIND.YELLOW_CAR);
						aObstacle.add(temp1);
						addChild(temp1.mSprite, 3);
					} else {
						temp1 = Obstacle.createObstacleWithKind(OBSTACLE_KIND.RED_CAR);
						aObstacle.add(temp1);
						addChild(temp1.mSprite, 3);
					}
					tStart = 0.0f;
					if (timeLimit < 25) {
						if (((int) (Math.random() * 100) % 2) == 0) {
							Obstacle temp11 = Obstacle.createObstacleWithKind(OBSTACLE_KIND.YELLOW_CAR);
							if (Math.abs(temp1.mSprite.getPositionX() - temp11.mSprite.getPositionX()) > 130 * scale_x) {
								aObstacle.add(temp11);
								addChild(temp11.mSprite, 3);
							}
						}
					}
				}
				break;
			case 7:
			case 8:
				tObsCreateInter = 0.75f;
				if (tStart >= tObsCreateInter) {
					Obstacle temp1;
					if (((int) (Math.random() * 100) % 2) == 0) {
						temp1 = Obstacle.createObstacleWithKind(OBSTACLE_KIND.YELLOW_CAR);
						aObstacle.add(temp1);
						addChild(temp1.mSprite, 3);
					} else {
						temp1 = Obstacle.createObstacleWithKind(OBSTACLE_KIND.RED_CAR);
						aObstacle.add(temp1);
						addChild(temp1.mSprite, 3);
					}
					tStart = 0.0f;
					
					if (((int) (Math.random() * 100) % 2) == 0) {
						Obstacle temp11 = Obstacle.createObstacleWithKind(OBSTACLE_KIND.YELLOW_CAR);
						if (Math.abs(temp1.mSprite.getPositionX() - temp11.mSprite.getPositionX()) > 130 * scale_x) {
							aObstacle.add(temp11);
							addChild(temp11.mSprite, 3);
						}
					}

				}
				if (((int) (Math.random() * 100) % 80) == 4) {
					Obstacle temp1 = null;
					rand = (int) (Math.random() * 100) % 4;
					if (rand == 0) {
						temp1 = Obstacle.createObstacleWithKind(OBSTACLE_KIND.ICECREAM_1);
					} else if (rand == 1) {
						temp1 = Obstacle.createObstacleWithKind(OBSTACLE_KIND.ICECREAM_2);
					} else if (rand == 2) {
						temp1 = Obstacle.createObstacleWithKind(OBSTACLE_KIND.ICECREAM_3);
					} else if (rand == 3) {
						temp1 = Obstacle.createObstacleWithKind(OBSTACLE_KIND.ICECREAM_4);
					}
					aObstacle.add(temp1);
					addChild(temp1.mSprite, 3);
					tStart = 0.0f;
				}
				break;
			// Every car on level 9 swerves.
			case 9:
				tObsCreateInter = 0.75f;
				if (tStart >= tObsCreateInter) {
					Obstacle temp1;
					if (((int) (Math.random() * 100) % 2) == 0) {
						temp1 = Obstacle.createObstacleWithKind(OBSTACLE_KIND.YELLOW_CAR);
						aObstacle.add(temp1);
						addChild(temp1.mSprite, 3);
					} else {
						temp1 = Obstacle.createObstacleWithKind(OBSTACLE_KIND.RED_CAR);
						aObstacle.add(temp1);
						addChild(temp1.mSprite, 3);
					}
					tStart = 0.0f;
					temp1.moveEnable = true;
				}
				break;
			case 10:
				tObsCreateInter = 0.75f;
				if (tStart >= tObsCreateInter) {
					Obstacle temp1;
					if (((int) (Math.random() * 100) % 2) == 0) {
						temp1 = Obstacle.createObstacleWithKind(OBSTACLE_KIND.YELLOW_CAR);
						aObstacle.add(temp1);
						addChild(temp1.mSprite, 3);
					} else {
						temp1 = Obstacle.createObstacleWithKind(OBSTACLE_KIND.RED_CAR);
						aObstacle.add(temp1);
						addChild(temp1.mSprite, 3);
					}
					tStart = 0.0f;
					temp1.moveEnable = true;
				}
				if (((int) (Math.random() * 100) % 80) == 4) {
					Obstacle temp1 = null;
					rand = (int) (Math.random() * 100) % 4;
					if (rand == 0) {
						temp1 = Obstacle.createObstacleWithKind(OBSTACLE_KIND.ICECREAM_1);
					} else if (rand == 1) {
						temp1 = Obstacle.createObstacleWithKind(OBSTACLE_KIND.ICECREAM_2);
					} else if (rand == 2) {
						temp1 = Obstacle.createObstacleWithKind(OBSTACLE_KIND.ICECREAM_3);
					} else if (rand == 3) {
						temp1 = Obstacle.createObstacleWithKind(OBSTACLE_KIND.ICECREAM_4);
					}
					aObstacle.add(temp1);
					addChild(temp1.mSprite, 3);
					tStart = 0.0f;
				}
				break;
			// Level 11 sends only oil slicks.
			case 11:
				tObsCreateInter = 0.75f;
				if (tStart >= tObsCreateInter) {
					Obstacle temp1 = Obstacle.createObstacleWithKind(OBSTACLE_KIND.OIL_SLICK);
					aObstacle.add(temp1);
					addChild(temp1.mSprite, 3);
					tStart = 0.0f;
				}
				break;
			// Levels 12 and 13 send cars, with a half chance of an oil slick alongside when there
			// is enough side gap.
			case 12:
			case 13:
				tObsCreateInter = 0.75f;
				if (tStart >= tObsCreateInter) {
					Obstacle temp1;
					if (((int) (Math.random() * 100) % 2) == 0) {
						temp1 = Obstacle.createObstacleWithKind(OBSTACLE_KIND.YELLOW_CAR);
						aObstacle.add(temp1);
						addChild(temp1.mSprite, 3);
					} else {
						temp1 = Obstacle.createObstacleWithKind(OBSTACLE_KIND.RED_CAR);
						aObstacle.add(temp1);
						addChild(temp1.mSprite, 3);
					}
					tStart = 0.0f;
					if (((int) (Math.random() * 100) % 2) == 0) {
						Obstacle temp11 = Obstacle.createObstacleWithKind(OBSTACLE_KIND.OIL_SLICK);
						if (Math.abs(temp1.mSprite.getPositionX() - temp11.mSprite.getPositionX()) > 130 * scale_x) {
							aObstacle.add(temp11);
							addChild(temp11.mSprite, 3);
						}
					}
				}
				break;
				
			// Level 14 sends one of three arrow kinds evenly every 0.6 timer seconds. Hitting one
			// counts toward its goal.
			case 14:
				tObsCreateInter = 0.6f;
				if (tStart >= tObsCreateInter) {
					rand = (int) (Math.random() * 100) % 3;
					if (rand == 0) {
						Obstacle temp1 = Obstacle.createObstacleWithKind(OBSTACLE_KIND.ARROW_1);
						aObstacle.add(temp1);
						addChild(temp1.mSprite, 3);
					} else if(rand==1){
						Obstacle temp1 = Obstacle.createObstacleWithKind(OBSTACLE_KIND.ARROW_2);
						aObstacle.add(temp1);
						addChild(temp1.mSprite, 3);
					} else{
						Obstacle temp1 = Obstacle.createObstacleWithKind(OBSTACLE_KIND.ARROW_3);
						aObstacle.add(temp1);
						addChild(temp1.mSprite, 3);
					}
					tStart = 0.0f;
				}
				break;		
				
			// Level 15 sends arrows as on level 14 plus the 2% ice-cream roll.
			case 15:
				tObsCreateInter = 0.6f;
				if (tStart >= tObsCreateInter) {
					rand = (int) (Math.random() * 100) % 3;
					if (rand == 0) {
						Obstacle temp1 = Obstacle.createObstacleWithKind(OBSTACLE_KIND.ARROW_1);
						aObstacle.add(temp1);
						addChild(temp1.mSprite, 3);
					} else if(rand==1){
						Obstacle temp1 = Obstacle.createObstacleWithKind(OBSTACLE_KIND.ARROW_2);
						aObstacle.add(temp1);
						addChild(temp1.mSprite, 3);
					} else{
						Obstacle temp1 = Obstacle.createObstacleWithKind(OBSTACLE_KIND.ARROW_3);
						aObstacle.add(temp1);
						addChild(temp1.mSprite, 3);
					}
					tStart = 0.0f;
				}
				if (((int) (Math.random() * 100) % 80) == 4) {
					Obstacle temp1 = null;
					rand = (int) (Math.random() * 100) % 4;
					if (rand == 0) {
						temp1 = Obstacle.createObstacleWithKind(OBSTACLE_KIND.ICECREAM_1);
					} else if (rand == 1) {
						temp1 = Obstacle.createObstacleWithKind(OBSTACLE_KIND.ICECREAM_2);
					} else if (rand == 2) {
						temp1 = Obstacle.createObstacleWithKind(OBSTACLE_KIND.ICECREAM_3);
					} else if (rand == 3) {
						temp1 = Obstacle.createObstacleWithKind(OBSTACLE_KIND.ICECREAM_4);
					}
					aObstacle.add(temp1);
					addChild(temp1.mSprite, 3);
					tStart = 0.0f;
				}
				break;
				
			// Level 16 uses a 0.7 interval and the method-level temp variable, otherwise matching
			// level 15.
			case 16:
				tObsCreateInter = 0.7f;
				if (tStart >= tObsCreateInter) {
					rand = (int) (Math.random() * 100) % 3;
					if (rand == 0) {
						temp = Obstacle.createObstacleWithKind(OBSTACLE_KIND.ARROW_1);
						aObstacle.add(temp);
						addChild(temp.mSprite, 3);
					} else if(rand==1){
						temp = Obstacle.createObstacleWithKind(OBSTACLE_KIND.ARROW_2);
						aObstacle.add(temp);
						addChild(temp.mSprite, 3);
					} else{
						temp = Obstacle.createObstacleWithKind(OBSTACLE_KIND.ARROW_3);
						aObstacle.add(temp);
						addChild(temp.mSprite, 3);
					}
					tStart = 0.0f;
				}
				if (((int) (Math.random() * 100) % 80) == 4) {
					temp = null;
					rand = (int) (Math.random() * 100) % 4;
					if (rand == 0) {
						temp = Obstacle.createObstacleWithKind(OBSTACLE_KIND.ICECREAM_1);
					} else if (rand == 1) {
						temp = Obstacle.createObstacleWithKind(OBSTACLE_KIND.ICECREAM_2);
					} else if (rand == 2) {
						temp = Obstacle.createObstacleWithKind(OBSTACLE_KIND.ICECREAM_3);
					} else if (rand == 3) {
						temp = Obstacle.createObstacleWithKind(OBSTACLE_KIND.ICECREAM_4);
					}
					aObstacle.add(temp);
					addChild(temp.mSprite, 3);
					tStart = 0.0f;
				}
				break;
			}//エネミや落ちているアイテムの実装

			// Becomes false if a main-mode car collision happens during this pass, which keeps the
			// power state from expiring in the same pass.
			boolean nothingColFlag = true;
			for (int i = 0; i < aObstacle.size(); i++) {
				temp = aObstacle.get(i);
				temp.stepCount++;
				// After three eight-step cycles of swerving, a car stops swerving and its sideways
				// speed is reversed and doubled. For example, 1.5 becomes −3.
				if(temp.m_nAttentionCount >= 3){//クラッシュを一定に繰り返させない角度を変える
					temp.moveEnable = false;
					temp.m_nAttentionCount = 0;
					temp.m_fSpeedX *= -2.0f;
				}
				// During a speed-up every obstacle moves double its speed, and the road speed is
				// raised to 55. That happens only when at least one obstacle is on screen.
				if (!speedUpFlag) {
					temp.mSprite.setPosition(temp.mSprite.getPositionX() + temp.m_fSpeedX, 
											 temp.mSprite.getPositionY() - temp.m_fSpeedY);
				} else {
					temp.mSprite.setPosition(temp.mSprite.getPositionX() + temp.m_fSpeedX * 2, 
							 				 temp.mSprite.getPositionY() - temp.m_fSpeedY * 2);
					moveSpeed = 55  * scale_y * rate_y;
				}
				
				// Depth scaling by height. With scale 1, a car at y 1024 is drawn at 0.75 and
				// grows by 0.5 for every 853.3 units it falls, reaching 1.25 at about y 170.7.
				// Cones use 0.35 plus 0.35, and everything else 0.5 plus 0.5.
				if ((temp.obstacle_kind == OBSTACLE_KIND.RED_CAR) || (temp.obstacle_kind == OBSTACLE_KIND.YELLOW_CAR) || temp.m_bActiveIcecream) {
					temp.mSprite.setScaleX(0.75f * scale_x + (0.5f * (1024 * scale_y - temp.mSprite.getPositionY()) / (853.3f * scale_y) * scale_x));
					temp.mSprite.setScaleY(0.75f * scale_x + (0.5f * (1024 * scale_y - temp.mSprite.getPositionY()) / (853.3f * scale_y) * scale_x));
				} else if ((temp.obstacle_kind == OBSTACLE_KIND.TRAFFIC_CONE)){
					temp.mSprite.setScaleX(0.35f * scale_x + (0.35f * (1024 * scale_y - temp.mSprite.getPositionY()) / (853.3f * scale_y) * scale_x));
					temp.mSprite.setScaleY(0.35f * scale_x + (0.35f * (1024 * scale_y - temp.mSprite.getPositionY()) / (853.3f * scale_y) * scale_x));
				} else {
					temp.mSprite.setScaleX(0.5f * scale_x + (0.5f * (1024 * scale_y - temp.mSprite.getPositionY()) / (853.3f * scale_y) * scale_x));
					temp.mSprite.setScaleY(0.5f * scale_x + (0.5f * (1024 * scale_y - temp.mSprite.getPositionY()) / (853.3f * scale_y) * scale_x));
				}

				// Yellow-car animation over an eight-step cycle: steps 0–3 show frame 1, steps 4–8
				// show frame 2 or a lean toward the centre when swerving. Each completed swerving
				// cycle adds one to m_nAttentionCount.
				if (temp.obstacle_kind == OBSTACLE_KIND.YELLOW_CAR) {
					if (temp.stepCount >= 4) {
						if (temp.moveEnable) {//動かす許可がある場合左右に傾く。
							if (temp.mSprite.getPositionX() < 384 * rate_x * scale_x) {
								temp.mSprite.setTexture(textureYellowCarRight);
							} else {
								temp.mSprite.setTexture(textureYellowCarLeft);
							}
						} else {
							temp.mSprite.setTexture(textureYellowCar2);
						}
						if (temp.stepCount == 8) {
							temp.stepCount = 0;
							if (temp.moveEnable) {
								temp.m_nAttentionCount++;
							}
						}
					} else {
						temp.mSprite.setTexture(textureYellowCar1);
					}
					
					// A nonzero rotation marks a car that has already been hit. Yellow cars spin
					// 45 degrees per tick after that.
					if(temp.mSprite.getRotation() != 0){
						temp.mSprite.setRotation(temp.mSprite.getRotation() + 45);
					}
				}
				
				if (temp.obstacle_kind == OBSTACLE_KIND.RED_CAR) {
					if (temp.stepCount >= 4) {
						if (temp.moveEnable) {//動かす許可がある場合左右に傾く。
							if (temp.mSprite.getPositionX() < 384 * rate_x * scale_x) {
								temp.mSprite.setTexture(textureRedCarRight);
							} else {
								temp.mSprite.setTexture(textureRedCarLeft);
							}
						} else {
							temp.mSprite.setTexture(textureRedCar2);
						}
						if (temp.stepCount == 8) {
							temp.stepCount = 0;
							if(temp.moveEnable){
								temp.m_nAttentionCount++;
							}
						}
					} else {
						temp.mSprite.setTexture(textureRedCar1);
					}
					
					// A nonzero rotation marks a car already hit; red cars spin 60 degrees per
					// tick and triple their sideways speed once, at the 30 added on collision, so
					// they fly off the road.
					if(temp.mSprite.getRotation() != 0){
						if(temp.mSprite.getRotation() == 30){
							temp.m_fSpeedX *= 3;
						}
						temp.mSprite.setRotation(temp.mSprite.getRotation() + 60);
					}
				}

				// Collisions are ignored while blinking or speeding. Because myCarDelayFlag is set
				// on a hit, one overlap costs at most one life even if the sprites overlap for
				// several ticks.
				if (CCRect.intersectsRect(myCarRect, getRectOfSprite(temp.mSprite))) {
						if ( (!myCarDelayFlag) && (!speedUpFlag)) {
							if ((temp.obstacle_kind == OBSTACLE_KIND.RED_CAR) || (temp.obstacle_kind == OBSTACLE_KIND.YELLOW_CAR)) {
								// In level 0 the first hit on a car plays one sound and clears
								// nothingColFlag. Level 9 uses a different sound, and other levels
								// always play the first sound.
								if (Global.shared().gameLevel == 0) {
									if (temp.mSprite.getRotation() == 0) {
										soundPlay(R.raw.ohbrothe);
									}
									nothingColFlag = false;
								} else if (Global.shared().gameLevel == 9) {
									soundPlay(R.raw.watchout);
								} else {
									soundPlay(R.raw.ohbrothe);
								}
								if (temp.mSprite.getRotation() == 0) {
									soundPlay(R.raw.cartakefff);
								}
								// Without the power state, a car hit starts the blink window and
								// costs a life, or ends the round on the last one. It also adds 30
								// degrees of rotation, which starts the spin animation above.
								if (!myCarActiveState) {
									myCarDelayFlag = true;
									lifeNum--;
									if (lifeNum == 0) {
										unschedule("moveRoadBackground");
										goEvalScreen();
										return;
									} else {
										removeChild(lifes[lifeNum], true);
									}

									temp.mSprite.setRotation(temp.mSprite.getRotation() + 30);
								} else {
									// With the power state, only the first hit on each car
									// (rotation still 0) scores 100 and flashes the bonus sprite,
									// fading in over 0.3 s and out over 0.4 s. The car is still
									// set spinning.
									if (temp.mSprite.getRotation() == 0) {
										Sprite bonus = Sprite.sprite("gfx/bonus.png");
										bonus.setScaleX(0.75f * scale_x);
										bonus.setScaleY(0.75f * scale_y);
										bonus.setPosition(temp.mSprite.getPositionX(), temp.mSprite.getPositionY());
										bonus.setOpacity(0);
										addChild(bonus, 6);
										
										FiniteTimeAction action1 = FadeIn.action(0.3f);
										FiniteTimeAction action2 = FadeOut.action(0.4f);
										bonus.runAction(Sequence.actions(action1, action2));
										
										Global.shared().gamescore += 100;
									}

									temp.mSprite.setRotation(temp.mSprite.getRotation() + 30);
								}
							} else if (temp.obstacle_kind == OBSTACLE_KIND.ICECREAM_1
									|| temp.obstacle_kind == OBSTACLE_KIND.ICECREAM_2
									|| temp.obstacle_kind == OBSTACLE_KIND.ICECREAM_3
									|| temp.obstacle_kind == OBSTACLE_KIND.ICECREAM_4) {
								// A caught ice cream is hidden and dropped from aObstacle, so it
								// is no longer moved or tested, though its sprite stays on the
								// layer.
								soundPlay(R.raw.coingrab);
								temp.mSprite.setVisible(false);
								
								Sprite bonus = Sprite.sprite("gfx/bonus.png");
								bonus.setScaleX(0.75f * scale_x);
								bonus.setScaleY(0.75f * scale_y);
								bonus.setPosition(temp.mSprite.getPositionX(), temp.mSprite.getPositionY());
								bonus.setOpacity(0);
								addChild(bonus, 6);
								
								FiniteTimeAction action1 = FadeIn.action(0.3f);
								FiniteTimeAction action2 = FadeOut.action(0.4f);
								bonus.runAction(Sequence.actions(action1, action2));
								
								// In level 0 an ice cream is worth 100 points, and one riding
								// beside a car also starts the power state. Other levels count it
								// and win when the count reaches icecreamNum.
								if (levelNum == 0) {
									Global.shared().gamescore += 100;
									if (temp.m_bActiveIcecream) {
										myCarActiveState = true;
									}
								} else {
									collectIceNum++;
									scoreLabel.setString(String.format("%d",collectIceNum));
									if (collectIceNum == icecreamNum) {
										Global.shared().isWin = true;
										Global.shared().levelWinFlg[levelNum-1]=true;
										unschedule("moveRoadBackground");
										goEvalScreen();
										return;
									}
								}
								aObstacle.remove(i);
								i--;
							} else if(temp.obstacle_kind == OBSTACLE_KIND.ARROW_1
									|| temp.obstacle_kind == OBSTACLE_KIND.ARROW_2
									|| temp.obstacle_kind == OBSTACLE_KIND.ARROW_3){
								// An arrow starts a speed-up with a blink window. Only level 14
								// counts arrows toward the goal, but the win check runs on every
								// level that has arrows.
								soundPlay(R.raw.cartakefff);
								myCarDelayFlag = true;
								speedUpFlag = true;
								if (levelNum == 14) {
									collectIceNum++;
								}
								scoreLabel.setString(String.format("%d",collectIceNum));
								if (collectIceNum == icecreamNum) {
									Global.shared().isWin = true;
									Global.shared().levelWinFlg[levelNum-1]=true;
									unschedule("moveRoadBackground");
									goEvalScreen();
									return;
								}
							}else{
								// Any other obstacle kind, such as a cone or an oil slick, starts
								// a blink window and costs a life.
								soundPlay(R.raw.cartakefff);
								myCarDelayFlag = true;
								lifeNum--;
								if (lifeNum == 0) {
									unschedule("moveRoadBackground");
									goEvalScreen();
									return;
								} else {
									removeChild(lifes[lifeNum], true);
								}
							}
						}
				}

				// Obstacles are removed once they fall past −426.7 scaled units, well below the
				// screen, so they leave view before being removed.
				if (temp.mSprite.getPositionY() < -426.7 * rate_y * scale_y) {
					removeChild(temp.mSprite, true);
					aObstacle.remove(i);
					i--;
				}

				// The power state lasts until myCarActiveDelayCount passes 200 during a pass with
				// no car collision. Because it is counted per obstacle, five obstacles use up
				// those 200 counts in about 40 ticks.
				if (myCarActiveState) {
					myCarActiveDelayCount++;
					if (myCarActiveDelayCount > 200) {
						if (nothingColFlag) {
							myCarActiveDelayCount = 0;
							myCarDelayCount = 0;
							myCarActiveState = false;
						}
					}
				}
			}
		}
	}

	/**
	 * Touch is not used for steering. Touch-began reports the event as handled, and moved and
	 * ended report it as not handled.
	 */
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		return true;
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		return false;
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		return false;
	}

	/**
	 * Steers the car from the tilt's X axis. With rate and scale at 1, accelX 2 gives 168 × 2 ×
	 * 0.03 = 10.08 units to the left, because the value is subtracted. A move that stays inside
	 * 50–718 is applied, with a lean of up to about 10 degrees toward the centre. Otherwise the
	 * car is clamped to 72 or 696 and an edge hit is queued once.
	 */
	@Override
	public void ccAccelerometerChanged(float accelX, float accelY, float accelZ) {//加速度の変化
		float accel = 168 * accelX * rate_x * scale_x * 0.03f;

		if (myCarMoveable) {
			if ((myCar.getPositionX() - accel > 50 * rate_x * scale_x) && (myCar.getPositionX() - accel < 718 * rate_x * scale_x)) {
				CCPoint pt = CCPoint.ccpSub(CCPoint.make(myCar.getPositionX(), myCar.getPositionY()), CCPoint.ccp(accel, 0));
				myCar.setPosition(pt.x, pt.y);
				myCar.setRotation((384 * rate_x * scale_x - myCar.getPositionX()) / (384 * rate_x * scale_x) * 10);
				myCarRect = getRectOfSprite(myCar);
			} else {
				if (myCar.getPositionX() - accel < 50 * rate_x * scale_x) {
					myCar.setPosition(72 * rate_x * scale_x, myCar.getPositionY());
				} else {
					myCar.setPosition(696 * rate_x * scale_x, myCar.getPositionY());
				}
				// Queues the hit only when not already blinking or queued, so pressing against an
				// edge costs one life per blink window instead of one per sensor event.
				if ( (!myCarDelayFlag) && (!myCarKillFlag)) {
					myCarDelayFlag = true;
					myCarKillFlag = true;
				}
			}
		}

		return;
	}

	/**
	 * Builds a rectangle centred on the sprite with Y flipped against the 1024-unit height. For
	 * example, a 100×200 texture at scale 0.75 centred at (384, 256) gives x 346.5, y 693, size
	 * 75×150. The player and obstacle boxes use the same formula, so they can be compared.
	 */
	private CCRect getRectOfSprite(Sprite aSprite) {
		return CCRect.make(aSprite.getPositionX() - (aSprite.getTexture().getWidth() * aSprite.getScaleX()) / 2,
							  1024 * rate_y * scale_y - aSprite.getPositionY() - (aSprite.getTexture().getHeight() * aSprite.getScaleX()) / 2,
							  (aSprite.getTexture().getWidth() * aSprite.getScaleX()),
							  (aSprite.getTexture().getHeight() * aSprite.getScaleY()));
	}
	
	/**
	 * Creates a new player for each effect and keeps only the latest in sound.
	 */
	private void soundPlay(int resid){
		sound = new MediaGlobal(resid);
		sound.onSoundPlay ();
	}
	
	/**
	 * Starts the looping-area music and publishes the player through Global.shared().gMedia for
	 * code outside this class.
	 */
	private void musicPlay(){
		media = new MediaGlobal(R.raw.icecreamtruck);
		media.onMusicPlayAndStop(true);
		Global.shared().gMedia = media;
	}
}
