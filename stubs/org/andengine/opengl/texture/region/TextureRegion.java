/* Stands in for AndEngine (GLES2), which no registry serves: a plain working replacement without OpenGL. */
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

public class TextureRegion implements ITextureRegion {
	private final BitmapTextureAtlas mTexture;
	private final int mTextureX;
	private final int mTextureY;
	private final int mWidth;
	private final int mHeight;

	/**
	 * Only stores the values; AndEngine's TextureRegion also computes UV coordinates from the
	 * texture size here.
	 */
	public TextureRegion(final BitmapTextureAtlas pTexture, final int pTextureX, final int pTextureY, final int pWidth, final int pHeight) {
		this.mTexture = pTexture;
		this.mTextureX = pTextureX;
		this.mTextureY = pTextureY;
		this.mWidth = pWidth;
		this.mHeight = pHeight;
	}

	@Override
	public BitmapTextureAtlas getTexture() {
		return this.mTexture;
	}

	@Override
	public int getTextureX() {
		return this.mTextureX;
	}

	@Override
	public int getTextureY() {
		return this.mTextureY;
	}

	@Override
	public int getWidth() {
		return this.mWidth;
	}

	@Override
	public int getHeight() {
		return this.mHeight;
	}
}
