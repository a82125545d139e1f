package com.callanix.bikes.wallpaper;

import android.opengl.GLES20;

import org.andengine.engine.Engine;
import org.andengine.opengl.shader.ShaderProgram;
import org.andengine.opengl.util.GLState;

/**
 * Draws a texture deformed in waves that move with time. The offset shifts the waves with the
 * camera, so the water keeps its place as the view pans.
 */
public class ShaderWavedDeformSquare extends ShaderProgram {

	private static ShaderWavedDeformSquare INSTANCE;

	public static final String VERTEXSHADER =
			"uniform mat4 u_modelViewProjectionMatrix;\n" +
			"attribute vec4 a_position;\n" +
			"attribute vec2 a_textureCoordinates;\n" +
			"varying vec2 v_textureCoordinates;\n" +
			"void main() {\n" +
			"	v_textureCoordinates = a_textureCoordinates;\n" +
			"	gl_Position = u_modelViewProjectionMatrix * a_position;\n" +
			"}";

	public static final String FRAGMENTSHADER =
			"precision mediump float;\n" +
			"uniform sampler2D u_texture_0;\n" +
			"uniform float u_time;\n" +
			"uniform vec2 u_size;\n" +
			"uniform float u_offset;\n" +
			"varying mediump vec2 v_textureCoordinates;\n" +
			"void main() {\n" +
			"	vec2 uv = v_textureCoordinates;\n" +
			"	uv.x += sin(uv.y * u_size.y / 40.0 + u_time * 2.0) * 4.0 / u_size.x;\n" +
			"	uv.y += sin((uv.x + u_offset) * u_size.x / 40.0 + u_time * 2.0) * 4.0 / u_size.y;\n" +
			"	gl_FragColor = texture2D(u_texture_0, uv);\n" +
			"}";

	private Engine mEngine;
	private float mWidth, mHeight, mOffset;

	private ShaderWavedDeformSquare() {
		super(VERTEXSHADER, FRAGMENTSHADER);
	}

	public static ShaderWavedDeformSquare getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new ShaderWavedDeformSquare();
		}
		return INSTANCE;
	}

	/** Keeps the engine, whose running time moves the waves, and the size they are drawn at. */
	public void setup(Engine engine, int width, int height) {
		mEngine = engine;
		mWidth = width;
		mHeight = height;
	}

	public float getOffset() {
		return mOffset;
	}

	public void setOffset(float offset) {
		mOffset = offset;
	}

	@Override
	public void bind(final GLState pGLState) {
		super.bind(pGLState);
		GLES20.glUniform1f(getUniformLocation("u_time"), mEngine.getSecondsElapsedTotal());
		GLES20.glUniform2f(getUniformLocation("u_size"), mWidth, mHeight);
		GLES20.glUniform1f(getUniformLocation("u_offset"), mOffset);
	}
}
