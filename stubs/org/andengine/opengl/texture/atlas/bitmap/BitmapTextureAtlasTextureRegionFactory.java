/* Stands in for AndEngine (GLES2), which no registry serves: a plain working replacement without OpenGL. */
package org.andengine.opengl.texture.atlas.bitmap;

import java.io.IOException;
import java.io.InputStream;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;

import org.andengine.opengl.texture.atlas.bitmap.source.AssetBitmapTextureAtlasSource;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;

/** Places images from the assets in atlases and hands out regions of their real size. */
public class BitmapTextureAtlasTextureRegionFactory {
	private static String sAssetBasePath = "";

	public static void setAssetBasePath(final String pAssetBasePath) {
		sAssetBasePath = pAssetBasePath;
	}

	public static ITextureRegion createFromAsset(final BitmapTextureAtlas pAtlas, final Context pContext, final String pAssetPath, final int pTextureX, final int pTextureY) {
		final BitmapFactory.Options size = place(pAtlas, pContext.getAssets(), pAssetPath, pTextureX, pTextureY);
		return new TextureRegion(pAtlas, pTextureX, pTextureY, size.outWidth, size.outHeight);
	}

	public static TiledTextureRegion createTiledFromAsset(final BitmapTextureAtlas pAtlas, final AssetManager pAssetManager, final String pAssetPath, final int pTextureX, final int pTextureY, final int pTileColumns, final int pTileRows) {
		final BitmapFactory.Options size = place(pAtlas, pAssetManager, pAssetPath, pTextureX, pTextureY);
		return new TiledTextureRegion(pAtlas, pTextureX, pTextureY, size.outWidth, size.outHeight, pTileColumns, pTileRows);
	}

	/** Reads the image's size from the assets and adds it to the atlas at x, y. */
	private static BitmapFactory.Options place(final BitmapTextureAtlas pAtlas, final AssetManager pAssetManager, final String pAssetPath, final int pTextureX, final int pTextureY) {
		final String path = sAssetBasePath + pAssetPath;
		final BitmapFactory.Options size = new BitmapFactory.Options();
		size.inJustDecodeBounds = true;
		try (InputStream in = pAssetManager.open(path)) {
			BitmapFactory.decodeStream(in, null, size);
		} catch (final IOException e) {
			throw new IllegalArgumentException("Missing asset: " + path, e);
		}
		pAtlas.addTextureAtlasSource(new AssetBitmapTextureAtlasSource(path, pTextureX, pTextureY));
		return size;
	}
}
