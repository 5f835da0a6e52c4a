/*
 * Moves the ball either with its carrier or, after a kick, along a unit direction at a speed that
 * drops by one unit per second of delta until it stops. Kicks take the ball from its carrier, and
 * bounces off players and posts mirror its direction. Speed thresholds tell callers whether the
 * ball can be caught or still counts as airborne. kicker, lastToucher and prevReflect track who
 * last sent or deflected it.
 */
package com.prirafen.defend.simulation;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;

public class Ball
{
    public static float BALL_RADIUS = 0.03f;
    public static float BALL_VELOCITY = 1.2f;
    public static float MAX_FORCE = 1.8f;

    /**
     * Set by the kick methods, and cleared once the ball stops or on any reflection.
     */
    public PathWalker kicker;
    public PathWalker lastToucher;
    /**
     * Walker from the last reflect; a repeat reflect off the same walker skips the bounce until a
     * new carrier or a goal post clears it.
     */
    private PathWalker prevReflect;

    public float velocity;
    public Vector3 position = new Vector3();
    /**
     * Seconds accumulated by update; isFast and stamp compare it with one second.
     */
    public float exists;
    public float totalWarmUp;
    public boolean isLob;
    public boolean stamped;
    public PathWalker target;

    public PathWalker currentCarrier;

    public Vector3 direction;
    private Simulation sim;
    public float ballRotation;

    public Ball(Vector3 position, Simulation simulation)
    {
	this.position.set(position);
	this.exists = 0f;
	this.totalWarmUp = 0f;
	this.isLob = false;
	this.stamped = true;
	this.target = null;
	currentCarrier = null;

	this.sim = simulation;
	ballRotation = 0;
    }

    public void update(float delta, float speedMultiplier)
    {
	exists += delta;
	if (isMoving())
	{
	    // Distance per frame is velocity * delta * (0.95 + speedMultiplier), while velocity falls
	    // by delta each frame, so a kick at 1.2 stops after 1.2 s.
	    position = position.add(direction.nor().cpy().mul(velocity)
		    .mul(delta).mul(.95f + speedMultiplier));
	    velocity = velocity - delta;

	    // Spin grows with speed, and its sign follows whether the ball travels up or down the
	    // field.
	    if (direction.y > 0f)
		ballRotation -= (velocity * delta * 400f);
	    else
		ballRotation += (velocity * delta * 400f);

	} else if (getCurrentCarrier() != null)
	{
	    position = currentCarrier.getPosition().cpy();
	}
    }

    public boolean isMoving()
    {
	// Speed at or below 0.001 counts as stopped, and this check also clears kicker.
	boolean moving = velocity > 0.001f;
	if (!moving)
	    kicker = null;
	return moving;
    }

    public void stamp()
    {
	totalWarmUp = exists;
	stamped = true;
	// Stamping after more than one second of existence sets isLob, which is not cleared in this
	// class.
	if (totalWarmUp > 1f)
	    isLob = true;
    }

    public boolean isFast()
    {
	return exists < 1.f;
    }

    public void setPosition(float x, float y, float z)
    {
	position.x = x;
	position.y = y;
	position.z = z;
    }

    public float distanceFromTarget()
    {
	if (target != null)
	    return position.dst(target.getPosition());
	return 0f;
    }

    public boolean hasTarget()
    {
	return target != null;
    }

    public boolean isOutOfBounds()
    {
	return position.x > sim.maxX || position.x < sim.minX
		|| position.y < sim.minY || position.y > sim.maxY;
    }

    public PathWalker getCurrentTarget()
    {
	return target;
    }

    public void setCurrentCarrier(PathWalker carrier)
    {
	currentCarrier = carrier;
	prevReflect = null;
	lastToucher = currentCarrier;
	velocity = 0f;
    }

    public PathWalker getCurrentCarrier()
    {
	return currentCarrier;
    }

    public void kick(float force, Vector3 direction)
    {
	sim.listener.throw_ball();
	// Force is capped at MAX_FORCE. A current carrier is required: it loses the ball and becomes
	// both kicker and last toucher.
	force = (force > MAX_FORCE ? MAX_FORCE : force);
	currentCarrier.loseBall();
	kicker = currentCarrier;
	lastToucher = currentCarrier;
	currentCarrier = null;
	position = position.cpy();
	this.direction = direction.nor();
	velocity = force;
    }

    public void kickTo(Vector3 dest, float skill)
    {
	kickTo(dest, skill, 1f);
    }

    public void kickTo(Vector3 dest, float skill, float distanceFactor)
    {
	sim.listener.throw_ball();
	currentCarrier.loseBall();
	kicker = currentCarrier;
	lastToucher = currentCarrier;
	currentCarrier = null;
	// With speed falling one unit per second, a ball at speed v covers v*v/2 * (0.95 +
	// speedMultiplier), so sqrt(2d) lands at d when speedMultiplier is 0.05. For example, d of 0.5
	// gives v of 1, and the 1.8 cap limits range to 1.62 at distanceFactor 1.
	velocity = (float) (Math.sqrt(2f * (dest.dst(position) * distanceFactor)));
	if (velocity > MAX_FORCE)
	    velocity = MAX_FORCE;
	direction = dest.cpy().sub(position).nor();
	// Adds aim error as a rotation about z by a Gaussian angle with a 5-degree spread.
	direction = direction.rot(new Matrix4().setToRotation(new Vector3(0f,
		0f, 1f), (float) sim.generator.nextGaussian() * 5f));
    }

    public void kickToRandom(Vector3 dir)
    {
	currentCarrier.loseBall();
	kicker = currentCarrier;
	lastToucher = currentCarrier;
	currentCarrier = null;
	position = position.cpy();
	// A knocked-loose ball gets a speed uniform in [0.3, 0.6) and a 60-degree spread, much wider
	// than an aimed kick.
	velocity = sim.generator.nextFloat() * .3f + .3f;
	direction = dir.nor();
	direction = direction.rot(new Matrix4().setToRotation(new Vector3(0f,
		0f, 1f), (float) sim.generator.nextGaussian() * 60f));
    }

    public boolean isCatchable()
    {
	// Catchable below 0.6, while isOnGround uses 1.5, so a 1.8 kick counts as airborne for its
	// first 0.3 s.
	return velocity < 0.6f;
    }

    public boolean isOnGround()
    {
	return velocity < 1.5f;
    }

    public void reflect(PathWalker pw)
    {
	// Mirrors the direction across the line from the walker's centre to the ball (d minus twice
	// its normal component) and drops a tenth of the speed. This happens once per walker in a row,
	// so an overlapping walker does not bounce the ball again and again; the hit notice, last
	// toucher and kicker reset happen every time.
	if (prevReflect != pw) 
	{
	    Vector3 norm = position.cpy().sub(pw.getPosition());
	    norm = norm.nor();

	    direction = direction.sub(norm.mul(2f * norm.dot(direction)));
	    direction = direction.nor();

	    velocity = velocity - (velocity / 10f);
	}
	pw.hitByBall();
	prevReflect = pw;
	kicker = null;
	lastToucher = pw;
    }

    public void reflectGoalPost(Vector3 goalPostPosition) 
    {
	Vector3 norm = position.cpy().sub(goalPostPosition);
	norm = norm.nor();
	direction = direction.sub(norm.mul(2f * norm.dot(direction)));
	direction = direction.nor();
	// Post bounces keep full speed and clear prevReflect, so the next player contact bounces
	// normally.
	prevReflect = null; 
	kicker = null;
    }
    
    public boolean isHeldByEnemy()
    {
	// instanceof is false for null, so a loose ball counts as held by neither side.
	return (currentCarrier instanceof Attacker);
    }

    public boolean isHeldByPlayer()
    {
	return (currentCarrier instanceof Defender);
    }

    public boolean isLoose()
    {
	return (currentCarrier == null);
    }
}
