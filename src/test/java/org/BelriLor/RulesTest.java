/*
 * These tests check the game's rules by playing whole levels. playLevel starts a route level
 * through the picker and plays it for up to 90 seconds, steering toward the given goal kinds. It
 * then returns the level's goal label so the test can read its final text.
 */
package org.BelriLor;

import static org.junit.Assert.*;

import org.BelriLor.Global.OBSTACLE_KIND;
import org.cocos2d.nodes.Label;
import org.junit.Test;

/** The rules that the jobs rest on. */
public class RulesTest extends GameHarness {
	private static final OBSTACLE_KIND[] ICE_CREAMS = {OBSTACLE_KIND.ICECREAM_1, OBSTACLE_KIND.ICECREAM_2,
			OBSTACLE_KIND.ICECREAM_3, OBSTACLE_KIND.ICECREAM_4};

	/** Starts route level n from the route picker and plays it to its end. */
	private Label playLevel(int n, OBSTACLE_KIND... goals) {
		start();
		tapItem(2);
		// Picker items 0 to 15 are levels 1 to 16, so level n is item n - 1.
		tapItem(n - 1);
		Label goal = (Label) field(screen(), "scoreLabel");
		play(90, goals);
		assertTrue(screen() instanceof EvalScreen);
		return goal;
	}

	@Test
	public void collectionLevelsAreWonAtTheirCount() {
		// Collecting the goal kinds must win level 3 with the label at "5", and level 14 with it
		// at "10".
		assertEquals("5", playLevel(3, ICE_CREAMS).getString());
		assertTrue(Global.shared().isWin);
		assertEquals("10", playLevel(14, OBSTACLE_KIND.ARROW_1, OBSTACLE_KIND.ARROW_2, OBSTACLE_KIND.ARROW_3).getString());
		assertTrue(Global.shared().isWin);
	}

	@Test
	public void theLevelAfterAWinIsCappedAt16() {
		// Winning level 16 and going on keeps gameLevel at 16 and shows level_label15.
		playLevel(16, ICE_CREAMS);
		assertTrue(Global.shared().isWin);
		tap(160, 70);
		assertEquals(16, Global.shared().gameLevel);
		assertEquals(1, count("gfx/level_label15.png"));
	}

	@Test
	public void eachCrashCostsOneHeartAndTheThirdEndsTheRun() {
		start();
		tapItem(1);
		idle(4100);
		steerTo(50);
		// This checks moveBy's tilt-to-step formula: from x = 50, a 40-pixel step must land at 90
		// within one pixel. At rate and scale 1 that is a tilt of -40 / 5.04, about -7.94.
		moveBy(40);
		idle(100);
		assertEquals(90, car().getPositionX(), 1);
		assertEquals(3, count("gfx/heartcontainer_1.png"));
		int[] secondsWith = new int[4];
		// Steering into yellow and red cars, the test tallies the seconds spent at each heart
		// count. At least two seconds at two hearts and two at one heart show that a crash costs
		// one heart rather than ending the run.
		while (screen() instanceof GameScreen) {
			secondsWith[count("gfx/heartcontainer_1.png")]++;
			play(1, OBSTACLE_KIND.YELLOW_CAR, OBSTACLE_KIND.RED_CAR);
		}
		assertTrue(secondsWith[2] >= 2 && secondsWith[1] >= 2);
	}

	@Test
	public void bestScoreIsReplacedOnlyByAGreaterOneAndReadBackAfterRestart() {
		// A run cut short by the edge scores below the seeded 100000, so the result shows both
		// scores and the saved best is unchanged.
		prefs().edit().putInt("bestscore", 100000).commit();
		start();
		tapItem(1);
		crashIntoEdge(20);
		assertEquals(String.valueOf(Global.shared().gamescore), labels().get(0));
		assertEquals("100000", labels().get(1));
		assertEquals(100000, prefs().getInt("bestscore", 0));
		// The activity is torn down and started again, and the new run's first label must show the
		// best score read back from the preferences.
		controller.pause().stop().destroy();
		start();
		tapItem(1);
		assertEquals("100000", labels().get(0));
	}
}
