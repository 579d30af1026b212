package com.evnovio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.evnovio.assets.AssetDirectory;

import java.util.ArrayList;
import java.util.HashMap;

public class SettingsMode extends GUIParser implements Screen, ModeController, InputProcessor{
	
	/**Default button textures*/
	private ArrayList<Texture> buttonsDefault;
	/**Hovered button textures*/
	private ArrayList<Texture> buttonsHovered;
	/**Default locked button boolean value*/
	private ArrayList<Boolean> buttonDefaultLocked;
	
	/**The coordinates of each button**/
	private ArrayList<Vector2> buttonsCoordinates;
	/**The click indication codes of each button**/
	private ArrayList<int[]> buttonsClickCodes;
	/**The arraylist of background textures*/
	private ArrayList<Texture> backgrounds;
	/**Default settings GUI json value*/
	private JsonValue GUIJson;
	/**Current hovered button index*/
	private int indexOfButtonHovered;
	/**The state to indicate if a button has been pressed and not yet released*/
	private int pressButtonState;
	/**The index of the clicked button.*/
	private int indexOfButtonClicked;
	/**The default absolute width*/
	private final float ABSOLUTE_WIDTH = 1280;
	/**The default absolute height*/
	private final float ABSOLUTE_HEIGHT = 720;

	/**The default keyboard button textures*/
	private ArrayList<Texture> keyboardButtonsDefault;
	/**The hovered keyboard button textures*/
	private ArrayList<Texture> keyboardButtonsHovered;
	/**The key codes of keyboardButtons*/
	private ArrayList<Integer> keyboardKeyCodes;
	/**The index of keyboard button that is clicked*/
	private int indexOfKeyboardButtonClicked;
	/**The coordinates of keyboard buttons*/
	private ArrayList<int[]> keyboardButtonsCoordinates;
	
	/**Old X resolution*/
	private int oldXResolution;
	/**
	 * Old Y resolution
	 */
	private int oldYResolution;
	

	/**The fullscreen button textures*/
	private Texture[] fullScreenButtonTextures;
	/**The fullscreen button coordinates*/
	private int[] fullScreenButtonCoordinate;
	/**Boolean to tell if fullscreen is on or not*/
	private boolean fullscreenOn;
	/**The music bar movable knob*/
	private Texture musicBarKnob;
	/**The sound effect bar movable knob*/
	private Texture soundFxKnob;
	/**The music bar movable knob x coordinate**/
	public int musicBarKnobX;
	/**The music bar movable knob y coordinate**/
	public int musicBarKnobY;
	/**The sound effect bar movable knob x coordinate**/
	public int soundFxKnobX;
	/**The sound effect bar movable knob y coordinate**/
	public int soundFxKnobY;
	/**The sound effect volume that is sync with sound effect bar*/
	public float soundFXVolume;
	/**The music volume that is sync with music bar*/
	public float musicVolume;

	
	/**A single default keyboard button texture*/
	private Texture keyDefault;
	/**A hovered keyboard button texture*/
	private Texture keyHovered;
	/**The default keyboard textures mapped to key codes*/
	private HashMap<Integer,Texture> keyboardTextureDefault = new HashMap<Integer,Texture>();
	/**The hovered keyboard textures mapped to key codes*/
	private HashMap<Integer,Texture> keyboardTextureHovered = new HashMap<Integer,Texture>();
	/**One single texture for escape button*/
	private Texture escapeButton;

	/**The canvas that everything belongs to*/
	private GameCanvas canvas;
	/**The screen listener*/
	private ScreenListener listener;

	/**The asset directory*/
	private AssetDirectory assetDirectory;

    private ModeController previousMode;

    /**
     * The code passed to exitScreen when leaving; the value 4 selects the sliding exit.
     */
    private int previousModeCode;

    /**Is this mode active?*/
    private boolean active;
    
    /**
     * Read once, when the object is built. The slide distance therefore follows the window height
     * at construction, not after later resizes.
     */
    private int slidingHConst = -Gdx.graphics.getHeight(); 
    private int slidingH = slidingHConst;

    /**
     * The control key codes read from the game save, in the order:
     * jump, left, right, restart, back, pause
     */
    private ArrayList<Integer> inputKeys;
    /**
     * the reader of the game save
     */
    private JsonReader gameSaveReader;
    /**
     * the game save json value
     */
    private JsonValue gameSave;
    
    /**
     * Set when the back button is released with previous mode 4; update() slides the screen out
     * and then exits.
     */
    private boolean fadeOut;
    
    /**
     * Set when keyDown assigns a key; it blocks the exit check for one frame and is cleared in
     * update().
     */
    private boolean justSet;
    /**
     * Set when keyDown rejects a key during a pending rebind; it blocks the exit check for one
     * frame and is cleared in update().
     */
    private boolean attemptedSet;
    
    /**
     * These setters change only the local copy used for drawing and saving; keyDown also updates
     * InputController.
     */
    protected void setBackKey(int key) {
    	this.backKey = key;
    }
    
    protected void setRestartKey(int key) {
    	this.restartKey = key;
    }
    
    protected void setPauseKey(int key) {
    	this.pauseKey = key;
    }
    
    protected void setRightKey(int key) {
    	this.rightKey = key;
    }
    
    protected void setLeftKey(int key) {
    	this.leftKey = key;
    }
    
    protected void setUpKey(int key) {
    	this.upKey = key;
    }
    
    
    
    /**
     * Rebinding state per control: 0 means idle, 1 means pressed in touchDown, 2 means released in
     * touchUp and waiting for a key in keyDown. touchDown sets at most one of them to 1, and
     * touchUp promotes only that one to 2.
     */
    private int isRightSelected, isLeftSelected, isUpSelected, isPauseSelected, isBackSelected, isRestartSelected;
    /**
     * Starting bindings, replaced by the saved controls in gatherAssets.
     */
    private int upKey = 19;
    private int rightKey = 22;
    private int leftKey = 21;
    private int backKey = 111;
    private int restartKey = 46;
    private int pauseKey = 62;
	
	
	/**
	 * Both volumes start at 1 until gatherAssets reads the save. No key slot starts selected and
	 * no button is drawn hovered.
	 */
	protected SettingsMode(GameCanvas canvas) {
		this.canvas = canvas;
		active = false;
		musicVolume = 1;
		soundFXVolume = 1;

		this.gameSaveReader = new JsonReader();
		indexOfButtonHovered = -1;
		indexOfKeyboardButtonClicked = - 1;		
		oldXResolution = Gdx.graphics.getWidth();
		oldYResolution = Gdx.graphics.getHeight();
		fadeOut = false;
	}
	
   
   /**
    * Set listeners
    * @param listener
    */
   public void setScreenListener(ScreenListener listener) {
   	this.listener = listener;
   }
   
   /**
    * Set the asset directory
    * @param assetDirectory
    */
   public void setAssetDirectory(AssetDirectory assetDirectory) {
   	this.assetDirectory = assetDirectory;
   }
   
   /**
    * Set the previous mode to go back to
    * @param previousMode 
    * @param previousModeCode 
    */
   public void setPreviousMode(ModeController previousMode, int previousModeCode) {
   	this.previousMode = previousMode;
   	this.previousModeCode = previousModeCode;
   }
	
   /**
    * Get the previous mode
    * @return
    */
   public ModeController getPreviousMode() {
   	return previousMode;
   }
   
   /**
    * 
    * Get the previous mode code
    * @return
    */
   public int getPreviousModeCode() {
   	return previousModeCode;
   }
   
   /**
    * This screen becomes the input processor, so keyDown and the touch handlers receive events.
    * setInactive does not hand input back.
    */
   public void setActive() {
		active = true;
		Gdx.input.setInputProcessor(this);
   }
   
   public void setInactive() {
		active = false;
		
   }
   
   public void gatherAssets(int currLevel) {
	   	// Every list is rebuilt on each call. The two keyboard texture maps are not cleared, so
	   	// their entries are overwritten per key code.
	   	backgrounds = new ArrayList<Texture>();
	    buttonsDefault = new ArrayList<Texture>();
		buttonsHovered = new ArrayList<Texture>();
		keyboardButtonsDefault = new ArrayList<Texture>();
		keyboardButtonsHovered = new ArrayList<Texture>();
		//Get Json Value gameGUIJson
		GUIJson = assetDirectory.getEntry("settings", JsonValue.class);
		musicBarKnobX = parseVolumeKnobCoordinateX(GUIJson);
		soundFxKnobX = parseVolumeKnobCoordinateX(GUIJson);
		musicBarKnobY = parseVolumeKnobCoordinatesY(GUIJson).get(0);
		soundFxKnobY = parseVolumeKnobCoordinatesY(GUIJson).get(1);
		ArrayList<String> backgroundKeys = parseBackgroundKeys(GUIJson);
		// Picks the background according to the level selected
		if (currLevel == -1 || currLevel == 0) {
		    backgrounds.add(assetDirectory.getEntry(backgroundKeys.get(3), Texture.class));
		} else {
		    // Between level 1 and 10
		    if (currLevel <= 10) {
		    	backgrounds.add(assetDirectory.getEntry(backgroundKeys.get(0), Texture.class));
		    } else if (currLevel >= 11 && currLevel <= 20) {
		    	backgrounds.add(assetDirectory.getEntry(backgroundKeys.get(2), Texture.class));
		    } else if (currLevel >= 21) {
		    	backgrounds.add(assetDirectory.getEntry(backgroundKeys.get(1), Texture.class));
		    }
		}
		// Store the fullscreen button textures
		this.fullScreenButtonTextures = new Texture[2];
		fullScreenButtonTextures[0] = assetDirectory.getEntry(parseFullscreenButtonTexture(GUIJson)[0], Texture.class);
		fullScreenButtonTextures[1] = assetDirectory.getEntry(parseFullscreenButtonTexture(GUIJson)[1], Texture.class);
		// Store the fullscreen button coordinates
		this.fullScreenButtonCoordinate = parseFullscreenButtonCoordinate(GUIJson);
		
		//Store the keyboard button coordinates
		keyboardButtonsCoordinates = new ArrayList<int[]>();
		keyboardButtonsCoordinates = parseKeyboardButtonsCoordinates(GUIJson);
		
		// Store the keyboard button textures
		buttonDefaultLocked = parseButtonDefaultLocked(GUIJson);
		ArrayList<String> keyboardDefaultKeys = parseKeyboardDefaultKeys(GUIJson);
		for (String keyboardDefaultKey : keyboardDefaultKeys) {
			keyboardButtonsDefault.add(assetDirectory.getEntry(keyboardDefaultKey, Texture.class));
		}
		ArrayList<String> keyboardHoveredKeys = parseKeyboardHoveredKeys(GUIJson);
		for (String keyboardHoveredKey : keyboardHoveredKeys) {
			keyboardButtonsHovered.add(assetDirectory.getEntry(keyboardHoveredKey, Texture.class));
		}
		keyboardKeyCodes = parseKeyboardCodes(GUIJson);
		
		//Put into map
		for (int i = 0; i < keyboardKeyCodes.size(); i++) {
			keyboardTextureDefault.put(keyboardKeyCodes.get(i), keyboardButtonsDefault.get(i));
			keyboardTextureHovered.put(keyboardKeyCodes.get(i), keyboardButtonsHovered.get(i));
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
		
		this.musicBarKnob = assetDirectory.getEntry("setting:knob", Texture.class);
		this.soundFxKnob = assetDirectory.getEntry("setting:knob", Texture.class);
		
		// The save is read from external storage each time assets are gathered. The volumes and
		// controls below come from it, not from the GUI json.
		this.gameSave = this.gameSaveReader.parse(Gdx.files.external(SaveFileModifier.directoryName + SaveFileModifier.savename));
		
		Vector2 volumes = parseVolumeSettings(gameSave);
		if (volumes != null) {
			this.musicVolume = volumes.x; 
			this.soundFXVolume = volumes.y; 
			// Knob x = 690 + volume * 140 in 1280x720 units, e.g. volume 0.5 gives 760. Saved
			// volumes override the knob x read from the GUI json, which is used only when the save
			// has no volumes.
			musicBarKnobX = (int)(690 + musicVolume*140);
			soundFxKnobX = (int)(690 + soundFXVolume*140); 
		}
		
		
		// The save must list at least six keys in the order jump, left, right, restart, back,
		// pause. They are pushed to InputController so the game uses the saved bindings even
		// before any rebind here.
		inputKeys = parseControls(gameSave);
		
		upKey = inputKeys.get(0);
		leftKey = inputKeys.get(1);
		rightKey = inputKeys.get(2);
		restartKey = inputKeys.get(3);
		backKey = inputKeys.get(4);
		pauseKey = inputKeys.get(5);
		
		InputController.getInstance().setUpKey(upKey);
		InputController.getInstance().setLeftKey(leftKey);
		InputController.getInstance().setRightKey(rightKey);
		InputController.getInstance().setRestartKey(restartKey);
		InputController.getInstance().setBackKey(backKey);
		InputController.getInstance().setPauseKey(pauseKey);
		
		// Also initial full screen
		this.fullscreenOn = canvas.isFullscreen();
   }
   
   /**
    * Assigns the pressed key to the currently selected control, if the key
    * is available and not already bound to another control.
    *  
    * @param keycode The key code of the pressed key
    * @return
    */
  @Override
  public boolean keyDown(int keycode) {
	// A key can be bound only if it has a keyboard texture (so it can be drawn) and is not already
	// bound to any of the six controls. Only a slot in state 2, selected and released, takes the
	// key; each branch resets that slot to 0. justSet stops the same press from also counting as
	// an exit in update().
	if (keyboardTextureDefault.get(keycode)!= null && (rightKey != keycode 
			&&  leftKey != keycode && upKey != keycode && pauseKey != keycode
			&& backKey != keycode && restartKey!= keycode)) {
		if (isRightSelected==2) {
			isRightSelected = 0;
			InputController.getInstance().setRightKey(keycode);
			setRightKey(keycode);
			justSet = true;
		}	
		if (isLeftSelected==2) {
			isLeftSelected = 0;
			InputController.getInstance().setLeftKey(keycode);
			setLeftKey(keycode);
			justSet = true;
		}
		if (isUpSelected==2) {
			isUpSelected = 0;
			InputController.getInstance().setUpKey(keycode);
			setUpKey(keycode);
			justSet = true;
		}
		if (isPauseSelected==2) {
			isPauseSelected = 0;
			InputController.getInstance().setPauseKey(keycode);
			setPauseKey(keycode);
			justSet = true;
		}
		if (isBackSelected==2) {
			isBackSelected = 0;
			InputController.getInstance().setBackKey(keycode);
			setBackKey(keycode);
			justSet = true;
		}
		if (isRestartSelected==2) {
			isRestartSelected = 0;
			InputController.getInstance().setRestartKey(keycode);
			setRestartKey(keycode);
			justSet = true;
		}
		
	} else {
		// A rejected key still goes through one exception. While back is waiting, pressing the
		// current pause key assigns it to back, and the reverse also holds. The other binding is
		// left unchanged, so both controls end up on the same key.
		if (keyboardTextureDefault.get(keycode) != null && 
				((isBackSelected==2 && pauseKey == keycode)
				|| (isPauseSelected==2 && backKey == keycode))) {
			if (isPauseSelected==2) {
				isPauseSelected = 0;
				InputController.getInstance().setPauseKey(keycode);
				setPauseKey(keycode);
				justSet = true;
			}
			if (isBackSelected==2) {
				isBackSelected = 0;
				InputController.getInstance().setBackKey(keycode);
				setBackKey(keycode);
				justSet = true;
			}
		} else if(isRightSelected==2 || isLeftSelected==2 || isUpSelected == 2|| isPauseSelected == 2
				|| isBackSelected == 2|| isRestartSelected == 2) {
			attemptedSet = true;
		} 
		// set everything's hovered state back to unselected
		isUpSelected = 0;
		isRightSelected = 0;
		isLeftSelected = 0;
		isPauseSelected = 0;
		isRestartSelected = 0;
		isBackSelected = 0;
	}
	// always return false as not consuming any input
  	return false; 
  }
  
  /**
   * Called when the screen is resized. Remembers the windowed resolution
   * so it can be restored when leaving fullscreen.
   * 
   * @param width  The new width in pixels
   * @param height The new height in pixels
   */ 
  @Override
  public void resize(int width, int height) {
	  	// Only the windowed size is remembered, so that leaving fullscreen in touchDown can
	  	// restore it. Resizes caused by entering fullscreen are ignored.
	  	if (!fullscreenOn) {
			oldXResolution = width;
			oldYResolution = height;
		}
  }

  @Override
  public boolean keyUp(int keycode) { 
  	return false;
  }
  
  @Override
  public boolean keyTyped(char character) {
  	return false;
  }
  
  /**
   * Called when the screen was touched or a mouse button was pressed.
   * Toggles fullscreen, presses buttons and selects keyboard buttons.
   * 
   * @param screenX The x-coordinate of the mouse on the screen
   * @param screenY The y-coordinate of the mouse on the screen
   * @param pointer the button or touch finger number or -1 if anything else
   * @param button The button pressed, or -1 if no button pressed
   * @return
   */
  @Override
  public boolean touchDown(int screenX, int screenY, int pointer, int button) {
	  	float screenWidth = this.canvas.getWidth();  
		float screenHeight = this.canvas.getHeight();
		
		// Layout coordinates are in a 1280x720 space with y pointing up, while touch y points
		// down. Here the value named Top is the larger screen y, which is the lower edge on
		// screen. Example: y 100, texture height 50 and a 1280x720 window give Top 620 and Bottom
		// 570, so a touch at y 600 hits.
		float fullscreenButtonLeft = (fullScreenButtonCoordinate[0]/ABSOLUTE_WIDTH)*screenWidth;
		float fullscreenButtonRight = ((fullScreenButtonCoordinate[0]+ fullScreenButtonTextures[0].getWidth())/ABSOLUTE_WIDTH)*screenWidth;
		float fullscreenButtonTop = ( (ABSOLUTE_HEIGHT - fullScreenButtonCoordinate[1])/ABSOLUTE_HEIGHT)*screenHeight;
		float fullscreenButtonBottom = ( (ABSOLUTE_HEIGHT - (fullScreenButtonCoordinate[1] + fullScreenButtonTextures[0].getHeight())) / ABSOLUTE_HEIGHT )*screenHeight;
		
		// The fullscreen button toggles on press, not on release. fullscreenOn is flipped after
		// the canvas call and also gates resize().
		if (screenX >= fullscreenButtonLeft && screenX <= fullscreenButtonRight && screenY >= fullscreenButtonBottom 
				&& screenY <= fullscreenButtonTop) {
				
				if (!fullscreenOn) {
					canvas.setFullscreen(true, false);
				} else {
					// The windowed size is applied before fullscreen is turned off, so the window
					// returns to its last windowed resolution.
					canvas.setSize(oldXResolution, oldYResolution);
					canvas.setFullscreen(false, false);
				}
				fullscreenOn = !fullscreenOn;
			}
	
		for (int i = 0; i < buttonsDefault.size(); i++) {
			// Same conversion as for the fullscreen button, kept as fractions until the
			// comparison. buttonBottom is the larger screen y.
			float buttonLeft = buttonsCoordinates.get(i).x/ABSOLUTE_WIDTH;
			float buttonRight = ( buttonsCoordinates.get(i).x + buttonsDefault.get(i).getWidth() )/ABSOLUTE_WIDTH;
			float buttonBottom = ( ABSOLUTE_HEIGHT - buttonsCoordinates.get(i).y )/ABSOLUTE_HEIGHT;
			float buttonTop = ( ABSOLUTE_HEIGHT - (buttonsCoordinates.get(i).y + buttonsDefault.get(i).getHeight()) ) / ABSOLUTE_HEIGHT;
				
			if (screenX >=  buttonLeft*screenWidth && screenX <= buttonRight*screenWidth
					&& screenY >= buttonTop*screenHeight && screenY <= buttonBottom*screenHeight) {
				
				// This only records the press; the action runs in touchUp. If several buttons
				// overlap, the last one in list order wins.
				pressButtonState = 1;
				indexOfButtonClicked = i;
			}
		}
		
		//Handle keyboard button selection
		float rightButtonLeft = (keyboardButtonsCoordinates.get(0)[0] / ABSOLUTE_WIDTH)*screenWidth;
		float rightButtonRight = ((keyboardButtonsCoordinates.get(0)[0] + keyboardButtonsDefault.get(0).getWidth()) /ABSOLUTE_WIDTH)*screenWidth; 
		float rightButtonTop = ( (ABSOLUTE_HEIGHT - keyboardButtonsCoordinates.get(0)[1]) / ABSOLUTE_HEIGHT)*screenHeight; 
		float rightButtonBottom = ((ABSOLUTE_HEIGHT - (keyboardButtonsCoordinates.get(0)[1] + keyboardButtonsDefault.get(0).getHeight())) / ABSOLUTE_HEIGHT) * screenHeight;
		
		float leftButtonLeft = ( keyboardButtonsCoordinates.get(1)[0] / ABSOLUTE_WIDTH)*screenWidth;
		float leftButtonRight = ((keyboardButtonsCoordinates.get(1)[0] + keyboardButtonsDefault.get(0).getWidth()) /ABSOLUTE_WIDTH)*screenWidth;
		float leftButtonTop = ((ABSOLUTE_HEIGHT - keyboardButtonsCoordinates.get(1)[1])/ ABSOLUTE_HEIGHT)*screenHeight;
		float leftButtonBottom = ( (ABSOLUTE_HEIGHT - (keyboardButtonsCoordinates.get(1)[1] + keyboardButtonsDefault.get(0).getHeight())) / ABSOLUTE_HEIGHT)*screenHeight; 
		
		float upButtonLeft = (keyboardButtonsCoordinates.get(2)[0]/ ABSOLUTE_WIDTH)*screenWidth;
		float upButtonRight = ((keyboardButtonsCoordinates.get(2)[0] + keyboardButtonsDefault.get(0).getWidth())/ABSOLUTE_WIDTH)*screenWidth;
		float upButtonTop = ((ABSOLUTE_HEIGHT - keyboardButtonsCoordinates.get(2)[1]) / ABSOLUTE_HEIGHT)*screenHeight; 
		float upButtonBottom = ((ABSOLUTE_HEIGHT - (keyboardButtonsCoordinates.get(2)[1] + keyboardButtonsDefault.get(0).getHeight()))/ABSOLUTE_HEIGHT)*screenHeight;
		
		float backButtonLeft = (keyboardButtonsCoordinates.get(3)[0]/ ABSOLUTE_WIDTH) * screenWidth;
		float backButtonRight = ((keyboardButtonsCoordinates.get(3)[0] + keyboardButtonsDefault.get(0).getWidth()) / ABSOLUTE_WIDTH) * screenWidth;
		float backButtonTop = ((ABSOLUTE_HEIGHT - keyboardButtonsCoordinates.get(3)[1]) / ABSOLUTE_HEIGHT) * screenHeight;
		float backButtonBottom = ( (ABSOLUTE_HEIGHT - (keyboardButtonsCoordinates.get(3)[1] + keyboardButtonsDefault.get(0).getHeight())) / ABSOLUTE_HEIGHT ) * screenHeight;
		
		float pauseButtonLeft = (keyboardButtonsCoordinates.get(4)[0] / ABSOLUTE_WIDTH) * screenWidth;
		float pauseButtonRight =( (keyboardButtonsCoordinates.get(4)[0] + keyboardButtonsDefault.get(0).getWidth()) / ABSOLUTE_WIDTH) * screenWidth;
		float pauseButtonTop = ((ABSOLUTE_HEIGHT - keyboardButtonsCoordinates.get(4)[1])/ABSOLUTE_HEIGHT) * screenHeight;
		float pauseButtonBottom = ( (ABSOLUTE_HEIGHT - (keyboardButtonsCoordinates.get(4)[1] + keyboardButtonsDefault.get(0).getHeight())) / ABSOLUTE_HEIGHT ) * screenHeight;
		
		float restartButtonLeft = (keyboardButtonsCoordinates.get(5)[0] / ABSOLUTE_WIDTH) * screenWidth;
		float restartButtonRight =( (keyboardButtonsCoordinates.get(5)[0] + keyboardButtonsDefault.get(0).getWidth()) / ABSOLUTE_WIDTH) * screenWidth;
		float restartButtonTop = ((ABSOLUTE_HEIGHT - keyboardButtonsCoordinates.get(5)[1])/ABSOLUTE_HEIGHT) * screenHeight;
		float restartButtonBottom = ( (ABSOLUTE_HEIGHT - (keyboardButtonsCoordinates.get(5)[1] + keyboardButtonsDefault.get(0).getHeight())) / ABSOLUTE_HEIGHT ) * screenHeight;
		
		if (screenX >= rightButtonLeft && screenX <= rightButtonRight && screenY >= rightButtonBottom 
				&& screenY <= rightButtonTop) {
			isRightSelected = 1;
			isLeftSelected = 0;
			isUpSelected = 0;
			isPauseSelected = 0;
			isRestartSelected = 0;
			isBackSelected = 0;
		} else if (screenX >= leftButtonLeft && screenX <= leftButtonRight && screenY >= leftButtonBottom
				&& screenY <= leftButtonTop) {
			isLeftSelected = 1;
			isRightSelected = 0;
			isUpSelected = 0;
			isPauseSelected = 0;
			isRestartSelected = 0;
			isBackSelected = 0;
		} else if (screenX >= upButtonLeft && screenX <= upButtonRight && screenY >= upButtonBottom
				&& screenY <= upButtonTop) {
			isUpSelected = 1;
			isLeftSelected = 0;
			isRightSelected = 0;
			
			isPauseSelected = 0;
			isRestartSelected = 0;
			isBackSelected = 0;
		} else if (screenX >= pauseButtonLeft && screenX <= pauseButtonRight && 
				screenY >= pauseButtonBottom && screenY <= pauseButtonTop) {
			isUpSelected = 0;
			isLeftSelected = 0;
			isRightSelected = 0;
			isPauseSelected = 1;
			isRestartSelected = 0;
			isBackSelected = 0;
		} else if (screenX >= restartButtonLeft && screenX <= restartButtonRight && 
				screenY >= restartButtonBottom && screenY <= restartButtonTop) {
			isUpSelected = 0;
			isLeftSelected = 0;
			isRightSelected = 0;
			
			isPauseSelected = 0;
			isRestartSelected = 1;
			isBackSelected = 0;
		} else if (screenX >= backButtonLeft && screenX <= backButtonRight && screenY >= backButtonBottom 
				&& screenY <= backButtonTop) {
			isUpSelected = 0;
			isLeftSelected = 0;
			isRightSelected = 0;
			
			isPauseSelected = 0;
			isRestartSelected = 0;
			isBackSelected = 1;
		}
		
		return false;
  }
  
  /**
   *  Fire events (touch up) to handle input 
   * @param screenX The x-coordinate of the mouse on the screen
   * @param screenY The y-coordinate of the mouse on the screen
   * @param pointer the button or touch finger number or -1 if anything else
   * @param button The button pressed, or -1 if no button pressed
   * @return
   */
  @Override
  public boolean touchUp(int screenX, int screenY, int pointer, int button) {
  	
  	// A click code of -1 means the button does nothing on release. -2 is the back button, which
  	// saves and leaves. Any other code is passed to the listener as the screen to switch to.
  	if (pressButtonState == 1 && buttonsClickCodes.get(indexOfButtonClicked)[0] != -1) {
  		pressButtonState = 0;
  		
  		this.setInactive();
  		
  		if (buttonsClickCodes.get(indexOfButtonClicked)[0] == -2) {
  			// back button
  			modifyVolume("music_volume", musicVolume);
  			modifyVolume("sound_effects_volume", soundFXVolume);
  			
  			modifyControls("jump", upKey);
  			modifyControls("left", leftKey);
  			modifyControls("right", rightKey);
  			modifyControls("restart", restartKey);
  			modifyControls("back", backKey);
  			modifyControls("pause", pauseKey);
  			
  			// From every previous mode except 4, the screen exits at once and the slide offset is
  			// reset for the next entry. From mode 4 it instead slides down in update(), which
  			// exits when the slide ends.
  			if (previousModeCode != 4) {
				this.listener.exitScreen(this, previousModeCode);
				slidingH = slidingHConst;
			} else {
				fadeOut = true;
			}
  			
  		} else {
  			 this.listener.exitScreen(this, buttonsClickCodes.get(indexOfButtonClicked)[0]);
  		}
  	}
  	
  	// Releasing over a pressed slot arms it to wait for a key. This only happens if touchDown set
  	// it to 1, so the press and release must come in that order.
  	if (isRightSelected == 1) {
		isRightSelected = 2;
	} else if (isLeftSelected == 1) {
		isLeftSelected = 2;
	} else if (isUpSelected == 1) {
		isUpSelected = 2;
	} else if (isPauseSelected == 1) {
		isPauseSelected = 2;
	} else if (isBackSelected == 1) {
		isBackSelected = 2;
	} else if (isRestartSelected == 1) {
		isRestartSelected = 2;
	}
  			
  	return false;
  }
  
  @Override
  public boolean touchDragged(int screenX, int screenY, int pointer) {
	float screenWidth = this.canvas.getWidth();  
	float screenHeight = this.canvas.getHeight();
	  
  	// The drag band is fixed in fractions of the window width: 0.5078125 * 1280 = 650 and 0.65625
  	// * 1280 = 840 in absolute units. The knob x is stored in absolute units so that draw() and
  	// the volume formula do not depend on the window size.
  	float musicBarKnobLeft = 0.50781250f*screenWidth;
  	float musicBarKnobRight = 0.65625f*screenWidth;
  	float musicBarKnobTop = ((ABSOLUTE_HEIGHT - musicBarKnobY)/ABSOLUTE_HEIGHT)*screenHeight;
  	float musicBarKnobBottom = ((ABSOLUTE_HEIGHT - (musicBarKnobY + musicBarKnob.getHeight()))/ABSOLUTE_HEIGHT)*screenHeight;

  	if (screenX >= musicBarKnobLeft && screenX <= musicBarKnobRight
  			&& screenY >= musicBarKnobBottom && screenY <= musicBarKnobTop) {
  		// The touch x is converted back to absolute units, e.g. x 960 in a 1920-wide window gives
  		// 640, and kept on the bar, 690 to 830, where the volume runs from 0 to 1.
  		musicBarKnobX = Math.max(690, Math.min(830, (int) ((screenX / screenWidth)* ABSOLUTE_WIDTH)));
  	}
  	
  	// sound effects
  	float soundFxBarKnobLeft = 0.50781250f*screenWidth;
  	float soundFxBarKnobRight = 0.65625f*screenWidth;
  	float soundFxBarKnobTop = ((ABSOLUTE_HEIGHT - soundFxKnobY)/ABSOLUTE_HEIGHT)*screenHeight;
  	// The music knob's height is used here as well. Both knobs come from the same "setting:knob"
  	// entry, so the heights match.
  	float soundFxBarKnobBottom = ((ABSOLUTE_HEIGHT - (soundFxKnobY + musicBarKnob.getHeight()))/ABSOLUTE_HEIGHT)*screenHeight;
 
  	if (screenX >= soundFxBarKnobLeft && screenX <= soundFxBarKnobRight
  			&& screenY >= soundFxBarKnobBottom && screenY <= soundFxBarKnobTop) {
  		soundFxKnobX = Math.max(690, Math.min(830, (int) (((screenX / screenWidth)* ABSOLUTE_WIDTH))));
  	}
  	
    
  	return false;
  }
  
  @Override
  public boolean mouseMoved(int screenX, int screenY) {
  	return false;
  }
  
  @Override
  public boolean scrolled(float amountX, float amountY) {
  	return false;
  }
   
   @Override
   public void show() {
   }

   @Override
   public void render(float dt) { 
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
    public void update() {}
	
	@Override
	public void update(float dt) {
		
		// Slide offset in pixels, 15 per frame. Entering from mode 4 it climbs from slidingHConst
		// toward 0, e.g. 48 frames for a 720-pixel window. During fadeOut it falls back, and the
		// exit happens once it reaches slidingHConst again. From any other mode the screen appears
		// at once.
		if (fadeOut && slidingH > slidingHConst) {
			slidingH -= 15;
		} else if (fadeOut && slidingH <= slidingHConst) {
			fadeOut = false;
			slidingH = slidingHConst;
			listener.exitScreen(this, previousModeCode);
			
		} else if (previousModeCode != 4) {
 			slidingH = 0;
 		} else if (slidingH < 0) {
 			slidingH += 15;
 		}
		
		if (active) {
		    InputController input = InputController.getInstance();
		    // Input is read every active frame only to detect the exit key; the bounds and gravity
		    // passed here do not affect this screen.
		    input.readInput(new Rectangle(0, 0, 320, 180), new Vector2(0, -10));

		    // Save and leave on exit, unless a key is being rebound
		    if (listener!=null && input.didExit() && isBackSelected != 2 && isPauseSelected != 2 
		    		&& isRightSelected != 2&&
		    		isLeftSelected != 2 && isUpSelected != 2 && isRestartSelected != 2 && !justSet && !attemptedSet) {
		    	// Same saving as the back button in touchUp, so leaving through the exit key keeps
		    	// the changes too.
		    	modifyVolume("music_volume", musicVolume);
		    	modifyVolume("sound_effects_volume", soundFXVolume);
		    	
		    	modifyControls("jump", upKey);
	  			modifyControls("left", leftKey);
	  			modifyControls("right", rightKey);
	  			modifyControls("restart", restartKey);
	  			modifyControls("back", backKey);
	  			modifyControls("pause", pauseKey);
		    	
		    	this.slidingH = slidingHConst;
		    	this.setInactive();
		    	this.listener.exitScreen(this, previousModeCode);
		    	
		    } else {
		    	justSet = false;
		    	attemptedSet = false;
		    }
		    
		    // Inverse of the mapping in gatherAssets: knob x 690 gives 0 and 830 gives 1, e.g. x
		    // 760 gives 0.5. The value is recomputed from the knob on every active frame, so the
		    // knob position is the source of truth.
		    musicVolume = (float)(musicBarKnobX - 690)/140;
		    AudioController.setThemeVolume(musicVolume);
		    AudioController.setVolume(musicVolume);
		    soundFXVolume = (float)(soundFxKnobX - 690)/140;
		    
		    // Below 0.05, which is knob x under 697, sound effects are set to exactly 0.
		    if (soundFXVolume < 0.05) {
		    	AudioController.setSoundFxVolume(0);
		    } else {
		    	AudioController.setSoundFxVolume(soundFXVolume);
		    }
		}
	}
	
	@Override
	public void draw(GameCanvas canvas) {

		//Draw background color
		canvas.clear();
		
		//Begin canvas
		canvas.begin();
		
		//Draw Background
		for (Texture background: backgrounds) {
			canvas.draw(background, Color.WHITE, 0, 0, 0, slidingH, 0, 1f, 1f);
		}
		
		//Draw Buttons
		for (int i = 0; i < buttonsDefault.size(); i++) {
			if(indexOfButtonHovered == i) {
				canvas.draw(buttonsHovered.get(i),buttonsCoordinates.get(i).x, buttonsCoordinates.get(i).y + slidingH);
			} else {
				canvas.draw(buttonsDefault.get(i),buttonsCoordinates.get(i).x, buttonsCoordinates.get(i).y + slidingH);
			}
		}
		
		// The slot waiting for a key is drawn with its hovered texture. Each slot shows the
		// texture of its bound key code, so a rebind changes the label right away.
		if (isRightSelected == 2) {
			//Draw the selected button hovered, all others in default
			canvas.draw(keyboardTextureHovered.get(rightKey), keyboardButtonsCoordinates.get(0)[0], keyboardButtonsCoordinates.get(0)[1] + slidingH);
			canvas.draw(keyboardTextureDefault.get(leftKey), keyboardButtonsCoordinates.get(1)[0], keyboardButtonsCoordinates.get(1)[1] + slidingH);
			canvas.draw(keyboardTextureDefault.get(upKey), keyboardButtonsCoordinates.get(2)[0], keyboardButtonsCoordinates.get(2)[1] + slidingH);
			canvas.draw(keyboardTextureDefault.get(backKey), keyboardButtonsCoordinates.get(3)[0], keyboardButtonsCoordinates.get(3)[1] + slidingH);
			canvas.draw(keyboardTextureDefault.get(pauseKey), keyboardButtonsCoordinates.get(4)[0], keyboardButtonsCoordinates.get(4)[1] + slidingH);
			canvas.draw(keyboardTextureDefault.get(restartKey), keyboardButtonsCoordinates.get(5)[0], keyboardButtonsCoordinates.get(5)[1] + slidingH);
		} else if (isLeftSelected == 2) {
			canvas.draw(keyboardTextureDefault.get(rightKey), keyboardButtonsCoordinates.get(0)[0], keyboardButtonsCoordinates.get(0)[1] + slidingH);
			canvas.draw(keyboardTextureHovered.get(leftKey), keyboardButtonsCoordinates.get(1)[0], keyboardButtonsCoordinates.get(1)[1] + slidingH);
			canvas.draw(keyboardTextureDefault.get(upKey), keyboardButtonsCoordinates.get(2)[0], keyboardButtonsCoordinates.get(2)[1] + slidingH);
			canvas.draw(keyboardTextureDefault.get(backKey), keyboardButtonsCoordinates.get(3)[0], keyboardButtonsCoordinates.get(3)[1] + slidingH);
			canvas.draw(keyboardTextureDefault.get(pauseKey), keyboardButtonsCoordinates.get(4)[0], keyboardButtonsCoordinates.get(4)[1] + slidingH);
			canvas.draw(keyboardTextureDefault.get(restartKey), keyboardButtonsCoordinates.get(5)[0], keyboardButtonsCoordinates.get(5)[1] + slidingH);
		} else if (isUpSelected == 2) {
			canvas.draw(keyboardTextureDefault.get(rightKey), keyboardButtonsCoordinates.get(0)[0], keyboardButtonsCoordinates.get(0)[1] + slidingH);
			canvas.draw(keyboardTextureDefault.get(leftKey), keyboardButtonsCoordinates.get(1)[0], keyboardButtonsCoordinates.get(1)[1] + slidingH);
			canvas.draw(keyboardTextureHovered.get(upKey), keyboardButtonsCoordinates.get(2)[0], keyboardButtonsCoordinates.get(2)[1] + slidingH);
			canvas.draw(keyboardTextureDefault.get(backKey), keyboardButtonsCoordinates.get(3)[0], keyboardButtonsCoordinates.get(3)[1] + slidingH);
			canvas.draw(keyboardTextureDefault.get(pauseKey), keyboardButtonsCoordinates.get(4)[0], keyboardButtonsCoordinates.get(4)[1] + slidingH);
			canvas.draw(keyboardTextureDefault.get(restartKey), keyboardButtonsCoordinates.get(5)[0], keyboardButtonsCoordinates.get(5)[1] + slidingH);
		} else if (isPauseSelected == 2) {
			canvas.draw(keyboardTextureDefault.get(rightKey), keyboardButtonsCoordinates.get(0)[0], keyboardButtonsCoordinates.get(0)[1] + slidingH);
			canvas.draw(keyboardTextureDefault.get(leftKey), keyboardButtonsCoordinates.get(1)[0], keyboardButtonsCoordinates.get(1)[1] + slidingH);
			canvas.draw(keyboardTextureDefault.get(upKey), keyboardButtonsCoordinates.get(2)[0], keyboardButtonsCoordinates.get(2)[1] + slidingH);
			canvas.draw(keyboardTextureDefault.get(backKey), keyboardButtonsCoordinates.get(3)[0], keyboardButtonsCoordinates.get(3)[1] + slidingH);
			canvas.draw(keyboardTextureHovered.get(pauseKey), keyboardButtonsCoordinates.get(4)[0], keyboardButtonsCoordinates.get(4)[1] + slidingH);
			canvas.draw(keyboardTextureDefault.get(restartKey), keyboardButtonsCoordinates.get(5)[0], keyboardButtonsCoordinates.get(5)[1] + slidingH);
		} else if (isRestartSelected == 2) {
			canvas.draw(keyboardTextureDefault.get(rightKey), keyboardButtonsCoordinates.get(0)[0], keyboardButtonsCoordinates.get(0)[1] + slidingH);
			canvas.draw(keyboardTextureDefault.get(leftKey), keyboardButtonsCoordinates.get(1)[0], keyboardButtonsCoordinates.get(1)[1] + slidingH);
			canvas.draw(keyboardTextureDefault.get(upKey), keyboardButtonsCoordinates.get(2)[0], keyboardButtonsCoordinates.get(2)[1] + slidingH);
			canvas.draw(keyboardTextureDefault.get(backKey), keyboardButtonsCoordinates.get(3)[0], keyboardButtonsCoordinates.get(3)[1] + slidingH);
			canvas.draw(keyboardTextureDefault.get(pauseKey), keyboardButtonsCoordinates.get(4)[0], keyboardButtonsCoordinates.get(4)[1] + slidingH);
			canvas.draw(keyboardTextureHovered.get(restartKey), keyboardButtonsCoordinates.get(5)[0], keyboardButtonsCoordinates.get(5)[1] + slidingH);
		}  else if (isBackSelected == 2) {
			canvas.draw(keyboardTextureDefault.get(rightKey), keyboardButtonsCoordinates.get(0)[0], keyboardButtonsCoordinates.get(0)[1] + slidingH);
			canvas.draw(keyboardTextureDefault.get(leftKey), keyboardButtonsCoordinates.get(1)[0], keyboardButtonsCoordinates.get(1)[1] + slidingH);
			canvas.draw(keyboardTextureDefault.get(upKey), keyboardButtonsCoordinates.get(2)[0], keyboardButtonsCoordinates.get(2)[1] + slidingH);
			canvas.draw(keyboardTextureHovered.get(backKey), keyboardButtonsCoordinates.get(3)[0], keyboardButtonsCoordinates.get(3)[1] + slidingH);
			canvas.draw(keyboardTextureDefault.get(pauseKey), keyboardButtonsCoordinates.get(4)[0], keyboardButtonsCoordinates.get(4)[1] + slidingH);
			canvas.draw(keyboardTextureDefault.get(restartKey), keyboardButtonsCoordinates.get(5)[0], keyboardButtonsCoordinates.get(5)[1] + slidingH);
		} else {
			//Nothing selected, everything is default
			canvas.draw(keyboardTextureDefault.get(rightKey), keyboardButtonsCoordinates.get(0)[0], keyboardButtonsCoordinates.get(0)[1] + slidingH);
			canvas.draw(keyboardTextureDefault.get(leftKey), keyboardButtonsCoordinates.get(1)[0], keyboardButtonsCoordinates.get(1)[1] + slidingH);
			canvas.draw(keyboardTextureDefault.get(upKey), keyboardButtonsCoordinates.get(2)[0], keyboardButtonsCoordinates.get(2)[1] + slidingH);
			canvas.draw(keyboardTextureDefault.get(backKey), keyboardButtonsCoordinates.get(3)[0], keyboardButtonsCoordinates.get(3)[1] + slidingH);
			canvas.draw(keyboardTextureDefault.get(pauseKey), keyboardButtonsCoordinates.get(4)[0], keyboardButtonsCoordinates.get(4)[1] + slidingH);
			canvas.draw(keyboardTextureDefault.get(restartKey), keyboardButtonsCoordinates.get(5)[0], keyboardButtonsCoordinates.get(5)[1] + slidingH);
		}
		
		// Knobs are drawn at their absolute x, shifted by the same slide offset as the rest of the
		// screen.
		canvas.draw(this.musicBarKnob, this.musicBarKnobX, this.musicBarKnobY + slidingH);
		canvas.draw(this.soundFxKnob, this.soundFxKnobX, this.soundFxKnobY + slidingH);
		canvas.end();
	}
	
	@Override
	public void dispose() {
	}

	
}
