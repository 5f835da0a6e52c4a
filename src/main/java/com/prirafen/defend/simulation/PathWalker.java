/*
 * Declares what the simulation needs from a path-following player: its path and position,
 * selection, and ball possession events.
 */
package com.prirafen.defend.simulation;

import com.badlogic.gdx.math.Vector3;

import java.util.ArrayList;

/**
 * Defines behaviors for controlled players
 */
public interface PathWalker {
	
	public ArrayList<Vector3> getPath();
	
	public Vector3 getPosition();
	public void setPosition(float x, float y, float z);
	
	public void grabBall(Ball ball);
	
	public void hitByBall();
	
	public void loseBall();

	/**
	 * prec is a precedence value that Player stores alongside the new path.
	 */
	public void setPath(ArrayList<Vector3> path, int prec);
	
	public void setSelected(boolean selected);
	
}
