// Stand-in for the ad service's request (com.google.ads.AdRequest), which is not served here.
package com.google.ads;

public class AdRequest {
}
