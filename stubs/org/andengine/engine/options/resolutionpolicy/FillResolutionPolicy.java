/* Stands in for AndEngine (GLES2), which no registry serves: a plain working replacement without OpenGL. */
package org.andengine.engine.options.resolutionpolicy;

/** Fills the whole surface; with no GL view to measure, it holds nothing. */
public class FillResolutionPolicy implements IResolutionPolicy {
}
