package com.callanix.bikes.wallpaper;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.atlas.bitmap.source.AssetBitmapTextureAtlasSource;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** The wallpaper host's part: creates the service, shows its wallpaper engine on a surface, runs frames and sends touches. */
class WallpaperHost {
	final Application app = RuntimeEnvironment.getApplication();
	final SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
	final Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
	final LiveWallpaperService service;
	final WallpaperService.Engine wallpaper;

	/** The device has an orientation sensor and reports its battery before the wallpaper starts. */
	WallpaperHost() {
		shadowOf(sensors).addSensor(orientation);
		battery(57, 100, 315);
		service = Robolectric.setupService(LiveWallpaperService.class);
		wallpaper = service.onCreateEngine();
	}

	/** Creates the surface, gives it the display's size and makes the wallpaper visible. */
	WallpaperHost show() {
		DisplayMetrics display = service.getResources().getDisplayMetrics();
		wallpaper.onCreate(wallpaper.getSurfaceHolder());
		wallpaper.onSurfaceCreated(wallpaper.getSurfaceHolder());
		resize(display.widthPixels, display.heightPixels);
		wallpaper.onVisibilityChanged(true);
		return this;
	}

	void resize(int width, int height) {
		wallpaper.onSurfaceChanged(wallpaper.getSurfaceHolder(), PixelFormat.RGBA_8888, width, height);
	}

	/** Lets the main looper run the frames of that many milliseconds. */
	void runFrames(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** A finger put down at fromX and moved to toX. */
	void swipe(float fromX, float toX) {
		long now = SystemClock.uptimeMillis();
		wallpaper.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 300, 0));
		wallpaper.onTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, toX, 300, 0));
	}

	/** The device's battery broadcast: level of scale, temperature in tenths of a degree. */
	void battery(int level, int scale, int temperature) {
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
				.putExtra(BatteryManager.EXTRA_SCALE, scale).putExtra(BatteryManager.EXTRA_TEMPERATURE, temperature));
		shadowOf(Looper.getMainLooper()).idle();
	}

	boolean batteryReceiverRegistered() {
		return shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED));
	}

	/** A reading of the orientation sensor: yaw, pitch and roll in degrees. */
	void orientation(float yaw) {
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(orientation)
				.setValues(new float[] { yaw, 0, 0 }).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
	}

	/** Writes the wallpaper's preferences file, as its settings screen does. */
	SharedPreferences.Editor prefs() {
		return app.getSharedPreferences("BeachWaterfallLiveWallpaper", 0).edit();
	}

	/** The asset that a sprite's region shows: the atlas source placed where the region starts. */
	static String asset(Sprite sprite) {
		ITextureRegion region = sprite.getTextureRegion();
		for (AssetBitmapTextureAtlasSource source : region.getTexture().getTextureAtlasSources()) {
			if (source.getTextureX() == region.getTextureX() && source.getTextureY() == region.getTextureY()) {
				return source.getAssetPath();
			}
		}
		return null;
	}
}
