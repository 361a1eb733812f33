package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads banner sizes; the AdView stand-in shows no ad, so a size
 * carries nothing.
 */
public final class AdSize {
	public static final AdSize BANNER = new AdSize();
	public static final AdSize FULL_BANNER = new AdSize();

	private AdSize() {
	}
}
