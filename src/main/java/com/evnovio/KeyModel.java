/*
 * A kinematic box obstacle for a key that has three states (metal, chocolaty metal, chocolate) and
 * a countdown timer. setMaxKeyTime fills the timer, but only while the key is metal, and
 * decrKeyTime runs it down. draw reads the timer to tint the key from white toward brown and to
 * stretch a chocolate overlay taller as time runs out. setKeyState and getKeyStateString convert
 * the state to and from lowercase strings.
 */
package com.evnovio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.evnovio.obstacle.BoxObstacle;

public class KeyModel extends BoxObstacle {

	/** The texture for the key's chocolate coating */
	protected Texture keyChoc;
	/** The maximum time the key should last for */
	protected float maxKeyTime;
	/** The time remaining for the key */
	protected float keyTimer;

	enum ChocolateState {
		Metal,
		ChocolatyMetal,
		Chocolate;
	}
	protected ChocolateState keyState;

	//Setters & Getters
	public void setKeyChoc(Texture choc){
		keyChoc = choc;
	}

	@Override
	public void draw(GameCanvas canvas){
		//Darken the key color - brown color
		float brown_red = 86f/255f;
		float brown_green = 52f/255f;
		float brown_blue = 26f/255f;
		float scale = keyTimer/maxKeyTime;
		// scale is the fraction of time left, and each channel blends from 1 at full time toward
		// its brown value at zero; halfway through, red is 0.5 + (86/255)*0.5, about 0.67.
		Color tint = new Color(scale + brown_red*(1.0f-scale), scale + brown_green*(1.0f-scale), scale + brown_blue*(1.0f-scale), 1f);
		canvas.draw(texture, tint, origin.x, origin.y, getX() * drawScale.x, getY() * drawScale.y, getAngle(), texScale.x, texScale.y);

		//Chocolate amount drawing
		canvas.draw(keyChoc, Color.WHITE, origin.x, origin.y, getX() * drawScale.x, getY() * drawScale.y, getAngle(), texScale.x, (maxKeyTime - keyTimer)/maxKeyTime/10f);
	}



	/**
	 * Only exact lowercase names match; any other string leaves the state as it was and returns
	 * false.
	 */
	public boolean setKeyState(String keyState){
		if (keyState.compareTo("metal") == 0){
			this.keyState = ChocolateState.Metal;
			return true;
		}else if (keyState.compareTo("chocolatymetal") == 0){
			this.keyState = ChocolateState.ChocolatyMetal;
			return true;
		}else if (keyState.compareTo("chocolate") == 0){
			this.keyState = ChocolateState.Chocolate;
			return true;
		}
		return false;
	}

	public void setState(String state){setKeyState(state);}

	public void setKeyState(ChocolateState keyState){this.keyState = keyState;}

	public String getKeyStateString(){
		if (keyState == ChocolateState.Metal){
			return "metal";
		}else if (keyState == ChocolateState.ChocolatyMetal){
			return "chocolatymetal";
		}else if (keyState == ChocolateState.Chocolate){
			return "chocolate";
		}
		// Reached only when keyState is null.
		return "";
	}

	public String getStateStr(){return getKeyStateString();}

	public ChocolateState getKeyState(){return keyState;}

	public boolean isChocolate(){
		return keyState == ChocolateState.Chocolate;
	}

	/** Marks the key as collected (chocolaty metal), or resets it to a
	 * plain metal key.
	 *
	 * @param collected whether the key has been collected
	 */
	public void setCollected(boolean collected){
		if (collected){
			setKeyState(ChocolateState.ChocolatyMetal);
		}else{
			setKeyState(ChocolateState.Metal);
		}
	}

	public boolean getCollected(){
		// A fully chocolate key also counts as collected.
		return (keyState == ChocolateState.ChocolatyMetal || keyState == ChocolateState.Chocolate);
	}

	@Override
	public String getTypeStr(){return "key";}

	public boolean setMaxKeyTime(float maxTime){
		// Once the key has left the metal state the timer can't be refilled, so the call returns
		// false.
		if (keyState == ChocolateState.Metal) {
			maxKeyTime = maxTime;
			keyTimer = maxKeyTime;
			return true;
		}
		return false;
	}

	public void decrKeyTime(float deltaTime){
		// There is no lower bound, so the timer can go below zero.
		keyTimer -= deltaTime;
	}


	public float getMaxKeyTime(){
		return maxKeyTime;
	}

	public float getTimeLeft(){
		return keyTimer;
	}

	@Override
	public void	setTexture(TextureRegion value) {
		super.setTexture(value);
		// Sizes the texture so the region spans the body's dimensions at the current draw scale.
		texScale = new Vector2(
				getDimension().x * drawScale.x * 1.0f / value.getRegionWidth(),
				getDimension().y * drawScale.y * 1.0f / value.getRegionHeight()
		);
	}

	//Constructor
	KeyModel(float x, float y, float maxTime){
		super(x, y, 1.0f, 2.0f);
		bodyinfo.type = BodyDef.BodyType.KinematicBody;
		this.maxKeyTime = maxTime;
		keyTimer = this.maxKeyTime;
		// A new key starts as metal with a full timer.
		keyState = ChocolateState.Metal;
	}

}
