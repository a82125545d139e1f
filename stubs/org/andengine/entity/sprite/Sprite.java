/* Stands in for AndEngine (GLES2), which no registry serves: a plain working replacement without OpenGL. */
package org.andengine.entity.sprite;

import org.andengine.entity.Entity;
import org.andengine.opengl.shader.ShaderProgram;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/** A rectangle drawn from a texture region, with its blend function and shader program. */
public class Sprite extends Entity {
	private final float mWidth;
	private final float mHeight;
	private final ITextureRegion mTextureRegion;
	private int mBlendFunctionSource;
	private int mBlendFunctionDestination;
	private ShaderProgram mShaderProgram;

	public Sprite(final float pX, final float pY, final float pWidth, final float pHeight, final ITextureRegion pTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY);
		this.mWidth = pWidth;
		this.mHeight = pHeight;
		this.mTextureRegion = pTextureRegion;
	}

	public float getWidth() {
		return this.mWidth;
	}

	public float getHeight() {
		return this.mHeight;
	}

	public ITextureRegion getTextureRegion() {
		return this.mTextureRegion;
	}

	public void setBlendFunction(final int pBlendFunctionSource, final int pBlendFunctionDestination) {
		this.mBlendFunctionSource = pBlendFunctionSource;
		this.mBlendFunctionDestination = pBlendFunctionDestination;
	}

	/**
	 * This gives 0 until setBlendFunction is called, while AndEngine starts a sprite with
	 * GL_ONE_MINUS_SRC_ALPHA.
	 */
	public int getBlendFunctionDestination() {
		return this.mBlendFunctionDestination;
	}

	/**
	 * This is null until setShaderProgram, while AndEngine gives each sprite its default textured
	 * shader program.
	 */
	public ShaderProgram getShaderProgram() {
		return this.mShaderProgram;
	}

	public void setShaderProgram(final ShaderProgram pShaderProgram) {
		this.mShaderProgram = pShaderProgram;
	}
}
