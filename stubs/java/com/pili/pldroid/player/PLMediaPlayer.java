// Plain stand-in for the Pili player SDK class com.pili.pldroid.player.PLMediaPlayer: the handle
// passed to listeners; it keeps the play speed it is given.
package com.pili.pldroid.player;

public class PLMediaPlayer {
	private int playSpeed = 0x10001;

	public void setPlaySpeed(int speed) {
		playSpeed = speed;
	}

	public interface OnPreparedListener {
		void onPrepared(PLMediaPlayer mp, int i);
	}

	public interface OnCompletionListener {
		void onCompletion(PLMediaPlayer mp);
	}

	public interface OnBufferingUpdateListener {
		void onBufferingUpdate(PLMediaPlayer mp, int percent);
	}

	public interface OnVideoSizeChangedListener {
		void onVideoSizeChanged(PLMediaPlayer mp, int width, int height);
	}
}
