/*
 * Plays short sound effects through a shared SoundPool and looping background music through a
 * single MediaPlayer, all through static members. init must run first: it stores the context,
 * builds the pool, fetches the AudioManager and loads each effect resource under a game id.
 * playEffect looks an id up and records the resulting stream. playMusic replaces any current
 * player with a new looping one, and stopMusic halts it. release tears the pool down, so init must
 * run again before more effects are played. Both play methods return early under the same volume
 * check on ShowNameMenu.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Handler;

import com.TeaM.Avatar.CanvasAvatar;
import com.TeaM.Avatar.DebugLog;
import com.vn.vietnam.avatar.R;

import java.util.HashMap;
import java.util.Vector;

// All the sound effects.
public final class SoundManager {

    /**
     * playEffect appends every stream id it starts, in play order.
     */
    static Vector activeStreams = new Vector();
    public static SoundPool soundPool;
    public static SoundManager instance;
    /**
     * Maps game sound ids (0 to 7, 30 to 57 and 70 to 73) to the sample ids returned by
     * SoundPool.load.
     */
    private static HashMap soundIds;
    private static AudioManager audioManager;
    private static Context context;
    private static MediaPlayer mediaPlayer;
    /**
     * Created when the class is initialized, so it posts to the Looper of the thread that first
     * touches SoundManager.
     */
    private static Handler handler = new Handler();

    public static SoundManager getInstance() {
        if(instance == null) {
            instance = new SoundManager();
        }
        return instance;
    }

    public static void playEffect(int id) {
        // The same check guards playMusic, so one volume setting silences both effects and music.
        if(ShowNameMenu.getInstance().volume / 10 == 0) {
            return;
        }
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // An id that init never put in soundIds makes get return null, and the unboxing cast then
        // throws NullPointerException. The stream volume index is passed as both the left and
        // right volume, with priority 1, no loop and normal rate.
        int streamId = soundPool.play((Integer) soundIds.get(id), volume, volume, 1, 0, 1F);
        activeStreams.add(streamId);
        // Each call schedules its own EffectTimeoutTask on handler 3000 ms later.
        handler.postDelayed(new EffectTimeoutTask(), 3000L);
    }

    public static void init(Context ctx) {
        context = ctx;
        // Allows at most four effect streams at once, all on the music stream.
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
        soundIds = new HashMap();
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Each load runs asynchronously in SoundPool, so an effect played right after init may not
        // be ready yet.
        soundIds.put(0, soundPool.load(context, R.drawable.snd_effect_fishing_reel, 1));
        soundIds.put(1, soundPool.load(context, R.drawable.snd_effect_fish, 1));
        soundIds.put(2, soundPool.load(context, R.drawable.snd_effect_buy, 1));
        soundIds.put(3, soundPool.load(context, R.drawable.snd_effect_earned_money, 1));
        soundIds.put(4, soundPool.load(context, R.drawable.snd_effect_dao_dat, 1));
        soundIds.put(5, soundPool.load(context, R.drawable.snd_effect_tuoi_nuoc, 1));
        soundIds.put(6, soundPool.load(context, R.drawable.snd_effect_thu_hoach, 1));
        soundIds.put(7, soundPool.load(context, R.drawable.snd_effect_touch, 1));
        soundIds.put(30, soundPool.load(context, R.drawable.snd_ava_angry_b, 1));
        soundIds.put(31, soundPool.load(context, R.drawable.snd_ava_angry_g, 1));
        soundIds.put(32, soundPool.load(context, R.drawable.snd_ava_cry_b, 1));
        soundIds.put(33, soundPool.load(context, R.drawable.snd_ava_cry_b_2, 1));
        soundIds.put(34, soundPool.load(context, R.drawable.snd_ava_cry_g, 1));
        soundIds.put(35, soundPool.load(context, R.drawable.snd_ava_cry_g_2, 1));
        soundIds.put(36, soundPool.load(context, R.drawable.snd_ava_fight, 1));
        soundIds.put(37, soundPool.load(context, R.drawable.snd_ava_fight_2, 1));
        soundIds.put(38, soundPool.load(context, R.drawable.snd_ava_fight_3, 1));
        soundIds.put(39, soundPool.load(context, R.drawable.snd_ava_fight_4, 1));
        soundIds.put(40, soundPool.load(context, R.drawable.snd_ava_jump_b, 1));
        soundIds.put(41, soundPool.load(context, R.drawable.snd_ava_jump_b_2, 1));
        soundIds.put(42, soundPool.load(context, R.drawable.snd_ava_jump_g, 1));
        soundIds.put(43, soundPool.load(context, R.drawable.snd_ava_jump_g_2, 1));
        soundIds.put(44, soundPool.load(context, R.drawable.snd_ava_kiss, 1));
        soundIds.put(45, soundPool.load(context, R.drawable.snd_ava_kiss_2, 1));
        soundIds.put(46, soundPool.load(context, R.drawable.snd_ava_kiss_3, 1));
        soundIds.put(47, soundPool.load(context, R.drawable.snd_ava_kiss_b, 1));
        soundIds.put(48, soundPool.load(context, R.drawable.snd_ava_laugh_b, 1));
        soundIds.put(49, soundPool.load(context, R.drawable.snd_ava_laugh_b_2, 1));
        soundIds.put(50, soundPool.load(context, R.drawable.snd_ava_laugh_b_3, 1));
        soundIds.put(51, soundPool.load(context, R.drawable.snd_ava_laugh_g, 1));
        soundIds.put(52, soundPool.load(context, R.drawable.snd_ava_laugh_g_2, 1));
        soundIds.put(53, soundPool.load(context, R.drawable.snd_ava_laugh_g_3, 1));
        soundIds.put(54, soundPool.load(context, R.drawable.snd_ava_leuleu_b, 1));
        soundIds.put(55, soundPool.load(context, R.drawable.snd_ava_leuleu_b_2, 1));
        soundIds.put(56, soundPool.load(context, R.drawable.snd_ava_leuleu_g, 1));
        soundIds.put(57, soundPool.load(context, R.drawable.snd_ava_leuleu_g_2, 1));
        soundIds.put(70, soundPool.load(context, R.drawable.snd_ani_cow, 1));
        soundIds.put(71, soundPool.load(context, R.drawable.snd_ani_dog, 1));
        soundIds.put(72, soundPool.load(context, R.drawable.snd_ani_pig, 1));
        soundIds.put(73, soundPool.load(context, R.drawable.snd_ani_chicken, 1));
    }

    /**
     * Must follow init, since it dereferences soundPool, soundIds and audioManager. Afterwards
     * soundPool is null, so playEffect fails until init runs again. Clearing instance makes the
     * next getInstance call build a new object.
     */
    public static void release() {
        soundPool.release();
        soundPool = null;
        soundIds.clear();
        audioManager.unloadSoundEffects();
        instance = null;
    }

    public static void playMusic(int id) {
        if(ShowNameMenu.getInstance().volume / 10 == 0) {
            return;
        }
        // Releasing the old player before creating the next one keeps at most one music player
        // alive. Nulling the field right after means it never points at a released player.
        if(mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = null;
        switch(id) {
            case 80:
                // Music uses CanvasAvatar.context, not the context stored by init.
                mediaPlayer = MediaPlayer.create(CanvasAvatar.context, R.drawable.snd_ava_crow);
                break;
            case 81:
                mediaPlayer = MediaPlayer.create(CanvasAvatar.context, R.drawable.snd_bg_fishing);
                break;
            case 82:
                mediaPlayer = MediaPlayer.create(CanvasAvatar.context, R.drawable.snd_bg_wedding);
                break;
            case 83:
                mediaPlayer = MediaPlayer.create(CanvasAvatar.context, R.drawable.snd_bg_house);
                break;
            case 84:
                mediaPlayer = MediaPlayer.create(CanvasAvatar.context, R.drawable.snd_bg_shop1);
                break;
            case 85:
                mediaPlayer = MediaPlayer.create(CanvasAvatar.context, R.drawable.snd_bg_shop2);
                break;
            case 86:
                mediaPlayer = MediaPlayer.create(CanvasAvatar.context, R.drawable.snd_bg_shop3);
                break;
            case 87:
                DebugLog.log("playBGSound: " + id);
                mediaPlayer = MediaPlayer.create(CanvasAvatar.context, R.drawable.snd_bg_city);
                break;
            // Any id not listed, including ids outside 80 to 87, falls back to the same track as
            // 80.
            default:
                mediaPlayer = MediaPlayer.create(CanvasAvatar.context, R.drawable.snd_ava_crow);
                break;
        }
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // The track loops until stopMusic or the next playMusic call. Its volume comes from the
        // same stream volume index used for effects.
        mediaPlayer.setLooping(true);
        mediaPlayer.setVolume(volume, volume);
        mediaPlayer.start();
    }

    /**
     * Only stops playback. The stopped player stays in mediaPlayer until the next playMusic call
     * releases it.
     */
    public static void stopMusic() {
        if(mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }

}
