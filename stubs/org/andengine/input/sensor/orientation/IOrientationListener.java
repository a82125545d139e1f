/* Stands in for AndEngine (GLES2), which no registry serves: a plain working replacement without OpenGL. */
package org.andengine.input.sensor.orientation;

public interface IOrientationListener {
	void onOrientationChanged(OrientationData pOrientationData);

	void onOrientationAccuracyChanged(OrientationData pOrientationData);
}
