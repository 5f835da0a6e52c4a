/*
 * Runs a two-sided ball game on a play area where x spans -1 to 1 and y spans ±height/width, with
 * the player's defenders in the lower half and the computer's pieces in the upper half. update
 * drives a small state machine: a start countdown, a timed message, or live play in which the
 * coach, defenders, enemy pieces and ball move before collisions, catches and goals are resolved.
 * Goals and out-of-bounds balls start a message, and when it expires reset clears and repopulates
 * every piece and advances the wave. tap, setPath, pass and pauseTap turn touch input into
 * selecting a defender, steering it along a path, throwing the ball or pausing.
 */
package com.prirafen.defend.simulation;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector3;
import com.prirafen.PhilGame;
import com.prirafen.PhilUtils;

import java.util.ArrayList;
import java.util.Random;

public class Simulation
{
	public float minX = -1f;
	public float maxX = 1f;
	public float minY = -1f;
	public float maxY = 1f;
	public float leftPost = -0.33f;
	public float rightPost = 0.33f;
	public float POST_RADIUS = .05f;
	public float TURN_LENGTH = 3f;
	public float COUNTDOWN = 9f;
	public float MESSAGE = 4f;
	public float BALL_START_OFFSET = .3f;
	public int ballSide = 0;
	public float remainingCountdown = COUNTDOWN/1.8f;
	public float remainingMessage = MESSAGE;
	public boolean isMessage = false;
	public boolean isCountdown = false;
	private boolean isPaused = false;
	private int tapPrecedence = 1;
	public boolean isPlayerOne;
	public String currentPlayer;
	public float twoPlayerCounter;
	private PhilGame pg;
	
	public transient SimulationListener listener;
	
	public ArrayList<Attacker> attackers = new ArrayList<Attacker>();
	public ArrayList<Defender> defenders = new ArrayList<Defender>();
	public ArrayList<Attacker> enemyOffense = new ArrayList<Attacker>();
	public ArrayList<Attacker> enemyDefense = new ArrayList<Attacker>();
	public Attacker enemyGoalie = null;
	public ArrayList<Vector3> goalPosts = new ArrayList<Vector3>();
	/**
	 * Scale factor handed to the coach and to every piece update and push.
	 */
	public float multiplier = 0.21f;
	
	public int wave = 1;
	public int down = 1;
	public int half = 1;
	public float gameClock = 0f;
	private float pauseCount = 0;

	public float lastDownPosition;
	
	public boolean isSlow = false;
	
	public Ball ball;
	private Coach coach;
	private PathWalker currentPathWalker;
	public String message;
	private boolean isPermPaused;
	private boolean pausePending;
	public boolean isTwoPlayer;
	public int playerScore;
	public int enemyScore;
	public boolean isOffense;
	public Random generator;
	public boolean gameOver;

	public void goBackToMenu(){
		pg.backToMenu();
	}
	
	public Simulation(PhilGame pg, boolean twoPlayer, String mode)
	{
		this.pg = pg;
		//Set up the play area
		float w = Gdx.graphics.getWidth();
		float h = Gdx.graphics.getHeight();
		// The x range stays fixed at ±1, so y is scaled by aspect ratio, e.g. a 480x800 screen
		// gives maxY = 800/480 ≈ 1.667.
		maxY = h/w;
		minY = -maxY;
		
		// Posts are inset by their radius so each circle sits inside the end line; indices 0 and 1
		// are the top goal, 2 and 3 the bottom.
		goalPosts.add(new Vector3(leftPost, maxY - POST_RADIUS,0));
		goalPosts.add(new Vector3(rightPost, maxY - POST_RADIUS,0));
		goalPosts.add(new Vector3(leftPost, minY + POST_RADIUS,0));
		goalPosts.add(new Vector3(rightPost, minY + POST_RADIUS,0));
		
		//Set up line of scrimmage
		lastDownPosition = 0;
		isTwoPlayer = twoPlayer;

		
		populate();
		playerScore = 0;
		enemyScore = 0;
		isOffense = true;
		generator = new Random();
		gameOver = false;
	}
	
	//Entry point for editing the dimensions of the playing area
	public void resize(int width, int height)
	{
		float w = width;
		float h = height;
		float oldMaxY = maxY;
		maxY = h/w;
		minY = -maxY;
		// Rescales y so pieces keep their relative place, e.g. oldMaxY 1.6 and new maxY 2.0 give a
		// ratio of 1.25, moving y = 0.8 to 1.0; the role lists hold the same objects as the
		// attackers list, so they move with it.
		float changeRatio = maxY/oldMaxY;
		if (changeRatio!=1f)
		{
			lastDownPosition*=changeRatio;
			for (int i=0;i<defenders.size();i++)
			{
				Defender defender = defenders.get(i);
				defender.position.y*=changeRatio;
			}
			for (int i=0;i<attackers.size();i++)
			{
				Attacker attacker = attackers.get(i);
				attacker.position.y*=changeRatio;
			}
			for (int i=0;i<goalPosts.size();i++)
			{
				Vector3 gp = goalPosts.get(i);
				gp.y*=changeRatio;
			}
		}
	}
	
	//Place pieces into the play area
	private void populate()
	{
		tapPrecedence = 1;
		// Keeps the stored line at least 0.3 above the bottom end.
		if (lastDownPosition < minY+.3f) lastDownPosition = minY+.3f;
		remainingCountdown = COUNTDOWN;
		isCountdown = true;
		
		//Attack pieces
		attackers.add(new GoalieEnemy(new Vector3(0,maxY - 0.3f,0),this));
		attackers.add(new DefenseEnemy(new Vector3(minX+0.5f,maxY - 0.6f,0),this,-.4f));
		attackers.add(new DefenseEnemy(new Vector3(maxX-0.5f,maxY - 0.6f,0),this,.4f));
		attackers.add(new OffenseEnemy(new Vector3(minX + 0.3f,maxY-1,0),this,-.8f));
		attackers.add(new OffenseEnemy(new Vector3(maxX - 0.3f,maxY-1,0),this,.8f));
		attackers.add(new OffenseEnemy(new Vector3(0,maxY-1,0),this,0f));
		enemyGoalie = attackers.get(0);
		enemyDefense.add(attackers.get(1));
		enemyDefense.add(attackers.get(2));
		enemyOffense.add(attackers.get(3));
		enemyOffense.add(attackers.get(4));
		enemyOffense.add(attackers.get(5));
		//Defend pieces
		defenders.add(new Defender(new Vector3(0,minY + 0.3f,0),null,1));
		defenders.add(new Defender(new Vector3(minX + 0.5f,minY + 0.6f,0),null));
		defenders.add(new Defender(new Vector3(maxX - 0.5f,minY + 0.6f,0),null));
		defenders.add(new Defender(new Vector3(minX + 0.3f,minY + 1f,0),null));
		defenders.add(new Defender(new Vector3(maxX - 0.3f,minY + 1f,0),null));
		defenders.add(new Defender(new Vector3(0,minY + 1f,0),null));
		// Coach takes the enemy pieces in the order 1, 2, 0, 3, 5, 4, not list order.
		coach = new Coach(attackers.get(1),attackers.get(2),attackers.get(0),attackers.get(3),attackers.get(5),attackers.get(4),defenders, this);

		Vector3 ballStart;
		// Positive ballSide starts the ball 0.3 into the enemy half, negative 0.3 into the
		// player's half, zero at the centre; out-of-bounds and goals set it.
		if (ballSide > 0) ballStart = new Vector3(0,BALL_START_OFFSET,0);
		else if (ballSide < 0) ballStart = new Vector3(0,-BALL_START_OFFSET,0);
		else ballStart = new Vector3(0,0,0);
		ball = new Ball(ballStart,this);
		
		if (isTwoPlayer)
		{
			isPlayerOne = true;
			currentPlayer = "offense";
			twoPlayerCounter = 0;
		}
	}
	
	//Update all game elements
	public void update(float delta)
	{
		// Countdown takes priority over a message, and live play runs only when neither is active;
		// while paused nothing advances.
		if (!isPaused)
		{
			if (isCountdown)
			{
				// The check runs before the decrement, so the countdown ends on the frame after it
				// goes negative, e.g. 0.01 left minus 0.016 gives -0.006, then the next frame ends
				// it and restores COUNTDOWN for the next round.
				if (remainingCountdown < 0)
				{
					isCountdown = false;
					if (listener != null) listener.single_whistle();
					remainingCountdown = COUNTDOWN;
				}
				remainingCountdown -= delta;
			}
			else if (isMessage)
			{
				if (remainingMessage <0)
				{
					isMessage = false;
					if (listener!=null) listener.single_whistle();
					// Matches only the exact text "Goal!", which checkGoal shows for a non-own
					// goal by either side; the bonus is 4 - down.
					if ("Goal!".equals(message) && listener != null)
					{
						listener.animateTouchdown(7, 4-down);
					}
					// reset runs before the timer is restored, so any later one-argument
					// showMessage starts from the full MESSAGE duration.
					reset();
					remainingMessage = MESSAGE;
				}
				remainingMessage -= delta;
			}
			else
			{
				if (ball.isOutOfBounds())
				{
					if (listener!=null)
					{
						listener.double_whistle();
						listener.oh();
					}
					// The ball restarts in the half of the side that did not touch it last: an
					// enemy touch gives -1, the player's half.
					if (ball.lastToucher instanceof Attacker) ballSide = -1;
					else ballSide = 1;
					// Play still advances for the rest of this frame; message mode begins next
					// frame.
					showMessage("Out of bounds",2f);
				}
				isSlow = false;
				// Near either end, a ball kicked toward that end by the opposing side slows
				// everything tenfold, e.g. delta 0.016 becomes 0.0016, including the game clock.
				if (ball.isMoving() && ball.kicker instanceof Attacker && ball.position.y < minY+.4f  && ball.direction.y < 0)
				{
					delta/=10;
					isSlow = true;
				}
				else if (ball.isMoving() && ball.kicker instanceof Defender && ball.position.y > maxY-.4f && ball.direction.y > 0)
				{
					delta/=10;
					isSlow = true;
				}
				gameClock += delta;
				// When the half ends this frame, nothing moves or collides.
				boolean canContinue = checkGameClock();
				if (canContinue)
				{
					coach.update(delta, multiplier);
					updateDefenders(delta);
					updateAttackers(delta);
					
					if (ball!=null) ball.update(delta,0);
					
					// Collisions resolve only after all movement: enemy against enemy, enemy
					// against defender, then ball, then goal.
					checkAttackerCollision();
					checkDefenderCollision(delta);
					checkBallCollision();
					checkGoal();
					// Measures live-play time between the two taps of a pending pause; it stops
					// while paused because update skips everything.
					if (pausePending) pauseCount+=delta;
				}
			}
		}
	}

	public boolean isPermPaused()
	{
		return isPermPaused;
	}

	private void updateAttackers(float delta)
	{
		for (int i=0;i<attackers.size();i++)
		{
			Attacker attacker = attackers.get(i);
			attacker.update(delta,multiplier, this);
		}
	}

	private void updateDefenders(float delta)
	{
		for (int i=0;i<defenders.size();i++)
		{
			Defender defender = defenders.get(i);
			defender.isTaken = false;
			boolean canmove = true;
			//Make sure defenders aren't crowding each other
			for (int j=0;j<defenders.size();j++)
			{
				Defender other = defenders.get(j);
				// Within 0.11 the lower-precedence defender yields: it stays still if a neighbour
				// has higher prec, and a higher-prec defender pushes it; equal prec, including a
				// defender against itself, does neither.
				if (other.position.dst(defender.position)<0.11f)
				{
					if (other.prec>defender.prec) canmove = false;
					if (defender.prec> other.prec) other.push(delta, multiplier, defender);
				}
			}
			if (canmove) defender.update(delta,multiplier, this);
		}
	}
	
	//Check attackers to ensure they aren't running into each other. Slide aside if so.
	private void checkAttackerCollision()
	{
		for (int i = 0;i<attackers.size();i++)
		{
			Attacker attacker = attackers.get(i);
			// Every pair is visited both ways, so each piece of a touching pair gets its own
			// collision call.
			for (int j=0;j<attackers.size();j++)
			{
				if (i!=j)
				{
					Attacker att = attackers.get(j);
					if (attacker.position.dst(att.position)<Attacker.ATTACKER_RADIUS*2f)
					{
						attacker.collision(att);
					}
				}
			}
		}
	}

	private void checkBallCollision()
	{
		if (ball == null) return;
		// Only a loose, grounded ball interacts; the intended target is checked first, then
		// defenders, then enemy pieces, and the first hit returns so at most one catch or bounce
		// happens per frame.
		if (ball.getCurrentCarrier() == null && ball.isOnGround())
		{
			if (ball.hasTarget() && ball.position.dst(ball.target.getPosition())<Defender.DEFENDER_RADIUS+Ball.BALL_RADIUS)
			{
				if (listener != null) listener.catch_ball();
				ball.target.grabBall(ball);
				return;
			}
			for (int i=0;i<defenders.size();i++)
			{
				Defender defender = defenders.get(i);
				// Skipping the kicker keeps the ball from being caught again by whoever just
				// kicked it.
				if (defender == ball.kicker) continue;
				if (ball.position.dst(defender.position)<Defender.DEFENDER_RADIUS+Ball.BALL_RADIUS)
				{
					// A downed defender cannot catch; the ball bounces off it silently.
					if (ball.isCatchable()&&!defender.isDown())
					{
						if (listener != null) listener.catch_ball();
						defender.grabBall(ball);
						return;
					}
					else
					{
						if (!defender.isDown()&&listener != null) listener.block();
						ball.reflect(defender);
						return;
					}
				}
			}
			for (int i=0;i<attackers.size();i++)
			{
				Attacker attacker = attackers.get(i);
				if (attacker == ball.kicker) continue;
				// Pieces that cannot pick up the ball are ignored entirely, so the ball passes
				// through them.
				if (!attacker.canPickUpBall()) continue;
				if (ball.position.dst(attacker.position)<Attacker.ATTACKER_RADIUS+Ball.BALL_RADIUS)
				{
					if (ball.isCatchable())
					{
						if (listener != null) listener.catch_ball();
						attacker.grabBall(ball);
						return;
					}
					else
					{
						if (listener != null) listener.block();
						ball.reflect(attacker);
						return;
					}
				}
			}
			// No early return, so a ball touching two posts bounces off each.
			for (int i=0;i<goalPosts.size();i++)
			{
				Vector3 post = goalPosts.get(i);
				if (post.dst(ball.position)<Ball.BALL_RADIUS + POST_RADIUS)
				{
					ball.reflectGoalPost(post);
				}
			}
		}
	}
	
	/**
	 * Keeps the current remainingMessage, which update restores to MESSAGE whenever a message
	 * ends.
	 */
	private void showMessage(String msg)
	{
		message = msg;
		isMessage = true;
	}

	private void showMessage(String msg, float duration)
	{
		remainingMessage = duration;
		showMessage(msg);
	}
	
	//Check attackers to ensure they don't run into defenders. Push defenders back if so.
	private void checkDefenderCollision(float delta)
	{
		for (int i = 0;i<defenders.size();i++)
		{
			Defender defender = defenders.get(i);
			for (int j=0;j<attackers.size();j++)
			{
				Attacker attacker = attackers.get(j);
				if (attacker.position.dst(defender.position)<Attacker.ATTACKER_RADIUS+Defender.DEFENDER_RADIUS)
				{
					attacker.collision(defender, listener);
					defender.push(delta, multiplier, attacker);
				}
			}
		}
	}
	
	private void checkGoal()
	{
		int inRange = 0;
		boolean own = false;
		//Player scored!
		if (ball.position.y>maxY - Ball.BALL_RADIUS-POST_RADIUS)
		{
			inRange = 1;
			if (ball.lastToucher instanceof Attacker && !(ball.lastToucher instanceof GoalieEnemy)) own = true;
		}
		//Player's endzone!
		else if (ball.position.y<minY + Ball.BALL_RADIUS+POST_RADIUS)
		{
			inRange = 2;
			if (ball.lastToucher instanceof Defender) own = true;
		}
		//Only count it if the ball is between the posts
		if (inRange>0)
		{
			// The ball must lie strictly between the posts' inner edges, x between -0.28 and 0.28.
			if (ball.position.x>leftPost+POST_RADIUS&&ball.position.x<rightPost-POST_RADIUS)
			{
				ballSide = 0;
				// isMessage set here stops live play next frame, so a goal is counted once.
				if (inRange==1)
				{
					if (listener != null) listener.touchdown();
					playerScore++;
					if (own) showMessage("Own Goal!");
					else showMessage("Goal!");
				}
				else
				{
					if (listener != null) listener.oh();
					enemyScore++;
					if (own) showMessage("Own Goal");
					else showMessage("Goal!");
				}
			}
		}
	}
	
	//Ends the half or the game once the clock runs out and the ball isn't loose
	private boolean checkGameClock()
	{
		boolean canContinue = true;
		// A half ends only after 300 clock seconds with the ball not loose, so play runs past 300
		// while it is loose.
		if (gameClock > 300f&&!ball.isLoose())//When the game clock is finished:
		{
			half++;//Advance the half
			// half goes 1→2 for halftime and 2→3 for game over; a tie shows the computer as winner
			// because the comparison is strict.
			if (half>2)//If it's over:
			{
				gameOver = true;//Mark the game as over
				if (playerScore>enemyScore) showMessage("You won!",MESSAGE);//If finishing, show the win or loss
				else showMessage("The computer won.",MESSAGE);
			}
			else
			{
				showMessage("Halftime",7);//If halftime, show that instead
				if (listener != null) listener.double_whistle();
			}
			gameClock = 0;//Reset the game clock
			canContinue = false;
		}
		return canContinue;
	}
	
	//Repopulate everything and advance the wave
	private void reset()
	{
		cleanup();
		populate();
		isSlow = false;
		wave++;
	}

	//Tap the screen, use the corresponding pathwalker
	public void tap(float x, float y)
	{
		currentPathWalker = findPathWalker(x,y);
	}
	
	private PathWalker findPathWalker(float x, float y)
	{
		PathWalker closest = null;
		//Pick the closest defender to the touch point
		float smallest = 200;
		for (int j=0;j<defenders.size();j++)
		{
			Defender defender = defenders.get(j);
			if (defender.position.dst(x, y, 0)<smallest)
			{
				smallest = defender.position.dst(x, y, 0);
				closest = defender;
			}
		}
		//Ensuring the area of touch range (pi*r^2) is about 0.2
		if (smallest <.27)
		{
			if (closest != null)
			{
				closest.setSelected(true);
			}
		}
		else closest = null;
		return closest;
	}

	/**
	 * wasSet just clears the permanent flag. Otherwise the first tap arms a pending pause; a
	 * second tap within 0.4 s of live play pauses permanently, a later one unpauses; a tap while
	 * permanently paused clears the flag but leaves isPaused set.
	 */
	public void pauseTap(boolean wasSet)
	{
		if (wasSet)
		{
			isPermPaused = false;
			return;
		}
		if (pausePending)
		{
			if (pauseCount<.4f)
			{
				pause();
				pausePending = false;
				isPermPaused = true;
			}
			else
			{
				unpause();
				pausePending = false;
				pauseCount = 0;
			}
		}
		else
		{
			if (isPermPaused)
			{
				isPermPaused = false;
				return;
			}
			else
			{
				pausePending = true;
				pauseCount = 0;
			}
		}
	}
	public void pass(float x, float y)
	{
		PathWalker pw = findPathWalker(x,y);
		// Needs a selected defender and another defender under the point; a y difference in either
		// direction deselects the ball's target and plays the throw sound, equal y deselects the
		// touched defender.
		if (currentPathWalker!=null&&currentPathWalker instanceof Defender && pw instanceof Defender)
		{
			if (((Defender) currentPathWalker).position.y<((Defender)pw).position.y)
			{
				if (ball != null) ball.target.setSelected(false);
				if (listener!=null) listener.throw_ball();
			}
			else if (((Defender) currentPathWalker).position.y>((Defender)pw).position.y)
			{
				if (ball!=null) ball.target.setSelected(false);
				if (listener!=null) listener.throw_ball();
			}
			else pw.setSelected(false);
		}
		else
		{
			if (pw != null) pw.setSelected(false);
		}
	}
	public void endPass()
	{
		if (ball!=null) ball.stamp();
	}
	//Drag their finger, the corresponding pathwalker follows
	public boolean setPath(ArrayList<Vector3> path)
	{
		// The walker gets a shallow copy, so later changes to the caller's list do not alter its
		// path, though the Vector3 objects are shared.
		if (currentPathWalker!=null) currentPathWalker.setPath((ArrayList<Vector3>) path.clone(),tapPrecedence);

		//Are they throwing the ball now?
		else if (ball.getCurrentCarrier() != null && ball.getCurrentCarrier() instanceof Defender)
		{
			// The throw uses only the normalized path's first and last points: force is their
			// distance and speed is √(2·force), e.g. a 0.5 drag gives speed 1.
			ArrayList<Vector3> list = PhilUtils.normalizePath(path,.04f);
			Vector3 start = list.get(0).cpy();
			Vector3 end = list.get(list.size()-1).cpy();
			Vector3 mag = end.sub(start);
			Vector3 dir = mag.cpy().nor();
			float force = mag.len();
			ball.kick((float) Math.sqrt(2*force), dir);
		}
		
		// Raised on every call, so each newer path is handed a higher precedence; populate resets
		// it to 1.
		tapPrecedence++;
		
		// True only when a defender was selected to take the path.
		return currentPathWalker!=null;
		
	}
	
	//Pausing
	public void pause()
	{
		isPaused = true;
	}
	
	public void unpause()
	{
		isPaused = false;
	}
	
	/**
	 * Leaves coach and ball null, so update must not run live play until populate rebuilds them,
	 * as reset does right after.
	 */
	public void cleanup()
	{
		attackers.clear();
		defenders.clear();
		enemyOffense.clear();
		enemyDefense.clear();
		enemyGoalie = null;
		coach = null;
		ball = null;
	}

	public boolean isPaused()
	{
		return isPaused;
	}
	
	private PathWalker getCurrentCarrier()
	{
		return ball.getCurrentCarrier(); 
	}
}
