package com.evnovio;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.JsonValue;

public class HarpyController extends MonsterController {

  /** Maximum distance the harpy may fly above or below its starting height */
  private float flight_path = 2.5f;
  /** Reference to the monster model being controlled */
  private HarpyModel harpy;

  private float starting_y;

  private int direction;

  private long ticks;

  private float speed;

  private Vector2 vel;

  /**
   * Creates a monster controller for Harpy, with control data loaded from
   * a JsonValue.
   */
  public HarpyController(HarpyModel harpy, JsonValue data) {
    this.harpy = harpy;
    direction = data.getInt("direction", 1);
    speed = data.getFloat("speed", 1f);
    starting_y = harpy.getY();
    vel  = new Vector2(0,0);
  }

  /**
   * Creates a monster controller for Harpy, with control data specifying
   * patrol speed and path.
   * @param harpy The harpy to control
   * @param path The path to patrol. Positive means first upwards, negative means downwards.
   */
  public HarpyController(HarpyModel harpy, float path) {
    this.harpy = harpy;
    if (path < 0) {
      this.harpy.setDirection("Down");
      flight_path = -path;
    } else if (path > 0) {
      this.harpy.setDirection("Up");
      flight_path = path;
    } else {
      this.harpy.setDirection("None");
      flight_path = 0;
    }

    // The patrol band is measured from this height, flight_path above and below it.
    starting_y = harpy.getY();
    direction = harpy.getDirection().ordinal();
    vel = new Vector2(0,0);
    speed = harpy.getVelocity();
  }

  /**
   * Patrols up and down if Flesh, and keeps only the vertical velocity if
   * Semichocolate or Chocolate
   */
  public void move(float dt) {
    switch (harpy.getState()) {
      case Flesh:
        // Both sensors blocked means the harpy is hemmed in above and below, so it hovers. This
        // test must come first, or the halo branch alone would send it down.
        if (harpy.isHaloSensorTriggered() && harpy.isLowerSensorTriggered()) {
          harpy.setDirection("None");
        } else if (harpy.isHaloSensorTriggered() || harpy.getY() - starting_y > flight_path) {
          harpy.setDirection("Down");
        } else if (harpy.isLowerSensorTriggered() || starting_y - harpy.getY() > flight_path) {
          harpy.setDirection("Up");
        } else if (harpy.getDirectionInt() == 0 && flight_path > 0) {
          // Both sensors have cleared since it hovered, so the patrol goes on, upward first.
          harpy.setDirection("Up");
        }
        // The sign is -1, 0 or 1, so with speed 2 the vertical velocity is -2, 0 or 2. vel.x stays
        // 0.
        vel.y = harpy.getDirectionInt() * speed;
        harpy.setLinearVelocity(vel);
        break;
      case Semichocolate:
        vel.x = 0;
        vel.y = harpy.getVY();
        harpy.setLinearVelocity(vel);
        break;
      case Chocolate:
        // While the vertical speed is zero, the body's velocity is left untouched.
        if (harpy.getVY() != 0) {
          vel.x = 0;
          vel.y = harpy.getVY();
          harpy.setLinearVelocity(vel);
        }
        break;
    }
  }

  public boolean shouldDelete() {
    return harpy.getState() == MonsterModel.MonsterState.Deleted;
  }

  public MonsterModel getModel() {
    return harpy;
  }
}
