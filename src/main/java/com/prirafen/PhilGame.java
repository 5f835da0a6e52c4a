/*
 * Runs the game as a small state machine of screens: each frame updates and draws the current
 * screen, and once it reports done it is disposed and replaced by a successor chosen from its type
 * and results. A finished game compares its score with the best score kept in an external file and
 * overwrites that file when the new score is higher. The class also owns the looping background
 * music and forwards ad requests to an optional platform handler, skipping them when that handler
 * is null. backgroundScreen holds a game set aside by backToMenu so the selection screen can
 * resume it.
 */
package com.prirafen;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.files.FileHandle;
import com.prirafen.defend.screens.GameLoop;
import com.prirafen.defend.screens.GameOver;
import com.prirafen.defend.screens.HighScore;
import com.prirafen.defend.screens.MainMenu;
import com.prirafen.defend.screens.PlayerModeSelection;
import com.prirafen.defend.screens.Screen;
import com.prirafen.defend.screens.Selection;
import com.prirafen.defend.screens.Tutorial;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class PhilGame implements ApplicationListener, IActivityRequestHandler {
	private IActivityRequestHandler myRequestHandler;
    private Music music;
    public boolean isMuted;
    public boolean isFull;
    private float width;
    private float height;
      
	public PhilGame(IActivityRequestHandler handler) {
        super();
        isFull = false;
        isMuted = false;
        myRequestHandler = handler;
    }
	
	private boolean isInitialized = false;
	private Screen screen;
	public Screen backgroundScreen;
	
	@Override
	public void create() {
		// The flag makes a repeated create call do nothing, keeping the existing screen and music
		// instead of starting a second track.
		if (!isInitialized) {			
			screen = new MainMenu(Gdx.app, this);
	        music = Gdx.audio.newMusic(Gdx.files.getFileHandle("data/ambience.ogg", Files.FileType.Internal));
	        music.setLooping(true);
	        music.play();
	        
	        if (myRequestHandler != null)
	        	myRequestHandler.showAds(true);
			isInitialized = true;
	        // The size is captured here and kept by resize. render always passes these values.
	        width = Gdx.graphics.getWidth();
	        height = Gdx.graphics.getHeight();
		}
	}

	@Override
	public void dispose() {
		music.dispose();
		screen.dispose();
	}
	
	@Override
	public void pause() {
	}
	
	public void backToMenu() 
	{
		// Only a running game is set aside, and it is not disposed, so its state survives for a
		// later continue.
		if (screen instanceof GameLoop) {
			backgroundScreen = screen;
			screen = new Selection(Gdx.app, this);
		}
	}

	@Override
	public void render() {
	    Application app = Gdx.app;
		screen.update(app);
	    screen.render(app, width, height);
		
	    if (screen.isDone()) {
	    	screen.dispose();
	    	if (screen instanceof MainMenu) {
	    		screen = new Selection(app, this);
	    	} else if (screen instanceof Selection) {
	    		Selection sel = (Selection)screen;
	    		if (sel.next == "tutorial") {
	    			screen = new Tutorial(app, this);
	    		} else if (sel.next == "scores") {
	    			// Create high score screen  
	    			String fileContent = "You have no score yet.";
	    			// If the score file is missing or unreadable, the default message stays in
	    			// place.
	    			try {
	    			    FileHandle file = Gdx.files.external(".philssoccerstuff");
                        fileContent = file.readString();
	    			} catch (Exception e) {
	    				
	    			}
	    			screen = new HighScore(app, this, fileContent);
	    		} else if (backgroundScreen != null && !backgroundScreen.isDone() && sel.next == "continue") {
					screen = backgroundScreen;	    			
	    		} else if (isFull)  {
	    			screen = new PlayerModeSelection(app, this);
	    		} else {
					// Starting a fresh game drops any set-aside game, so continue can no longer
					// return to it.
					backgroundScreen = null;
	    			screen = new GameLoop(app, this, false, "normal");
	    		}
	    	} else if (screen instanceof PlayerModeSelection) {
	    		PlayerModeSelection sel = (PlayerModeSelection)screen;
	    		// A null players value sends the flow back to the selection screen instead of
	    		// starting a game.
	    		if (sel.players == null) {
	    			screen = new Selection(app, this);
	    		} else {
		    		screen = new GameLoop(app, this, sel.players != "one", sel.mode);
	    		}
	    	} else if (screen instanceof GameLoop) {
	            final String lastScore = ((GameLoop)screen).getScore();
	            // The score string's first comma-separated field is its number; for example "5,3"
	            // gives 5.
	            final int lastNumScore = Integer.parseInt(lastScore.split(",")[0]);
	            int savedScore = 0;
	            // If the file is missing or unparsable, savedScore stays 0, so any positive score
	            // gets saved.
	            try {
	                FileHandle file = Gdx.files.external(".philssoccerstuff");
	                savedScore = Integer.parseInt(file.readString().split(",")[0]);
	            } catch (Exception e) {
	            }
	            
	            // Example: a new "5,3" against a saved "3,1" compares 5 > 3 and replaces the file;
	            // an equal score keeps the old one.
	            if (lastNumScore > savedScore) {
		            try {
                        // write(false) truncates instead of appending, so the file holds a single
                        // score string.
                        OutputStream write = Gdx.files.external(".philssoccerstuff").write(false);
                        Writer out = new OutputStreamWriter(write);
                        out.write(lastScore);
                        out.close();
                        write.close();              
		            } catch (Exception e) {
			            
		            }	            
	            }
	    		screen = new GameOver(app, lastScore, this);
	    	} else if (screen instanceof GameOver) {
	    		screen = new Selection(app, this);
	    	} else if (screen instanceof Tutorial) {
	    		screen = new Selection(app, this);
	    	} else if (screen instanceof HighScore) {
	    		screen = new Selection(app, this);
	    	}
	    }
	}

	@Override
	public void resize(int width, int height) {
		this.width = width;
		this.height = height;
		// Only a game screen is told about size changes; other screens just get the stored size on
		// the next render.
		if (screen instanceof GameLoop)
			((GameLoop)screen).resize(width, height);
	}

	@Override
	public void resume() {
	}

	@Override
	public void showAds(boolean show) {
		if (myRequestHandler != null)
			myRequestHandler.showAds(show);
		
	}

	@Override
	public void newAd(boolean show) {
        if (myRequestHandler != null)
    		myRequestHandler.newAd(show);
	}

    /**
     * Pausing instead of stopping lets unmute resume the track where it left off.
     */
    public void mute() {
        isMuted = true;
        music.pause();
    }

    public void unmute() {
        isMuted = false;            
        music.play();
    }

}
