/*
 * A base player holds a position, velocity, waypoint path and the ball it carries. grabBall links
 * both sides by setting the ball's current carrier, while loseBall clears only this side. setPath
 * deselects the player, snaps the first waypoint onto the current position and stores the path
 * returned by PhilUtils.normalizePath.
 */
package com.prirafen.defend.simulation;

import com.badlogic.gdx.math.Vector3;
import com.prirafen.PhilUtils;

import java.util.ArrayList;

public class Player implements PathWalker {
	public Vector3 position = new Vector3();
	public Vector3 velocity = new Vector3();
	public boolean isSelected = false;
	public int prec = 0;
	public ArrayList<Vector3> path = new ArrayList<Vector3>();
	public Ball ball = null;
	
	public Vector3 getPosition() {
		return position;
	}
	public void setPosition(Vector3 position) {
		// This stores the given vector itself, whereas the float overload writes into the existing
		// vector.
		this.position = position;
	}
	public void setPosition(float x, float y, float z) {
		this.position.x = x;
		this.position.y = y;
		this.position.z = z;
	}
	public Vector3 getVelocity() {
		return velocity;
	}
	public void setVelocity(Vector3 velocity) {
		this.velocity = velocity;	
	}
	public boolean hasBall()
	{
		return ball != null;
	}
	
	public void grabBall(Ball ball) {
		this.ball = ball;
		ball.setCurrentCarrier(this);
	}
	
	public void hitByBall() {
		//called when the ball hits this player
	}
	
	public void loseBall()
	{
		ball = null;
	}
	
	public void setPath(ArrayList<Vector3> path, int precedence)
	{
		isSelected = false;
		if (path.size()>0) {
			// Only x and y are snapped, so the path starts where the player stands; z is left as
			// given.
			path.get(0).x = this.position.x;
			path.get(0).y = this.position.y;
		}
		this.path = PhilUtils.normalizePath(path, 0.024f);		
		this.prec = precedence;
	}
	
	public ArrayList<Vector3> getPath()
	{
		return path;
	}
	
	public void setSelected(boolean sel)
	{
		this.isSelected = sel;
	}
}
