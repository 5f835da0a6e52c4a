/*
 * Callbacks the simulation fires for sounds and the goal animation; Simulation null-checks its
 * listener before each call.
 */
package com.prirafen.defend.simulation;

//Sound and animation callbacks from the simulation
public interface SimulationListener
{
	public void catch_ball();
	
	public void block();
	
	public void throw_ball();
	
	public void explosion();
	
	public void touchdown();

	public void animateTouchdown(int points, int bonus);

	public void single_whistle();

	public void double_whistle();

	public void oh();

	public void beep();
}
