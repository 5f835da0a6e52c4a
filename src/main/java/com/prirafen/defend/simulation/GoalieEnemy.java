package com.prirafen.defend.simulation;

import com.badlogic.gdx.math.Vector3;
import com.prirafen.PhilUtils;

public class GoalieEnemy extends Attacker {
	
	public boolean alarmed = false; //set while rushing to intercept a defender's kick

	public GoalieEnemy(Vector3 position, Simulation simulation) {
		super(position, simulation);
	}
	
	public void track(float delta, float speedMultiplier, Simulation sim) {
		// Base speed is 1.1 times normal, so every branch below starts from that.
		speedMultiplier *= 1.1f; //Play around with this value if goalie is too fast or too slow

		//1. determine if there is a loose ball within range and if we should run for it
		
		if (sim.ball.position.y > 0.0f && sim.ball.position.dst(position) < ATTACKER_RADIUS*10.0f && sim.ball.isLoose()) {
		
			speedMultiplier *= 1.4f; //runs faster when chasing ball
			if (alarmed) {
				speedMultiplier *= 3.0f; //runs even faster when alarmed
			}
			
			// Multipliers stack: 1.1*1.4*3 = 4.62 when alarmed, and 6.93 after the 1.5 slow-motion
			// boost.
			super.track(delta, sim.isSlow ? speedMultiplier*1.5f : speedMultiplier, sim); //do our regular ball-chasing motion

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
	
	private void makeCarrierDecision(float delta, float speedMultiplier, Simulation sim) {//Kick to offense
		alarmed = false;
		
		//1. if there aren't any defenders in the way of the offense player, kick to them
		int j = generator.nextInt(5)+1;
		Attacker attacker = sim.attackers.get(j);
		
		boolean inTheWay = false;
		for (int i=0; i<sim.defenders.size(); i++) {
			Defender def = sim.defenders.get(i);
			if (PhilUtils.onPath(position, attacker.position.cpy(), def.position, Defender.DEFENDER_RADIUS*2.0f)) {
				inTheWay = true;
			}
		}
		
		// When blocked, the goalie keeps the ball and tries again at the next decision.
		if (!inTheWay) {
			ball.kickTo(attacker.position.cpy(), skill);
		}
	}
	
	private void makeSupportDecision(float delta, float speedMultiplier, Simulation sim) {//Run to appropriate position and get ready to catch the ball when thrown
		
		alarmed = false;
		Ball tempBall = sim.ball;
		Vector3 ballPosition = tempBall.position.cpy();
		
		// The target x is clamped to at most 0.1 outside either post.
		if (sim.ball.position.x > (sim.rightPost + 0.1f)) {
			ballPosition.x = (sim.rightPost + 0.1f);
		} else if (sim.ball.position.x < (sim.leftPost - 0.1f)) {
			ballPosition.x = (sim.leftPost - 0.1f);
		}
		
		// The target y lies between maxY-0.3 and maxY-0.2.
		ballPosition.y = sim.maxY - 0.2f - generator.nextFloat()*0.1f;
		
		//1. if the ball is a defender thrown ball on its way up, start running alarmed (fast) towards where it will cross the goal line
		if (tempBall.isLoose() && tempBall.kicker instanceof Defender && tempBall.direction.y > 0.0f && tempBall.position.dst(position) < ATTACKER_RADIUS*15.0f) {
			// Extends the ball's straight line to y = maxY. Direction.y is positive here, so the
			// division is defined. Example: ball at (0, maxY-0.5) with direction (0.2, 1) gives x
			// = 0.1.
			ballPosition.x = tempBall.position.x + (tempBall.direction.x/tempBall.direction.y)*(sim.maxY - tempBall.position.y);
			alarmed = true;
		}
		//2. if it is a normal kick, run to approximate position
		
		decisionTarget = ballPosition;
	}
	
	private void followCurrentDecision(float delta, float speedMultiplier) {
		if (decisionTarget != null) {	
			runTo(delta, speedMultiplier, decisionTarget);
		}
	}
	
	@Override
	protected void resetDecisionClock() {
		timeSinceDecision = 0;
		// The decision interval is fixed at 0.2 seconds.
		decisionTime = 0.2f;
	}
	
	@Override
	public void hitByBall() {
		// Being hit by the ball ends the alarmed rush.
		alarmed = false;
	}
	
	@Override
	public void grabBall(Ball ball) {
		super.grabBall(ball);
		alarmed = false;
	}
}
