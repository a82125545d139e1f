package com.callanix.bikes.wallpaper;

import java.util.Random;

import android.graphics.Color;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * A firework emitter: its particles burst out from a random point inside x..x+width by 0..height,
 * slow, fall and fade. When the burst has faded the next begins at another random point. n sets
 * the emitter's pace and size, so emitters built with 1, 2 and 3 differ.
 */
public class ParticleFirework extends Entity {

	private final Sprite[] mParticles;
	private final float[] mDirectionX;
	private final float[] mDirectionY;
	private final float mX, mWidth, mHeight;
	// Seconds a burst lasts, and how far its particles fly out
	private final float mLife, mRadius;
	private final Random mRandom = new Random();
	private float mCenterX, mCenterY, mAge;

	public ParticleFirework(int count, float x, float width, float height, ITextureRegion region, VertexBufferObjectManager vertexBufferObjectManager, int color, float n) {
		mX = x;
		mWidth = width;
		mHeight = height;
		mLife = 1.0f + 0.5f * n;
		mRadius = Math.min(width, height) * 0.1f * n;
		mParticles = new Sprite[count];
		mDirectionX = new float[count];
		mDirectionY = new float[count];
		final float size = region.getWidth() * (0.25f + 0.25f * n);
		for (int i = 0; i < count; i++) {
			mParticles[i] = new Sprite(0, 0, size, size, region, vertexBufferObjectManager);
			mParticles[i].setColor(Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f);
			attachChild(mParticles[i]);
		}
		burst();
	}

	public void setBlendFunction(int src, int dst) {
		for (Sprite particle : mParticles) {
			particle.setBlendFunction(src, dst);
		}
	}

	// A new burst at a random point far enough from the edges that no particle leaves the area
	private void burst() {
		mCenterX = mX + mRadius + mRandom.nextFloat() * (mWidth - 2 * mRadius);
		mCenterY = mRadius + mRandom.nextFloat() * (mHeight - 2.5f * mRadius);
		for (int i = 0; i < mParticles.length; i++) {
			final double angle = mRandom.nextDouble() * 2 * Math.PI;
			final float speed = 0.3f + 0.7f * mRandom.nextFloat();
			mDirectionX[i] = (float) Math.cos(angle) * speed;
			mDirectionY[i] = (float) Math.sin(angle) * speed;
		}
		mAge = 0;
		place();
	}

	// Each particle covers most of its way early and slows; the whole burst falls half a radius.
	private void place() {
		final float f = mAge / mLife;
		final float out = mRadius * (1 - (1 - f) * (1 - f));
		final float fall = mRadius * 0.5f * f * f;
		for (int i = 0; i < mParticles.length; i++) {
			mParticles[i].setPosition(mCenterX + mDirectionX[i] * out, mCenterY + mDirectionY[i] * out + fall);
			mParticles[i].setAlpha(1 - f);
		}
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		mAge += pSecondsElapsed;
		if (mAge >= mLife) {
			burst();
		} else {
			place();
		}
		super.onManagedUpdate(pSecondsElapsed);
	}
}
