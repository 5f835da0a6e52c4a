/*
 * Two-step chooser. The first step picks the player count and the second the game mode, each by
 * touching the upper or lower half of the screen. The results are left in the public players and
 * mode fields for the caller to read once isDone is true. The back key goes from step two back to
 * step one, or from step one ends the screen with both fields still null. A half-second delay
 * after each change keeps one touch from counting in two steps.
 */
package com.prirafen.defend.screens;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Matrix4;
import com.prirafen.PhilGame;

public class PlayerModeSelection implements Screen 
{
	private boolean isDone = false;
	
	private final Matrix4 viewMatrix = new Matrix4();
	private final Matrix4 transformMatrix = new Matrix4();
	/**
	 * Seconds since the screen opened or since the last choice or back press; input is ignored
	 * until it exceeds 0.5.
	 */
	private float delay = 0;
	
	private final SpriteBatch spriteBatch;
	private final Texture button1;
	private final Texture button2;
	private final BitmapFont font;
	private final Sound beep_sound;
	/**
	 * Screen height from the last render, used by update to split touches into halves.
	 */
	private float lheight;
	
	/**
	 * "regular" or "turbo" once chosen; stays null when the screen is left with back.
	 */
	public String mode;
	/**
	 * "one" or "two" after step one; null means step one is showing.
	 */
	public String players;
	
	public PlayerModeSelection(Application app, PhilGame pg) 
	{
		// Catching the back key lets update read it as a step-back action.
		Gdx.input.setCatchBackKey(true);
		spriteBatch = new SpriteBatch();
		button1 = new Texture(Gdx.files.internal("data/player_one_two.jpg")); 
		button2 = new Texture(Gdx.files.internal("data/turbo_regular.jpg")); 
		font = new BitmapFont(Gdx.files.internal("data/monospaced32black_bold.fnt"),
				Gdx.files.internal("data/monospaced32black_bold.png"), false);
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
		if(players == null) {
			spriteBatch.draw(button1, 0.0f, 0.0f, width, height, 
					0, 0, 512, 512, false, false);
		} else {
			spriteBatch.draw(button2, 0.0f, 0.0f, width, height, 
					0, 0, 512, 512, false, false);
		}	
		this.lheight = height;
		
		spriteBatch.setBlendFunction(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		String text;
		if(players == null) {
			text = "One Player";
		} else {
			text = "Regular";
		}
		float fontwidth = font.getBounds(text).width;
		float fontheight = font.getBounds(text).height;
		// offset is half the height and ioff a quarter of it, so the two labels sit at three
		// quarters and one quarter of the height; adding half the text height centres each label
		// on that line.
		float offset = height / 2;
		float ioff = offset / 2;
		font.draw(spriteBatch, text, (width - fontwidth) / 2, height - ioff + fontheight / 2);
		if(players == null) {
			text = "Two Players";
		} else {
			text = "Turbo";
		}
		fontwidth = font.getBounds(text).width;
		font.draw(spriteBatch, text, (width - fontwidth) / 2, height - offset - ioff + fontheight / 2);
		spriteBatch.end();
		
	}

	@Override
	public void update(Application app) 
	{		
		delay += app.getGraphics().getDeltaTime();
		if(delay > .5) {
			// The back key ends the screen with players and mode null in step one, and returns to
			// step one from step two.
			if(app.getInput().isKeyPressed(Keys.BACK)) {
				if(players == null) {
					isDone = true;
				} else {
					this.players = null;
				}
				delay = 0;
			}
			else if(app.getInput().isTouched()) {
				// getY counts from the top edge, so touchy < lheight / 2 is the upper half, where
				// "One Player" and "Regular" are drawn.
				int touchy = app.getInput().getY();
				if(players == null) {
					if(touchy < lheight/2) {
						this.players = "one";
					} else {
						this.players = "two";
					}
					delay = 0;
				} else {
					if(touchy < lheight/2) {
						this.mode = "regular";
					} else {
						this.mode = "turbo";
					}
					// players keeps its step-one value, so on completion both fields are set.
					this.isDone = true;
				}
			}
		}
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
		button1.dispose();
		button2.dispose();
		font.dispose();
		beep_sound.dispose();
	}

}
