package com.evnovio;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.JsonValue;

import java.util.ArrayList;

/**
 * Provides a set of methods to parse GUI json given required element type
 */
public class GUIParser extends SaveFileModifier {

    /**
     * Parse backgrounds keys from loaded GUI file
     * @param GUIJson The JsonValue of loaded file
     * @return  ArrayList containing all backgrounds keys
     */
    public ArrayList<String> parseBackgroundKeys(JsonValue GUIJson) {
        ArrayList<String> backgroundsKeys = new ArrayList<>();
        JsonValue backgroundsJson = GUIJson.get("backgrounds");
        // A missing "backgrounds" section makes get return null, so reading child throws. Each
        // entry must have a "key" string, or getString throws.
        for (JsonValue background = backgroundsJson.child; background != null; background = background.next) {
            String key = background.getString("key");
            backgroundsKeys.add(key);
        }
        return backgroundsKeys;
    }

    /**
     * Parse backgroundsLeftHalf keys from loaded GUI file
     * @param GUIJson The JsonValue of loaded file
     * @return  Arraylist containing all backgroundsLeftHalf keys
     */
    public ArrayList<String> parseBackgroundLeftHalfKeys(JsonValue GUIJson) {
        ArrayList<String> backgroundsKeys = new ArrayList<>();
        JsonValue backgroundsJson = GUIJson.get("backgroundsLeftHalf");
        for (JsonValue background = backgroundsJson.child; background != null; background = background.next) {
            String key = background.getString("key");
            backgroundsKeys.add(key);
        }
        return backgroundsKeys;
    }

    /**
     * Parse backgroundsRightHalf keys from loaded GUI file
     * @param GUIJson The JsonValue of loaded file
     * @return  Arraylist containing all backgroundsRightHalf keys
     */
    public ArrayList<String> parseBackgroundRightHalfKeys(JsonValue GUIJson) {
        ArrayList<String> backgroundsKeys = new ArrayList<>();
        JsonValue backgroundsJson = GUIJson.get("backgroundsRightHalf");
        for (JsonValue background = backgroundsJson.child; background != null; background = background.next) {
            String key = background.getString("key");
            backgroundsKeys.add(key);
        }
        return backgroundsKeys;
    }

    /**
     * Parse default locked of buttons from loaded GUI file
     * @param GUIJson The JsonValue of loaded file
     * @return  ArrayList containing all default locked variables
     */
    public ArrayList<Boolean> parseButtonDefaultLocked(JsonValue GUIJson) {
        ArrayList<Boolean> buttonDefaultLocked = new ArrayList<>();
        JsonValue buttonsJson = GUIJson.get("buttons");
        for (JsonValue button = buttonsJson.child; button != null; button = button.next) {
            boolean defaultLocked = button.getBoolean("default_locked");
            buttonDefaultLocked.add(defaultLocked);
        }
        return buttonDefaultLocked;
    }

    /**
     * Parse default keys of buttons from loaded GUI file
     * @param GUIJson The JsonValue of loaded file
     * @return  ArrayList containing all default key strings of buttons
     */
    public ArrayList<String> parseButtonDefaultKeys(JsonValue GUIJson) {
        ArrayList<String> buttonDefaultKeys = new ArrayList<>();
        JsonValue buttonsJson = GUIJson.get("buttons");
        // Every button parser walks the same "buttons" array in file order. Entry i in each
        // returned list therefore describes the same button.
        for (JsonValue button = buttonsJson.child; button != null; button = button.next) {
            String defaultKey = button.getString("default_key");
            buttonDefaultKeys.add(defaultKey);
        }
        return buttonDefaultKeys;
    }

    /**
     * Parse hovered keys of buttons from loaded GUI file
     * @param GUIJson The JsonValue of loaded file
     * @return  ArrayList containing all hovered key strings of buttons
     */
    public ArrayList<String> parseButtonHoveredKeys(JsonValue GUIJson) {
        ArrayList<String> buttonHoveredKeys = new ArrayList<>();
        JsonValue buttonsJson = GUIJson.get("buttons");
        for (JsonValue button = buttonsJson.child; button != null; button = button.next) {
            String hoveredKey = button.getString("hovered_key");
            buttonHoveredKeys.add(hoveredKey);
        }
        return buttonHoveredKeys;
    }

    /**
     * Parse coordinates of buttons from loaded GUI file
     * @param GUIJson The JsonValue of loaded file
     * @return  ArrayList containing all button coordinates as Vector2
     */
    public ArrayList<Vector2> parseButtonCoordinates(JsonValue GUIJson) {
        ArrayList<Vector2> buttonsCoordinates = new ArrayList<>();
        JsonValue buttonsJson = GUIJson.get("buttons");
        for (JsonValue button = buttonsJson.child; button != null; button = button.next) {
            // "coordinate" must be an array with at least two numbers, x first and y second. The
            // ints are widened to float in the Vector2.
            int xCoordinate = button.get("coordinate").getInt(0);
            int yCoordinate = button.get("coordinate").getInt(1);
            buttonsCoordinates.add(new Vector2(xCoordinate, yCoordinate));
        }
        return buttonsCoordinates;
    }

    /**
     * Parse click codes of buttons from loaded GUI file
     * @param GUIJson The JsonValue of loaded file
     * @return  ArrayList containing all click codes
     */
    public ArrayList<int[]> parseButtonClickCode(JsonValue GUIJson) {
        ArrayList<int[]> clickCodes = new ArrayList<>();
        JsonValue buttonsJson = GUIJson.get("buttons");
        for (JsonValue button = buttonsJson.child; button != null; button = button.next) {
            // Each button's "click_code" array is returned as read, with whatever length the file
            // gives it.
            clickCodes.add(button.get("click_code").asIntArray());
        }
        return clickCodes;
    }

    /**
     * Parse properties of buttons from loaded GUI file
     * @param GUIJson The JsonValue of loaded file
     * @param property The property, if not exist return "not"
     * @return  ArrayList containing all properties
     */
    public ArrayList<String> parseButtonProperty(JsonValue GUIJson, String property) {
        ArrayList<String> properties = new ArrayList<>();
        JsonValue buttonsJson = GUIJson.get("buttons");
        for (JsonValue button = buttonsJson.child; button != null; button = button.next) {
            // A button with no "properties" array gets "not", so indices here line up with the
            // other button lists.
            JsonValue propertiesArray = button.get("properties");
            if (propertiesArray == null) {
                properties.add("not");
                continue;
            }
            boolean added = false;
            for (int i = 0; i < propertiesArray.size; i++) {
                // The first match adds the property name itself. A button whose array lacks the
                // name gets "not", so callers compare against those two strings.
                if (property.equals(propertiesArray.getString(i))) {
                    properties.add(propertiesArray.getString(i));
                    added = true;
                    break;
                }
            }
            if (!added) {
                properties.add("not");
            }
        }
        return properties;
    }

    /**
     * Parse text strings of texts from loaded GUI file
     * @param GUIJson The JsonValue of loaded file
     * @return  ArrayList containing all text strings
     */
    public ArrayList<String> parseTextText(JsonValue GUIJson) {
        ArrayList<String> textsText = new ArrayList<>();
        JsonValue textsJson = GUIJson.get("text");
        // All text parsers walk the "text" array in file order, so index i in each list refers to
        // the same text entry.
        for (JsonValue text = textsJson.child; text != null; text = text.next) {
            String textText = text.getString("text");
            textsText.add(textText);
        }
        return textsText;
    }

    /**
     * Parse coordinates of texts from loaded GUI file
     * @param GUIJson The JsonValue of loaded file
     * @return  ArrayList containing all text coordinates as Vector2
     */
    public ArrayList<Vector2> parseTextCoordinates(JsonValue GUIJson) {
        ArrayList<Vector2> textCoordinates = new ArrayList<>();
        JsonValue textsJson = GUIJson.get("text");
        for (JsonValue text = textsJson.child; text != null; text = text.next) {
            int xCoordinate = text.get("coordinate").getInt(0);
            int yCoordinate = text.get("coordinate").getInt(1);
            textCoordinates.add(new Vector2(xCoordinate, yCoordinate));
        }
        return textCoordinates;
    }

    /**
     * Parse colors of texts from loaded GUI file
     * @param GUIJson The JsonValue of loaded file
     * @return  ArrayList containing all colors as int array
     */
    public ArrayList<int[]> parseTextColor(JsonValue GUIJson) {
        ArrayList<int[]> colors = new ArrayList<>();
        JsonValue textsJson = GUIJson.get("text");
        for (JsonValue text = textsJson.child; text != null; text = text.next) {
            // The color is returned as the raw int array from the file, with no range check or
            // conversion.
            colors.add(text.get("color").asIntArray());
        }
        return colors;
    }

    /**
     * Parse if a text is or not a button from loaded GUI file
     * @param GUIJson The JsonValue of loaded file
     * @return  ArrayList containing all is_button as boolean
     */
    public ArrayList<Boolean> parseTextIsButton(JsonValue GUIJson) {
        ArrayList<Boolean> textsIsButton = new ArrayList<>();
        JsonValue textsJson = GUIJson.get("text");
        for (JsonValue text = textsJson.child; text != null; text = text.next) {
            // A text entry with no "is_button" field makes getBoolean throw, so every entry must
            // have it.
            textsIsButton.add(text.getBoolean("is_button"));
        }
        return textsIsButton;
    }

    /**
     * Parse click codes of texts from loaded GUI file
     * @param GUIJson The JsonValue of loaded file
     * @return  ArrayList containing all click codes as int arrays
     */
    public ArrayList<int[]> parseTextClickCode(JsonValue GUIJson) {
        ArrayList<int[]> clickCodes = new ArrayList<>();
        JsonValue textsJson = GUIJson.get("text");
        for (JsonValue text = textsJson.child; text != null; text = text.next) {
            clickCodes.add(text.get("click_code").asIntArray());
        }
        return clickCodes;
    }

    /**
     * Parse default keys of keyboard buttons from loaded GUI file
     * @param GUIJson The JsonValue of loaded file
     * @return  ArrayList containing default keys of keyboard buttons strings
     */
    public ArrayList<String> parseKeyboardDefaultKeys(JsonValue GUIJson) {
        ArrayList<String> keyboardDefaultKey = new ArrayList<>();
        JsonValue keyboardsJson = GUIJson.get("keyboard");
        // All keyboard parsers walk the "keyboard" array in file order, so their lists align by
        // index.
        for (JsonValue keyboardButton = keyboardsJson.child; keyboardButton != null; keyboardButton = keyboardButton.next) {
            String defaultKey = keyboardButton.getString("default_key");
            keyboardDefaultKey.add(defaultKey);
        }
        return keyboardDefaultKey;
    }

    /**
     * Parse hovered keys of keyboard buttons from loaded GUI file
     * @param GUIJson The JsonValue of loaded file
     * @return  ArrayList containing hovered keys of keyboard buttons strings
     */
    public ArrayList<String> parseKeyboardHoveredKeys(JsonValue GUIJson) {
        ArrayList<String> keyboardHoveredKey = new ArrayList<>();
        JsonValue keyboardsJson = GUIJson.get("keyboard");
        for (JsonValue keyboardButton = keyboardsJson.child; keyboardButton != null; keyboardButton = keyboardButton.next) {
            String hoveredKey = keyboardButton.getString("hovered_key");
            keyboardHoveredKey.add(hoveredKey);
        }
        return keyboardHoveredKey;
    }

    /**
     * Parse keyCodes of keyboard buttons from loaded GUI file
     * @param GUIJson The JsonValue of loaded file
     * @return  ArrayList containing all keyCodes
     */
    public ArrayList<Integer> parseKeyboardCodes(JsonValue GUIJson) {
        ArrayList<Integer> keyboardCodes = new ArrayList<>();
        JsonValue keyboardsJson = GUIJson.get("keyboard");
        for (JsonValue keyboardButton = keyboardsJson.child; keyboardButton != null; keyboardButton = keyboardButton.next) {
            // Each keyboard entry must have an int "keyCode", or getInt throws.
            Integer keyboardKeyCode = keyboardButton.getInt("keyCode");
            keyboardCodes.add(keyboardKeyCode);
        }
        return keyboardCodes;
    }

    /**
     * Parse all of the keyboard buttons coordinates from the loaded GUI file
     * @param GUIJson The JsonValue of loaded file
     * @return  ArrayList containing all of the GUI file in keyboard buttons coordinates
     */
    public ArrayList<int[]> parseKeyboardButtonsCoordinates(JsonValue GUIJson) {
        ArrayList<int[]> keyboardCoordinates = new ArrayList<>();
        // Unlike buttons, these positions come from a separate section and are objects with "x"
        // and "y" fields, not two-element arrays.
        JsonValue keyboardButtonsCoordinates = GUIJson.get("keyboardButtonsCoordinates");
        for (JsonValue keyboardButtonsCoordinate = keyboardButtonsCoordinates.child; keyboardButtonsCoordinate != null;
             keyboardButtonsCoordinate = keyboardButtonsCoordinate.next) {
            int keyboardButtonsCoordinateX = keyboardButtonsCoordinate.getInt("x");
            int keyboardButtonsCoordinateY = keyboardButtonsCoordinate.getInt("y");
            int[] keyboardCoordinate = {keyboardButtonsCoordinateX, keyboardButtonsCoordinateY};
            keyboardCoordinates.add(keyboardCoordinate);
        }
        return keyboardCoordinates;
    }

    /**
     * Parse the textures of fullscreen button from loaded GUI file
     * @param GUIJson The JsonValue of loaded file
     * @return  String array containing texture keys of fullscreen button
     */
    public String[] parseFullscreenButtonTexture(JsonValue GUIJson) {
        String[] fullscreenButtonTextures = new String[2];
        JsonValue fullscreenButtonInfo = GUIJson.get("fullscreenButton");
        // Each child overwrites both slots, so the last child wins. With no children, both entries
        // stay null.
        for (JsonValue fullscreenButton = fullscreenButtonInfo.child; fullscreenButton != null; fullscreenButton = fullscreenButton.next) {
            fullscreenButtonTextures[0] = fullscreenButton.getString("default_key");
            fullscreenButtonTextures[1] = fullscreenButton.getString("clicked_key");
        }
        return fullscreenButtonTextures;
    }

    /**
     * Parse the coordinate of fullscreen button from loaded GUI file
     * @param GUIJson The JsonValue of loaded file
     * @return  Int array containing int coordinate of fullscreen button
     */
    public int[] parseFullscreenButtonCoordinate(JsonValue GUIJson) {
        int[] fullscreenButtonCoordinate = new int[2];
        JsonValue fullscreenButtonInfo = GUIJson.get("fullscreenButton");
        // As with the textures, the last child wins. With no children, the result stays {0, 0}.
        for (JsonValue fullscreenButton = fullscreenButtonInfo.child; fullscreenButton != null; fullscreenButton = fullscreenButton.next) {
            fullscreenButtonCoordinate = fullscreenButton.get("coordinate").asIntArray();
        }
        return fullscreenButtonCoordinate;
    }

    /**
     * Parse the x coordinate of volume knob from loaded GUI file
     * @param GUIJson The JsonValue of loaded file
     * @return  int x coordinate of the volume knob
     */
    public int parseVolumeKnobCoordinateX(JsonValue GUIJson) {
        // Only the first knob's x is read, so all knobs share one x. An empty "volume" section
        // leaves child null and this throws.
        return GUIJson.get("volume").child.getInt("x_coordinate");
    }

    /**
     * Parse the y coordinate of volume knob from loaded GUI file
     * @param GUIJson The JsonValue of loaded file
     * @return  Arraylist containing int coordinate of the volume knob
     */
    public ArrayList<Integer> parseVolumeKnobCoordinatesY(JsonValue GUIJson) {
        ArrayList<Integer> volumeKnobCoordinatesY = new ArrayList<>();
        JsonValue volumeInfo = GUIJson.get("volume");
        // One y per knob, in file order, so the list has one entry per child of "volume".
        for (JsonValue knobInfo = volumeInfo.child; knobInfo != null; knobInfo = knobInfo.next) {
            volumeKnobCoordinatesY.add(knobInfo.getInt("y_coordinate"));
        }
        return volumeKnobCoordinatesY;
    }

}
