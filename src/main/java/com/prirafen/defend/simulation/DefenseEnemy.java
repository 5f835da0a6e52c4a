/*
 * An attacker-side defender picks each frame between chasing the ball, running to a decided
 * target, shadowing a defender and holding a default spot. While it carries the ball, or it stands
 * above y 0.1 with the ball above y 0.4, it chases a held or loose ball. Otherwise, each time
 * decisionTime passes, it either tries a pass to an offense player or heads to its default spot,
 * and between decisions it keeps running to decisionTarget. Outside that zone it shadows
 * guyToBlock when one is set, or else heads to a default spot that moves with the ball.
 * timeSinceDecision grows by delta on every call.
 */
package com.prirafen.defend.simulation;

import com.badlogic.gdx.math.Vector3;
import com.prirafen.PhilUtils;

public class DefenseEnemy extends Attacker {
	private static Vector3 defaultPosition = new Vector3(0,0.3f,0);
	
	public Defender guyToBlock; //sometimes a player will want to block a specific guy
	
	private float preferredX;
	

	public DefenseEnemy (Vector3 position, Simulation simulation, float preferredX) {
		super(position,simulation);
		
		this.preferredX = preferredX;
	}
	
	public void track(float delta, float speedMultiplier, Simulation sim) {
		if (ball != null || (position.y > 0.1f && sim.ball.position.y > 0.4f)) {
			if (sim.ball.isHeldByPlayer() || sim.ball.isLoose()) {
				super.track(delta, speedMultiplier, sim); //do our regular ball-chasing motion
			} else if (timeSinceDecision > decisionTime) {
				if (ball != null) {
					makeCarrierDecision(delta, speedMultiplier, sim);
				} else {
					makeSupportDecision(delta, speedMultiplier, sim);
				}
				resetDecisionClock();
			} else if (decisionTarget != null) {
				runTo(delta, speedMultiplier, decisionTarget); // keep going until the next decision
			}
		} else if (isGuyToBlock()) {
			blockGuy(delta, speedMultiplier, guyToBlock);
		} else {
			goToDefault(delta, speedMultiplier);
		}
		
		timeSinceDecision += delta;
	}
	
	//-----------DECISION MAKING-----------------
	
	private void makeCarrierDecision(float delta, float speedMultiplier, Simulation sim) {//Kick to offense
		
		//1. if there aren't any defenders in the way of the offense player, kick to them
		int j = generator.nextInt(3);
		// j is drawn from 0 to 2, so this needs enemyOffense to hold at least three players.
		Attacker attacker = sim.enemyOffense.get(j);
		
		boolean inTheWay = false;
		// A defender within two defender radii of the straight pass line blocks the pass; the loop
		// checks every defender.
		for (int i=0; i<sim.defenders.size(); i++) {
			Defender def = sim.defenders.get(i);
			if (PhilUtils.onPath(position, attacker.position.cpy(), def.position, Defender.DEFENDER_RADIUS*2.0f)) {
				inTheWay = true;
			}
		}
		
		if (!inTheWay) {
			ball.kickTo(attacker.position.cpy(), skill);
		} else {
			// When the pass is blocked, the carrier runs to the goal target instead.
			decisionTarget = getGoalTarget();
			runTo(delta, speedMultiplier, decisionTarget);
		}
	}
	
	private void makeSupportDecision(float delta, float speedMultiplier, Simulation sim) {
		goToDefault(delta, speedMultiplier);
	}
	
	private void goToDefault(float delta, float speedMultiplier) {
		Vector3 pos = defaultPosition.cpy();
		// x is preferredX with up to ±0.1 of random jitter added on each call.
		pos.x = preferredX + (generator.nextFloat() - 0.5f)*0.2f;
		
		float totalDist = sim.maxY*1.75f;
		float ballDist = sim.maxY*0.75f - sim.ball.position.y;
		// y maps the ball's height linearly onto 0 to 0.75 maxY; for example, with maxY 1, a ball
		// at 0.75 gives 0.75 and a ball at -1 gives 0.
		pos.y = sim.maxY*0.75f - sim.maxY*0.75f*(ballDist/totalDist);
		
		decisionTarget = pos;
		runTo(delta, speedMultiplier, pos);
	}
	
	//track a particular player to block him
	private boolean isGuyToBlock() {
		return guyToBlock != null;
	}
	private void blockGuy(float delta, float speedMultiplier, Defender def) {
		// The block point sits 10% of the way from the defender toward the ball.
		Vector3 blockPos = def.position.cpy().lerp(sim.ball.position, 0.1f);
		
		runTo(delta, speedMultiplier, blockPos);
	}
}
