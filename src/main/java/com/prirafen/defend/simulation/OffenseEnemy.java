/*
 * An offensive attacker chases the ball while it is held by a player, or while it is loose and
 * this attacker is the nearest offense teammate. Otherwise it makes a new decision each time
 * decisionTime passes, and between decisions it runs toward decisionTarget. As carrier, it shoots
 * on a clear line, passes when pressed, or else runs at goal. As support, it moves to the average
 * position of nearby defenders, moves onto the held ball, or holds a spot at preferredX. grabBall
 * and loseBall both call resetDecisionClock when possession changes.
 */
package com.prirafen.defend.simulation;

import com.badlogic.gdx.math.Vector3;
import com.prirafen.PhilUtils;

import java.util.ArrayList;

public class OffenseEnemy extends Attacker {
	private float preferredX;
	

	public OffenseEnemy (Vector3 position, Simulation simulation, float preferredX) {
		super(position, simulation);
		
		this.preferredX = preferredX;
	}
	
	public void track(float delta, float speedMultiplier, Simulation sim) {
		if (sim.ball.isHeldByPlayer()) {
			super.track(delta, speedMultiplier, sim); //do our regular ball-chasing motion
		} else if (sim.ball.isLoose() && isClosestToBall()) { //just chase down the ball
			super.track(delta, speedMultiplier, sim);
		} else if (timeSinceDecision > decisionTime) {
			if (ball != null) {
				makeCarrierDecision(delta, speedMultiplier, sim);
			} else {
				makeSupportDecision(delta, speedMultiplier, sim);
			}
			resetDecisionClock();
		} else {
			followCurrentDecision(delta, speedMultiplier);
		}
		
		timeSinceDecision += delta;
	}
	
	//-----------DECISION MAKING-----------------
	
	private void makeCarrierDecision(float delta, float speedMultiplier, Simulation sim) {
		//1. shoot at goal if no defender or teammate blocks the path
		//2. otherwise, if defenders are close, pass to an open teammate
		//3. otherwise keep running towards the goal
			
		boolean inTheWay = false;
		// The goal target is computed once and used both for the shot line and for the fallback
		// run.
		Vector3 goalTarget = getGoalTarget();
		
		int numClose = 0;
		for (int j=0; j<sim.defenders.size(); j++) {
			Defender def = sim.defenders.get(j);
			// Any defender within six attacker radii counts as pressure, which makes passing an
			// option.
			if (def.position.dst(position) < Attacker.ATTACKER_RADIUS*6.0f) {
				numClose++;
			}
			// Only defenders below y 0 can block the shot.
			if (def.position.y < 0.0f && PhilUtils.onPath(position, goalTarget, def.position, Defender.DEFENDER_RADIUS*2.0f)) {
				inTheWay = true;
			}
		}
		
		if (!inTheWay) {
			//also check to make sure that we aren't going to hit any random people on offense
			boolean teamInTheWay = false;
			for (int j=0; j<sim.enemyOffense.size(); j++) {
				Attacker attacker = sim.enemyOffense.get(j);
				// Offense teammates other than this one also block the shot if they stand within
				// two defender radii of the line.
				if (attacker != this && PhilUtils.onPath(position, goalTarget, attacker.position, Defender.DEFENDER_RADIUS*2.0f)) {
					teamInTheWay = true;
				}
			}
			
			if (!teamInTheWay) {
				ball.kickTo(goalTarget, skill, 1.2f);
				return;
			} 
		}
		
		if (numClose > 0) {
			for (int j=0; j<sim.enemyOffense.size(); j++) {
				Attacker attacker = sim.enemyOffense.get(j);
				// The obstruction checked for a pass is the preceding list entry, wrapping around;
				// with three players, j 0 checks index 2.
				int index = j-1;
				if (index < 0) {
					index = sim.enemyOffense.size()-1;
				}
				if (attacker != this && !PhilUtils.onPath(position, attacker.position, sim.enemyOffense.get(index).position, Defender.DEFENDER_RADIUS*2.0f)) {
					boolean inWay = false;
					for (int i=0; i<sim.defenders.size(); i++) {
						// A pass is also rejected if any defender lies near the line.
						if (PhilUtils.onPath(position, attacker.position, sim.defenders.get(i).position, 2.0f*Defender.DEFENDER_RADIUS)) {
							inWay = true;
						}
					}
					if (!inWay) {
						ball.kickTo(attacker.position.cpy(), skill);
						return;
					}
				}
			}
			// If no offense teammate is open, the first defense player whose preceding list entry
			// is off the line gets the ball; defenders are not checked here.
			for (int j=0; j<sim.enemyDefense.size(); j++) {
				Attacker attacker = sim.enemyDefense.get(j);
				int index = j-1;
				if (index < 0) {
					index = sim.enemyDefense.size()-1;
				}
				if (!PhilUtils.onPath(position, attacker.position, sim.enemyDefense.get(index).position, Defender.DEFENDER_RADIUS*2.0f)) {
					ball.kickTo(attacker.position.cpy(), skill);
					return;
				}
			}
		}
		
		// With no shot and no pass, the carrier keeps running at goal until the next decision.
		decisionTarget = goalTarget;
	}
	
	private void makeSupportDecision(float delta, float speedMultiplier, Simulation sim) {
		
		getGoalTarget();
		
		//1. collect the defenders that are nearby
		ArrayList<Defender> defs = new ArrayList<Defender>();
		for (int j=0; j<sim.defenders.size(); j++) {
			Defender def = sim.defenders.get(j);
			// Only defenders within four attacker radii count as nearby.
			if (def.position.dst(position) < Attacker.ATTACKER_RADIUS*4.0f) {
				defs.add(def);
			}
		}
		
		if (sim.ball.position.y > 0.0f && sim.ball.isHeldByPlayer() && defs.size() == 0)//if the ball is within good position, go towards it
		{
			decisionTarget = sim.ball.position.cpy();
		}
		else {
			if (defs.size() > 0) {
				//determine average position of the nearby defenders
				Vector3 averagePosition = defs.get(0).position.cpy();
				// The target is the mean position; for example, defenders at (0,0) and (0.2,0.4)
				// give (0.1,0.2).
				for (int i=1; i<defs.size(); i++) {
					averagePosition = averagePosition.add(defs.get(i).position);
				}
				averagePosition = averagePosition.div(defs.size());
				
				decisionTarget = averagePosition;
			} else {
				//2. if no defenders are nearby, hold a position halfway between the ball and minY
				if (sim.ball.isHeldByEnemy()) {
					// The target y is halfway between the ball and minY; for example, a ball at
					// 0.6 with minY -1 gives -0.2.
					float y = (sim.ball.position.y + sim.minY)/2.0f;
					decisionTarget = new Vector3(preferredX, y, 0);
				} else {
					float y = (sim.ball.position.y + sim.minY)/2.0f;
					decisionTarget = new Vector3(preferredX, y, 0);
				}
			}
		}
	}
	
	private void followCurrentDecision(float delta, float speedMultiplier) {
		if (decisionTarget != null) {	
			runTo(delta, speedMultiplier, decisionTarget);
		}
	}
	
	@Override
	public void grabBall(Ball ball) {
		super.grabBall(ball);
		resetDecisionClock();
	}
	
	@Override
	public void loseBall() {
		super.loseBall();
		resetDecisionClock();
	}
	
	private boolean isPrimary() {
		return preferredX == 0.0f;
	}
	private boolean isClosestToBall() {
		Vector3 ballPos = sim.ball.position.cpy();
		Attacker closest = null;
		// The search starts at distance 100 and uses a strict less-than, so on a tie the earlier
		// list entry wins and only one teammate chases.
		float dist = 100;
		for (int i=0; i<sim.enemyOffense.size(); i++) {
			Attacker a = sim.enemyOffense.get(i);
			float tempDist = ballPos.dst(a.position);
			if (tempDist < dist) {
				closest = a;
				dist = tempDist;
			}
		}
		
		return closest == this;
	}
}
