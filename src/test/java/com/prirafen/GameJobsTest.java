/*
 * Drives PhilGame end to end through the GdxTestSupport harness: each test builds the game and
 * feeds it frames, touches and key events. It then checks the texts the mocked fonts drew, the
 * current screen read by reflection, or fields of the running Simulation. Tests that play a match
 * start from startGame, which passes the splash and the menu. Many then run frames until the
 * countdown ends, so that input reaches a running simulation. World positions become window pixels
 * through px and py at the mocked 480x800 size.
 */
package com.prirafen;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector3;
import com.prirafen.defend.screens.GameLoop;
import com.prirafen.defend.screens.PlayerModeSelection;
import com.prirafen.defend.screens.Selection;
import com.prirafen.defend.simulation.Defender;
import com.prirafen.defend.simulation.Simulation;

import java.nio.file.Files;

import org.junit.Test;

/** Each job of the game, driven as a player would: PhilGame frames, touches and keys. */
public class GameJobsTest extends GdxTestSupport {

	/**
	 * Drags sent during the countdown would not reach play. The loop has no frame cap, so it ends
	 * only when a rendered frame clears isCountdown.
	 */
	private void runUntilKickOff(Simulation sim) {
		while (sim.isCountdown)
			frame();
	}

	@Test
	public void splashThenMenuBandsLeadToHighScoreTutorialAndGame() {
		// A null request handler is passed, since this test checks no ad calls.
		game = new PhilGame(null);
		game.create();
		// Music is started and set to loop by create itself, before any frame is rendered.
		verify(music).setLooping(true);
		verify(music).play();
		frame();
		shows("Example Games\npresents", "Touch to continue...");
		// A touch at the window centre leaves the splash for the menu.
		touch(240, 400);
		shows("Play some soccer", "High Score", "How to play");

		touch(240, 400); // within the first half second: ignored
		assertTrue(screen() instanceof Selection);
		// At 1/30 s per frame this is about 18 frames, past the menu's half-second guard.
		run(0.6f);
		touch(240, 400);
		// The temporary folder starts empty, so no score has been saved yet.
		shows("no score yet.");
		touch(240, 400);
		shows("Play some soccer");

		run(0.6f);
		// Pixel y 700 is the menu's lower band, which opens the first tutorial page.
		touch(240, 700);
		shows("These are the\nplayers on the field.");

		// Builds a fresh game with the ads mock and picks the top band. The screen is kept to
		// check that later frames stay on it.
		GameLoop loop = startGame();
		frame();
		shows("1st half", "Get ready...", "player: 0", "computer: 0");
		// The menu reached without the full-version choices starts a one-player match.
		assertFalse(sim().isTwoPlayer);
		assertSame(loop, screen());
	}

	@Test
	public void draggedDefenderWalksItsPath() {
		startGame();
		Simulation sim = sim();
		runUntilKickOff(sim);
		// The defender is moved along by a gesture in world units. The down, the drag a quarter
		// unit up and the release half a unit up are each mapped to pixels.
		Defender d = sim.defenders.get(5);
		Vector3 goal = new Vector3(d.position.x, d.position.y + 0.5f, 0);
		gameInput().touchDown(px(d.position.x), py(d.position.y), 0, 0);
		gameInput().touchDragged(px(d.position.x), py(d.position.y + 0.25f), 0);
		gameInput().touchUp(px(goal.x), py(goal.y), 0, 0);
		assertFalse(d.path.isEmpty());
		// Over 0.5 s (about 15 frames) the distance to the release point must shrink by more than
		// 0.05.
		float before = d.position.dst(goal);
		run(0.5f);
		assertTrue(d.position.dst(goal) < before - 0.05f);
	}

	@Test
	public void dragFromOpenFieldKicksTheHeldBallIntoTheGoal() {
		startGame();
		Simulation sim = sim();
		runUntilKickOff(sim);
		Defender d = sim.defenders.get(5);
		// Places the carrier a quarter unit below the top edge, near the centre line, and hands it
		// the ball. One frame then lets the game see the hold.
		d.position.set(0.2f, sim.maxY - 0.25f, 0);
		d.grabBall(sim.ball);
		frame();
		// The drag starts in open field at x 0.9, away from the carrier, and rises 1.35 world
		// units: pixel y goes from 700 to 376.
		gameInput().touchDown(px(0.9f), py(-1.25f), 0, 0);
		gameInput().touchDragged(px(0.9f), py(-0.5f), 0);
		gameInput().touchUp(px(0.9f), py(0.1f), 0, 0);
		assertSame(d, sim.ball.kicker);
		// The kick goes to the carrier, faster than 1.5 and almost straight up the field.
		assertTrue(sim.ball.velocity > 1.5f && sim.ball.direction.y > 0.99f);
		// Up to 300 frames (10 s of game time) are allowed for the ball to reach the goal.
		for (int i = 0; i < 300 && !sim.isMessage; i++)
			frame();
		assertEquals(1, sim.playerScore);
		assertEquals(0, sim.enemyScore);
		// drawn is cleared every frame, so one more frame is rendered to capture the message text.
		frame();
		shows("Goal!", "player: 1");
		for (int i = 0; i < 200 && !drawn.contains("+7"); i++)
			frame();
		shows("+7");
	}

	@Test
	public void quickSecondTapPausesAndATapResumes() {
		startGame();
		Simulation sim = sim();
		runUntilKickOff(sim);
		// Two taps in consecutive frames, about 1/30 s apart, count as the quick second tap.
		gameInput().touchDown(px(0.9f), py(0), 0, 0);
		gameInput().touchUp(px(0.9f), py(0), 0, 0);
		frame();
		gameInput().touchDown(px(0.9f), py(0), 0, 0);
		gameInput().touchUp(px(0.9f), py(0), 0, 0);
		frame();
		shows("Paused");
		// While paused, a whole second of frames must leave the game clock exactly unchanged.
		float clock = sim.gameClock;
		run(1);
		assertEquals(clock, sim.gameClock, 0);
		gameInput().touchDown(px(0.9f), py(0), 0, 0);
		gameInput().touchUp(px(0.9f), py(0), 0, 0);
		run(1);
		assertFalse(sim.isPaused());
		assertTrue(sim.gameClock > clock);
	}

	@Test
	public void backKeyKeepsTheGameForContinueAndNewGameDropsIt() {
		GameLoop loop = startGame();
		// The back key is sent as an event to the game's input processor, not as a held key.
		gameInput().keyUp(Keys.BACK);
		frame();
		shows("<New Game> / <Continue>");
		// Each choice waits out the dialog's half-second guard before touching.
		run(0.6f);
		// Pixel (400, 100) is the dialog's right half. The same loop must come back.
		touch(400, 100);
		assertSame(loop, screen());
		gameInput().keyUp(Keys.BACK);
		run(0.6f);
		// The left half starts a new GameLoop and drops the stored background screen.
		touch(100, 100);
		assertTrue(screen() instanceof GameLoop);
		assertNotSame(loop, screen());
		assertNull(game.backgroundScreen);
	}

	/**
	 * Forces the end of the second half with the given score. The clock is past 300 s and a
	 * defender holds the ball, because halves end only while the ball is held. Two frames are run
	 * so that the result is drawn in the frame that shows checks.
	 */
	private void endGame(int player, int computer) {
		Simulation sim = sim();
		sim.isCountdown = false;
		sim.half = 2;
		sim.gameClock = 300.5f;
		sim.playerScore = player;
		sim.enemyScore = computer;
		sim.defenders.get(0).grabBall(sim.ball);
		frame();
		frame();
	}

	@Test
	public void gameOverShowsTheResultAndSavesOnlyABetterScore() throws Exception {
		// Unparsable content in the score file must not block saving the first result.
		Files.write(scoreFile.toPath(), "junk".getBytes());
		startGame();
		endGame(3, 1);
		shows("Game Over.\n\nYou won!\n\nThe final score is\n3 - 1");
		// Saved as "player,computer" with no spaces.
		assertEquals("3,1", new String(Files.readAllBytes(scoreFile.toPath())));
		touch(240, 400);
		shows("Play some soccer");
		run(0.6f);
		// The menu's top band starts the second match.
		touch(100, 100);
		endGame(2, 5);
		shows("Game Over.\n\nYou lost.\n\nThe final score is\n2 - 5");
		// A 2-5 loss leaves the better 3-1 in the file.
		assertEquals("3,1", new String(Files.readAllBytes(scoreFile.toPath())));
	}

	@Test
	public void highScoreShowsTheSavedScoreAndReturnsOnRelease() throws Exception {
		// This score is written before create, so the high-score screen reads it from the file.
		Files.write(scoreFile.toPath(), "4,2".getBytes());
		game = new PhilGame(null);
		game.create();
		touch(240, 400);
		run(0.6f);
		touch(240, 400);
		shows("4 - 2", "Touch to continue");
		// Holding a touch keeps the score on screen; only the release leads back to the menu.
		touched = true;
		run(0.5f);
		shows("4 - 2");
		touched = false;
		frame();
		frame();
		shows("Play some soccer");
	}

	@Test
	public void tutorialHasFivePagesThenTheMenu() {
		game = new PhilGame(null);
		game.create();
		touch(240, 400);
		run(0.6f);
		touch(240, 700);
		// Each page is identified by the start of the first text drawn in its frame. A centre
		// touch turns to the next page, and after the fifth page comes the menu.
		String[] firstLines = { "These are the", "Use your finger", "To kick:", "Your player", "You can pause" };
		for (String first : firstLines) {
			assertTrue(drawn.get(0), drawn.get(0).startsWith(first));
			touch(240, 400);
		}
		shows("Play some soccer");
	}

	@Test
	public void fullVersionChoosesPlayersAndModeFirst() {
		game = new PhilGame(null);
		// isFull is set before create so the extra selection screens are in the flow from the
		// start.
		game.isFull = true;
		game.create();
		touch(240, 400);
		run(0.6f);
		touch(100, 100);
		shows("One Player", "Two Players");
		run(0.6f);
		// The lower band of the player screen picks two players, which the mode screen keeps as
		// the string "two".
		touch(240, 700);
		shows("Regular", "Turbo");
		assertEquals("two", ((PlayerModeSelection) screen()).players);
		// Each back press steps one screen back: first to the player choice, then to the menu.
		pressBack();
		shows("One Player", "Two Players");
		pressBack();
		assertTrue(screen() instanceof Selection);
		run(0.6f);
		touch(100, 100);
		run(0.6f);
		touch(240, 700);
		run(0.6f);
		// After two players again, the top band of the mode screen starts a two-player match.
		touch(240, 100);
		assertTrue(sim().isTwoPlayer);
		shows("1st half");
	}

	/**
	 * Holds BACK as a polled key state for the half-second guard, then releases it for one frame.
	 */
	private void pressBack() {
		when(input.isKeyPressed(Keys.BACK)).thenReturn(true);
		run(0.6f);
		when(input.isKeyPressed(Keys.BACK)).thenReturn(false);
		frame();
	}

	@Test
	public void gameAsksForAdsByWave() {
		startGame();
		verify(ads, atLeastOnce()).showAds(true);
		// Paired arrays: wave 6 and wave 2 must ask for ads, while waves 4, 5 and 7 must hide
		// them.
		int[] waves = { 4, 5, 6, 7, 2 };
		boolean[] shown = { false, false, true, false, true };
		for (int i = 0; i < waves.length; i++) {
			// Clearing recorded calls makes each round check only the calls from its own frame.
			reset(ads);
			sim().wave = waves[i];
			frame();
			verify(ads, atLeastOnce()).showAds(shown[i]);
			verify(ads, never()).showAds(!shown[i]);
		}
	}

	@Test
	public void resizeRescalesTheField() {
		startGame();
		Simulation sim = sim();
		// The renderer's batch and mesh are constructed inside the mocked constructions, so they
		// are mocks whose dispose calls can be verified.
		Object renderer = field(screen(), "renderer");
		SpriteBatch batch = (SpriteBatch) field(renderer, "spriteBatch");
		Mesh mesh = (Mesh) field(renderer, "netMesh");
		float y = sim.defenders.get(0).position.y;
		game.resize(480, 400);
		// The new maxY is height over width: 400/480, about 0.833.
		assertEquals(400 / 480f, sim.maxY, 1e-6);
		// Positions scale by new maxY over old maxY (800/480, about 1.667), so every y is halved.
		assertEquals(y * (400 / 480f) / (800 / 480f), sim.defenders.get(0).position.y, 1e-5);
		verify(batch).dispose();
		verify(mesh).dispose();
		// A frame after the rebuild checks that rendering still runs with the new objects.
		frame();
	}
}
