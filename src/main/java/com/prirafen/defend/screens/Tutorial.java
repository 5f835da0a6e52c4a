/*
 * Walks the player through five instruction pages drawn over the field image, the first three with
 * an illustration, and finishes after the fifth. Each completed tap advances one page. update runs
 * a small press-and-release detector whose counter, state, selects the page that render draws. The
 * footer prompt is drawn on every page.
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

public class Tutorial implements Screen
{
    private boolean isDone = false;

    private final Matrix4 viewMatrix = new Matrix4();
    private final Matrix4 transformMatrix = new Matrix4();

    /**
     * wasTapped records a press seen while init is set, and init becomes true only after a frame
     * with no touch, so a finger already down when the screen opens does not count until it is
     * lifted.
     */
    private boolean wasTapped = false;
    private boolean init = false;
    /**
     * Page index: 0 to 2 show t1 to t3 with text, 3 and 4 show text only, and anything above 4
     * means the screen is done.
     */
    private int state = 0;

    private final SpriteBatch spriteBatch = new SpriteBatch();
    private final Texture background, t1, t2, t3;
    private final BitmapFont font, whitefont;

    private final Sound beep_sound;

    public Tutorial(Application app, PhilGame pg)
    {
	background = new Texture(Gdx.files.internal("data/field.jpg"));
	t1 = new Texture(Gdx.files.internal("data/tut1.png"));
	t2 = new Texture(Gdx.files.internal("data/tut2.png"));
	t3 = new Texture(Gdx.files.internal("data/tut3.png"));
	font = new BitmapFont(Gdx.files
		.internal("data/monospaced26black_bold.fnt"), Gdx.files
		.internal("data/monospaced26black_bold.png"), false);
	whitefont = new BitmapFont(Gdx.files
		.internal("data/monospaced26white_bold.fnt"), Gdx.files
		.internal("data/monospaced26white_bold.png"), false);

	beep_sound = app.getAudio()
		.newSound(
			app.getFiles().getFileHandle("data/beep_sound.ogg",
				Files.FileType.Internal));
    }

    @Override
    public void render(Application app, float width, float height)
    {
	app.getGraphics().getGL10().glClear(GL10.GL_COLOR_BUFFER_BIT);

	viewMatrix.setToOrtho2D(0, 0, width, height);
	spriteBatch.setProjectionMatrix(viewMatrix);
	spriteBatch.setTransformMatrix(transformMatrix);

	spriteBatch.begin();

	spriteBatch.disableBlending();
	spriteBatch.setColor(Color.WHITE);
	spriteBatch.enableBlending();

	spriteBatch.setBlendFunction(GL10.GL_ONE,
		GL10.GL_ONE_MINUS_SRC_ALPHA);
	// Stretches the 512x512 source region of the field image over the whole screen.
	spriteBatch.draw(background, 0, 0, width, height, 0, 0, 512, 512,
		false, false);

	String text;
	Texture picture = null;
	if (state == 0)
	{
	    picture = t1;
	    text = "These are the\nplayers on the field.";
	} else if (state == 1)
	{
	    picture = t2;
	    text = "Use your finger\nto touch a player\nand drag it\nto give them a path.";
	} else if (state == 2)
	{
	    picture = t3;
	    text = "To kick:\ndrag your finger\nin the direction\nto kick to.\n";
	} else if (state == 3)
	{
	    text = "Your player\nwill kick it in\nthe right direction.\n";
	} else if (state == 4)
	{
	    text = "You can pause\nthe game by\ndouble tapping any\npart of the field\nthat is NOT a player.\nTap once more\nto continue play.";
	} else
	    text = "Touch screen to continue...";
	if (picture != null)
	{
	    // The illustration is a 256x256 image centered horizontally, with its bottom edge a
	    // quarter of the way up the screen.
	    spriteBatch.draw(picture, (width - 256) / 2, height / 4, 256, 256, 0,
		    0, 256, 256, false, false);
	}

	spriteBatch.setBlendFunction(GL10.GL_ONE,
		GL10.GL_ONE_MINUS_SRC_ALPHA);

	// Text starts 30 pixels below the top, and pages without an illustration start 100 pixels
	// lower still; on a 480-high screen that is 450 versus 350.
	float dirHeight = height - 30;
	if (picture == null)
	    dirHeight -= 100;
	// drawMultiLine breaks the text at each newline and centers every line within the full width,
	// starting from x 0.
	font.drawMultiLine(spriteBatch, text, 0, dirHeight, width,
		BitmapFont.HAlignment.CENTER);

	text = "Touch to continue...";
	float fontwidth = whitefont.getBounds(text).width;
	// The footer prompt is centered horizontally at one eighth of the height, in the white font.
	whitefont.draw(spriteBatch, text, (width - fontwidth) / 2, height / 8f);

	spriteBatch.end();
    }

    @Override
    public void update(Application app)
    {
	// A tap counts on release: a press while init is set marks wasTapped, and the next untouched
	// frame advances the page and clears both flags, so holding a finger down never advances more
	// than one page.
	if (app.getInput().isTouched())
	{
	    if (init)
	    {
		wasTapped = true;
	    }
	}
	else
	{
	    init = true;
	    if (wasTapped)
	    {
		init = false;
		wasTapped = false;
		// next step
		state++;
	    }
	}
	// Done is set after the release that moves past page 4, and it is never cleared.
	if (state > 4)
	{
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
	spriteBatch.dispose();
	background.dispose();
	t1.dispose();
	t2.dispose();
	t3.dispose();
	font.dispose();
	whitefont.dispose();
	beep_sound.dispose();
    }
}
