/* Stands in for AndEngine (GLES2), which no registry serves: a plain working replacement without OpenGL. */
package org.andengine.engine;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.input.sensor.orientation.IOrientationListener;
import org.andengine.input.sensor.orientation.OrientationData;
import org.andengine.opengl.shader.ShaderProgramManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/** Runs the frames: each update runs the update handlers, then the scene, then the camera and its HUD. */
public class Engine {
	private final Camera mCamera;
	private final TextureManager mTextureManager = new TextureManager();
	private final VertexBufferObjectManager mVertexBufferObjectManager = new VertexBufferObjectManager();
	private final ShaderProgramManager mShaderProgramManager = new ShaderProgramManager();
	private final ArrayList<IUpdateHandler> mUpdateHandlers = new ArrayList<IUpdateHandler>();
	private final ReentrantLock mEngineLock = new ReentrantLock();
	private Scene mScene;
	private float mSecondsElapsedTotal;

	public Engine(final EngineOptions pEngineOptions) {
		this.mCamera = pEngineOptions.getCamera();
	}

	public Camera getCamera() {
		return this.mCamera;
	}

	public Scene getScene() {
		return this.mScene;
	}

	public void setScene(final Scene pScene) {
		this.mScene = pScene;
	}

	public TextureManager getTextureManager() {
		return this.mTextureManager;
	}

	public VertexBufferObjectManager getVertexBufferObjectManager() {
		return this.mVertexBufferObjectManager;
	}

	public ShaderProgramManager getShaderProgramManager() {
		return this.mShaderProgramManager;
	}

	public float getSecondsElapsedTotal() {
		return this.mSecondsElapsedTotal;
	}

	public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) {
		this.mUpdateHandlers.add(pUpdateHandler);
	}

	/** Held through each frame; whoever changes the scene from another thread holds it too. */
	public ReentrantLock getEngineLock() {
		return this.mEngineLock;
	}

	/**
	 * Takes elapsed seconds and runs only when something calls it, since this stub starts no
	 * thread; AndEngine's own engine calls its update from an update thread and passes elapsed
	 * nanoseconds.
	 */
	public void onUpdate(final float pSecondsElapsed) {
		this.mEngineLock.lock();
		try {
			this.mSecondsElapsedTotal += pSecondsElapsed;
			for (int i = 0; i < this.mUpdateHandlers.size(); i++) {
				this.mUpdateHandlers.get(i).onUpdate(pSecondsElapsed);
			}
			if (this.mScene != null) {
				this.mScene.onUpdate(pSecondsElapsed);
			}
			this.mCamera.onUpdate(pSecondsElapsed);
		} finally {
			this.mEngineLock.unlock();
		}
	}

	/** Hands each reading of the device's orientation sensor to the listener; false without that sensor. */
	public boolean enableOrientationSensor(final Context pContext, final IOrientationListener pOrientationListener) {
		final SensorManager sensorManager = (SensorManager) pContext.getSystemService(Context.SENSOR_SERVICE);
		final Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		if (sensor == null) {
			return false;
		}
		final OrientationData orientationData = new OrientationData();
		return sensorManager.registerListener(new SensorEventListener() {
			@Override
			public void onSensorChanged(final SensorEvent pEvent) {
				orientationData.setValues(pEvent.values);
				pOrientationListener.onOrientationChanged(orientationData);
			}

			@Override
			public void onAccuracyChanged(final Sensor pSensor, final int pAccuracy) {
				pOrientationListener.onOrientationAccuracyChanged(orientationData);
			}
		}, sensor, SensorManager.SENSOR_DELAY_GAME);
	}
}
