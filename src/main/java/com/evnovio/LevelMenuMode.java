package com.evnovio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.evnovio.assets.AssetDirectory;

import java.util.ArrayList;
import java.util.HashMap;

public class LevelMenuMode extends GUIParser implements Screen, ModeController, InputProcessor {
    private Texture[] levelsDefault;
    private int pressState;
    private int pressTextState;
    private ArrayList<Texture> backgrounds;
    private ArrayList<Boolean> buttonDefaultLocked;
    private ArrayList<Boolean> levelUnlocked;
    private ArrayList<Texture> buttonsDefault;
    private ArrayList<Texture> buttonsHovered;
    private ArrayList<Vector2> buttonsCoordinates;
    private ArrayList<int[]> buttonsClickCodes;
    private ArrayList<String> buttonsStatic;
    private ArrayList<String> buttonsDisappear0;
    private ArrayList<String> buttonsDisappear2;
    private ArrayList<String> textsText;
    private ArrayList<Vector2> textCoordinates;
    private ArrayList<int[]> textColor;
    private ArrayList<Boolean> textsIsButton;
    private ArrayList<int[]> textsClickCodes;
    private HashMap<Integer, Integer> buttonIndexPairs;
    JsonReader gameSaveReader;
    private BitmapFont displayFont;
    private Texture levelGlow;
    private int indexOfButtonClicked;
    private int indexOfButtonHovered;
    private int indexOfTextClicked;
    private JsonValue GUIJson;
    private JsonValue gameSave;
    int currentLevelScreen;
    int scrollAmount;
    int scrollVelocity;
    int scrollDeceleration;
    boolean scrollingDown;
    boolean scrollingUp;
    boolean inputScrolled;
    private float fadeInValue;
    private boolean fadeOut;
    private float fadeOutValue;
    private int exitCode;
    private int levelSelected;
    protected GameCanvas canvas;
    private ScreenListener listener;
    private AssetDirectory assetDirectory;
    private ModeController previousMode;
    private int previousModeCode;

    private final float ABSOLUTE_WIDTH = 1280.0f;
    private final float ABSOLUTE_HEIGHT = 720.0f;
    private final int PIXEL_BORDER = 50;

    private boolean active;

    /**
     * Constructor for LevelMenuMode that gathers its assets right away
     */
    protected LevelMenuMode(AssetDirectory directory, GameCanvas canvas){
        // This constructor takes input immediately and starts active, unlike the canvas-only
        // constructor.
        this.canvas = canvas;
        Gdx.input.setInputProcessor(this);

        levelSelected = -1;
        pressState = 0;
        pressTextState = 0;
        currentLevelScreen = 0;
        scrollAmount = 0;
        scrollDeceleration = 5;
        active = true;
        this.gameSaveReader = new JsonReader();
        gatherAssets(directory);
    }

    /**
     * @return the level that was selected, or -1 if none
     */
    public int getLevelSelected() {
        return levelSelected;
    }

    /**
     * Set to be the active screen (for toggling between screens)
     */
    public void setActive() {
        active = true;
        // No button is hovered until the pointer moves.
        indexOfButtonHovered = -1;
        // Registers this mode for input again, because other modes may have taken over the input
        // processor while this one was hidden.
        Gdx.input.setInputProcessor(this);
    }

    /**
     * Starts fading out this mode, with the given exit code.
     *
     * @param exitCode Exit code for the new screen.
     */
    public void setInactive(int exitCode) {
        // Only starts the fade. The listener is told about the exit in update() once fadeOutValue
        // reaches 1.
        fadeOut = true;
        this.exitCode = exitCode;
    }

    /**
     * Setter for previousMode
     */
    public void setPreviousMode(ModeController previousMode, int previousModeCode){
        this.previousMode = previousMode;
        this.previousModeCode = previousModeCode;
    }

    /**
     * @return the previousMode
     */
    public ModeController getPreviousMode() {
        return previousMode;
    }

    /**
     * @return the previousModeCode
     */
    public int getPreviousModeCode() {
        return previousModeCode;
    }

    /**
     * Constructor for LevelMenuMode; assets are gathered later
     */
    protected LevelMenuMode(GameCanvas canvas){
        this.canvas = canvas;

        active = false;

        levelSelected = -1;
        pressState = 0;
        pressTextState = 0;
        indexOfButtonHovered = -1;
        currentLevelScreen = 0;
        scrollAmount = 0;
        scrollDeceleration = 5;

        this.gameSaveReader = new JsonReader();

        fadeInValue = 1;
        fadeOut = false;
        fadeOutValue = 0;
        exitCode = -1;
    }

    /**
     * Sets the assetDirectory
     *
     * @param assetDirectory assetDirectory to set
     */
    public void setAssetDirectory(AssetDirectory assetDirectory) {
        this.assetDirectory = assetDirectory;
    }

    /**
     * Sets the currentLevelScreen
     *
     * @param levelNumber levelNumber to set
     */
    public void setCurrentLevelScreen(int levelNumber) {
        // Maps a 1-based level number to its page of ten, e.g. levels 1-10 give 0, 11-20 give 1
        // and 21-30 give 2. Level 0 also gives 0, because Java integer division truncates -1/10
        // toward zero.
        this.currentLevelScreen = (levelNumber-1)/10;
    }

    /**
     * @return currentLevelScreen
     */
    public int getCurrentLevelScreen() {
        return currentLevelScreen;
    }

    /**
     * Assigns all needed assets
     */
    public void gatherAssets(){

        backgrounds = new ArrayList<>();
        buttonsDefault = new ArrayList<>();
        buttonsHovered = new ArrayList<>();
        buttonIndexPairs = new HashMap<>();

        // Every button list below is indexed by button position, so the layout file must list the
        // same number of entries for each button property.
        GUIJson = assetDirectory.getEntry("level_selection", JsonValue.class);

        ArrayList<String> backgroundKeys =  parseBackgroundKeys(GUIJson);
        for (String b: backgroundKeys) {
            backgrounds.add(assetDirectory.getEntry(b, Texture.class));
        }
        buttonDefaultLocked = parseButtonDefaultLocked(GUIJson);

        // The save file is re-read from external storage on every call, so unlock state reflects
        // the save at the time assets are gathered.
        gameSave = gameSaveReader.parse(Gdx.files.external(SaveFileModifier.directoryName+SaveFileModifier.savename));
        levelUnlocked = parseLevelUnlocked(gameSave);

        ArrayList<String> buttonDefaultKeys = parseButtonDefaultKeys(GUIJson);
        for (String bb: buttonDefaultKeys) {
            buttonsDefault.add(assetDirectory.getEntry(bb, Texture.class));
        }
        ArrayList<String> buttonHoveredKeys = parseButtonHoveredKeys(GUIJson);
        for (String bb: buttonHoveredKeys) {
            buttonsHovered.add(assetDirectory.getEntry(bb, Texture.class));
        }
        buttonsCoordinates = parseButtonCoordinates(GUIJson);
        buttonsClickCodes = parseButtonClickCode(GUIJson);
        buttonsStatic = parseButtonProperty(GUIJson, "static");
        buttonsDisappear0 = parseButtonProperty(GUIJson, "disappear,0");
        buttonsDisappear2 = parseButtonProperty(GUIJson, "disappear,2");

        textsText = parseTextText(GUIJson);
        textCoordinates = parseTextCoordinates(GUIJson);
        textColor = parseTextColor(GUIJson);
        textsIsButton = parseTextIsButton(GUIJson);
        textsClickCodes = parseTextClickCode(GUIJson);
        displayFont = assetDirectory.getEntry("gillsans", BitmapFont.class);

        // Map each lockable button to its index in the unlocked-level list
        int lockedIndex = 0;
        // Gives each lockable button its slot in the save's unlock list, e.g. lock flags [false,
        // true, true] give {1:0, 2:1}. Buttons with no entry are treated as always unlocked. That
        // includes lockable buttons past the end of the save list, since the loop stops at the
        // shorter of the two lists.
        for (int i = 0; i < Math.min(buttonDefaultLocked.size(), levelUnlocked.size()); i++){
            if(buttonDefaultLocked.get(i)){
                buttonIndexPairs.put(i, lockedIndex);
                lockedIndex++;
            }
        }
    }

    /**
     * Assigns all needed assets, using a single placeholder texture for backgrounds and buttons
     */
    public void gatherAssetsBetter(){

        backgrounds = new ArrayList<>();
        buttonsDefault = new ArrayList<>();
        buttonsHovered = new ArrayList<>();
        buttonIndexPairs = new HashMap<>();

        GUIJson = assetDirectory.getEntry("level_selection", JsonValue.class);

        ArrayList<String> backgroundKeys =  parseBackgroundKeys(GUIJson);
        for (String b: backgroundKeys) {
            // One texture is used for every slot, but the lists are still sized from the layout
            // keys so indices line up. Hit boxes then use that texture's size.
            backgrounds.add(assetDirectory.getEntry("near_perfect_beauty", Texture.class));
        }
        buttonDefaultLocked = parseButtonDefaultLocked(GUIJson);

        gameSave = gameSaveReader.parse(Gdx.files.external(SaveFileModifier.directoryName+SaveFileModifier.savename));
        levelUnlocked = parseLevelUnlocked(gameSave);

        ArrayList<String> buttonDefaultKeys = parseButtonDefaultKeys(GUIJson);
        for (String bb: buttonDefaultKeys) {
            buttonsDefault.add(assetDirectory.getEntry("near_perfect_beauty", Texture.class));
        }
        ArrayList<String> buttonHoveredKeys = parseButtonHoveredKeys(GUIJson);
        for (String bb: buttonHoveredKeys) {
            buttonsHovered.add(assetDirectory.getEntry("near_perfect_beauty", Texture.class));
        }
        buttonsCoordinates = parseButtonCoordinates(GUIJson);
        buttonsClickCodes = parseButtonClickCode(GUIJson);
        buttonsStatic = parseButtonProperty(GUIJson, "static");
        buttonsDisappear0 = parseButtonProperty(GUIJson, "disappear,0");
        buttonsDisappear2 = parseButtonProperty(GUIJson, "disappear,2");

        textsText = parseTextText(GUIJson);
        textCoordinates = parseTextCoordinates(GUIJson);
        textColor = parseTextColor(GUIJson);
        textsIsButton = parseTextIsButton(GUIJson);
        textsClickCodes = parseTextClickCode(GUIJson);
        displayFont = assetDirectory.getEntry("gillsans", BitmapFont.class);

        int lockedIndex = 0;
        for (int i = 0; i < Math.min(buttonDefaultLocked.size(), levelUnlocked.size()); i++){
            if(buttonDefaultLocked.get(i)){
                buttonIndexPairs.put(i, lockedIndex);
                lockedIndex++;
            }
        }
    }

    /**
     * Receives the assetDirectory
     */
    public void gatherAssets(AssetDirectory assetDirectory) {
        setAssetDirectory(assetDirectory);
        gatherAssets();
    }

    /**
     * Does nothing for this mode.
     */
    public void reset() {}

    /**
     * Sets the ScreenListener for this mode
     *
     * The ScreenListener will respond to requests to quit.
     */
    public void setScreenListener(ScreenListener listener) {
        this.listener = listener;
    }

    /**
     * Returns true if level has been successfully selected
     *
     * If this is true, a level has been selected and we are ready to play
     *
     * @return true if level has been successfully selected
     */
    public boolean isReady() {
        return pressState == 2;
    }


    // PROCESSING PLAYER INPUT
    /**
    * Called when the Screen is resized.
    *
    * This can happen at any point during a non-paused state but will never happen
    * before a call to show().
    *
    * @param width  The new width in pixels
    * @param height The new height in pixels
    */
   public void resize(int width, int height) {
       // IGNORE FOR NOW
   }

    // ProcessInput
    /**
     * Called when a key is pressed (UNSUPPORTED)
     *
     * @param keycode the key pressed
     * @return whether to hand the event to other listeners
     */
    @Override
    public boolean keyDown(int keycode) {
        return false;
    }

    /**
     * Called when a key is released (UNSUPPORTED)
     *
     * @param keycode the key released
     * @return whether to hand the event to other listeners
     */
    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    /**
     * Called when a key is typed (UNSUPPORTED)
     *
     * @param character the character typed
     * @return whether to hand the event to other listeners
     */
    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    /**
     * Called when the screen was touched or a mouse button was pressed. The button parameter will be {@link Buttons#LEFT} on iOS.
     *
     * @param screenX the x coordinate
     * @param screenY the y coordinate
     * @param pointer the pointer for the event.
     * @param button  the button
     * @return whether to hand the event to other listeners
     */
    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        float screenWidth = canvas.getWidth();
        float screenHeight = canvas.getHeight();

        // The loop does not break, so when hit boxes overlap, the highest-index match wins.
        for(int i = 0; i < buttonsDefault.size(); i++){
            // STATIC BUTTONS
            if(buttonsStatic.get(i).equals("static")){
                // Static buttons tagged "disappear,0" are hidden on the first page and those
                // tagged "disappear,2" on the last. Hidden buttons are neither clickable nor
                // drawn.
                if((buttonsDisappear0.get(i).equals("not") || (buttonsDisappear0.get(i).equals("disappear,0") && currentLevelScreen != 0)) &&
                (buttonsDisappear2.get(i).equals("not") || (buttonsDisappear2.get(i).equals("disappear,2") && currentLevelScreen != 2))){
                    // Locked level buttons are skipped here, so they can never start a press.
                    if(buttonIndexPairs.get(i) == null || levelUnlocked.get(buttonIndexPairs.get(i))){

                        // Hit box in the 1280x720 design space, shrunk by PIXEL_BORDER on every
                        // side and flipped to a top-down fraction, because input y grows downward.
                        // Example: a 300x150 button at (100,200) covers x 150..350 and top-down y
                        // 420..470. On a 1920x1080 window that is x 225..525 and y 630..705.
                        float buttonLeft = (buttonsCoordinates.get(i).x+PIXEL_BORDER)/ABSOLUTE_WIDTH;
                        float buttonRight = (buttonsCoordinates.get(i).x+buttonsDefault.get(i).getWidth()-PIXEL_BORDER)/ABSOLUTE_WIDTH;
                        float buttonBottom = (ABSOLUTE_HEIGHT-(buttonsCoordinates.get(i).y+PIXEL_BORDER))/ABSOLUTE_HEIGHT;
                        float buttonTop = (ABSOLUTE_HEIGHT-(buttonsCoordinates.get(i).y+buttonsDefault.get(i).getHeight()-PIXEL_BORDER))/ABSOLUTE_HEIGHT;

                        if(screenX >= buttonLeft* screenWidth && screenX <= buttonRight* screenWidth &&
                                screenY >= buttonTop* screenHeight && screenY <= buttonBottom* screenHeight) {
                            pressState = 1;
                            indexOfButtonClicked = i;
                        }
                    }
                }
            // STATIC BUTTONS FINISHED
            // NOT STATIC BUTTONS
            } else{
                if(buttonIndexPairs.get(i) == null || levelUnlocked.get(buttonIndexPairs.get(i))){

                    float buttonLeft = (buttonsCoordinates.get(i).x + PIXEL_BORDER) / ABSOLUTE_WIDTH;
                    float buttonRight = (buttonsCoordinates.get(i).x + buttonsDefault.get(i).getWidth() - PIXEL_BORDER) / ABSOLUTE_WIDTH;
                    // Scrolling buttons live on stacked 720-unit pages, so the current page's
                    // offset is subtracted first. A button at y=900 on page 1 is tested as if it
                    // were at y=180.
                    float buttonBottom = (ABSOLUTE_HEIGHT - (buttonsCoordinates.get(i).y - ABSOLUTE_HEIGHT * currentLevelScreen + PIXEL_BORDER)) / ABSOLUTE_HEIGHT;
                    float buttonTop = (ABSOLUTE_HEIGHT - (buttonsCoordinates.get(i).y - ABSOLUTE_HEIGHT * currentLevelScreen + buttonsDefault.get(i).getHeight() - PIXEL_BORDER)) / ABSOLUTE_HEIGHT;

                    if(screenX >= buttonLeft* screenWidth && screenX <= buttonRight* screenWidth &&
                            screenY >= buttonTop* screenHeight && screenY <= buttonBottom* screenHeight) {
                        pressState = 1;
                        indexOfButtonClicked = i;
                    }
                }
            }
        }
        float textHeight = displayFont.getLineHeight();
        for(int i = 0; i < textsText.size(); i++){

            // Text width is only estimated as 2.5 space-widths per character, then truncated to an
            // int. A 10-character label with a 6-pixel space advance counts as 150 units wide.
            float approximateTextWidth = (int) (2.5*displayFont.getSpaceXadvance()*textsText.get(i).length());
            if(textsIsButton.get(i)){

                float textLeft = textCoordinates.get(i).x/ABSOLUTE_WIDTH;
                float textRight = (textCoordinates.get(i).x+approximateTextWidth)/ABSOLUTE_WIDTH;
                // The text hit area runs from the draw y down one line height in design space,
                // shifted by the page offset like the scrolling buttons.
                float textBottom = (ABSOLUTE_HEIGHT-(textCoordinates.get(i).y-ABSOLUTE_HEIGHT*currentLevelScreen-textHeight))/ABSOLUTE_HEIGHT;
                float textTop = (ABSOLUTE_HEIGHT-(textCoordinates.get(i).y-ABSOLUTE_HEIGHT*currentLevelScreen))/ABSOLUTE_HEIGHT;

                if(screenX >= textLeft* screenWidth && screenX <= textRight* screenWidth &&
                        screenY >= textTop* screenHeight && screenY <= textBottom* screenHeight) {
                    pressTextState = 1;
                    indexOfTextClicked = i;
                }
            }
        }
        // Click code [0] == 2 marks a scroll button, and [1] gives the direction (-1 or 1).
        // Pressing one starts the scroll at once; the page change waits for release in touchUp.
        if (indexOfButtonClicked != -1 && buttonsClickCodes.get(indexOfButtonClicked)[0] == 2) {
            if (buttonsClickCodes.get(indexOfButtonClicked)[1] == -1) {
                scrollingDown = true;
                scrollVelocity -= 25;
                return false;
            }
            if (buttonsClickCodes.get(indexOfButtonClicked)[1] == 1) {
                scrollingUp = true;
                scrollVelocity += 25;
                return false;
            }
        }
        return false;
    }

    /**
     * Called when a finger was lifted or a mouse button was released. The button parameter will be {@link Buttons#LEFT} on iOS.
     *
     * @param screenX
     * @param screenY
     * @param pointer the pointer for the event.
     * @param button  the button
     * @return whether to hand the event to other listeners
     */
    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        // Any release ends a held scroll, so update() starts decaying the velocity again.
        scrollingDown = false;
        scrollingUp = false;
        if (pressState == 1 && indexOfButtonClicked != -1){

            // A completed button press sets pressState to 2, which makes isReady() true; a page
            // button sets it back to 0 below, since it only changes the page. render() then
            // calls setInactive with the pending exit code when a listener is set.
            pressState = 2;

            // Code 3 selects a level, and [1] holds the level number; 0 selects nothing. Codes
            // other than 2 and 3 are passed on as the exit code for setInactive.
            if(buttonsClickCodes.get(indexOfButtonClicked)[0] == 3) {
                if (buttonsClickCodes.get(indexOfButtonClicked)[1] == 0) {
                    // NOTHING HAPPENS
                } else {
                    levelSelected = buttonsClickCodes.get(indexOfButtonClicked)[1];
                }
            } else if (buttonsClickCodes.get(indexOfButtonClicked)[0] == 2) {
                pressState = 0;

                if (buttonsClickCodes.get(indexOfButtonClicked)[1] == -1) {
                    // Pages run from 0 to 2. Both directions are clamped, so repeated clicks at
                    // either end do nothing.
                    if (currentLevelScreen > 0){
                        currentLevelScreen--;
                    }
                    scrollingDown = false;
                    scrollVelocity -= 25;
                    indexOfButtonClicked = -1;
                    return false;
                }
                if (buttonsClickCodes.get(indexOfButtonClicked)[1] == 1) {
                    if (currentLevelScreen < 2) {
                        currentLevelScreen++;
                    }
                    scrollingUp = false;
                    scrollVelocity += 25;
                    indexOfButtonClicked = -1;
                    return false;
                }

                indexOfButtonClicked = -1;
                return false;
            }


            setInactive(buttonsClickCodes.get(indexOfButtonClicked)[0]);
            indexOfButtonClicked = -1;
            return false;
        }
        // Text buttons with click code -1 take no action on release.
        if (pressTextState == 1 && textsClickCodes.get(indexOfTextClicked)[0] != -1){

            pressTextState = 0;
            setInactive(textsClickCodes.get(indexOfTextClicked)[0]);
            indexOfButtonClicked = -1;
            return false;
        }
        // Returns true only when the release matched neither a button nor a text button.
        indexOfButtonClicked = -1;
        return true;
    }

    /**
     * Called when a finger or the mouse was dragged. UNSUPPORTED
     *
     * @param screenX the x-coordinate of the current drag
     * @param screenY the y-coordinate of the current drag
     * @param pointer the pointer for the event.
     * @return whether to hand the event to other listeners
     */
    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return false;
    }

    /**
     * Called when the mouse was moved without any buttons being pressed.
     *
     * @param screenX
     * @param screenY
     * @return whether to hand the event to other listeners
     */
    @Override
    public boolean mouseMoved(int screenX, int screenY) {

        float screenWidth = canvas.getWidth();
        float screenHeight = canvas.getHeight();

        // Stops at the first hovered button. Otherwise each visible button tested resets the hover
        // to -1, so the final value is -1 when nothing is under the cursor. Locked buttons can
        // still be hovered; draw() shows them dimmed.
        for(int i = 0; i < buttonsDefault.size(); i++){
            if(buttonsStatic.get(i).equals("static")){
                if((buttonsDisappear0.get(i).equals("not") || (buttonsDisappear0.get(i).equals("disappear,0") && currentLevelScreen != 0)) &&
                        (buttonsDisappear2.get(i).equals("not") || (buttonsDisappear2.get(i).equals("disappear,2") && currentLevelScreen != 2))){

                    float buttonLeft = (buttonsCoordinates.get(i).x+PIXEL_BORDER)/ABSOLUTE_WIDTH;
                    float buttonRight = (buttonsCoordinates.get(i).x+buttonsDefault.get(i).getWidth()-PIXEL_BORDER)/ABSOLUTE_WIDTH;
                    float buttonBottom = (ABSOLUTE_HEIGHT-(buttonsCoordinates.get(i).y+PIXEL_BORDER))/ABSOLUTE_HEIGHT;
                    float buttonTop = (ABSOLUTE_HEIGHT-(buttonsCoordinates.get(i).y+buttonsDefault.get(i).getHeight()-PIXEL_BORDER))/ABSOLUTE_HEIGHT;

                    if(screenX >= buttonLeft* screenWidth && screenX <= buttonRight* screenWidth &&
                            screenY >= buttonTop* screenHeight && screenY <= buttonBottom* screenHeight) {
                        indexOfButtonHovered = i;
                        return true;
                    }
                    indexOfButtonHovered = -1;
                }
            } else{
                float buttonLeft = (buttonsCoordinates.get(i).x + PIXEL_BORDER) / ABSOLUTE_WIDTH;
                float buttonRight = (buttonsCoordinates.get(i).x + buttonsDefault.get(i).getWidth() - PIXEL_BORDER) / ABSOLUTE_WIDTH;
                float buttonBottom = (ABSOLUTE_HEIGHT - (buttonsCoordinates.get(i).y - ABSOLUTE_HEIGHT * currentLevelScreen + PIXEL_BORDER)) / ABSOLUTE_HEIGHT;
                float buttonTop = (ABSOLUTE_HEIGHT - (buttonsCoordinates.get(i).y - ABSOLUTE_HEIGHT * currentLevelScreen + buttonsDefault.get(i).getHeight() - PIXEL_BORDER)) / ABSOLUTE_HEIGHT;

                if (screenX >= buttonLeft * screenWidth && screenX <= buttonRight * screenWidth &&
                        screenY >= buttonTop * screenHeight && screenY <= buttonBottom * screenHeight) {
                    indexOfButtonHovered = i;
                    return true;
                }
                indexOfButtonHovered = -1;
            }
        }
        return true;
    }

    /**
     * Called when the mouse wheel was scrolled. Will not be called on iOS.
     *
     * @param amountX the horizontal scroll amount, negative or positive depending on the direction the wheel was scrolled.
     * @param amountY the vertical scroll amount, negative or positive depending on the direction the wheel was scrolled.
     * @return whether to hand the event to other listeners.
     */
    @Override
    public boolean scrolled(float amountX, float amountY) {
        inputScrolled = true;
        // Wheel input replaces the velocity rather than adding to it, so fast wheel spins do not
        // build up speed.
        if (amountY > 0){
            scrollVelocity = -35;
            if (currentLevelScreen > 0) {
                currentLevelScreen--;
            }
        } else if(amountY < 0) {
            scrollVelocity = 35;
            if (currentLevelScreen < 2) {
                currentLevelScreen++;
            }
        }
        return false;
    }


    /**
     * Does nothing; updating is done in update(float).
     */
    public void update(){

    }

    /**
     * The method called to update the screen.
     *
     * This method MUST be called exactly once by the application loop. If it
     * is called more than once, this could result in premature transition.
     * If it fails to be called, it could prevent exit.
     */
    @Override
    public void update(float dt) {
        // Read input
        InputController input = InputController.getInstance();
        // Only the exit request is read from the controller. The empty rectangle and vector are
        // just the arguments the call requires.
        input.readInput(new Rectangle(), new Vector2());

        // The fade-in drops 0.02 per frame, so going from 1 to below 0 takes about 51 frames. It
        // can end slightly below zero.
        if (fadeInValue >= 0f){
            fadeInValue -= 0.02f;
        }

        if (input.didExit() && listener != null) {
            setInactive(1);
        }

        if (fadeOut && fadeOutValue < 1f){
            fadeOutValue += 0.02f;
        }
        // The exit waits until the fade-out is fully opaque and an exit code is pending. Afterward
        // the fade, press and selection state is reset, so the mode can be shown again with a
        // fresh fade-in and no level selected.
        if (fadeOut && fadeOutValue >= 1f && exitCode != -1){
            listener.exitScreen(this, exitCode);
            fadeOutValue = 0f;
            fadeOut = false;
            exitCode = -1;
            fadeInValue = 1f;
            pressState = 0;
            levelSelected = -1;
        }

        // Scrolling


        if (scrollingDown){
            scrollVelocity = -25;
        } else if (scrollVelocity < 0) {
            if (inputScrolled) {
                scrollVelocity += scrollDeceleration;
            } else {
                scrollVelocity += scrollDeceleration;
            }
            if (scrollVelocity > 0) {
                scrollVelocity = 0;
            }
        }
        if (scrollingUp){
            scrollVelocity = 25;
        } else if (scrollVelocity > 0) {
            if (inputScrolled) {
                scrollVelocity -= scrollDeceleration;
            } else {
                scrollVelocity -= scrollDeceleration;
            }
            if (scrollVelocity < 0) {
                scrollVelocity = 0;
            }
        }

        scrollAmount += scrollVelocity;
        if (scrollAmount < 0){
            scrollAmount = 0;
        }
        // 1440 is two 720-unit pages, matching the three pages 0..2.
        if (scrollAmount > 1440){
            scrollAmount = 1440;
        }
    }

    /**
     * Draw the status of this player mode.
     *
     * We prefer to separate update and draw from one another as separate methods, instead
     * of using the single render() method that LibGDX does.
     *
     * @param canvas: The game canvas to draw to
     */
    @Override
    public void draw(GameCanvas canvas) {

        float screenWidth = canvas.getWidth();
        float screenHeight = canvas.getHeight();

        // Start drawing
        canvas.begin();

        // Draw Background
        canvas.draw(backgrounds.get(currentLevelScreen), Color.WHITE,0,0,0,0,0,2f/3f, 2f/3f);

        // DRAW BUTTONS
        for(int i = 0; i < buttonsDefault.size(); i++){
            // Dimmed drawing (25% gray tint) marks locked buttons. Hovered locked buttons keep the
            // dimmed look instead of switching to the hover texture.
            if(indexOfButtonHovered == i){
                if(buttonIndexPairs.get(i) == null || levelUnlocked.get(buttonIndexPairs.get(i))){
                    if(buttonsStatic.get(i).equals("static")){
                        if((buttonsDisappear0.get(i).equals("not") || (buttonsDisappear0.get(i).equals("disappear,0") && currentLevelScreen != 0)) &&
                                (buttonsDisappear2.get(i).equals("not") || (buttonsDisappear2.get(i).equals("disappear,2") && currentLevelScreen != 2))) {
                            canvas.draw(buttonsHovered.get(i), buttonsCoordinates.get(i).x, buttonsCoordinates.get(i).y);
                        }
                    } else{
                        // Scrolling buttons are drawn with the same page offset that touchDown and
                        // mouseMoved subtract, so what is seen and what is clicked stay aligned.
                        canvas.draw(buttonsHovered.get(i), buttonsCoordinates.get(i).x, buttonsCoordinates.get(i).y-ABSOLUTE_HEIGHT*currentLevelScreen);
                    }
                } else{
                    if(buttonsStatic.get(i).equals("static")){
                        if((buttonsDisappear0.get(i).equals("not") || (buttonsDisappear0.get(i).equals("disappear,0") && currentLevelScreen != 0)) &&
                                (buttonsDisappear2.get(i).equals("not") || (buttonsDisappear2.get(i).equals("disappear,2") && currentLevelScreen != 2))) {
                            canvas.draw(buttonsDefault.get(i), new Color(0.25f,0.25f,0.25f,1f),0f,0f, buttonsCoordinates.get(i).x, buttonsCoordinates.get(i).y, 0,1,1);
                        }
                    } else{
                        canvas.draw(buttonsDefault.get(i), new Color(0.25f,0.25f,0.25f,1f),0f,0f,buttonsCoordinates.get(i).x, buttonsCoordinates.get(i).y-ABSOLUTE_HEIGHT*currentLevelScreen,0,1,1);
                    }
                }
            } else {
                if(buttonIndexPairs.get(i) == null || levelUnlocked.get(buttonIndexPairs.get(i))){
                    if(buttonsStatic.get(i).equals("static")){
                        if((buttonsDisappear0.get(i).equals("not") || (buttonsDisappear0.get(i).equals("disappear,0") && currentLevelScreen != 0)) &&
                                (buttonsDisappear2.get(i).equals("not") || (buttonsDisappear2.get(i).equals("disappear,2") && currentLevelScreen != 2))) {
                            canvas.draw(buttonsDefault.get(i), buttonsCoordinates.get(i).x, buttonsCoordinates.get(i).y);
                        }
                    } else{
                        canvas.draw(buttonsDefault.get(i), buttonsCoordinates.get(i).x, buttonsCoordinates.get(i).y-ABSOLUTE_HEIGHT*currentLevelScreen);
                    }
                } else{
                    if(buttonsStatic.get(i).equals("static")){
                        if((buttonsDisappear0.get(i).equals("not") || (buttonsDisappear0.get(i).equals("disappear,0") && currentLevelScreen != 0)) &&
                                (buttonsDisappear2.get(i).equals("not") || (buttonsDisappear2.get(i).equals("disappear,2") && currentLevelScreen != 2))) {
                            canvas.draw(buttonsDefault.get(i), new Color(0.25f,0.25f,0.25f,1f),0f,0f, buttonsCoordinates.get(i).x, buttonsCoordinates.get(i).y, 0,1,1);
                        }
                    } else{
                        canvas.draw(buttonsDefault.get(i), new Color(0.25f,0.25f,0.25f,1f),0f,0f,buttonsCoordinates.get(i).x, buttonsCoordinates.get(i).y-ABSOLUTE_HEIGHT*currentLevelScreen,0,1,1);
                    }
                }
            }
        }

        // DRAW TEXTS
        for(int i = 0; i < textsText.size(); i++){
            // Text colors are stored as 0-255 RGBA integers and scaled to the 0-1 range the font
            // expects.
            displayFont.setColor(textColor.get(i)[0]/255f, textColor.get(i)[1]/255f, textColor.get(i)[2]/255f, textColor.get(i)[3]/255f);
            canvas.drawText(textsText.get(i), displayFont, textCoordinates.get(i).x, textCoordinates.get(i).y-ABSOLUTE_HEIGHT*currentLevelScreen);
        }
        // Fade-in and fade-out overlays
        canvas.draw(backgrounds.get(0), new Color(0.0f,0.0f,0.0f, fadeInValue),0f,0f,0f,0f,0,1,1);
        canvas.draw(backgrounds.get(0), new Color(0.0f,0.0f,0.0f, fadeOutValue),0f,0f,0f,0f,0,1,1);

        // Finish drawing
        canvas.end();
    }

    /**
     * Dispose of all (non-static) resources allocated to this mode.
     */
    @Override
    public void dispose() {

    }

    /**
     * Called when this screen becomes the current screen.
     */
    @Override
    public void show() {
        active = true;
    }
    /**
     * Called when the Screen should render itself.
     *
     * @param delta The time in seconds since the last render.
     */
    @Override
    public void render(float delta) {
        // Drawing happens only while active. The state itself is advanced by update(float), which
        // is called separately.
        if (active) {
            draw(canvas);
            if (isReady() && listener != null) {
                setInactive(exitCode);
            }
        }
    }

    /**
     * @see ApplicationListener#pause()
     */
    @Override
    public void pause() {

    }

    /**
     * @see ApplicationListener#resume()
     */
    @Override
    public void resume() {

    }

    /**
     * Called when this screen is no longer the current screen for a Game.
     */
    @Override
    public void hide() {
        active = false;
    }
}
