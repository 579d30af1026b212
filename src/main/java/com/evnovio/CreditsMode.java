package com.evnovio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.JsonValue;
import com.evnovio.assets.AssetDirectory;

import java.util.ArrayList;

/**
 * Credits screen: the credits image and a back button. The back button or the back key returns
 * to the previous mode with that mode's code.
 */
public class CreditsMode extends GUIParser implements Screen, ModeController, InputProcessor {

    private GameCanvas canvas;
    private ScreenListener listener;
    private AssetDirectory assetDirectory;

    /** The mode that gave control to this class and its code, used to go back. */
    private ModeController previousMode;
    private int previousModeCode;

    /** True if the screen is active, in the foreground, and false otherwise. */
    private boolean active;

    /**
     * Index-aligned like in MainMenuMode: entry i of each button list describes the same button,
     * and entry i of each text list the same label.
     */
    private ArrayList<Texture> backgrounds;
    private ArrayList<Texture> buttonsDefault;
    private ArrayList<Texture> buttonsHovered;
    private ArrayList<Vector2> buttonsCoordinates;
    private ArrayList<String> textsText;
    private ArrayList<Vector2> textCoordinates;
    private ArrayList<int[]> textColor;

    private BitmapFont displayFont;

    /** Set to 1 by touchDown on a button hit box, cleared by touchUp. */
    private int pressButtonState;
    /** -1 when no button is hovered. */
    private int indexOfButtonHovered = -1;

    /** Reference layout size and the inset used for button hit boxes, as in MainMenuMode. */
    private final float ABSOLUTE_WIDTH = 1280.0f;
    private final float ABSOLUTE_HEIGHT = 720.0f;
    private final int PIXEL_BORDER = 50;

    /** Only stores the canvas. Touch and draw calls need gatherAssets first. */
    public CreditsMode(GameCanvas canvas) {
        this.canvas = canvas;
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

    /** Routes all input here. */
    public void setActive() {
        active = true;
        Gdx.input.setInputProcessor(this);
    }

    public void setInactive() {
        active = false;
    }

    /**
     * Fills the lists from the layout "credits". Must run after setAssetDirectory.
     */
    public void gatherAssets() {
        backgrounds = new ArrayList<>();
        buttonsDefault = new ArrayList<>();
        buttonsHovered = new ArrayList<>();

        JsonValue GUIJson = assetDirectory.getEntry("credits", JsonValue.class);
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
        textsText = parseTextText(GUIJson);
        textCoordinates = parseTextCoordinates(GUIJson);
        textColor = parseTextColor(GUIJson);

        displayFont = assetDirectory.getEntry("gillsansBold", BitmapFont.class);
        indexOfButtonHovered = -1;
    }

    /** Leaves to the previous mode. */
    private void goBack() {
        setInactive();
        listener.exitScreen(this, previousModeCode);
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
        if (buttonAt(screenX, screenY) != -1) {
            pressButtonState = 1;
        }
        return false;
    }

    /** The only button is the back button. */
    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        if (pressButtonState == 1) {
            pressButtonState = 0;
            goBack();
        }
        return false;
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

    /**
     * Goes back on the back key, read through InputController as PauseMode and SettingsMode do.
     */
    @Override
    public void update(float delta) {
        if (active) {
            InputController input = InputController.getInstance();
            input.readInput(new Rectangle(0, 0, 320, 180), new Vector2(0, -10));
            if (input.didExit()) {
                goBack();
            }
        }
    }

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
