/* Stands in for AndEngine (GLES2), which no registry serves: a plain working replacement without OpenGL. */
package org.andengine.engine.options.resolutionpolicy;

public interface IResolutionPolicy {
}
