/*
 * Exercises Simulation, Ball, the walkers and PhilUtils directly, without screens or frames.
 * kickedOff builds a one-player simulation with a mock listener and its countdown already cleared.
 * Each test places the ball or players by hand and steps update or a single method. It then checks
 * scores, messages, states and positions. Most updates use a 0.005 s step, so one rule fires with
 * little movement.
 */
package com.prirafen;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import com.badlogic.gdx.math.Vector3;
import com.prirafen.defend.screens.GameOver;
import com.prirafen.defend.simulation.Attacker;
import com.prirafen.defend.simulation.Ball;
import com.prirafen.defend.simulation.DefenseEnemy;
import com.prirafen.defend.simulation.Defender;
import com.prirafen.defend.simulation.PathWalker;
import com.prirafen.defend.simulation.Simulation;
import com.prirafen.defend.simulation.SimulationListener;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

/** The rules the jobs rest on: paths, goals, clock, pausing, the ball and tackles. */
public class RulesTest extends GdxTestSupport {
	/**
	 * Lets goal tests verify the touchdown callback.
	 */
	private final SimulationListener listener = mock(SimulationListener.class);

	private Simulation kickedOff() {
		Simulation sim = new Simulation(null, false, "normal");
		sim.listener = listener;
		// Clearing the countdown makes update apply the rules at once.
		sim.isCountdown = false;
		return sim;
	}

	@Test
	public void onPathMeasuresTheDistanceToTheLineBelowTheSource() {
		// Source (0, 1) and destination (0, -1) form a vertical line. A point 0.05 off it is
		// within 0.1, and a point 0.2 off is not. (0, 1.5) is on the line extended above the
		// source, which also fails.
		Vector3 source = new Vector3(0, 1, 0), dest = new Vector3(0, -1, 0);
		assertTrue(PhilUtils.onPath(source, dest, new Vector3(0.05f, 0, 0), 0.1f));
		assertFalse(PhilUtils.onPath(source, dest, new Vector3(0.2f, 0, 0), 0.1f));
		assertFalse(PhilUtils.onPath(source, dest, new Vector3(0, 1.5f, 0), 0.1f));
	}

	@Test
	public void normalizePathStepsOnFromTheLastPointAndSkipsCloseOnes() {
		// Points at x 0, 0.5 and 2.5 with step 1 give x 0, 1, 2 and 3. 0.5 lies within a step of 0
		// and is skipped, and stepping carries on past 2.5 to 3.
		ArrayList<Vector3> path = new ArrayList<Vector3>(Arrays.asList(new Vector3(0, 0, 0),
				new Vector3(0.5f, 0, 0), new Vector3(2.5f, 0, 0)));
		ArrayList<Vector3> steps = PhilUtils.normalizePath(path, 1);
		assertEquals(4, steps.size());
		assertEquals(1, steps.get(1).x, 1e-5);
		assertEquals(3, steps.get(3).x, 1e-5);
		// Empty input gives an empty result.
		assertTrue(PhilUtils.normalizePath(new ArrayList<Vector3>(), 1).isEmpty());
	}

	/**
	 * Puts the ball 0.05 inside the top or bottom line at x. Defender 1 is the default last
	 * toucher. One short update then applies the goal rules.
	 */
	private Simulation ballAt(float x, boolean top, PathWalker lastToucher) {
		Simulation sim = kickedOff();
		sim.ball.position.set(x, top ? sim.maxY - 0.05f : sim.minY + 0.05f, 0);
		sim.ball.lastToucher = lastToucher == null ? sim.defenders.get(1) : lastToucher;
		sim.update(0.005f);
		return sim;
	}

	@Test
	public void goalsCountBetweenThePostsAndOwnGoalsForTheOtherSide() {
		// x 0.1 at the top, last touched by a defender: a goal for the player and a touchdown
		// callback.
		Simulation sim = ballAt(0.1f, true, null);
		assertEquals("Goal!", sim.message);
		assertEquals(1, sim.playerScore);
		verify(listener).touchdown();
		// A second simulation supplies enemy walkers to act as the last toucher.
		Simulation own = kickedOff();
		// An enemy attacker last: "Own Goal!", still scored for the player.
		sim = ballAt(0.1f, true, own.enemyOffense.get(0));
		assertEquals("Own Goal!", sim.message);
		assertEquals(1, sim.playerScore);
		// The enemy goalie last counts as a plain "Goal!".
		sim = ballAt(0.1f, true, own.enemyGoalie);
		assertEquals("Goal!", sim.message);
		// At the bottom, touched by a defender: "Own Goal" without the exclamation mark, and the
		// computer scores.
		sim = ballAt(-0.1f, false, null);
		assertEquals("Own Goal", sim.message);
		assertEquals(0, sim.playerScore);
		assertEquals(1, sim.enemyScore);
		// x 0.5 is outside the posts: no message and no score.
		sim = ballAt(0.5f, true, null);
		assertFalse(sim.isMessage);
		assertEquals(0, sim.playerScore + sim.enemyScore);
	}

	@Test
	public void outOfBoundsRestartsTheBallOnTheSideOfWhoeverTouchedItLast() {
		Simulation sim = kickedOff();
		// x 1.1 is past the side line, last touched by an enemy.
		sim.ball.position.set(1.1f, 0, 0);
		sim.ball.lastToucher = sim.enemyOffense.get(0);
		sim.update(0.005f);
		assertEquals("Out of bounds", sim.message);
		// Updates run until the message clears before the restart is checked.
		while (sim.isMessage)
			sim.update(0.1f);
		assertEquals(2, sim.wave);
		assertEquals(-0.3f, sim.ball.position.y, 1e-6);
		sim = kickedOff();
		// Past the bottom line at x 0.8, last touched by a defender: ballSide becomes 1.
		sim.ball.position.set(0.8f, sim.minY - 0.1f, 0);
		sim.ball.lastToucher = sim.defenders.get(0);
		sim.update(0.005f);
		assertEquals(1, sim.ballSide);
	}

	@Test
	public void halvesEndOnlyWhileTheBallIsHeldAndATieGoesToTheComputer() {
		Simulation sim = kickedOff();
		// Past 300 s with a loose ball, the first half goes on.
		sim.gameClock = 300.1f;
		sim.update(0.005f);
		assertEquals(1, sim.half);
		// Once a defender holds the ball, the half turns over, "Halftime" is shown and the clock
		// restarts at 0.
		sim.defenders.get(0).grabBall(sim.ball);
		sim.update(0.005f);
		assertEquals(2, sim.half);
		assertEquals("Halftime", sim.message);
		assertEquals(0, sim.gameClock, 0);
		assertFalse(sim.gameOver);
		sim = kickedOff();
		sim.half = 2;
		sim.gameClock = 300.1f;
		// A 1-1 draw at the end of the second half ends the game as a computer win.
		sim.playerScore = sim.enemyScore = 1;
		sim.defenders.get(0).grabBall(sim.ball);
		sim.update(0.005f);
		assertTrue(sim.gameOver);
		assertEquals("The computer won.", sim.message);
	}

	@Test
	public void onlyAQuickSecondTapPausesAndASetPathClearsThePause() {
		Simulation sim = kickedOff();
		// Taps 0.1 s apart pause permanently, and a third tap resumes.
		sim.pauseTap(false);
		sim.update(0.1f);
		sim.pauseTap(false);
		assertTrue(sim.isPermPaused() && sim.isPaused());
		sim.pauseTap(false);
		assertFalse(sim.isPermPaused());
		sim = kickedOff();
		sim.pauseTap(false);
		// After 0.5 s (five 0.1 s steps), the second tap no longer pauses.
		for (int i = 0; i < 5; i++)
			sim.update(0.1f);
		sim.pauseTap(false);
		assertFalse(sim.isPermPaused() || sim.isPaused());
		sim.pauseTap(false);
		// Two taps with no update between pause. A tap passed true then clears the pause.
		sim.pauseTap(false);
		assertTrue(sim.isPermPaused());
		sim.pauseTap(true);
		assertFalse(sim.isPermPaused());
	}

	@Test
	public void kickIsCappedAndOnlySlowBallsAreCaughtOrTouched() {
		Simulation sim = kickedOff();
		Ball ball = sim.ball;
		sim.defenders.get(0).grabBall(ball);
		// A force of 5 is cut to MAX_FORCE, and direction (0, 2) is normalized to (0, 1).
		ball.kick(5, new Vector3(0, 2, 0));
		assertEquals(Ball.MAX_FORCE, ball.velocity, 0);
		assertEquals(1, ball.direction.y, 1e-6);
		assertTrue(ball.isLoose());
		// Right after the kick the ball is loose, off the ground and not catchable.
		assertFalse(ball.isOnGround() || ball.isCatchable());
		// At velocity 1 the ball is on the ground but not catchable; at 0.5 it can be caught.
		ball.velocity = 1;
		assertTrue(ball.isOnGround() && !ball.isCatchable());
		ball.velocity = 0.5f;
		assertTrue(ball.isCatchable());
	}

	@Test
	public void reflectMirrorsOffAWalkerOnceAndSlowsTheBall() {
		Simulation sim = kickedOff();
		Ball ball = sim.ball;
		Defender d = sim.defenders.get(0);
		// The ball is 0.07 left of the defender and moving right at speed 1.
		ball.position.set(d.position.x - 0.07f, d.position.y, 0);
		ball.direction = new Vector3(1, 0, 0);
		ball.velocity = 1;
		// The first reflect flips x to -1, scales speed by 0.9 and makes the defender the last
		// toucher.
		ball.reflect(d);
		assertEquals(-1, ball.direction.x, 1e-5);
		assertEquals(0.9f, ball.velocity, 1e-6);
		assertSame(d, ball.lastToucher);
		// A second reflect off the same walker changes neither direction nor speed.
		ball.reflect(d);
		assertEquals(-1, ball.direction.x, 1e-5);
		assertEquals(0.9f, ball.velocity, 1e-6);
	}

	@Test
	public void aMovingDefenderWinsTheBallOnASecondTackleAndAStandingOneDeflects() {
		Simulation sim = kickedOff();
		Attacker a = sim.enemyOffense.get(0);
		a.grabBall(sim.ball);
		Defender d = sim.defenders.get(0);
		// A standing defender sends the carrier to STATE_RIC, and the carrier keeps the ball.
		a.collision(d, listener);
		assertEquals(Attacker.STATE_RIC, a.state);
		assertTrue(a.hasBall());
		a.state = Attacker.STATE_TRACKING;
		// A path point makes the defender a moving one.
		d.path.add(new Vector3(1, 1, 0));
		// Against the moving defender, the first two collisions leave the carrier STATE_JUST_HIT
		// with the ball.
		a.collision(d, listener);
		a.collision(d, listener);
		assertEquals(Attacker.STATE_JUST_HIT, a.state);
		assertTrue(a.hasBall());
		// After 0.6 s of update, the next collision is STATE_RIC and the ball comes free, loose
		// and catchable.
		a.update(0.6f, sim.multiplier, sim);
		a.collision(d, listener);
		assertEquals(Attacker.STATE_RIC, a.state);
		assertFalse(a.hasBall());
		assertTrue(sim.ball.isLoose() && sim.ball.isCatchable());
	}

	@Test
	public void aCarryingDefenderPushedTwiceIsDazedAndLosesTheBall() {
		Simulation sim = kickedOff();
		Defender d = sim.defenders.get(0);
		d.grabBall(sim.ball);
		Attacker a = sim.enemyOffense.get(0);
		// The attacker is 0.05 to the defender's right, so the push moves the defender left.
		a.position.set(d.position.x + 0.05f, d.position.y, 0);
		float x = d.position.x;
		d.push(0.005f, sim.multiplier, a);
		assertTrue(d.position.x < x);
		assertFalse(d.isDown());
		assertTrue(d.hasBall());
		// The second push downs the defender and frees the ball.
		d.push(0.005f, sim.multiplier, a);
		assertTrue(d.isDown());
		assertFalse(d.hasBall());
		assertTrue(sim.ball.isLoose());
	}

	@Test
	public void defenderDropsAReachedPointAndHeadsForTheNextOne() {
		Simulation sim = kickedOff();
		Defender d = sim.defenders.get(1);
		Vector3 p = d.position.cpy();
		// Points: the defender's own position, 0.1 to the right, then 0.3 up.
		d.path = new ArrayList<Vector3>(Arrays.asList(p.cpy(), p.cpy().add(0.1f, 0, 0),
				p.cpy().add(0, 0.3f, 0)));
		// The already reached first point is dropped, leaving 2. The defender then moves right
		// without changing y.
		d.update(0.005f, sim.multiplier, sim);
		assertEquals(2, d.path.size());
		assertTrue(d.position.x > p.x);
		assertEquals(p.y, d.position.y, 1e-6);
	}

	@Test
	public void enemiesKeepMovingBetweenDecisionsAndSmartOnesSidestepDefenders() {
		Simulation sim = kickedOff();
		DefenseEnemy e = (DefenseEnemy) sim.enemyDefense.get(0);
		// The enemy goalie holds the ball at (0, 1.3).
		sim.enemyGoalie.grabBall(sim.ball);
		sim.ball.position.set(0, 1.3f, 0);
		e.track(0.005f, sim.multiplier, sim);
		e.track(0.005f, sim.multiplier, sim); // decides: back to its spot
		Vector3 before = e.position.cpy();
		// Between decisions the enemy keeps moving: over 0.01 in 0.1 s.
		e.track(0.1f, sim.multiplier, sim);
		assertTrue(e.position.dst(before) > 0.01f);

		// A smart attacker at the origin, a defender 0.1 to its right and the ball at 0.5. After
		// 0.2 s the attacker must have gone left, past -0.02, rather than straight at the ball.
		Attacker a = new Attacker(new Vector3(0, 0, 0), sim);
		a.isSmart = true;
		sim.defenders.get(0).position.set(0.1f, 0, 0);
		sim.ball.position.set(0.5f, 0, 0);
		a.track(0.2f, sim.multiplier, sim);
		assertTrue(a.position.x < -0.02f);
	}

	@Test
	public void gameOverReadsATieFromTheScoreString() {
		// The result is taken from a "player,computer" string: 2,2 reads as a tie.
		GameOver over = new GameOver(app, "2,2", new PhilGame(null));
		over.render(app, 480, 800);
		shows("Game Over.\n\nYou tied.\n\nThe final score is\n2 - 2");
	}
}
