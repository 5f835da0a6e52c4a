package com.prirafen.defend.simulation;

import java.util.ArrayList;

public class Coach
{
    private DefenseEnemy defenseLeft;
    private DefenseEnemy defenseRight;
    private GoalieEnemy goalie;
    private OffenseEnemy offenseLeft;
    private OffenseEnemy offenseCenter;
    private OffenseEnemy offenseRight;

    private ArrayList<Defender> defenders;
    private Simulation sim;

    public Coach(Attacker defLeft, Attacker defRight, Attacker goalkeeper,
	    Attacker offLeft, Attacker offCenter, Attacker offRight,
	    ArrayList<Defender> defs, Simulation sim)
    {
	// Each argument must be of the cast subtype, or construction throws ClassCastException.
	defenseLeft = (DefenseEnemy) defLeft;
	defenseRight = (DefenseEnemy) defRight;
	goalie = (GoalieEnemy) goalkeeper;
	offenseLeft = (OffenseEnemy) offLeft;
	offenseCenter = (OffenseEnemy) offCenter;
	offenseRight = (OffenseEnemy) offRight;
	defenders = defs;
	this.sim = sim;
    }

    public void update(float delta, float speedMultiplier)
    {
	// These are cleared on every update, so a block lasts only while the condition below holds.
	defenseLeft.guyToBlock = null;
	defenseRight.guyToBlock = null;

	// if ball is held by a defender in the lower half of the field
	if (sim.ball.position.y < 0f && sim.ball.isHeldByPlayer())
	{
	    // have the defense enemies block defenders standing deep in the
	    // upper half, split by side
	    for (int i = 0; i < defenders.size(); i++)
	    {
		Defender d = defenders.get(i);
		if (d.position.y > sim.maxY / 2f)
		{
		    // If several defenders qualify on one side, the last one in the list is blocked. x = 0
		    // divides the sides.
		    if (d.position.x < 0f)
			defenseLeft.guyToBlock = d;
		    else
			defenseRight.guyToBlock = d;
		}
	    }
	}
    }
}
