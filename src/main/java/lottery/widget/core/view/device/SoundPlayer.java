/*
 * Wraps one SoundPool with up to three streams. Each load stores a sound id, and every play method
 * skips when its id is 0. Only one looping stream is tracked: playLoop does nothing while
 * loopStream is set, and stopLoop clears it. release frees the pool and zeroes every id, so later
 * play calls do nothing.
 */
package lottery.widget.core.view.device;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

/**
 * Sound effects of the lottery views: a result sound and a loop sound (played once per step as a tick,
 * or looped while the view moves).
 */
public class SoundPlayer {
    public SoundPool soundPool;
    public int resultSound = 0;
    public int loopSound = 0;
    public int loopStream = 0;
    /**
     * Stream of the latest result or tick sound, kept so stopAll can cut it short.
     */
    public int lastStream = 0;

    public static SoundPlayer create() {
        return new SoundPlayer();
    }

    public SoundPlayer() {
        soundPool = new SoundPool.Builder().setMaxStreams(3)
                .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).build())
                .build();
    }

    public void loadResultSound(Context context, int rawId) {
        resultSound = soundPool.load(context, rawId, 1);
    }

    public void loadLoopSound(Context context, int rawId) {
        loopSound = soundPool.load(context, rawId, 1);
    }

    public void playResult() {
        // The result uses priority 1 against the tick's 0, so when all three streams are busy the
        // result sound wins over ticks.
        if (resultSound != 0) lastStream = soundPool.play(resultSound, 1, 1, 1, 0, 1);
    }

    public void playTick() {
        if (loopSound != 0) lastStream = soundPool.play(loopSound, 1, 1, 0, 0, 1);
    }

    public void playLoop() {
        // A loop count of -1 repeats the sound until stopLoop stops its stream.
        if (loopSound != 0 && loopStream == 0) loopStream = soundPool.play(loopSound, 1, 1, 0, -1, 1);
    }

    public void stopLoop() {
        if (loopStream != 0) {
            soundPool.stop(loopStream);
            loopStream = 0;
        }
    }

    public void stopAll() {
        stopLoop();
        if (lastStream != 0) {
            soundPool.stop(lastStream);
            lastStream = 0;
        }
    }

    public void release() {
        soundPool.release();
        resultSound = loopSound = loopStream = lastStream = 0;
    }
}
