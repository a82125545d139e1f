/* Stands in for AndEngine (GLES2), which no registry serves: a plain working replacement without OpenGL. */
package org.andengine.opengl.util;

/** The GL state handed to callbacks; nothing is drawn here, so it holds nothing. */
public class GLState {
}
