/*
 * Holds the app-wide state that every screen reaches through one lazily created instance: current
 * level, scores, win flag, per-level win flags and the current music player. It derives scale
 * factors from the window size and saves the best score and level flags to SharedPreferences.
 * loadUserInfo must run before saveUserInfo, which writes through the stored handle.
 */
package org.BelriLor;

import android.content.SharedPreferences;

import org.cocos2d.nodes.Director;
import org.cocos2d.types.CCSize;

public class Global {	
	public final static String best_score = "bestscore";
	/**
	 * There is one key per entry of levelWinFlg, and both loops index them with the same i, so the
	 * two lengths must stay equal.
	 */
	public final static String level_flags[] = new String[] {
		"lf_1", "lf_2", "lf_3", "lf_4", "lf_5", "lf_6", "lf_7", "lf_8", "lf_9", "lf_10", "lf_11", "lf_12", "lf_13", "lf_14", "lf_15", "lf_16",
	};
	
	private static Global _shared = null;
	public static Global shared() {
		if(_shared == null) {
			_shared = new Global();
		}
		return _shared;
	}
	
	public enum OBSTACLE_KIND {
		YELLOW_CAR,
		RED_CAR,
		ARROW_1,
		ARROW_2,
		ARROW_3,
		TRAFFIC_CONE,
		OIL_SLICK,
		ICECREAM_1,
		ICECREAM_2,
		ICECREAM_3,
		ICECREAM_4,
	}
	
	public SharedPreferences m_sp;
	public MediaGlobal gMedia = null;
	
	public OBSTACLE_KIND obstacle_kind;
	public int gameLevel = 0;
	public int gamescore = 0;
	public int bestScore = 0; 
	public boolean isWin = false;
	public boolean[] levelWinFlg = new boolean[16];

	private Global() {
		for(int i = 0; i < levelWinFlg.length; i++) {
			levelWinFlg[i] = false;
		}
	}
	
	
	public float getScaled_x() {
		CCSize size = Director.sharedDirector().winSize(); 
		// The design width is 320, so a 480-wide window gives 480/320 = 1.5.
		return size.width/320;
	}

	public float getScaled_y() {
		CCSize size = Director.sharedDirector().winSize();
		return size.height/480;
	}

	public float getRate_x() {
		return (float)250/600;
	}
	
	public float getRate_y() {
		return 0.46875f;
	}
	
	public void loadUserInfo(SharedPreferences sp) {
		m_sp = sp;
		
		bestScore = sp.getInt(Global.best_score, 0);
		for(int i = 0; i < levelWinFlg.length; i++) {
			levelWinFlg[i] = sp.getBoolean(Global.level_flags[i], false);			
		}
	}

	public void saveUserInfo() {
		SharedPreferences.Editor ed = m_sp.edit();
		
		ed.putInt(Global.best_score, bestScore);
		for(int i = 0; i < levelWinFlg.length; i++) {
			ed.putBoolean(Global.level_flags[i], levelWinFlg[i]);
		}
		
		ed.commit();
	}
}
