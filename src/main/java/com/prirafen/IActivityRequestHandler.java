/*
 * Callbacks through which the game asks its host platform to show or hide ads.
 */
package com.prirafen;

public interface IActivityRequestHandler {
    public void showAds(boolean show);
    public void newAd(boolean show);    
}
