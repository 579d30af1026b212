/*
 * Checks AudioController's static theme and transition rules with mocked Music, so no game is
 * started; silence runs after each test because the static state would carry over.
 */
package com.evnovio;

import com.badlogic.gdx.audio.Music;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static org.mockito.Mockito.*;

class MusicTest {

    @AfterEach
    void silence() {
        AudioController.silence();
    }

    @Test
    void aStoppedThemeMakesWayAndATransitionStartsFromSilenceOrAfterOneIsCut() {
        AudioController.silence();
        Music level = mock(Music.class), menu = mock(Music.class);
        AudioController.playTheme(level);
        // After a stop and a single update, the next theme must play at once.
        AudioController.stopTheme();
        AudioController.update(1 / 60f);
        AudioController.playTheme(menu);
        verify(menu).play();

        AudioController.silence();
        Music intro = mock(Music.class), loop = mock(Music.class);
        AudioController.startTransition(intro, loop, 1, 1, -1);
        verify(intro).play();

        Music next = mock(Music.class), after = mock(Music.class);
        AudioController.startTransition(next, 1, -1);
        AudioController.silence();
        AudioController.startTransition(after, 1, -1);
        verify(after).play();
    }
}
