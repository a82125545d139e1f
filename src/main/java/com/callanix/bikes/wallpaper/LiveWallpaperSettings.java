package com.callanix.bikes.wallpaper;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/** The wallpaper's settings screen: edits the preferences file that LiveWallpaperService reads. */
public class LiveWallpaperSettings extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getPreferenceManager().setSharedPreferencesName("BeachWaterfallLiveWallpaper");
		addPreferencesFromResource(R.xml.settings);
	}
}
