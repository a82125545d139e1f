/* Stands in for AndEngine (GLES2), which no registry serves: a plain working replacement without OpenGL. */
package org.andengine.input.sensor.orientation;

/** One reading of the orientation sensor, in degrees. */
public class OrientationData {
	private float mYaw;
	private float mPitch;
	private float mRoll;

	public void setValues(final float[] pValues) {
		this.mYaw = pValues[0];
		this.mPitch = pValues[1];
		this.mRoll = pValues[2];
	}

	public float getYaw() {
		return this.mYaw;
	}
}
