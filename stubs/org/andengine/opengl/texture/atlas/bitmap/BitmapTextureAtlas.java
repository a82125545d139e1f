/* Stands in for AndEngine (GLES2), which no registry serves: a plain working replacement without OpenGL. */
package org.andengine.opengl.texture.atlas.bitmap;

import java.util.ArrayList;
import java.util.List;

import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.source.AssetBitmapTextureAtlasSource;

/** A texture filled from image sources. */
public class BitmapTextureAtlas {
	private final ArrayList<AssetBitmapTextureAtlasSource> mSources = new ArrayList<AssetBitmapTextureAtlasSource>();

	public BitmapTextureAtlas(final TextureManager pTextureManager, final int pWidth, final int pHeight, final TextureOptions pTextureOptions) {
	}

	public void addTextureAtlasSource(final AssetBitmapTextureAtlasSource pSource) {
		this.mSources.add(pSource);
	}

	public List<AssetBitmapTextureAtlasSource> getTextureAtlasSources() {
		return this.mSources;
	}

	public void clearTextureAtlasSources() {
		this.mSources.clear();
	}

	/** Uploads the sources to GL, which this stand-in has not. */
	public void load() {
	}

	/** Releases the texture from GL, which this stand-in has not. */
	public void unload() {
	}
}
