package com.evnovio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import java.util.ArrayList;

/**
 * Class for reading player input from the keyboard and the on-screen pause button.
 * Movement keys are loaded from the save file.
 */
public class InputController extends SaveFileModifier {
	/**
	 * The singleton instance of the input controller
	 */
	private static InputController theController = null;
	
	/** Whether the reset button was pressed. */
	private boolean resetPressed;
	/**
	 * Each *Previous field holds the matching *Pressed value from the frame before, so the did*
	 * methods fire once per press instead of every frame the key is held.
	 */
	private boolean resetPrevious;

	/** Whether the next level button was pressed. */
	private boolean nextPressed;
	private boolean nextPrevious;
	/** Whether the previous level button was pressed. */
	private boolean prevPressed;
	private boolean prevPrevious;
	/** Whether the primary action button was pressed. */
	private boolean primePressed;
	private boolean primePrevious;
	/** Whether the primary action button is held down. */
	private boolean primeHeld;
	/** Whether the secondary action button was pressed. */
	private boolean secondPressed;
	private boolean secondPrevious;
	/** Whether the tertiary action button was pressed. */
	private boolean tertiaryPressed;
	/** Whether the debug toggle was pressed. */
	private boolean debugPressed;
	private boolean debugPrevious;
	/** Whether the exit button was pressed. */
	private boolean exitPressed;
	private boolean exitPrevious;
	/** How much the character is moving horizontally. */
	private float horizontal;
	/** How much the character is moving vertically. */
	private float vertical;
	/** Current state to for movement mode */
	private boolean isGoingLeft;
	/**
	 * readKeyboard never changes these flags; they change only through the setters below.
	 */
	private boolean isGoingRight;
	private boolean isStopped;
	private boolean isWalkingLeft;
	private boolean isWalkingRight;
	private boolean isGoingUp;
	private boolean wasWalkingLeft;
	private boolean wasWalkingRight;


	/** constants for gameplay */
	/** Constant for speed increase (xbox) */
	private static final float GP_ACCELERATE   = 1.0f;
	/** Constant for max speed (xbox)*/
	private static final float GP_MAX_SPEED		= 10.0f;
	/** Constant for input drag (xbox)*/
	private static final float GP_THRESHOLD	= 0.01f;

	// User's movement
	/** Enumeration to track how the players movin */
	public enum InputState {
		/** Player going left */
		goingLeft,
		/** Player going right */
		goingRight,
		/** Player stopped */
		stopped,
		/** Player walking left */
		walkingLeft,
		/** Player walking right */
		walkingRight,
		/** Player going up */
		goingUp
	}
	/** Player input State */
	protected InputState state;

	// keyboard control keys
	private int userID;
	/**
	 * Jump, left and right come from the save file; pause, restart and back start as fixed keys
	 * and change only through the setters.
	 */
	private int jumpKey;
	private int leftKey;
	private int rightKey;
	private int pauseKey;
	private int restartKey;
	private int backKey;

	/** Whether the pause button was pressed */
	public boolean pauseButtonPressed = false;
	/**
	 * Value of pauseButtonPressed from the previous readInput call.
	 */
	public boolean pauseButtonPressedPrevious = false;

	/**
	 * Returns the horizontal input of the player. Degree to which the player is walking
	 *  left or right.
	 */
	public float getHorizontal() {
		return horizontal;
	}

	/**
	 * Last state chosen by readKeyboard; null until readInput has run once.
	 */
	public InputState getInputState() {
		return state;
	}

	/**
	 * Returns the vertical input of the player. Degree to which the player is
	 * moving up or down.
	 */
	public float getVertical() {
		return vertical;
	}

	public boolean getIsGoingLeft(){return isGoingLeft;}
	public void setIsGoingLeft(boolean newVal){isGoingLeft = newVal;}

	public boolean getIsGoingRight(){return isGoingRight;}
	public void setIsGoingRight(boolean newVal){isGoingRight = newVal;}

	public boolean getIsStopped(){return isStopped;}
	public void setIsStopped(boolean newVal){isStopped = newVal;}

	public boolean getIsWalkingRight(){return isWalkingRight;}
	public void setIsWalkingRight(boolean newVal){isWalkingRight = newVal;}

	public boolean getIsWalkingLeft(){return isWalkingLeft;}
	public void setIsWalkingLeft(boolean newVal){isWalkingLeft = newVal;}

	public boolean getIsGoingUp(){return isGoingUp;}
	public void setIsGoingUp(boolean newVal){isGoingUp = newVal;}

	//Trying to switch it so instead of flipping vertical,
	//player will instead go in previous direction
	public boolean getWasWalkingRight(){return wasWalkingRight;}
	public void setWasWalkingRight(boolean newVal){wasWalkingRight = newVal;}

	public boolean getWasWalkingLeft(){return wasWalkingLeft;}
	public void setWasWalkingLeft(boolean newVal){wasWalkingLeft = newVal;}
	
	/**
	 * Returns true if the primary action button was pressed.
	 *
	 * @return true if the primary action button was pressed.
	 */
	public boolean didPrimary() {
		// True only on the frame the key goes from up to down.
		return primePressed && !primePrevious;
	}
	
	/* Returns true while the primary action button is held down */
	public boolean holdPrimary() { return primeHeld; }

	/**
	 * Returns true if the secondary action button was pressed.
	 *
	 * @return true if the secondary action button was pressed.
	 */
	public boolean didSecondary() {
		return secondPressed && !secondPrevious;
	}

	/**
	 * Returns true if the tertiary action button was pressed.
	 *
	 * @return true if the tertiary action button was pressed.
	 */
	public boolean didTertiary() {
		// Unlike the other did* methods this has no previous value, so it stays true every frame
		// the left mouse button is held.
		return tertiaryPressed;
	}

	/**
	 * Returns true if the reset button was pressed.
	 *
	 * @return true if the reset button was pressed.
	 */
	public boolean didReset() {
		return resetPressed && !resetPrevious;
	}

	/**
	 * Returns true if the player wants to go to the next level.
	 *
	 * @return true if the player wants to go to the next level.
	 */
	public boolean didAdvance() {
		return nextPressed && !nextPrevious;
	}

	/**
	 * Returns true if the player wants to go to the previous level.
	 *
	 * @return true if the player wants to go to the previous level.
	 */
	public boolean didRetreat() {
		return prevPressed && !prevPrevious;
	}

	/**
	 * Returns true if the player wants to go toggle the debug mode.
	 *
	 * @return true if the player wants to go toggle the debug mode.
	 */
	public boolean didDebug() {
		return debugPressed && !debugPrevious;
	}

	/**
	 * Returns true if the player wants to exit.
	 *
	 * @return true if the player wants to exit.
	 */
	public boolean didExit() {
		return exitPressed && !exitPrevious;
	}


	public InputController(){
		JsonReader gameSaveReader = new JsonReader();
		// The save file is read once, when getInstance first builds the controller.
		JsonValue gameSave = gameSaveReader.parse(Gdx.files.external(directoryName + savename));
		ArrayList<Integer> inputKeys = parseControls(gameSave);
		// parseControls must return at least three keys, in the order jump, left, right.
		jumpKey = inputKeys.get(0);
		leftKey = inputKeys.get(1);
		rightKey = inputKeys.get(2);
		// The pause key feeds secondPressed, so it is reported through didSecondary.
		pauseKey = Keys.SPACE;
		restartKey = Keys.R;
		backKey = Keys.ESCAPE;
	}

	/**
	 * Reads the input for the player and converts the result into game logic.
	 */
	public void readInput(Rectangle bounds, Vector2 scale) {
	    // Copy state from last animation frame
	    // Helps us ignore buttons that are held down
	    primePrevious  = primePressed;
	    // These copies must run before readKeyboard overwrites the current values; otherwise every
	    // did* method would always return false.
	    secondPrevious = secondPressed;
	    resetPrevious  = resetPressed;
	    debugPrevious  = debugPressed;
	    exitPrevious   = exitPressed;
	    nextPrevious   = nextPressed;
	    prevPrevious   = prevPressed;
		// Track the on-screen pause button
		pauseButtonPressedPrevious = pauseButtonPressed;
		// The previous value is saved before this call, because the call can also set the field
		// itself.
		pauseButtonPressed = pauseButtonClicked(bounds, scale, false);
		// Keyboard
		readKeyboard(bounds, scale, false); 
 
	} 
    
	/**
	 * Checks whether the user touched the on-screen pause button, whose
	 * position and size are derived from the screen dimensions.
	 * 
	 * @param bounds The bounds for placement of the pause button 
	 *
	 * @return A boolean value indicating whether the pause button is pressed/should be pressed
	 * or not.
	 * 
	 */
	public boolean pauseButtonClicked(Rectangle bounds, Vector2 scale,boolean secondary) {
    	// for pause button
    	int pauseWidth = 350;
    	int pauseHeight = 350;
    	// Width is 350 * 0.00023437501 of the screen width and height 350 / 2400 of the screen
    	// height; on a 1280x720 screen both come to about 105 pixels.
    	float pauseScaleX = 0.00023437501f;
    	float pauseScaleY = 1.0f / 2400.0f;
    	// The button starts at the far left and at 85% of the height measured from the bottom,
    	// which is 612 on a 720-pixel screen.
    	float pauseButtonX = Gdx.graphics.getWidth() * 0.0001f;
    	float pauseButtonY = Gdx.graphics.getHeight() * 0.85f;
	
		// Touch Y counts down from the top, so it is subtracted from the height to compare against
		// the bottom-up button range.
		if (Gdx.input.isTouched() 
			// Position of mouse between left button and right button
			&& Gdx.input.getX() >= pauseButtonX && Gdx.input.getX() <= pauseButtonX + pauseWidth * pauseScaleX * Gdx.graphics.getWidth() 
			// Position of mouse between top and bottom button. Using the height, since 
			// Y coordinate is top left
			&& Gdx.graphics.getHeight() - Gdx.input.getY() >= pauseButtonY && Gdx.graphics.getHeight() - Gdx.input.getY() <= pauseButtonY + pauseHeight * pauseScaleY * Gdx.graphics.getHeight()) {
			// Also stored here, so a hit is visible in the field even without the return value.
			pauseButtonPressed = true; 
			return true;
		}
		else {
			return false;
		}
		
	}

	/**
	 * Reads input from the keyboard.
	 *
	 * @param secondary true to combine with the previously read input.
	 */
	private void readKeyboard(Rectangle bounds, Vector2 scale,boolean secondary) {
		// With secondary set, a press already recorded this frame is kept; readInput passes false,
		// so each frame starts fresh.
		resetPressed = (secondary && resetPressed) || (Gdx.input.isKeyPressed(restartKey));
		debugPressed = (secondary && debugPressed) || (Gdx.input.isKeyPressed(Keys.F));
		primePressed = (secondary && primePressed) || (Gdx.input.isKeyPressed(jumpKey));
		// The held state ignores secondary and has no previous value.
		primeHeld = (Gdx.input.isKeyPressed(jumpKey));
		secondPressed = (secondary && secondPressed) || (Gdx.input.isKeyPressed(pauseKey));
		prevPressed = (secondary && prevPressed) || (Gdx.input.isKeyPressed(Keys.P));
		nextPressed = (secondary && nextPressed) || (Gdx.input.isKeyPressed(Keys.N));
		exitPressed = (secondary && exitPressed) || (Gdx.input.isKeyPressed(backKey));

		// Directional controls
		
		horizontal = (secondary ? horizontal : 0.0f);
		// moving to right 
		if (Gdx.input.isKeyPressed(rightKey) && !Gdx.input.isKeyPressed(leftKey)) {
			// The first frame of a press gives goingRight and later frames walkingRight. With both
			// keys held neither branch runs, so horizontal stays 0.
			if (this.state == InputState.goingRight || this.state == InputState.walkingRight) {
				
				this.state = InputState.walkingRight;
			} else {
				this.state = InputState.goingRight;
			}
			horizontal += 1.0f;
		}

		// moving to left
		if (Gdx.input.isKeyPressed(leftKey) && !Gdx.input.isKeyPressed(rightKey)) {
			if (this.state == InputState.goingLeft || this.state == InputState.walkingLeft) {
				
				this.state = InputState.walkingLeft;
			} else {
				this.state = InputState.goingLeft;
			}
			horizontal -= 1.0f;
		}

		//stopped
		if (!Gdx.input.isKeyPressed(leftKey) && !Gdx.input.isKeyPressed(rightKey)) {
			this.state = InputState.stopped;
		}


		// Vertical controls, although we probably don't want to fly
		vertical = (secondary ? vertical : 0.0f);
		// player is jumping
		if (Gdx.input.isKeyPressed(jumpKey)) {
			// Jumping overrides any horizontal state for this frame. When the jump key is let go
			// while still walking, the state passes through goingLeft or goingRight for one frame.
			vertical += 1.0f;
			this.state = InputState.goingUp;
		}
		// player is flying down
		if (Gdx.input.isKeyPressed(Keys.DOWN)) {
			// Holding jump and down together leaves vertical at 0.
			vertical -= 1.0f;
		}
		
		//several other checks to make sure player stopped
		if (!Gdx.input.isKeyPressed(leftKey) && !Gdx.input.isKeyPressed(rightKey) && !Gdx.input.isKeyPressed(jumpKey)) {
			// With left and right both held and jump released, no branch sets the state, so it
			// keeps its last value.
			this.state = InputState.stopped;
		}

		// Primary actions
		tertiaryPressed      = Gdx.input.isButtonPressed(Input.Buttons.LEFT);
	}

	/**
	 * The singleton instance of the input controller
	 *
	 * We made this a singleton because it prevents us from reallocating
	 * unnecessary memory in the main loop.  This keeps the garbage collector
	 * out of our hair.
	 *
	 * @return the singleton instance of the input controller
	 */
	public static InputController getInstance() {
		// Built on the first call, so the save file must be readable by then.
		if (theController == null) {
			theController = new InputController();
		}
		return theController;
	}

	public void setCurrentUser(int user){
		this.userID = user;
	}

	/**
	 * Key setters take effect on the next readInput and are not written back to the save file.
	 */
	public void setRightKey(int key){
		this.rightKey = key;
	}

	public void setLeftKey(int key){
		this.leftKey = key;
	}

	public void setUpKey(int key){
		this.jumpKey = key;
	}

	public void setPauseKey(int key) {this.pauseKey = key;}

	public void setBackKey(int key) {this.backKey = key;}

	public void setRestartKey(int key) {this.restartKey = key;}
}
