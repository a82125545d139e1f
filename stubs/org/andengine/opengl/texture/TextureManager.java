/* Stands in for AndEngine (GLES2), which no registry serves: a plain working replacement without OpenGL. */
package org.andengine.opengl.texture;

/** Owns the textures loaded to GL; nothing is drawn here, so it holds nothing. */
public class TextureManager {
}
