/* Stands in for AndEngine (GLES2), which no registry serves: a plain working replacement without OpenGL. */
package org.andengine.entity.sprite;

import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/** A sprite over a tiled region that steps from tile to tile with the elapsed time while animating. */
public class AnimatedSprite extends Sprite {
	private final int mTileCount;
	private int mCurrentTileIndex;
	private long mFrameDurationMillis;
	private float mMillisSinceStep;
	private boolean mAnimationRunning;

	public AnimatedSprite(final float pX, final float pY, final float pWidth, final float pHeight, final TiledTextureRegion pTiledTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pWidth, pHeight, pTiledTextureRegion, pVertexBufferObjectManager);
		this.mTileCount = pTiledTextureRegion.getTileCount();
	}

	public int getTileCount() {
		return this.mTileCount;
	}

	public int getCurrentTileIndex() {
		return this.mCurrentTileIndex;
	}

	public boolean isAnimationRunning() {
		return this.mAnimationRunning;
	}

	/**
	 * Rolling goes on from the current tile in this stub, whereas AndEngine's animate starts the
	 * animation over at its first frame.
	 */
	public void animate(final long pFrameDurationEach) {
		this.mFrameDurationMillis = pFrameDurationEach;
		this.mMillisSinceStep = 0;
		this.mAnimationRunning = true;
	}

	public void stopAnimation(final int pTileIndex) {
		this.mAnimationRunning = false;
		this.mCurrentTileIndex = pTileIndex;
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		if (this.mAnimationRunning) {
			this.mMillisSinceStep += pSecondsElapsed * 1000;
			final int steps = (int) (this.mMillisSinceStep / this.mFrameDurationMillis);
			this.mMillisSinceStep -= steps * this.mFrameDurationMillis;
			this.mCurrentTileIndex = (this.mCurrentTileIndex + steps) % this.mTileCount;
		}
		super.onManagedUpdate(pSecondsElapsed);
	}
}
