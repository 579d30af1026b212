/*
 * Shows a pause overlay over a running game and turns the player's choice into an exit code for
 * the screen listener. gatherAssets reads the "pause" JSON layout from the asset directory and
 * loads from it one background chosen by level range, the button textures, positions and click
 * codes, and the text labels with their colors. So setAssetDirectory must be called before it.
 * draw paints all of this only while active. Mouse hit tests scale the 1280x720 layout to the
 * canvas size: touchDown records which button or label was pressed, and touchUp passes that
 * element's click code to the listener. update also polls the shared InputController, and each
 * exit path clears the game's menu flag and deactivates first.
 */
package com.evnovio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerMapping;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.JsonValue;
import com.evnovio.assets.AssetDirectory;

import java.util.ArrayList;

public class PauseMode extends GUIParser implements ModeController, InputProcessor, Screen{
	private GameCanvas canvas;
	private ScreenListener listener;
	/**
	 * Controller Start state: 0 idle, 1 after Start goes down, 2 after it comes back up; after the
	 * constructor, this class never sets it back to 0.
	 */
	private int pressState;

	private ModeController previousMode;
	private int previousModeCode;

	private GameplayController currentGame;

	private AssetDirectory assetDirectory;

	private boolean active;

	/**
	 * Parallel lists indexed together: the button lists share one index per button and the text
	 * lists one per label. draw and the hit tests take buttonsDefault and textsText as the counts,
	 * so the other lists in each group must be at least as long.
	 */
	private ArrayList<Texture> backgrounds;
	private ArrayList<Texture> buttonsDefault;
	private ArrayList<Texture> buttonsHovered;
	private ArrayList<Vector2> buttonsCoordinates;
	private ArrayList<int[]> buttonsClickCodes;
	private ArrayList<String> textsText;
	private ArrayList<Vector2> textCoordinates;
	private ArrayList<int[]> textColor;
	private ArrayList<Boolean> textsIsButton;
	private ArrayList<int[]> textsClickCodes;

	/**
	 * Clicked indices mean something only while the matching press state is 1; a hovered index of
	 * -1 means no button is hovered.
	 */
	private int indexOfButtonClicked;
	private int indexOfButtonHovered;
	private int indexOfTextClicked;
	private int pressButtonState;
	private int pressTextState;

	private BitmapFont displayFont;

	private JsonValue GUIJson;

	/**
	 * Layout coordinates are on this 1280x720 reference frame with y growing upward; PIXEL_BORDER
	 * trims 50 units from each side of a button's hit box.
	 */
	private final float ABSOLUTE_WIDTH = 1280;
	private final float ABSOLUTE_HEIGHT = 720;
	private final int PIXEL_BORDER = 50;

	public void setScreenListener(ScreenListener listener){
		this.listener = listener;
	}

	/**
	 * Routes all input here. setInactive does not hand input back, so the next mode must set its
	 * own processor. No button is hovered until the pointer moves.
	 */
	public void setActive(){
		active = true;
		indexOfButtonHovered = -1;
		Gdx.input.setInputProcessor(this);
	}

	public void setInactive(){
		active = false;
	}

	public void setPreviousMode(ModeController previousMode, int previousModeCode){
		this.previousMode = previousMode;
		this.previousModeCode = previousModeCode;
	}

	public ModeController getPreviousMode(){
		return previousMode;
	}

	public int getPreviousModeCode(){
		return previousModeCode;
	}

	public void setCurrentGame(GameplayController currentGame){
		this.currentGame = currentGame;
	}

	public boolean isActive(){
		return active;
	}

	public void setAssetDirectory(AssetDirectory assetDirectory){
		this.assetDirectory = assetDirectory;
	}

	public PauseMode(GameCanvas canvas){
		this.canvas = canvas;
		resize(canvas.getWidth(), canvas.getHeight());

		pressState = 0;
		active = false;
	}

	public void gatherAssets(int currLevel){
		backgrounds = new ArrayList<Texture>();
		buttonsDefault = new ArrayList<Texture>();
		buttonsHovered = new ArrayList<Texture>();

		GUIJson = assetDirectory.getEntry("pause", JsonValue.class);

		ArrayList<String> backgroundKeys = parseBackgroundKeys(GUIJson);
		// Levels up to 10 (including 0 or negatives) use background key 0, 11 to 20 use key 2 and
		// 21 to 30 use key 1; above 30 none is added, so draw paints no background.
		if(currLevel <= 10){
			backgrounds.add(assetDirectory.getEntry(backgroundKeys.get(0), Texture.class));
		}
		else if(currLevel >= 11 && currLevel <= 20){
			backgrounds.add(assetDirectory.getEntry(backgroundKeys.get(2), Texture.class));
		}
		else if(currLevel >= 21 && currLevel <= 30){
			backgrounds.add(assetDirectory.getEntry(backgroundKeys.get(1), Texture.class));
		}

		ArrayList<String> buttonDefaultKeys = parseButtonDefaultKeys(GUIJson);
		for(String buttonDefaultKey : buttonDefaultKeys){
			buttonsDefault.add(assetDirectory.getEntry(buttonDefaultKey, Texture.class));
		}

		ArrayList<String> buttonHoveredKeys = parseButtonHoveredKeys(GUIJson);
		for(String buttonHoveredKey : buttonHoveredKeys){
			buttonsHovered.add(assetDirectory.getEntry(buttonHoveredKey, Texture.class));
		}

		buttonsCoordinates = parseButtonCoordinates(GUIJson);
		buttonsClickCodes = parseButtonClickCode(GUIJson);
		textsText = parseTextText(GUIJson);
		textCoordinates = parseTextCoordinates(GUIJson);
		textColor = parseTextColor(GUIJson);
		textsIsButton = parseTextIsButton(GUIJson);
		textsClickCodes = parseTextClickCode(GUIJson);

		displayFont = assetDirectory.getEntry("gillsansBold", BitmapFont.class); 
	}

	@Override
	public void update(){}

	@Override
	public void update(float dt) {
		InputController input = InputController.getInstance();
		// Reads the shared input state once per frame; only exit (code 3) and reset (code 7) are
		// acted on here.
		input.readInput(new Rectangle(0, 0, 320, 180), new Vector2(0,-10));
		if(input.didExit()){
			currentGame.setOpenMenu(false);
			setInactive();
			listener.exitScreen(this, 3);
		}
		if(input.didReset()){
			currentGame.setOpenMenu(false);
			setInactive();
			listener.exitScreen(this, 7);
		}
	}

	@Override
	public void draw(GameCanvas canvas) {
		// Nothing is drawn while inactive, so the overlay disappears as soon as any exit path
		// calls setInactive.
		if(active){
			canvas.begin();
			for (Texture background : backgrounds){
				canvas.draw(background, Color.WHITE, 0, 0, 0, 0, 0, 1, 1);
			}
			for(int i = 0; i < buttonsDefault.size(); i++){
				if(indexOfButtonHovered == i){
					canvas.draw(buttonsHovered.get(i), buttonsCoordinates.get(i).x, buttonsCoordinates.get(i).y);
				}
				else{
					canvas.draw(buttonsDefault.get(i), buttonsCoordinates.get(i).x, buttonsCoordinates.get(i).y);
				}
			}
			for(int i = 0; i < textsText.size(); i++){
				// Color entries are 0 to 255 RGBA values scaled to 0 to 1, for example
				// {255,128,0,255} gives (1, about 0.502, 0, 1). The font is shared, so its color
				// is set again before each label.
				displayFont.setColor(textColor.get(i)[0]/255.0f, textColor.get(i)[1]/255.0f, textColor.get(i)[2]/255.0f, textColor.get(i)[3]/255.0f);
				canvas.drawText(textsText.get(i), displayFont,  textCoordinates.get(i).x, textCoordinates.get(i).y);
			}
			canvas.end();
		}
	}

	@Override
	public void dispose() {}

	@Override
	public void show(){}

	@Override
	public void render(float delta){}

	@Override
	public void resize(int width, int height){}

	@Override
	public void pause(){}

	@Override
	public void resume(){}

	@Override
	public void hide(){}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button){
		float screenWidth = canvas.getWidth();
		float screenHeight = canvas.getHeight();
		float buttonLeft,buttonRight,buttonTop, buttonBottom;
		float textLeft,textRight;
		float approximateTextWidth;
		// There is no break, so where button boxes overlap the highest index that contains the
		// point is recorded.
		for(int i = 0; i < buttonsDefault.size(); i++){
			// Example: a button at (400,300) with a 480x160 texture gives left 450/1280 and right
			// 830/1280. Its layout box spans y 350 to 410, which flips to top 310/720 and bottom
			// 370/720. On a 1280x720 canvas this accepts screen x 450 to 830 and y 310 to 370,
			// with screen y growing downward.
			buttonLeft = (buttonsCoordinates.get(i).x + PIXEL_BORDER)/ABSOLUTE_WIDTH;
			buttonRight = (buttonsCoordinates.get(i).x + buttonsDefault.get(i).getWidth() - PIXEL_BORDER)/ABSOLUTE_WIDTH;
			buttonBottom = (ABSOLUTE_HEIGHT - (buttonsCoordinates.get(i).y + PIXEL_BORDER))/ABSOLUTE_HEIGHT;
			buttonTop = (ABSOLUTE_HEIGHT -(buttonsCoordinates.get(i).y + buttonsDefault.get(i).getHeight() - PIXEL_BORDER))/ABSOLUTE_HEIGHT;
			if(screenX >= buttonLeft*screenWidth && screenX <= buttonRight*screenWidth && screenY >= buttonTop*screenHeight && screenY <= buttonBottom*screenHeight){
				pressButtonState = 1;
				indexOfButtonClicked = i;
			}
		}
		float textBottom, textTop;
		// Label boxes are estimated: the height is 1.25 times the cap height, and the width is 2.5
		// times the space advance per character, truncated. For example, an advance of 10 and
		// "Resume" give a width of 150.
		float textHeight = displayFont.getCapHeight()*1.25f;
		for(int i = 0; i < textsText.size(); i++){
			approximateTextWidth = (int)(2.5f*displayFont.getSpaceXadvance() * textsText.get(i).length());
			// Only labels flagged as buttons get a hit test.
			if(textsIsButton.get(i)){
				textLeft = textCoordinates.get(i).x/ABSOLUTE_WIDTH;
				textRight = (textCoordinates.get(i).x + approximateTextWidth)/ABSOLUTE_WIDTH;
				// The label's top edge sits at its layout y, and the box extends textHeight below
				// that before being flipped into screen space.
				textBottom = (ABSOLUTE_HEIGHT - (textCoordinates.get(i).y - textHeight))/ABSOLUTE_HEIGHT;
				textTop = (ABSOLUTE_HEIGHT - textCoordinates.get(i).y)/ABSOLUTE_HEIGHT;
				if(screenX >= textLeft*screenWidth && screenX <= textRight*screenWidth && screenY >= textTop*screenHeight && screenY <= textBottom*screenHeight){
					pressTextState = 1;
					indexOfTextClicked = i;
				}
			}
		}
		// Returns false, so the touch is reported as not handled.
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button){
		// The release position is not checked, so the element recorded by touchDown fires wherever
		// the pointer is let go. Labels are handled before buttons.
		if(pressTextState == 1){
			// A click code of -1 makes the element inert and leaves its press state at 1.
			if(textsClickCodes.get(indexOfTextClicked)[0] == -1){
				;//Do Nothing
			}
			else{
				pressTextState = 0;
				currentGame.setOpenMenu(false);
				setInactive();
				listener.exitScreen(this, textsClickCodes.get(indexOfTextClicked)[0]);
			}
		}
		if(pressButtonState == 1){
			if(buttonsClickCodes.get(indexOfButtonClicked)[0] == -1){
				;//Do nothing
			}
			else{
				pressButtonState = 0;
				currentGame.setOpenMenu(false);
				setInactive();
				listener.exitScreen(this, buttonsClickCodes.get(indexOfButtonClicked)[0]);
			}
		}
		return true;
	}

	/**
	 * Only a Start press from a mapped controller while idle advances the state and returns false;
	 * all other controller buttons return true.
	 */
	public boolean buttonDown(Controller controller, int buttonCode) {
		if(pressState == 0){
			ControllerMapping mapping = controller.getMapping();
			if (mapping != null && buttonCode == mapping.buttonStart) {
				pressState = 1;
				return false;
			}
		}
		return true;
	}

	/**
	 * Completes the Start press begun in buttonDown, moving the state from 1 to 2.
	 */
	public boolean buttonUp(Controller controller, int buttonCode) {
		if(pressState == 1){
			ControllerMapping mapping = controller.getMapping();
			if (mapping != null && buttonCode == mapping.buttonStart) {
				pressState = 2;
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean keyDown(int keycode){
		// Key events are reported as handled but change nothing here.
		return true;
	}

	@Override
	public boolean keyTyped(char character){
		return true;
	}

	@Override
	public boolean keyUp(int keycode){
		return true;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY){
		float screenWidth = canvas.getWidth();
		float screenHeight = canvas.getHeight();
		float buttonLeft,buttonRight,buttonTop, buttonBottom;
		for(int i = 0; i < buttonsDefault.size(); i++){
			buttonLeft = (buttonsCoordinates.get(i).x + PIXEL_BORDER)/ABSOLUTE_WIDTH;
			buttonRight = (buttonsCoordinates.get(i).x + buttonsDefault.get(i).getWidth() - PIXEL_BORDER)/ABSOLUTE_WIDTH;
			buttonBottom = (ABSOLUTE_HEIGHT - (buttonsCoordinates.get(i).y + PIXEL_BORDER))/ABSOLUTE_HEIGHT;
			buttonTop = (ABSOLUTE_HEIGHT -(buttonsCoordinates.get(i).y + buttonsDefault.get(i).getHeight() - PIXEL_BORDER))/ABSOLUTE_HEIGHT;
			if(screenX >= buttonLeft*screenWidth && screenX <= buttonRight*screenWidth && screenY >= buttonTop*screenHeight && screenY <= buttonBottom*screenHeight){
				indexOfButtonHovered = i;
				break;
			}
			else{
				indexOfButtonHovered = -1;
			}
		}
		return true;
	}

	@Override
	public boolean scrolled(float dx, float dy){
		return true;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer){
		return true;
	}
}
