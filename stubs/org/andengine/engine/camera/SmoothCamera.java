/* Stands in for AndEngine (GLES2), which no registry serves: a plain working replacement without OpenGL. */
package org.andengine.engine.camera;

/**
 * A camera that glides to the centre it is given at no more than its maximum velocities, and with
 * bounds enabled keeps its view within [xMin, xMax] x [yMin, yMax], centred on bounds narrower than the view.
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
		this.mTargetCenterX = this.mBoundsEnabled ? bound(pCenterX, this.mBoundsXMin, this.mBoundsXMax, this.getWidth()) : pCenterX;
		this.mTargetCenterY = this.mBoundsEnabled ? bound(pCenterY, this.mBoundsYMin, this.mBoundsYMax, this.getHeight()) : pCenterY;
	}

	private static float bound(final float pCenter, final float pMin, final float pMax, final float pSize) {
		if (pMax - pMin < pSize) {
			return (pMin + pMax) / 2;
		}
		return Math.max(pMin + pSize / 2, Math.min(pMax - pSize / 2, pCenter));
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
