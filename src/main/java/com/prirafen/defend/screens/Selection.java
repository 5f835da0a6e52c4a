/*
 * Draws the menu as a full-screen background with three centered labels, one per horizontal third.
 * After a half-second grace period, the first touch becomes a choice stored in next, and the
 * screen then reports itself done. The render pass records the screen size so update can map touch
 * rows to the same thirds. Continue is offered only when the game already had a background screen
 * at construction.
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

/**
 * Menu screen. Lets the user pick play/continue, high scores or the tutorial.
 * 
 */
public class Selection implements Screen
{
    public boolean isContinue;
    /**
     * Set by update to "play", "continue", "scores" or "tutorial" just before isDone becomes true,
     * and stays null until then.
     */
    public String next;
    private boolean isDone = false;
    private final Matrix4 viewMatrix = new Matrix4();
    private final Matrix4 transformMatrix = new Matrix4();
    private float delay = 0f;
    /**
     * Screen size from the most recent render call, which update uses to split touches into
     * thirds.
     */
    private float lheight;
    private float lwidth;
    private final SpriteBatch spriteBatch = new SpriteBatch();
    private final Texture button1;
    /**
     * True when PhilGame held a background screen at construction; it switches the top label and
     * lets a right-half touch on the top band resume.
     */
    private boolean continueAvailable = false;
    private final BitmapFont font;
    private final Sound beep_sound;

    public Selection(Application app, PhilGame pg)
    {
	if (pg.backgroundScreen != null)
	    continueAvailable = true;
	button1 = new Texture(Gdx.files.internal("data/selection.jpg"));
	font = new BitmapFont(Gdx.files
		.internal("data/monospaced32black_bold.fnt"), Gdx.files
		.internal("data/monospaced32black_bold.png"), false);

	beep_sound = app.getAudio()
		.newSound(
			app.getFiles().getFileHandle("data/beep_sound.ogg",
				Files.FileType.Internal));
    }

    @Override
    public void render(Application app, float width, float height)
    {
	app.getGraphics().getGL10().glClear(GL10.GL_COLOR_BUFFER_BIT);

	// Pixel-unit orthographic projection with its origin at the bottom-left, rebuilt every frame
	// from the current width and height.
	viewMatrix.setToOrtho2D(0, 0, width, height);
	spriteBatch.setProjectionMatrix(viewMatrix);
	spriteBatch.setTransformMatrix(transformMatrix);

	spriteBatch.begin();

	spriteBatch.disableBlending();
	spriteBatch.setColor(Color.WHITE);
	spriteBatch.enableBlending();

	spriteBatch.setBlendFunction(GL10.GL_ONE,
		GL10.GL_ONE_MINUS_SRC_ALPHA);

	// Stretches the 512x512 source region of the image over the whole screen.
	spriteBatch.draw(button1, 0, 0, width, height, 0, 0, 512, 512, false,
		false);

	lheight = height;
	lwidth = width;

	spriteBatch.setBlendFunction(GL10.GL_ONE,
		GL10.GL_ONE_MINUS_SRC_ALPHA);
	String text;
	if (continueAvailable)
	    text = "<New Game> / <Continue>";
	else
	    text = "Play some soccer";
	float fontwidth = font.getBounds(text).width;
	float fontheight = font.getBounds(text).height;

	// Each label is centered in its third: with height 480, offset is 160 and ioff is 80, so the
	// first baseline sits at 400 plus half the text height, the middle of the top band.
	float offset = (height / 3f);
	float ioff = offset / 2f;
	font.draw(spriteBatch, text, (width - fontwidth) / 2,
		height - ioff + fontheight / 2);

	text = "High Score";
	fontwidth = font.getBounds(text).width;
	font.draw(spriteBatch, text, (width - fontwidth) / 2, height - offset
		- ioff + fontheight / 2);

	text = "How to play";
	fontwidth = font.getBounds(text).width;
	font.draw(spriteBatch, text, (width - fontwidth) / 2, height
		- (2f * offset) - ioff + fontheight / 2);

	spriteBatch.end();
    }

    @Override
    public void update(Application app)
    {
	delay += app.getGraphics().getDeltaTime();

	// ignore touches during the first half second on this screen
	if (delay > .5f && app.getInput().isTouched())
	{
	    // Touch y grows downward from the top edge, so y below a third of the height is the top
	    // band where the play label is drawn; with height 480, y 100 picks play or continue, y 250
	    // picks scores and y 400 picks the tutorial.
	    int touchy = app.getInput().getY();
	    if (touchy < lheight / 3f)
	    {
		// The top band is split left and right only when continue is offered: x past the middle
		// resumes, and anything else starts a new game.
		if (continueAvailable && (app.getInput().getX() > lwidth / 2f))
		    next = "continue";
		else
		    next = "play";
	    } else if (touchy > (lheight * 2f) / 3f)
		next = "tutorial";
	    else
		next = "scores";
	    // Done is set once and never cleared here, so one screen instance makes a single choice.
	    isDone = true;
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
	// Releases the batch, texture, font and sound created in the constructor, so the screen must
	// not be rendered after this.
	spriteBatch.dispose();
	button1.dispose();
	font.dispose();
	beep_sound.dispose();
    }

}
