package com.evnovio;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.World;
import com.evnovio.obstacle.BoxObstacle;

import java.util.Iterator;

public class DialogueModel extends BoxObstacle {

    private static final float MAX_TIME = 7.0f;

    // States the type of face and the dialogue to speak
    private Texture head;
    private String dialogue;

    // Text format
    private BitmapFont font;

    // The amount of time until the dialogue box disappears
    private float time_remaining;

    // Whether Midas has contacted with the Dialogue box
    private boolean active;

    // Transparency
    private Color tint;

    // Locations
    private Vector2 placement;
    private Vector2 dimension;


    /**
     * time_remaining is never reset. A contact after it expires makes the next update deactivate
     * it again immediately.
     */
    public void activate() {
        active = true;
    }

    public void setFont(BitmapFont f) {
        font = f;
    }


    /**
     * Returns a new dialogue trigger at the given point.
     *
     * @param x  	The initial x-coordinate of the dialogue trigger
     * @param y  	The initial y-coordinate of the dialogue trigger
     * @param width  	The trigger width in physics units
     * @param height	The trigger height in physics units
     * @param head  The icon indicating who is saying the dialogue
     * @param dialogue  The text to display
     */
    public DialogueModel(float x, float y, float width, float height, Texture head, String dialogue ) {
        super(x,y,width,height);
        this.bodyinfo.type = BodyDef.BodyType.StaticBody;
        this.head = head;
        this.dialogue = dialogue;
        time_remaining = MAX_TIME;
        active = false;
        tint = new Color(1.f, 1.f, 1.f, 1.f);
    }

    /**
     * Calculates the values of placement and dimension, scaled by the draw scale.
     *
     * @param worldWidth    The game board width
     * @param worldHeight   The game board height
     */
    public void setWorldCoordinates(float worldWidth, float worldHeight) {
        // For a 32 by 18 board, this gives a box placed at (8, 12) sized 16 by 6 before drawScale.
        // draw uses placement and dimension, so this must run before the first active draw, and so
        // must setFont.
        float xp = worldWidth/4.f;
        float yp = (2.f*worldHeight)/3.f;

        float wp = xp/2.f * 4.f;
        float hp = yp/2.f;

        placement = new Vector2(xp * drawScale.x,yp * drawScale.y);
        dimension = new Vector2(wp * drawScale.x,hp * drawScale.y);

    }

    @Override
    public boolean activatePhysics(World world) {
        if (super.activatePhysics(world)){
            // Making the fixtures sensors lets Midas pass through while beginContact still fires.
            Iterator<Fixture> i = body.getFixtureList().iterator();
            while (i.hasNext()) {
                Fixture f = i.next();
                f.setSensor(true);
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void update(float delta) {
        if (active) {
            time_remaining -= delta;
        } else {
            return;
        }
        if (time_remaining <= 0.0f) {
            active = false;
        }
    }

    @Override
    public void draw(GameCanvas canvas){
        if (active) {
            // Fade in during the first second, fade out during the last
            if (time_remaining > MAX_TIME - 1.0f) {
                tint.a= MAX_TIME - time_remaining;
            } else {
                tint.a = Math.min(1.0f, time_remaining);
            }
            // The background is drawn at half alpha, then the alpha is doubled back for the head
            // and text.
            tint.a *= .5f;
            canvas.draw(texture, tint, 0, 0, placement.x, placement.y, dimension.x, dimension.y);
            tint.a *= 2.f;
            canvas.draw(head, tint, 0, 0, placement.x, placement.y, dimension.x/3.f, dimension.y);
            font.setColor(tint);
            // The text starts right of the head, which fills the left third. It begins 50 units
            // below the top and wraps at half the box width.
            canvas.drawTextWrap(dialogue, font, tint,placement.x + dimension.x/3.f,
                    placement.y  + dimension.y - 50,
                    dimension.x/2.f);
        }
    }

}
