/*
 * Turns touch input into path drawing for the simulation. The first finger down pauses the
 * simulation, registers a tap and starts a path in viewport coordinates; dragging that finger
 * extends the path. Lifting it closes the path, hands it to the simulation and resumes play. Every
 * active pointer is tracked by id, and lifting any finger while exactly two are down ends a pass.
 */
package com.prirafen;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.prirafen.defend.simulation.Simulation;

import java.util.ArrayList;
import java.util.HashMap;

public class GameInput implements InputProcessor {
	public HashMap<Integer, Vector2> pointers = new HashMap<Integer, Vector2>();
	Vector2 v1 = new Vector2();
	Vector2 v2 = new Vector2();
	public ArrayList<Vector3> currentPath;
	private final Application application;
	private final Simulation simulation;
	private final Renderer renderer;
	private float distance = 0;
	private int currentPathPointer = -1;

	public GameInput(Application app, Simulation sim, Renderer rend) {
		application = app;
		simulation = sim;
		renderer = rend;
	}

	@Override
	public boolean keyDown(int keycode) {
		return true;
	}

	@Override
	public boolean keyUp(int keycode) {
		// Only releasing the back key acts; keyDown ignores it but still reports it handled.
		if (keycode == Keys.BACK) {
			simulation.goBackToMenu();
		}
		return true;
	}

	@Override
	public boolean keyTyped(char character) {
		return true;
	}

	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {
		// Only a touch that arrives with no other finger down starts a path; later fingers are
		// only recorded in pointers.
		if (pointers.size() == 0) {
			simulation.pause();
			simulation.tap(renderer.toViewportX(x), renderer.toViewportY(y));
			currentPathPointer = pointer;
			currentPath = new ArrayList<Vector3>();
			currentPath.add(new Vector3(renderer.toViewportX(x), renderer
					.toViewportY(y), 0));
		}
		pointers.put(pointer, new Vector2(renderer.toViewportX(x), renderer
				.toViewportY(y)));
		return true;
	}

	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {
		if (currentPath != null && currentPathPointer == pointer) {
			currentPath.add(new Vector3(renderer.toViewportX(x), renderer
					.toViewportY(y), 0));
			// setPath reports whether the simulation accepted the path, and that result is passed
			// on to pauseTap after play resumes.
			boolean wasSet = simulation.setPath(currentPath);
			simulation.unpause();
			// Resetting the owner to -1 stops later drags and lifts from adding to the finished
			// path, since libGDX pointer ids start at 0.
			currentPathPointer = -1;
			simulation.pauseTap(wasSet);
		} 
		// Checked before the remove below, so a size of 2 means this lift leaves one finger still
		// down.
		if (pointers.size() == 2) {
			simulation.endPass();
		}
		pointers.remove(pointer);
			
		return true;
	}

	@Override
	public boolean touchDragged(int x, int y, int pointer) {
		if (currentPath != null && currentPathPointer == pointer) {
			currentPath.add(new Vector3(renderer.toViewportX(x), renderer
					.toViewportY(y), 0));
		}
		return true;
	}

	@Override
	public boolean mouseMoved(int x, int y) {
		return true;
	}

	@Override
	public boolean scrolled(int amount) {
		return true;
	}

}
