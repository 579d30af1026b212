package com.evnovio;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.evnovio.assets.AssetDirectory;

import java.util.ArrayList;

/**
 * Root class for GDX Game
 */
public class GDXRoot extends Game implements ScreenListener {

    /** Boolean indicating if game is being tested */
    private boolean isLevelTest;
    /** Level name if in test */
    private String levelName;

    /** AssetDirectory to manage assets */
    AssetDirectory directory;
    /** List of LevelModels */
    ArrayList<LevelModel> levels;

    /** Drawing canvas */
    GameCanvas canvas;
    /** Loading mode controller */
    LoadingMode loading;
    /** Pause mode controller */
    PauseMode pause;
    /** Current ModeController controlling game mode */
    ModeController controller;
    /** The instance of GameplayController */
    GameplayController game;
    /** Level menu mode controller */
    LevelMenuMode levelMenu;
    /** Menu mode controller */
    MainMenuMode mainMenu;
	/** Setting mode controller */
	SettingsMode settings;
	/** Credits mode controller */
	CreditsMode credits;
	/** Win mode controller */
	WinMode win;
    /** Exposition mode controller */
    ExpositionMode exposition;
    /** Resolution mode controller */
    ResolutionMode resolution;

	/** Constructor: creates and initialize root class **/
	public GDXRoot(){
        isLevelTest = false;
	}

    /** Constructor for level testing **/
    public GDXRoot(String name){
        isLevelTest = true;
        levelName = name;
    }

	@Override
	public void create() {
        canvas  = new GameCanvas();

		// Initialize all game modes
        loading = new LoadingMode("assets.json", canvas);
        mainMenu = new MainMenuMode(canvas);
        levelMenu = new LevelMenuMode(canvas);
        game = new GameplayController(canvas);
        pause = new PauseMode(canvas);
		settings = new SettingsMode(canvas);
		credits = new CreditsMode(canvas);
		win = new WinMode(canvas);
		exposition = new ExpositionMode(canvas);
		resolution = new ResolutionMode(canvas);

        loading.setScreenListener(this);
        mainMenu.setScreenListener(this);
        levelMenu.setScreenListener(this);
        game.setScreenListener(this);
        pause.setScreenListener(this);
		settings.setScreenListener(this);
		credits.setScreenListener(this);
		win.setScreenListener(this);
		exposition.setScreenListener(this);
		resolution.setScreenListener(this);

		pause.setCurrentGame(game);
        win.setCurrentGame(game);

		// Set current Controller
		controller = loading;

		// Set current screen
		setScreen(loading);

	}

	/**
	 * Decode an instance to one of the codes
	 *
	 * @param modeController the mode to decode
	 * @return code corresponds to the instance
	 */
	private int decodeModesToCodes(ModeController modeController){
		if(modeController == mainMenu){
			return 1;
		}else if(modeController == levelMenu){
			return 2;
		}else if(modeController == game){
			return 3;
		}else if(modeController == pause){
			return 4;
		}else if(modeController == settings){
			return 5;
		}else if(modeController == credits){
			return 6;
		}else if(modeController == win){
            return 8;
        }else if(modeController == exposition){
		    return 9;
        } else if(modeController == resolution){
		    return 10;
        }
		return -1;
	}

    /**
     * Null until the loading mode exits with code 1, so callers must not use it before then.
     */
    public AssetDirectory getDirectory() {
        return directory;
    }

    /**
     * The method called to update the game mode.
     *
     * This method updates the audio and delegates to the current screen.
     */
    @Override
    public void render() {
        // Order matters: the mode updates before audio and drawing, so each frame draws the state
        // this frame left.
        float dt = Gdx.graphics.getDeltaTime();
        controller.update(dt);
        AudioController.update(dt);
        controller.draw(canvas);
    }

    /**
     * Called when the Application is destroyed.
     *
     * This is preceded by a call to pause().
     */
    @Override
    public void dispose() {
        // Call dispose on our children
        controller.dispose();
        pause.dispose();

        // Assets are unloaded only after the modes using them are disposed, and only once, because
        // the field is then cleared.
        if (directory != null) {
            directory.unloadAssets();
            directory.dispose();
            directory = null;
        }
    }

    /**
     * Called when the Application is resized.
     *
     * This can happen at any point during a non-paused state but will never happen
     * before a call to create().
     *
     * @param width  The new width in pixels
     * @param height The new height in pixels
     */
    @Override
    public void resize(int width, int height) {
        // Null checks are needed because loading is set to null once it exits.
        if (loading  != null) {
            loading.resize(width,height);
        }
        if (mainMenu  != null) {
            mainMenu.resize(width, height);
        }
        if (levelMenu  != null) {
            levelMenu.resize(width, height);
        }
        if (game  != null) {
            game.resize(width, height);
        }
        if (pause  != null) {
            pause.resize(width, height);
        }
		if (settings  != null) {
			settings.resize(width, height);
		}
		if (credits  != null) {
			credits.resize(width, height);
		}
		if (exposition  != null) {
			exposition.resize(width, height);
		}
		if (resolution  != null) {
			resolution.resize(width, height);
		}
        canvas.resize();
    }

    /**
     * The given screen has made a request to exit its player mode.
     *
     * The exit code selects the mode to switch to.
     *
     * @param screen   The screen requesting to exit
     * @param exitCode The state of exit
     */
    @Override
    public void exitScreen(Screen screen, int exitCode) {
        // Every screen that calls this must be a ModeController, or this cast throws
        // ClassCastException.
        ModeController previousMode = (ModeController)screen;
        System.out.println("1" + (directory==null));
        switch(exitCode){
            case 0:
			    // We quit the main application
			    Gdx.app.exit();
                break;

		    case 1:
			    // If its previous mode is loading, get AssetDirectory and levels
			    if(screen == loading){
				    directory = loading.getAssets();
                    if (isLevelTest) {
                        levels = new ArrayList<>();
                        JsonReader jr = new JsonReader();
                        FileHandle file = new FileHandle(levelName);
                        JsonValue jv = jr.parse(file);
                        // Level test mode builds a one-level list from the file path given to the
                        // constructor instead of the levels loaded from assets.
                        levels.add(new LevelModel(jv, directory.getEntry("dionysus_domain", Music.class), 2, 1));
                    } else {
                        levels = loading.getLevels();
                    }

                    game.setNumberOfLevels(levels.size());

                    // The save is loaded and the assets are taken from loading before it is
                    // disposed, since both come from that instance.
                    loading.loadSave(0);
                    loading.dispose();
                    loading = null;

                    // The instance is not kept; only the refresh call below and any setup in the
                    // constructor are relied on.
                    new TextureDirectory(directory.getEntry("decoration", JsonValue.class));
                    TextureDirectory.refresh(TextureDirectory.TextureMode.Dionysus);

                    settings.setAssetDirectory(directory);
                    // No level is active yet at startup, so -1 is passed instead of a level
                    // number.
                    settings.gatherAssets(-1);
                }

                mainMenu.setPreviousMode(previousMode, decodeModesToCodes(previousMode));

			    // When coming from pause, close the open menu of the game
			    if(screen == pause) {
                    game.setOpenMenu(false);
                }

			    mainMenu.setAssetDirectory(directory);
                mainMenu.gatherAssets();
			    mainMenu.setActive();
				controller = mainMenu;

                break;

		    case 2:
                if(screen == game || screen == pause) {
                    // Coming back from a level, the menu opens on the level that was being played.
                    levelMenu.setCurrentLevelScreen(game.getLevelNumber());
                }
                // reset to level menu
			    levelMenu.setPreviousMode(previousMode, decodeModesToCodes(previousMode));
			    levelMenu.setAssetDirectory(directory);

			    // The asset set gathered follows the main menu's beauty setting.
			    if(mainMenu.beautyActive()){
                    levelMenu.gatherAssetsBetter();
                } else {
                    levelMenu.gatherAssets();
                }

                levelMenu.setActive();

                controller = levelMenu;
        		break;

            case 3:
			    // reset the game with the correct level before we switch on
			    game.setPreviousMode(previousMode, decodeModesToCodes(previousMode));

			    // This code will be called both when we enter a level and continue a level
			    // after pausing
                if(screen == levelMenu){
					game.setAssetDirectory(directory);

					if(mainMenu.beautyActive()){
						game.gatherAssetsBetter();
					} else {
						game.gatherAssets();
					}

					// Level numbers from the level menu start at 1 and list indices at 0. With 3
					// levels, selecting 4 gives 3 <= 3, so this returns with the controller
					// unchanged.
					if(levels.size() <= levelMenu.getLevelSelected() - 1) {
					    System.out.println("Specified level does not exist.");
					    return;
					}

					LevelModel level = levels.get(levelMenu.getLevelSelected() - 1);
					game.setCurrentLevel(levelMenu.getLevelSelected());
					game.switchLevel(level);
					game.resetTransition();


                } else if(screen == exposition) {
					game.setAssetDirectory(directory);

					game.gatherAssets();

					game.setCurrentLevel(1);
					game.switchLevel(levels.get(0));
					game.resetTransition();
				}

                // Activate the mode
                if(screen == pause) {
                	game.setOpenMenu(false);
				}

			    if(screen == win){
			        // The current level number starts at 1, so it is also the index of the next
			        // level: after level 2, index 2 holds level 3.
			        LevelModel level = levels.get(game.getLevelNumber());
			        game.setCurrentLevel(game.getLevelNumber() + 1);
                    game.switchLevel(level);

                }
                game.setActive();
			    controller = game;

		        break;

            case 4:
                pause.setPreviousMode(previousMode, decodeModesToCodes(previousMode));

			    pause.setAssetDirectory(directory);
                pause.gatherAssets(game.getLevelNumber());
			    pause.setActive();
                controller = pause;
		        break;

		    case 5:
			    if(screen == loading){
				    directory = loading.getAssets();
            	}

			    settings.setPreviousMode(previousMode, decodeModesToCodes(previousMode));

			    settings.setAssetDirectory(directory);
			    // The level number is passed so that settings can restart the current game.
			    settings.gatherAssets(game.getLevelNumber());	// Need level number, for restarting the game

			    settings.setActive();

                controller = settings;
		        break;

            case 6:
			    credits.setPreviousMode(previousMode, decodeModesToCodes(previousMode));

			    credits.setAssetDirectory(directory);
			    credits.gatherAssets();

			    credits.setActive();

                controller = credits;
			    break;

            case 7:
                // Restart the current game
                game.reset();

			    if (screen == pause) {
				    game.setOpenMenu(false);
				    pause.setInactive();
				    controller = game;
                }
			    break;

            case 8:
			    win.setPreviousMode(previousMode, decodeModesToCodes(previousMode));

                win.setAssetDirectory(directory);
                win.gatherAssets();

                win.setActive();

                controller = win;
                break;

		    case 9:
			    exposition.setPreviousMode(previousMode, decodeModesToCodes(previousMode));

			    exposition.setAssetDirectory(directory);
			    exposition.gatherAssets();

			    exposition.setActive();

			    controller = exposition;
			    break;

		    case 10:
			    resolution.setPreviousMode(previousMode, decodeModesToCodes(previousMode));
			    resolution.setAssetDirectory(directory);
			    resolution.gatherAssets();

			    resolution.setActive();

			    controller = resolution;
			    break;
		    default:
			    System.out.println("Invalid exitScreen code!");
			    break;
	    }
	}

}
