package com.evnovio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.evnovio.assets.parsers.FilmStrip;

import java.util.Iterator;

/**
 * Harpy monster with sensor fixtures above and below its body. The triggered flags are set from
 * outside, and HarpyController reads them to turn the patrol.
 */
public class HarpyModel extends MonsterModel {

  /**
   * The sensor names on Harpy, which are used for collision detections
   */
  private final String haloSensorName = "harpy halo sensor";
  private final String lowerSensorName = "harpy lower sensor";
  protected float vel;
  protected MonsterModel.Direction direction;
  protected float radius;
  /**
   * Animator for flying scene
   */
  protected FilmStrip flyingAnimator;
  /**
   * Animator for danger flying scene
   */
  protected FilmStrip dangerAnimator;
  /**
   * The number of animation frames in our filmstrip
   */
  private static final int NUM_ANIM_FRAMES = 9;
  private static final int NUM_CHOC_FRAMES = 12;
  private static final float ANIMATION_SPEED = 1.0f / 4.0f;
  /**
   * Whether animation is going normal or reversed
   */
  private boolean reversed;
  /**
   * Record the number of completed fly cycles
   */
  private int dangerCounter;
  /**
   * The harpy's texture
   */
  private Texture flyingTexture;
  private Texture chocoTexture;
  /**
   * The fixture of the harpy's halo sensor
   */
  private Fixture haloSensor;
  /**
   * The fixture of the harpy's lower sensor
   */
  private Fixture lowerSensor;
  /**
   * Whether halo sensor is triggered
   */
  private boolean haloSensorTriggered;
  /**
   * Whether lower sensor is triggered
   */
  private boolean lowerSensorTriggered;

  public void setHaloSensorTriggered(boolean haloSensorTriggered) {
    this.haloSensorTriggered = haloSensorTriggered;
  }

  public void setLowerSensorTriggered(boolean lowerSensorTriggered) {
    this.lowerSensorTriggered = lowerSensorTriggered;
  }

  /**
   * Checks if the halo sensor is triggered in the current frame
   *
   * @return True if the halo sensor is triggered
   */
  public boolean isHaloSensorTriggered() {
    return haloSensorTriggered;
  }

  /**
   * Checks if the lower sensor is triggered in the current frame
   *
   * @return True if the lower sensor is triggered
   */
  public boolean isLowerSensorTriggered() {
    return lowerSensorTriggered;
  }

  public void setDirection(String dir) {
    direction = MonsterModel.Direction.valueOf(dir);
  }

  /**
   * Maps the direction to the sign used as a vertical velocity multiplier. Any other value yields
   * 0.
   */
  public int getDirectionInt() {
    if (direction == MonsterModel.Direction.Down) {
      return -1;
    } else if (direction == MonsterModel.Direction.None) {
      return 0;
    } else if (direction == MonsterModel.Direction.Up) {
      return 1;
    }
    return 0;
  }

  public float getVelocity() {
    return vel;
  }

  /**
   * Returns the harpy's halo sensor fixture.
   *
   * @return the halo sensor fixture
   */
  public Fixture getHaloSensor() {
    return haloSensor;
  }

  /**
   * Returns the harpy's lower sensor fixture.
   *
   * @return the lower sensor fixture
   */
  public Fixture getLowerSensor() {
    return lowerSensor;
  }

  public void setLinearVelocity(Vector2 value) {
    body.setLinearVelocity(value);
  }

  public boolean activatePhysics(World world) {
    super.activatePhysics(world);
    // Sensor boxes above and below the harpy
    PolygonShape haloSensorShape = new PolygonShape();
    // Halo box half-width is width/2.1, slightly narrower than the body. It sits 0.55*width/2
    // above the centre: width 2 gives an offset of 0.55 and a half-height of 0.1.
    haloSensorShape.setAsBox(getWidth() / 2.1f, 0.1f, new Vector2(0, 0.55f*getWidth() / 2f), 0f);

    PolygonShape lowerSensorShape = new PolygonShape();
    // The lower box is narrow (half-width width/8) and mirrors the halo's offset below the centre.
    lowerSensorShape.setAsBox(getWidth() / 8f, 0.1f, new Vector2(0, -0.55f*getWidth() / 2f), 0f);

    FixtureDef haloSensorDefinition = new FixtureDef();
    FixtureDef lowerSensorDefinition = new FixtureDef();

    haloSensorDefinition.density = 1.0f;
    lowerSensorDefinition.density = 1.0f;

    haloSensorDefinition.isSensor = true;
    lowerSensorDefinition.isSensor = true;

    haloSensorDefinition.shape = haloSensorShape;
    lowerSensorDefinition.shape = lowerSensorShape;

    // Fixtures are added after super.activatePhysics, because the body must already exist.
    haloSensor = body.createFixture(haloSensorDefinition);
    lowerSensor = body.createFixture(lowerSensorDefinition);
    haloSensorShape.dispose();
    lowerSensorShape.dispose();

    // The user data holds the sensor name at index 0 and this model at index 1. drawDebug reads
    // index 0 as the name.
    haloSensor.setUserData(new Object[] {haloSensorName, this});
    lowerSensor.setUserData(new Object[] {lowerSensorName, this});

    return true;
  }

  public String getSensorName(String sensor) {
    if (sensor.compareTo("halo") == 0) {
      return haloSensorName;
    } else if (sensor.compareTo("lower") == 0) {
      return lowerSensorName;
    } else {
      // Any key other than "halo" or "lower" yields an empty string.
      return "";
    }
  }

  /**
   * Creates a harpy at the given position
   *
   * @param x      Horizontal position in world coordinates
   * @param y      Vertical position in world coordinates
   * @param width  Width in world coordinates
   * @param height Height in world coordinates
   */
  HarpyModel(float x, float y, float width, float height) {
    super(x, y, width, height, "Harpy", Direction.Up);
    setBodyType(BodyDef.BodyType.DynamicBody);
    bodyinfo.position.x = x;
    bodyinfo.position.y = y;
    bodyinfo.fixedRotation = true;
    setWidth(width);
    setHeight(height);
    // HarpyController reads this speed through getVelocity, and the starting direction is Down.
    vel = 2;
    direction = Direction.Down;
    reversed = false;
    dangerCounter = 0;
    setName("harpy");
  }

  public void setTexture(Texture texture, Texture chocolitify, Texture getEaten, Texture firstDanger) {
    // Eaten and chocolate strips use 12 frames. Flying and danger strips are single rows of 9
    // frames.
    super.setTexture(getEaten, chocolitify, NUM_CHOC_FRAMES);
    flyingAnimator = new FilmStrip(texture, 1, NUM_ANIM_FRAMES, NUM_ANIM_FRAMES);
    dangerAnimator = new FilmStrip(firstDanger, 1, NUM_ANIM_FRAMES, NUM_ANIM_FRAMES);
    animator = flyingAnimator;
    setScales(NUM_ANIM_FRAMES, animator, 1.5f, 2.0f);

    // The origin is the centre of one frame, so the sprite is drawn centred on the body.
    origin = new Vector2(animator.getRegionWidth() / 2.0f, animator.getRegionHeight() / 2.0f);
    radius = animator.getRegionHeight() / 2.0f;
  }

  public void idleAnimate(boolean reverse) {
    if (reverse == false) {
      // The frame moves 0.25 per call, so going from frame 0 to 8 takes 32 calls and coming back
      // takes 32 more.
      animeframe += ANIMATION_SPEED;
      if (animeframe >= NUM_ANIM_FRAMES - 1)
        reversed = true;
    } else {
      animeframe -= ANIMATION_SPEED;
      if (animeframe <= 0.0f) {
        reversed = false;
        // dangerCounter counts full forward-and-back cycles.
        dangerCounter++;
      }
    }
    animator.setFrame((int) animeframe);
  }

  public void draw(GameCanvas canvas) {
    switch (state) {
      case Flesh:
        idleAnimate(reversed);
        // The danger strip shows on frames 4 and up during every third cycle, starting with cycle
        // 0.
        if (animeframe >= 4 && dangerCounter % 3 == 0) {
          animator = dangerAnimator;
        } else {
          animator = flyingAnimator;
        }
        canvas.draw(animator, Color.WHITE, origin.x, origin.y,
                getX() * drawScale.x, getY() * drawScale.y, getAngle(), xScale, yScale);
        break;
      case Chocolate:
        // The origin is recentred because the chocolate animator's frame size may differ from the
        // flying one.
        origin.x = animator.getRegionWidth() / 2.0f;
        origin.y = animator.getRegionHeight() / 2.0f;
        chocAnimate(NUM_CHOC_FRAMES, 0.1f, 1.5f, 2.0f);
        canvas.draw(animator, Color.WHITE, origin.x, origin.y,
                getX() * drawScale.x, getY() * drawScale.y, getAngle(),
                xScale, yScale);
        break;
    }
  }

  @Override
  public void drawDebug(GameCanvas canvas) {
    super.drawDebug(canvas);
    Iterator<Fixture> iterator = body.getFixtureList().iterator();
    while (iterator.hasNext()) {
      Fixture f = iterator.next();
      if (f.isSensor()) {
        if ((String) ((Object[]) f.getUserData())[0] == haloSensorName) { //debug haloSensor
          canvas.drawPhysics((PolygonShape) haloSensor.getShape(), Color.RED, getX(), getY(),
                  getAngle(), drawScale.x, drawScale.y);
        } else { //debug lower sensor
          canvas.drawPhysics((PolygonShape) lowerSensor.getShape(), Color.RED, getX(), getY(),
                  getAngle(), drawScale.x, drawScale.y);
        }
      }
    }
  }
}
