/*
 * Shows the end-of-match result. The constructor parses the "player,enemy" score string once into
 * a display string and a won, tied or lost result, then plays a sound. Each render draws the
 * stretched field, the game-over image and the result text. The screen is done on any frame in
 * which the screen is touched.
 */
package com.prirafen.defend.screens;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Matrix4;
import com.prirafen.PhilGame;

public class GameOver implements Screen 
{
	private boolean isDone = false;
	
	private final Matrix4 viewMatrix = new Matrix4();
	private final Matrix4 transformMatrix = new Matrix4();
	
	private final SpriteBatch spriteBatch;
	private final Sound boo_sound;
	private final Texture background;
	private final Texture gameOverTexture;
	private final BitmapFont font;
	/**
	 * Shown as "player - enemy", for example "7 - 3".
	 */
	public String finalScore;
	private boolean youWon;
	private boolean showPromo;
	private boolean youTied;
	
	public GameOver(Application app, String score, PhilGame pg) 
	{

		spriteBatch = new SpriteBatch();
		boo_sound = app.getAudio().newSound(app.getFiles().getFileHandle("data/game_over_boo.ogg", Files.FileType.Internal));
		background = new Texture(Gdx.files.internal("data/field.jpg")); 
		gameOverTexture = new Texture(Gdx.files.internal("data/gameover.png"));
		background.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		font = new BitmapFont(Gdx.files.internal("data/monospaced26white_bold.fnt"),
				Gdx.files.internal("data/monospaced26white_bold.png"), false);
				
		// Needs at least two comma-separated integers: fewer parts throw
		// ArrayIndexOutOfBoundsException and non-numeric parts throw NumberFormatException. For
		// "7,3", youWon becomes true; for "3,3", youTied does.
		String[] strs = score.split(",");
		finalScore = strs[0] + " - " + strs[1];
		if(Integer.parseInt(strs[0]) > Integer.parseInt(strs[1]))
		{
			youWon = true;
		}
		else if(Integer.parseInt(strs[0]) == Integer.parseInt(strs[1]))
		{
			youTied = true;
		}
		else
		{
			// youTied keeps its default false here and in the won branch, so at most one of the
			// two flags is set.
			youWon = false;
		}
		boo_sound.play();
		showPromo = !pg.isFull;
	}

	@Override
	public void dispose() 
	{
		spriteBatch.dispose();
		background.dispose();
		gameOverTexture.dispose();
		boo_sound.dispose();
		font.dispose();
	}

	@Override
	public boolean isDone() 
	{
		return isDone;
	}

	@Override
	public void render(Application app, float width, float height) 
	{
		app.getGraphics().getGL10().glClear(GL10.GL_COLOR_BUFFER_BIT);
		// The projection is rebuilt every frame from the current size, so one unit equals one
		// pixel after a resize.
		viewMatrix.setToOrtho2D(0.0f, 0.0f, width, height);		
		spriteBatch.setProjectionMatrix(viewMatrix);
		spriteBatch.setTransformMatrix(transformMatrix);
		spriteBatch.begin();

		// The background is drawn opaque, and blending is turned back on for the image and text
		// drawn over it.
		spriteBatch.disableBlending();
		spriteBatch.setColor(Color.WHITE);
		spriteBatch.draw(background, 0.0f, 0.0f, width, height, 
				0, 0, 512, 512, false, false);
		spriteBatch.enableBlending();
		
		
		// The 256-pixel image is centred horizontally with its bottom edge a quarter of the way up
		// the screen.
		spriteBatch.draw(gameOverTexture, (width - 256.0f)/2.0f, height/4, 256, 256,
				0, 0, 256, 256, false, false);
		
		String text = "Touch to return.";
		float fontwidth = font.getBounds(text).width;
		// The text is centred on x = 240 whatever the width; y is (height - width) / 4, which is
		// 80 for an 800x480 portrait screen.
		font.draw(spriteBatch, text, 240 - fontwidth / 2, (height - width) / 4);
		
		text = "Game Over.\n\n";
		if(youWon) 
			text += "You won!\n\n";
		else if(youTied)
			text += "You tied.\n\n";
		else
			text += "You lost.\n\n";
		text += "The final score is\n" + finalScore;
		font.drawMultiLine(spriteBatch, text, 0, height - 40, width, BitmapFont.HAlignment.CENTER);
		
		spriteBatch.end();
		
	}

	@Override
	public void update(Application app) 
	{
		// Follows the touch state of the current frame, so a touch still held when this screen
		// appears ends it on its first update.
		isDone = app.getInput().isTouched();
	}
}
