/* Stands in for AndEngine (GLES2), which no registry serves: a plain working replacement without OpenGL. */
package org.andengine.engine.camera;

import org.andengine.engine.camera.hud.HUD;

/** The view on the scene: centre, size, rotation and the HUD drawn over it. */
public class Camera {
	private float mCenterX;
	private float mCenterY;
	private float mWidth;
	private float mHeight;
	private float mRotation;
	private HUD mHUD;
	private boolean mResizeOnSurfaceSizeChanged;

	public Camera(final float pX, final float pY, final float pWidth, final float pHeight) {
		this.mWidth = pWidth;
		this.mHeight = pHeight;
		this.mCenterX = pX + pWidth / 2;
		this.mCenterY = pY + pHeight / 2;
	}

	public float getCenterX() {
		return this.mCenterX;
	}

	public float getCenterY() {
		return this.mCenterY;
	}

	public void setCenter(final float pCenterX, final float pCenterY) {
		this.mCenterX = pCenterX;
		this.mCenterY = pCenterY;
	}

	public float getWidth() {
		return this.mWidth;
	}

	public float getHeight() {
		return this.mHeight;
	}

	public float getRotation() {
		return this.mRotation;
	}

	public void setRotation(final float pRotation) {
		this.mRotation = pRotation;
	}

	public HUD getHUD() {
		return this.mHUD;
	}

	public void setHUD(final HUD pHUD) {
		this.mHUD = pHUD;
	}

	public void setResizeOnSurfaceSizeChanged(final boolean pResizeOnSurfaceSizeChanged) {
		this.mResizeOnSurfaceSizeChanged = pResizeOnSurfaceSizeChanged;
	}

	/** With resize on surface change, the camera takes the surface's size and keeps its centre. */
	public void setSurfaceSize(final int pSurfaceX, final int pSurfaceY, final int pSurfaceWidth, final int pSurfaceHeight) {
		if (this.mResizeOnSurfaceSizeChanged) {
			this.mWidth = pSurfaceWidth;
			this.mHeight = pSurfaceHeight;
		}
	}

	public void onUpdate(final float pSecondsElapsed) {
		if (this.mHUD != null) {
			this.mHUD.onUpdate(pSecondsElapsed);
		}
	}
}
