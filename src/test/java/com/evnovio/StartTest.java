/*
 * Headless tests for game startup and save handling: a fresh start must write the save, load
 * levels and open the main menu with music, while loadSave must rewrite unversioned or outdated
 * saves. Both touch the real external save file.
 */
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
        // Removing any earlier save makes startup write a new one.
        save.delete();
        GDXRoot root = start(new GDXRoot());
        assertSame(root.mainMenu, root.controller);
        assertNull(root.loading);
        assertTrue(save.readString().contains("\"Version\": 1.0.0,"));
        assertEquals(31, root.levels.size());
        verify(root.directory.getEntry("backgroundSound", Music.class), atLeastOnce()).play();
    }

    @Test
    void loadSaveReplacesASaveWithNoOrAnotherVersionAndKeepsACurrentOne() {
        FileHandle save = Gdx.files.external(SaveFileModifier.directoryName + SaveFileModifier.savename);
        SaveFileModifier saves = new SaveFileModifier();
        try {
            // One text has no version field and one has 0.9.0, so both must be replaced by the
            // 1.0.0 default.
            for (String old : new String[]{"{\"levels\": 3}", "{\n\t\"Version\": 0.9.0,\n\t\"old\": 1\n}"}) {
                save.writeString(old, false);
                saves.loadSave(0);
                assertTrue(save.readString().startsWith("{\n\t\"Version\": 1.0.0,\n\t\"Level 1_1\""));
            }
            String current = "{\n\t\"Version\": 1.0.0,\n\t\"kept\": 1\n}";
            save.writeString(current, false);
            saves.loadSave(0);
            assertEquals(current, save.readString());
            // Slot 1 uses its own file, which is deleted after the check.
            saves.loadSave(1);
            FileHandle other = Gdx.files.external(SaveFileModifier.directoryName + "user_1_gamesave.json");
            assertTrue(other.exists());
            other.delete();
        } finally {
            // Rebuilds the slot 0 save even when an assertion failed.
            save.delete();
            saves.loadSave(0);
        }
    }
}
