/* Stands in for AndEngine (GLES2), which no registry serves: a plain working replacement without OpenGL. */
package org.andengine.opengl.shader;

import org.andengine.opengl.util.GLState;

/** A GLSL program from its vertex and fragment sources. */
public class ShaderProgram {
	private final String mVertexShaderSource;
	private final String mFragmentShaderSource;

	public ShaderProgram(final String pVertexShaderSource, final String pFragmentShaderSource) {
		this.mVertexShaderSource = pVertexShaderSource;
		this.mFragmentShaderSource = pFragmentShaderSource;
	}

	/** A renderer binds the program before it draws with it; subclasses then set their uniforms. */
	public void bind(final GLState pGLState) {
	}

	/** Without GL no program is linked, so every uniform is at -1, the location GL ignores. */
	protected int getUniformLocation(final String pUniformName) {
		return -1;
	}
}
