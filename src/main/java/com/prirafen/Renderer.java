/*
 * Draws each frame of the defense game with libGDX's OpenGL ES 1.x API. A frame draws the field
 * background, the two-player turn markers, the defenders and their drawn paths, the attacking
 * players, the ball with its motion trail, the nets, and then the text overlays through a
 * SpriteBatch. All mesh geometry is in world units, where x spans -1..1 and y spans
 * ±1/aspectRatio, matching the orthographic camera built in resize. Meshes that depend on the
 * aspect ratio are rebuilt on every resize. The game calls render once per frame with the
 * Simulation, calls animateTouchdown to start a score popup, reads inAnimation and
 * finishedAnimating, and calls dispose at the end; toViewportX and toViewportY turn screen pixels
 * into the same world units.
 */
package com.prirafen;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ImmediateModeRenderer10;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.prirafen.defend.simulation.Attacker;
import com.prirafen.defend.simulation.Ball;
import com.prirafen.defend.simulation.Defender;
import com.prirafen.defend.simulation.Simulation;

import java.util.ArrayList;

public class Renderer {
	/**
	 * X extents of the net quad in world units; they are only read when the meshes are built, so a
	 * change shows after the next resize.
	 */
	public float leftPost = -0.33f, rightPost = 0.33f;

	private Mesh offenseMesh; // field position indicator for 2 player
	private Mesh defenseMesh; // field position indicator for 2 player
	private Mesh attackerMesh; // mesh of the attacker
	private Mesh defenderMesh; // mesh of a defender
	private Mesh ballMesh; // mesh of the ball
	private Mesh netMesh; // mesh of the net
	private Mesh backgroundMesh; // mesh of the field
	private Mesh throwHintMesh;
	private OrthographicCamera camera; // orthographic camera

	private PhilGame pg;
	private float width, height, aspectRatio;
	/**
	 * Half the side length of a player square, so each square spans 2 * 0.06 = 0.12 world units;
	 * the ball uses half of it, and the turn-marker triangles scale from it.
	 */
	private float objWidth = 0.06f; // width of the player mesh above
	private Matrix4 viewMatrix = new Matrix4();
	private Matrix4 transformMatrix = new Matrix4();
	public boolean finishedAnimating;
	private int lastScore = 0, lastLives = 0, lastEnemyScore = 0;
	private String enemyScoreStatus = "", playerScoreStatus = "", halfStatus = "",
			clockStatus = "";
	final Vector3 dir = new Vector3();
	float[] direction = { 1, 0.5f, 0, 0 };
	private SpriteBatch spriteBatch;

	/**
	 * Seconds a touchdown popup stays up, compared against summed frame delta times in animate.
	 */
	private float totalAnimationTime = 4;
	private float elapsedAnimationTime = 0;
	public boolean inAnimation = false;
	private int points, bonus;
	/**
	 * Immediate-mode line renderer used only for the player paths.
	 */
	private ImmediateModeRenderer10 imd;
	// textures
	private Texture attackerTexture, attackerDownTexture,
			attackerFloorTexture, attackerPausedTexture,
			attackerCloseTexture, defenderTexture, defenderPausedTexture,
			defenderSelectedTexture, backgroundTexture, backgroundPausedTexture,
			netTexture, soccerBallTexture, ballTrans1Texture,
			ballTrans2Texture;
	// fonts
	private BitmapFont whitefont, blackfont, whitebigfont, blackbigfont,
			orangebigfont, dirtyfont;

	public Renderer(Application application, PhilGame pg) {
		try {
			// Runs first so that width, height, aspectRatio and the camera exist; resize also
			// builds the resizeable meshes once.
			resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
			this.pg = pg;

			imd = new ImmediateModeRenderer10();

			// Textures
			attackerTexture = new Texture(
					Gdx.files.internal("data/attacker.png"), true);
			attackerDownTexture = new Texture(
					Gdx.files.internal("data/attacker_down.png"), true);
			attackerFloorTexture = new Texture(
					Gdx.files.internal("data/attacker_floor.png"), true);
			attackerPausedTexture = new Texture(
					Gdx.files.internal("data/attacker_paused.png"), true);
			attackerCloseTexture = new Texture(
					Gdx.files.internal("data/attacker_close.png"), true);
			defenderTexture = new Texture(
					Gdx.files.internal("data/defender.png"), true);
			defenderPausedTexture = new Texture(
					Gdx.files.internal("data/defender_paused.png"), true);
			defenderSelectedTexture = new Texture(
					Gdx.files.internal("data/defender_selected.png"), true);
			backgroundTexture = new Texture(
					Gdx.files.internal("data/field.jpg"), true);
			backgroundPausedTexture = new Texture(
					Gdx.files.internal("data/field_paused.jpg"), true);
			// Unlike the sprite and field textures above, which pass true to build mipmaps, the
			// net and ball textures load without mipmaps.
			netTexture = new Texture(Gdx.files.internal("data/net.png"));
			soccerBallTexture = new Texture(
					Gdx.files.internal("data/soccer_ball_1.png"));
			ballTrans1Texture = new Texture(
					Gdx.files.internal("data/soccer_ball_1_trans_1.png"));
			ballTrans2Texture = new Texture(
					Gdx.files.internal("data/soccer_ball_1_trans_2.png"));

			// Builds the meshes a second time; the set made by resize is disposed first, inside
			// initResizeableComponents.
			initResizeableComponents();

			// fonts
			whitefont = new BitmapFont(
					Gdx.files.internal("data/monospaced20white.fnt"),
					Gdx.files.internal("data/monospaced20white.png"), false);
			blackfont = new BitmapFont(
					Gdx.files.internal("data/monospaced20black.fnt"),
					Gdx.files.internal("data/monospaced20black.png"), false);
			whitebigfont = new BitmapFont(
					Gdx.files.internal("data/monospaced30white.fnt"),
					Gdx.files.internal("data/monospaced30white.png"), false);
			blackbigfont = new BitmapFont(
					Gdx.files.internal("data/monospaced30black.fnt"),
					Gdx.files.internal("data/monospaced30black.png"), false);
			orangebigfont = new BitmapFont(
					Gdx.files.internal("data/monospaced32orange.fnt"),
					Gdx.files.internal("data/monospaced32orange.png"), false);
			dirtyfont = new BitmapFont(
					Gdx.files.internal("data/dirty.fnt"),
					Gdx.files.internal("data/dirty.png"), false);
		} catch (Exception ex) {
			// Any exception while loading is printed here and the constructor returns normally, so
			// fields after the failing line stay null.
			ex.printStackTrace();
		}
	}

	/**
	 * Rebuilds the SpriteBatch and every mesh whose coordinates depend on aspectRatio or the post
	 * positions; it must run after aspectRatio is set.
	 */
	private void initResizeableComponents() {
		// The batch and meshes of an earlier call are released before they are replaced.
		if (spriteBatch != null)
			disposeResizeableComponents();
		spriteBatch = new SpriteBatch();
		attackerMesh = createSquareMesh(objWidth);
		defenderMesh = createSquareMesh(objWidth);
		ballMesh = createSquareMesh(objWidth / 2f);
		netMesh = new Mesh(true, 4, 4, new VertexAttribute(Usage.Position, 3,
				"a_position"), new VertexAttribute(Usage.TextureCoordinates, 2,
				"a_texCoords"));
		// Five floats per vertex (x, y, z, u, v): a strip from leftPost to rightPost and from y 0
		// up to 0.08, with v flipped so the image's top row sits at the higher y.
		netMesh.setVertices(new float[] { leftPost, 0, 0, 0, 1, rightPost, 0,
				0, 1, 1, leftPost, 0.08f, 0, 0, 0, rightPost, 0.08f, 0, 1, 0 });
		netMesh.setIndices(new short[] { 0, 1, 2, 3 });

		backgroundMesh = new Mesh(true, 4, 4, new VertexAttribute(
				Usage.Position, 3, "a_position"), new VertexAttribute(
				Usage.TextureCoordinates, 2, "a_texCoords"));
		// Covers exactly the camera's view, -1..1 by -1/aspectRatio..1/aspectRatio; for example at
		// 800x480 the aspect ratio is 1.667, so y runs from -0.6 to 0.6.
		backgroundMesh.setVertices(new float[] {
				-1,
				-1f / aspectRatio,
				0,
				0,
				1,
				1,
				-1f / aspectRatio,
				0,
				1,
				1,
				-1,
				1f / aspectRatio,
				0,
				0,
				0,
				1,
				1f / aspectRatio,
				0,
				1,
				0 });
		backgroundMesh.setIndices(new short[] { 0, 1, 2, 3 });

		throwHintMesh = new Mesh(true, 4, 4, new VertexAttribute(Usage.Position,
				3, "a_position"), new VertexAttribute(Usage.TextureCoordinates,
				2, "a_texCoords"));
		// Unit-high quad from x -0.5 to 0.5 and y 0 to 1, using the same texture-coordinate layout
		// as the other quads.
		throwHintMesh.setVertices(new float[] { -0.5f, 0f, 0, 0, 1, 0.5f, 0f, 0,
				1, 1, -0.5f, 1f, 0, 0, 0, 0.5f, 1f, 0, 1, 0 });
		throwHintMesh.setIndices(new short[] { 0, 1, 2, 3 });

		offenseMesh = new Mesh(true, 3, 3, new VertexAttribute(Usage.Position,
				3, "a_position"), new VertexAttribute(Usage.ColorPacked, 4,
				"a_color"));
		defenseMesh = new Mesh(true, 3, 3, new VertexAttribute(Usage.Position,
				3, "a_position"), new VertexAttribute(Usage.ColorPacked, 4,
				"a_color"));
		// Red triangle with a base of 2 * objWidth on the bottom edge of the view and its tip 3 *
		// objWidth (0.18) above it; the colour is packed into one float per vertex.
		offenseMesh.setVertices(new float[] { -objWidth, -1f / aspectRatio, 0,
				Color.toFloatBits(255, 0, 0, 255), objWidth,
				-1f / aspectRatio, 0, Color.toFloatBits(255, 0, 0, 255), 0,
				-1f / aspectRatio + 3 * objWidth, 0,
				Color.toFloatBits(255, 0, 0, 255), });
		// Blue mirror of the offense marker: the base lies on the top edge and the tip points down
		// by 0.18.
		defenseMesh.setVertices(new float[] { -objWidth, 1f / aspectRatio, 0,
				Color.toFloatBits(0, 0, 255, 255), objWidth, 1f / aspectRatio,
				0, Color.toFloatBits(0, 0, 255, 255), 0,
				1f / aspectRatio - 3 * objWidth, 0,
				Color.toFloatBits(0, 0, 255, 255), });

	}

	/**
	 * Assumes every resizeable component exists; it is only reached after initResizeableComponents
	 * has run at least once.
	 */
	private void disposeResizeableComponents() {
		spriteBatch.dispose();
		attackerMesh.dispose();
		defenderMesh.dispose();
		ballMesh.dispose();
		netMesh.dispose();
		backgroundMesh.dispose();
		throwHintMesh.dispose();
		offenseMesh.dispose();
		defenseMesh.dispose();
	}

	// creates mesh for texturing
	private Mesh createSquareMesh(float objWidth) {
		Mesh objMesh = new Mesh(true, 4, 4, new VertexAttribute(Usage.Position,
				3, "a_position"), new VertexAttribute(Usage.TextureCoordinates,
				2, "a_texCoords"));
		// Square centred on the origin with half-width objWidth, drawn as a 4-vertex triangle
		// strip; v is 1 at the bottom and 0 at the top, so images appear upright.
		objMesh.setVertices(new float[] { -objWidth, -objWidth, 0, 0, 1,
				objWidth, -objWidth, 0, 1, 1, -objWidth, objWidth, 0, 0, 0,
				objWidth, objWidth, 0, 1, 0 });
		objMesh.setIndices(new short[] { 0, 1, 2, 3 });
		return objMesh;
	}

	// the main render method in the game loop
	public void render(Application application, Simulation simulation) {
		// update and apply the camera
		camera.update();
		// Loads the camera's projection into the fixed-function pipeline, so each mesh draw below
		// is in world units.
		camera.apply(Gdx.gl10);

		GL10 gl = application.getGraphics().getGL10();
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		spriteBatch.enableBlending();
		// The batch uses premultiplied-alpha blending for text, while the meshes use ordinary
		// source-alpha blending.
		spriteBatch.setBlendFunction(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glLineWidth(3f);

		renderBackground(gl, simulation);
		// Blend state is set again after each stage because the player loops turn blending off
		// around their path lines.
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		// send the defenders to render pipeline
		renderDefenders(gl, simulation.defenders, simulation);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		// send the attackers to render pipeline
		renderAttackers(gl, simulation.attackers, simulation);

		// send the ball to render pipeline
		renderBall(gl, simulation.ball, simulation);

		renderGoalPosts(gl, simulation);

		// render the writing for half/clock/score
		spriteBatch.begin();

		// Any half value other than 1 is shown as the second half.
		if (simulation.half == 1) {
			halfStatus = "1st half";
		} else {
			halfStatus = "2nd half";
		}

		playerScoreStatus = "player: " + simulation.playerScore;
		enemyScoreStatus = "computer: " + simulation.enemyScore;
		// The cast applies before the division, so a gameClock of 125.7 gives 125 / 60 = 2 minutes
		// and 125 % 60 = 5 seconds, which pads to "clock: 2:05".
		clockStatus = "clock: " + (int) simulation.gameClock / 60 + ":";
		int secs = (int) simulation.gameClock % 60;
		if (secs < 10) {
			clockStatus += ("0" + secs);
		} else {
			clockStatus += secs;
		}

		lastScore = simulation.playerScore;
		lastEnemyScore = simulation.enemyScore;

		BitmapFont font;
		// White text is used over the darker paused field texture and black text otherwise.
		if (simulation.isPaused())
			font = whitefont;
		else
			font = blackfont;

		float fontwidth = font.getBounds(clockStatus).width;
		font.draw(spriteBatch, halfStatus, 2, 18);
		// Right-aligns the clock 2 pixels from the right edge by subtracting its measured width;
		// the batch draws in screen pixels, not world units.
		font.draw(spriteBatch, clockStatus, width - fontwidth - 2, 18);

		fontwidth = font.getBounds(enemyScoreStatus).width;
		font.draw(spriteBatch, playerScoreStatus, 2, height - 2);
		font.draw(spriteBatch, enemyScoreStatus, width - fontwidth - 2, height - 2);

		// render the message or popup that renders at the beginning of runs
		if (simulation.isCountdown && !inAnimation) {
			String cntdown = String.valueOf((int) simulation.remainingCountdown);
			float cntwidth;
			// Above 6 remaining seconds a fixed phrase is shown in the big black or white font;
			// from 6 down, the whole-number count is shown in orange.
			if (simulation.remainingCountdown > 6) {
				cntdown = "Get ready...";
				if (simulation.isPaused())
					font = whitebigfont;
				else
					font = blackbigfont;
			} else {
				font = orangebigfont;
			}
			cntwidth = font.getBounds(cntdown).width;
			font.draw(spriteBatch, cntdown, (width - cntwidth) / 2, height / 2);
		}

		// render the message or popups about the game
		if (simulation.isMessage) {
			float cntwidth;
			cntwidth = dirtyfont.getBounds(simulation.message).width;
			dirtyfont.draw(spriteBatch, simulation.message,
					(width - cntwidth) / 2, height / 2);
		}

		// renders the paused screen
		if (simulation.isPermPaused()) {
			float cntwidth = dirtyfont.getBounds("Paused").width;
			float cntheight = dirtyfont.getBounds("Paused").height;
			dirtyfont.draw(spriteBatch, "Paused", (width - cntwidth) / 2,
					height / 2 - cntheight);
		}

		// animate touchdown
		if (inAnimation)
			animate(application.getGraphics().getDeltaTime());

		// animate draws into the open batch, so it has to run before this end call.
		spriteBatch.end();

		// Leaves blending off at the end of the frame; the next render turns it back on.
		gl.glDisable(GL10.GL_BLEND);

	}

	/**
	 * The field is drawn first with the matrix stack untouched, so later sprites blend over it.
	 */
	private void renderBackground(GL10 gl, Simulation simulation) {
		// render background
		gl.glPushMatrix();
		if (simulation.isPaused()) {
			backgroundPausedTexture.bind();
		} else {
			backgroundTexture.bind();
		}
		backgroundMesh.render(GL10.GL_TRIANGLE_STRIP, 0, 4);
		gl.glPopMatrix();

		// In two-player mode three markers are drawn, at x = 0, -0.5 and +0.5: red on the bottom
		// edge on offense's turn, blue on the top edge on defense's turn.
		if (simulation.isTwoPlayer) {
			if (simulation.currentPlayer == "offense") {
				offenseMesh.render(GL10.GL_TRIANGLES, 0, 3);
				gl.glPushMatrix();
				gl.glTranslatef(-0.5f, 0, 0);
				offenseMesh.render(GL10.GL_TRIANGLES, 0, 3);
				// The translations accumulate: -0.5 + 1 puts the third copy at +0.5.
				gl.glTranslatef(1f, 0, 0);
				offenseMesh.render(GL10.GL_TRIANGLES, 0, 3);

				gl.glPopMatrix();

			} else if (simulation.currentPlayer == "defense") {
				defenseMesh.render(GL10.GL_TRIANGLES, 0, 3);
				gl.glPushMatrix();
				gl.glTranslatef(-0.5f, 0, 0);
				defenseMesh.render(GL10.GL_TRIANGLES, 0, 3);
				gl.glTranslatef(1f, 0, 0);
				defenseMesh.render(GL10.GL_TRIANGLES, 0, 3);
				gl.glPopMatrix();
			}
		}
	}

	/**
	 * Maps a pixel x to -1..1; for example, with a width of 800, pixel 600 gives (600 - 400) / 400
	 * = 0.5.
	 */
	public float toViewportX(float pix) {
		float zeroPoint = width / 2;
		float diff = pix - zeroPoint;
		return diff / (width / 2);
	}

	/**
	 * Screen y grows downward, so the difference is taken the other way round; with 800x480, pixel
	 * 120 gives (240 - 120) / 240 / 1.667 = 0.3.
	 */
	public float toViewportY(float pix) {
		float zeroPoint = height / 2;
		float diff = zeroPoint - pix;
		return diff / (height / 2) / aspectRatio;
	}

	/**
	 * The aspect ratio must be updated before the meshes are rebuilt, since the background and
	 * turn markers read it.
	 */
	public void resize(int width, int height) {
		this.width = width;
		this.height = height;
		aspectRatio = (float) width / height;
		initResizeableComponents();

		// Viewport of 2 by 2/aspectRatio, centred on the origin, matching the background mesh.
		camera = new OrthographicCamera(2f, 2f / aspectRatio);
	}

	private void setLighting(GL10 gl) {
	}

	// render the ball at the position of the parameter
	private void renderBall(GL10 gl, Ball ball, Simulation simulation) {
		// The ball is drawn only once it is flagged as stamped.
		if (ball != null && ball.stamped) {
			Vector3 ballPosition = ball.position;

			if (simulation.isSlow) {
				// Lerp with a negative factor extrapolates behind the ball: startPos = position -
				// unit direction * velocity * 0.060. With velocity 2 and direction (0,1), startPos
				// is 0.12 below the ball. nor() normalises ball.direction itself.
				Vector3 startPos = ball.position.cpy().lerp(
						ballPosition.cpy().add(ball.direction.nor()),
						-ball.velocity * 0.060f);
				// In slow mode two faded copies trail the ball: one at startPos and one halfway
				// back toward it, each drawn at a different rotation offset.
				ballTrans1Texture.bind();
				gl.glPushMatrix();
				gl.glTranslatef(startPos.x, startPos.y, startPos.z);
				gl.glRotatef(ball.ballRotation - 90f, 0, 0, 1);
				ballMesh.render(GL10.GL_TRIANGLE_STRIP, 0, 4);
				gl.glPopMatrix();

				Vector3 tempPos = startPos.cpy().lerp(ballPosition, 0.5f);
				ballTrans2Texture.bind();
				gl.glPushMatrix();
				gl.glTranslatef(tempPos.x, tempPos.y, tempPos.z);
				gl.glRotatef(ball.ballRotation - 45f, 0, 0, 1);
				ballMesh.render(GL10.GL_TRIANGLE_STRIP, 0, 4);
				gl.glPopMatrix();
			}

			// The solid ball is drawn last, so it sits on top of its trail.
			soccerBallTexture.bind();
			gl.glPushMatrix();
			gl.glTranslatef(ballPosition.x, ballPosition.y, ballPosition.z);
			gl.glRotatef(ball.ballRotation, 0, 0, 1);
			ballMesh.render(GL10.GL_TRIANGLE_STRIP, 0, 4);
			gl.glPopMatrix();

		}
	}

	/**
	 * One net sits at minY; the other sits at maxY, rotated 180 degrees so it extends downward
	 * into the field with its left and right swapped.
	 */
	private void renderGoalPosts(GL10 gl, Simulation simulation) {
		netTexture.bind();

		gl.glPushMatrix();
		gl.glTranslatef(0, simulation.minY, 0);
		netMesh.render(GL10.GL_TRIANGLE_STRIP, 0, 4);
		gl.glPopMatrix();
		gl.glPushMatrix();
		gl.glTranslatef(0, simulation.maxY, 0);
		gl.glRotatef(180f, 0, 0, 1);
		netMesh.render(GL10.GL_TRIANGLE_STRIP, 0, 4);
		gl.glPopMatrix();

	}

	// renders to the screen every attacker and at the position of the
	// parameter
	private void renderAttackers(GL10 gl, ArrayList<Attacker> attackers,
			Simulation simulation) {
		for (int i = 0; i < attackers.size(); i++) {
			Attacker attacker = attackers.get(i);
			gl.glPushMatrix();

			gl.glTranslatef(attacker.position.x, attacker.position.y,
					attacker.position.z);

			// Texture priority runs from down and on the floor, to down, to close, to the paused
			// look, and finally to the normal texture.
			if (attacker.isDown() && attacker.isOnFloor()) {
				attackerFloorTexture.bind();
			} else if (attacker.isDown()) {
				attackerDownTexture.bind();
			} else if (attacker.isClose) {
				attackerCloseTexture.bind();
			} else if (simulation.isPaused()) {
				attackerPausedTexture.bind();
			} else {
				attackerTexture.bind();
			}
			attackerMesh.render(GL10.GL_TRIANGLE_STRIP, 0, 4);

			gl.glPopMatrix();
			// Blending is off while the path is drawn, and source-alpha blending is restored
			// afterwards for the next sprite.
			gl.glDisable(GL10.GL_BLEND);

			if (!attacker.path.isEmpty()) {
				drawPath(attacker.path);
			}

			gl.glEnable(GL10.GL_BLEND);
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		}
	}

	// renders to the screen every defender and at the position of the parameter
	private void renderDefenders(GL10 gl, ArrayList<Defender> defenders,
			Simulation simulation) {
		for (int i = 0; i < defenders.size(); i++) {
			Defender defender = defenders.get(i);

			// The selected texture only shows while paused; outside a pause every defender uses
			// the normal texture.
			if (defender.isSelected && simulation.isPaused()) {
				defenderSelectedTexture.bind();
			} else if (simulation.isPaused()) {
				defenderPausedTexture.bind();
			} else {
				defenderTexture.bind();
			}
			gl.glPushMatrix();
			gl.glTranslatef(defender.position.x, defender.position.y,
					defender.position.z);
			defenderMesh.render(GL10.GL_TRIANGLE_STRIP, 0, 4);
			gl.glPopMatrix();

			gl.glDisable(GL10.GL_BLEND);

			if (!defender.path.isEmpty()) {
				drawPath(defender.path);
			}

			gl.glEnable(GL10.GL_BLEND);
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		}

	}

	/**
	 * Draws the path in black; GL_LINES joins points in separate pairs (0–1, 2–3, …) rather than
	 * as a connected polyline.
	 */
	private void drawPath(ArrayList<Vector3> path) {
		imd.begin(GL10.GL_LINES);
		for (int j = 0; j < path.size(); j++) {
			imd.color(0.0f, 0.0f, 0.0f, 1);
			imd.vertex(path.get(j).x, path.get(j).y, 0);
		}
		imd.end();
	}

	/**
	 * Same as the black version, but with a grey level from 0 to 1 used for all three colour
	 * channels.
	 */
	private void drawPath(ArrayList<Vector3> path, float color) {
		imd.begin(GL10.GL_LINES);
		for (int j = 0; j < path.size(); j++) {
			imd.color(color, color, color, 1);
			imd.vertex(path.get(j).x, path.get(j).y, 0);
		}
		imd.end();
	}

	/**
	 * Runs once per frame inside the batch. When the summed time passes totalAnimationTime it
	 * clears inAnimation and sets finishedAnimating, which stays true until the next
	 * animateTouchdown. That last frame still draws the text.
	 */
	private void animate(float delta) {
		finishedAnimating = false;
		elapsedAnimationTime += delta;
		if (elapsedAnimationTime > totalAnimationTime) {
			inAnimation = false;
			finishedAnimating = true;
		}
		String displayString;
		// With the 4-second total, the points show for the first 2 seconds, then "BONUS +n"
		// replaces them, but only when bonus is positive.
		if (elapsedAnimationTime > totalAnimationTime / 2f && bonus > 0) {
			displayString = "BONUS +" + String.valueOf(bonus);
		} else {
			displayString = "+" + String.valueOf(points);
		}
		float fontwidth = whitebigfont.getBounds(displayString).width;
		whitebigfont.draw(spriteBatch, displayString, (width - fontwidth) / 2,
				height / 2);
	}

	/**
	 * Stores the amounts shown by animate and restarts its timer; render calls animate from the
	 * next frame on.
	 */
	public void animateTouchdown(int points, int bonus) {
		this.points = points;
		this.bonus = bonus;
		elapsedAnimationTime = 0;
		inAnimation = true;
		finishedAnimating = false;
	}

	/**
	 * Releases the meshes and batch through disposeResizeableComponents, then the line renderer,
	 * all textures and all fonts; the renderer cannot draw afterwards.
	 */
	public void dispose() {
		disposeResizeableComponents();
		imd.dispose();
		netTexture.dispose();
		defenderPausedTexture.dispose();
		defenderSelectedTexture.dispose();
		backgroundPausedTexture.dispose();
		dirtyfont.dispose();
		ballTrans1Texture.dispose();
		ballTrans2Texture.dispose();
		soccerBallTexture.dispose();
		attackerTexture.dispose();
		attackerDownTexture.dispose();
		attackerFloorTexture.dispose();
		attackerPausedTexture.dispose();
		attackerCloseTexture.dispose();
		backgroundTexture.dispose();
		defenderTexture.dispose();
		whitefont.dispose();
		blackfont.dispose();
		whitebigfont.dispose();
		blackbigfont.dispose();
		orangebigfont.dispose();
	}
}
