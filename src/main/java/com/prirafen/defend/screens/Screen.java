/*
 * The contract every screen keeps: per-frame update and render, a finish flag, and resource
 * release.
 */
package com.prirafen.defend.screens;

import com.badlogic.gdx.Application;

public interface Screen
{
	public void update(Application app);
	public void render(Application app, float width, float height);
	public boolean isDone();
	public void dispose();
}
