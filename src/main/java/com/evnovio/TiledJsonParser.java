/*
 * Turns two kinds of parsed JSON into plain Java values for level building: an object-type
 * constants file, and a tile-map level file made of "layers", each with a "name" and an "Objects"
 * array. Each level method walks the layers' child/next linked list, keeps only the layers with
 * one name such as "Platform", "Harpy" or "Dialogue", and returns one entry per object in file
 * order. Because the order is shared, the lists for the same layer line up index by index: for
 * example, the i-th platform size matches the i-th platform type. No method keeps state between
 * calls, so they can be called in any order on the same JsonValue.
 */
package com.evnovio;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.JsonValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The class declares no fields, so one instance can parse any number of files one after another.
 */
public class TiledJsonParser extends GUIParser {

    /** Parse the objectTypes json file into a HashMap */
    public HashMap<String, Float> parseObjectTypesJson(JsonValue objectsConstants) {
        // A flat map whose keys are the object type and setting joined by an underscore, such as
        // "midas_force", so the consumer needs no nested lookups; every value is a Float, even the
        // platform type.
        HashMap<String,Float> result = new HashMap<String,Float>();

        /** Parse defaults */
        JsonValue default_object_type = objectsConstants.get("defaults");
        // JsonValue.getFloat with a name throws IllegalArgumentException when that key is absent,
        // and get returns null for a missing section, so every section and key read below must
        // exist in the constants file.
        Float default_gravity = default_object_type.getFloat("gravity");
        Float default_friction = default_object_type.getFloat("friction");
        Float default_density = default_object_type.getFloat("density");
        Float default_restitution = default_object_type.getFloat("restitution");
        Float default_volume = default_object_type.getFloat("volume");

        result.put("default_gravity", default_gravity);
        result.put("default_friction", default_friction);
        result.put("default_density", default_density);
        result.put("default_restitution", default_restitution);
        result.put("default_volume", default_volume);

        /** Parse midas */
        JsonValue midas_object_type = objectsConstants.get("midas");
        // "shrink" must be an array of at least two numbers; index 0 is stored as the x shrink and
        // index 1 as the y shrink.
        Float midas_shrink_x = midas_object_type.get("shrink").asFloatArray()[0];
        Float midas_shrink_y = midas_object_type.get("shrink").asFloatArray()[1];
        Float midas_force = midas_object_type.getFloat("force");
        Float midas_damping = midas_object_type.getFloat("damping");
        Float midas_density = midas_object_type.getFloat("density");
        Float midas_friction = midas_object_type.getFloat("friction");
        Float midas_maxspeed = midas_object_type.getFloat("maxspeed");
        Float midas_jump_force = midas_object_type.getFloat("jump_force");

        result.put("midas_shrink_x", midas_shrink_x);
        result.put("midas_shrink_y", midas_shrink_y);
        result.put("midas_force", midas_force);
        result.put("midas_damping", midas_damping);
        result.put("midas_density", midas_density);
        result.put("midas_friction", midas_friction);
        result.put("midas_maxspeed", midas_maxspeed);
        result.put("midas_jump_force", midas_jump_force);

        /** Parse exit */
        JsonValue exit_object_type = objectsConstants.get("exit");
        Float exit_density = exit_object_type.getFloat("density");
        Float exit_friction = exit_object_type.getFloat("friction");
        Float exit_restitution = exit_object_type.getFloat("restitution");

        result.put("exit_density", exit_density);
        result.put("exit_friction", exit_friction);
        result.put("exit_restitution", exit_restitution);

        /** Parse harpy */
        JsonValue harpy_object_type = objectsConstants.get("harpy");
        Float harpy_density = harpy_object_type.getFloat("density");
        Float harpy_friction = harpy_object_type.getFloat("friction");
        Float harpy_restitution = harpy_object_type.getFloat("restitution");

        result.put("harpy_density", harpy_density);
        result.put("harpy_friction", harpy_friction);
        result.put("harpy_restitution", harpy_restitution);

        /** Parse key */
        JsonValue key_object_type = objectsConstants.get("key");
        // The key section holds a single timer value; levels can override it per map through
        // parseKeyTimer.
        Float key_timer = key_object_type.getFloat("timer");

        result.put("key_timer", key_timer);

        /** Parse medusa */
        JsonValue medusa_object_type = objectsConstants.get("medusa");
        Float medusa_density = medusa_object_type.getFloat("density");
        Float medusa_friction = medusa_object_type.getFloat("friction");
        Float medusa_restitution = medusa_object_type.getFloat("restitution");
        Float medusa_sight_range = medusa_object_type.getFloat("sight_range");

        result.put("medusa_density", medusa_density);
        result.put("medusa_friction", medusa_friction);
        result.put("medusa_restitution", medusa_restitution);
        result.put("medusa_sight_range", medusa_sight_range);

        /** Parse minotaur */
        JsonValue minotaur_object_type = objectsConstants.get("minotaur");
        Float minotaur_density = minotaur_object_type.getFloat("density");
        Float minotaur_friction = minotaur_object_type.getFloat("friction");
        Float minotaur_restitution = minotaur_object_type.getFloat("restitution");
        Float minotaur_sight_range = minotaur_object_type.getFloat("sight_range");

        result.put("minotaur_density", minotaur_density);
        result.put("minotaur_friction", minotaur_friction);
        result.put("minotaur_restitution", minotaur_restitution);
        result.put("minotaur_sight_range", minotaur_sight_range);

        /** Parse platform */
        JsonValue platform_object_type = objectsConstants.get("platform");
        // A missing "type" key throws here, because getString with a name has no default.
        String platform_type = platform_object_type.getString("type");

        // compareTo returning 0 means an exact, case-sensitive match, so only "crumble" maps to
        // 1f; "Crumble", "unbreakable" or any other text all map to 0f.
        if (platform_type.compareTo("crumble") == 0) {
            result.put("platform_type", 1f);
        } else {
            result.put("platform_type", 0f);
        }

        return result;
    }

    /** Parse the level json and return a HashMap of entity positions keyed by layer name */
    public HashMap<String, List<Vector2>> parseLevelJson(JsonValue levelConstants) {
        // The map from each layer name to the positions of that layer's objects, for example
        // "Harpy" to a list of three points.
        HashMap<String, List<Vector2>> result = new HashMap<String, List<Vector2>>();

        /** Get "layers" */
        JsonValue layers = levelConstants.get("layers");

        /** Loop through layers and extract entity positions */
        for (JsonValue layer = layers.child; layer != null; layer = layer.next) {
            /** Get entity layer name e.g. Platform */
            String objectType = layer.getString("name");

            /** Get Objects */
            JsonValue objects = layer.get("Objects");

            /** Get specific entity positions of a layer */
            List<Vector2> objectsList = new ArrayList<Vector2>();
            // Objects are read in file order, which is the order the size, type and range lists
            // from the other methods also follow.
            for (JsonValue object = objects.child; object != null; object = object.next) {
                Float objectX = object.getFloat("x");
                Float objectY = object.getFloat("y");
                // x and y are copied as stored in the level file; no unit conversion or axis flip
                // happens here.
                Vector2 objectPosition = new Vector2(objectX, objectY);
                objectsList.add(objectPosition);
            }

            // If two layers share a name, the later layer's list replaces the earlier one, while
            // the per-layer methods below append objects from every layer with that name.
            result.put(objectType, objectsList);
        }

        return result;
    }

    /** Parse level json to get platforms' width and height, in order to build platforms with
     *  the corresponding dimensions. */
    public List<Vector2> parseLevelPlatformJson(JsonValue levelConstants) {
        // One width and height pair per object in every "Platform" layer, in the same order as the
        // list from parseLevelPlatformTypeJson.
        List<Vector2> platformWidthHeightList = new ArrayList<Vector2>();

        /** Get layers */
        JsonValue layers = levelConstants.get("layers");

        for (JsonValue layer = layers.child; layer != null; layer = layer.next) {
            String objectType = layer.getString("name");
            if (objectType.equals("Platform")) {
                JsonValue objects = layer.get("Objects");

                for (JsonValue object = objects.child; object != null; object = object.next) {
                    Float platformWidth;
                    // The missing-key IllegalArgumentException is caught so an object without a
                    // size still builds; an object with width 128 and no height yields (128, 100).
                    try {
                        platformWidth = object.getFloat("width");
                    } catch (IllegalArgumentException e) {
                        System.out.println("No width detected for platform; using default (300)");
                        platformWidth = 300f;
                    }

                    Float platformHeight;
                    try {
                        platformHeight = object.getFloat("height");
                    } catch (IllegalArgumentException e) {
                        System.out.println("No height detected for platform; using default (100)");
                        platformHeight = 100f;
                    }

                    Vector2 platformWidthHeight = new Vector2(platformWidth, platformHeight);
                    platformWidthHeightList.add(platformWidthHeight);
                }
            }
        }

        return platformWidthHeightList;
    }

    /** Parse level json to get platform's type, in order to build either crumbling or unbreakable
     *  platforms accordingly. Crumbling is the default type. */
    public List<PlatformModel.PlatformType> parseLevelPlatformTypeJson(JsonValue levelConstants) {
        List<PlatformModel.PlatformType> typeList = new ArrayList<PlatformModel.PlatformType>();

        JsonValue layers = levelConstants.get("layers");

        for (JsonValue layer = layers.child; layer != null; layer = layer.next) {
            String objectType = layer.getString("name");
            if (objectType.equals("Platform")) {
                JsonValue objects = layer.get("Objects");

                for (JsonValue object = objects.child; object != null; object = object.next) {
                    // get returns null when the object has no "properties" entry, which selects
                    // the template check below.
                    JsonValue js = object.get("properties");
                    if (js == null) {
                        String templateName = object.getString("template");
                        // The substring match accepts any template path that contains this text,
                        // such as one with a relative folder prefix; every other template becomes
                        // Crumble.
                        if (templateName.contains("Templates/Unbreakable Platform.tx")) {
                            typeList.add(PlatformModel.PlatformType.Unbreakable);
                        } else {
                            typeList.add(PlatformModel.PlatformType.Crumble);
                        }
                    } else {
                        // Only the first property's "value" is read, whatever that property is
                        // named, so the platform type must be the first custom property.
                        String s = js.child.getString("value");
                        if (s.equals("crumble")) {
                            typeList.add(PlatformModel.PlatformType.Crumble);
                        } else if (s.equals("unbreakable")) {
                            typeList.add(PlatformModel.PlatformType.Unbreakable);
                        } else {
                            // Values other than "crumble" and "unbreakable" fall back to Crumble,
                            // so every platform object adds exactly one entry.
                            typeList.add(PlatformModel.PlatformType.Crumble);
                        }
                    }
                }
            }
        }

        return typeList;
    }

    /** Parse level json to get harpies flight ranges. Default if none specified is 3f. */
    public List<Float> parseHarpyFlightList(JsonValue levelConstants) {
        // One flight range per object in every "Harpy" layer, in file order; objects without
        // properties get 3.
        List<Float> flightList = new ArrayList<Float>();

        JsonValue layers = levelConstants.get("layers");

        for (JsonValue layer = layers.child; layer != null; layer = layer.next) {
            String objectType = layer.getString("name");
            if (objectType.equals("Harpy")) {
                JsonValue objects = layer.get("Objects");

                for (JsonValue object = objects.child; object != null; object = object.next) {
                    JsonValue js = object.get("properties");
                    if (js == null) {
                        flightList.add(3f);
                    } else {
                        // As with platform types, only the first property is used, and its value
                        // must be numeric or getFloat throws.
                        flightList.add(js.child.getFloat("value"));
                    }
                }
            }
        }

        return flightList;
    }

    /** Parse level json to get minotaur sight ranges. Default if none specified is 5f. */
    public List<Float> parseMinoSightList(JsonValue levelConstants) {
        // One sight range per object in every "Minotaur" layer; objects without properties get 5,
        // otherwise the first property's value is used.
        List<Float> sightList = new ArrayList<Float>();
        JsonValue layers = levelConstants.get("layers");
        for (JsonValue layer = layers.child; layer != null; layer = layer.next) {
            String objectType = layer.getString("name");
            if (objectType.equals("Minotaur")) {
                JsonValue objects = layer.get("Objects");
                for (JsonValue object = objects.child; object != null; object = object.next) {
                    JsonValue js = object.get("properties");
                    if (js == null) {
                        sightList.add(5f);
                    } else {
                        sightList.add(js.child.getFloat("value"));
                    }
                }
            }
        }

        return sightList;
    }

    /** Parse level json to get medusa sight ranges. Default if none specified is 5f. */
    public List<Float> parseMedusaSightList(JsonValue levelConstants) {
        // Same rule as the minotaur list, applied to "Medusa" layers: 5 by default, otherwise the
        // first property's numeric value.
        List<Float> sightList = new ArrayList<Float>();
        JsonValue layers = levelConstants.get("layers");
        for (JsonValue layer = layers.child; layer != null; layer = layer.next) {
            String objectType = layer.getString("name");
            if (objectType.equals("Medusa")) {
                JsonValue objects = layer.get("Objects");
                for (JsonValue object = objects.child; object != null; object = object.next) {
                    JsonValue js = object.get("properties");
                    if (js == null) {
                        sightList.add(5f);
                    } else {
                        sightList.add(js.child.getFloat("value"));
                    }
                }
            }
        }

        return sightList;
    }

    /** Parse level json to get time until the key despawns. Default is 7f. */
    public float parseKeyTimer(JsonValue levelConstants) {
        // Returns on the first "Key" layer found, so later Key layers are never read.
        JsonValue layers = levelConstants.get("layers");
        for (JsonValue layer = layers.child; layer != null; layer = layer.next) {
            String objectType = layer.getString("name");
            if (objectType.equals("Key")) {
                JsonValue object = layer.get("Objects");
                // Only the first object in the layer is consulted, and the layer is expected to
                // contain at least one object.
                JsonValue js = object.child.get("properties");
                if (js == null) {
                    return 7f;
                }
                return js.child.getFloat("value");
            }
        }
        // With no "Key" layer at all the default of 7 is used, the same value as a key without
        // properties.
        return 7f;
    }

    /** Parse level json to get dialogue triggers' width and height, in order to build them with
     *  the corresponding dimensions. */
    public List<Vector2> parseLevelDialogueJson(JsonValue levelConstants) {
        // One width and height pair per object in every "Dialogue" layer, in the same order as the
        // indices from parseDialogueDataList.
        List<Vector2> dialogueWidthHeightList = new ArrayList<Vector2>();

        /** Get layers */
        JsonValue layers = levelConstants.get("layers");

        for (JsonValue layer = layers.child; layer != null; layer = layer.next) {
            String objectType = layer.getString("name");
            if (objectType.equals("Dialogue")) {
                JsonValue objects = layer.get("Objects");

                for (JsonValue object = objects.child; object != null; object = object.next) {
                    Float dialogueWidth;
                    try {
                        dialogueWidth = object.getFloat("width");
                    } catch (IllegalArgumentException e) {
                        System.out.println("No width detected for platform; using default (300)");
                        dialogueWidth = 300f;
                    }

                    Float dialogueHeight;
                    try {
                        dialogueHeight = object.getFloat("height");
                    } catch (IllegalArgumentException e) {
                        System.out.println("No height detected for platform; using default (100)");
                        // A missing height becomes 300, so an object with neither size set yields
                        // a 300 by 300 trigger.
                        dialogueHeight = 300f;
                    }

                    Vector2 dialogueWidthHeight = new Vector2(dialogueWidth, dialogueHeight);
                    dialogueWidthHeightList.add(dialogueWidthHeight);
                }
            }
        }

        return dialogueWidthHeightList;
    }

    /** Parse level json to get the data (here represented by an integer corresponding to the
     *  correct sublevel) of dialogue triggers. */
    public List<Integer> parseDialogueDataList(JsonValue levelConstants) {
        // One sublevel index per object in every "Dialogue" layer, matching the size list entry
        // for entry.
        List<Integer> dialogueDataList = new ArrayList<Integer>();

        /** Get layers */
        JsonValue layers = levelConstants.get("layers");

        for (JsonValue layer = layers.child; layer != null; layer = layer.next) {
            String objectType = layer.getString("name");
            if (objectType.equals("Dialogue")) {
                JsonValue objects = layer.get("Objects");

                for (JsonValue object = objects.child; object != null; object = object.next) {
                    // Objects with no "properties" entry, or no property named "index", get index
                    // 0.
                    Integer dialogueSublevelID = 0;
                    JsonValue js = object.get("properties");
                    if (js != null) {
                        // Unlike the other property readers, this loop searches all properties by
                        // name, so "index" may appear anywhere in the list; if it appears twice,
                        // the last one wins.
                        for (JsonValue ob = js.child; ob != null; ob = ob.next) {
                            String propName = ob.getString("name");
                            if (propName.equals("index")) {
                                // getInt with a name throws when "value" is missing; the value
                                // must be numeric.
                                dialogueSublevelID = ob.getInt("value");
                            }
                        }
                    }
                    dialogueDataList.add(dialogueSublevelID);
                }
            }
        }

        return dialogueDataList;
    }
}
