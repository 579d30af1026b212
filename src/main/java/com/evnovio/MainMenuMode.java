package com.evnovio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.JsonValue;
import com.evnovio.assets.AssetDirectory;

import java.util.ArrayList;

/**
 * Implements the GUI class, in a main menu screen.
 */
public class MainMenuMode extends GUIParser implements Screen, ModeController, InputProcessor {

    private GameCanvas canvas;
    private ScreenListener listener;
    private AssetDirectory assetDirectory;

    /**
     * The mode that gave control to this class.
     */
    private ModeController previousMode;
    /**
     * The integer code that the previous mode gave to correspond to "Main Menu"
     */
    private int previousModeCode;

    /**
     * True if the screen is active, in the foreground, and false otherwise.
     */
    private boolean active;

    /**
     * The array list of levels shown on the screen.
     */
    private ArrayList<LevelModel> levels;

    // assets

    private Texture background, title, firstCloud, secondCloud;

    /**
     * Cloud x positions advance one pixel per draw call and wrap in checkCloudPos. Both clouds
     * share cloudY.
     */
    private int firstCloudX, secondCloudX, cloudY;


    // Konami nonsense.
    private int[] keys;
    {

        // Holds the ten most recent key codes, oldest first. Zero matches no code in the sequence,
        // so the check cannot pass until ten real keys have arrived.
        keys = new int[10];
        keys[0] = 0;
        keys[1] = 0;
        keys[2] = 0;
        keys[3] = 0;
        keys[4] = 0;
        keys[5] = 0;
        keys[6] = 0;
        keys[7] = 0;
        keys[8] = 0;
        keys[9] = 0;
    }

    /**
     * konami is set by keyDown and consumed by update. currentlyActive records which asset set is
     * loaded, true for the "near_perfect_beauty" set.
     */
    private boolean konami, currentlyActive;

    /**
     * @return true if we have a different palette activated....
     */
    public boolean beautyActive() {
        return currentlyActive;
    }

    /**
     * The font for displaying text
     */
    protected BitmapFont levelDisplayFont;
    protected BitmapFont settingsDisplayFont;
    protected BitmapFont creditsDisplayFont;
    protected BitmapFont displayFont;

    /**
     * Did the player press down the "on" button (i.e. the left mouse button?)
     */
    private int pressTextState;
    /**
     * Set to 1 by touchDown on a button hit box, and cleared only when touchUp leaves the screen.
     */
    private int pressButtonState;


    /**
     * These lists are index-aligned: entry i of buttonsDefault, buttonsHovered, buttonsCoordinates
     * and buttonsClickCodes describes the same button. Loops run to buttonsDefault.size(), so the
     * other lists need at least that many entries.
     */
    private ArrayList<Texture> backgrounds;
    private ArrayList<Boolean> buttonDefaultLocked;
    private ArrayList<Texture> buttonsDefault;
    private ArrayList<Texture> buttonsHovered;
    private ArrayList<Vector2> buttonsCoordinates;
    private ArrayList<int[]> buttonsClickCodes;

    /**
     * Index-aligned like the button lists, with textsText.size() as the loop bound.
     */
    private ArrayList<String> textsText;
    private ArrayList<Vector2> textCoordinates;
    private ArrayList<int[]> textColor;
    private ArrayList<Boolean> textsIsButton;
    private ArrayList<int[]> textsClickCodes;

    private int indexOfButtonClicked, indexOfButtonHovered, indexOfTextClicked;
    private JsonValue GUIJson;


    private Music menuMusic;

    // Reference layout size and the inset used for button hit boxes.
    private final float ABSOLUTE_WIDTH = 1280.0f;
    private final float ABSOLUTE_HEIGHT = 720.0f;
    /**
     * Shrinks every button hit box by 50 layout pixels on each side. A button 100 pixels or less
     * across gets an empty box in that direction.
     */
    private final int PIXEL_BORDER = 50;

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

    public ModeController getPreviousMode() {
        return previousMode;
    }

    public int getPreviousModeCode() {
        return previousModeCode;
    }

    /**
     * Needs gatherAssets first, since menuMusic is loaded there. Once this is the input processor,
     * key presses feed the sequence window. No button is hovered until the pointer moves.
     */
    public void setActive() {
        active = true;
        indexOfButtonHovered = -1;
        Gdx.input.setInputProcessor(this);
        AudioController.playTheme(menuMusic);
    }

    public void setInactive() {
        active = false;
    }

    /**
     * Must run after setAssetDirectory. The lists are rebuilt from scratch, so calling it again
     * replaces rather than appends. It also clears both palette flags.
     */
    public void gatherAssets() {
        firstCloud = assetDirectory.getEntry("main_menu:cloud", Texture.class);
        secondCloud = assetDirectory.getEntry("main_menu:cloud", Texture.class);
        // The clouds start 1000 pixels apart and share one wrap period, so the gap stays 1000. The
        // first wraps to -2000 after 2501 draws, when the second is at 1.
        firstCloudX = -1500;
        secondCloudX = -2500;
        cloudY = -150;

        backgrounds = new ArrayList();
        buttonsDefault = new ArrayList();
        buttonsHovered = new ArrayList();

        // Use the assetDirectory to fill up the ArrayLists.
        GUIJson = assetDirectory.getEntry("main_menu", JsonValue.class);

        ArrayList<String> backgroundKeys = parseBackgroundKeys(GUIJson);
        for (String s : backgroundKeys) {
            backgrounds.add(assetDirectory.getEntry(s, Texture.class));
        }

        // We don't do anything with this yet because we haven't implemented button locks!
        buttonDefaultLocked = parseButtonDefaultLocked(GUIJson);

        ArrayList<String> buttonDefaultKeys = parseButtonDefaultKeys(GUIJson);
        for (String s : buttonDefaultKeys) {
            buttonsDefault.add(assetDirectory.getEntry(s, Texture.class));
        }

        ArrayList<String> buttonHoveredKeys = parseButtonHoveredKeys(GUIJson);
        for (String s : buttonHoveredKeys) {
            buttonsHovered.add(assetDirectory.getEntry(s, Texture.class));
        }

        buttonsCoordinates = parseButtonCoordinates(GUIJson);

        buttonsClickCodes = parseButtonClickCode(GUIJson);

        textsText = parseTextText(GUIJson);

        textCoordinates = parseTextCoordinates(GUIJson);

        textColor = parseTextColor(GUIJson);

        textsIsButton = parseTextIsButton(GUIJson);

        textsClickCodes = parseTextClickCode(GUIJson);

        // Set the font
        displayFont = assetDirectory.getEntry("gillsansBold", BitmapFont.class);

        menuMusic = assetDirectory.getEntry("backgroundSound", Music.class);
        konami = false;
        currentlyActive = false;
    }

    /**
     * Uses the same layout as gatherAssets, but every texture slot loads "near_perfect_beauty".
     * Hit boxes use that texture's width and height, so clickable areas follow it rather than the
     * normal button images.
     */
    public void gatherAssetsBetter() {
        firstCloud = assetDirectory.getEntry("near_perfect_beauty", Texture.class);
        secondCloud = assetDirectory.getEntry("near_perfect_beauty", Texture.class);
        firstCloudX = -1500;
        secondCloudX = -2500;
        // Leaves konami and currentlyActive untouched; update sets them.
        cloudY = 400;

        backgrounds = new ArrayList();
        buttonsDefault = new ArrayList<>();
        buttonsHovered = new ArrayList<>();

        // Use the assetDirectory to fill up the ArrayLists.
        GUIJson = assetDirectory.getEntry("main_menu", JsonValue.class);

        ArrayList<String> backgroundKeys = parseBackgroundKeys(GUIJson);
        for (String s : backgroundKeys) {
            backgrounds.add(assetDirectory.getEntry("near_perfect_beauty", Texture.class));
        }

        // We don't do anything with this yet because we haven't implemented button locks!
        buttonDefaultLocked = parseButtonDefaultLocked(GUIJson);

        ArrayList<String> buttonDefaultKeys = parseButtonDefaultKeys(GUIJson);
        for (String s : buttonDefaultKeys) {
            buttonsDefault.add(assetDirectory.getEntry("near_perfect_beauty", Texture.class));
        }

        ArrayList<String> buttonHoveredKeys = parseButtonHoveredKeys(GUIJson);
        for (String s : buttonHoveredKeys) {
            buttonsHovered.add(assetDirectory.getEntry("near_perfect_beauty", Texture.class));
        }

        buttonsCoordinates = parseButtonCoordinates(GUIJson);

        buttonsClickCodes = parseButtonClickCode(GUIJson);

        textsText = parseTextText(GUIJson);

        textCoordinates = parseTextCoordinates(GUIJson);

        textColor = parseTextColor(GUIJson);

        textsIsButton = parseTextIsButton(GUIJson);

        textsClickCodes = parseTextClickCode(GUIJson);

        // Set the font
        displayFont = assetDirectory.getEntry("gillsansBold", BitmapFont.class);

        menuMusic = assetDirectory.getEntry("backgroundSound", Music.class);
    }

    /**
     * Only stores the canvas. No asset is loaded here, so touch and draw calls need gatherAssets
     * first.
     */
    MainMenuMode(GameCanvas canvas) {
        this.canvas = canvas;

        pressTextState = 0;
        pressButtonState = 0;
    }

    // The Konami nonsense.
    // UP UP DOWN DOWN LEFT RIGHT LEFT RIGHT B A
    // 19, 19, 20, 20, 21, 22, 21, 22, 30, 29
    @Override
    public boolean keyDown(int keyCode) {
        // shift all of the keys
        for (int i = 0; i < keys.length - 1; i++) {
            // Slide the window one slot left, dropping the oldest key.
            keys[i] = keys[i + 1];
        }
        // add the newest one
        keys[keys.length - 1] = keyCode;
        // detect if we've activated the Konami code...
        if (keys[0] == 19 && keys[1] == 19 && keys[2] == 20 && keys[3] == 20 && keys[4] == 21 &&
                keys[5] == 22 && keys[6] == 21 && keys[7] == 22 && keys[8] == 30 && keys[9] == 29)
            konami = true;
        // The codes are libGDX Input.Keys values. Returning false lets other processors see the
        // key. A completed sequence only raises a flag; update does the swap.
        return false;
    }

    /**
     * Called when a key is released (KeyUp event).
     * <p>
     * Will return false because there's no point in the InputProcessor being notified if this comes back true.
     *
     * @param keyCode The key being pressed.
     * @return true if the key event should be suppressed (no other processors should see it)
     */
    @Override
    public boolean keyUp(int keyCode) {
        return false;
    }

    /**
     * Called when a key has been typed.
     * <p>
     * Will return false because there's no point in the InputProcessor being notified if this comes back true.
     *
     * @param character The character.
     * @return true if the key event should be suppressed (no other processors should see it)
     */
    @Override
    public boolean keyTyped(char character) {
        return false;
    }


    /**
     * Called when the screen was touched or a mouse button was pressed.
     * <p>
     * Will return false because there's no point in suppressing the event.
     *
     * @param screenX The x-coordinate of the event on the screen.
     * @param screenY The y-coordinate of the event on the screen.
     * @param pointer The button or touch finger number or 0 for desktop
     * @param button  the button
     * @return true if the the event should be suppressed, false otherwise
     */
    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {

        // Get the "width" constants of the drawable.
        float screenWidth = canvas.getWidth(); // Use canvas for this part.
        float screenHeight = canvas.getHeight();


        // There is no break, so when hit boxes overlap the last matching index wins. Example: x
        // 100 and width 300 give left 150/1280 and right 350/1280, which is 225 to 525 on a
        // 1920-wide canvas.
        for (int i = 0; i < buttonsDefault.size(); i++) {
            float buttonLeft = (buttonsCoordinates.get(i).x + PIXEL_BORDER) / ABSOLUTE_WIDTH;
            float buttonRight = (buttonsCoordinates.get(i).x + buttonsDefault.get(i).getWidth() - PIXEL_BORDER) / ABSOLUTE_WIDTH;
            // Layout y grows upward and touch y grows downward, so both edges are flipped. With y
            // 100 and height 200, screenY must fall between 470 and 570 on a 720-high canvas.
            float buttonBottom = (ABSOLUTE_HEIGHT - (buttonsCoordinates.get(i).y + PIXEL_BORDER)) / ABSOLUTE_HEIGHT;
            float buttonTop = (ABSOLUTE_HEIGHT - (buttonsCoordinates.get(i).y + buttonsDefault.get(i).getHeight() - PIXEL_BORDER)) / ABSOLUTE_HEIGHT;

            if (screenX >= buttonLeft * screenWidth && screenX <= buttonRight * screenWidth
                    && screenY >= buttonTop * screenHeight && screenY <= buttonBottom * screenHeight) {
                // We have to signal to touchUp that a button was pressed.
                pressButtonState = 1;
                // Now we have to save the index of the button we clicked. We'll do this as a class member.
                indexOfButtonClicked = i;
            }
        }


        // Using BitmapFonts, we have to deal with capHeight and xHeight.
        float textHeight = displayFont.getCapHeight() * 1.25f;
        // Text hit boxes have no PIXEL_BORDER inset. They treat the text y as the top edge and
        // reach textHeight below it. Width is estimated, not measured: a space advance of 10 and
        // "Play" give 2.5 * 10 * 4 = 100 pixels.
        for (int i = 0; i < textsText.size(); i++) {

            // This is pretty bad but it works.
            float approximateTextWidth = (int) ((5.0f / 2.0f) * displayFont.getSpaceXadvance() * textsText.get(i).length());

            if (textsIsButton.get(i)) {

                float buttonLeft = (textCoordinates.get(i).x) / ABSOLUTE_WIDTH;
                float buttonRight = (textCoordinates.get(i).x + approximateTextWidth) / ABSOLUTE_WIDTH;
                float buttonBottom = (ABSOLUTE_HEIGHT - (textCoordinates.get(i).y - textHeight)) / ABSOLUTE_HEIGHT;
                float buttonTop = (ABSOLUTE_HEIGHT - textCoordinates.get(i).y) / ABSOLUTE_HEIGHT;


                if (screenX >= buttonLeft * screenWidth && screenX <= buttonRight * screenWidth
                        && screenY >= buttonTop * screenHeight && screenY <= buttonBottom * screenHeight) {
                    // We have to signal to touchUp that a text button was pressed.
                    pressTextState = 1;
                    // Now we have to save the index of the button we clicked. We'll do this as a class member.
                    indexOfTextClicked = i;
                }
            }
        }
        return false;
    }

    /**
     * Called when a finger was lifted or a mouse button was released.
     * <p>
     * Will return false because there's no point in suppressing the event.
     *
     * @param screenX The x-coordinate of the event on the screen.
     * @param screenY The y-coordinate of the event on the screen.
     * @param pointer The button or touch finger number or 0 for desktop
     * @param button  the button
     * @return true if the the event should be suppressed, false otherwise
     */
    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {


        // Only element 0 of a click-code array is used. A code of -1 keeps the screen open and
        // leaves the press flag set. The release position is not checked; the target recorded in
        // touchDown decides. Text is checked before buttons.
        if (pressTextState == 1 && textsClickCodes.get(indexOfTextClicked)[0] != -1) {
            pressTextState = 0;
            setInactive();
            listener.exitScreen(this, textsClickCodes.get(indexOfTextClicked)[0]);
        }

        if (pressButtonState == 1 && buttonsClickCodes.get(indexOfButtonClicked)[0] != -1) {
            pressButtonState = 0;
            setInactive();
            listener.exitScreen(this, buttonsClickCodes.get(indexOfButtonClicked)[0]);
        }
        return false;
    }


    /**
     * Called when a finger or the mouse was dragged.
     * <p>
     * Will return false because there's no point in suppressing the event.
     *
     * @param screenX The x-coordinate of the event on the screen.
     * @param screenY The y-coordinate of the event on the screen.
     * @param pointer The button or touch finger number or 0 for desktop
     * @return true if the the event should be suppressed, false otherwise
     */
    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return false;
    }

    /**
     * Called when the mouse was moved without any buttons being pressed.
     * <p>
     * Updates which button is hovered.
     *
     * @param screenX The x-coordinate of the event on the screen.
     * @param screenY The y-coordinate of the event on the screen.
     * @return true if the the event should be suppressed, false otherwise
     */
    @Override
    public boolean mouseMoved(int screenX, int screenY) {

        // Get the "width" constants of the drawable.
        float screenWidth = canvas.getWidth(); // Use canvas for this part.
        float screenHeight = canvas.getHeight();


        // Stops at the first hit, unlike touchDown. A miss on the last button leaves -1, so -1
        // means nothing is hovered. An empty button list leaves the previous value.
        for (int i = 0; i < buttonsDefault.size(); i++) {
            float buttonLeft = (buttonsCoordinates.get(i).x + PIXEL_BORDER) / ABSOLUTE_WIDTH;
            float buttonRight = (buttonsCoordinates.get(i).x + buttonsDefault.get(i).getWidth() - PIXEL_BORDER) / ABSOLUTE_WIDTH;
            float buttonBottom = (ABSOLUTE_HEIGHT - (buttonsCoordinates.get(i).y + PIXEL_BORDER)) / ABSOLUTE_HEIGHT;
            float buttonTop = (ABSOLUTE_HEIGHT - (buttonsCoordinates.get(i).y + buttonsDefault.get(i).getHeight() - PIXEL_BORDER)) / ABSOLUTE_HEIGHT;

            if (screenX >= buttonLeft * screenWidth && screenX <= buttonRight * screenWidth
                    && screenY >= buttonTop * screenHeight && screenY <= buttonBottom * screenHeight) {
                indexOfButtonHovered = i;
                break;
            }
            // This button isn't hit, so reset the hovered button variable.
            else {
                indexOfButtonHovered = -1;
            }
        }

        return true;
    }


    /**
     * Called when the mouse wheel was scrolled.
     * <p>
     * Will return false because there's no point in suppressing the event.
     *
     * @param amountX
     * @param amountY
     * @return true if the the event should be suppressed, false otherwise
     */
    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }

    /**
     * Called when this screen becomes the current screen for a {@link Game}.
     */
    @Override
    public void show() {

    }

    /**
     * Called when the screen should render itself.
     *
     * @param delta The time in seconds since the last render.
     */
    @Override
    public void render(float delta) {

    }

    /**
     * @param width  The new width in pixels
     * @param height The new height in pixels
     */
    @Override
    public void resize(int width, int height) {

    }

    /**
     * Called when the application is paused, usually when it's not active or visible on-screen. An Application is
     * also paused before it is destroyed.
     */
    @Override
    public void pause() {

    }

    /**
     * Called when the application is resumed from a paused state, usually when it regains focus.
     */
    @Override
    public void resume() {

    }

    /**
     * Called when this screen is no longer the current screen for a {@link Game}.
     */
    @Override
    public void hide() {

    }

    /**
     * Will determine which palette is to be used based on the Konami code....
     *
     * @param timeStep The amount of time elapsed since the last frame
     */
    @Override
    public void update(float timeStep) {
        // The Konami code engaged! we have to do something about this beautiful palette.
        if (active) {
            // Each completed sequence toggles between the two asset sets, but only while active.
            // Clearing konami stops one entry from toggling twice.
            if (konami && !currentlyActive) {
                konami = false;
                gatherAssetsBetter();
                currentlyActive = true;
            } else if (konami && currentlyActive) {
                konami = false;
                currentlyActive = false;
                // gatherAssets itself also resets both flags.
                gatherAssets();
            }
        }
    }


    @Override
    public void update() {

    }

    /**
     * Responsible for checking whether the cloud is still in bounds or if it should be reset.
     */
    public void checkCloudPos() {
        // Moves one pixel per draw call, so cloud speed follows the frame rate, not timeStep. Past
        // x 1000 a cloud restarts at -2000, a 3001-draw cycle.
        firstCloudX++;
        secondCloudX++;
        if (firstCloudX > 1000) {
            firstCloudX = -2000;
        }
        if (secondCloudX > 1000) {
            secondCloudX = -2000;
        }
    }

    /**
     * Draw function for the main menu screen
     * <p>
     * Will draw all assets in the array lists: backgrounds, buttons, etc.
     *
     * @param canvas
     */
    @Override
    public void draw(GameCanvas canvas) {
        // Some boilerplate that should be in here.
        canvas.clear();
        canvas.begin();
        // Draw the backgrounds.
        for (Texture t : backgrounds) {
            // Every background is drawn at the origin at scale 1. At least two are required,
            // because entry 1 is drawn again after the clouds so it sits over them.
            canvas.draw(t, Color.WHITE, 0, 0, 0, 0, 0, 1, 1);
        }

        // Draw the cloud asset.
        checkCloudPos();
        canvas.draw(firstCloud, firstCloudX, cloudY);
        canvas.draw(secondCloud, secondCloudX, cloudY);
        // Draw the title foreground.
        canvas.draw(backgrounds.get(1), Color.WHITE, 0, 0, 0, 0, 0, 1, 1);


        // Draw the buttons using the ArrayLists.
        for (int i = 0; i < buttonsDefault.size(); i++) {
            // A hovered index of -1 matches no button, so all buttons use the default image.
            if (indexOfButtonHovered == i) {
                canvas.draw(buttonsHovered.get(i), buttonsCoordinates.get(i).x, buttonsCoordinates.get(i).y);
            } else {
                canvas.draw(buttonsDefault.get(i), buttonsCoordinates.get(i).x, buttonsCoordinates.get(i).y);
            }
        }

        // Draw the texts using the ArrayLists. Setting the color beforehand.
        for (int i = 0; i < textsText.size(); i++) {
            // Colors are stored as 0 to 255 RGBA and scaled to 0 to 1: [255, 128, 0, 255] becomes
            // (1.0, 0.502, 0.0, 1.0). The font is shared, so the color is set before every text.
            displayFont.setColor(textColor.get(i)[0] / 255.0f, textColor.get(i)[1] / 255.0f, textColor.get(i)[2] / 255.0f, textColor.get(i)[3] / 255.0f);
            canvas.drawText(textsText.get(i), displayFont, textCoordinates.get(i).x, textCoordinates.get(i).y);
        }

        canvas.end();
    }

    @Override
    public void dispose() {

    }
}
