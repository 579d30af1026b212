package com.evnovio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.JsonValue;
import com.evnovio.assets.AssetDirectory;

import java.util.ArrayList;

/**
 * Win screen shown when a level is completed. Its buttons pass their click codes to the screen
 * listener: 3 for the next level, 2 for the level select and 1 for the main menu.
 */
public class WinMode extends GUIParser implements Screen, ModeController, InputProcessor {

    private GameCanvas canvas;
    protected ScreenListener listener;
    private AssetDirectory assetDirectory;
    /** The key of this screen's layout in the asset directory. */
    private String layout;
    /** The game whose level was completed. */
    private GameplayController currentGame;

    /** The mode that gave control to this class and its code. */
    private ModeController previousMode;
    protected int previousModeCode;

    /**
     * Index-aligned like in MainMenuMode: entry i of each button list describes the same button,
     * and entry i of each text list the same label.
     */
    private ArrayList<Texture> backgrounds;
    private ArrayList<Texture> buttonsDefault;
    private ArrayList<Texture> buttonsHovered;
    private ArrayList<Vector2> buttonsCoordinates;
    private ArrayList<int[]> buttonsClickCodes;
    private ArrayList<String> textsText;
    private ArrayList<Vector2> textCoordinates;
    private ArrayList<int[]> textColor;

    private BitmapFont displayFont;

    /** Set to 1 by touchDown on a button hit box, cleared by touchUp. */
    private int pressButtonState;
    private int indexOfButtonClicked;
    /** -1 when no button is hovered. */
    private int indexOfButtonHovered = -1;

    /** Reference layout size and the inset used for button hit boxes, as in MainMenuMode. */
    private final float ABSOLUTE_WIDTH = 1280.0f;
    private final float ABSOLUTE_HEIGHT = 720.0f;
    private final int PIXEL_BORDER = 50;

    /** Only stores the canvas. Touch and draw calls need gatherAssets first. */
    public WinMode(GameCanvas canvas) {
        this(canvas, "win");
    }

    /** Only stores the canvas and the layout key, for a screen laid out like this one. */
    protected WinMode(GameCanvas canvas, String layout) {
        this.canvas = canvas;
        this.layout = layout;
    }

    public void setScreenListener(ScreenListener listener) {
        this.listener = listener;
    }

    public void setAssetDirectory(AssetDirectory assetDirectory) {
        this.assetDirectory = assetDirectory;
    }

    public void setPreviousMode(ModeController previousMode, int previousModeCode) {
        this.previousMode = previousMode;
        this.previousModeCode = previousModeCode;
    }

    public void setCurrentGame(GameplayController currentGame) {
        this.currentGame = currentGame;
    }

    /** Routes all input here. */
    public void setActive() {
        Gdx.input.setInputProcessor(this);
    }

    /**
     * Fills the lists from the layout. Must run after setAssetDirectory.
     */
    public void gatherAssets() {
        backgrounds = new ArrayList<>();
        buttonsDefault = new ArrayList<>();
        buttonsHovered = new ArrayList<>();

        JsonValue GUIJson = assetDirectory.getEntry(layout, JsonValue.class);
        for (String s : parseBackgroundKeys(GUIJson)) {
            backgrounds.add(assetDirectory.getEntry(s, Texture.class));
        }
        for (String s : parseButtonDefaultKeys(GUIJson)) {
            buttonsDefault.add(assetDirectory.getEntry(s, Texture.class));
        }
        for (String s : parseButtonHoveredKeys(GUIJson)) {
            buttonsHovered.add(assetDirectory.getEntry(s, Texture.class));
        }
        buttonsCoordinates = parseButtonCoordinates(GUIJson);
        buttonsClickCodes = parseButtonClickCode(GUIJson);
        textsText = parseTextText(GUIJson);
        textCoordinates = parseTextCoordinates(GUIJson);
        textColor = parseTextColor(GUIJson);

        displayFont = assetDirectory.getEntry("gillsansBold", BitmapFont.class);
        indexOfButtonHovered = -1;
    }

    /**
     * Finds the button under a screen position, hit-tested in the 1280x720 layout space with the
     * PIXEL_BORDER inset exactly as MainMenuMode does.
     *
     * @return the index of the first button hit, or -1
     */
    private int buttonAt(int screenX, int screenY) {
        float screenWidth = canvas.getWidth();
        float screenHeight = canvas.getHeight();
        for (int i = 0; i < buttonsDefault.size(); i++) {
            float buttonLeft = (buttonsCoordinates.get(i).x + PIXEL_BORDER) / ABSOLUTE_WIDTH;
            float buttonRight = (buttonsCoordinates.get(i).x + buttonsDefault.get(i).getWidth() - PIXEL_BORDER) / ABSOLUTE_WIDTH;
            // Layout y grows upward and touch y grows downward, so both edges are flipped.
            float buttonBottom = (ABSOLUTE_HEIGHT - (buttonsCoordinates.get(i).y + PIXEL_BORDER)) / ABSOLUTE_HEIGHT;
            float buttonTop = (ABSOLUTE_HEIGHT - (buttonsCoordinates.get(i).y + buttonsDefault.get(i).getHeight() - PIXEL_BORDER)) / ABSOLUTE_HEIGHT;
            if (screenX >= buttonLeft * screenWidth && screenX <= buttonRight * screenWidth
                    && screenY >= buttonTop * screenHeight && screenY <= buttonBottom * screenHeight) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        int i = buttonAt(screenX, screenY);
        if (i != -1) {
            pressButtonState = 1;
            indexOfButtonClicked = i;
        }
        return false;
    }

    /** Clicks the button pressed in touchDown. */
    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        if (pressButtonState == 1) {
            pressButtonState = 0;
            clicked(buttonsClickCodes.get(indexOfButtonClicked)[0]);
        }
        return false;
    }

    /**
     * Leaves with the click code. The next level (code 3) is refused once the game's level number
     * has reached its number of levels.
     */
    protected void clicked(int code) {
        if (code != 3 || currentGame.getLevelNumber() < currentGame.getNumberOfLevels()) {
            listener.exitScreen(this, code);
        }
    }

    /** Updates which button is hovered. */
    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        indexOfButtonHovered = buttonAt(screenX, screenY);
        return true;
    }

    @Override
    public boolean keyDown(int keycode) {
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }

    @Override
    public void update(float delta) {}

    @Override
    public void update() {}

    /**
     * Draws the backgrounds, the buttons (hovered ones with their hovered texture) and the texts.
     */
    @Override
    public void draw(GameCanvas canvas) {
        canvas.clear();
        canvas.begin();
        for (Texture t : backgrounds) {
            canvas.draw(t, Color.WHITE, 0, 0, 0, 0, 0, 1, 1);
        }
        for (int i = 0; i < buttonsDefault.size(); i++) {
            Texture t = indexOfButtonHovered == i ? buttonsHovered.get(i) : buttonsDefault.get(i);
            canvas.draw(t, buttonsCoordinates.get(i).x, buttonsCoordinates.get(i).y);
        }
        for (int i = 0; i < textsText.size(); i++) {
            // Colors are stored as 0 to 255 RGBA and scaled to 0 to 1.
            displayFont.setColor(textColor.get(i)[0] / 255.0f, textColor.get(i)[1] / 255.0f, textColor.get(i)[2] / 255.0f, textColor.get(i)[3] / 255.0f);
            canvas.drawText(textsText.get(i), displayFont, textCoordinates.get(i).x, textCoordinates.get(i).y);
        }
        canvas.end();
    }

    @Override
    public void dispose() {}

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
