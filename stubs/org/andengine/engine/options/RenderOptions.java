/* Stands in for AndEngine (GLES2), which no registry serves: a plain working replacement without OpenGL. */
package org.andengine.engine.options;

/** Render settings, which only a GL renderer reads. */
public class RenderOptions {
	public RenderOptions setDithering(final boolean pDithering) {
		return this;
	}
}
