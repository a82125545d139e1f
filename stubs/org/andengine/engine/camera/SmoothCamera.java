/* Stands in for AndEngine (GLES2), which no registry serves: a plain working replacement without OpenGL. */
package org.andengine.engine.camera;

/**
 * A camera that glides to the centre it is given at no more than its maximum velocities, and with
 * bounds enabled keeps that centre within [xMin, xMax] x [yMin, yMax].
 */
public class SmoothCamera extends Camera {
	private final float mMaxVelocityX;
	private final float mMaxVelocityY;
	private float mTargetCenterX;
	private float mTargetCenterY;
	private boolean mBoundsEnabled;
	private float mBoundsXMin;
	private float mBoundsXMax;
	private float mBoundsYMin;
	private float mBoundsYMax;

	public SmoothCamera(final float pX, final float pY, final float pWidth, final float pHeight, final float pMaxVelocityX, final float pMaxVelocityY, final float pMaxZoomFactorChange) {
		super(pX, pY, pWidth, pHeight);
		this.mMaxVelocityX = pMaxVelocityX;
		this.mMaxVelocityY = pMaxVelocityY;
		this.mTargetCenterX = this.getCenterX();
		this.mTargetCenterY = this.getCenterY();
	}

	public void setBoundsEnabled(final boolean pBoundsEnabled) {
		this.mBoundsEnabled = pBoundsEnabled;
	}

	public void setBounds(final float pBoundsXMin, final float pBoundsYMin, final float pBoundsXMax, final float pBoundsYMax) {
		this.mBoundsXMin = pBoundsXMin;
		this.mBoundsYMin = pBoundsYMin;
		this.mBoundsXMax = pBoundsXMax;
		this.mBoundsYMax = pBoundsYMax;
	}

	@Override
	public void setCenter(final float pCenterX, final float pCenterY) {
		this.mTargetCenterX = this.mBoundsEnabled ? Math.max(this.mBoundsXMin, Math.min(this.mBoundsXMax, pCenterX)) : pCenterX;
		this.mTargetCenterY = this.mBoundsEnabled ? Math.max(this.mBoundsYMin, Math.min(this.mBoundsYMax, pCenterY)) : pCenterY;
	}

	public void setCenterDirect(final float pCenterX, final float pCenterY) {
		this.setCenter(pCenterX, pCenterY);
		super.setCenter(this.mTargetCenterX, this.mTargetCenterY);
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		super.setCenter(approach(this.getCenterX(), this.mTargetCenterX, this.mMaxVelocityX * pSecondsElapsed),
				approach(this.getCenterY(), this.mTargetCenterY, this.mMaxVelocityY * pSecondsElapsed));
		super.onUpdate(pSecondsElapsed);
	}

	private static float approach(final float pFrom, final float pTo, final float pMaxStep) {
		return pFrom < pTo ? Math.min(pFrom + pMaxStep, pTo) : Math.max(pFrom - pMaxStep, pTo);
	}
}
