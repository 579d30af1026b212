/*
 * Starts the root with a single level file and expects level select to hold only that level,
 * played as level 1 with level 5's objects.
 */
package com.evnovio;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class LevelTestModeTest extends HeadlessGame {

    @Test
    void aLevelFileGivenToTheLauncherIsTheOnlyLevel() {
        GDXRoot root = start(new GDXRoot("src/main/resources/levels/level5.json"));
        assertEquals(1, root.levels.size());
        MainMenuTest.click(root.mainMenu, 290, 385);
        MainMenuTest.playLevel(root, 250, 285);
        assertEquals(1, root.game.getLevelNumber());
        // Level 5's two harpies, where level 1 has none.
        assertEquals(2, root.game.harpies.size);
    }
}
