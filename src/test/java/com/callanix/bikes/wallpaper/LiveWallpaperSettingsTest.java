/*
 * Opens the settings screen beside a running wallpaper and checks that both use one preferences
 * file, so the screen's defaults and a choice made on it reach the service.
 */
package com.callanix.bikes.wallpaper;

import static org.junit.Assert.assertEquals;

import android.preference.CheckBoxPreference;
import android.preference.ListPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperSettingsTest {

	@Test
	public void aChoiceOnTheScreenReachesTheRunningWallpaper() {
		WallpaperHost host = new WallpaperHost().show();
		LiveWallpaperSettings screen = Robolectric.setupActivity(LiveWallpaperSettings.class);
		assertEquals(5, screen.getPreferenceScreen().getPreferenceCount());
		ListPreference back = (ListPreference) screen.findPreference("backPref");
		// The default background value is 29, which the service shows as bg30.jpg at start.
		assertEquals("29", back.getValue());
		assertEquals(false, ((CheckBoxPreference) screen.findPreference("partOnOffPref")).isChecked());
		assertEquals("2", ((ListPreference) screen.findPreference("ParticlePref")).getValue());
		assertEquals(true, ((CheckBoxPreference) screen.findPreference("clockOnOffPref")).isChecked());
		assertEquals("1", ((ListPreference) screen.findPreference("ClockTypePref")).getValue());

		// The value at entry index 40 gives back41.jpg, and setting it on the screen changes the
		// running sky without any frames.
		back.setValue(back.getEntryValues()[40].toString());
		assertEquals("gfx/back41.jpg", WallpaperHost.asset(host.service.spriteSky));
	}
}
