package com.evnovio;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.JsonValue;
import com.evnovio.assets.AssetDirectory;

import java.util.ArrayList;

/**
 * Loads the asset directory a little every frame while drawing a progress bar, then builds the
 * levels and exits with code 1.
 */
public class LoadingMode extends SaveFileModifier implements Screen, ModeController {
    /** Milliseconds of loading allowed per frame */
    private static final int LOAD_BUDGET = 15;
    /** Number of levels, ten in each of the first three sections and the final one */
    private static final int NUM_LEVELS = 31;
    /** Theme music key of each section, in section order */
    private static final String[] SECTION_MUSIC = {"dionysus_domain", "athena_domain", "zeus_domain", "final_domain"};

    private ScreenListener listener;
    private AssetDirectory assets;
    private ArrayList<LevelModel> levels;
    /** A 1x1 white texture, tinted to draw the progress bar before any asset is loaded */
    private Texture bar;

    /**
     * Creates the loading mode and starts loading every asset of the directory file.
     *
     * @param file   The asset directory file
     * @param canvas The drawing canvas; draw is handed it every frame
     */
    public LoadingMode(String file, GameCanvas canvas) {
        assets = new AssetDirectory(file);
        assets.loadAssets();

        Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        pixmap.setColor(Color.WHITE);
        pixmap.fill();
        bar = new Texture(pixmap);
        pixmap.dispose();
    }

    public void setScreenListener(ScreenListener listener) {
        this.listener = listener;
    }

    /** Returns the asset directory, fully loaded once this mode has exited. */
    public AssetDirectory getAssets() {
        return assets;
    }

    /** Returns the levels in level order, built once loading has finished. */
    public ArrayList<LevelModel> getLevels() {
        return levels;
    }

    /**
     * Builds one LevelModel per level file. Levels 1-10 are section 1, 11-20 section 2, 21-30
     * section 3 and 31 section 4; the sublevel counts from 1 within each section.
     */
    private void buildLevels() {
        levels = new ArrayList<LevelModel>();
        for (int n = 1; n <= NUM_LEVELS; n++) {
            int section = (n - 1) / 10 + 1;
            int sublevel = (n - 1) % 10 + 1;
            Music music = assets.getEntry(SECTION_MUSIC[section - 1], Music.class);
            levels.add(new LevelModel(assets.getEntry("level" + n, JsonValue.class), music, section, sublevel));
        }
    }

    /**
     * Loads for at most LOAD_BUDGET milliseconds, and once everything is loaded builds the levels
     * and asks the listener to open the main menu.
     */
    @Override
    public void update(float delta) {
        assets.update(LOAD_BUDGET);
        if (assets.getProgress() >= 1.0f) {
            buildLevels();
            listener.exitScreen(this, 1);
        }
    }

    @Override
    public void update() {}

    /** Draws the progress bar in the middle of the 1280x720 screen. */
    @Override
    public void draw(GameCanvas canvas) {
        canvas.clear();
        canvas.begin();
        canvas.draw(bar, Color.DARK_GRAY, 340, 350, 600, 20);
        canvas.draw(bar, Color.GOLD, 340, 350, 600 * assets.getProgress(), 20);
        canvas.end();
    }

    @Override
    public void dispose() {
        bar.dispose();
    }

    @Override
    public void show() {}

    @Override
    public void render(float delta) {}

    @Override
    public void resize(int width, int height) {}

    @Override
    public void pause() {}

    @Override
    public void resume() {}

    @Override
    public void hide() {}
}
