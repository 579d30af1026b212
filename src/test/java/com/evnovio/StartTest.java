package com.evnovio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.files.FileHandle;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;
import static org.mockito.Mockito.*;

class StartTest extends HeadlessGame {

    @Test
    void loadingMakesTheSaveAndTheLevelsThenOpensTheMainMenuWithItsMusic() {
        FileHandle save = Gdx.files.external(SaveFileModifier.directoryName + SaveFileModifier.savename);
        save.delete();
        GDXRoot root = start(new GDXRoot());
        assertSame(root.mainMenu, root.controller);
        assertNull(root.loading);
        assertTrue(save.readString().contains("\"Version\": 1.0.0,"));
        assertEquals(31, root.levels.size());
        verify(root.directory.getEntry("backgroundSound", Music.class), atLeastOnce()).play();
    }
}
