/*
 * Runs one match. It builds a Simulation, registers itself as that simulation's listener, and
 * hands touches to a GameInput and drawing to a Renderer. Each update feeds frame time to the
 * simulation in fixed steps, but not while a touchdown animation runs: animateTouchdown starts
 * that pause and the renderer's finishedAnimating flag ends it. Listener callbacks play preloaded
 * sounds unless the game is muted. isDone mirrors the simulation's gameOver flag, and getScore
 * packs both scores as "player,enemy".
 */
package com.prirafen.defend.screens;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.GL10;
import com.prirafen.GameInput;
import com.prirafen.PhilGame;
import com.prirafen.Renderer;
import com.prirafen.defend.simulation.Simulation;
import com.prirafen.defend.simulation.SimulationListener;

public class GameLoop implements Screen, SimulationListener
{
	/**
	 * Fixed step length in seconds passed to the simulation; 0.005 gives 200 steps per simulated
	 * second.
	 */
	private double dt = 0.005f;
	/**
	 * Frame time not yet consumed by simulation steps, carried over from one frame to the next.
	 */
	private double accumulator = 0;
	
	private final PhilGame pg;
	
	/**
	 * While true, update neither adds frame time nor steps the simulation, so no time piles up and
	 * the match does not jump ahead when the animation ends.
	 */
	private boolean inAnimation;

	private final Simulation simulation;
	private final Renderer renderer;
	public final InputProcessor input;
	
	private final Sound catch_sound;
	private final Sound beep_sound;
	private final Sound single_whistle;
	private final Sound double_whistle;
	private final Sound throw_sound;
	private final Sound block_sound;
	private final Sound touchdown_sound;
	private final Sound oh_sound;

	public GameLoop(Application app, PhilGame pg, boolean twoPlayer, String mode)
	{
		this.pg = pg;
		inAnimation = false;
		simulation = new Simulation(pg, twoPlayer, mode);
		// Set before any update runs so every simulation event reaches this screen's sounds and
		// animation hook.
		simulation.listener = this;
		renderer = new Renderer(app, pg);
		
		input = new GameInput(app, simulation, renderer);
		// Touches now go to the game's input handler, and the back key is caught so the platform
		// does not act on it directly.
		Gdx.input.setInputProcessor(input);
		Gdx.input.setCatchBackKey(true);

		Files files = app.getFiles();
		catch_sound = app.getAudio().newSound(files.getFileHandle("data/catch.ogg", Files.FileType.Internal));
		beep_sound = app.getAudio().newSound(files.getFileHandle("data/beep_sound.ogg", Files.FileType.Internal));
		single_whistle = app.getAudio().newSound(files.getFileHandle("data/single_whistle.ogg", Files.FileType.Internal));
		double_whistle = app.getAudio().newSound(files.getFileHandle("data/double_whistle.ogg", Files.FileType.Internal));
		throw_sound = app.getAudio().newSound(files.getFileHandle("data/throw.ogg", Files.FileType.Internal));
		block_sound = app.getAudio().newSound(files.getFileHandle("data/block.ogg", Files.FileType.Internal));
		touchdown_sound = app.getAudio().newSound(files.getFileHandle("data/touchdown.ogg", Files.FileType.Internal));
		oh_sound = app.getAudio().newSound(files.getFileHandle("data/oh.ogg", Files.FileType.Internal));
		
		beep_sound.play();
	}

	@Override
	public void dispose()
	{
		renderer.dispose();
		catch_sound.dispose();
		beep_sound.dispose();
		single_whistle.dispose();
		double_whistle.dispose();
		throw_sound.dispose();
		block_sound.dispose();
		touchdown_sound.dispose();
		oh_sound.dispose();
	}

	@Override
	public boolean isDone()
	{
		return simulation.gameOver;
	}

	@Override
	public void render(Application app, float width, float height)
	{
		app.getGraphics().getGL10().glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		renderer.render(app, simulation);
	}

	/**
	 * Advances the simulation in fixed steps of dt unless a touchdown
	 * animation is running, then updates the ad visibility for the current wave.
	 */
	@Override
	public void update(Application app)
	{
		if (!inAnimation)
		{
			accumulator += app.getGraphics().getDeltaTime();
			
			// Example: a frame of 0.017 s runs three 0.005 s steps and leaves 0.002 s in the
			// accumulator.
			while (accumulator >= dt)
			{
				simulation.update((float) dt);
				accumulator -= dt;
			}
			
			// A leftover above a quarter step (0.00125 s) runs as one short step and is cleared,
			// so the 0.002 s from the example is simulated now, while 0.001 s would wait for the
			// next frame.
			if(accumulator > dt / 4)
			{
				simulation.update((float) accumulator);
				
				accumulator = 0;
			}
		}
		
		// Checked after the stepping block, so the frame in which the animation ends still skips
		// simulation and play resumes on the next frame.
		if(renderer.finishedAnimating)
		{
			inAnimation = false;
		}
		
		// Ads show in waves 0 to 3 and in even waves from 6 on; waves 4 and 5 and odd waves above
		// 5 hide them.
		if (simulation.wave < 4) {
			pg.showAds(true);
		} else if (simulation.wave > 5 && simulation.wave%2 == 0) {
			pg.showAds(true);
		} else {
			pg.showAds(false);
		}
	}

	@Override
	public void animateTouchdown(int points, int bonus)
	{
		inAnimation = true;
		renderer.animateTouchdown(points, bonus);
	}

	@Override
	public void explosion()
	{
		// An explosion reuses the catch sound.
		if(!pg.isMuted) catch_sound.play();
	}

	@Override
	public void beep()
	{
		if(!pg.isMuted) beep_sound.play();
	}

	@Override
	public void single_whistle()
	{
		if(!pg.isMuted) single_whistle.play();
	}

	@Override
	public void double_whistle()
	{
		if(!pg.isMuted) double_whistle.play();
	}

	@Override
	public void throw_ball()
	{
		if(!pg.isMuted)	throw_sound.play();
	}

	@Override
	public void block()
	{
		if(!pg.isMuted)	block_sound.play();
	}

	@Override
	public void touchdown()
	{
		if(!pg.isMuted)	touchdown_sound.play();
	}

	@Override
	public void oh() {
		if(!pg.isMuted) this.oh_sound.play();
	}

	@Override
	public void catch_ball() {
		if(!pg.isMuted) this.catch_sound.play();
	}
	
	/**
	 * GameOver and HighScore split this string on the comma.
	 */
	public String getScore() {
		return simulation.playerScore + "," + simulation.enemyScore;
	}

	public void resize(int width, int height)
	{
		renderer.resize(width, height);
		simulation.resize(width, height);
	}

}
