/*
 * Geometry helpers for drawn paths: a proximity test against a line, and resampling of a path into
 * evenly spaced steps.
 */
package com.prirafen;

import com.badlogic.gdx.math.Vector3;

import java.util.ArrayList;

public class PhilUtils 
{
	public static boolean onPath(Vector3 source, Vector3 dest, Vector3 point, float radius) {
		float lineDx = dest.x - source.x;
		float pointDy = source.y - point.y;
		float pointDx = source.x - point.x;
		float lineDy = dest.y - source.y;
		// Cross product over line length gives the perpendicular distance; for example source
		// (0,0), dest (0,10), point (3,-5) gives 30 / 10 = 3.
		float cross = Math.abs(lineDx * pointDy - pointDx * lineDy);
		
		float lineLength = source.dst(dest);
		float distance = cross / lineLength;
		
		return distance <= radius && point.y < source.y;
	}
	
	public static ArrayList<Vector3> normalizePath(ArrayList<Vector3> path, float ticklen)
	{
		ArrayList<Vector3> newpath = new ArrayList<Vector3>();
		if (path.size() > 0)
		{
			Vector3 cur = path.get(0);
			newpath.add(cur);
			for (int i = 1; i < path.size(); i++)
			{
				Vector3 pathvector = path.get(i).cpy().sub(cur);
				Vector3 unitpath = pathvector.cpy().nor();
				// Points within ticklen of the last emitted point are skipped without moving cur.
				if (pathvector.len() > ticklen)
				{
					float dist = 0;
					// Steps continue until they reach the target, so the last step can overshoot:
					// (0,0) to (0,25) with ticklen 10 adds (0,10), (0,20) and (0,30).
					while (dist < pathvector.len())
					{
						newpath.add(newpath.get(newpath.size() - 1).cpy().add(unitpath.cpy().mul(ticklen)));
						dist += ticklen;
						cur = newpath.get(newpath.size()-1);
					}
				}
			}
			return newpath;
		}
		else return newpath;
	}
}
