/* Stands in for AndEngine (GLES2), which no registry serves: a plain working replacement without OpenGL. */
package org.andengine.opengl.texture.atlas.bitmap.source;

/** An image from the app's assets, placed at x, y in an atlas. */
public class AssetBitmapTextureAtlasSource {
	private final String mAssetPath;
	private final int mTextureX;
	private final int mTextureY;

	public AssetBitmapTextureAtlasSource(final String pAssetPath, final int pTextureX, final int pTextureY) {
		this.mAssetPath = pAssetPath;
		this.mTextureX = pTextureX;
		this.mTextureY = pTextureY;
	}

	public String getAssetPath() {
		return this.mAssetPath;
	}

	public int getTextureX() {
		return this.mTextureX;
	}

	public int getTextureY() {
		return this.mTextureY;
	}
}
