/*
 * Lets PhilGame run on the JVM without libGDX natives. Before each test it places Mockito mocks in
 * the Gdx statics and intercepts construction of GL-bound classes. Touch state and the frame step
 * live in fields that the Input and Graphics mocks read on every call, so tests steer a running
 * game just by setting them. BitmapFont draw calls append their text to drawn, which frame clears
 * before each render. The remaining helpers advance frames, script touches, read private fields by
 * reflection and map world coordinates to pixels.
 */
package com.prirafen;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.*;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ImmediateModeRenderer10;
import com.prirafen.defend.screens.GameLoop;
import com.prirafen.defend.simulation.Simulation;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.mockito.MockedConstruction;

/**
 * Runs the game's own classes without libGDX natives: what needs GL or a device is mocked, fonts
 * record the texts they draw, and the external score file lives in a temporary folder.
 */
public abstract class GdxTestSupport {
	/**
	 * The score file lives here, and JUnit deletes it after each test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Texts drawn during the latest frame only.
	 */
	protected final List<String> drawn = new ArrayList<String>();
	protected final Application app = mock(Application.class);
	protected final Graphics graphics = mock(Graphics.class);
	protected final Input input = mock(Input.class);
	protected final Audio audio = mock(Audio.class);
	protected final Files files = mock(Files.class);
	protected final Music music = mock(Music.class);
	protected final IActivityRequestHandler ads = mock(IActivityRequestHandler.class);
	/**
	 * Game time per frame. getDeltaTime reads it on every call, so run's frame count and the
	 * game's step agree.
	 */
	protected float delta = 1 / 30f;
	/**
	 * Read through thenAnswer on every poll, so a change takes effect in the next frame.
	 */
	protected boolean touched;
	protected int touchX, touchY;
	protected File scoreFile;
	protected PhilGame game;
	private final List<MockedConstruction<?>> constructions = new ArrayList<MockedConstruction<?>>();

	@Before
	public void mockGdx() {
		// Matched by the external("…") stub below, so the game's score reads and writes go to the
		// temporary folder.
		scoreFile = new File(tmp.getRoot(), ".philssoccerstuff");
		when(graphics.getWidth()).thenReturn(480);
		when(graphics.getHeight()).thenReturn(800);
		when(graphics.getDeltaTime()).thenAnswer(i -> delta);
		GL10 gl = mock(GL10.class);
		when(graphics.getGL10()).thenReturn(gl);
		when(input.isTouched()).thenAnswer(i -> touched);
		when(input.getX()).thenAnswer(i -> touchX);
		when(input.getY()).thenAnswer(i -> touchY);
		// Every newMusic call returns the same mock, so tests can verify play, pause and looping
		// on it.
		when(audio.newMusic(any())).thenReturn(music);
		when(audio.newSound(any())).thenAnswer(i -> mock(Sound.class));
		// Asset paths are wrapped in plain FileHandles by name; textures, meshes and batches are
		// mock constructions.
		when(files.internal(anyString())).thenAnswer(i -> new FileHandle(i.<String>getArgument(0)));
		when(files.getFileHandle(anyString(), any())).thenAnswer(i -> new FileHandle(i.<String>getArgument(0)));
		when(files.external(".philssoccerstuff")).thenAnswer(i -> new FileHandle(scoreFile));
		when(app.getGraphics()).thenReturn(graphics);
		when(app.getInput()).thenReturn(input);
		when(app.getAudio()).thenReturn(audio);
		when(app.getFiles()).thenReturn(files);
		// gl10 and gl share one GL10 mock.
		Gdx.app = app;
		Gdx.graphics = graphics;
		Gdx.input = input;
		Gdx.audio = audio;
		Gdx.files = files;
		Gdx.gl10 = gl;
		Gdx.gl = gl;
		// Within a test, every new instance of these classes is a mock whose methods do nothing
		// and return defaults.
		for (Class<?> type : new Class<?>[] { SpriteBatch.class, Texture.class, Mesh.class,
				ImmediateModeRenderer10.class, OrthographicCamera.class })
			constructions.add(mockConstruction(type));
		// Methods named draw… record their second argument, the text. Methods returning TextBounds
		// get a fresh, non-null TextBounds so that callers can read its fields.
		constructions.add(mockConstructionWithAnswer(BitmapFont.class, i -> {
			if (i.getMethod().getName().startsWith("draw"))
				drawn.add(i.getArgument(1).toString());
			return i.getMethod().getReturnType() == BitmapFont.TextBounds.class
					? new BitmapFont.TextBounds() : RETURNS_DEFAULTS.answer(i);
		}));
	}

	@After
	public void closeMocks() {
		// Mockito keeps a construction mock active until it is closed, so each one must be
		// released after its test.
		for (MockedConstruction<?> c : constructions)
			c.close();
	}

	/** One frame of the program: PhilGame.render with the current touch state. */
	protected void frame() {
		drawn.clear();
		game.render();
	}

	/**
	 * Steps t by delta until it reaches seconds. At 1/30 s, run(0.5f) renders about 15 frames.
	 */
	protected void run(float seconds) {
		for (float t = 0; t < seconds; t += delta)
			frame();
	}

	/** A touch held for one frame at window pixel (x, y), then released for two frames. */
	protected void touch(int x, int y) {
		touched = true;
		touchX = x;
		touchY = y;
		frame();
		touched = false;
		frame();
		frame();
	}

	/**
	 * Each text must match one drawn string exactly, in any order, within the latest frame.
	 */
	protected void shows(String... texts) {
		for (String text : texts)
			if (!drawn.contains(text))
				throw new AssertionError("\"" + text + "\" not shown; shown: " + drawn);
	}

	/**
	 * PhilGame's private screen field.
	 */
	protected Object screen() {
		return field(game, "screen");
	}

	protected Simulation sim() {
		return (Simulation) field(screen(), "simulation");
	}

	/**
	 * The GameLoop's input field cast to GameInput, so tests can call its handlers directly.
	 */
	protected GameInput gameInput() {
		return (GameInput) ((GameLoop) screen()).input;
	}

	/** The splash, then the menu's top band after its half second. */
	protected GameLoop startGame() {
		game = new PhilGame(ads);
		game.create();
		touch(240, 400);
		run(0.6f);
		touch(100, 100);
		return (GameLoop) screen();
	}

	/** World coordinates of the field to window pixels, at 480x800. */
	protected static int px(float x) {
		// Maps world x from -1..1 onto 0..480 px: x 0.9 gives 456.
		return Math.round((x + 1) * 240);
	}

	/**
	 * World y grows upward while pixel y grows downward: y 0 gives 400, y -1.25 gives 700.
	 */
	protected static int py(float y) {
		return Math.round(400 - y * 240);
	}

	protected static Object field(Object o, String name) {
		try {
			// Only fields declared on the object's runtime class are found, not inherited ones. A
			// missing name fails the test with an AssertionError.
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
