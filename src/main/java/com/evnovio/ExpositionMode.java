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
 * Screen showing a sequence of comic pages with page-turn animations, a fade-in on entry and a
 * fade-out on escape.
 */
public class ExpositionMode extends GUIParser implements Screen, ModeController, InputProcessor {
    private GameCanvas canvas;
    private ScreenListener listener;
    private AssetDirectory assetDirectory;
    private ModeController previousMode;
    private int previousModeCode;
    private GameplayController currentGame;

    // Reference dimensions
    private final float ABSOLUTE_WIDTH = 1280f;
    private final float ABSOLUTE_HEIGHT = 720f;
    private final int PIXEL_BORDER = 0;

    /** The sound for flipping the page */
    private Sound pageTurnSound;

    private int worldID;
    private int levelID;

    // whether current mode is active
    private boolean active;

    // Full screen rectangular clickzones for when the user clicks somewhere.
    private int indexOfButtonClicked;
    private int indexOfButtonHovered;
    // Is a button pressed
    private int pressButtonState;
    private ArrayList<Texture>buttonsDefault;
    private ArrayList<Texture>buttonsHovered;
    private ArrayList<Vector2>buttonsCoordinates;
    /**
     * Indexed by screen half, 0 for left and 1 for right. Entry [0] == 9 marks a button. Entry [1]
     * is 1 for next and -1 for back.
     */
    private ArrayList<int[]>buttonsClickCodes;
    private JsonValue GUIJson;
    private ArrayList<Texture>backgrounds;
    /**
     * Half-page textures, indexed by comic id like backgrounds, used only during page-turn
     * animation.
     */
    private ArrayList<Texture>backgroundsLeftHalf;
    private ArrayList<Texture>backgroundsRightHalf;

    // ID of current comic.
    private int currComicId;

    // Progress of the current page-turn animation.
    private float currComicTransition;

    // Direction of page turn (0- stationary, 1- forward, -1- backward)
    private int direction;
    private Texture clickToContinue;

    // Fade out
    private boolean fadeOut;
    /**
     * Alpha of the black overlay, 0 to 1. It reaches 1 after 50 updates at 0.02 each.
     */
    private float fadeOutValue;

    // Fade in
    private float fadeInValue;

    public void setScreenListener(ScreenListener listener) {
        this.listener = listener;
    }

    public void setAssetDirectory(AssetDirectory assetDirectory){
        this.assetDirectory = assetDirectory;
    }

    public void setPreviousMode(ModeController previousMode, int previousModeCode) {
        this.previousMode = previousMode;
        this.previousModeCode = previousModeCode;
    }

    public ModeController getPreviousMode() {
        return previousMode;
    }

    public int getPreviousModeCode() {
        return previousModeCode;
    }

    /**
     * Input is routed here only once the mode is active.
     */
    public void setActive() {
        active = true;
        // Allow input
        Gdx.input.setInputProcessor(this);
    }

    public void setInactive() {
        active = false;
    }
    /**
     * Gather the assets for this controller.
     *
     * This method extracts the asset variables from the given asset directory. It
     * should only be called after the asset directory is completed.
     */
    public void gatherAssets() {
        // All lists keep JSON order, so button textures, coordinates and click codes line up by
        // index.
        buttonsDefault = new ArrayList<>();
        buttonsHovered = new ArrayList<Texture>();
        pageTurnSound = assetDirectory.getEntry("pageTurn", Sound.class);
        clickToContinue = assetDirectory.getEntry("comic:click_to_continue", Texture.class);
        GUIJson = assetDirectory.getEntry("exposition", JsonValue.class);
        backgrounds = new ArrayList<Texture>();
        backgroundsRightHalf = new ArrayList<Texture>();
        backgroundsLeftHalf = new ArrayList<Texture>();
        // Backgrounds are indexed by comic id 0 to 6, and index 6 is also drawn for the fade-out,
        // so at least seven are needed.
        ArrayList<String> backgroundKeys = parseBackgroundKeys(GUIJson);
        for (String backgroundKey : backgroundKeys) {
            backgrounds.add(assetDirectory.getEntry(backgroundKey, Texture.class));
        }
        ArrayList<String>backgroundLeftHalfKeys = parseBackgroundLeftHalfKeys(GUIJson);
        for(String backgroundHalfKey:backgroundLeftHalfKeys){
            backgroundsLeftHalf.add(assetDirectory.getEntry(backgroundHalfKey, Texture.class));
        }

        ArrayList<String>backgroundRightHalfKeys= parseBackgroundRightHalfKeys(GUIJson);
        for(String backgroundHalfKey:backgroundRightHalfKeys){
            backgroundsRightHalf.add(assetDirectory.getEntry(backgroundHalfKey, Texture.class));
        }

        ArrayList<String> buttonDefaultKeys = parseButtonDefaultKeys(GUIJson);
        for (String buttonDefaultKey : buttonDefaultKeys) {
            buttonsDefault.add(assetDirectory.getEntry(buttonDefaultKey, Texture.class));
        }

        ArrayList<String> buttonHoveredKeys = parseButtonHoveredKeys(GUIJson);
        for (String buttonHoveredKey : buttonHoveredKeys) {
            buttonsHovered.add(assetDirectory.getEntry(buttonHoveredKey, Texture.class));
        }

        buttonsCoordinates = parseButtonCoordinates(GUIJson);
        buttonsClickCodes = parseButtonClickCode(GUIJson);
    }

    /**
     * Creates a new exposition mode with the default values.
     *
     * This constructor does not allocate any objects or memory.  Assets are
     * loaded later in gatherAssets().
     */
    ExpositionMode(GameCanvas canvas) {
        this.canvas = canvas;
        active = false;
        currComicId = 0;
        currComicTransition = 0;
        direction = 0;
        // Starts fully black and fades in.
        fadeInValue = 1;
        fadeOut = false;
        fadeOutValue = 0;
    }

    // ================= START OF A BUNCH OF INPUT METHODS =================
    // keyDown used for continuing from comics
    public boolean keyDown(int keycode) {
        // Keys are ignored while inactive.
        if (active) {
            if (keycode == Input.Keys.RIGHT || keycode==Input.Keys.SPACE) {
                // Advance until the last comic (index 6) is reached, then exit.
                if (currComicId <= 5) {
                    // Resetting the transition restarts the page-turn animation.
                    currComicTransition = 0;
                    // Increase page index by 1
                    currComicId++;
                    direction = 1;
                    AudioController.play(pageTurnSound);
                } else {
                    // On the last page, a forward press leaves with code 3 and rewinds to page 0
                    // for the next visit.
                    listener.exitScreen(this, 3);
                    setInactive();
                    currComicId = 0;
                    direction = 0;
                }

            } else if (keycode == Input.Keys.LEFT) {
                // Not at left edge
                if (currComicId > 0) {
                    // Reduce page index by one
                    currComicId--;
                    currComicTransition = 0;
                    direction = -1;
                    AudioController.play(pageTurnSound);
                }
            }
        }
        return false;
    }

    public boolean keyUp(int keycode) {
        // If escape was pressed, fade out and then exit the screen
        if (keycode == Input.Keys.ESCAPE) {
            fadeOut = true;
        }
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        float screenWidth = canvas.getWidth();
        float screenHeight = canvas.getHeight();
        // The screen is split at half width: left is button 0 (back), right is button 1 (next).
        if(screenX < screenWidth/2)
        {
            indexOfButtonClicked = 0;
            pressButtonState = 1;
        }
        else if(screenX >= screenWidth/2)
        {
            indexOfButtonClicked = 1;
            pressButtonState = 1;
        }
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {

        // Uses the index stored by the preceding touchDown. buttonsClickCodes needs at least two
        // entries.
        if(pressButtonState == 1)
        {
            // Button click.
            if(buttonsClickCodes.get(indexOfButtonClicked)[0] == 9) {
                pressButtonState = 0;
                // Next arrow button.
                if (buttonsClickCodes.get(indexOfButtonClicked)[1] == 1) {
                    if (currComicId <= 5) {
                        currComicId++;
                        AudioController.play(pageTurnSound);
                        direction = 1;
                        currComicTransition = 0;
                    } else {
                        listener.exitScreen(this, 3);
                        setInactive();
                        currComicId = 0;
                        direction = 0;
                    }
                }
                // Back arrow button.
                else if(buttonsClickCodes.get(indexOfButtonClicked)[1] == -1){
                    // Not at left edge
                    if (currComicId > 0) {
                        // Reduce page index by one
                        currComicId--;
                        AudioController.play(pageTurnSound);
                        direction = -1;
                        currComicTransition = 0;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        // Hovering over on button.
        // First get size of frame
        float screenWidth = canvas.getWidth();
        float screenHeight = canvas.getHeight();
        // Left side is the back button
        if(screenX < screenWidth/2){
            indexOfButtonHovered = 0;
            pressButtonState = 1;
        }
        // Right side is the next button
        else if(screenX >= screenWidth/2){
            indexOfButtonHovered = 1;
            pressButtonState = 1;
        }
        // Returns true, so the move is consumed here.
        return true;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }

    // ================= END OF A BUNCH OF INPUT METHODS =================

    @Override
    public void show() {

    }

    @Override
    public void render(float delta) {

    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void update(float dt) {
        if (!active) return;

        // A full turn takes 80 updates to pass 8.
        currComicTransition += 0.1f;

        if (currComicTransition > 8) {
            currComicTransition = 9;
            direction = 0;
        }

        // Fade in (is applied even at the same time time as fade out)
        if (fadeInValue >= 0) {
            fadeInValue -= .02f;
        }

        if (fadeOut && fadeOutValue < 1) {
            fadeOutValue += .02f;
        }

        // All state is reset so the next entry starts at page 0 with a fresh fade-in.
        if (fadeOut && fadeOutValue >= 1) {
            // Exit to main menu
            listener.exitScreen(this, 1);
            setInactive();
            fadeOutValue = 0;
            fadeOut = false;
            fadeInValue=1;
            currComicId=0;
            currComicTransition=0;
            direction=0;
        }
    }

    @Override
    public void update() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void hide() {

    }

    @Override
    public void draw(GameCanvas canvas) {
        // properScaleX * canvas width / 2 is always 640 reference units. For example, on a
        // 1920-wide canvas, 1280/1920 * 1920/2 = 640.
        float properScaleX = ABSOLUTE_WIDTH / canvas.getWidth();

        canvas.clear();

        canvas.begin();
        // First draw comic background.
        canvas.draw(backgrounds.get(currComicId), Color.WHITE, 0f, 0f, 0, 0, 0, 1, 1);

        // Now draw animation if needed
        if (direction == 1) {
            // Case 1- lifting up right page
            if (currComicTransition <= 4 && currComicId > 0) {
                canvas.draw(backgrounds.get(currComicId), Color.WHITE, 0f, 0f, 0, 0, 0, 1, 1);
                // Draw left page
                canvas.draw(backgroundsLeftHalf.get(currComicId - 1), Color.WHITE, 0, 0, 0, 0, 0, 1, 1);
                canvas.draw(backgroundsRightHalf.get(currComicId - 1),
                        Color.WHITE, 0, 0, properScaleX * canvas.getWidth() / 2, 0, 0,
                        (1.f-0.25f*currComicTransition), 1);

            }
            // Case 2- lifting up left page
             else if (currComicTransition > 4 && currComicTransition <= 8 && currComicId>0) {
                // Draw left page
                canvas.draw(backgroundsLeftHalf.get(currComicId - 1), Color.WHITE, 0, 0, 0, 0, 0, 1, 1);
                 // Draw new right page
                 canvas.draw(backgroundsLeftHalf.get(currComicId),
                         Color.WHITE,
                         backgroundsLeftHalf.get(currComicId).getWidth(),
                         0,
                         properScaleX * canvas.getWidth() / 2,
                         0,
                         0,
                         (0.25f*currComicTransition-1.f), 1);

            }
            else {
                // Past t=8 only the new page is shown.
                canvas.draw(backgrounds.get(currComicId), Color.WHITE, 0f, 0f, 0, 0, 0, 1, 1);
            }
        }
        else if(direction == -1)
        {
            // Case 1- lifting up left page
            if (currComicTransition <= 4 && currComicId <=5) {
                // Draw current page
                canvas.draw(backgrounds.get(currComicId), Color.WHITE, 0f, 0f, 0, 0, 0, 1, 1);
                canvas.draw(backgroundsLeftHalf.get(currComicId + 1),
                        Color.WHITE, backgroundsLeftHalf.get(currComicId+1).getWidth(), 0,
                        properScaleX * canvas.getWidth() / 2, 0, 0,
                        1.f - 0.25f * currComicTransition, 1);
                // The original right side page.
                canvas.draw(backgroundsRightHalf.get(currComicId + 1),
                        Color.WHITE, 0, 0, properScaleX * canvas.getWidth() / 2, 0, 0, 1, 1);


            }
            // Case 2- lifting up right page
            else if (currComicTransition > 4 && currComicTransition <= 8 && currComicId<=5) {
                // Draw the original right side page.
                canvas.draw(backgroundsRightHalf.get(currComicId + 1), Color.WHITE, 0, 0, properScaleX * canvas.getWidth() / 2, 0, 0, 1, 1);
                // Draw the half page animation.
                canvas.draw(backgroundsRightHalf.get(currComicId),
                        Color.WHITE,
                        0,
                        0,
                        properScaleX * canvas.getWidth() / 2,
                        0,
                        0,
                        (0.25f * currComicTransition - 1.f), 1);
            }
            else {
                canvas.draw(backgrounds.get(currComicId), Color.WHITE, 0f, 0f, 0, 0, 0, 1, 1);
            }
        }

        // Draw buttons, highlighting the hovered one.
        for(int i = 0; i < buttonsDefault.size(); i++)
        {
            // mouseMoved only sets 0 or 1, so only one of the first two buttons can be
            // highlighted.
            if(indexOfButtonHovered == i)
            {
                canvas.draw(buttonsHovered.get(i), buttonsCoordinates.get(i).x, buttonsCoordinates.get(i).y);
            }
            else {
                canvas.draw(buttonsDefault.get(i), buttonsCoordinates.get(i).x, buttonsCoordinates.get(i).y);
            }
        }

        // Black overlays for fading in and out
        canvas.draw(backgrounds.get(0), new Color(0, 0, 0, fadeInValue), 0, 0, 0, 0, 0, 1, 1);

        canvas.draw(backgrounds.get(6), new Color(0, 0, 0, fadeOutValue), 0, 0, 0, 0, 0, 1, 1);

        canvas.end();
    }

    @Override
    public void dispose() {

    }
}
