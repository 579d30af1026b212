package com.evnovio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class DialogueTest extends HeadlessGame {

    /** Renders a frame; returns the alpha the dialogue box drew its line with, 0 if none drew. */
    static float frame(GDXRoot root) {
        root.game.displayFont.setColor(Color.CLEAR);
        root.render();
        return root.game.displayFont.getColor().a;
    }

    @Test
    void level1TriggersShowTheirLineFadingInAndOutOverSevenSeconds() {
        Gdx.files.external(SaveFileModifier.directoryName + SaveFileModifier.savename).delete();
        hold();
        GDXRoot root = MonstersTest.enterLevel1(start(new GDXRoot()));
        float[] alpha = new float[430];
        for (int i = 0; i < alpha.length; i++) {
            alpha[i] = frame(root);
        }
        // Midas starts inside the first trigger: one second in, five at full, one out, then gone.
        assertEquals(0.5f, alpha[29], 0.05f);
        assertEquals(1f, alpha[200], 0.001f);
        assertEquals(0.5f, alpha[389], 0.05f);
        assertEquals(0f, alpha[425]);
        hold(Keys.RIGHT);
        while (root.game.midas.getX() < 11) {
            assertEquals(0f, frame(root));
        }
        while (root.game.midas.getX() < 12) frame(root);
        hold();
        for (int i = 0; i < 60; i++) frame(root);
        assertEquals(1f, frame(root), 0.001f);
        assertFalse(root.game.midas.getKeyStatus());
    }
}
