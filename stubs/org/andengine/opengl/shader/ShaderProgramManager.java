/* Stands in for AndEngine (GLES2), which no registry serves: a plain working replacement without OpenGL. */
package org.andengine.opengl.shader;

import java.util.ArrayList;

/** Keeps the programs that a GL context would link. */
public class ShaderProgramManager {
	private final ArrayList<ShaderProgram> mShaderPrograms = new ArrayList<ShaderProgram>();

	public void loadShaderProgram(final ShaderProgram pShaderProgram) {
		this.mShaderPrograms.add(pShaderProgram);
	}
}
