/*
 * Shows a saved score over the field with a small animation. The constructor turns a
 * "player,enemy" string into display text. Each render advances a timer that sweeps between 0 and
 * 6 seconds and back, and uses it to move a defender and an attacker sprite on opposite sides of a
 * circle around the screen centre. update finishes only after a full tap, a press and then a
 * release, and only once a frame with no touch has been seen, so a press carried over from the
 * previous screen is ignored.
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

public class HighScore implements Screen 
{
	private boolean isDone = false;
	
	private final Matrix4 viewMatrix = new Matrix4();
	private final Matrix4 transformMatrix = new Matrix4();
	/**
	 * Set by a press after init; the release that follows sets isDone.
	 */
	private boolean wasTapped = false;
	/**
	 * Becomes true on the first untouched frame; presses before that are ignored.
	 */
	private boolean init = false;
	private int state = 0;
	/**
	 * Position in the 0 to 6 second sweep, which drives the sprites' x offset.
	 */
	private float total = 0;
	/**
	 * Starts false, so the first frame drives total below zero, clamps it to 0 and turns the sweep
	 * upward.
	 */
	private boolean up;
	
	private final SpriteBatch spriteBatch;
	private final Texture background;
	private final Texture defenderTexture;
	private final Texture attackerTexture;
	private final BitmapFont font;
	private final BitmapFont bigfont;
	private final Sound beep_sound;
	private String score;
	
	public HighScore(Application app, PhilGame pg, String score) 
	{
		String[] strs = score.split(",");
		// A string with no comma, such as an empty one, splits into one part and shows the
		// placeholder text.
		if(strs.length < 2) {
			this.score = "no score yet.";
		} else {
			this.score = strs[0] + " - " + strs[1];
		}
		
		spriteBatch = new SpriteBatch();
		background = new Texture(Gdx.files.internal("data/field.jpg")); 
		defenderTexture = new Texture(Gdx.files.internal("data/defender.png"));
		attackerTexture = new Texture(Gdx.files.internal("data/attacker.png"));
		font = new BitmapFont(Gdx.files.internal("data/monospaced26white_bold.fnt"),
				Gdx.files.internal("data/monospaced26white_bold.png"), false);
		bigfont = new BitmapFont(Gdx.files.internal("data/monospaced30black.fnt"),
				Gdx.files.internal("data/monospaced30black.png"), false);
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
		spriteBatch.draw(background, 0.0f, 0.0f, width, height, 
				0, 0, 512, 512, false, false);
		
		String text = "Touch to continue";
		
		float delta = app.getGraphics().getDeltaTime();

		// total sweeps up and down between 0 and 6 seconds, turning at either bound.
		if(up) {
			total += delta;
		} else {
			total -= delta;
		}
		
		// Clamping at each bound keeps x within the circle's radius, so the square root below
		// never takes a negative argument.
		if(total > 6) {
			up = false;
			total = 6;
		}
		if(total < 0) {
			up = true;
			total = 0;
		}
		
		// the two players circle around the centre of the screen
		float y = 0;
		// Maps total from 0..6 onto -r..r with r = 0.375 * width. For width 480, r is 180; total
		// 1.5 gives x = -90 and y = sqrt(32400 - 8100), about 156.
		float x = (total - 3) / 3 * .75f * width / 2;
		float r = .75f * width / 2;
		y = (float) Math.sqrt(r*r - x*x);
		// On the way back y is negated, so the defender runs along the other half of the circle,
		// and the attacker, drawn at -y, always stays opposite it.
		if(!up) {
			y *= -1;
		}
		
		// Subtracting 16 centres each 32-pixel sprite horizontally on its point.
		spriteBatch.draw(defenderTexture, width / 2 + x - 16, height / 2 + y, 32, 32,
				0, 0, 32, 32, false, false);
		spriteBatch.draw(attackerTexture, width / 2 + x - 16, height / 2 - y, 32, 32,
				0, 0, 32, 32, false, false);
		
		spriteBatch.setBlendFunction(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		float fontwidth = font.getBounds(text).width;
		font.draw(spriteBatch, text, (width - fontwidth) / 2, (height - width) / 4);
		
		text = score;
		fontwidth = bigfont.getBounds(text).width;
		float fontheight = bigfont.getBounds(text).height;
		// The score text is centred both ways on the screen.
		bigfont.draw(spriteBatch, text, (width - fontwidth) / 2, (height - fontheight) / 2);
		
		spriteBatch.end();
		
	}

	@Override
	public void update(Application app) 
	{		
		if(app.getInput().isTouched()) { 
			if(init) {
				wasTapped = true;
			}
		} else {
			init = true;
			if(wasTapped) {
				// Both flags are reset along with setting isDone, so another tap would need a
				// fresh release first.
				init = false;
				wasTapped = false;
				isDone = true;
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
		background.dispose();
		defenderTexture.dispose();
		attackerTexture.dispose();
		font.dispose();
		bigfont.dispose();
		beep_sound.dispose();
	}
}
