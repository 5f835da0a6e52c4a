/*
 * Hosts the game on Android in a full-screen window that holds a banner ad view at the top right
 * and the libGDX game view below it. The activity passes itself to the game as the ad handler. Ad
 * visibility requests are posted as messages to a handler so that they run on the activity's main
 * thread, whatever thread asks for them. An options menu item toggles the game's music.
 */
package com.prirafen;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class PriraFenActivity extends AndroidApplication implements IActivityRequestHandler 
{
	protected AdView adView;
	private PhilGame pg;
	private final int SHOW_ADS = 1;
	private final int HIDE_ADS = 0;
	
	/**
	 * Built while the activity is constructed on the main thread, so handleMessage runs there,
	 * where view visibility may be changed.
	 */
	protected Handler handler = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
	        switch(msg.what) {
	            case SHOW_ADS:
	            {
	    	        adView.setVisibility(View.VISIBLE);
	                break;
	            }
	            case HIDE_ADS:
	            {
	                adView.setVisibility(View.GONE);
	                break;
	            }
	        }
	    }
	};	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		

		AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
		cfg.useWakelock = true;
		
		RelativeLayout layout = new RelativeLayout(this);

		// Window features must be requested before setContentView, which comes at the end of
		// onCreate.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		
		pg = new PhilGame(this);
		// cfg is not passed here; its only use is the createWakeLock call at the end.
		View gameView = initializeForView(pg, false);
		// Create an ad.
		adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
        AdRequest ar = new AdRequest();
        adView.loadAd(ar);
        // The id lets the game view's layout rule place the view below the ad.
        adView.setId(1);
		
		RelativeLayout.LayoutParams adParams =  new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		adParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		adParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.BELOW, adView.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layout.addView(adView, adParams);
		layout.addView(gameView, layoutParams);
		
		setContentView(layout);
		// Ads start hidden; the game's create callback later asks for them to be shown.
		handler.sendEmptyMessage(HIDE_ADS);
		this.createWakeLock(cfg);
	}

	@Override
	public void showAds(boolean show) {
        handler.sendEmptyMessage(show? SHOW_ADS : HIDE_ADS);
	}

    @Override
    public void newAd(boolean show) {
        // Behaves the same as showAds here: it only changes visibility and requests no new ad.
        handler.sendEmptyMessage(show? SHOW_ADS : HIDE_ADS);        
    }
     
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu, menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
	        case R.id.mute:
	        {
	        		// The item's title is the only mute state kept here: a title starting with M
	        		// mutes and relabels to Unmute, and any other title unmutes.
	        		if (item.getTitle().charAt(0) == 'M') {
	        			item.setTitle("Unmute");
	        			pg.mute();
	        		} else {
	        			pg.unmute();
	        			item.setTitle("Mute");
	        		}
	        	break;
	        }
	    }
		return true;
    }
}
