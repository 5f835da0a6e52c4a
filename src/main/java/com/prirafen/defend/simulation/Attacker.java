/*
 * Moves an opposing player as a small state machine. Tracking runs toward the ball, while being
 * hit, being knocked down or bouncing off someone switch to timed states that return to tracking
 * once their timer passes its limit. Collisions with defenders and other attackers choose the next
 * state and the push direction. update then advances the position by that state's rule each frame,
 * and the running moves add Gaussian jitter. Subclasses reach the shared random source, the
 * simulation and the decision clock through the protected fields.
 */
package com.prirafen.defend.simulation;

import com.badlogic.gdx.math.Vector3;

import java.util.ArrayList;
import java.util.Random;

public class Attacker extends Player implements PathWalker
{
    public static float ATTACKER_RADIUS = .05f;
    public static float ATTACKER_VELOCITY = .0000000001f;
    public static int ATTACKER_POINTS = 40;

    public static final int STATE_TRACKING = 0;
    public static final int STATE_DAZED = 1;
    public static final int STATE_RIC = 2;
    public static final int STATE_JUST_HIT = 3;
    public static float TOTAL_DAZED = 2.3f;
    public static float TOTAL_RIC = .5f;

    public Vector3 direction = new Vector3();
    public Vector3 dazedDirection = new Vector3();

    public int state = STATE_TRACKING;
    public float timeDazed = 0f;
    public float timeRic = 0f;
    public float randomRic = 0f;

    private boolean isOnFloor = false;

    public float totalDazed;

    public boolean isSafety = false;
    public boolean isSmart = false;
    protected float skill = 1f;

    protected Random generator;
    protected Vector3 decisionTarget;

    protected Simulation sim;
    private ArrayList<Defender> defenders;
    private Defender lastHitter;
    
    public boolean isClose;
    protected float timeSinceDecision;
    protected float decisionTime;
    
    private float hitTime;

    public Attacker(Vector3 position, Simulation simulation)
    {
	this.position.set(position);
	// Starts the inherited velocity at a tiny equal value on every axis; the position is copied
	// from the argument with set rather than kept as a reference.
	this.velocity.set(new Vector3(ATTACKER_VELOCITY, ATTACKER_VELOCITY,
		ATTACKER_VELOCITY));
	this.generator = new Random();

	sim = simulation;
	defenders = simulation.defenders;
	isClose = false;
	timeSinceDecision = 0f;
	decisionTime = 0f;
	hitTime = 0f;
    }

    private Vector3 randomVector()
    {
	Vector3 jitter = new Vector3();
	try
	{
	    // Jitter has a standard deviation of 0.0005 on each of x and y, and z stays zero; if the
	    // generator throws, no jitter is applied.
	    jitter.x = ((float) generator.nextGaussian()) * .0005f;
	    jitter.y = ((float) generator.nextGaussian()) * .0005f;
	} catch (Exception e)
	{
	    jitter.x = 0f;
	    jitter.y = 0f;
	}
	jitter.z = 0f;
	return jitter;
    }

    public void runTo(float delta, float speedMultiplier, Vector3 pos)
    {
	// Steps delta * speedMultiplier units straight toward pos, plus jitter; Vector3.add changes
	// position in place and returns it.
	Vector3 vel = pos.cpy().sub(position);
	vel = vel.div(vel.len());
	vel = vel.mul(speedMultiplier);
	vel = vel.mul(delta);

	position = position.add(vel).add(randomVector());
    }

    public void moveAlong(float delta, float speedMultiplier, Vector3 dir)
    {
	Vector3 vel = dir;
	vel.div(vel.len());
	vel = vel.mul(speedMultiplier);
	vel = vel.mul(delta);

	position = position.add(vel).add(randomVector());
    }

    public void update(float delta, float speedMultiplier, Simulation sim)
    {
	// Tracking is the only state that follows the ball, and JUST_HIT holds the attacker still
	// until 2.5 s have passed.
	if (state == STATE_TRACKING)
	{
	    track(delta, speedMultiplier, sim);
	} else if (state == STATE_JUST_HIT)
	{
	    hitTime += delta;
	    if (hitTime > 2.5f)
	    {
		state = STATE_TRACKING;
		hitTime = 0f;
	    }
	}

	else if (state == STATE_DAZED)
	{
	    timeDazed += delta;

	    // For the first sixth of totalDazed the attacker slides along dazedDirection at 0.2 units
	    // per second, then lies on the floor until totalDazed elapses; with totalDazed at 2.3 the
	    // slide lasts about 0.38 s.
	    if (timeDazed < totalDazed / 6f)
	    {
		isOnFloor = false;
		position = position
			.add(dazedDirection.cpy().mul(.2f).mul(delta));
	    } else
	    {
		isOnFloor = true;
	    }

	    if (timeDazed > totalDazed)
	    {
		isOnFloor = false; 
		state = STATE_TRACKING;
		timeDazed = 0f;
	    }
	} else if (state == STATE_RIC)
	{
	    // A ricochet pushes along the unit direction away from whatever was hit, at
	    // speedMultiplier units per second, until timeRic exceeds randomRic.
	    position = position.add(direction.cpy().mul(speedMultiplier)
		    .mul(delta));
	    timeRic += delta;

	    if (timeRic > randomRic)
	    {
		state = STATE_TRACKING;
		timeRic = 0f;
	    }

	}
    }

    public void shuffle()
    {
	position = position.add(randomVector());
    }

    public void collision(Defender def, SimulationListener listener)
    {
	// Only a moving defender meeting the ball carrier can take the ball. The first such contact
	// just sets JUST_HIT and remembers the defender. A contact by the same defender more than 0.5
	// s later knocks the ball loose and bounces the attacker.
	if (def.isMoving() && hasBall())
	{
	    // hit the player
	    if (lastHitter == def && state == STATE_JUST_HIT && hitTime > .5f)
	    {
		sim.ball.kickToRandom(def.position.cpy().sub(position));
		// The ricochet time is the Gaussian magnitude times TOTAL_RIC plus one, capped at 0.74 s.
		randomRic = Math.abs((float) generator.nextGaussian())
			* TOTAL_RIC + 1;
		if (randomRic > .74f)
		    randomRic = .74f;
		timeRic = 0f;
		// Unit vector from the defender to this attacker, so the bounce, or a dazed slide, goes
		// away from the hitter.
		direction = position.cpy().sub(def.position);
		direction = direction.div(direction.len());

		if (state != STATE_DAZED)
		    state = STATE_RIC;
		else
		    // if we're in dazed state, run away from hit!
		    dazedDirection = direction;
	    } else if (state != STATE_JUST_HIT)
	    {
		state = STATE_JUST_HIT;
		lastHitter = def;
		hitTime = 0f;
	    }
	} else
	{
	    // can't hit the player right now. ricochet
	    randomRic = Math.abs((float) generator.nextGaussian()) * TOTAL_RIC
		    + 1;
	    if (randomRic > .74f)
		randomRic = .74f;
	    timeRic = 0f;
	    // The same bounce as a knock-loose, with no call on the ball; a dazed attacker stays dazed
	    // and only its slide direction changes.
	    direction = position.cpy().sub(def.position);
	    direction = direction.div(direction.len());

	    if (state != STATE_DAZED)
		state = STATE_RIC;
	    else
		// if we're in dazed state, run away from hit!
		dazedDirection = direction;
	}
    }

    public void collision(Attacker att)
    {
	// Attacker-on-attacker bumps use a uniform ricochet time in [0, TOTAL_RIC), shorter than a
	// bounce off a defender.
	randomRic = generator.nextFloat() * TOTAL_RIC;
	timeRic = 0f;
	direction = position.cpy().sub(att.position);
	direction = direction.div(direction.len());

	if (state != STATE_DAZED)
	    state = STATE_RIC;
	else
	    // if we're in dazed state, run away from hit!
	    dazedDirection = direction;
    }

    public boolean isOnFloor()
    {
	return isOnFloor;
    }

    public boolean isDown()
    {
	return state == STATE_DAZED;
    }

    public boolean canPickUpBall()
    {
	// Pickup is blocked while dazed or ricocheting, but JUST_HIT attackers still qualify.
	return state != STATE_DAZED && state != STATE_RIC;
    }
    
    public void track(float delta, float speedMultiplier, Simulation sim)
    {
	// Base move is 1.1 times speedMultiplier units per second straight toward the ball.
	Vector3 vel = sim.ball.position.cpy().sub(position);
	vel = vel.div(vel.len());
	vel = vel.mul(speedMultiplier);
	vel = vel.mul(1.1f);
	vel = vel.mul(delta);

	// smart players take evasive action if they are too close to a
	// defender
	if (isSmart)
	{
	    for (int j = 0; j < defenders.size(); j++)
	    {
		Defender other = defenders.get(j);
		// Each defender within 0.14 replaces the whole move, so when several defenders are close,
		// the last one in the list decides it.
		if (other.position.dst(position) < 0.14f)
		{
		    // too close! calculate vector away from road block
		    Vector3 away = position.cpy().sub(other.position);
		    away = away.div(away.len());
		    away = away.mul(4f);

		    // calculate vector to the side away from the ball
		    Vector3 toTheSide = position.cpy().sub(sim.ball.position).div(2f);
		    toTheSide = other.position.cpy().sub(toTheSide);
		    toTheSide = toTheSide.div(toTheSide.len());

		    // add the two up for new vector
		    vel = away.add(toTheSide);
		    vel = vel.div(vel.len());
		    // total new vel
		    vel = vel.mul(1.35f);
		    vel = vel.mul(speedMultiplier);
		    vel = vel.mul(delta);
		}
	    }
	}

	position = position.add(vel).add(randomVector());
    }

    protected void resetDecisionClock()
    {
	// Zeroes the elapsed decision time and sets the decision interval to one second.
	timeSinceDecision = 0f;
	decisionTime = 1f;
    }

    protected Vector3 getGoalTarget()
    {
	// Goal target x is uniform in [leftPost, leftPost + 0.66) on the minY line of the field.
	float x = generator.nextFloat() * .66f;
	x += sim.leftPost;
	return new Vector3(x, sim.minY, 0f);
    }
}
