package com.evnovio;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

/**
 * Controller class for managing music playback.
 * <p>
 * Supports a single music theme, managed by the {@code Theme} inner class.
 */
public class AudioController {
    private static final int LOOPERS_MAX = 10;

    private static final float LOOPERS_DECAY_RATE = 0.25f;

    protected static float soundFxVolume = 1f;

    protected static float themeVolume = 1f;

    private static Theme currentTheme;
    private static Theme nextTheme;

    private static float loopStart;

    /**
     * Sets the global SoundFX volume for the {@code AudioController} class.
     * @param volume The SFX volume to set as a multiplier between 0.0f and 1.0f.
     */
    public static void setSoundFxVolume(float volume) {
        soundFxVolume = volume;
    }

    /**
     * Sets the global theme volume for the {@code AudioController} class.
     * @param volume The theme volume to set as a multiplier between 0.0f and 1.0f.
     */
    public static void setThemeVolume(float volume){
        themeVolume = volume;
    }

    /**
     * Only sets the field. It reaches the music on the next update, and any nonzero decay rate
     * keeps moving it from there.
     */
    public static void setVolume(float volume) {
        if (currentTheme != null) {
            currentTheme.setVolume(volume);
        }
    }

    /**
     * The inner class that enables us to combine an intro and looping piece of music to make a theme.
     */
    private static class Theme {
        private Music intro;
        private Music loop;
        private float trans_stamp;
        private float volume;
        private float vol_rate;

        public boolean isDone;

        /**
         * isDone starts true, so a theme that was built but never started counts as finished to
         * the playTheme guards. The loop is required: isPlaying, start, stop and update all use it
         * without a null check.
         */
        public Theme(Music intro, Music loop, float trans_stamp, float volume) {
            isDone = true;
            if (intro != null) {
                this.intro = intro;
                this.intro.setVolume(themeVolume);
            }
            if (loop != null) {
                this.loop = loop;
                this.loop.setLooping(true);
                this.loop.setVolume(themeVolume);
            }
            this.trans_stamp = trans_stamp;
            this.volume = volume;
        }

        public boolean isPlaying() {
            if (intro != null) {
                return intro.isPlaying() || loop.isPlaying();
            } else {
                return loop.isPlaying();
            }
        }

        public float getVolume() {
            return volume;
        }

        public void setVolume(float volume) {
            this.volume = volume;
        }

        public float getVol_rate() {
            return vol_rate;
        }

        public void setVol_rate(float vol_rate) {
            this.vol_rate = vol_rate;
        }

        public void start() {
            isDone = false;
            if (intro != null) {
                intro.play();
            } else {
                loop.play();
            }
        }

        public void stop() {
            if (intro != null) {
                intro.stop();
            }
            loop.stop();
            isDone = true;
        }

        public void update(float delta) {
            if (intro != null) {
                // The switch to the loop happens on the first update at or past trans_stamp, so it
                // can lag by up to one frame's delta.
                if (intro.getPosition() >= trans_stamp) {
                    loop.play();
                    intro.stop();
                }
                intro.setVolume(volume);
            }
            // The music gets this frame's volume before it is stepped, so what plays is always one
            // step behind the field. The result is clamped to [0, 1]. For example, 1.0 with
            // vol_rate -0.5 and delta 0.5 gives 0.75.
            loop.setVolume(volume);
            volume = Math.min(Math.max(volume + (vol_rate * delta), 0), 1);
            // A theme is done once its volume reaches 0; a stopped theme stays done.
            if (volume == 0) {
                isDone = true;
            } else if (isPlaying()) {
                isDone = false;
            }
        }
    }

    /**
     * This creates a new {@code AudioController}
     * <p>
     * Used to initialize our custom loop starts for music.
     */
    public AudioController() {
        currentTheme = null;
        loopStart = 0.0f;
    }

    /**
     * Sets the volume fade out rate for all of the music playing.
     * <p>
     * This does NOT set volume--only a single source of music should be playing at any given point.
     * @param rate The rate at which all music should fade out.
     */
    public static void setMusicDecay(float rate) {
        if (currentTheme != null) {
            currentTheme.setVol_rate(rate);
        }
    }

    /**
     * The swap waits until the fading theme's volume reaches 0. The incoming theme gets the
     * negated rate, so a fade-out at -0.5 per second becomes a fade-in at +0.5 from its start_vol.
     */
    public static void update(float delta) {
        if (currentTheme != null) {
            currentTheme.update(delta);
            if(isTransitioning && currentTheme.isDone) {
                currentTheme.stop();
                float rate = currentTheme.getVol_rate();
                currentTheme = nextTheme;
                currentTheme.setVol_rate(-rate);
                currentTheme.start();
                isTransitioning = false;
            }
        }
    }

    /**
     * While true, further startTransition calls are ignored until update completes the swap.
     */
    private static boolean isTransitioning = false;

    /**
     * update swaps only once the current theme's volume reaches 0, so startFadeRate must be
     * negative for the transition to finish.
     */
    public static void startTransition(Music intro, Music loop, float trans_stamp, float start_vol, float startFadeRate) {
        if (isTransitioning) {
            return;
        }
        nextTheme = new Theme(intro, loop, trans_stamp, start_vol);
        isTransitioning = true;
        if (currentTheme != null) {
            currentTheme.setVol_rate(startFadeRate);
        } else {
            // With nothing playing, the theme starts at once, as in the single-piece overload.
            currentTheme = nextTheme;
            currentTheme.setVol_rate(-startFadeRate);
            currentTheme.start();
            isTransitioning = false;
        }
    }

    public static void startTransition(Music music, float start_vol, float startFadeRate) {
        if (isTransitioning) {
            return;
        }
        if (currentTheme != null) {
            currentTheme.setVol_rate(startFadeRate);
            nextTheme = new Theme(null, music, 0, start_vol);
            isTransitioning = true;
        } else {
            // With nothing playing, the theme starts at once with the negated rate, so a negative
            // startFadeRate fades it in.
            currentTheme = new Theme(null, music, 0, start_vol);
            currentTheme.setVol_rate(-startFadeRate);
            currentTheme.start();
            isTransitioning = false;
        }
    }

    public static void stopTheme() {
        if (currentTheme != null) {
            currentTheme.stop();
        }
    }

    /**
     * Ignored while the current theme is still audible. The starting volume is themeVolume.
     */
    public static void playTheme(Music music) {
        if (currentTheme != null && !currentTheme.isDone) {
            return;
        }
        currentTheme = new Theme(null, music, 0, themeVolume);
        currentTheme.start();
    }

    public static void playTheme(Music music, float volume) {
        if (currentTheme != null && !currentTheme.isDone) {
            return;
        }
        currentTheme = new Theme(null, music, 0, volume);
        currentTheme.start();
    }

    /**
     * Sets the playing theme (i.e. music) to be made of <code>intro</code> and <code>loop</code>.
     * <p>
     * Does nothing if a prior theme is still playing.
     * Note: the {@code Theme} inner class is used to combine intro (usually non-looping) music with looping music.
     * @param intro A piece of music to play once at the start of the theme.
     * @param loop A piece of music to loop over during the theme (after <code>intro</code> finishes).
     * @param trans_stamp The timestamp (in seconds) at which to transition from <code>intro</code> to <code>loop</code>.
     */
    public static void playTheme(Music intro, Music loop, float trans_stamp) {
        if (currentTheme != null && !currentTheme.isDone) {
            return;
        }
        // Starts at 1.0 regardless of themeVolume.
        currentTheme = new Theme(intro, loop, trans_stamp, 1.0f);
        currentTheme.start();
    }

    /**
     * Plays the specified sound <code>sound</code> at the global SoundFX volume.
     * @param sound The Sound to play.
     */
    public static void play(Sound sound) {
        play(sound, soundFxVolume);
    }

    /**
     * Plays the specified sound <code>sound</code> at the specified volume <code>volume</code>.
     * <p>
     * Note that the volume passed here will NOT be affected by the global SoundFX volume.
     * @param sound The Sound to play.
     * @param volume The volume at which to play the specified sound, as a multiplier between 0f and 1f.
     */
    public static void play(Sound sound, float volume) {
        // The volume applies only to the instance whose id play() returned.
        sound.setVolume(sound.play(), volume);
    }

    /**
     * Silences the playing theme (i.e. music).
     */
    public static void silence() {
        if (currentTheme != null) {
            currentTheme.stop();
            currentTheme = null;
            isTransitioning = false;
        }
    }
}
