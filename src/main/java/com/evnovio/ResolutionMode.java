/*
 * Shows a short sequence of comic pages, held in backgrounds and indexed by currComicId from 0 to
 * 4. The player turns pages with the arrow keys, Space or clicks on either half of the screen.
 * Each turn resets currComicTransition, and update then advances it so draw can fold the old
 * page's half away and unfold the new one. The screen fades in from black on entry. Moving forward
 * from the last page starts a fade to black, after which update tells the ScreenListener to exit
 * with code 1 and resets the page state. setAssetDirectory must come before gatherAssets, and
 * setActive routes input here and lets update run.
 */
package com.evnovio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.JsonValue;
import com.evnovio.assets.AssetDirectory;

import java.util.ArrayList;

/**
 * The parse* calls in gatherAssets are inherited from GUIParser and read the layout from the
 * "resolution" JSON entry.
 */
public class ResolutionMode extends GUIParser implements Screen, ModeController, InputProcessor {

    /** Reference to the game canvas */
    private GameCanvas canvas;

    private ScreenListener listener;

    private AssetDirectory assetDirectory;

    private ModeController previousMode;

    private GameplayController currentGame;

    private int previousModeCode;

    /**
     * Gates update; while false, no animation, fade or automatic exit advances.
     */
    private boolean active;

    private int worldID;

    private int levelID;

    /**
     * Only increments while at 3 or below, so it stays in 0..4; draw also reads the neighbouring
     * half-page textures at currComicId-1 and currComicId+1.
     */
    private int currComicId;

    /**
     * Grows by 0.1 per update. From 0 to 4 the old page folds away and from 4 to 8 the new one
     * unfolds, so a full turn takes 80 updates; past 8 it rests at 9.
     */
    private float currComicTransition;

    /**
     * 1 while a forward turn animates, -1 while a backward one does, and 0 once
     * currComicTransition passes 8, which leaves only the plain page drawn.
     */
    private int direction;

    /**
     * Used in draw to build properScaleX, the ratio of this design width to the actual canvas
     * width.
     */
    private final float ABSOLUTE_WIDTH = 1280;

    private final float ABSOLUTE_HEIGHT = 720;

    private final int PIXEL_BORDER = 0;

    /**
     * Set by touchDown to 0 for the left half of the screen and 1 for the right, then used as the
     * index into buttonsClickCodes.
     */
    private int indexOfButtonClicked;

    private int indexOfButtonHovered;

    /**
     * Set to 1 by touchDown and mouseMoved and cleared to 0 when touchUp performs a turn.
     */
    private int pressButtonState;

    private ArrayList<Texture> buttonsDefault;

    private ArrayList<Texture> buttonsHovered;

    private ArrayList<Vector2> buttonsCoordinates;

    /**
     * Parallel to buttonsDefault, buttonsHovered and buttonsCoordinates, so index i in each list
     * describes the same button.
     */
    private ArrayList<int[]> buttonsClickCodes;

    private JsonValue GUIJson;

    private ArrayList<Texture> backgrounds;

    private ArrayList<Texture> backgroundsLeftHalf;

    private ArrayList<Texture> backgroundsRightHalf;

    private Texture monsterEasterEggTexture;

    private Texture clickToContinue;

    /**
     * Alpha of the black overlay drawn over everything; it starts at 1 and drops by 0.02 per
     * update, clearing after about 50 updates.
     */
    private float fadeInValue;

    private boolean fadeOut;

    /**
     * Rises by 0.02 per update once fadeOut is set; reaching 1 after about 50 updates triggers the
     * exit in update.
     */
    private float fadeOutValue;

    private Sound pageTurnSound;

    /** Whether or not the monster easter egg is shown */
    private boolean monsterEasterEgg;

    public void setScreenListener(ScreenListener listener) {
        this.listener = listener;
    }

    public void setAssetDirectory(AssetDirectory assetDirectory) { this.assetDirectory = assetDirectory; }

    public void setPreviousMode(ModeController previousMode, int previousModeCode) {
        this.previousMode = previousMode;
        this.previousModeCode = previousModeCode;
    }

    public ModeController getPreviousMode() { return this.previousMode; }

    public int getPreviousModeCode() { return this.previousModeCode; }

    /**
     * Also makes this object the input processor, so key and mouse events reach the handlers
     * below.
     */
    public void setActive() {
        active = true;
        Gdx.input.setInputProcessor(this);
    }

    public void setInactive() {
        active = false;
    }

    /**
     * Needs assetDirectory set first. The three background lists and the button lists are filled
     * in the order their keys appear in the JSON, and draw indexes them by page and button number.
     */
    public void gatherAssets() {
        buttonsDefault = new ArrayList<Texture>();
        buttonsHovered = new ArrayList<Texture>();
        pageTurnSound = assetDirectory.getEntry("pageTurn", Sound.class);
        monsterEasterEggTexture = assetDirectory.getEntry("resolution:monsterEasterEgg", Texture.class);
        clickToContinue = assetDirectory.getEntry("comic:click_to_continue", Texture.class);

        GUIJson = assetDirectory.getEntry("resolution", JsonValue.class);

        backgrounds = new ArrayList<Texture>();
        backgroundsRightHalf = new ArrayList<Texture>();
        backgroundsLeftHalf = new ArrayList<Texture>();
        ArrayList<String> backgroundKeys = parseBackgroundKeys(GUIJson);

        // Get the textures from the AssetDirectory
        for (String backgroundKey : backgroundKeys) {
            backgrounds.add(assetDirectory.getEntry(backgroundKey, Texture.class));
        }

        ArrayList<String> backgroundLeftHalfKeys = parseBackgroundLeftHalfKeys(GUIJson);

        // Get the textures from the AssetDirectory
        for (String backgroundHalfKey : backgroundLeftHalfKeys) {
            backgroundsLeftHalf.add(assetDirectory.getEntry(backgroundHalfKey, Texture.class));
        }

        ArrayList<String> backgroundRightHalfKeys = parseBackgroundRightHalfKeys(GUIJson);

        // Get the textures from the AssetDirectory
        for (String backgroundHalfKey : backgroundRightHalfKeys) {
            backgroundsRightHalf.add(assetDirectory.getEntry(backgroundHalfKey, Texture.class));
        }

        ArrayList<String> buttonDefaultKeys = parseButtonDefaultKeys(GUIJson);

        // Get the textures from the AssetDirectory
        for (String buttonDefaultKey : buttonDefaultKeys) {
            buttonsDefault.add(assetDirectory.getEntry(buttonDefaultKey, Texture.class));
        }

        ArrayList<String> buttonHoveredKeys = parseButtonHoveredKeys(GUIJson);

        // Get the textures from the AssetDirectory
        for (String buttonHoveredKey : buttonHoveredKeys) {
            buttonsHovered.add(assetDirectory.getEntry(buttonHoveredKey, Texture.class));
        }

        buttonsCoordinates = parseButtonCoordinates(GUIJson);
        buttonsClickCodes = parseButtonClickCode(GUIJson);
    }

    /**
     * Starts inactive on page 0 with the fade-in overlay fully opaque; textures stay null until
     * gatherAssets runs.
     */
    ResolutionMode(GameCanvas canvas) {
        this.canvas = canvas;
        active = false;
        currComicId = 0;
        currComicTransition = 0.0f;
        direction = 0;
        monsterEasterEgg = false;
        fadeInValue = 1.0f;
        fadeOut = false;
        fadeOutValue = 0.0f;
    }

    /**
     * Right or Space goes forward and Left goes back. Both reset currComicTransition to 0 so the
     * fold animation restarts from the beginning. On page 4, Right starts the fade-out instead of
     * turning.
     */
    public boolean keyDown(int keycode) {
        if (keycode == Input.Keys.RIGHT || keycode == Input.Keys.SPACE) {
            if (currComicId <= 3) {
                currComicTransition = 0.0f;
                currComicId += 1;
                direction = 1;
                AudioController.play(pageTurnSound);
            } else {
                fadeOut = true;
            }
        } else if (keycode == Input.Keys.LEFT) {
            if (currComicId > 0) {
                currComicId -= 1;
                currComicTransition = 0.0f;
                direction = -1;
                AudioController.play(pageTurnSound);
            }
        }
        return false;
    }

    public boolean keyUp(int keycode) {
        if (keycode == Input.Keys.ESCAPE) {
            // The listener is told first, then the page, animation and fades are reset so the next
            // entry starts on page 0 with a fade-in, even if a fade-out was running.
            listener.exitScreen(this, 1);
            currComicId = 0;
            currComicTransition = 0.0f;
            direction = 0;
            fadeOutValue = 0.0f;
            fadeOut = false;
            fadeInValue = 1.0f;
        }
        return false;
    }

    public boolean keyTyped(char character) {
        return false;
    }

    /**
     * The button is chosen by screen half alone, not by the button coordinates; with a 1280-wide
     * canvas, x = 700 selects index 1.
     */
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        final float screenWidth = canvas.getWidth();
        final float screenHeight = canvas.getHeight();
        if (screenX < screenWidth / 2) {
            indexOfButtonClicked = 0;
            pressButtonState = 1;
        } else if (screenX >= screenWidth / 2) {
            indexOfButtonClicked = 1;
            pressButtonState = 1;
        }
        return false;
    }

    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        // The easter-egg box uses fixed screen-pixel bounds that are not scaled by canvas size,
        // and it only responds on page 4.
        if ((currComicId == 4) && (screenX >= 640 && screenX <= 970 && screenY >= 135 && screenY <= 585)) {
            monsterEasterEgg = !monsterEasterEgg;
        } else if (pressButtonState == 1 && buttonsClickCodes.get(indexOfButtonClicked)[0] == 9) {
            // Click codes are pairs. A first entry of 9 marks a comic-turn button, and a second
            // entry of 1 turns forward while -1 turns back. The monster's box lies in the right
            // half, so a click on it toggles the egg without also turning past the last page.
            pressButtonState = 0;
            // Next Comic
            if (buttonsClickCodes.get(indexOfButtonClicked)[1] == 1) {
                if (currComicId <= 3) {
                    currComicId += 1;
                    AudioController.play(pageTurnSound);
                    direction = 1;
                    currComicTransition = 0.0f;
                } else {
                    fadeOut = true;
                }
            } else if (buttonsClickCodes.get(indexOfButtonClicked)[1] == -1) {
                if (currComicId > 0) {
                    currComicId -= 1;
                    AudioController.play(pageTurnSound);
                    direction = -1;
                    currComicTransition = 0.0f;
                }
            }
        }
        return false;
    }

    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return false;
    }

    /**
     * The same half-screen split picks which button draws in its hovered texture. It also sets
     * pressButtonState to 1, so a release after merely hovering still counts as a press.
     */
    public boolean mouseMoved(int screenX, int screenY) {
        final float screenWidth = canvas.getWidth();
        final float screenHeight = canvas.getHeight();
        if (screenX < screenWidth / 2) {
            indexOfButtonHovered = 0;
            pressButtonState = 1;
        } else if (screenX >= screenWidth / 2) {
            indexOfButtonHovered = 1;
            pressButtonState = 1;
        }
        return true;
    }

    public boolean scrolled(float amountX, float amountY) {
        return false;
    }

    public void show() {
        // Does Nothing
    }

    public void render(float delta) {
        // Does Nothing
    }

    public void resize(int width, int height) {
        // Does Nothing
    }

    public void pause() {
        // Does Nothing
    }

    public void resume() {
        // Does Nothing
    }

    public void hide() {
        // Does Nothing
    }

    /**
     * dt is not used, so timing depends on the update rate: at 0.1 per call, the transition passes
     * 8 after about 81 calls and is then pinned at 9.
     */
    public void update(float dt) {

        if (active) {
            currComicTransition += 0.1f;
            if (currComicTransition > 8.0f) {
                currComicTransition = 9.0f;
                direction = 0;
            }
            if (fadeInValue >= 0.0f) {
                fadeInValue -= 0.02f;
            }
            if (fadeOut == true && fadeOutValue < 1.0f) {
                fadeOutValue += 0.02f;
            }
            // After the fade-out completes, the exit is reported once and all page and fade state
            // is reset, so the next activation starts on page 0 and fades in again.
            if (fadeOut == true && fadeOutValue >= 1.0f) {
                listener.exitScreen(this, 1);
                setInactive();
                fadeOutValue = 0.0f;
                fadeOut = false;
                fadeInValue = 1.0f;
                currComicId = 0;
                currComicTransition = 0.0f;
                direction = 0;
            }
        }
    }

    public void update() {
        // Does Nothing
    }

    public void draw(GameCanvas canvas) {
        // properScaleX * canvas.getWidth() / 2 below always works out to 640, half of
        // ABSOLUTE_WIDTH, whatever the canvas width.
        final float properScaleX = ABSOLUTE_WIDTH / canvas.getWidth();

        canvas.clear();
        canvas.begin();

        // The current page is always drawn first, so something is on screen when direction is 0.
        canvas.draw(backgrounds.get(currComicId), Color.WHITE, 0, 0, 0, 0, 0, 1, 1);

        if (direction == 1) {
            if (currComicTransition <= 4.0f && currComicId > 0) {

                canvas.draw(backgrounds.get(currComicId), Color.WHITE, 0, 0, 0, 0, 0, 1, 1);

                canvas.draw(backgroundsLeftHalf.get(currComicId-1), Color.WHITE, 0, 0, 0, 0, 0, 1, 1);

                // The old page's right half shrinks horizontally by 1 - 0.25 * t, from 1 at t = 0
                // through 0.5 at t = 2 to 0 at t = 4.
                canvas.draw(backgroundsRightHalf.get(currComicId-1), Color.WHITE, 0, 0, properScaleX * canvas.getWidth() / 2, 0, 0,1.0f-(0.25f)*currComicTransition, 1);

            } else if (currComicTransition > 4.0f && currComicTransition <= 8.0f && currComicId > 0) {

                canvas.draw(backgroundsLeftHalf.get(currComicId-1), Color.WHITE, 0, 0, 0, 0, 0, 1, 1);

                // For t between 4 and 8, the new page's left half grows as 0.25 * t - 1, from 0 at
                // t = 4 to 1 at t = 8, over the old left half.
                canvas.draw(backgroundsLeftHalf.get(currComicId), Color.WHITE, backgroundsLeftHalf.get(currComicId).getWidth(), 0, properScaleX * canvas.getWidth() / 2, 0, 0,(0.25f)*currComicTransition-1.0f, 1);

            } else {
                canvas.draw(backgrounds.get(currComicId), Color.WHITE, 0, 0, 0, 0, 0, 1, 1);
            }
        } else if (direction == -1) {
            // On a backward turn, currComicId + 1 is the page being left; since currComicId is at
            // most 3 after a decrement, the index stays within 0..4.
            if (currComicTransition <= 4.0f && currComicId <= 5) {

                canvas.draw(backgrounds.get(currComicId), Color.WHITE, 0, 0, 0, 0, 0, 1, 1);

                // The departing page's left half folds shut by the same 1 - 0.25 * t factor, while
                // its right half stays whole underneath.
                canvas.draw(backgroundsLeftHalf.get(currComicId+1), Color.WHITE, backgroundsLeftHalf.get(currComicId+1).getWidth(), 0, properScaleX * canvas.getWidth() / 2, 0, 0,1.0f-(0.25f)*currComicTransition, 1);

                canvas.draw(backgroundsRightHalf.get(currComicId+1), Color.WHITE, 0, 0, properScaleX * canvas.getWidth() / 2, 0, 0,1, 1);

            } else if (currComicTransition > 4.0f && currComicTransition <= 8.0f && currComicId <= 5) {

                canvas.draw(backgroundsRightHalf.get(currComicId+1), Color.WHITE, 0, 0, properScaleX * canvas.getWidth() / 2, 0, 0,1, 1);

                // The returning page's right half unfolds over the departing one as 0.25 * t - 1
                // runs from 0 to 1.
                canvas.draw(backgroundsRightHalf.get(currComicId), Color.WHITE, 0, 0, properScaleX * canvas.getWidth() / 2, 0, 0,(0.25f)*currComicTransition-1.0f, 1);

            } else {
                canvas.draw(backgrounds.get(currComicId), Color.WHITE, 0, 0, 0, 0, 0, 1, 1);
            }
        }

        // Draw Egg
        if (currComicId == 4 && monsterEasterEgg) {
            canvas.draw(monsterEasterEggTexture, 0, 0);
        }

        // Draw buttons
        for (int i = 0; i < buttonsDefault.size(); i++) {
            if (indexOfButtonHovered == i) {
                canvas.draw(buttonsHovered.get(i), buttonsCoordinates.get(i).x, buttonsCoordinates.get(i).y);
            } else {
                canvas.draw(buttonsDefault.get(i), buttonsCoordinates.get(i).x, buttonsCoordinates.get(i).y);
            }
        }

        // Both fades reuse page textures tinted black and are drawn last, so their alpha darkens
        // the whole frame; page 4's texture is used for the fade-out.
        canvas.draw(backgrounds.get(0), new Color(0, 0, 0, fadeInValue), 0, 0, 0, 0, 0, 1, 1);

        canvas.draw(backgrounds.get(4), new Color(0, 0, 0, fadeOutValue), 0, 0, 0, 0, 0, 1, 1);

        canvas.end();
    }

    public void dispose() {
        // Does Nothing
    }

}
