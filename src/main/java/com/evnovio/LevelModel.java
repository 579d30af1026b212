/*
 * Builds a playable level inside a GameplayController from Tiled-style JSON. populateLevel resets
 * the controller's object sets and reads positions, sizes, types and per-object settings from the
 * level data and the physics constants. It then creates Midas, harpies, minotaurs, medusas,
 * platforms with their crumbs, three boundary walls, the exit, the key and dialogue boxes, and
 * registers each one through game.addObject. Positions arrive in pixels with y growing downward,
 * so they are divided by the tile width and flipped against the world height. The section number
 * picks the texture set, a few special textures and the dialogue source, and the sublevel number
 * picks the dialogue group.
 */
package com.evnovio;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Affine2;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectSet;

import java.util.HashMap;
import java.util.List;

/**
 * Level models that parse its json file to populate the World with Monster, Platform, Midas, Exit objects
 */
public class  LevelModel extends TiledJsonParser {

 /**
  * Returns the music given to the four-argument constructor, or null when the one-argument
  * constructor was used.
  */
 public Music getMusic() {
     return this.lvlMusic;
 }

 /**
  * Stays 0 after the one-argument constructor, which sends populateLevel into the default branch
  * of both section switches.
  */
 public int getSectionID() {
     return this.sectionID;
 }

 public int getSublevelID(){
     return this.sublevelID;
 }

 private Music lvlMusic;



 /**
  * In populateLevel, 1 and 2 select the Dionysus and Athena texture modes and any other value
  * selects Zeus. Section 3 selects the Zeus dialogue, and section 4 gives the exit and key their
  * final textures.
  */
 private int sectionID;

 /**
  * Used only to build the "level_" key that selects this level's dialogue group.
  */
 private int sublevelID;

 /**
  * Level JSON read by populateLevel, which requires numeric height, width and tilewidth entries.
  */
 private JsonValue levelData;



    /**
     * Constructor when no music provided
     * @param ld
     */
 public LevelModel(JsonValue ld) {
  levelData = ld;
  lvlMusic = null;
 }
 /**
  * The section and sublevel given here drive the texture, exit, key and dialogue choices in
  * populateLevel.
  */
 public LevelModel(JsonValue ld, Music music_file, int section, int sublvl) {
  levelData = ld;
  lvlMusic = music_file;
  sectionID = section;
  sublevelID = sublvl;
 }
    /**
     * Populate world objects based on its JsonValue and any model data given.
     *
     * This Controller will parse json data and build physics objects. This object will populate the world
     * of a GameplayController object with everything from its JsonValue data.
     */
    public void populateLevel(GameplayController game) {
        //Build lists and data
        game.harpies = new ObjectSet<>();
        game.minotaurs = new ObjectSet<>();
        game.medusas = new ObjectSet<>();
        game.platforms = new ObjectSet<>();
        game.crumbs = new ObjectSet<>();
        game.dialogues = new ObjectSet<>();
        // Each iterator is taken from the freshly created set, replacing any iterator over the
        // previous level's set.
        game.harpiesIterator = game.harpies.iterator();
        game.minotaursIterator = game.minotaurs.iterator();
        game.medusasIterator = game.medusas.iterator();
        game.platformsIterator = game.platforms.iterator();
        game.crumbsIterator = game.crumbs.iterator();
        game.dialoguesIterator = game.dialogues.iterator();
        // Receives one controller per harpy, minotaur and medusa created below, added in that
        // order.
        game.monsterControllers = new ObjectSet<>();
        game.monstersIterator = game.monsterControllers.iterator();

        //Build data HashMaps from input JSON
        HashMap<String, Float> data_obj = parseObjectTypesJson(game.constants);
        // The per-object lists below are read by the same index i as the matching position list.
        // The i-th platform takes the i-th size and type, and the i-th harpy the i-th flight
        // value. A list shorter than its position list throws IndexOutOfBoundsException.
        HashMap<String, List<Vector2>> data_level = parseLevelJson(levelData);
        List<Vector2> platformWidthHeight = parseLevelPlatformJson(levelData);
        List<PlatformModel.PlatformType> platformTypeList = parseLevelPlatformTypeJson(levelData);
        List<Float> harpyFlight = parseHarpyFlightList(levelData); //Harpy Flight Time Limits
        List<Float> minotaurSight = parseMinoSightList(levelData); //Sight Radius
        List<Float> medusaSight = parseMedusaSightList(levelData);
        List<Vector2> dialogueWidthHeight = parseLevelDialogueJson(levelData);
        List<Integer> dialogueData = parseDialogueDataList(levelData); //Integer keyword to dialogue strings

        // Pick the texture set for this section
        TextureDirectory.TextureMode t;
        // Texture mode must be refreshed before building platforms, which read TextureDirectory's
        // static textures afterwards.
        switch(sectionID) {
            case 1:
                t = TextureDirectory.TextureMode.Dionysus;
                break;
            case 2:
                t = TextureDirectory.TextureMode.Athena;
                break;
            default:
                t = TextureDirectory.TextureMode.Zeus;
                break;

        }
        TextureDirectory.refresh(t);

        // Build level settings
        game.world.setGravity(new Vector2(0, data_obj.get("default_gravity")));
        float world_height = levelData.getFloat("height");
        float world_width = levelData.getFloat("width");
        // Always fill the screen
        float scaleX = 1280.0f/world_width;
        float scaleY = 720.0f/world_height;
        Vector2 drawScale = new Vector2(scaleX, scaleY);
        float tile_width = levelData.getFloat("tilewidth"); //Ratio of sprite to tile
        game.trans = new Affine2();
        //Center the canvas onto the windows
        float tx = (1280.0f-(scaleX*world_width))*.5f;
        float ty = (720.0f-(scaleY*world_height))*.5f;
        game.trans.setToTranslation(tx, ty);

        // Add Midas into the level
        if (data_level.containsKey("Midas")){
            // Pixel position becomes tile units plus an offset. With tilewidth 32, height 18 and
            // Midas at (64, 320), the body starts at (2.5, 18 - 10 + 1 = 9).
            game.midas = new MidasModel(data_level.get("Midas").get(0).x/tile_width+0.5f, world_height-data_level.get("Midas").get(0).y/tile_width+1.f);
            game.midas.setFriction(data_obj.get("midas_friction"));
            game.midas.setDensity(data_obj.get("midas_density"));
            game.midas.setDrawScale(drawScale);
            game.midas.setTexture(game.midasTexture, game.midasWalkingTexture, game.midasJumpingTexture, game.midasDeathTexture);
            game.addObject(game.midas);
        }
        // Add Harpy into the level
        if (data_level.containsKey("Harpy")) {
            List<Vector2> harpy_json_list = data_level.get("Harpy");
            for (int i = 0; i < harpy_json_list.size(); i++) {
                // Harpies use offsets of .75 and .5 on the tile position and a 1.5 by 1 size.
                HarpyModel temp_harpy = new HarpyModel(harpy_json_list.get(i).x / tile_width + .75f, world_height - harpy_json_list.get(i).y / tile_width + .5f, 1.5f, 1f);
                temp_harpy.setFriction(data_obj.get("harpy_friction"));
                temp_harpy.setDensity(data_obj.get("harpy_density"));
                temp_harpy.setRestitution(data_obj.get("harpy_restitution"));
                temp_harpy.setDrawScale(drawScale);
                temp_harpy.setTexture(game.harpyTexture, game.chocoHarpyTexture, game.harpy_eaten, game.dangerHarpyTexture);
                temp_harpy.setName("harpy");
                game.harpies.add(temp_harpy);
                game.addObject(temp_harpy);
                // Gravity scale 0 keeps the harpy from falling. The body is fetched only after
                // addObject.
                temp_harpy.getBody().setGravityScale(0);
                // The flight value at index i belongs to the harpy at the same index.
                game.monsterControllers.add(new HarpyController(temp_harpy, harpyFlight.get(i)));
            }
        }

        // Add Minotaur into the level
        if (data_level.containsKey("Minotaur")) {
            List<Vector2> mino_json_list = data_level.get("Minotaur");
            for (int i = 0; i < mino_json_list.size(); i++) {
                float x = mino_json_list.get(i).x / tile_width;
                // Minotaurs and medusas use the flipped tile position with no extra offset.
                float y = world_height - mino_json_list.get(i).y / tile_width; // Flipped y
                MinotaurModel mino = new MinotaurModel(x, y, minotaurSight.get(i));
                mino.setDensity(data_obj.get("minotaur_density"));
                mino.setFriction(data_obj.get("minotaur_friction"));
                mino.setRestitution(data_obj.get("minotaur_restitution"));
                mino.setFixedRotation(true);
                mino.setTexture(game.minotaurTexture, game.minoWalkTexture, game.minoChargeTexture, game.minoWalktoChargeTexture, game.mino_eat, game.mino_eaten, game.minoChocolitifyTexture, game.dangerMinoTexture);
                mino.setDrawScale(drawScale);
                mino.setChocolateTexture(game.chocMinoTexture);
                game.minotaurs.add(mino);
                game.addObject(mino);
                game.monsterControllers.add(new MinotaurController(game.world, mino, game.minoEatSound));
            }

        }
        // Add Medusa into the level
        if (data_level.containsKey("Medusa")) {
            List<Vector2> medu_json_list = data_level.get("Medusa");
            for (int i = 0; i < medu_json_list.size(); i++) {
                float x = medu_json_list.get(i).x / tile_width;
                float y = world_height - medu_json_list.get(i).y / tile_width; // Flipped y
                MedusaModel medu = new MedusaModel(x,y, 1,2, medusaSight.get(i));
                medu.setDensity(data_obj.get("medusa_density"));
                medu.setFriction(data_obj.get("medusa_friction"));
                medu.setRestitution(data_obj.get("medusa_restitution"));
                medu.setFixedRotation(true);
                medu.setViewTexture(game.medusaViewTexture);
                medu.setDrawScale(drawScale);
                medu.setTexture(game.medusaTexture, game.medusaEyeTexture, game.medusaChocolitifyTexture, game.medusa_eaten);
                medu.setChocolateTexture(game.chocMedusaTexture);
                game.medusas.add(medu);
                game.addObject(medu);
                game.monsterControllers.add(new MedusaController(game.world, medu));
            }

        }

        // Add Platforms into the level
        if (data_level.containsKey("Platform")){
            List<Vector2> platform_pos_list = data_level.get("Platform");
            for (int i = 0; i< platform_pos_list.size(); i++){
                // Tiled gives the top-left corner in pixels, and the body needs its center. A
                // 96x32 platform at (0, 288) with tilewidth 32 and height 18 gets w = 3, h = 1 and
                // center (1.5, 18 - 9 + 0.5 = 9.5).
                float w = platformWidthHeight.get(i).x/tile_width;
                float h = platformWidthHeight.get(i).y/tile_width;
                float ox = platform_pos_list.get(i).x/tile_width+w/2;
                float oy = world_height-platform_pos_list.get(i).y/tile_width+ h/2;
                PlatformModel plat = new PlatformModel(ox, oy, w, h, platformTypeList.get(i), sectionID);
                plat.setDrawScale(drawScale);
                // Crumbling platforms in section 1 take three sampled decor regions. In other
                // sections they take only the left and right ones, passed as their underlying
                // textures. Non-crumbling platforms use the unbreakable left, middle and right
                // pieces.
                if (platformTypeList.get(i) == PlatformModel.PlatformType.Crumble){
                    if (sectionID == 1) {
                        plat.setTexture(TextureDirectory.platform);
                        plat.setLeftDecor(TextureDirectory.sampleTexture(-1));
                        plat.setMidDecor(TextureDirectory.sampleTexture(0));
                        plat.setRightDecor(TextureDirectory.sampleTexture(1));
                    } else {
                        plat.setLeftDecor(TextureDirectory.sampleTexture(-1).texture);
                        plat.setRightDecor(TextureDirectory.sampleTexture(1).texture);
                        plat.setTexture(TextureDirectory.platform);
                    }
                }
                else {
                    plat.setLeftDecor(TextureDirectory.unbreakable_platform_left);
                    plat.setRightDecor(TextureDirectory.unbreakable_platform_right);
                    plat.setTexture(TextureDirectory.unbreakable_platform_middle);
                }
                if (sectionID == 3 && platformTypeList.get(i) == PlatformModel.PlatformType.Crumble) {
                }
                game.addObject(plat);
                game.platforms.add(plat);
                if (platformTypeList.get(i) == PlatformModel.PlatformType.Crumble){
                    //generate number of crumbs
                    plat.generateCrumbs((int)(w/h),3, 0.2f);
                    // One region is built per crumbling platform and shared by all of its crumbs.
                    TextureRegion crumbTex = new TextureRegion(game.assetDirectory.getEntry("crumb", Texture.class));
                    for (Crumb c:plat.getCrumbs()){
                        c.setTexture(crumbTex);
                        game.addObject(c);
                        game.crumbs.add(c);
                        // Crumbs collide with nothing
                        for(Fixture f : c.getBody().getFixtureList()) {
                            Filter filt = new Filter();
                            filt.maskBits = 0x0000;
                            f.setFilterData(filt);
                        }
                    }
                }
            }
        }
        //Level Bounds
        float x = world_width/2;
        float y = world_height+0.5f+ty/scaleY;
        float w =world_width+2*(tx/scaleX);
        float h = 1;
        // The bottom wall's center at -0.5 - ty/scaleY puts its top edge at -ty/scaleY, which is 0
        // when the margin is zero.
        y = -.5f-ty/scaleY;

        // Boundary walls go into game.platforms like any other platform.
        PlatformModel bottom = new PlatformModel(x,y,w,h, PlatformModel.PlatformType.Unbreakable, sectionID);
        bottom.setDrawScale(drawScale);
        bottom.setTexture(TextureDirectory.unbreakable_platform_middle);
        game.addObject(bottom);
        game.platforms.add(bottom);

        // The left wall's center at -0.5 with width 1 puts its right edge at x = 0, shifted left
        // by any horizontal margin.
        float x1 = -0.5f-tx/scaleX;
        float y1 = world_height/2;
        float w1 = 1f;
        float h1 = world_height;
        PlatformModel left = new PlatformModel(x1, y1, w1, h1, PlatformModel.PlatformType.Unbreakable, sectionID);
        left.setDrawScale(drawScale);
        left.setTexture(TextureDirectory.unbreakable_platform_middle);
        game.addObject(left);
        game.platforms.add(left);

        // The right wall reuses the left wall's center y, width and full world height, mirrored
        // past world_width.
        x1 = world_width+0.5f+tx/scaleX;

        PlatformModel right = new PlatformModel(x1,y1,w1,h1, PlatformModel.PlatformType.Unbreakable, sectionID);
        right.setDrawScale(drawScale);
        right.setTexture(TextureDirectory.unbreakable_platform_middle);
        game.addObject(right);
        game.platforms.add(right);

        //Add Level Exit
        if (data_level.containsKey("Exit")){
            // The exit is placed one unit right of and above its flipped tile position.
            game.exit = new DoorModel(data_level.get("Exit").get(0).x/ tile_width+1, world_height-data_level.get("Exit").get(0).y/ tile_width+1);
            game.exit.setFriction(data_obj.get("exit_friction"));
            game.exit.setDensity(data_obj.get("exit_density"));
            game.exit.setRestitution(data_obj.get("exit_restitution"));
            game.exit.setDrawScale(drawScale);
            // This is sorta hardcoded
            if (sectionID != 4){
                game.exit.setTexture(game.exitTexture);
            } else {
                game.exit.setTexture(new TextureRegion(game.assetDirectory.getEntry("final_exit", Texture.class)), true); //Set this, not exitTexture
            }
            game.exit.setAnimationTexture(game.exitReachedTexture);
            game.addObject(game.exit);
            // Make the exit a sensor
            for(Fixture f : game.exit.getBody().getFixtureList()) {
                f.setSensor(true);
            }
        }
        //Add Level Key
        if (data_level.containsKey("Key")){
            // The key's timer is read from the level data, and the key uses the same one-unit
            // offsets as the exit.
            float timer = parseKeyTimer(levelData);
            game.key = new KeyModel(data_level.get("Key").get(0).x/ tile_width+1, world_height-data_level.get("Key").get(0).y/ tile_width+1, timer);
            game.key.setDrawScale(drawScale);
            // This is sorta hardcoded
            if (sectionID != 4){
                game.key.setTexture(game.keyTexture);
                game.key.setKeyChoc(game.keyChocTexture);
            } else {
                game.key.setTexture(new TextureRegion(game.assetDirectory.getEntry("final_key", Texture.class)));
                game.key.setKeyChoc(game.assetDirectory.getEntry("final_key", Texture.class));
            }
            game.addObject(game.key);
            // Make the key a sensor
            for(Fixture f : game.key.getBody().getFixtureList()) {
                f.setSensor(true);
            }
        }

        // Throw Dialogues into the World
        if (data_level.containsKey("Dialogue")) {
            List<Vector2> dialogue_pos_list = data_level.get("Dialogue");
            for (int i = 0; i < dialogue_pos_list.size(); i++) {
                // Dialogue boxes are converted like platforms except that half the height is
                // subtracted. A 64-pixel-high box at pixel y 64, with tilewidth 32 and height 18,
                // gets y2 = 18 - 2 - 1 = 15.
                float w2 = dialogueWidthHeight.get(i).x/tile_width;
                float h2 = dialogueWidthHeight.get(i).y/tile_width;
                float x2 = dialogue_pos_list.get(i).x/tile_width+w2/2;
                float y2 = world_height-dialogue_pos_list.get(i).y/tile_width-h2/2;

                String s;
                // This switch differs from the texture switch: section 3 maps to Zeus here, and
                // every other section, including 0 and 4, maps to "nobody".
                switch(sectionID) {
                    case 1:
                        s = "dionysus";
                        break;
                    case 2:
                        s = "athena";
                        break;
                    case 3:
                        s = "zeus";
                        break;
                    default:
                        s = "nobody";
                        break;
                }
                // The asset entries are "<deity>_dialogue" and then "level_<sublevel>". getString
                // with an int returns the child at that position, so dialogueData holds indices
                // into the group.
                JsonValue deityDialogues =  game.assetDirectory.getEntry(s + "_dialogue", JsonValue.class);

                JsonValue levelDialogues = deityDialogues.get("level_"+ sublevelID);
                String dialogue = levelDialogues.getString(dialogueData.get(i));
                JsonValue deity = game.assetDirectory.getEntry("decoration", JsonValue.class);
                deity = deity.get(s).get("head");
                // A new Texture is created for every dialogue box from the file named under
                // decoration.<deity>.head.
                Texture head = new Texture(deity.getString("file"));

                DialogueModel d = new DialogueModel(x2, y2, w2, h2, head, dialogue);
                d.setDrawScale(drawScale);
                // Passes the world size in tile units to the dialogue box.
                d.setWorldCoordinates(world_width, world_height);
                d.setTexture(new TextureRegion(game.assetDirectory.getEntry("text_box", Texture.class)));
                d.setFont(game.displayFont);
                game.addObject(d);
                game.dialogues.add(d);
            }
        }


    }
}
