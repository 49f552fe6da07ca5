/*
 * Plays sound clips from raw bytes through Android's MediaPlayer, gated by a level set from the
 * settings volume. Each clip is recorded with its id in two parallel lists, written to a cache
 * file and prepared from that file's descriptor; it plays only when the level is above 0, and the
 * player is released on completion or at once.
 */
package unnamed;

import android.media.MediaPlayer;

import com.TeaM.Avatar.CanvasAvatar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Vector;

public final class SoundPlayer implements Runnable {
	/**
	 * Level 0 to 10 from setSoundEnabled; only whether it is above 0 affects playback here.
	 */
	private static int soundEnabled = 3;

	private static int currentSound = -1;

	private static Vector soundData;

	private static Vector soundNames;

	public static void reset() {
	}

	public static void setSoundEnabled(int level) {
		soundEnabled = level;
	}

	public static void playSound(byte[] soundBytes, byte id) {
		if(soundData == null) {
			soundData = new Vector();
			soundNames = new Vector();
		}

		try {
			soundNames.addElement(id + "");
			soundData.addElement(soundBytes);

			// The clip is written to a cache file so the player can read it from a descriptor.
			try {
				File tempFile = File.createTempFile("sound" + id, "mp3",
						CanvasAvatar.context.getCacheDir());
				tempFile.deleteOnExit();
				FileOutputStream tempStream = new FileOutputStream(tempFile);
				tempStream.write(soundBytes);
				tempStream.close();
				FileInputStream fin = new FileInputStream(tempFile);
				MediaPlayer player = new MediaPlayer();
				try {
					player.setDataSource(fin.getFD());
					player.prepare();
				} catch (Exception e) {
					// A failed prepare releases the player and rethrows to the outer catch, which
					// prints the trace.
					player.release();
					throw e;
				} finally {
					fin.close();
				}
				if(soundEnabled > 0) {
					player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							mp.release();
						}
					});
					player.start();
				} else {
					player.release();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void stop() {
	}

	public static void release() {
	}

	@Override
	public final void run() {
	}
}
