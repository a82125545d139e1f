/* Stands in for AndEngine (GLES2), which no registry serves: a plain working replacement without OpenGL. */
package org.andengine.entity.util;

import org.andengine.engine.handler.IUpdateHandler;

/** A per-frame update handler; this stand-in logs nothing. */
public class FPSLogger implements IUpdateHandler {
	@Override
	public void onUpdate(final float pSecondsElapsed) {
	}

	@Override
	public void reset() {
	}
}
