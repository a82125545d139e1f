/* Stands in for AndEngine (GLES2), which no registry serves: a plain working replacement without OpenGL. */
package org.andengine.extension.ui.livewallpaper;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import org.andengine.opengl.shader.ShaderProgramManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.ui.IGameInterface;

/**
 * A wallpaper service that runs an AndEngine game: the game is created on the first surface, and
 * while the wallpaper is visible a frame runs every 1/60 s on the main looper.
 */
public abstract class BaseLiveWallpaperService extends WallpaperService implements IGameInterface {
	private static final long FRAME_MILLIS = 1000 / 60;

	protected org.andengine.engine.Engine mEngine;

	@Override
	public void onCreate() {
		super.onCreate();
		this.mEngine = new org.andengine.engine.Engine(this.onCreateEngineOptions());
	}

	public org.andengine.engine.Engine getEngine() {
		return this.mEngine;
	}

	public TextureManager getTextureManager() {
		return this.mEngine.getTextureManager();
	}

	public VertexBufferObjectManager getVertexBufferObjectManager() {
		return this.mEngine.getVertexBufferObjectManager();
	}

	public ShaderProgramManager getShaderProgramManager() {
		return this.mEngine.getShaderProgramManager();
	}

	public void onSurfaceChanged(final GLState pGLState, final int pWidth, final int pHeight) {
	}

	public void _onTouch(final MotionEvent pMotionEvent) {
	}

	@Override
	public Engine onCreateEngine() {
		return new LiveWallpaperEngine();
	}

	private void onCreateGame() throws Exception {
		// The three steps run one after another whether or not the game calls their callbacks,
		// while AndEngine moves to the next step only from the callback, so a game that never
		// calls back still gets its scene here.
		this.onCreateResources(() -> { });
		this.onCreateScene(pScene -> this.mEngine.setScene(pScene));
		this.onPopulateScene(this.mEngine.getScene(), () -> { });
	}

	private class LiveWallpaperEngine extends Engine {
		private final Handler mHandler = new Handler(Looper.getMainLooper());
		private long mLastFrameMillis;
		private final Runnable mFrame = new Runnable() {
			@Override
			public void run() {
				// Frames run on the main looper through the Handler, not on AndEngine's own update
				// thread, so game updates share the thread with the wallpaper's callbacks.
				final long now = SystemClock.uptimeMillis();
				BaseLiveWallpaperService.this.mEngine.onUpdate((now - LiveWallpaperEngine.this.mLastFrameMillis) / 1000f);
				LiveWallpaperEngine.this.mLastFrameMillis = now;
				LiveWallpaperEngine.this.mHandler.postDelayed(this, FRAME_MILLIS);
			}
		};

		@Override
		public void onSurfaceCreated(final SurfaceHolder pSurfaceHolder) {
			super.onSurfaceCreated(pSurfaceHolder);
			if (BaseLiveWallpaperService.this.mEngine.getScene() == null) {
				try {
					BaseLiveWallpaperService.this.onCreateGame();
				} catch (final Exception e) {
					throw new IllegalStateException(e);
				}
			}
		}

		@Override
		public void onSurfaceChanged(final SurfaceHolder pSurfaceHolder, final int pFormat, final int pWidth, final int pHeight) {
			super.onSurfaceChanged(pSurfaceHolder, pFormat, pWidth, pHeight);
			BaseLiveWallpaperService.this.onSurfaceChanged(new GLState(), pWidth, pHeight);
		}

		@Override
		public void onVisibilityChanged(final boolean pVisible) {
			this.mHandler.removeCallbacks(this.mFrame);
			if (pVisible) {
				this.mLastFrameMillis = SystemClock.uptimeMillis();
				this.mHandler.postDelayed(this.mFrame, FRAME_MILLIS);
			}
		}

		@Override
		public void onTouchEvent(final MotionEvent pMotionEvent) {
			BaseLiveWallpaperService.this._onTouch(pMotionEvent);
		}

		@Override
		public void onDestroy() {
			this.mHandler.removeCallbacks(this.mFrame);
			super.onDestroy();
		}
	}
}
