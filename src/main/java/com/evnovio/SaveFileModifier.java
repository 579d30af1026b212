/*
 * Creates, checks and edits a per-user save file in external storage, named from the current
 * userID. loadSave makes sure the file exists and carries the current version string, regenerating
 * it when either check fails. The modify* methods patch one value in place by locating a section
 * name, then the key, and splicing the new text between the value's start and its terminating
 * comma or newline. The parse* methods instead read from an already parsed JsonValue of the same
 * file.
 */
package com.evnovio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.JsonValue;

import java.util.ArrayList;

public class SaveFileModifier {

    public static int userID;

    /**
     * Relative path under Gdx external storage; every read and write joins it with savename.
     */
    public static String directoryName = "Pyrite Productions/Fools Gold/";

    /**
     * Built when the class loads, while userID is still 0, so it stays "user_0_gamesave.json"
     * until setUserID or loadSave(int) runs.
     */
    public static String savename = "user_" + userID + "_gamesave.json";

    private static String currentVersion = "1.0.0";

    /**
     * Changes the user id associated with the save file that will be used by the game and changes the savename
     * accordingly.
     *
     * @param newUserID The new user id desired to be associated with the save file
     */
    public static void setUserID(int newUserID) {
        // savename is rebuilt here because the static initializer only captured userID once, when
        // the class loaded.
        userID = newUserID;
        savename = "user_" + userID + "_gamesave.json";
    }

    public static int getUserID() { return userID; }

    /**
     * Generates a new save game file for a player with the given user ID if a save file for the user does not
     * already exist.
     *
     * @param userID The user ID for the player whose save file to generate
     */
    private void createSave(int userID) {
        // Tutorial levels are numbered 1..30 and split into worlds of 10.
        int numberOfTutorialLevels = 30;

        // Make sure save file doesn't exist already
        if (!Gdx.files.external(directoryName + savename).exists()) {
            System.out.println("Save game for user " + userID + " does not exist. Generating save file now.");

            // Make the save file
            Gdx.files.external(directoryName + savename).writeString("{\n\t\"Version\": " + currentVersion + ",\n", true);

            // Add the first numberOfTutorialLevels levels
            for (int i = 1; i <= numberOfTutorialLevels; i++) {
                // Integer division maps i = 11 to world 2, level 1 and i = 30 to world 3, level
                // 10.
                int worldID = (i - 1) / 10 + 1;
                int levelID = (i - 1) % 10 + 1;
                Gdx.files.external(directoryName + savename).writeString("\t\""  + "Level "+ worldID + "_" + levelID
                        + "\": {\n\t\t\"unlocked\": true,\n\t\t\"completed\": false\n\t},\n", true);
            }
            // Add the remaining locked levels
            for (int i = numberOfTutorialLevels+1; i <= 30; i++) {
                int worldID = (i - 1) / 10 + 1;
                int levelID = (i - 1) % 10 + 1;
                Gdx.files.external(directoryName + savename).writeString("\t\""  + "Level "+ worldID + "_" + levelID
                        + "\": {\n\t\t\"unlocked\": false,\n\t\t\"completed\": false\n\t},\n", true);
            }

            // Add the keybinds
            Gdx.files.external(directoryName + savename).writeString("\t\"custom_keybinds\": {\n\t\t" +
                    "\"jump\": " + Input.Keys.UP + ",\n\t\t\"left\": " + Input.Keys.LEFT + ",\n\t\t\"right\": "
                    + Input.Keys.RIGHT + ",\n\t\t\"restart\": " + Input.Keys.R + ",\n\t\t\"back\": "
                    + Input.Keys.ESCAPE + ",\n\t\t\"pause\": " + Input.Keys.SPACE + "\n\t},\n", true);

            // Add the settings
            Gdx.files.external(directoryName + savename).writeString("\t\"settings\": {\n\t\t" +
                    "\"fullscreen\": false,\n\t\t\"music_volume\": 1.0,\n\t\t\"sound_effects_volume\": 1.0\n\t}\n", true);

            Gdx.files.external(directoryName + savename).writeString("}", true);
            System.out.println("Save game generated.");
        }
    }

    /**
     * Loads a save file for the player from the device that was saved previously.
     *
     * @param userID The user ID for the player whose save file to load
     */
    public void loadSave(int userID) {
        // Switches to that user's file name before checking it.
        setUserID(userID);
        loadSave();
    }

    /**
     * Creates the file if it is missing; otherwise a save with no "Version" text or with a
     * different version string is deleted and regenerated.
     */
    public void loadSave() {
        if (!Gdx.files.external(directoryName + savename).exists()) {
            createSave(userID);
        } else {
            System.out.println("Save game for user " + userID + " found. Verifying the proper version.");
            String save = Gdx.files.external(directoryName + savename).readString();
            int versionIndex = save.indexOf("Version");
            if (versionIndex == -1) {
                System.out.println("Save game for user " + userID + " is invalid. Deleting and generating a new save file.");
                Gdx.files.external(directoryName + savename).delete();
                createSave(userID);
            } else {
                // Retrieve the version number of the save file
                versionIndex += "Version".length() + 3;
                int secondIndex = save.indexOf(",", versionIndex);
                String versionString = save.substring(versionIndex, secondIndex);
                System.out.println("Detected save version is Version " + versionString + ".");
                if (!versionString.equals(currentVersion)) {
                    System.out.println("Save file is outdated. Deleting and generating a new one.");
                    Gdx.files.external(directoryName + savename).delete();
                    createSave(userID);
                } else {
                    System.out.println("Current version is " + currentVersion + ". Save file is up to date.");
                }
            }
        }
    }

    /**
     * Finds the level's entry, then the key after it, and replaces the text between the value's
     * start and its end. "unlocked" ends at a comma and "completed" ends at the line break, since
     * completed is the last key in each level.
     */
    public void modifySave(int worldID, int levelID, String keyToModify, boolean value) {
        String save = Gdx.files.external(directoryName + savename).readString();
        // The first match of "Level 1_1" is that level itself, because it is written before "Level
        // 1_10".
        int saveStringIndex = save.indexOf("Level "+ worldID + "_" + levelID);
        saveStringIndex = save.indexOf(keyToModify, saveStringIndex);
        saveStringIndex += keyToModify.length() + 3;
        String firstHalf = save.substring(0, saveStringIndex);
        String secondHalf = "";
        if (keyToModify.equals("unlocked")) {
            saveStringIndex = save.indexOf(",", saveStringIndex);
        }
        if (keyToModify.equals("completed")) {
            saveStringIndex = save.indexOf("\n", saveStringIndex);
        }
        secondHalf = save.substring(saveStringIndex);
        Gdx.files.external(directoryName + savename).writeString(firstHalf + value + secondHalf, false);
    }

    /**
     * Same splice as modifySave, but inside custom_keybinds; "pause" is the last keybind, so its
     * value ends at a newline rather than a comma.
     */
    public void modifyControls(String keyToModify, int value) {
        String save = Gdx.files.external(directoryName + savename).readString();
        int saveStringIndex = save.indexOf("custom_keybinds");
        saveStringIndex = save.indexOf(keyToModify, saveStringIndex);
        saveStringIndex += keyToModify.length() + 3;
        String firstHalf = save.substring(0, saveStringIndex);
        String secondHalf = "";
        if (keyToModify.equals("pause")) {
            saveStringIndex = save.indexOf("\n", saveStringIndex);
        } else {
            saveStringIndex = save.indexOf(",", saveStringIndex);
        }
        secondHalf = save.substring(saveStringIndex);
        Gdx.files.external(directoryName + savename).writeString(firstHalf + value + secondHalf, false);
    }

    /**
     * Splices a float inside settings. If no comma follows the value, which happens for
     * sound_effects_volume as the file's last value, the end falls back to the next newline.
     */
    public void modifyVolume(String keyToModify, float value) {
        String save = Gdx.files.external(directoryName + savename).readString();
        Gdx.files.external(directoryName + savename).readString();
        int saveStringIndex = save.indexOf("settings");
        saveStringIndex = save.indexOf(keyToModify, saveStringIndex);
        saveStringIndex += keyToModify.length() + 3;
        String firstHalf = save.substring(0, saveStringIndex);
        String secondHalf = "";
        int previousSaveStringIndex = saveStringIndex;
        saveStringIndex = save.indexOf(",", saveStringIndex);
        if (saveStringIndex == -1) {
            saveStringIndex = save.indexOf("\n", previousSaveStringIndex);
        }
        secondHalf = save.substring(saveStringIndex);
        Gdx.files.external(directoryName + savename).writeString(firstHalf + value + secondHalf, false);
    }

    /**
     * Walks the top-level entries in file order and keeps only those with an "unlocked" field, so
     * the list follows the level order createSave wrote.
     */
    public ArrayList<Boolean> parseLevelUnlocked(JsonValue gameSave) {
        ArrayList<Boolean> levelUnlocked = new ArrayList<>();
        JsonValue entry = gameSave.child;

        while (entry != null) {
            if (entry.has("unlocked")) {
                levelUnlocked.add(entry.getBoolean("unlocked"));
            }
            entry = entry.next;
        }

        return levelUnlocked;
    }

    /**
     * Returns music volume as x and sound-effects volume as y, or null when the save has no
     * settings section.
     */
    public Vector2 parseVolumeSettings(JsonValue gameSave) {
        if (gameSave.hasChild("settings")) {
            gameSave = gameSave.get("settings");
            float musicVolume = gameSave.getFloat("music_volume");
            float soundFXVolume = gameSave.getFloat("sound_effects_volume");
            return new Vector2(musicVolume, soundFXVolume);
        } else {
            return null;
        }
    }

    /**
     * Returns six key codes in the order jump, left, right, restart, back, pause, or null without
     * a custom_keybinds section.
     */
    public ArrayList<Integer> parseControls(JsonValue gameSave) {
        if (gameSave.hasChild("custom_keybinds")) {
            ArrayList<Integer> keyBinds = new ArrayList<>(6);
            gameSave = gameSave.get("custom_keybinds");
            keyBinds.add(gameSave.getInt("jump"));
            keyBinds.add(gameSave.getInt("left"));
            keyBinds.add(gameSave.getInt("right"));
            keyBinds.add(gameSave.getInt("restart"));
            keyBinds.add(gameSave.getInt("back"));
            keyBinds.add(gameSave.getInt("pause"));
            return keyBinds;
        } else {
            return null;
        }
    }

    /**
     * Reads settings.fullscreen directly, with no check that the section exists.
     */
    public boolean parseFullscreenOn(JsonValue gameSave) {
        return gameSave.get("settings").getBoolean("fullscreen");
    }

}
