/*
 * Each test starts the game through the harness, then drives it with menu taps counted in scene
 * order, screen taps, tilts and main-looper time. It checks the running screen, sprites counted by
 * texture, label texts, sounds and the saved preferences. Preferences are seeded and committed
 * before start(), because startup reads them into the Global singleton, as the first test asserts.
 */
package org.BelriLor;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.List;

import org.cocos2d.menus.MenuItemImage;
import org.cocos2d.nodes.Label;
import org.junit.Test;

/** One test a job of the game, played from MainActivity. */
public class GameTest extends GameHarness {

	@Test
	public void startShowsTitleWithMusicAndSavedProgress() {
		// The flag saved as lf_2 shows up in levelWinFlg[1], so level flags are stored under keys
		// one higher than their array index.
		prefs().edit().putInt("bestscore", 1234).putBoolean("lf_2", true).commit();
		start();
		assertTrue(screen() instanceof MainScreen);
		assertTrue(played(R.raw.icecreamtruck));
		assertEquals(1234, Global.shared().bestScore);
		assertTrue(Global.shared().levelWinFlg[1]);
		assertFalse(Global.shared().levelWinFlg[2]);
	}

	@Test
	public void infoButtonSlidesInAndOpensHowTo() {
		start();
		// Item 0 is the info button. It starts below the screen and must reach height/20 after one
		// second of looper time; on an 800-pixel-high window that is 40.
		MenuItemImage info = nodes(MenuItemImage.class).get(0);
		assertTrue(info.getPositionY() < 0);
		idle(1000);
		assertEquals(screen().getHeight() / 20, info.getPositionY(), 0.5f);
		tapItem(0);
		assertTrue(screen() instanceof InfoScreen);
		assertEquals(1, count("gfx/icecreamhowto.png"));
		tap(100, 300);
		assertTrue(screen() instanceof MainScreen);
	}

	@Test
	public void moreButtonPlaysClickOnly() {
		start();
		MainScreen title = (MainScreen) screen();
		// Item 3 is expected only to click: the same title object stays running and the title
		// music keeps playing.
		tapItem(3);
		assertTrue(played(R.raw.button));
		assertSame(title, screen());
		assertTrue(played(R.raw.icecreamtruck));
	}

	@Test
	public void routePickerShowsLevelsWithStarsAndGoesBack() {
		prefs().edit().putBoolean("lf_1", true).putBoolean("lf_5", true).commit();
		start();
		tapItem(2);
		assertTrue(screen() instanceof MenuScreen);
		// There are 17 items: levels 1 to 16 at indexes 0 to 15, and the back button at index 16.
		// Only lf_1 and lf_5 are set, so two stars show.
		assertEquals(17, nodes(MenuItemImage.class).size());
		assertEquals(2, count("gfx/star_1.png"));
		tapItem(16);
		assertTrue(screen() instanceof MainScreen);
	}

	@Test
	public void highwayRunScoresAndEndsOnResultScreen() {
		start();
		tapItem(1);
		assertTrue(screen() instanceof GameScreen);
		assertEquals(0, Global.shared().gameLevel);
		idle(1000);
		assertEquals(1, count("gfx/number_start_02.png"));
		idle(3100);
		assertEquals(0, count("gfx/number_start.png"));
		// Once the countdown is gone, 50 ms of looper time must add exactly 4 to the score.
		int score = Global.shared().gamescore;
		idle(50);
		assertEquals(score + 4, Global.shared().gamescore);
		float x = car().getPositionX();
		// steerTo moves in steps of at most 20 pixels, so this 30-pixel move takes a step of 20
		// and then one of 10.
		steerTo(x + 30);
		assertEquals(x + 30, car().getPositionX(), 1);
		int seen = 0;
		for (int second = 0; second < 8; second++) {
			play(1);
			for (Object obstacle : (List<?>) field(screen(), "aObstacle")) {
				seen++;
				// An obstacle still in aObstacle must not sit more than 426.7 scaled pixels below
				// the origin, so those that leave the bottom get dropped; at rate and scale 1 the
				// limit is -426.7.
				assertTrue(((Obstacle) obstacle).mSprite.getPositionY() >= -426.7f * Global.shared().getRate_y() * Global.shared().getScaled_y());
			}
		}
		assertTrue(seen > 0);
		crashIntoEdge(10);
		assertTrue(screen() instanceof EvalScreen);
		int runScore = Global.shared().gamescore;
		assertTrue(runScore > 0);
		// The second label shows the best score from before the run, 0 here since none was stored,
		// while the preferences already hold the new one.
		assertEquals(Arrays.asList(String.valueOf(runScore), "0"), labels());
		assertEquals(runScore, prefs().getInt("bestscore", 0));
		tap(160, 30);
		assertTrue(screen() instanceof GameScreen);
		assertEquals(0, Global.shared().gameLevel);
	}

	@Test
	public void routeLevelWinsSavesStarAndGoesOnOrReplays() {
		start();
		tapItem(2);
		tapItem(10);
		assertEquals(11, Global.shared().gameLevel);
		assertTrue(labels().contains("20"));
		assertEquals(1, count("gfx/level_label11.png"));
		Label clock = (Label) field(screen(), "scoreLabel");
		// With no goal kinds the harness only dodges. The level must be won once the clock label
		// has counted down to "0".
		play(40);
		assertTrue(screen() instanceof EvalScreen);
		assertEquals("0", clock.getString());
		assertEquals(1, count("gfx/win.png"));
		assertTrue(prefs().getBoolean("lf_11", false));
		// On the result screen, (160, 70) leads to the next level after a win and replays the same
		// level after a loss.
		tap(160, 70);
		assertEquals(12, Global.shared().gameLevel);
		crashIntoEdge(20);
		assertEquals(1, count("gfx/lose.png"));
		assertFalse(prefs().getBoolean("lf_12", false));
		tap(160, 70);
		assertTrue(screen() instanceof GameScreen);
		assertEquals(12, Global.shared().gameLevel);
	}

	@Test
	public void pauseStopsGameUntilContinueAndMenuLeaves() {
		start();
		tapItem(1);
		idle(5000);
		// After these two taps of the first item, the pause overlay must show and the score must
		// stay frozen. Item 1 then continues, and item 0 followed by item 2 returns to the title.
		tapItem(0);
		tapItem(0);
		assertEquals(1, count("gfx/bg_gameover_01.png"));
		int score = Global.shared().gamescore;
		idle(1000);
		assertEquals(score, Global.shared().gamescore);
		tapItem(1);
		assertEquals(0, count("gfx/bg_gameover_01.png"));
		idle(1000);
		assertTrue(Global.shared().gamescore > score);
		tapItem(0);
		tapItem(2);
		assertTrue(screen() instanceof MainScreen);
	}

	@Test
	public void leavingStopsMusicAndGameUntilComingBack() {
		start();
		tapItem(1);
		idle(5000);
		// Pausing the activity runs MainActivity.onPause, which stops the Director's main loop and
		// the music; resume restarts both.
		controller.pause();
		assertFalse(Global.shared().gMedia.isPlaying());
		int score = Global.shared().gamescore;
		idle(1000);
		assertEquals(score, Global.shared().gamescore);
		controller.resume();
		assertTrue(Global.shared().gMedia.isPlaying());
		idle(1000);
		assertTrue(Global.shared().gamescore > score);
	}
}
