package com.evnovio;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;

public class MedusaController extends MonsterController {
    private MedusaModel medusa;
    private Body victim;

    RayCastController rcc;

    private World world;
    /**
     * Ray endpoints, reused on every call instead of allocated.
     */
    private Vector2 cache1, cache2;

    MedusaController(World world, MedusaModel medusa){
        this.medusa = medusa;
        this.world = world;
        cache1 = new Vector2();
        cache2 = new Vector2();

        rcc = new RayCastController();

        victim = null;
    }


    @Override
    public void move(float dt){
        // Only the Flesh state looks; in other states the sight endpoint is left as it was.
        switch(medusa.getState()){
            case Flesh:
                //set cache1 and cache2 to our line for raycasting. x is the x position, y is y pos + height / 4 to get her eye level
                cache1.set(medusa.getX(), medusa.getY() + medusa.getHeight() / 4f);
                //x position + sight length, same y position
                cache2.set(medusa.getSight() + cache1.x, cache1.y);

                // A negative sight casts the ray to the left, matching the facing set in
                // MedusaModel.
                victim = rcc.RayCast(world,cache1, cache2);
                if(victim == null) { //nothing in sight: the line of sight extends to its full length
                    // This endpoint uses the body y, not eye level. The return skips any state
                    // change.
                    medusa.setEndpointCache(medusa.getSight() + medusa.getX(), medusa.getY());
                    return;
                }
                medusa.setEndpointCache(rcc.getIntersection()); //sets the endpoint to our intersection for drawing the line of sight
                // A hit monster turns to Chocolate and a hit Midas is set to "Dead"; any other
                // body only stops the sight line.
                if(victim.getUserData() instanceof MonsterModel){
                    MonsterModel mon = (MonsterModel) victim.getUserData();
                    mon.setState(MonsterModel.MonsterState.Chocolate);
                }
                if(victim.getUserData() instanceof MidasModel){
                    MidasModel midas = (MidasModel) victim.getUserData();
                    midas.setState("Dead");
                }

                break;
            default:
                break;

        }
    }

    @Override
    public boolean shouldDelete(){
        return medusa.getState() == MonsterModel.MonsterState.Deleted;
    }

    @Override
    public MonsterModel getModel(){
        return medusa;
    }
}
