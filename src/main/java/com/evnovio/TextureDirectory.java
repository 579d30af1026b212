package com.evnovio;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.JsonValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ThreadLocalRandom;

public class TextureDirectory {

    /**
     * Enum for texture mode selection
     */
    enum TextureMode {
        Dionysus,
        Athena,
        Zeus
    }

    /** Source for all textures */
    private static JsonValue assets;

    /** Texture for the platform of the level */
    public static TextureRegion platform;

    /* Unbreakable Constants, fill these with TextureRegions/Textures when needed */
    public static Texture unbreakable_platform_left;
    public static TextureRegion unbreakable_platform_middle;
    public static Texture unbreakable_platform_right;

    /** List of left decorations to be randomly sampled from */
    public static ArrayList<DecorPackage> left_decor;
    /** List of right decorations to be randomly sampled from */
    public static ArrayList<DecorPackage> right_decor;
    /** List of middle decorations to be randomly sampled from */
    public static ArrayList<DecorPackage> mid_decor;

    /** Class for bundling pixel data along with the Texture decoration */
    static class DecorPackage {
        public int top_pixel;
        public int bottom_pixel;
        public Texture texture;

        public DecorPackage(Texture t, int yt, int yb) {
            top_pixel = yt;
            bottom_pixel = yb;
            texture = t;
        }
    }

    /** Constructor for TextureDirectory, requires the json parsed from Gdx assets */
    public TextureDirectory(JsonValue j) {
        // These fields are static, so each new instance replaces the lists and asset source seen
        // by every caller; refresh must run after construction.
        left_decor = new ArrayList<DecorPackage>();
        right_decor = new ArrayList<DecorPackage>();
        mid_decor = new ArrayList<DecorPackage>();
        assets = j;
    }

    /**
     * @param tm the TextureMode corresponding to the current level palette
     * Update all of the textures and decorations to reflect current Mode
     */
    public static void refresh(TextureMode tm) {
        // Lists are cleared first so a mode switch never mixes decorations from two palettes. The
        // textures of the previous refresh are disposed first, since only the level being replaced
        // drew them.
        for (ArrayList<DecorPackage> decors : Arrays.asList(left_decor, right_decor, mid_decor)) {
            for (DecorPackage decor : decors) {
                decor.texture.dispose();
            }
        }
        if (platform != null) {
            platform.getTexture().dispose();
            unbreakable_platform_left.dispose();
            unbreakable_platform_middle.getTexture().dispose();
            unbreakable_platform_right.dispose();
        }
        left_decor.clear();
        right_decor.clear();
        mid_decor.clear();
        // The enum constant name, lowercased, is the JSON key, so Athena reads "athena"; renaming
        // a constant changes the lookup.
        String deity = tm.toString().toLowerCase();

        JsonValue decoration = assets.get(deity);
        JsonValue platform_info = decoration.get("platform");
        Texture platformTexture = new Texture(platform_info.getString("file"));
        // Repeat wrap lets a region wider or taller than the image tile it; the left and right
        // caps stay plain textures drawn once.
        platformTexture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
        platform = new TextureRegion(platformTexture);

        JsonValue u_platform_info = decoration.get("unbreakable_platform_left");
        Texture uPlatformTexture = new Texture(u_platform_info.getString("file"));
        unbreakable_platform_left = uPlatformTexture;

        u_platform_info = decoration.get("unbreakable_platform_middle");
        uPlatformTexture = new Texture(u_platform_info.getString("file"));
        uPlatformTexture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
        unbreakable_platform_middle = new TextureRegion(uPlatformTexture);

        u_platform_info = decoration.get("unbreakable_platform_right");
        uPlatformTexture = new Texture(u_platform_info.getString("file"));
        unbreakable_platform_right = uPlatformTexture;

        JsonValue left_decors = decoration.get("left_decor");
        // Decor entries use the key "filename", while platform entries use "file".
        for (JsonValue tex = left_decors.child; tex != null; tex = tex.next) {
            left_decor.add(
                    new DecorPackage(
                            new Texture(tex.getString("filename")),
                            tex.getInt("top"),
                            tex.getInt("bottom")));
        }
        JsonValue right_decors = decoration.get("right_decor");
        for (JsonValue tex = right_decors.child; tex != null; tex = tex.next) {
            right_decor.add(
                    new DecorPackage(
                            new Texture(tex.getString("filename")),
                            tex.getInt("top"),
                            tex.getInt("bottom")));
        }
        JsonValue mid_decors = decoration.get("mid_decor");
        for (JsonValue tex = mid_decors.child; tex != null; tex = tex.next) {
            mid_decor.add(
                    new DecorPackage(
                            new Texture(tex.getString("filename")),
                            tex.getInt("top"),
                            tex.getInt("bottom")));
        }
    }

    /**
     * @param i The location of the texture: Left: -1, Middle 0, Right 1.
     * @return Sampled DecorPackage, or NULL if i is an invalid type.
     */
    public static DecorPackage sampleTexture(int i) {
        ArrayList<DecorPackage> data;
        // -1 is left, 0 middle, 1 right; any other value returns null, so callers must check.
        switch (i) {
            case -1: data = left_decor;
            break;
            case 0: data = mid_decor;
            break;
            case 1: data = right_decor;
            break;
            default: return null;
        }
        // nextInt needs a positive bound, so sampling throws IllegalArgumentException when the
        // chosen list is empty, including before the first refresh.
        int idx = ThreadLocalRandom.current().nextInt(data.size());
        return data.get(idx);
    }
}
