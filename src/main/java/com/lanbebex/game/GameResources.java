/*
 * Caches decoded game images and plays sound effects and music, all through static shared state.
 * initialize fills a name-to-resource-id map from reflected int fields, creates the players via
 * initAudio, and loads every sound field into the SoundPool, so playSound and getRecycleImage rely
 * on it having run first. Bitmaps are decoded on first request, optionally mirrored, and kept
 * under the name plus "_hi"/"_vi" suffixes until resetRecycleImages recycles them. The
 * MediaPlayer's completion listener chains to another random campaign track, while other tracks
 * loop instead. cleanupAudio releases both players and nulls them, so initAudio must run again
 * before any playback.
 */
package com.lanbebex.game;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class GameResources {
	// 可回收图片map
	private static HashMap<String, Bitmap> recycleImages = new HashMap<String, Bitmap>();
	/**
	 * Maps each reflected field name, which is the path callers pass to getRecycleImage, to that
	 * field's int resource id.
	 */
	private static HashMap<String, Integer> imageMapping = new HashMap<String, Integer>();

	// Audio部分
	private static MediaPlayer mediaPlayer = null;
	private static SoundPool soundPool = null;
	/**
	 * Keys are the raw resource ids read from the sound fields; values are the sample ids returned
	 * by SoundPool.load, which play needs.
	 */
	private static HashMap<Integer, Integer> soundPoolMap = new HashMap<Integer, Integer>();
	/**
	 * True while the current track is one of compaignMusics; the completion listener reads it to
	 * decide whether to start another one.
	 */
	private static boolean isPlayCompaignMusic = false;
	private static String[] compaignMusics = { "main_campaign_0.ogg", "main_campaign_1.ogg", "main_campaign_2.ogg" };

	/**
	 * 初始化游戏的资源 包括Image和Audio
	 * 
	 * @param imageFields
	 * @param drawable
	 * @param soundFields
	 * @param sound
	 */
	public static void initialize(Field[] imageFields, Object drawable, Field[] soundFields, Object sound) {

		// A field whose getInt throws is printed and skipped, and the loop carries on with the
		// next field.
		for (int i = 0; i < imageFields.length; i++) {
			String fileName = imageFields[i].getName();
			try {
				int imageId = imageFields[i].getInt(drawable);
				imageMapping.put(fileName, imageId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Must run before the sound loop below, which calls load on soundPool.
		initAudio();
		// 初始化音效资源
		for (int i = 0; i < soundFields.length; i++) {
			try {
				int soundId = soundFields[i].getInt(sound);
				// The sample id is stored under the resource id, so callers of playSound pass the
				// same resource id they would pass to load.
				soundPoolMap.put(soundId, soundPool.load(GameFramework.getContext(), soundId, 100));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 初始化音效
	 */
	public static void initAudio() {
		// Both null checks let initAudio be called repeatedly; after cleanupAudio has nulled the
		// fields, a call builds fresh objects.
		if (soundPool == null) {
			soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		}

		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
			// playMusic turns looping on only for non-campaign tracks, so only a campaign track
			// reaches completion and starts the next random one here.
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					if (isPlayCompaignMusic) {
						playCompaignMusic();
					}
				}
			});
		}
	}

	/**
	 * 释放音效资源
	 */
	public static void cleanupAudio() {
		if (soundPool != null) {
			// Sample ids are only meaningful for the pool that issued them, so the map is cleared
			// along with the release.
			soundPoolMap.clear();
			soundPool.release();
			soundPool = null;
		}

		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	/**
	 * 播放音效
	 * 
	 * @param soundId
	 */
	public static void playSound(int soundId) {
		if (!GameConfig.isSoundMute()) {
			// soundId must be one of the resource ids loaded in initialize; the sample plays at
			// full volume on both channels, priority 0, no loop, normal rate.
			soundPool.play(soundPoolMap.get(soundId), 1, 1, 0, 0, 1);
		}
	}

	/**
	 * 播放音乐
	 * 
	 * @param musicFileName
	 * @param volume
	 */
	public static void playMusic(String musicFileName, float volume) {
		try {
			// The flag is reset first and set only on an exact name match, e.g.
			// "main_campaign_1.ogg" sets it true and any other asset leaves it false.
			isPlayCompaignMusic = false;
			for (int i = 0; i < compaignMusics.length; i++) {
				if (compaignMusics[i].compareTo(musicFileName) == 0) {
					isPlayCompaignMusic = true;
					break;
				}
			}

			AssetFileDescriptor fileDescriptor = GameFramework.getContext().getAssets().openFd(musicFileName);
			try {
				// reset returns the player to its idle state so a new data source can be set even
				// while another track is playing.
				mediaPlayer.reset();
				mediaPlayer.setVolume(volume, volume);
				mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(),
						fileDescriptor.getLength());
			} finally {
				// The descriptor is closed whether or not setDataSource succeeds.
				fileDescriptor.close();
			}
			mediaPlayer.prepare();
			if (!isPlayCompaignMusic) {
				mediaPlayer.setLooping(true);
			}
			// When music is muted the track is still prepared but not started.
			if (!GameConfig.isMusicMute()) {
				mediaPlayer.start();
			}
		} catch (Exception e) {
			// Any failure, including a missing asset or a player already released by cleanupAudio,
			// is only printed, leaving the music silent.
			e.printStackTrace();
		}
	}

	/**
	 * 暂停副本播放音乐
	 */
	public static void pauseCompaignMusic() {
		if (!GameConfig.isMusicMute()) {
			mediaPlayer.pause();
		}
	}

	/**
	 * 恢复播放副本音乐
	 */
	public static void resumeCompaignMusic() {
		if (!GameConfig.isMusicMute()) {
			mediaPlayer.start();
		}
	}

	/**
	 * 播放随机副本音乐
	 */
	public static void playCompaignMusic() {
		// Campaign tracks always play at volume 0.2; the random index must fall within the array.
		playMusic(compaignMusics[Utils.getRandomNumber(compaignMusics.length)], 0.2f);
	}

	/**
	 * 解码图片
	 * 
	 * @param res 图片资源id
	 * @return
	 */
	private static Bitmap decodeImage(int res) {
		return BitmapFactory.decodeResource(GameFramework.getContext().getResources(), res);
	}

	/*
	 * 返回字符串资源
	 */
	public static String getString(int res) {
		return GameFramework.getContext().getString(res);
	}

	/*
	 * 返回AssetManager
	 */
	public static AssetManager getAssets() {
		return GameFramework.getContext().getAssets();
	}

	/*
	 * 返回recycledImage
	 */
	public static Bitmap getRecycleImage(String path, boolean is_hi, boolean is_vi) {
		// Cache key example: path "hero" with both flags gives "hero_hi_vi", with only is_vi it
		// gives "hero_vi"; the resource itself is still found by the bare path.
		String mapPath = path;
		if (is_hi) {
			mapPath += "_hi";
		}
		if (is_vi) {
			mapPath += "_vi";
		}
		Bitmap result = recycleImages.get(mapPath);
		if (result == null) {
			try {
				// An unknown path unboxes a null Integer and throws NullPointerException, and a
				// failed decode throws one explicitly; both reach the handler below, which logs,
				// finishes the activity and returns null.
				int imageId = imageMapping.get(path);
				result = decodeImage(imageId);
				if (result == null) {
					throw new NullPointerException();
				}
				if (result != null) {
					if (is_hi || is_vi) {
						result = invert(result, is_hi, is_vi);
					}
					recycleImages.put(mapPath, result);
				}
			} catch (NullPointerException e) {
				Log.d("image not found", mapPath);
				GameFramework.getActivity().finish();
			} catch (OutOfMemoryError e) {
				// After requesting garbage collection the decode is retried once outside any try,
				// so a second OutOfMemoryError propagates to the caller.
				System.gc();
				int imageId = imageMapping.get(path);
				result = decodeImage(imageId);
				if (is_hi || is_vi) {
					result = invert(result, is_hi, is_vi);
				}
				recycleImages.put(mapPath, result);
			}
		}
		return result;
	}

	/**
	 * 翻转图片
	 * 
	 * @param oldMiddle 原图
	 * @param is_hi 水平翻转
	 * @param is_vi 垂直翻转
	 * @return 翻转后的图片
	 */
	public static Bitmap invert(Bitmap oldMiddle, boolean is_hi, boolean is_vi) {
		// Mirroring keeps the size; scaling x by -1 flips left to right, y by -1 flips top to
		// bottom, and both together turn the image by 180 degrees.
		Matrix matrix = new Matrix();
		int oldWidth = oldMiddle.getWidth();
		int oldHeight = oldMiddle.getHeight();
		if (is_hi) {
			matrix.postScale(-1, 1);
		}
		if (is_vi) {
			matrix.postScale(1, -1);
		}
		return Bitmap.createBitmap(oldMiddle, 0, 0, oldWidth, oldHeight, matrix, true);
	}

	/**
	 * 获得可回收的图片资源
	 * 
	 * @param path
	 * @return
	 */
	public static Bitmap getRecycleImage(String path) {
		return getRecycleImage(path, false, false);
	}

	/**
	 * 回收Image
	 */
	public static void resetRecycleImages() {
		for (Map.Entry<String, Bitmap> entry : recycleImages.entrySet()) {
			// Recycled bitmaps must not be drawn afterwards, so any Bitmap a caller still holds
			// from getRecycleImage is unusable after this.
			entry.getValue().recycle();
		}
		recycleImages.clear();
	}

	/**
	 * @return the soundPool
	 */
	public static SoundPool getSoundPool() {
		return soundPool;
	}

	/**
	 * @param soundPool the soundPool to set
	 */
	public static void setSoundPool(SoundPool soundPool) {
		GameResources.soundPool = soundPool;
	}

	/**
	 * @return the mediaPlayer
	 */
	public static MediaPlayer getMediaPlayer() {
		return mediaPlayer;
	}

	/**
	 * @param mediaPlayer the mediaPlayer to set
	 */
	public static void setMediaPlayer(MediaPlayer mediaPlayer) {
		GameResources.mediaPlayer = mediaPlayer;
	}

	/**
	 * @return the isPlayCompaignMusic
	 */
	public static boolean isPlayCompaignMusic() {
		return isPlayCompaignMusic;
	}

	/**
	 * @param isPlayCompaignMusic the isPlayCompaignMusic to set
	 */
	public static void setPlayCompaignMusic(boolean isPlayCompaignMusic) {
		GameResources.isPlayCompaignMusic = isPlayCompaignMusic;
	}
}
