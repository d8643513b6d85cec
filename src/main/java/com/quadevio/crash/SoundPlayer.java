/*
 * Static helper that loads seven raw clips into one shared SoundPool and plays them by number 1 to
 * 7. playSound creates the pool on first use, so callers need not call initSounds first. Numbers
 * outside 1 to 7 play nothing.
 */
package com.quadevio.crash;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import java.util.HashMap;

public class SoundPlayer {

    public static final int S1 = R.raw.s1;
    public static final int S2 = R.raw.s2;
    public static final int S3 = R.raw.s3;
    public static final int S4 = R.raw.s4;
    public static final int S5 = R.raw.s5;

    public static final int S6 = R.raw.s6;
    public static final int S7 = R.raw.s7;


    /**
     * One pool shared by every caller; at most two streams play at once.
     */
    private static SoundPool soundPool;
    /**
     * Maps each raw resource id to the sound id returned by load. The map is raw-typed, so
     * playSound casts the values back to int.
     */
    private static HashMap soundPoolMap;

    public static void initSounds(Context context) {

        // SoundPool.Builder exists only from API 21; older versions use the constructor with the
        // music stream.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            soundPool = new SoundPool.Builder()
                    .setMaxStreams(2)
                    .build();

        }else{
            soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 100);

        }

        // 3 is only the initial capacity; the map grows to hold all seven entries.
        soundPoolMap = new HashMap(3);
        // load returns at once and decodes in the background, so a play issued right after the
        // first initSounds may be silent.
        soundPoolMap.put(R.raw.s1, soundPool.load(context, R.raw.s1, 1));
        soundPoolMap.put(R.raw.s2, soundPool.load(context, R.raw.s2, 2));
        soundPoolMap.put(R.raw.s3, soundPool.load(context, R.raw.s3, 3));
        soundPoolMap.put(R.raw.s4, soundPool.load(context, R.raw.s4, 4));
        soundPoolMap.put(R.raw.s5, soundPool.load(context, R.raw.s5, 5));
        soundPoolMap.put(R.raw.s6, soundPool.load(context, R.raw.s6, 6));
        soundPoolMap.put(R.raw.s7, soundPool.load(context, R.raw.s7, 7));
    }

    public static void playSound(Context context, int soundID) {

        // Lazy initialisation; every later call reuses the same pool and map.
        if (soundPool == null || soundPoolMap == null) {
            initSounds(context);
        }


        if (soundID == 1) {
            // Full volume on both channels, priority 1, no loop, normal playback rate.
            soundPool.play((int) soundPoolMap.get(R.raw.s1), 1, 1, 1, 0, 1f);

        } else if (soundID == 2) {
            soundPool.play((int) soundPoolMap.get(R.raw.s2), 1, 1, 1, 0, 1f);

        } else if (soundID == 3) {
            soundPool.play((int) soundPoolMap.get(R.raw.s3), 1, 1, 1, 0, 1f);
        } else if (soundID == 4) {
            soundPool.play((int) soundPoolMap.get(R.raw.s4), 1, 1, 1, 0, 1f);
        } else if (soundID == 5) {
            soundPool.play((int) soundPoolMap.get(R.raw.s5), 1, 1, 1, 0, 1f);
        } else if (soundID == 6) {
            soundPool.play((int) soundPoolMap.get(R.raw.s6), 1, 1, 1, 0, 1f);
        } else if (soundID == 7) {
            soundPool.play((int) soundPoolMap.get(R.raw.s7), 1, 1, 1, 0, 1f);
        }
    }



}
