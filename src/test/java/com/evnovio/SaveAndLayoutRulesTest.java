/*
 * Checks the save editor and the button-property parser on small inputs: edits to a fresh save
 * must touch only the named level and key, and each button must get its matching property or not.
 */
package com.evnovio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class SaveAndLayoutRulesTest extends HeadlessGame {

    @Test
    void modifySaveEditsOnlyTheNamedLevelAndKeyAndUnlocksReadInFileOrder() {
        FileHandle file = Gdx.files.external(SaveFileModifier.directoryName + SaveFileModifier.savename);
        file.delete();
        SaveFileModifier save = new SaveFileModifier();
        save.loadSave(0);
        save.modifySave(1, 1, "unlocked", false);
        save.modifySave(1, 10, "completed", true);
        save.modifySave(2, 5, "unlocked", false);
        JsonValue json = new JsonReader().parse(file);
        file.delete();
        List<Boolean> unlocked = save.parseLevelUnlocked(json);
        // The list has 30 entries in file order, ten per section, so level 2_5 sits at index 10 +
        // 4 = 14 and 1_10 at 9.
        assertEquals(30, unlocked.size());
        assertEquals(List.of(false, true, true), List.of(unlocked.get(0), unlocked.get(1), unlocked.get(9)));
        assertEquals(List.of(true, false, true), List.of(unlocked.get(13), unlocked.get(14), unlocked.get(15)));
        assertTrue(json.get("Level 1_10").getBoolean("completed"));
        assertFalse(json.get("Level 1_1").getBoolean("completed"));
        assertFalse(json.get("Level 2_5").getBoolean("completed"));
    }

    @Test
    void parseButtonPropertyGivesTheNameOrNotForEachButton() {
        // libGDX's JsonReader accepts unquoted names and values, but the value holding a comma
        // needs quotes.
        JsonValue layout = new JsonReader().parse("{buttons: [{}, {properties: [static, \"disappear,0\"]}, {properties: []}]}");
        GUIParser parser = new GUIParser();
        assertEquals(List.of("not", "static", "not"), parser.parseButtonProperty(layout, "static"));
        assertEquals(List.of("not", "disappear,0", "not"), parser.parseButtonProperty(layout, "disappear,0"));
        // Matching is by the whole string, so disappear,2 finds nothing even though disappear,0 is
        // present.
        assertEquals(List.of("not", "not", "not"), parser.parseButtonProperty(layout, "disappear,2"));
    }
}
