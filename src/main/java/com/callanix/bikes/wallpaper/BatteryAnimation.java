package com.callanix.bikes.wallpaper;

import java.util.Calendar;

import org.andengine.engine.Engine;
import org.andengine.engine.camera.hud.HUD;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * One digit of the clock and battery overlay. Digit index, counted from the left, of the value of
 * its type: 0 battery level (three digits), 1 battery temperature in whole degrees, 2 hour on a
 * 12-hour clock, 3 minute, 4 second (two digits each), 5 AM (tile 0) or PM (tile 1). While
 * animating the tiles roll until the right one shows; it holds there and rolls again when the
 * value changes.
 */
public class BatteryAnimation extends AnimatedSprite {

	private final BatteryInformation mBatteryInformation;
	private final int mIndex;
	private final int mType;

	public BatteryAnimation(float pX, float pY, float pWidth, float pHeight, TiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager, BatteryInformation batteryInformation, int index, HUD hud, Engine engine, int type) {
		// Every digit of one number gets the same x, so each stands one width right of the last.
		super(pX + index * pWidth, pY, pWidth, pHeight, pTiledTextureRegion, pVertexBufferObjectManager);
		mBatteryInformation = batteryInformation;
		mIndex = index;
		mType = type;
	}

	/** The tile that shows this digit of the current value. */
	int getValueTile() {
		final Calendar now = Calendar.getInstance();
		switch (mType) {
		case 0:
			return digit(mBatteryInformation.getLastBatteryLevel(), 3);
		case 1:
			return digit(mBatteryInformation.getLastBatteryTemprature() / 10, 2);
		case 2:
			return digit(now.get(Calendar.HOUR) == 0 ? 12 : now.get(Calendar.HOUR), 2);
		case 3:
			return digit(now.get(Calendar.MINUTE), 2);
		case 4:
			return digit(now.get(Calendar.SECOND), 2);
		default:
			return now.get(Calendar.AM_PM);
		}
	}

	private int digit(int value, int digits) {
		for (int i = mIndex + 1; i < digits; i++) {
			value /= 10;
		}
		return value % 10;
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		final int from = getCurrentTileIndex();
		super.onManagedUpdate(pSecondsElapsed);
		final int tile = getValueTile();
		if (isAnimationRunning()) {
			// Stops on the right tile if this frame rolled onto or past it.
			final int count = getTileCount();
			if ((tile - from + count) % count <= (getCurrentTileIndex() - from + count) % count) {
				stopAnimation(tile);
			}
		} else if (getCurrentTileIndex() != tile) {
			animate(10);
		}
	}
}
