/* Stands in for AndEngine (GLES2), which no registry serves: a plain working replacement without OpenGL. */
package org.andengine.opengl.vbo;

/** Owns the vertex buffers of GL; nothing is drawn here, so it holds nothing. */
public class VertexBufferObjectManager {
}
