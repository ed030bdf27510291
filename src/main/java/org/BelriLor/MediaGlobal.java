/*
 * Wraps one MediaPlayer created from a raw resource. It plays either as looping music that is
 * stopped and released on request, or as a one-shot sound that releases itself when it finishes.
 */
package org.BelriLor;

import android.content.Context;
import android.media.MediaPlayer;

import org.cocos2d.nodes.Director;

public class MediaGlobal {
	private MediaPlayer media;
	
	public MediaGlobal(int resid) {
		Context context = Director.sharedDirector().getActivity().getApplicationContext();
	   media = MediaPlayer.create(context, resid);
	}
	
	public void onMusicPlayAndStop(boolean state) {
		if(state) {
			media.start();
			media.setLooping(true);
		}	
		else {
			media.stop();
			media.release();
		}
	}
	
	public void onMusicPause() {
		media.pause();
	}		
	
	public void onSoundPlay(){
		media.setOnCompletionListener(MediaPlayer::release);
		media.start();
	}
	
	public boolean isPlaying() {
		return media.isPlaying();
	}
}
