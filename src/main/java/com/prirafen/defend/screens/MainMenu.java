/*
 * Splash screen. Each render draws the opening image and two text lines. Each update beeps and
 * finishes the screen on any frame in which the screen is touched.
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

public class MainMenu implements Screen 
{
	private boolean isDone = false;
	
	private final Matrix4 viewMatrix = new Matrix4();
	private final Matrix4 transformMatrix = new Matrix4();
	
	private final SpriteBatch spriteBatch;
	private final Texture background;
	private final BitmapFont font;
	private final Sound beep_sound;
	
	public MainMenu(Application app, PhilGame pg) 
	{
		spriteBatch = new SpriteBatch();
		background = new Texture(Gdx.files.internal("data/openingsplash.jpg")); 
		font = new BitmapFont(Gdx.files.internal("data/monospaced26white_bold.fnt"),
				Gdx.files.internal("data/monospaced26white_bold.png"), false);
		beep_sound = app.getAudio().newSound(app.getFiles().getFileHandle("data/beep_sound.ogg", Files.FileType.Internal));
	}
	
	@Override
	public void render(Application app, float width, float height) 
	{
		app.getGraphics().getGL10().glClear(GL10.GL_COLOR_BUFFER_BIT);
		viewMatrix.setToOrtho2D(0.0f, 0.0f, width, height);		
		spriteBatch.setProjectionMatrix(viewMatrix);
		spriteBatch.setTransformMatrix(transformMatrix);
		spriteBatch.begin();

		spriteBatch.disableBlending();
		spriteBatch.setColor(Color.WHITE);
		spriteBatch.enableBlending();
		spriteBatch.setBlendFunction(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		// Width is stretched to the screen while height stays at 512, with the bottom at (height -
		// width) / 2; on an 800x480 portrait screen that is 160, which centres the image
		// vertically.
		spriteBatch.draw(background, 0.0f, (height - width)/2, width, 512, 
				0, 0, 512, 512, false, false);
		
		spriteBatch.setBlendFunction(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		String text = "Touch to continue...";
		float fontwidth = font.getBounds(text).width;
		// Centred horizontally, one eighth of the way up the screen.
		font.draw(spriteBatch, text, (width - fontwidth) / 2, height/8);
		
		text = "Example Games\npresents";
		font.drawMultiLine(spriteBatch, text, 0, height - 30, width, BitmapFont.HAlignment.CENTER);
		
		spriteBatch.end();
		
	}

	@Override
	public void update(Application app) 
	{
		// Plays again on every frame the touch is held, not once per tap.
		if(app.getInput().isTouched()) beep_sound.play();
		// A touch still down when this screen appears ends it on the first update.
		isDone = app.getInput().isTouched();
	}

	@Override
	public boolean isDone() 
	{
		return isDone;
	}

	@Override
	public void dispose() 
	{
		spriteBatch.dispose();
		background.dispose();
		font.dispose();
		beep_sound.dispose();
	}
}
