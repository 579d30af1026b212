package com.evnovio.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * An AssetManager that loads the assets named in a JSON directory file.
 *
 * The directory has one section per asset type ("textures", "sounds", "music", "fonts", "jsons"),
 * each mapping keys to file names. Keys are looked up in the section of the requested type, so a
 * texture and a JSON file may share a key.
 */
public class AssetDirectory extends AssetManager {
    /** The directory section of each asset type */
    private static final ObjectMap<Class<?>, String> SECTIONS = new ObjectMap<>();
    static {
        SECTIONS.put(Texture.class, "textures");
        SECTIONS.put(Sound.class, "sounds");
        SECTIONS.put(Music.class, "music");
        SECTIONS.put(BitmapFont.class, "fonts");
        SECTIONS.put(JsonValue.class, "jsons");
    }

    /** The parsed directory file */
    private final JsonValue directory;

    /**
     * Creates an asset manager for the assets named in the given directory file.
     *
     * @param directoryFile The internal path of the JSON directory
     */
    public AssetDirectory(String directoryFile) {
        super(new InternalFileHandleResolver());
        setLoader(JsonValue.class, new JsonValueLoader(getFileHandleResolver()));
        directory = new JsonReader().parse(Gdx.files.internal(directoryFile));
    }

    /** Queues every asset in the directory; loading goes on with update() or finishLoading(). */
    public void loadAssets() {
        for (ObjectMap.Entry<Class<?>, String> section : SECTIONS) {
            for (JsonValue entry = directory.get(section.value).child; entry != null; entry = entry.next) {
                load(entry.asString(), section.key);
            }
        }
    }

    /**
     * Returns the loaded asset of the given type stored under the key.
     *
     * @param key   The key of the asset in the directory
     * @param type  The asset class: Texture, Sound, Music, BitmapFont or JsonValue
     * @return the loaded asset
     */
    public <T> T getEntry(String key, Class<T> type) {
        return get(directory.get(SECTIONS.get(type)).getString(key), type);
    }

    /** Unloads every asset queued by loadAssets. */
    public void unloadAssets() {
        for (String section : SECTIONS.values()) {
            for (JsonValue entry = directory.get(section).child; entry != null; entry = entry.next) {
                unload(entry.asString());
            }
        }
    }

    /** Loads a JSON file as a JsonValue. */
    public static class JsonValueLoader extends SynchronousAssetLoader<JsonValue, AssetLoaderParameters<JsonValue>> {
        public JsonValueLoader(FileHandleResolver resolver) {
            super(resolver);
        }

        @Override
        public JsonValue load(AssetManager manager, String fileName, FileHandle file, AssetLoaderParameters<JsonValue> parameter) {
            return new JsonReader().parse(file);
        }

        @Override
        public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, AssetLoaderParameters<JsonValue> parameter) {
            return null;
        }
    }
}
