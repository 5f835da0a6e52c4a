/*
 * Starts the Android activity under Robolectric with libGDX native loading switched off. It checks
 * that the banner sits above the game view, and that the game's ad requests and the mute menu item
 * change the views and the music. After each request to the game, the main looper is idled before
 * any view is read. The music checks go through the mocks of GdxTestSupport.
 */
package com.prirafen;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.GdxNativesLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

/** The Android host, started by Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class PriraFenActivityTest extends GdxTestSupport {
	static {
		// Set in a static block so that it holds before any activity is built.
		GdxNativesLoader.disableNativesLoading = true;
	}

	private PriraFenActivity start() {
		// setup drives the activity through its start-up lifecycle; idling then runs the tasks
		// queued on the main looper.
		PriraFenActivity activity = Robolectric.buildActivity(PriraFenActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void hiddenBannerAboveTheGameIsShownAndHiddenByTheGame() {
		PriraFenActivity activity = start();
		// The banner has view id 1. Its layout's second child is the game view, placed below id 1.
		View ad = activity.findViewById(1);
		RelativeLayout layout = (RelativeLayout) ad.getParent();
		View gameView = layout.getChildAt(1);
		assertEquals(1, ((RelativeLayout.LayoutParams) gameView.getLayoutParams()).getRules()[RelativeLayout.BELOW]);
		// The banner starts hidden until the game asks for ads.
		assertEquals(View.GONE, ad.getVisibility());
		PhilGame game = (PhilGame) activity.getApplicationListener();
		game.showAds(true);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, ad.getVisibility());
		// newAd(false) hides the banner again.
		game.newAd(false);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, ad.getVisibility());
	}

	@Test
	public void muteItemTogglesTheMusicAndItsTitle() {
		PriraFenActivity activity = start();
		PhilGame game = (PhilGame) activity.getApplicationListener();
		// Robolectric creates no GL surface: play its part, with GL-bound classes and sound mocked.
		Gdx.audio = audio;
		// create obtains music from the audio mock, so the shared music mock records its calls.
		game.create();
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		MenuItem item = menu.findItem(R.id.mute);
		assertEquals("Mute", item.getTitle().toString());
		activity.onOptionsItemSelected(item);
		assertEquals("Unmute", item.getTitle().toString());
		assertTrue(game.isMuted);
		verify(music).pause();
		activity.onOptionsItemSelected(item);
		assertEquals("Mute", item.getTitle().toString());
		assertFalse(game.isMuted);
		// Two plays: one from create and one from unmuting.
		verify(music, times(2)).play();
	}
}
