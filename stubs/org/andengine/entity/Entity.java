/* Stands in for AndEngine (GLES2), which no registry serves: a plain working replacement without OpenGL. */
package org.andengine.entity;

import java.util.ArrayList;
import java.util.Comparator;

/** A node of the scene graph: position, z index, alpha, colour, rotation and ordered children. */
public class Entity {
	private final ArrayList<Entity> mChildren = new ArrayList<Entity>();
	private Entity mParent;
	protected float mX;
	protected float mY;
	private int mZIndex;
	private float mAlpha = 1;
	private final float[] mColor = { 1, 1, 1 };
	private float mRotation;

	public Entity() {
	}

	public Entity(final float pX, final float pY) {
		this.mX = pX;
		this.mY = pY;
	}

	/**
	 * Unlike AndEngine, which throws when the child already has a parent, this stub adds it
	 * anyway, so a child still in another parent's list stays there too.
	 */
	public void attachChild(final Entity pEntity) {
		pEntity.mParent = this;
		this.mChildren.add(pEntity);
	}

	public boolean detachSelf() {
		if (this.mParent == null) {
			return false;
		}
		this.mParent.mChildren.remove(this);
		this.mParent = null;
		return true;
	}

	public int getChildCount() {
		return this.mChildren.size();
	}

	public Entity getChildByIndex(final int pIndex) {
		return this.mChildren.get(pIndex);
	}

	/** Stable: children with equal z index keep their order. */
	public void sortChildren() {
		this.mChildren.sort(Comparator.comparingInt(Entity::getZIndex));
	}

	public int getZIndex() {
		return this.mZIndex;
	}

	public void setZIndex(final int pZIndex) {
		this.mZIndex = pZIndex;
	}

	public float getX() {
		return this.mX;
	}

	public float getY() {
		return this.mY;
	}

	public void setPosition(final float pX, final float pY) {
		this.mX = pX;
		this.mY = pY;
	}

	public float getAlpha() {
		return this.mAlpha;
	}

	public void setAlpha(final float pAlpha) {
		this.mAlpha = pAlpha;
	}

	public void setColor(final float pRed, final float pGreen, final float pBlue) {
		this.mColor[0] = pRed;
		this.mColor[1] = pGreen;
		this.mColor[2] = pBlue;
	}

	public float getRotation() {
		return this.mRotation;
	}

	public void setRotation(final float pRotation) {
		this.mRotation = pRotation;
	}

	public final void onUpdate(final float pSecondsElapsed) {
		this.onManagedUpdate(pSecondsElapsed);
	}

	/**
	 * Only the children are updated here, while AndEngine also runs the entity's own update
	 * handlers and modifiers.
	 */
	protected void onManagedUpdate(final float pSecondsElapsed) {
		for (int i = 0; i < this.mChildren.size(); i++) {
			this.mChildren.get(i).onUpdate(pSecondsElapsed);
		}
	}
}
