/* Stands in for AndEngine (GLES2), which no registry serves: a plain working replacement without OpenGL. */
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

/** A rectangle of a texture. */
public interface ITextureRegion {
	BitmapTextureAtlas getTexture();

	int getTextureX();

	int getTextureY();

	int getWidth();

	int getHeight();
}
