/*
 * Plays one audio file at a time through a single MediaPlayer, keeping the current path, both
 * channel volumes and a paused flag across calls. playAudio and setAudioPath build a new, already
 * prepared player whenever the path changes. Start, stop, pause, resume and replay then drive that
 * player. closeAudioPlaying releases it and resets every field, so the next playAudio starts over.
 * When a non-looping track finishes, or when playback reports an error, control goes to stopAudio,
 * which notifies the optional listener.
 */
package com.stone.lib;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

/**
 * 多媒体音频播放控制类
 */
public class StoneAudioController {
	private static final String TAG = "Cocos2dxMusic";

	// Member variables

	private MediaPlayer mMediaPlayer;
	/**
	 * Only pauseAudio sets this flag, and each start or stop clears it, so resumeAudio can tell a
	 * paused track from a stopped or unstarted one.
	 */
	private boolean mIsPaused;
	private float mLeftVolume;
	private float mRightVolume;
	/** 播放音乐路径 **/
	private String mCurrentPath;
	private OnStoneAudioListener mOnStoneAudioListener;

	/**
	 * 播放声音文件监听器
	 */
	public static class OnStoneAudioListener {
		/**
		 * Both hooks do nothing by default, so a subclass overrides only the ones it needs; the
		 * string passed names the call that fired the hook.
		 */
		public void onAudioBeginListener(String begin) {
		}

		public void onAudioFinishListener(String stop) {
		}

	}

	/**
	 * 声音监听器
	 * 
	 * @param listener
	 */
	public void setOnStoneAudioListener(OnStoneAudioListener listener) {
		this.mOnStoneAudioListener = listener;
	}

	public StoneAudioController(Context context) {
		this.initData();
	}

	private void initData() {

		this.mLeftVolume = 0.5f;
		this.mRightVolume = 0.5f;
		this.mMediaPlayer = null;
		this.mIsPaused = false;
		this.mCurrentPath = null;
	}

	// Helper functions

	private void createMediaplayerFromAssets(String path) {
		try {
			// 将path的地址传递给mMediaPlayer
			this.mMediaPlayer = new MediaPlayer();
			// setDataSource takes the string as a path or URI, and prepare blocks until the source
			// is ready, so creation runs synchronously on the calling thread.
			this.mMediaPlayer.setDataSource(path);
			this.mMediaPlayer.prepare();
			this.mMediaPlayer.setVolume(this.mLeftVolume, this.mRightVolume);
			this.mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// The looping check keeps a looping track from being stopped by a completion
					// event.
					if (mMediaPlayer != null && !mMediaPlayer.isLooping()) {
						stopAudio();
					}
				}
			});

			this.mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					stopAudio();
					return false;
				}
			});

		} catch (Exception e) {
			// On failure the half-built player is released and the field is left null, which the
			// other methods treat as nothing loaded.
			if (this.mMediaPlayer != null)
				this.mMediaPlayer.release();
			this.mMediaPlayer = null;
			Log.e(TAG, "error: " + e.getMessage(), e);
		}
	}

	/**
	 * 设置要播放的声音文件 存在异常
	 * 
	 * @param strMusicPath
	 */
	public void setAudioPath(String strMusicPath) {

		this.mCurrentPath = strMusicPath;
		// 创建MediaPlayer
		if (this.mMediaPlayer != null) {
			this.mMediaPlayer.release();
			this.mMediaPlayer = null;
		}

		this.createMediaplayerFromAssets(this.mCurrentPath);
	}

	/**
	 * 获取音频长度
	 * 
	 * @return 单位s
	 */
	public int getMusicLength() {
		// getDuration is in milliseconds and integer division truncates, e.g. 125400 ms gives 125.
		return this.mMediaPlayer != null ? (this.mMediaPlayer.getDuration() / 1000) : 0;
	}

	public void playAudio(String path, boolean isLoop) {

		if (this.mCurrentPath == null) {
			// 创建MediaPlayer
			this.createMediaplayerFromAssets(path);
			this.mCurrentPath = path;
		} else if (!this.mCurrentPath.equals(path)) {
			if (this.mMediaPlayer != null)
				this.mMediaPlayer.release();

			this.createMediaplayerFromAssets(path);
			this.mCurrentPath = path;
		}
		// 创建播放如果为空的话，就提示播放器为空
		if (this.mMediaPlayer == null) {
			Log.e(TAG, "playAudio: background media player is null");
		} else {
			// A stopped MediaPlayer must be prepared again before it can start, so play always
			// stops, re-prepares and rewinds; this restarts the track from zero even when it was
			// already playing.
			mMediaPlayer.stop();
			mMediaPlayer.setLooping(isLoop);
			try {
				mMediaPlayer.prepare();
				mMediaPlayer.seekTo(0);
				mMediaPlayer.start();
				this.mIsPaused = false;

				if (mOnStoneAudioListener != null) {
					mOnStoneAudioListener.onAudioBeginListener("playAudio");
				}
			} catch (Exception e) {
				Log.e(TAG, "playAudio: error state");
			}
		}
	}

	public void stopAudio() {
		if (this.mMediaPlayer != null) {
			mMediaPlayer.stop();
			this.mIsPaused = false;
		}

		if (mOnStoneAudioListener != null)
			mOnStoneAudioListener.onAudioFinishListener("stopAudio");
	}

	public void pauseAudio() {
		if (this.mMediaPlayer != null && this.mMediaPlayer.isPlaying()) {
			this.mMediaPlayer.pause();
			this.mIsPaused = true;
		}
	}

	public void resumeAudio() {
		// When the track is not paused, this falls back to replayAudio, which restarts from the
		// beginning.
		if (this.mMediaPlayer != null && this.mIsPaused) {
			mMediaPlayer.start();
			this.mIsPaused = false;
		} else
			this.replayAudio();
	}

	public void replayAudio() {
		if (this.mMediaPlayer != null) {

			mMediaPlayer.stop();

			try {
				this.mMediaPlayer.prepare();
				this.mMediaPlayer.seekTo(0);
				this.mMediaPlayer.start();
				this.mIsPaused = false;
			} catch (Exception e) {
				Log.e(TAG, "rewindBackgroundMusic: error state");
			}
		}
	}

	public boolean isAudioPaused() {
		return this.mIsPaused;
	}

	public boolean isAudioPlaying() {
		return (this.mMediaPlayer == null) ? false : this.mMediaPlayer.isPlaying();
	}

	public void closeAudioPlaying() {
		if (this.mMediaPlayer != null)
			this.mMediaPlayer.release();
		// initData clears mCurrentPath, so the next playAudio builds a fresh player instead of
		// touching the released one.
		this.initData();
	}

	public float getAudioVolume() {
		// Returns 0 when there is no player, even though the stored volumes are kept and applied
		// to the next player created.
		return (this.mMediaPlayer != null) ? (this.mLeftVolume + this.mRightVolume) / 2 : 0;
	}

	public void setAudioVolume(float volume) {
		this.mLeftVolume = this.mRightVolume = volume;

		if (this.mMediaPlayer != null) {
			this.mMediaPlayer.setVolume(this.mLeftVolume, this.mRightVolume);
		}
	}

}
