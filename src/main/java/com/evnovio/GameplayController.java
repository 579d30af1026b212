package com.evnovio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Affine2;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectSet;
import com.evnovio.assets.AssetDirectory;
import com.evnovio.obstacle.Obstacle;
import com.evnovio.util.PooledList;

/**
 * Gameplay specific controller for the game.  
 *
 */
public class GameplayController extends TiledJsonParser implements Screen, ModeController {

	// TRANSITIONS
	private float transition;
	/**
	 * startLevel and switchLevel rebind transition1 per section and sublevel, and draw uses only
	 * transition1.
	 */
	private Texture transition1;
	private Texture transition2;
	private Texture transition3;
	private Texture transition4;
	private Texture transition5;
	private Texture pauseButton;
	
	/** The texture for the background of the level*/
	private TextureRegion bgTexture;
	
	// MONSTERS/OBJECTS
	// Harpy Textures
	/** The texture for the harpy */
	protected Texture harpyTexture; 
	/** The texture for the chocolate monster */
	protected Texture chocoHarpyTexture; 
	/** The texture for a harpy returning to the platform  */
	protected Texture dangerHarpyTexture; 
	/** The texture for a harpy at the edge of the platform */
	protected Texture dangerHarpyTexture2; 
	// Medusa Textures
	/** The texture for medusa on the the platform  */
	protected Texture medusaTexture; 
	/** Texture for Medusa viewing her surroundings from a low angle */
	protected Texture medusaViewTexture;
	/** The texture for the chocolate monster */
	protected TextureRegion chocMedusaTexture; 
	/** The texture for the medusa's eyes */
	protected Texture medusaEyeTexture; 
    /** The texture for the medusa's chocolatification */
    protected Texture medusaChocolitifyTexture;
	// Minotaur Textures
	/** The texture for a minotaur walking/idle/attacking */
	protected Texture minotaurTexture;
	/** The texture for the chocolate monster */
	protected TextureRegion chocMinoTexture; 
	/** The texture for the mino's chocolatification */
    protected Texture minoChocolitifyTexture;
	/** The texture for a minotaur walkiing */
	protected TextureRegion minotaurTextureRegion;
	/** The texture for a minotaur walkiing */
	protected Texture minoWalkTexture;
	/** The texture for a minotaur charging*/
	protected Texture minoChargeTexture;
	/** The texture for a minotaur walking to charge transition */
	protected Texture minoWalktoChargeTexture;
	/** The texture for a minotaur eaten on the side */
	protected Texture mino_eaten;
	/** The texture for a medusa being eaten */
    protected Texture medusa_eaten;
    /** The texture for a harpy being eaten */
    protected Texture harpy_eaten;
	/** The texture for a minotaur eating */
	protected Texture mino_eat;
		/** The texture for danger signaling */
		protected Texture dangerMinoTexture;
	// Misc
	/** The texture for midas killed screen */
	protected Texture midasKilled;
	/** The texture for midas killed by timeout screen */
	protected Texture midasTimeOut;
	/** The texture for midas won screen */
	protected Texture winScreen;
	/** The texture for the key */
	protected TextureRegion keyTexture;
	/** The texture for the key when it is chocolate */
	protected Texture keyChocTexture;
	/** The texture for the exit condition */
	protected TextureRegion exitTexture;
	/** The texture for the exit condition when the exit has been reached */
	protected Texture exitReachedTexture;
	/** The texture for the platform*/
	protected TextureRegion platformTexture;
	/** The font for displaying text */
	protected BitmapFont displayFont;
	
	/** The collision model for minotaurs*/
	protected ObjectSet<MinotaurModel> minotaurs;
	/** The collision model for harpies*/
	protected ObjectSet<HarpyModel> harpies;
	/** The collision model for medusa*/
	protected ObjectSet<MedusaModel> medusas;
	/** The collision model for platform*/
	protected ObjectSet<PlatformModel> platforms;
	/** The collision model for crumbs*/
	protected ObjectSet<Crumb> crumbs;
	/** The collision model for dialoges*/
	protected ObjectSet<DialogueModel> dialogues;
	
	/** Iterator for accessing minotaurs*/
	protected ObjectSet.ObjectSetIterator<MinotaurModel> minotaursIterator;
	/** Iterator for accessing harpies*/
	protected ObjectSet.ObjectSetIterator<HarpyModel> harpiesIterator;
	/** Iterator for accessing medusas*/
	protected ObjectSet.ObjectSetIterator<MedusaModel> medusasIterator;
	/** Iterator for accessing platforms*/
	protected ObjectSet.ObjectSetIterator<PlatformModel> platformsIterator;
	/** Iterator for accessing the crumbs */
	protected ObjectSet.ObjectSetIterator<Crumb> crumbsIterator;
	/** Iterator for accessing the dialogues */
	protected ObjectSet.ObjectSetIterator<DialogueModel> dialoguesIterator;
	
	/** Monster Controller Objects */
	protected ObjectSet<MonsterController> monsterControllers;

	/**
	 * All iterators are shared fields reset at the start of each loop. Nesting two loops over the
	 * same iterator would break the outer one.
	 */
	protected ObjectSet.ObjectSetIterator<MonsterController> monstersIterator;

	
	/** The default width of the level */
	protected static final float DEFAULT_WIDTH  = 320.0f;
	/** The default height of the level */
	protected static final float DEFAULT_HEIGHT = 180.0f;
	/** The default value of gravity (going down) */
	protected static final float DEFAULT_GRAVITY = -10f;
	
	/** The object type constants */
	protected JsonValue constants;
	private JsonValue level_json;
	private AssetDirectory internal;
    /** Whether to draw the debug outlines */
    private boolean debug = false;
    
    private JsonReader gameSaveReader;
	/** JSon containing save file data */
    private JsonValue gameSave;
	/** Contains the game settings per volume */
    private Vector2 volumes;
    
    
	
	
	public boolean getOpenMenu() {
		return openMenu;
	}

	public void setOpenMenu(boolean openMenu) {
		this.openMenu = openMenu;
	}



	/**
	 * Set when update opens the menu. While it is true, menu and reset input are ignored.
	 */
	private boolean openMenu = false;
	/** The background musics */
	private Music backgroundMusic;
	private Sound midasJumpSound;
	private Sound platformChocolatifySound;
	protected Sound minoEatSound;
	private Sound midasDeathSound;
	private Sound keyRetrievalSound;
	private Sound successSound;
	private Sound splatSound;


	/** Entity models */
	protected MidasModel midas;
	protected KeyModel key;
	protected DoorModel exit;
	protected Vector2 scale;
	protected Texture midasTexture;
	protected Texture midasWalkingTexture;
	
	/** The midasJumping texture */ 	
	protected Texture midasJumpingTexture;
	/** This is the texture for when midas is killed / goes in the lava */
	protected Texture midasDeathTexture;
	
	
	
	/**
	 * Replaced by reset and switchLevel, so references to it go stale across those calls.
	 */
	protected World world;
	/** Physics objects for the game */
	protected PooledList<Obstacle> objects  = new PooledList<>();
	
	/** The physics bounds of the level */
	protected Rectangle bounds;
	
	/** The level object */
	private LevelModel level;
	protected GameCanvas canvas;
	protected Affine2 trans;
	private ScreenListener listener;

	private ModeController previousMode;
	private int previousModeCode;

	protected AssetDirectory assetDirectory;

	/** Whether or not this is an active controller */
	private boolean active;
	
	/** Whether the level may be completed once the exit is done */
	private boolean ready;

	/** Whether we have completed this level */
	private boolean complete;
	
	/** Whether we have failed at this world (and need a reset) */
	private boolean failed;

	/** Countdown before the level is reset after death or completion */
	private float death_reset_timer;

	/**
	 * True from the first end-sequence frame of a death until the countdown ends.
	 */
	private boolean firstDeath;
	
	/** For changing the screen transparency*/
	private float tint;
	
	private int jumpValue = 0;
	
	/**
	 * These are 1-based and derived from levelNumber in setCurrentLevel.
	 */
	private int worldID;
	private int levelID;
	
	/** The level that is currently being played */
	private int levelNumber;
	/** number of levels in current world */
	private int numberOfLevels;
	
    /**
     * Sets the active of the controller
     */
    public void setActive() {
    	active = true;
    	
    }
    
    /**
     * Sets the inactive of the controller
     */
    public void setInactive() {
    	active = false;
    }
    
    /**
     * Sets the ScreenListener for this mode
     *
     * The ScreenListener will respond to requests to quit.
     */
    public void setScreenListener(ScreenListener listener) {
        this.listener = listener;
    }
    
    public void setPreviousMode(ModeController previousMode, int previousModeCode) {
        this.previousMode = previousMode;
        this.previousModeCode = previousModeCode;
    }
    
    public ModeController getPreviousMode() {
        return previousMode;
    }

    public int getPreviousModeCode() {
    	return previousModeCode;
    }
    
    /**
     * Sets the current level and derives its world and level IDs
     */
    public void setCurrentLevel(int levelNumber){
    	this.levelNumber = levelNumber;
    	// Levels are numbered from 1 in runs of ten per world. For example, 23 gives world 3 level
    	// 3, 10 gives world 1 level 10, and 11 gives world 2 level 1. levelNumber must be at least
    	// 1, since 0 gives world 1 level 0.
    	this.worldID = (levelNumber - 1) / 10 + 1;
    	this.levelID = (levelNumber - 1) % 10 + 1;
    	
    }
    /**
     * Returns the worldID
     */
    public int getWorldID() {
    	return worldID;
    }
    /**
     * returns the levelID
     */
    public int getLevelID()  {
    	return levelID;
    }
    /**
     * Returns the level number
     */
    public int getLevelNumber(){
    	return this.levelNumber;
    }
    
    /**
     * Resets the transition
     */
    public void resetTransition() {
    	this.transition = 0f;
    }
    
    /**
     * Sets the amount of levels in the level's world
     */
    public void setNumberOfLevels(int n) {
    	this.numberOfLevels = n;
    }
    /**
     * Returns the amount of levels in the level's world
     */
    public int getNumberOfLevels() {
    	return this.numberOfLevels;
    }
	

	// Static constants
    /** Time step for physics */
	public static final float WORLD_STEP = 1/60.0f;
	/** Number of velocity iterations for the constraint solvers */
	public static final int WORLD_VELOC = 6;
	/** Number of position iterations for the constraint solvers */
	public static final int WORLD_POSIT = 2;
	public void setFailed(boolean val) {
		failed = val;
	}
	public void setComplete(boolean val) {
		complete = val;
	}
	public void setReady(boolean val) {
		ready =val;
	}
	/**
	 * Creates a level with the default bounds and gravity
	 */
	protected GameplayController() {
		this(new Rectangle(0,0,DEFAULT_WIDTH,DEFAULT_HEIGHT), new Vector2(0,DEFAULT_GRAVITY));
	}
	
	/**
	 * Creates a level with the specified physics bounds and gravity
	 * 
	 * @param bounds    The physics bounds of the level
	 * @param gravity   The gravitational force on this level
	 */
	protected GameplayController(Rectangle bounds, Vector2 gravity) {
		// Sleeping is disabled, so Box2D keeps simulating bodies at rest.
		world = new World(gravity,false);
		this.bounds = new Rectangle(bounds);
		this.scale = new Vector2(1,1);
		ready = false;
		complete = false;
		failed = false;
		active = false;
		// The completion branch in update tests for exactly this starting value.
		death_reset_timer = 2.0f;
		tint = 0f;
		
		firstDeath = false;
		
		// Start Contact Listener
		world.setContactListener(new CollisionController(this, splatSound));
	}
	

	/**
	 * Creates a level with the specified physics bounds and gravity
	 * @param width, height   The view width and height
	 */
	protected GameplayController(float width, float height, float gravity) {
		this(new Rectangle(0,0, width,height), new Vector2(0,gravity));
		// Loads the assets listed in loading.json synchronously, because finishLoading blocks
		// until they are done.
		internal = new AssetDirectory("loading.json");
		internal.loadAssets();
		internal.finishLoading();
	}
	
	/**
	 * Creates a level with the default bounds and gravity and a specific canvas
	 * 
	 * @param canvas    The GameCanvas
	 */
	protected GameplayController(GameCanvas canvas) {
		this(new Rectangle(0,0,DEFAULT_WIDTH,DEFAULT_HEIGHT), new Vector2(0,DEFAULT_GRAVITY), canvas);
		tint = 0f;
	}
	
	/**
	 * Creates a level with the specified physics bounds and gravity and a specific canvas
	 * 
	 * @param bounds    The physics bounds of the level
	 * @param gravity   The gravitational force on this level
	 * @param canvas    The GameCanvas
	 */
	protected GameplayController(Rectangle bounds, Vector2 gravity, GameCanvas canvas) {
		this.canvas = canvas;
		world = new World(gravity,false);
		this.bounds = new Rectangle(bounds);
		this.scale = new Vector2(1,1);
		complete = false;
		failed = false;
		active = false;
		death_reset_timer = 2.0f;
		firstDeath = false;
		tint = 0;

		// Start Contact Listener
		world.setContactListener(new CollisionController(this, splatSound));
	}
	
	
	// GATHER ASSETS
	/**
	 * A method to set the directory for this Controller
	 */
	public void setAssetDirectory(AssetDirectory assetDirectory) {
		this.assetDirectory =	assetDirectory;
	}
	
	public void gatherAssets() {
		constants = assetDirectory.getEntry("object-types", JsonValue.class);
		harpyTexture = assetDirectory.getEntry("harpy",Texture.class);
	    chocoHarpyTexture = assetDirectory.getEntry("choc_harpy", Texture.class);
		dangerHarpyTexture = assetDirectory.getEntry("harpy_danger",Texture.class);
		minotaurTextureRegion = new TextureRegion(assetDirectory.getEntry( "minotaur", Texture.class ));
		minotaurTexture = assetDirectory.getEntry("minotaur", Texture.class);
		chocMinoTexture = new TextureRegion(assetDirectory.getEntry( "choc_minotaur", Texture.class ));
		minoWalkTexture = assetDirectory.getEntry( "minotaur_walk", Texture.class );
		minoChargeTexture = assetDirectory.getEntry("minotaur_charge", Texture.class);
		minoWalktoChargeTexture = assetDirectory.getEntry("minotaur_charge_transition", Texture.class);
		dangerMinoTexture = assetDirectory.getEntry("mino_danger", Texture.class);
		mino_eaten = assetDirectory.getEntry("mino_eaten_side", Texture.class );
		mino_eat = assetDirectory.getEntry("mino_eat", Texture.class );
        minoChocolitifyTexture = assetDirectory.getEntry("mino_chocolitify", Texture.class);
        harpy_eaten = assetDirectory.getEntry("harpy_eaten", Texture.class);
		medusaTexture = assetDirectory.getEntry("medusa_animated",Texture.class);
		chocMedusaTexture = new TextureRegion(assetDirectory.getEntry("choc_medusa", Texture.class));
		medusaViewTexture = assetDirectory.getEntry("medusaView", Texture.class);
		medusaEyeTexture = assetDirectory.getEntry("medusa_eyes", Texture.class);
        medusaChocolitifyTexture = assetDirectory.getEntry("medusa_chocolitify", Texture.class);
		medusa_eaten = assetDirectory.getEntry("medusa_eaten", Texture.class);
		midasTexture = assetDirectory.getEntry("midas",Texture.class);
		midasWalkingTexture = assetDirectory.getEntry("midas_walking",Texture.class);
		midasJumpingTexture = assetDirectory.getEntry("midas_jumping",Texture.class);
		midasDeathTexture = assetDirectory.getEntry("midas_death",Texture.class);
		keyTexture = new TextureRegion(assetDirectory.getEntry("key", Texture.class));
		keyChocTexture = assetDirectory.getEntry("key_choc", Texture.class);
		exitTexture = new TextureRegion(assetDirectory.getEntry("exit", Texture.class));
		exitReachedTexture = assetDirectory.getEntry("exit_reached", Texture.class);
		bgTexture = new TextureRegion(assetDirectory.getEntry("bg",Texture.class));
		pauseButton = assetDirectory.getEntry("pause", Texture.class);
		midasKilled = assetDirectory.getEntry("midas_killed", Texture.class);
		midasTimeOut = assetDirectory.getEntry("midas_timeout", Texture.class);
		winScreen = assetDirectory.getEntry("win_screen", Texture.class);
		
		transition1 = assetDirectory.getEntry("game:transition1",Texture.class);
		transition2 = assetDirectory.getEntry("game:transition2",Texture.class);
		transition3 = assetDirectory.getEntry("game:transition3",Texture.class);
		transition4 = assetDirectory.getEntry("game:transition4",Texture.class);
		transition5 = assetDirectory.getEntry("game:transition5",Texture.class);
		
		
		// Sound effects
		backgroundMusic = assetDirectory.getEntry( "backgroundSound", Music.class );
		midasJumpSound  = assetDirectory.getEntry( "midas:jumpSound", Sound.class );
		platformChocolatifySound = assetDirectory.getEntry("platform:chocolatifySound",Sound.class);
		displayFont = assetDirectory.getEntry( "gillsans", BitmapFont.class );
		
		// SFX
		minoEatSound = assetDirectory.getEntry( "minoEatSound", Sound.class );
		midasDeathSound = assetDirectory.getEntry("midasDeathSound",Sound.class);
		keyRetrievalSound = assetDirectory.getEntry("key:retrieval",Sound.class);
		successSound= assetDirectory.getEntry("midasSuccessSound",Sound.class);
		splatSound = assetDirectory.getEntry("splat",Sound.class);
		
		level_json = assetDirectory.getEntry("level2_2", JsonValue.class);
		
		
		
		gameSaveReader = new JsonReader(); 
		// The save is read from external storage on every gather, and parsing throws if the file
		// cannot be read. Volume x drives both master and theme volume, and y drives sound
		// effects.
		gameSave = gameSaveReader.parse(Gdx.files.external(SaveFileModifier.directoryName + SaveFileModifier.savename));
		// unpack volume data
		volumes = parseVolumeSettings(gameSave);
		AudioController.setVolume(volumes.x);
		AudioController.setThemeVolume(volumes.x);
		AudioController.setSoundFxVolume(volumes.y);
	}
	
	public void gatherAssetsBetter() {
		constants = assetDirectory.getEntry("object-types", JsonValue.class);
		// Binds every texture field except minotaurTexture to the single near_perfect_beauty
		// entry. Sounds, font, level data and volumes load as in gatherAssets.
		harpyTexture = assetDirectory.getEntry("near_perfect_beauty",Texture.class);
	    chocoHarpyTexture = assetDirectory.getEntry("near_perfect_beauty", Texture.class);
		dangerHarpyTexture = assetDirectory.getEntry("near_perfect_beauty",Texture.class);
		minotaurTextureRegion = new TextureRegion(assetDirectory.getEntry( "near_perfect_beauty", Texture.class ));
		minotaurTexture = assetDirectory.getEntry("minotaur", Texture.class);
		chocMinoTexture = new TextureRegion(assetDirectory.getEntry( "near_perfect_beauty", Texture.class ));
		minoWalkTexture = assetDirectory.getEntry( "near_perfect_beauty", Texture.class );
		minoChargeTexture = assetDirectory.getEntry("near_perfect_beauty", Texture.class);
		minoWalktoChargeTexture = assetDirectory.getEntry("near_perfect_beauty", Texture.class);
		dangerMinoTexture = assetDirectory.getEntry("near_perfect_beauty", Texture.class);
		mino_eaten = assetDirectory.getEntry("near_perfect_beauty", Texture.class );
		mino_eat = assetDirectory.getEntry("near_perfect_beauty", Texture.class );
        minoChocolitifyTexture = assetDirectory.getEntry("near_perfect_beauty", Texture.class);
        harpy_eaten = assetDirectory.getEntry("near_perfect_beauty", Texture.class);
		medusaTexture = assetDirectory.getEntry("near_perfect_beauty",Texture.class);
		chocMedusaTexture = new TextureRegion(assetDirectory.getEntry("near_perfect_beauty", Texture.class));
		medusaViewTexture = assetDirectory.getEntry("near_perfect_beauty", Texture.class);
		medusaEyeTexture = assetDirectory.getEntry("near_perfect_beauty", Texture.class);
        medusaChocolitifyTexture = assetDirectory.getEntry("near_perfect_beauty", Texture.class);
		medusa_eaten = assetDirectory.getEntry("near_perfect_beauty", Texture.class);
		midasTexture = assetDirectory.getEntry("near_perfect_beauty",Texture.class);
		midasWalkingTexture = assetDirectory.getEntry("near_perfect_beauty",Texture.class);
		midasJumpingTexture = assetDirectory.getEntry("near_perfect_beauty",Texture.class);
		midasDeathTexture = assetDirectory.getEntry("near_perfect_beauty",Texture.class);
		keyTexture = new TextureRegion(assetDirectory.getEntry("near_perfect_beauty", Texture.class));
		keyChocTexture = assetDirectory.getEntry("near_perfect_beauty", Texture.class);
		exitTexture = new TextureRegion(assetDirectory.getEntry("near_perfect_beauty", Texture.class));
		exitReachedTexture = assetDirectory.getEntry("near_perfect_beauty", Texture.class);
		bgTexture = new TextureRegion(assetDirectory.getEntry("near_perfect_beauty",Texture.class));
		pauseButton = assetDirectory.getEntry("near_perfect_beauty", Texture.class);
		midasKilled = assetDirectory.getEntry("near_perfect_beauty", Texture.class);
		midasTimeOut = assetDirectory.getEntry("near_perfect_beauty", Texture.class);
		winScreen = assetDirectory.getEntry("near_perfect_beauty", Texture.class);
		
		transition1 = assetDirectory.getEntry("near_perfect_beauty",Texture.class);
		transition2 = assetDirectory.getEntry("near_perfect_beauty",Texture.class);
		transition3 = assetDirectory.getEntry("near_perfect_beauty",Texture.class);
		transition4 = assetDirectory.getEntry("near_perfect_beauty",Texture.class);
		transition5 = assetDirectory.getEntry("near_perfect_beauty",Texture.class);
		
		
		// Sound effects
		backgroundMusic = assetDirectory.getEntry( "backgroundSound", Music.class );
		midasJumpSound  = assetDirectory.getEntry( "midas:jumpSound", Sound.class );
		platformChocolatifySound = assetDirectory.getEntry("platform:chocolatifySound",Sound.class);
		displayFont = assetDirectory.getEntry( "gillsans", BitmapFont.class );
		
		// SFX
		minoEatSound = assetDirectory.getEntry( "minoEatSound", Sound.class );
		midasDeathSound = assetDirectory.getEntry("midasDeathSound",Sound.class);
		keyRetrievalSound = assetDirectory.getEntry("key:retrieval",Sound.class);
		successSound= assetDirectory.getEntry("midasSuccessSound",Sound.class);
		splatSound = assetDirectory.getEntry("splat",Sound.class);
		
		level_json = assetDirectory.getEntry("level2_2", JsonValue.class);
		
		
		
		gameSaveReader = new JsonReader(); 
		gameSave = gameSaveReader.parse(Gdx.files.external(SaveFileModifier.directoryName + SaveFileModifier.savename));
		// unpack volume data
		volumes = parseVolumeSettings(gameSave);
		AudioController.setVolume(volumes.x);
		AudioController.setThemeVolume(volumes.x);
		AudioController.setSoundFxVolume(volumes.y);
	}
	
	/**
	 * Creates a level with the default bounds and gravity, a specific canvas and assets
	 * 
	 * @param directory The asset directory
	 * @param canvas    The GameCanvas
	 */
	protected GameplayController(AssetDirectory directory, GameCanvas canvas) {
		this(new Rectangle(0,0,DEFAULT_WIDTH,DEFAULT_HEIGHT), new Vector2(0,DEFAULT_GRAVITY), directory, canvas);
	}
	
	/**
	 * A directory must be set before gatherAssets() reads from it.
	 */
	public void gatherAssets(AssetDirectory directory) {
		this.assetDirectory = directory;
		gatherAssets();
	}
	
	
	/**
	 * Lays out the game geography.
	 */
	public void startLevel(LevelModel newLevel) {
		// create new model
		level = newLevel;
		
		// play music
		try {
            // Audio errors are logged and swallowed so the level still loads.
            AudioController.stopTheme();
            AudioController.playTheme(level.getMusic());
		} catch (Exception e) {
			System.out.println("An Audio error occurred while changing themes.");
			e.printStackTrace();
		}
		
		// set appropriate background
		int id = level.getSectionID();
		switch(id) {
		case 1:
			bgTexture = new TextureRegion(assetDirectory.getEntry("dionysus_background",Texture.class));
			if(level.getSublevelID() <= 7) {
				transition1 = assetDirectory.getEntry("game:transition1",Texture.class);
			}else {
				transition1 = assetDirectory.getEntry("game:transition2",Texture.class);
			}
			break;
		case 2:
			bgTexture = new TextureRegion(assetDirectory.getEntry("athena_background",Texture.class));
			if(level.getSublevelID() <= 5) {
				transition1 = assetDirectory.getEntry("game:transition2",Texture.class);
			}else {
				transition1 = assetDirectory.getEntry("game:transition3",Texture.class);
			}
			break;
		default:
			// id 3
			bgTexture = new TextureRegion(assetDirectory.getEntry("zeus_background",Texture.class));
			if(level.getSublevelID() <= 4) {
				transition1 = assetDirectory.getEntry("game:transition3",Texture.class);
			}else {
				transition1 = assetDirectory.getEntry("game:transition4",Texture.class);
			}
			break;
		}
		
		// populate world
		world.setContactListener(new CollisionController(this, splatSound));
		level.populateLevel(this);
		
	}
	
	/**
	 * Lays out the game geography when changing levels 
	 */
	public void switchLevel(LevelModel newLevel) {
		// With no level yet, this falls back to startLevel, which always restarts the theme.
		if(this.level == null) {
			startLevel(newLevel);
			return;
		}
		
		int old_section = level.getSectionID();
		// create new model
		level = newLevel;
		
		// create world
		Vector2 gravity = new Vector2(world.getGravity());
		objects.clear();
		world.dispose();
		world = new World(gravity,false);
		world.setContactListener(new CollisionController(this, splatSound));
		
		
		// populate world
		level.populateLevel(this);
		
		// check if level music should change
		if (level.getSectionID() != old_section) {
			try {
	            AudioController.stopTheme();
	            AudioController.playTheme(level.getMusic());
			} catch (Exception e) {
				System.out.println("An Audio error occurred while changing themes.");
				e.printStackTrace();
			}
		}
		
		// set appropriate background
		int id = level.getSectionID();
		// Sections 1 and 2 pick their own background, and any other value uses the third. The
		// sublevel cut-off chooses which transition image is bound to transition1.
		switch(id) {
		case 1:
			bgTexture = new TextureRegion(assetDirectory.getEntry("dionysus_background",Texture.class));
			if(level.getSublevelID() <= 7) {
				transition1 = assetDirectory.getEntry("game:transition1",Texture.class);
			}else {
				transition1 = assetDirectory.getEntry("game:transition2",Texture.class);
			}
			break;
		case 2:
			bgTexture = new TextureRegion(assetDirectory.getEntry("athena_background",Texture.class));
			if(level.getSublevelID() <= 5) {
				transition1 = assetDirectory.getEntry("game:transition2",Texture.class);
			}else {
				transition1 = assetDirectory.getEntry("game:transition3",Texture.class);
			}
			break;
		default:
			// id 3
			bgTexture = new TextureRegion(assetDirectory.getEntry("zeus_background",Texture.class));
			if(level.getSublevelID() <= 4) {
				transition1 = assetDirectory.getEntry("game:transition3",Texture.class);
			}else {
				transition1 = assetDirectory.getEntry("game:transition4",Texture.class);
			}
			break;
		}
	}
	
	/**
	 * Resets the status of the game so that we can play again.
	 *
	 * This method disposes of the world and creates a new one.
	 */
	public void reset() {
		objects.clear();
				
		Vector2 gravity = new Vector2(world.getGravity());
		world.dispose();
		world = new World(gravity,false);
		world.setContactListener(new CollisionController(this, splatSound));
		// level must already be set by startLevel or switchLevel.
		level.populateLevel(this);		
	}
	
	/**
	 * Adds a physics object to the world and activates its physics.
	 *
	 * @param obj The object to add
	 */
	protected void addObject(Obstacle obj) {
		// The assertion runs only when assertions are enabled.
		assert inBounds(obj) : "Object is not in bounds";
		objects.add(obj);
		obj.activatePhysics(world);
	}
	
	/**
	 * Returns true if the object is in bounds.
	 *
	 * This assertion is useful for debugging the physics.
	 *
	 * @param obj The object to check.
	 *
	 * @return true if the object is in bounds.
	 */
	public boolean inBounds(Obstacle obj) {
		// Bounds include their edges. With the default bounds, x runs from 0 to 320 and y from 0
		// to 180.
		boolean horiz = (bounds.x <= obj.getX() && obj.getX() <= bounds.x+bounds.width);
		boolean vert  = (bounds.y <= obj.getY() && obj.getY() <= bounds.y+bounds.height);
		return horiz && vert;
	}
	
	/**
	 * Creates a level with the specified physics bounds and gravity, a specific canvas and assets
	 * 
	 * @param bounds    The physics bounds of the level
	 * @param gravity   The gravitational force on this level
	 * @param directory The asset directory
	 * @param canvas    The GameCanvas
	 */
	protected GameplayController(Rectangle bounds, Vector2 gravity, AssetDirectory directory, GameCanvas canvas) {
		this.canvas = canvas;
		world = new World(gravity,false);
		this.bounds = new Rectangle(bounds);
		this.scale = new Vector2(1,1);
		complete = false;
		failed = false;
		active = false;
		this.gatherAssets(directory);
		death_reset_timer = 2.0f;
		firstDeath = false;
		tint = 0;
		// Needs gatherAssets above for midasKilled. The alpha comes from tint, which is 0 here.
		canvas.draw(midasKilled,new Color(1f, 1f, 1f, this.tint),0,0,midasKilled.getWidth(),midasKilled.getHeight());
		
		// Start Contact Listener
		world.setContactListener(new CollisionController(this, splatSound));
		this.transition = 0;
	}
	
	/**
	 * Does nothing. The game loop calls update(float).
	 */
	@Override
	public void update() {}
	
	/**
	 * The core gameplay loop of this world.
	 *
	 * @param dt    The amount of time (in seconds) since the last frame
	 */
	@Override
	public void update(float dt) {
		// On level 31, reaching the door exits with code 10 without needing ready. The rest of
		// this frame still runs.
		if(levelNumber==31 && exit.getAtDoor()){
			listener.exitScreen(this, 10);
		}
		// Grows by 0.1 per frame, not by dt, so the transition phases in draw are counted in
		// frames. It zooms in until 4.5 (45 frames), holds until 6.5 (65) and shrinks until 8
		// (80). resetTransition sets it back to 0 to replay it.
		this.transition+=0.1;

		// Physics advances a fixed step close to WORLD_STEP each frame whatever dt is, so
		// simulation speed follows the frame rate.
		world.step(0.0167f, WORLD_VELOC, WORLD_POSIT);
		if(ready) {			
			// Completion needs both ready and the exit reporting done.
			if (exit.getIsDone()) {
				complete = true;
			}
		}
		
		// A death, a failed key timer or a completion enters this end sequence. The world keeps
		// stepping, but input, key, monsters, platforms, crumbs and dialogues stop updating until
		// the screen exits.
		if (midas.getStateStr() == "Dead" || failed || complete) {
			// Transition to next screen only when very dead
			if(complete && death_reset_timer >= 2.0f) {
				
				// Reached on the first completed frame. complete and tint are cleared and the
				// frame ends here, so the success sound, the save writes and exit code 8 fire
				// once per completion and the next level starts clean.
				AudioController.play(successSound);


				// Unlock next level
				modifySave(worldID, levelID, "completed", true);

				// For example, world 2 level 10 gives level 1 of world 3. World 3 level 10 gives
				// world 4, which the check below never unlocks. Ten levels per world matches
				// setCurrentLevel.
				int nextLevelID = levelID + 1;
				int nextWorldID;

				if (nextLevelID > 10) {
					// If we've reached the end of the world, go to level 1 of next world
					nextLevelID = 1;
					nextWorldID = worldID + 1;
				} else {
					// Otherwise, just go to the next level in this world
					nextWorldID = worldID;
				}

				// Only unlock levels if there are more worlds left
				if (nextWorldID <= 3) {
					modifySave(nextWorldID, nextLevelID, "unlocked", true);
				}

				complete = false;
				tint = 0;
				listener.exitScreen(this, 8);
				return;
			}
			
			// Initialize Death Reset Sequence
			
				
			if(!firstDeath && !complete) {
				// Death handling runs once per sequence: bodies leave the world and the death
				// sound plays. firstDeath blocks repeats until the countdown ends. Completion
				// skips this.
				objDeactivatePhys();
				firstDeath = true;
				AudioController.play( midasDeathSound );
				
			}
			
			// Reset in 2 sec
			
			
			death_reset_timer -= dt;	
			
			// After two seconds of accumulated dt, the flags and tint return to their starting
			// values before exit code 7. The reset input uses the same code, so the next attempt
			// starts with a fresh countdown.
			if (death_reset_timer <= 0) {
				tint = 0;
				death_reset_timer = 2.0f;
				
				
				firstDeath = false;
				
				failed = false;
				complete = false;
				
				// Reset the world
				listener.exitScreen(this, 7);

			}
			
		} else {
			
			
	        if (midas.getKeyStatus() ) {
				// The pickup sound plays only while the timer is still full, that is, before its
				// first decrement.
				if(key.getTimeLeft() >=  key.getMaxKeyTime()) {
					AudioController.play(keyRetrievalSound);
				}
				// At the door the countdown pauses and the key stops, so a key that arrives with
				// time left cannot run out.
				if (!exit.getAtDoor()) {
					key.decrKeyTime(dt);
					// Pulls the key toward Midas with a velocity of twice the offset. An offset of
					// (3, -1) gives (6, -2), so the key slows as it closes in.
					key.setLinearVelocity(midas.getPosition().sub(key.getPosition()).scl(2));
					if ( (key.getTimeLeft() <= 0 ) )  {
						// Running out of key time fails the level, and draw shows the timeout
						// overlay while failed is set.
						failed = true;
					}
				} else {
					key.setLinearVelocity(Vector2.Zero);
				}
	        }
			// Process actions in object model
			InputController input = InputController.getInstance();
			input.readInput(bounds, scale);
			midas.move(input.getHorizontal());
			midas.jump(dt, input.holdPrimary());
			if(midas.isJumping()) {
				AudioController.play(midasJumpSound);
			}
			if (input.didDebug()) {
			}
			//MONSTERSUPDATE
			monstersIterator.reset();

			while (monstersIterator.hasNext()) {
				MonsterController temp = monstersIterator.next();
				if (temp == null) {
					continue;
				}
				temp.move(dt);
				// A deleted monster leaves the world, its typed set and the controller set, so the
				// draw loops and objDeactivatePhys no longer visit it.
				if (temp.shouldDelete()) {
					MonsterModel corpse = temp.getModel();
					corpse.deactivatePhysics(world);
					if(corpse instanceof HarpyModel) {
						harpies.remove((HarpyModel)corpse);
					}else if(corpse instanceof MinotaurModel) {
						minotaurs.remove((MinotaurModel)corpse);
					}else if(corpse instanceof MedusaModel) {
						medusas.remove((MedusaModel)corpse);
					}
					monstersIterator.remove();
				}
			}
			
			//PLATFORMSUPDATE

			platformsIterator.reset();

			while (platformsIterator.hasNext()) {
				PlatformModel pm = platformsIterator.next();
				if (pm == null) {
					continue;
				}

				pm.update(dt);
				// A deleted platform leaves the set and the world and releases its crumbs. The
				// chocolatify sound plays once per crumb.
				if (pm.getState() == PlatformModel.PlatformState.Deleted) {
					// DESTROY THE PLATFORM
					platformsIterator.remove();
					pm.deactivatePhysics(world);
					for (Crumb c : pm.getCrumbs()) {
						c.activate();
						AudioController.play(platformChocolatifySound);
					}
				}
			}
			
			//CRUMBSUPDATE
			crumbsIterator.reset();
			while (crumbsIterator.hasNext()) {
				Crumb c = crumbsIterator.next();
				if (c == null) {
					continue;
				}
				c.update(dt);
				// Finished crumbs are dropped from the set and from the world.
				if (c.shouldDelete()) {
					crumbsIterator.remove();
					c.deactivatePhysics(world);
				}
			}

			// DIALOGUES UPDATE
			dialoguesIterator.reset();
			while (dialoguesIterator.hasNext()) {
				dialoguesIterator.next().update(dt);
			}
			
	        // Opens the menu with exit code 4, except on level 31. openMenu blocks repeat exits
	        // until setOpenMenu(false) clears it.
	        if (input.didSecondary() && levelNumber != 31 && !getOpenMenu() && listener != null) {
	        	setOpenMenu(true);
    			setInactive();
    			listener.exitScreen(this, 4);    			
	        }
	  
			// Reset works on every level, including 31, but not while the menu is open.
			if(input.didReset() && !getOpenMenu() && listener != null) {
				setInactive();
				listener.exitScreen(this, 7);
			}

			// PAUSE BUTTON
			if ((input.pauseButtonPressed) && levelNumber != 31) {
				// The press is consumed even when the menu is already open, so it does not carry
				// over to a later frame.
				input.pauseButtonPressed = false;
				if (!getOpenMenu() && listener != null) {
					setOpenMenu(true);
					setInactive();
					listener.exitScreen(this, 4);
				}
			}

			}
		
	}
	
	/**
	 * Deactivates all physics objects for reseting 
	 */
	public void objDeactivatePhys() {
		// Removes the bodies from the world so nothing moves or collides during the death
		// countdown. The models stay in their sets and are still drawn.
		key.deactivatePhysics(world);
		midas.deactivatePhysics(world);
		harpiesIterator.reset();
		while(harpiesIterator.hasNext()) {
			harpiesIterator.next().deactivatePhysics(world);
		}
		minotaursIterator.reset();
		while(minotaursIterator.hasNext()) {
			minotaursIterator.next().deactivatePhysics(world);
		}
		medusasIterator.reset();
		while(medusasIterator.hasNext()) {
			medusasIterator.next().deactivatePhysics(world);
		}
		platformsIterator.reset();
		while(platformsIterator.hasNext()) {
			platformsIterator.next().deactivatePhysics(world);
		}
		crumbsIterator.reset();
		while(crumbsIterator.hasNext()) {
			Crumb c = crumbsIterator.next();
			// Only active crumbs are deactivated, matching the check in draw.
			if(c.getActive()) {
				c.deactivatePhysics(world);
			}
		}
	}
	
	/**
	 * Draws the level, its objects and the screen overlays.
	 *
	 */
	@Override
	public void draw(GameCanvas canvas) {
		// Clear the this.canvas and apply the transform for the camera movement		
		canvas.clear();
		// Draw order sets layering: background, decorations, exit, monsters, platforms, crumbs,
		// key, pause button and timer, Midas, dialogues, then the overlays and the transition on
		// top.
		canvas.begin(trans);
		// Drawing at the negated camera translation cancels trans, which keeps the background
		// fixed on screen at 0.8 scale.
		canvas.draw(this.bgTexture, Color.WHITE, 0, 0, -trans.m02, -trans.m12, 0, 0.8f, 0.8f); 
		
		// PLATFORM DECORATION
		platformsIterator.reset();
		while (platformsIterator.hasNext()) {
			PlatformModel temp_platform = platformsIterator.next();
			temp_platform.drawDecoration(canvas);
		}
		
		exit.draw(canvas);

		//HARPIES DRAW
		harpiesIterator.reset();
		while (harpiesIterator.hasNext()) {
			 HarpyModel temp_harpy = harpiesIterator.next();
			 temp_harpy.draw(canvas);
		}

		//MINOTAURS DRAW
		minotaursIterator.reset();
		while (minotaursIterator.hasNext()) {
			 MinotaurModel cur_mino = minotaursIterator.next();
			 cur_mino.setFrame();
			 cur_mino.draw(canvas);
		}
		
		
		//MEDUSA DRAW
		medusasIterator.reset();
		while (medusasIterator.hasNext()) {
			 MedusaModel temp_medusa = medusasIterator.next();
			 temp_medusa.draw(canvas);
		}
		
		// PLATFORMS DRAW
		platformsIterator.reset();
		while (platformsIterator.hasNext()) {
			PlatformModel temp_platform = platformsIterator.next();
			temp_platform.draw(canvas);
		}

		//CRUMBS DRAW
		crumbsIterator.reset();
		while (crumbsIterator.hasNext()) {
			Crumb c = crumbsIterator.next();
			// Inactive crumbs are not drawn, and objDeactivatePhys skips them the same way.
			if(c.getActive()) {
				c.draw(canvas);
			}
		}
		
		key.draw(canvas);
		
		// Pause button
		canvas.draw(this.pauseButton, Color.WHITE, 0, 0, 1280 *0.0001f, 720 *0.85f, 0, 0.3f, 0.3f);
		
		// KEY 
		if (midas.getKeyStatus()) {
			displayFont.setColor(Color.BLACK);
			// Drawn twice, black and then white 2 units left and up, to give the countdown a
			// shadow. Positions are physics coordinates times the key's draw scale.
			canvas.drawText("Time Left: " + Math.round(key.getTimeLeft()), displayFont, 
							key.getX() * key.getDrawScale().x - 100 , key.getY() * key.getDrawScale().y + 50 );		
			displayFont.setColor(Color.WHITE);
			canvas.drawText("Time Left: " + Math.round(key.getTimeLeft()), displayFont, 
					key.getX() * key.getDrawScale().x - 102 , key.getY() * key.getDrawScale().y + 52 );	
		}

		midas.draw(canvas);
		//DIALOGUES DRAW
		dialoguesIterator.reset();
		while (dialoguesIterator.hasNext()) {
			 DialogueModel dialogue = dialoguesIterator.next();
			 dialogue.draw(canvas);
		}
		// Each overlay fades in by 0.05 alpha per frame and is opaque after 20 frames. tint is
		// shared by all three overlays and is only set back to 0 when the reset countdown in
		// update ends.
		if (failed) {
			tint += 0.05f;
			canvas.draw(midasTimeOut,new Color(1f, 1f, 1f, tint),0,0,midasTimeOut.getWidth(),midasTimeOut.getHeight());
		}
		
		if (midas.getStateStr() == "Dead") {
			tint += 0.05f;
			canvas.draw(this.midasKilled,new Color(1f, 1f, 1f, tint),0,0,midasKilled.getWidth(),midasKilled.getHeight());

		}
		
		if (complete) {
			tint += 0.05f;
			canvas.draw(this.winScreen,new Color(1f, 1f, 1f, tint),0,0,winScreen.getWidth(),winScreen.getHeight());

		}

		// Phase one scales by 8 - 1.6t, going from 7.84 at t = 0.1 down to 0.8 at t = 4.5, which
		// meets the hold scale. In phase three the x scale falls from 0.8 to 0.05 at t = 8, and
		// the y scale is t/10, from 0.65 to 0.8. The image is centred at (640, 360).
		if(this.transition > 0 && this.transition < 4.5) {
			canvas.draw(transition1, Color.WHITE,  transition1.getWidth()*0.5f, transition1.getHeight()*0.5f, 640, 360, 0, 
					8f-1.6f*this.transition, 8f-1.6f*this.transition);
		}else if(this.transition >= 4.5 && this.transition < 6.5) {
			canvas.draw(transition1, Color.WHITE,  transition1.getWidth()*0.5f, transition1.getHeight()*0.5f, 640, 360, 0, 
					0.8f, 0.8f);
		}else if(this.transition >= 6.5 && this.transition < 8) {
			canvas.draw(transition1, Color.WHITE,  transition1.getWidth()*0.5f, transition1.getHeight()*0.5f, 640, 360, 0,
					0.8f-(this.transition-6.5f)*0.5f, this.transition*0.1f);
		}
		
		canvas.end();
		
		
		if (debug) {
			// Debug outlines use their own begin and end pass, so they are drawn after canvas.end.
			drawDebug(canvas);
		}
	}
	
	/** 
	 * Draws the debug outlines of all the objects in the level
	 */
	public void drawDebug(GameCanvas canvas) {
		canvas.beginDebug(trans);
		midas.drawDebug(canvas);
		key.drawDebug(canvas);
		exit.drawDebug(canvas);

		harpiesIterator.reset();
		while (harpiesIterator.hasNext()) {
			HarpyModel temp_harpy = harpiesIterator.next();
			temp_harpy.drawDebug(canvas);
		}
		
		minotaursIterator.reset();
		while (minotaursIterator.hasNext()) {
			 minotaursIterator.next().drawDebug(canvas);
		}
		
		medusasIterator.reset();
		while (medusasIterator.hasNext()) {
			 medusasIterator.next().drawDebug(canvas);
		}
		
		platformsIterator.reset();
		while (platformsIterator.hasNext()) {
			PlatformModel temp_platform = platformsIterator.next();
			temp_platform.drawDebug(canvas);
		}
		
		crumbsIterator.reset();
		while (crumbsIterator.hasNext()) {
			Crumb c = crumbsIterator.next();
			c.drawDebug(canvas);
		}
		
		dialoguesIterator.reset();
		while (dialoguesIterator.hasNext()) {
			DialogueModel temp_dialogue = dialoguesIterator.next();
			temp_dialogue.drawDebug(canvas);
		}
		
		canvas.endDebug();
	}
	
	/**
	 * Disposes of the world and releases the references held by this controller.
	 */
	@Override
	public void dispose() {
		// Afterward the world, objects, bounds, scale and canvas are null, so update, draw and
		// reset cannot run on this controller.
		objects.clear();
		
		world.dispose();
		objects = null;
		bounds = null;
		scale  = null;
		world  = null;
		canvas = null;
	}

	
	public void reboot() {
		// Clears only the object list. The physics world and its bodies are left in place.
		objects.clear();
	}

	
    /**
     * Called when the Screen is resized. 
     *
     * This can happen at any point during a non-paused state but will never happen 
     * before a call to show().
     *
     * @param width  The new width in pixels
     * @param height The new height in pixels
     */
    @Override
    public void resize(int width, int height) {
        // Only the canvas size changes. bounds and scale stay as they were.
        canvas.setWidth(width);
        canvas.setHeight(height);
    }

    /**
     * Called when the Screen is paused.
     * 
     * This is usually when it's not active or visible on screen. An Application is 
     * also paused before it is destroyed.
     */
    @Override
    public void pause() {

    }

    /**
     * Called when the Screen is resumed from a paused state.
     *
     * This is usually when it regains focus.
     */
    @Override
    public void resume() {

    }
    
    /**
     * Called when this screen becomes the current screen for a Game.
     */
    @Override
    public void show() {
    }

    /**
     * Called when this screen is no longer the current screen for a Game.
     */
    @Override
    public void hide() {
    }
    
    @Override
    public void render(float delta) {
    	
    }

}
