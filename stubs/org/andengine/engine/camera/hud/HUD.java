/* Stands in for AndEngine (GLES2), which no registry serves: a plain working replacement without OpenGL. */
package org.andengine.engine.camera.hud;

import org.andengine.entity.scene.Scene;

/** A scene fixed on screen over the camera's view; the camera updates it. */
public class HUD extends Scene {
}
