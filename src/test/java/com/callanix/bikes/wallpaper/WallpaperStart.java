/*
 * Gives a printed tour of the wallpaper, using WallpaperHost as the tests do but printing values
 * instead of asserting them. Frames run after each step that animates, so the printed camera
 * centre, particle positions and digit tiles are the values the wallpaper settles on. Nothing is
 * asserted, so the run fails only if a call throws.
 */
package com.callanix.bikes.wallpaper;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.Entity;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README): runs the wallpaper as its host would on a device whose battery reports 57%
 * and 31.5 degrees, sends one leftward swipe and prints what the wallpaper shows; then one
 * orientation reading, and the particle and clock preferences switched as the settings screen
 * does. Surefire runs it only when named, with -Dtest=WallpaperStart.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperStart {

	@Test
	public void start() {
		WallpaperHost host = new WallpaperHost().show();
		// Three seconds let the camera and the overlay digits settle before the first reading.
		host.runFrames(3000);
		Camera camera = host.service.getEngine().getCamera();
		System.out.printf("camera centre before the swipe: %.1f, %.1f%n", camera.getCenterX(), camera.getCenterY());
		// A leftward finger move pans the camera right by a quarter of the width, as the service
		// test checks; the next 3 s let the glide finish.
		host.swipe(200, 100);
		host.runFrames(3000);
		System.out.printf("camera centre after a leftward swipe: %.1f, %.1f%n", camera.getCenterX(), camera.getCenterY());
		Sprite sky = host.service.spriteSky;
		System.out.printf("sky: %s at %.0fx%.0f, wave shader %s, offset %.3f%n", WallpaperHost.asset(sky), sky.getWidth(), sky.getHeight(),
				sky.getShaderProgram().getClass().getSimpleName(), ShaderWavedDeformSquare.getInstance().getOffset());
		printEmitters(host);
		printOverlay(host);

		// The sensor reading reaches the camera at once, with no frames run.
		host.orientation(30);
		System.out.printf("%nafter an orientation reading of yaw 30: camera rotation %.1f%n", camera.getRotation());

		System.out.println("\nparticles switched on:");
		host.prefs().putBoolean("partOnOffPref", true).commit();
		// Two printouts 50 ms apart show the first particle of each emitter moving and fading.
		host.runFrames(50);
		printEmitters(host);
		host.runFrames(50);
		printEmitters(host);

		host.prefs().putBoolean("clockOnOffPref", false).commit();
		// Switching the clock off empties the HUD and unregisters the battery receiver.
		System.out.printf("%nclock switched off: %d HUD sprites, battery receiver registered: %b%n", camera.getHUD().getChildCount(), host.batteryReceiverRegistered());
		host.prefs().putBoolean("clockOnOffPref", true).commit();
		// Half a second lets the rebuilt digits roll to the current values.
		host.runFrames(500);
		System.out.printf("clock switched on again: %d HUD sprites, battery receiver registered: %b%n", camera.getHUD().getChildCount(), host.batteryReceiverRegistered());
	}

	/**
	 * Counts only ParticleFirework children, skipping the scene's other child, and prints the
	 * first particle of each as a sample of its burst.
	 */
	private static void printEmitters(WallpaperHost host) {
		Entity scene = host.service.getEngine().getScene();
		int emitters = 0;
		for (int i = 0; i < scene.getChildCount(); i++) {
			if (scene.getChildByIndex(i) instanceof ParticleFirework) {
				ParticleFirework emitter = (ParticleFirework) scene.getChildByIndex(i);
				Sprite particle = (Sprite) emitter.getChildByIndex(0);
				System.out.printf("  emitter %d, z %d: %d particles of %s, the first at %.1f, %.1f, alpha %.2f%n", ++emitters, emitter.getZIndex(),
						emitter.getChildCount(), WallpaperHost.asset(particle), particle.getX(), particle.getY(), particle.getAlpha());
			}
		}
		System.out.println("emitters: " + emitters);
	}

	private static void printOverlay(WallpaperHost host) {
		Entity hud = host.service.getEngine().getCamera().getHUD();
		System.out.println("HUD overlay: " + hud.getChildCount() + " sprites");
		for (int i = 0; i < hud.getChildCount(); i++) {
			// Every HUD child is cast to Sprite, so the overlay must hold only sprites.
			Sprite sprite = (Sprite) hud.getChildByIndex(i);
			// Only the animated sprites, the overlay digits, have a tile to print.
			String tile = sprite instanceof AnimatedSprite ? ", shows tile " + ((AnimatedSprite) sprite).getCurrentTileIndex() : "";
			System.out.printf("  %s at %.0f, %.0f, %.0fx%.0f, z %d, rotation %.1f%s%n", WallpaperHost.asset(sprite), sprite.getX(), sprite.getY(),
					sprite.getWidth(), sprite.getHeight(), sprite.getZIndex(), sprite.getRotation(), tile);
		}
	}
}
