/*
 * A lazily created singleton that loads eight raw sounds into one SoundPool when first requested
 * and plays them by index. The constructor maps indices 0 to 7 to the IDs returned by
 * SoundPool.load. playSound looks those IDs up and plays them at a level scaled by the device's
 * music-stream volume.
 */
package cmcm.cheetah.dappbrowser.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.util.SparseIntArray;

import cmcm.cheetah.dappbrowser.view.BaseApplication;

import com.blockchain.dapp.browser.R;

/**
 *
 * 播放预载入的音频, 使用方法:
 * SoundPlayer.getInstance().playSound(7);
 * 序号 0-7 依次对应 addcontact、messagereceive、messagesend、scan、founduser、tabbutton、balance、error
 */

public class SoundPlayer {
    private static SoundPlayer instance;

    /**
     * The first call builds the pool and starts loading every sound, so
     * BaseApplication.getAppContext() must already return a context.
     */
    public static SoundPlayer getInstance() {
        if (instance == null) {
            instance = new SoundPlayer();
        }
        return instance;
    }

    private final SoundPool soundPool;
    private final SparseIntArray soundIds;
    private final AudioManager audioManager;

    private SoundPlayer() {
        Context context = BaseApplication.getAppContext();

        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        soundPool = createSoundPool();
        soundIds = new SparseIntArray();
        // SoundPool.load is asynchronous, so a sound played before it finishes loading is not
        // heard.
        soundIds.put(0, soundPool.load(context, R.raw.addcontact, 1));
        soundIds.put(1, soundPool.load(context, R.raw.messagereceive, 1));
        soundIds.put(2, soundPool.load(context, R.raw.messagesend, 1));
        soundIds.put(3, soundPool.load(context, R.raw.scan, 1));
        soundIds.put(4, soundPool.load(context, R.raw.founduser, 1));
        soundIds.put(5, soundPool.load(context, R.raw.tabbutton, 1));
        soundIds.put(6, soundPool.load(context, R.raw.balance, 1));
        soundIds.put(7, soundPool.load(context, R.raw.error, 1));
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private SoundPool createSoundPool() {
        SoundPool pool;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            AudioAttributes build = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();

            // At most five sounds play at once; the pre-Lollipop branch keeps the same limit on
            // the music stream.
            pool = new SoundPool.Builder().setMaxStreams(5)
                    .setAudioAttributes(build).build();
        } else {
            pool = new SoundPool(5,
                    AudioManager.STREAM_MUSIC, 0);
        }
        return pool;
    }

    public void playSound(int soundType) {
        int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The float cast avoids integer division, which would make every volume below maximum 0.
        // For example, level 7 of 15 gives about 0.47 for both channels.
        float volumeRatio = (float) curVolume / maxVolume;

        // An index outside 0 to 7 looks up SparseIntArray's default of 0. Priority is 1, loop 0
        // plays the sound once, and rate 1f is normal speed.
        soundPool.play(soundIds.get(soundType), volumeRatio,
                volumeRatio, 1, 0, 1f);
    }
}
