/*
 * A defender follows its waypoint path while tracking, or drifts with its velocity while dazed,
 * and other players can shove it. update consumes path points from the front as they are reached
 * and steps toward the first point still more than .01 away. Each shove by an attacker while
 * holding the ball is counted, and once the count passes MAX_PUSH the defender is dazed and the
 * ball is kicked. loseBall clears that count, so each new possession starts from zero.
 */
package com.prirafen.defend.simulation;

import com.badlogic.gdx.math.Vector3;

/**
 * Represents a defender, an entity that interacts with the ball
 */
public class Defender extends Player implements PathWalker {
	private static final int MAX_PUSH = 1;
	public static final int STATE_TRACKING = 0;
	public static final int STATE_DAZED = 1;
	
	public static float DEFENDER_RADIUS = .05f;
	public static float DEFENDER_VELOCITY = 1.3f;
	public static int ATTACKER_POINTS = 40;
	public static float TOTAL_DAZED = 1.0f;
	private int pushCount = 0;
	public int state = STATE_TRACKING;
	public float timeDazed = 0;
	public boolean isTaken = false;
	public int type;
	
	public Defender(Vector3 position, Vector3 carrierPosition)
	{
		this.position.set(position);
		type = 0;
	}
	public Defender(Vector3 position, Vector3 carrierPosition, int type) {
		this.position.set(position);
		this.type = type;
	}
	public void push(float delta, float speedMultiplier, Defender other)
	{
		Vector3 vel = position.cpy().sub(other.position);
		// Dividing by the length makes the direction unit length, so the step depends only on the
		// speed terms; for example, 1.3 × 1 × 0.016 gives about 0.021 per frame.
		vel = vel.div(vel.len());
		vel = vel.mul(DEFENDER_VELOCITY).mul(speedMultiplier).mul(delta);
		position = position.add(vel);	
	}
	public void push(float delta, float speedMultiplier, Attacker other)
	{
		Vector3 vel = position.cpy().sub(other.position);
		vel = vel.div(vel.len());
		// An attacker shove is a fixed nudge of DEFENDER_RADIUS/14 (about 0.0036) that ignores
		// delta and speedMultiplier.
		vel = vel.mul(DEFENDER_RADIUS/14f);
		position = position.add(vel);
		
		if (hasBall())
		{
			pushCount++;
			// With MAX_PUSH at 1, the second shove during one possession dazes the defender.
			if (pushCount > MAX_PUSH)
			{
				state = STATE_DAZED;
				// The vector passed points from this defender toward the pushing attacker.
				ball.kickToRandom(other.position.cpy().sub(position));
			}
		}
	}
	public void update(float delta, float speedMultiplier, Simulation sim)
	{
		if (state == STATE_TRACKING)
		{			
			if (!path.isEmpty()) {
				// Points within .01 are dropped from the front and i is decremented, so the next
				// pass reads index 0 again.
				for (int i=0; i<path.size(); i++) {
					if (position.dst(path.get(i))>.01f) {
						Vector3 vel = path.get(i).cpy().sub(position);
						vel = vel.div(vel.len());
						// A type 1 defender moves six times faster while the simulation is slowed.
						if (type == 1 && sim.isSlow) {
							vel = vel.mul(6f*DEFENDER_VELOCITY).mul(speedMultiplier).mul(delta);
						}
						else {
							vel = vel.mul(DEFENDER_VELOCITY).mul(speedMultiplier).mul(delta);
						}
						position = position.add(vel);	
						path.subList(0, i).clear();
						break;
					}
					else {
						path.subList(0, 1).clear();
						i--;
					}
				}
			}
		}
		if (state == STATE_DAZED)
		{
			// While dazed, the path is ignored; timeDazed sums delta until it exceeds TOTAL_DAZED,
			// then tracking resumes with the timer reset.
			position = position.add(velocity.cpy().mul(speedMultiplier).mul(delta));
			timeDazed += delta;
			if (timeDazed > TOTAL_DAZED)
			{
				state = STATE_TRACKING;
				timeDazed = 0;
			}
		}
	}
	@Override
	public void loseBall() {
		super.loseBall();
		pushCount = 0;
	}
	public boolean isDown()
	{
		return state == STATE_DAZED;
	}
	public boolean isMoving()
	{
		return !path.isEmpty();
	}


}
