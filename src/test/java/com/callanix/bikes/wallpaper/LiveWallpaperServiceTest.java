/*
 * Drives LiveWallpaperService through WallpaperHost, which reports a battery of 57 of 100 at 315
 * tenths of a degree before the service starts, then shows it at the display's size. Each test
 * lets the main looper run frames for some milliseconds, then reads the service's sprites, camera,
 * HUD and scene children. Preferences are written to the file the settings screen edits, so a
 * commit in the middle of a test shows how the service reacts to a change, either at once or after
 * more frames.
 */
package com.callanix.bikes.wallpaper;

import static com.callanix.bikes.wallpaper.WallpaperHost.asset;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.locks.ReentrantLock;

import android.graphics.Color;
import android.opengl.GLES20;
import android.util.DisplayMetrics;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.Entity;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperServiceTest {

	/**
	 * Joins the tile indices from left to right, so three level digits showing tiles 0, 5 and 7
	 * read "057".
	 */
	private static String tiles(AnimatedSprite... digits) {
		String shown = "";
		for (AnimatedSprite digit : digits) {
			shown += digit.getCurrentTileIndex();
		}
		return shown;
	}

	/**
	 * Zero-pads to two places to match the clock digits, which show 7 minutes as tiles 0 and 7.
	 */
	private static String twoDigits(int value) {
		return String.format("%02d", value);
	}

	@Test
	public void startsAndDrawsTheDefaultScene() {
		WallpaperHost host = new WallpaperHost().show();
		// Half a second of frames gives the rolling digits and the needle time to reach their
		// values.
		host.runFrames(500);
		LiveWallpaperService wallpaper = host.service;
		DisplayMetrics display = wallpaper.getResources().getDisplayMetrics();
		Camera camera = wallpaper.getEngine().getCamera();
		assertEquals(display.widthPixels, camera.getWidth(), 0);
		assertEquals(display.widthPixels / 2, camera.getCenterX(), 0);
		assertEquals("gfx/bg30.jpg", asset(wallpaper.spriteSky));
		assertEquals(display.widthPixels, wallpaper.spriteSky.getWidth(), 0);
		assertEquals(display.heightPixels, wallpaper.spriteSky.getHeight(), 0);
		// Particles are off by default, so the scene holds a single child here; the particle test
		// sees this grow to four.
		assertEquals(1, wallpaper.getEngine().getScene().getChildCount());
		assertEquals("gfx/bottom2.png", asset(wallpaper.spriteBottom));
		// Seventeen HUD sprites; the clock test expects the same count before switching the clock
		// off and after switching it on again.
		assertEquals(17, camera.getHUD().getChildCount());
		// Frames have turned the level needle: 180 - 1.8 * 57
		assertEquals(77.4f, wallpaper.spriteBatteryCircle.getRotation(), 0.01f);
	}

	@Test
	public void backgroundPreferencePicksTheSkyAtStartAndOnChange() {
		WallpaperHost host = new WallpaperHost();
		// Written before show(), so the service reads it at start; the asset number shown is one
		// above the value, 33 giving bg34.
		host.prefs().putString("backPref", "33").commit();
		host.show();
		Sprite sky = host.service.spriteSky;
		assertEquals("gfx/bg34.jpg", asset(sky));
		// Committed after start, the change reaches the existing sky sprite without any frames; 34
		// gives back35, so the file name's prefix depends on the value and not only its number.
		host.prefs().putString("backPref", "34").commit();
		assertEquals("gfx/back35.jpg", asset(sky));
	}

	@Test
	public void particlePreferencesAddRebuildAndRemoveTheEmitters() {
		WallpaperHost host = new WallpaperHost().show();
		LiveWallpaperService wallpaper = host.service;
		host.prefs().putBoolean("partOnOffPref", true).commit();
		host.runFrames(20);
		Entity scene = wallpaper.getEngine().getScene();
		// The one child present at start plus three emitters, at indices 1 to 3, each with z index
		// 20.
		assertEquals(4, scene.getChildCount());
		for (int i = 1; i < 4; i++) {
			assertSame(wallpaper.particleFireworks[i - 1], scene.getChildByIndex(i));
			assertEquals(20, scene.getChildByIndex(i).getZIndex());
		}
		Sprite particle = (Sprite) wallpaper.particleFireworks[0].getChildByIndex(0);
		assertEquals("gfx/flare0.png", asset(particle));
		// GL_ONE as the destination factor makes the flares add their light to what is beneath.
		assertEquals(GLES20.GL_ONE, particle.getBlendFunctionDestination());
		float x = particle.getX(), y = particle.getY();
		// Fifty milliseconds of frames must move the first particle, which shows the emitters are
		// updated each frame.
		host.runFrames(50);
		assertTrue(x != particle.getX() || y != particle.getY());

		// A new particle image rebuilds the emitters, so the first particle of slot 0 now shows
		// particle1.png.
		host.prefs().putString("ParticlePref", "1").commit();
		host.runFrames(20);
		assertEquals("gfx/particle1.png", asset((Sprite) wallpaper.particleFireworks[0].getChildByIndex(0)));
		host.prefs().putBoolean("partOnOffPref", false).commit();
		host.runFrames(20);
		// Switching particles off empties the slots and leaves the scene with its single original
		// child.
		assertNull(wallpaper.particleFireworks[0]);
		assertEquals(1, scene.getChildCount());
	}

	@Test
	public void burstsStayInsideTheirAreaAndRestartWhenSpent() {
		LiveWallpaperService wallpaper = new WallpaperHost().show().service;
		// With count 50, area x 100..300 by y 0..300 and n 3, a burst lasts 1 + 0.5 * 3 = 2.5 s
		// and flies min(200, 300) * 0.1 * 3 = 60 out. Centres then fall in x 160..240 and y
		// 60..210, so x reaches at most 240 + 60 = 300 and y at most 210 + 60 plus a fall of 30 =
		// 300, exactly the bounds checked.
		ParticleFirework firework = new ParticleFirework(50, 100, 200, 300, wallpaper.region_firework, wallpaper.getVertexBufferObjectManager(), Color.WHITE, 3);
		int restarts = 0;
		float alpha = 1;
		// 400 frames of 0.02 s make 8 s, so bursts restart at 2.5, 5 and 7.5 s: three restarts.
		for (int frame = 0; frame < 400; frame++) {
			firework.onUpdate(0.02f);
			for (int i = 0; i < firework.getChildCount(); i++) {
				Entity particle = firework.getChildByIndex(i);
				assertTrue(particle.getX() >= 100 && particle.getX() <= 300 && particle.getY() >= 0 && particle.getY() <= 300);
			}
			// A new burst resets the age to zero and alpha to 1 - 0 = 1, so alpha rises only on
			// the frame of a restart.
			if (firework.getChildByIndex(0).getAlpha() > alpha) {
				restarts++;
			}
			alpha = firework.getChildByIndex(0).getAlpha();
		}
		assertEquals(3, restarts);
	}

	@Test
	public void overlayShowsBatteryAndTimeAndFollowsTheClockPreference() throws InterruptedException {
		WallpaperHost host = new WallpaperHost().show();
		LiveWallpaperService wallpaper = host.service;
		host.runFrames(500);
		// 57 * 100 / 100 = 57 on three digits: digit 0 divides by ten twice to 0, digit 1 once to
		// 5, and digit 2 keeps 7.
		assertEquals("057", tiles(wallpaper.spriteBatteryInfo));
		AnimatedSprite[] level = wallpaper.spriteBatteryInfo;
		// Each digit sits one width right of the last, so the third is two widths from the first.
		assertEquals(2 * level[0].getWidth(), level[2].getX() - level[0].getX(), 0.01f);
		// 315 tenths become 31 whole degrees by integer division.
		assertEquals("31", tiles(wallpaper.spriteBatteryTempInfo));
		assertEquals(235.8f, wallpaper.spriteBatteryTemperatureCircle.getRotation(), 0.01f);
		Calendar now = Calendar.getInstance();
		assertEquals(twoDigits(now.get(Calendar.MINUTE)), tiles(wallpaper.spriteMinuteInfo));
		assertEquals("" + now.get(Calendar.AM_PM), tiles(wallpaper.spriteAM_PMInfo));

		// Level 200 of scale 200 gives 200 * 100 / 200 = 100, and 250 tenths give 25 degrees.
		host.battery(200, 200, 250);
		host.runFrames(500);
		assertEquals("100", tiles(wallpaper.spriteBatteryInfo));
		assertEquals("25", tiles(wallpaper.spriteBatteryTempInfo));

		Entity hud = wallpaper.getEngine().getCamera().getHUD();
		ReentrantLock frameLock = wallpaper.getEngine().getEngineLock();
		CountDownLatch frameStarted = new CountDownLatch(1);
		int[] seenByFrame = new int[1];
		// Acts as a frame in progress: it holds the engine lock for 300 ms, then counts the HUD
		// children.
		Thread frame = new Thread(() -> {
			frameLock.lock();
			try {
				frameStarted.countDown();
				Thread.sleep(300);
				seenByFrame[0] = hud.getChildCount();
			} catch (InterruptedException e) {
			} finally {
				frameLock.unlock();
			}
		});
		frame.start();
		// Waits until the thread holds the lock, so the commit below happens while that frame is
		// in progress.
		frameStarted.await();
		host.prefs().putBoolean("clockOnOffPref", false).commit();
		frame.join();
		// The frame still saw all 17 sprites, so switching the clock off did not empty the HUD
		// while the lock was held; once the lock is free the HUD is empty and the battery receiver
		// is gone.
		assertEquals(17, seenByFrame[0]);
		assertEquals(0, hud.getChildCount());
		assertTrue(!host.batteryReceiverRegistered());
		// Both preferences go in one commit: the clock comes back with type 0, which picks
		// bottom1.png instead of the default bottom2.png, and the battery receiver registers
		// again.
		host.prefs().putString("ClockTypePref", "0").putBoolean("clockOnOffPref", true).commit();
		assertEquals(17, hud.getChildCount());
		assertEquals("gfx/bottom1.png", asset(wallpaper.spriteBottom));
		assertTrue(host.batteryReceiverRegistered());
	}

	@Test
	public void clockShowsTwelveHourTimeWithAmAndPm() {
		WallpaperHost host = new WallpaperHost().show();
		TimeZone zone = TimeZone.getDefault();
		try {
			// Milliseconds since midnight UTC; a zone offset of minus that plus half an hour makes
			// local time 00:30, and plus thirteen hours makes it 13:00.
			long midnight = System.currentTimeMillis() % (24 * 3600 * 1000);
			TimeZone.setDefault(new SimpleTimeZone((int) (-midnight + 1800 * 1000), "00:30"));
			host.runFrames(500);
			// Calendar.HOUR is 0 at 00:30 and the digits show it as 12, with AM as tile 0.
			assertEquals("12", tiles(host.service.spriteHourInfo));
			assertEquals("0", tiles(host.service.spriteAM_PMInfo));
			TimeZone.setDefault(new SimpleTimeZone((int) (-midnight + 13 * 3600 * 1000), "13:00"));
			host.runFrames(500);
			// At 13:00 HOUR is 1, shown zero-padded as 01, with PM as tile 1.
			assertEquals("01", tiles(host.service.spriteHourInfo));
			assertEquals("1", tiles(host.service.spriteAM_PMInfo));
		} finally {
			// Restores the JVM's default zone so later tests see real local time.
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void swipePansTheCameraAndTheWaveOffsetFollows() {
		WallpaperHost host = new WallpaperHost().show();
		host.runFrames(100);
		Camera camera = host.service.getEngine().getCamera();
		// The sky draws with the wave shader instance; 0.75 is its offset with the camera at its
		// starting centre.
		assertSame(ShaderWavedDeformSquare.getInstance(), host.service.spriteSky.getShaderProgram());
		assertEquals(0.75f, ShaderWavedDeformSquare.getInstance().getOffset(), 1e-4f);
		float start = camera.getCenterX(), y = camera.getCenterY(), quarter = camera.getWidth() / 4;
		// The finger moves 100 pixels left and the camera glides right: partway after 200 ms and a
		// full quarter of the width after 3 s more.
		host.swipe(200, 100);
		host.runFrames(200);
		assertTrue(camera.getCenterX() > start && camera.getCenterX() < start + quarter);
		host.runFrames(3000);
		assertEquals(start + quarter, camera.getCenterX(), 0.5f);
		assertEquals(y, camera.getCenterY(), 0);
		// After that quarter-width pan the offset has dropped from 0.75 to 0.625.
		assertEquals(0.625f, ShaderWavedDeformSquare.getInstance().getOffset(), 1e-3f);
	}

	@Test
	public void slowMovesAreIgnoredAndPanningStopsAtTheSkysEdge() {
		WallpaperHost host = new WallpaperHost().show();
		Camera camera = host.service.getEngine().getCamera();
		float start = camera.getCenterX();
		// A move of only 4 pixels leaves the camera where it was.
		host.swipe(200, 196);
		host.runFrames(2000);
		assertEquals(start, camera.getCenterX(), 0);
		// Three rightward swipes of 100 pixels, each given 3 s to finish, drive the camera left
		// until its centre stops at 0.
		for (int i = 0; i < 3; i++) {
			host.swipe(100, 200);
			host.runFrames(3000);
		}
		assertEquals(0, camera.getCenterX(), 0);
	}

	@Test
	public void newSurfaceSizeRebuildsTheSpritesAndRecentresTheCamera() {
		WallpaperHost host = new WallpaperHost().show();
		Sprite sky = host.service.spriteSky;
		// A new surface size replaces the sky sprite instead of scaling the old one.
		host.resize(400, 600);
		host.runFrames(2000);
		Camera camera = host.service.getEngine().getCamera();
		assertNotSame(sky, host.service.spriteSky);
		assertEquals(400, host.service.spriteSky.getWidth(), 0);
		assertEquals(600, host.service.spriteSky.getHeight(), 0);
		assertEquals(400, host.service.spriteBottom.getWidth(), 0);
		// The camera is recentred at half the new size: 400 / 2 and 600 / 2.
		assertEquals(200, camera.getCenterX(), 0);
		assertEquals(300, camera.getCenterY(), 0);
	}

	@Test
	public void orientationTurnsTheCameraAgainstTheYaw() {
		WallpaperHost host = new WallpaperHost().show();
		host.orientation(30);
		// A yaw of 30 degrees turns the camera by -30.
		assertEquals(-30, host.service.getEngine().getCamera().getRotation(), 0);
	}
}
