/*
 * Runs an AndEngine live wallpaper with three layers: a full-screen background image drawn through
 * a wave-deform shader, optional additive particle emitters, and an optional clock and battery
 * overlay held on the camera's HUD. Startup follows the engine's order: onCreateEngineOptions,
 * then onCreateResources (preferences, texture atlases, shader, battery source, orientation
 * sensor), then onCreateScene, which builds the sprites in LoadResources and installs a per-frame
 * handler. onSharedPreferenceChanged swaps textures and the overlay at once, but for particle
 * changes it only raises a flag, and the per-frame handler rebuilds the emitters. Horizontal
 * swipes pan a bounded SmoothCamera, device yaw rotates it, and a change of surface size tears
 * down and rebuilds the scene sprites.
 */
package com.callanix.bikes.wallpaper;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.opengl.GLES20;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.WindowManager;

import java.util.Random;

import org.andengine.engine.camera.SmoothCamera;
import org.andengine.engine.camera.hud.HUD;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.util.FPSLogger;
import org.andengine.extension.ui.livewallpaper.BaseLiveWallpaperService;
import org.andengine.input.sensor.orientation.IOrientationListener;
import org.andengine.input.sensor.orientation.OrientationData;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.util.GLState;
import org.andengine.ui.IGameInterface;

/**
 * Registers itself both as the preference listener in onCreateResources and as the orientation
 * listener, so preference edits and sensor readings arrive through the callbacks near the end of
 * this class.
 */
public class LiveWallpaperService extends BaseLiveWallpaperService implements SharedPreferences.OnSharedPreferenceChangeListener, IOrientationListener
{

	private static int CAMERA_WIDTH = 480;
	private static int CAMERA_HEIGHT = 720;
	/**
	 * Static, so it is shared by every instance of the service in the process; onCreateResources
	 * assigns it before any listener call can read it.
	 */
	private static SharedPreferences mPrefs;
	/**
	 * Tint handed to each ParticleFirework when an emitter is built. Being public and static, it
	 * is read whenever the emitters are rebuilt, not only at startup.
	 */
	public static int pref_particle_color = Color.rgb(255,255,255);
	/**
	 * Rebuild request for the particle emitters. onSharedPreferenceChanged sets it, and the update
	 * handler in onCreateScene consumes it on the next frame and clears it.
	 */
	public static boolean m_pref_particle_color = false;
    /**
     * Together with SPR_ROWS this gives the tiled digit strips 2 * 5 = 10 columns in a single row.
     */
    private static int SPR_COLUMN = 2;
	private static int SPR_ROWS = 1;
	/**
	 * The same name is used for both reading and listening in onCreateResources, so preference
	 * screens must write to this file for changes to reach the wallpaper.
	 */
	public final String SHARED_PREFS_NAME = "BeachWaterfallLiveWallpaper";
	/**
	 * atlas5 holds the background image; each of the other atlases holds one asset of the particle
	 * or clock overlay, and each pairs with the region field of the matching name.
	 */
	private BitmapTextureAtlas atlas5,atlas_firework, atlasBottom, atlasClock, atlasClockGlass, atlasBatteryCircle, atlasBatteryInfo, atlasHour_MinuteInfo, atlasSecondInfo, atlasAM_PMInfo;
	private TiledTextureRegion region_heli,regionBatteryInfo, regionHour_MinuteInfo, regionSecondInfo, regionAM_PMInfo;
	ITextureRegion[] region_car_light = new ITextureRegion[3];
	ITextureRegion regionSky,region_firework, regionBottom, regionClock, regionClockGlass, regionBatteryCircle;
	/**
	 * Also used as the loop counter by several loops that do not declare their own, so after any
	 * of them it holds that loop's bound rather than its starting value of 1.
	 */
	int  i = 1;
	/**
	 * The start-up value is replaced in onCreateResources with the parsed "backPref" value, which
	 * selects one of 53 background images (0 to 52).
	 */
	int mback = 3;
	int mParticleType = 2;
	/**
	 * Passed as the first argument to every ParticleFirework built in this class.
	 */
	int part_Q = 100;
	Sprite[] sprite_car_light = new Sprite[3];
	/**
	 * Digit sprites grouped by what they display: three for the battery level, and two each for
	 * temperature, hour, minute and second. The AM/PM marker below has one.
	 */
	BatteryAnimation[] spriteBatteryInfo = new BatteryAnimation[3];
	BatteryAnimation[] spriteBatteryTempInfo = new BatteryAnimation[2];
	BatteryAnimation[] spriteHourInfo = new BatteryAnimation[2];
	BatteryAnimation[] spriteMinuteInfo = new BatteryAnimation[2];
	BatteryAnimation[] spriteSecondInfo = new BatteryAnimation[2];
	BatteryAnimation[] spriteAM_PMInfo = new BatteryAnimation[1];
	Sprite spriteSky,spriteBottom, spriteClock, spriteClockGlass, spriteBatteryCircle, spriteBatteryTemperatureCircle; 
	AnimatedSprite sprite_heli;
	/**
	 * Built in onCreateEngineOptions and shared by touch panning, orientation rotation, the bounds
	 * set in LoadResources and the surface resize path.
	 */
	private SmoothCamera  mCamera;
	private Scene mScene;
	/**
	 * Children of this HUD are drawn in screen space by the camera, so the clock overlay stays
	 * fixed while the camera pans or rotates.
	 */
	HUD mhud = new HUD();
    /**
     * Last horizontal touch position; each ACTION_MOVE measures its distance from here and then
     * replaces it, so speed comes from the step since the previous event, not since the finger
     * went down.
     */
    float  mTouchX = 0, mTouchY = 0;
	float mforeX, mforeY;
	int mClockType = 1;
    boolean partOnOff = true, clockOnOff = true;
	
	private Integer lastBatteryLevel = -1;		
	/**
	 * Stays null until onCreateResources assigns it. The overlay gauges and the digit sprites all
	 * read from this one object.
	 */
	BatteryInformation batteryInformation = null;

    boolean res = false;
   
    /**
     * Three emitters, each spanning the background's width and the screen height, built only while
     * partOnOff is true.
     */
    ParticleFirework[] particleFireworks = new ParticleFirework[3];
    Random rnd = new Random();
   /**
    * Set from display metrics in getScreenWidthHeight and overwritten by onSurfaceChanged. Layout,
    * camera bounds, panning and the shader offset all use these values.
    */
   int screenWidth;
   int screenHeight;
    
	String str1;
	private boolean lastPowerConnectedState = false;
	
	@Override
	public EngineOptions onCreateEngineOptions() {
		getScreenWidthHeight();
		// The camera covers exactly one screen. Its horizontal speed limit is about a fifth of the
		// width per second (1080 * 0.2083 ≈ 225 px/s on a 1080-wide screen), which is what makes a
		// quarter-screen pan glide rather than jump. The vertical limit is 120 and the zoom-change
		// limit is 5.
		mCamera = new SmoothCamera(0, 0, screenWidth, screenHeight, screenWidth * 0.2083f, 120, 5);
		// Centres the camera directly, without the smooth move, so the first frame starts in
		// place; for 1080 x 1920 the centre is (540, 960).
		mCamera.setCenterDirect(screenWidth/2, screenHeight/2);
		// Lets the camera follow size changes of the surface; onSurfaceChanged also sets the size
		// and recentres it explicitly.
		mCamera.setResizeOnSurfaceSizeChanged(true);
		mCamera.setHUD(mhud);
		mhud.setPosition(0, 0);
		
		// Full screen, locked to portrait, with the scene stretched over the whole surface by
		// FillResolutionPolicy.
		EngineOptions egop = new EngineOptions(true, ScreenOrientation.PORTRAIT_FIXED, new FillResolutionPolicy(), mCamera);
		// Dithering is turned on in the render options; it is the only render option set here.
		egop.getRenderOptions().setDithering(true);
			return egop;
	}

	@Override
	public void onCreateResources(
			IGameInterface.OnCreateResourcesCallback pOnCreateResourcesCallback)
			throws Exception {
		mPrefs = getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
		// After this point, any preference write made by other components calls
		// onSharedPreferenceChanged on this instance.
		mPrefs.registerOnSharedPreferenceChangeListener(this);
		// Integer.parseInt throws NumberFormatException on a non-numeric value, so all three list
		// preferences must hold digits only. The default "29" selects bg30.jpg.
		mback = Integer.parseInt(mPrefs.getString("backPref", "29"));			
		partOnOff = mPrefs.getBoolean("partOnOffPref", false);
		mParticleType = Integer.parseInt(mPrefs.getString("ParticlePref", "2"));
		clockOnOff = mPrefs.getBoolean("clockOnOffPref", true);
		mClockType = Integer.parseInt(mPrefs.getString("ClockTypePref", "1"));
		// The fields were just read from these same preferences, so every comparison inside finds
		// the values equal and this call changes nothing. That is also why batteryInformation
		// being null here causes no harm.
		onSharedPreferenceChanged(mPrefs, "");
		// Must come after the preference reads, because the background, particle and clock-type
		// values decide which assets are loaded.
		AtlasesLoad(false);
		getShaderProgramManager().loadShaderProgram(ShaderWavedDeformSquare.getInstance());
		// Gives the shader the engine and the screen size measured in onCreateEngineOptions;
		// LoadResources later resets its offset and attaches it to the background sprite.
		ShaderWavedDeformSquare.getInstance().setup(this.getEngine(), this.screenWidth, this.screenHeight);
		// batteryInformation must exist before LoadResources(false) runs in onCreateScene, and before any
		// preference change that toggles the clock.
		batteryInformation = new BatteryInformation();
		// Starts the sensor that drives onOrientationChanged; the service passes itself as both
		// the context and the listener.
		this.getEngine().enableOrientationSensor(this, this);
		pOnCreateResourcesCallback.onCreateResourcesFinished();
	}

	/**
	 * Turns horizontal drags into quarter-screen camera pans and then passes the event on to the
	 * base service. Vertical movement is recorded but plays no part in the pan.
	 */
	@Override
		public void _onTouch(MotionEvent event) {
	    	boolean mTouch = false;
	    	if (event == null) { return; }
	        // Records where the drag starts, so that the first move event measures from the
	        // touch-down point.
	        if(event.getAction() == MotionEvent.ACTION_DOWN){
            	mTouchX = event.getX();
                mTouchY = event.getY();
            }

            // Only move events can pan. A left drag (negative diff) sets the flag that moves the
            // camera centre to the right, and the distance is made positive before the speed is
            // computed.
            if(event.getAction() == MotionEvent.ACTION_MOVE){

            	float touchX = event.getX();
                float touchY = event.getY();
                float diff = touchX - mTouchX;
                mTouchX = touchX;
                mTouchY = touchY;
                if(diff<0){
                    mTouch = true;
                    diff *= -1.0f;
                } else {
                    mTouch = false;
                }
            	// Speed is the horizontal move as a share of the width, times 5. On a 1080-wide
            	// screen a 30 px move gives 0.139 and pans the camera, while a 20 px move gives
            	// 0.093 and is ignored by the 0.1 cutoff in smoothMoveCamera.
            	smoothMoveCamera(mTouch,diff/screenWidth*5.0f );
            }

            // Called for every event that is not null, whether or not it panned, so the base
            // service still sees the full gesture.
            super._onTouch(event);
        }	 		
	
	// Pans the camera by a quarter screen in the swipe direction once the swipe is fast enough
	void smoothMoveCamera(boolean touch, float speed)
	{	
		// Drops slow drags; with the 5x scaling in _onTouch, this cutoff is a horizontal step of
		// more than 2% of the screen width.
		if(speed < 0.1f) 
			return;
		final float centerX = this.mCamera.getCenterX();
		final float centerY = this.mCamera.getCenterY();
		float targetX;
		// The step uses integer division, so a 1080-wide screen moves 270 px, while a 1081-wide
		// screen also moves 270 px.
		if(touch)
			targetX = centerX+screenWidth/4;
		else
			targetX = centerX-screenWidth/4;
		
    	// setCenter on a SmoothCamera only sets a target that the camera reaches at its speed
    	// limits, and the bounds from LoadResources clamp the result. Repeated swipes therefore
    	// stop at the edge of the background.
    	mCamera.setCenter(targetX, centerY);		
	}
	
	/**
	 * Takes the pixel size of the default display at the moment of the call. onSurfaceChanged may
	 * replace it later with the real surface size.
	 */
	void getScreenWidthHeight() 
	{ 
	    DisplayMetrics dm = new DisplayMetrics();
		 WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);	 
		 wm.getDefaultDisplay().getMetrics(dm);
		 screenWidth = dm.widthPixels;
		 screenHeight = dm.heightPixels;
		}
	
	/**
	 * With false, builds and loads every texture atlas chosen by the current preferences. With
	 * true, it detaches every sprite, unloads and drops every atlas, and returns without loading
	 * anything. The sprites are detached first because they would otherwise still point at
	 * unloaded textures.
	 */
	void AtlasesLoad(boolean mrecreate){
        
		// Every asset name in this class is resolved under the gfx/ asset folder from this point
		// on.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		if(mrecreate){

			if(spriteSky != null) { spriteSky.detachSelf(); spriteSky = null; }
			if(sprite_heli != null) { sprite_heli.detachSelf(); sprite_heli = null; }
			for(int i = 0; i < 3; i++) {
				if (sprite_car_light[i] != null) {
					sprite_car_light[i].detachSelf();
					sprite_car_light[i] = null;
				}
			}
			
			// These loops, and the ones after them, count with the field i instead of a local
			// variable.
			for(i = 0; i < 3; i++) {
				if (particleFireworks[i] != null) {
					particleFireworks[i].detachSelf();
					particleFireworks[i] = null;
				}
			}
			
			if(spriteBottom != null){spriteBottom.detachSelf(); spriteBottom = null; }
			if(spriteClock != null){spriteClock.detachSelf(); spriteClock = null; }
			if(spriteClockGlass != null){spriteClockGlass.detachSelf(); spriteClockGlass = null; }
			if(spriteBatteryCircle != null){spriteBatteryCircle.detachSelf(); spriteBatteryCircle = null; }
			if(spriteBatteryTemperatureCircle != null){spriteBatteryTemperatureCircle.detachSelf(); spriteBatteryTemperatureCircle = null; }
			for(i = 0; i < 3; i++) {if (spriteBatteryInfo[i] != null) {spriteBatteryInfo[i].detachSelf();spriteBatteryInfo[i] = null;}}
			for(i = 0; i < 2; i++) {if (spriteBatteryTempInfo[i] != null) {spriteBatteryTempInfo[i].detachSelf();spriteBatteryTempInfo[i] = null;}}
			for(i = 0; i < 2; i++) {if (spriteHourInfo[i] != null) {spriteHourInfo[i].detachSelf();spriteHourInfo[i] = null;}}
			for(i = 0; i < 2; i++) {if (spriteMinuteInfo[i] != null) {spriteMinuteInfo[i].detachSelf();spriteMinuteInfo[i] = null;}}
			for(i = 0; i < 2; i++) {if (spriteSecondInfo[i] != null) {spriteSecondInfo[i].detachSelf();spriteSecondInfo[i] = null;}}
			for(i = 0; i < 1; i++) {if (spriteAM_PMInfo[i] != null) {spriteAM_PMInfo[i].detachSelf();spriteAM_PMInfo[i] = null;}}
			
			// unload frees the GPU texture and clearTextureAtlasSources drops the bitmap sources;
			// the null assignment marks the atlas as gone for later checks.
			if(atlas5 != null){atlas5.unload();atlas5.clearTextureAtlasSources();atlas5 = null;}
			if(atlas5 != null){atlas5.unload();atlas5.clearTextureAtlasSources();atlas5 = null;}
			if(atlas_firework != null){atlas_firework.unload();atlas_firework.clearTextureAtlasSources();atlas_firework = null;}	
			if(atlasBottom != null){atlasBottom.unload();atlasBottom.clearTextureAtlasSources();atlasBottom = null;}	
			if(atlasClock != null){atlasClock.unload();atlasClock.clearTextureAtlasSources();atlasClock = null;}	
			if(atlasClockGlass != null){atlasClockGlass.unload();atlasClockGlass.clearTextureAtlasSources();atlasClockGlass = null;}	
			if(atlasBatteryCircle != null){atlasBatteryCircle.unload();atlasBatteryCircle.clearTextureAtlasSources();atlasBatteryCircle = null;}
			if(atlasBatteryInfo != null){atlasBatteryInfo.unload();atlasBatteryInfo.clearTextureAtlasSources();atlasBatteryInfo = null;}
			if(atlasHour_MinuteInfo != null){atlasHour_MinuteInfo.unload();atlasHour_MinuteInfo.clearTextureAtlasSources();atlasHour_MinuteInfo = null;}
			if(atlasSecondInfo != null){atlasSecondInfo.unload();atlasSecondInfo.clearTextureAtlasSources();atlasSecondInfo = null;}
			if(atlasAM_PMInfo != null){atlasAM_PMInfo.unload();atlasAM_PMInfo.clearTextureAtlasSources();atlasAM_PMInfo = null;}

			// Returns early, so a recreate call never falls through into the loading code below.
			return;
		}
		
		// A single 720 x 1280 atlas for the background. Each background image is placed at its
		// origin, so an image larger than this would not fit.
		atlas5 =  new BitmapTextureAtlas(this.getTextureManager(), 720,1280,TextureOptions.BILINEAR);	
		// mback picks the image: 0 to 33 map to bg1 to bg34 and 34 to 52 map to back35 to back53,
		// each named one above its index. A value outside 0 to 52 matches no branch, and regionSky
		// keeps whatever it held before.
		if(mback == 0 )regionSky = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas5, this, "bg1.jpg", 0, 0);
		else if(mback == 1 )regionSky = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas5, this, "bg2.jpg", 0, 0);
		else if(mback == 2 )regionSky = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas5, this, "bg3.jpg", 0, 0);
		else if(mback == 3 )regionSky = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas5, this, "bg4.jpg", 0, 0);
		else if(mback == 4 )regionSky = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas5, this, "bg5.jpg", 0, 0);
		else if(mback == 5 )regionSky = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas5, this, "bg6.jpg", 0, 0);
		else if(mback == 6 )regionSky = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas5, this, "bg7.jpg", 0, 0);
		else if(mback == 7 )regionSky = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas5, this, "bg8.jpg", 0, 0);
		else if(mback == 8 )regionSky = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas5, this, "bg9.jpg", 0, 0);
		else if(mback == 9 )regionSky = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas5, this, "bg10.jpg", 0, 0);
		else if(mback == 10 )regionSky = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas5, this, "bg11.jpg", 0, 0);
		else if(mback == 11 )regionSky = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas5, this, "bg12.jpg", 0, 0);
		else if(mback == 12 )regionSky = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas5, this, "bg13.jpg", 0, 0);
		else if(mback == 13 )regionSky = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas5, this, "bg14.jpg", 0, 0);
		else if(mback == 14 )regionSky = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas5, this, "bg15.jpg", 0, 0);
		else if(mback == 15 )regionSky = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas5, this, "bg16.jpg", 0, 0);
		else if(mback == 16 )regionSky = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas5, this, "bg17.jpg", 0, 0);
		else if(mback == 17 )regionSky = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas5, this, "bg18.jpg", 0, 0);
		else if(mback == 18 )regionSky = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas5, this, "bg19.jpg", 0, 0);
		else if(mback == 19 )regionSky = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas5, this, "bg20.jpg", 0, 0);
		else if(mback == 20 )regionSky = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas5, this, "bg21.jpg", 0, 0);
		else if(mback == 21 )regionSky = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas5, this, "bg22.jpg", 0, 0);
		else if(mback == 22 )regionSky = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas5, this, "bg23.jpg", 0, 0);
		else if(mback == 23 )regionSky = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas5, this, "bg24.jpg", 0, 0);
		else if(mback == 24 )regionSky = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas5, this, "bg25.jpg", 0, 0);
		else if(mback == 25 )regionSky = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas5, this, "bg26.jpg", 0, 0);
		else if(mback == 26 )regionSky = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas5, this, "bg27.jpg", 0, 0);
		else if(mback == 27 )regionSky = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas5, this, "bg28.jpg", 0, 0);
		else if(mback == 28 )regionSky = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas5, this, "bg29.jpg", 0, 0);
		else if(mback == 29 )regionSky = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas5, this, "bg30.jpg", 0, 0);
		else if(mback == 30 )regionSky = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas5, this, "bg31.jpg", 0, 0);
		else if(mback == 31 )regionSky = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas5, this, "bg32.jpg", 0, 0);
		else if(mback == 32 )regionSky = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas5, this, "bg33.jpg", 0, 0);
		else if(mback == 33 )regionSky = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas5, this, "bg34.jpg", 0, 0);
		else if(mback == 34 )regionSky = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas5, this, "back35.jpg", 0, 0);
		else if(mback == 35 )regionSky = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas5, this, "back36.jpg", 0, 0);
		else if(mback == 36 )regionSky = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas5, this, "back37.jpg", 0, 0);
		else if(mback == 37)regionSky = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas5, this, "back38.jpg", 0, 0);
		else if(mback == 38)regionSky = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas5, this, "back39.jpg", 0, 0);
		else if(mback == 39)regionSky = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas5, this, "back40.jpg", 0, 0);
		else if(mback == 40)regionSky = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas5, this, "back41.jpg", 0, 0);
		else if(mback == 41)regionSky = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas5, this, "back42.jpg", 0, 0);
		else if(mback == 42)regionSky = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas5, this, "back43.jpg", 0, 0);
		else if(mback == 43)regionSky = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas5, this, "back44.jpg", 0, 0);
		else if(mback == 44)regionSky = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas5, this, "back45.jpg", 0, 0);
		else if(mback == 45)regionSky = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas5, this, "back46.jpg", 0, 0);
		else if(mback == 46)regionSky = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas5, this, "back47.jpg", 0, 0);
		else if(mback == 47)regionSky = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas5, this, "back48.jpg", 0, 0);
		else if(mback == 48)regionSky = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas5, this, "back49.jpg", 0, 0);
		else if(mback == 49)regionSky = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas5, this, "back50.jpg", 0, 0);
		else if(mback == 50)regionSky = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas5, this, "back51.jpg", 0, 0);
		else if(mback == 51)regionSky = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas5, this, "back52.jpg", 0, 0);
		else if(mback == 52)regionSky = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas5, this, "back53.jpg", 0, 0);
		
		// Loading pushes the chosen image to the GPU; until this call the region has no texture
		// data to draw.
		atlas5.load();
		
		// Each particle choice gets an atlas sized to its image: 0 gives 32 px particle.png, 1
		// gives 38 px particle1.png, and any other value, including the default 2, gives 51 px
		// flare0.png.
		if(mParticleType == 0){
			// Premultiplied-alpha options are used for the particle and overlay textures, while
			// the background atlas uses plain bilinear filtering.
			atlas_firework =  new BitmapTextureAtlas(this.getTextureManager(), 32, 32,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			region_firework = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas_firework, this, "particle.png", 0, 0);
		}else if(mParticleType == 1){
			atlas_firework =  new BitmapTextureAtlas(this.getTextureManager(), 38, 38,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			region_firework = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas_firework, this, "particle1.png", 0, 0);
		}else{
			atlas_firework =  new BitmapTextureAtlas(this.getTextureManager(), 51, 51,TextureOptions.BILINEAR_PREMULTIPLYALPHA);	
			region_firework = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas_firework, this, "flare0.png", 0, 0);
		}
		atlas_firework.load();
		
		atlasBottom =  new BitmapTextureAtlas(this.getTextureManager(), 512,256,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// Clock type 0 selects bottom1.png and every other value selects bottom2.png.
		// onSharedPreferenceChanged repeats this choice when the type changes.
		if(mClockType == 0)
		regionBottom = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlasBottom, this, "bottom1.png", 0, 0);
		else
		regionBottom = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlasBottom, this, "bottom2.png", 0, 0);
		atlasBottom.load();

		// The clock face, shown at half the background's width in attachClockOverlay.
		atlasClock =  new BitmapTextureAtlas(this.getTextureManager(), 256,256,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		regionClock = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlasClock, this, "clock.png", 0, 0);
		atlasClock.load();

		// One texture serves both gauge needles: the battery-level one and the temperature one.
		atlasBatteryCircle =  new BitmapTextureAtlas(this.getTextureManager(), 128,128,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		regionBatteryCircle = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlasBatteryCircle, this, "battery_circle1.png", 0, 0);
		atlasBatteryCircle.load();
		
		atlasBatteryInfo =  new BitmapTextureAtlas(this.getTextureManager(), 160,8,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// The 160 x 8 atlas leaves room for ten 16 x 8 tiles, one per digit strip frame.
		regionBatteryInfo = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(atlasBatteryInfo, getAssets(), "circle_digits.png", 0, 0, SPR_COLUMN*5, SPR_ROWS);
		atlasBatteryInfo.load();
		
		atlasHour_MinuteInfo =  new BitmapTextureAtlas(this.getTextureManager(), 320,32,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// Same ten-tile layout as the battery digits, at 32 x 32 per tile, for the large hour and
		// minute digits.
		regionHour_MinuteInfo = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(atlasHour_MinuteInfo, getAssets(), "hm_digits.png", 0, 0, SPR_COLUMN*5, SPR_ROWS);
		atlasHour_MinuteInfo.load();
		
		atlasSecondInfo =  new BitmapTextureAtlas(this.getTextureManager(), 160,16,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// Ten 16 x 16 tiles for the smaller seconds digits.
		regionSecondInfo = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(atlasSecondInfo, getAssets(), "sec_digits.png", 0, 0, SPR_COLUMN*5, SPR_ROWS);
		atlasSecondInfo.load();

		atlasAM_PMInfo =  new BitmapTextureAtlas(this.getTextureManager(), 96,16,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// Unlike the digit strips, this one is cut into 3 columns, so the 96 x 16 atlas holds
		// three 32 x 16 tiles.
		regionAM_PMInfo = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(atlasAM_PMInfo, getAssets(), "am_pm.png", 0, 0, 3, SPR_ROWS);
		atlasAM_PMInfo.load();		
		
		// Loaded last here, but drawn on top of the overlay through its higher z-index in
		// attachClockOverlay.
		atlasClockGlass =  new BitmapTextureAtlas(this.getTextureManager(), 512,256,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		regionClockGlass = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlasClockGlass, this, "glass.png", 0, 0);
		atlasClockGlass.load();
		
	}	 	 

	/**
	 * With false, builds the scene: it attaches the background, sets the camera bounds, and adds
	 * particles and the clock overlay as the preferences say. With true, it only detaches every
	 * sprite and clears the fields, leaving the textures loaded. onSurfaceChanged calls it with
	 * true and then false to rebuild at a new size.
	 */
	void LoadResources(boolean mrecreate) {
		
		// Recreate mode leaves the atlases in place, unlike AtlasesLoad(true), so a rebuild right
		// after it can reuse the loaded regions.
		if(mrecreate){
			if(spriteSky != null) { spriteSky.detachSelf(); spriteSky = null; }
			if(sprite_heli != null) { sprite_heli.detachSelf(); sprite_heli = null; }
			for(int i = 0; i < 3; i++) {
				if (sprite_car_light[i] != null) {
					sprite_car_light[i].detachSelf();
					sprite_car_light[i] = null;
				}
			}
			
			for(i = 0; i < 3; i++) {
				if (particleFireworks[i] != null) {
					particleFireworks[i].detachSelf();
					particleFireworks[i] = null;
				}
			}
			
			if(spriteBottom != null){spriteBottom.detachSelf(); spriteBottom = null; }
			if(spriteClock != null){spriteClock.detachSelf(); spriteClock = null; }
			if(spriteClockGlass != null){spriteClockGlass.detachSelf(); spriteClockGlass = null; }
			if(spriteBatteryCircle != null){spriteBatteryCircle.detachSelf(); spriteBatteryCircle = null; }
			if(spriteBatteryTemperatureCircle != null){spriteBatteryTemperatureCircle.detachSelf(); spriteBatteryTemperatureCircle = null; }
			for(i = 0; i < 3; i++) {if (spriteBatteryInfo[i] != null) {spriteBatteryInfo[i].detachSelf();spriteBatteryInfo[i] = null;}}
			for(i = 0; i < 2; i++) {if (spriteBatteryTempInfo[i] != null) {spriteBatteryTempInfo[i].detachSelf();spriteBatteryTempInfo[i] = null;}}
			for(i = 0; i < 2; i++) {if (spriteHourInfo[i] != null) {spriteHourInfo[i].detachSelf();spriteHourInfo[i] = null;}}
			for(i = 0; i < 2; i++) {if (spriteMinuteInfo[i] != null) {spriteMinuteInfo[i].detachSelf();spriteMinuteInfo[i] = null;}}
			for(i = 0; i < 2; i++) {if (spriteSecondInfo[i] != null) {spriteSecondInfo[i].detachSelf();spriteSecondInfo[i] = null;}}
			for(i = 0; i < 1; i++) {if (spriteAM_PMInfo[i] != null) {spriteAM_PMInfo[i].detachSelf();spriteAM_PMInfo[i] = null;}}
		
			// Returning here keeps a teardown call from rebuilding at once.
			return;
		}
		
		// Hooks the battery source up before the overlay reads it. Any exception is swallowed, so
		// the scene still builds if registration fails.
		if(clockOnOff){
			try {
			batteryInformation.registerBroadcastReceiver(this);
			} catch (Exception e) {
			}
		}		
		// Resets the wave shader's offset each time the scene is built; the per-frame handler then
		// sets it from the camera position.
		ShaderWavedDeformSquare.getInstance().setOffset(0);
		
		// Black clear colour, visible only where the background sprite and the particles draw
		// nothing.
		this.mScene.setBackground(new Background(0, 0,0));
	
		// The sky is sized to the screen, so spriteSky.getWidth() equals screenWidth. The overlay
		// layout in attachClockOverlay uses that width as its unit.
		spriteSky = new Sprite(0,0, this.screenWidth, this.screenHeight, regionSky, this.getVertexBufferObjectManager());
		// z-index 0 keeps the background beneath the particles (20) once the scene is sorted.
		spriteSky.setZIndex(0);
		spriteSky.setShaderProgram(ShaderWavedDeformSquare.getInstance());
		this.mScene.attachChild(spriteSky); 
		
		// Bounds must be enabled for setBounds to clamp the camera; without them, swipes could pan
		// past the background.
		mCamera.setBoundsEnabled(true);
		// The bounds hold the camera's whole view, so they reach half a screen past each side of the
		// sky and the centre can travel the sky's width. Both vertical bounds are half the screen
		// height, which keeps the centre there.
		mCamera.setBounds(-this.screenWidth / 2, this.screenHeight / 2, this.spriteSky.getWidth() + this.screenWidth / 2, this.screenHeight / 2);

        // Three emitters share the same size and colour; only the last constructor argument
        // differs (1.0, 2.0, 3.0). The GL_SRC_ALPHA, GL_ONE blend adds their colour to what lies
        // beneath, so overlapping particles brighten.
        if(partOnOff){
            for(i=0; i <3; i++){
            	particleFireworks[i] = new ParticleFirework(part_Q,0, spriteSky.getWidth(),this.screenHeight,region_firework, this.getVertexBufferObjectManager(),pref_particle_color,i+1.0f);
            	particleFireworks[i].setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
            	particleFireworks[i].setZIndex(20);
            	mScene.attachChild(particleFireworks[i]);
            }
        }
		// The overlay reads spriteSky's width, so it must be built after the background sprite
		// exists.
		if(clockOnOff)attachClockOverlay();
        // Reorders children by z-index once all layers are in place, so the particles draw over
        // the background.
        mScene.sortChildren();
	}
    
    /**
     * Lays out the clock and battery overlay on the HUD. Every size is a fraction of the
     * background sprite's width W, and positions come from the bottom panel and the clock face.
     * For W = 1080, the panel is 1080 x 540 at x = 0, the clock is 540 x 540 at x = 270, and the
     * battery needle sits at (708, 223).
     */
    private void attachClockOverlay(){

		// Centred horizontally: screenWidth / 2 - W / 2 is 0 whenever the background matches the
		// screen width. Height is half the width.
		spriteBottom =  new Sprite((screenWidth/2)-spriteSky.getWidth()/2,0, spriteSky.getWidth(), spriteSky.getWidth()/2, this.regionBottom, this.getVertexBufferObjectManager());
		spriteBottom.setAlpha(0.5f);
		spriteBottom.setZIndex(60);
		// The overlay goes on the HUD, not the scene, so it is not panned with the background.
		mhud.attachChild(spriteBottom);	
		
		// Centred like the panel but half as wide; for W = 1080 this gives x = 540 - 270 = 270.
		spriteClock =  new Sprite((screenWidth/2)-spriteSky.getWidth()/4,0, spriteSky.getWidth()/2, spriteSky.getWidth()/2, this.regionClock, this.getVertexBufferObjectManager());
		spriteClock.setAlpha(0.5f);
		spriteClock.setZIndex(61);
		mhud.attachChild(spriteClock);	

		// Gauge needle for the battery level, clamped between 20 and 160 degrees
		spriteBatteryCircle = new Sprite(spriteBottom.getX() + spriteBottom.getWidth()*0.6558f,spriteBottom.getHeight()*0.4135f, spriteSky.getWidth()/4, spriteSky.getWidth()/4, this.regionBatteryCircle, this.getVertexBufferObjectManager())
		{			
			// The angle is recomputed on every frame from the last battery level, so the needle
			// follows the level without any callback.
			float  rot = 0;
			@Override
			protected void onManagedUpdate(final float pSecondsElapsed)
			{  
			
				// For a level of 50: 180 - 1.8 * 50 = 90 degrees. Level 0 gives 180, clamped to
				// 160, and level 100 gives 0, clamped to 20.
				rot =  180f - 1.8f*(batteryInformation.getLastBatteryLevel());
				if(rot >= 160.0f) rot = 160.0f;
				else if(rot <= 20.0f) rot = 20.0f;
				setRotation(rot);	
			    super.onManagedUpdate(pSecondsElapsed);
			}
		};
		
       spriteBatteryCircle.setAlpha(0.5f);
	   spriteBatteryCircle.setZIndex(62);
	   mhud.attachChild(spriteBatteryCircle);
	   
	   for(int i=0; i<3; i++){
	    // The three digits sit at 70% of the panel's width and 81.66% of its height, sized at W/2
	    // * 0.0625 wide and half that tall (33.75 x 16.9 for W = 1080). The index i and the final
	    // group number (0 here, 1 to 5 for the groups below) are passed to BatteryAnimation to
	    // tell the digits apart.
	    spriteBatteryInfo[i] = new BatteryAnimation(spriteBottom.getX()+spriteBottom.getWidth()*0.7000f, spriteClock.getY()+spriteBottom.getHeight()*0.8166f, spriteClock.getWidth()*0.0625f, spriteClock.getWidth()*0.0625f/2, regionBatteryInfo, this.getVertexBufferObjectManager(), batteryInformation, i, mhud, mEngine, 0);
	    spriteBatteryInfo[i].setZIndex(63);
  	    mhud.attachChild(spriteBatteryInfo[i]);
  	    // Each digit sprite is started with animate(10) right after it is attached.
  	    spriteBatteryInfo[i].animate(10);
	   }

	   // Gauge needle for the battery temperature (tenths of a degree), clamped between 200 and 340 degrees
	   spriteBatteryTemperatureCircle = new Sprite(spriteBottom.getX() + spriteBottom.getWidth()*0.09f,spriteBottom.getHeight()*0.4135f, spriteSky.getWidth()/4, spriteSky.getWidth()/4, this.regionBatteryCircle, this.getVertexBufferObjectManager())
		{			
			float  rot = 0;
			@Override
			protected void onManagedUpdate(final float pSecondsElapsed)
			{  
				// For a reading of 300: 180 + 1.8 * 30 = 234 degrees. The clamp keeps the needle
				// between 200 and 340, a range reached at readings of about 111 and 889.
				rot =  180f + 1.8f*(batteryInformation.getLastBatteryTemprature()/10);
				if(rot >= 340.0f) rot = 340.0f;
				else if(rot <= 200.0f) rot = 200.0f;
				setRotation(rot);	
			    super.onManagedUpdate(pSecondsElapsed);
			}
		};
		
       spriteBatteryTemperatureCircle.setAlpha(0.5f);
	   spriteBatteryTemperatureCircle.setZIndex(62);
	   mhud.attachChild(spriteBatteryTemperatureCircle);
	   
	   for(int i=0; i<2; i++){
		    // The temperature digits mirror the battery digits on the left side of the panel, at
		    // 24% of its width, and use the same digit texture with group number 1.
		    spriteBatteryTempInfo[i] = new BatteryAnimation(spriteBottom.getX()+spriteBottom.getWidth()*0.2400f, spriteClock.getY()+spriteBottom.getHeight()*0.8166f, spriteClock.getWidth()*0.0625f, spriteClock.getWidth()*0.0625f/2, regionBatteryInfo, this.getVertexBufferObjectManager(), batteryInformation, i, mhud, mEngine, 1);
		    spriteBatteryTempInfo[i].setZIndex(63);
	  	    mhud.attachChild(spriteBatteryTempInfo[i]);
	  	    spriteBatteryTempInfo[i].animate(10);
	   }
	   
	   for(int i=0; i<2; i++){
		    // Hour digits at 23.43% across the clock face and 39.6% down, each 12.5% of the
		    // clock's width square (67.5 px for a 540 px clock).
		    spriteHourInfo[i] = new BatteryAnimation(spriteClock.getX()+spriteClock.getWidth()*0.2343f, spriteClock.getY()+spriteClock.getHeight()*0.39625f, spriteClock.getWidth()*0.1250f, spriteClock.getWidth()*0.1250f, regionHour_MinuteInfo, this.getVertexBufferObjectManager(), batteryInformation, i, mhud, mEngine, 2);
		    spriteHourInfo[i].setZIndex(63);
	  	    mhud.attachChild(spriteHourInfo[i]);
	  	    spriteHourInfo[i].animate(10);
	   }
	   
	   for(int i=0; i<2; i++){
		    // Minute digits share the hour digits' row and texture and start at 52.81% across the
		    // face.
		    spriteMinuteInfo[i] = new BatteryAnimation(spriteClock.getX()+spriteClock.getWidth()*0.5281f, spriteClock.getY()+spriteClock.getHeight()*0.39625f, spriteClock.getWidth()*0.1250f, spriteClock.getWidth()*0.1250f, regionHour_MinuteInfo, this.getVertexBufferObjectManager(), batteryInformation, i, mhud, mEngine, 3);
		    spriteMinuteInfo[i].setZIndex(63);
	  	    mhud.attachChild(spriteMinuteInfo[i]);
	  	    spriteMinuteInfo[i].animate(10);
	   }
	   
	   for(int i=0; i<2; i++){
		    // Seconds digits are half the hour size and sit lower on the face, at 53.5% of its
		    // height.
		    spriteSecondInfo[i] = new BatteryAnimation(spriteClock.getX()+spriteClock.getWidth()*0.4500f, spriteClock.getY()+spriteClock.getHeight()*0.5351f, spriteClock.getWidth()*0.0625f, spriteClock.getWidth()*0.0625f, regionSecondInfo, this.getVertexBufferObjectManager(), batteryInformation, i, mhud, mEngine, 4);
		    spriteSecondInfo[i].setZIndex(63);
	  	    mhud.attachChild(spriteSecondInfo[i]);
	  	    spriteSecondInfo[i].animate(10);
	   }
	   
	   for(int i=0; i<1; i++){
		    // A single AM/PM marker, twice as wide as it is tall, so its shape matches the 32 x 16
		    // tiles of its texture.
		    spriteAM_PMInfo[i] = new BatteryAnimation(spriteClock.getX()+spriteClock.getWidth()*0.44f, spriteClock.getY()+spriteClock.getHeight()*0.33f, spriteClock.getWidth()*0.125f, spriteClock.getWidth()*0.0625f, regionAM_PMInfo, this.getVertexBufferObjectManager(), batteryInformation, i, mhud, mEngine, 5);
		    spriteAM_PMInfo[i].setZIndex(63);
	  	    mhud.attachChild(spriteAM_PMInfo[i]);
	  	    spriteAM_PMInfo[i].animate(10);
	   }
		
	   // Same box as the bottom panel, with the highest z-index (64), so the glass is drawn over
	   // every other overlay piece.
	   spriteClockGlass =  new Sprite((screenWidth/2)-spriteSky.getWidth()/2,0, spriteSky.getWidth(), spriteSky.getWidth()/2, this.regionClockGlass, this.getVertexBufferObjectManager());
	   spriteClockGlass.setZIndex(64);
	   mhud.attachChild(spriteClockGlass);	
    }
    
	/**
	 * Installs the per-frame handler, then creates the scene and fills it. The handler reads
	 * mScene, spriteSky and the emitters, all of which LoadResources builds before the scene is
	 * handed back to the engine.
	 */
	@Override
	public void onCreateScene(
			org.andengine.ui.IGameInterface.OnCreateSceneCallback pOnCreateSceneCallback)
			throws Exception {
        // Overrides onUpdate without calling super, so FPSLogger's own counting is skipped and the
        // object works only as a per-frame hook on the update thread.
        this.mEngine.registerUpdateHandler(new FPSLogger()
		{
			@Override
			public void onUpdate(final float pSecondsElapsed)
			{   			  
				// Checked on each frame because the handler can run while spriteSky is null, for
				// instance during a teardown.
				if(spriteSky != null){
                 if(screenWidth < screenHeight )                 
			     ShaderWavedDeformSquare.getInstance().setOffset((screenWidth-mCamera.getCenterX()/2.0f)/spriteSky.getWidth());
				}	
				// Rebuild the particle emitters after a particle preference change
				if(m_pref_particle_color){

		            // Runs on the update thread, so the emitters are swapped at a point in the
		            // frame where the scene is not being walked. Old emitters are always removed,
		            // but new ones are added only while partOnOff is true, and they take the
		            // current region and colour.
		            for(i=0; i <3; i++){
		            	if (particleFireworks[i] != null) {
		            		particleFireworks[i].detachSelf();
		            		particleFireworks[i] = null;
		            	}
		            	if(partOnOff){
		            	particleFireworks[i] = new ParticleFirework(part_Q,0, spriteSky.getWidth(),screenHeight,region_firework, LiveWallpaperService.this.getVertexBufferObjectManager(),pref_particle_color,i+1.0f);
		            	particleFireworks[i].setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
		            	particleFireworks[i].setZIndex(20);
		            	mScene.attachChild(particleFireworks[i]);
		            	}
		            }
				mScene.sortChildren();
				// Cleared only after the rebuild, so a request made during a frame is handled in
				// full on that frame.
				m_pref_particle_color = false;
				}
				 // Sorting on every frame keeps new children in z-order, whatever added them.
				 mScene.sortChildren();
			}			
			@Override
			public void reset()
			{
			}
		});

		   // The scene must exist before LoadResources, which attaches straight to it.
		   mScene = new Scene();
		   LoadResources(false);
		   pOnCreateSceneCallback.onCreateSceneFinished(mScene);
	}

	/**
	 * Rebuilds the scene only when the surface size differs from the stored size; the camera,
	 * however, is resized and recentred on every call.
	 */
	@Override
	public void onSurfaceChanged(GLState pGLState, int pWidth, int pHeight) {
		setAutoOrientationEnabled(this.getContentResolver(),false);
		boolean dresources = false;
		// The new surface size replaces the display metrics, so the rebuild below lays everything
		// out for the real surface.
		if(this.screenWidth != pWidth || this.screenHeight != pHeight) {
			this.screenWidth = pWidth;
	        this.screenHeight = pHeight;
			dresources = true;
		}
         if(dresources){
          // Teardown and rebuild must run in this order; the rebuild alone would attach a second
          // set of sprites next to the old ones.
          LoadResources(true);
          LoadResources(false);
         }
        // The viewport is set to the new surface, and the centre is set back to the middle of the
        // background, so any earlier pan is undone.
        mCamera.setSurfaceSize(0, 0, pWidth, pHeight);
        mCamera.setCenter(screenWidth / 2, this.screenHeight / 2);
        mhud.setPosition(0, 0);    
        
		// Called last, so the base service sees the camera already sized for the new surface.
		super.onSurfaceChanged(pGLState, pWidth, pHeight);

	}

	/**
	 * The scene was filled in onCreateScene, so this step only reports completion.
	 */
	@Override
	public void onPopulateScene(Scene pScene,
			org.andengine.ui.IGameInterface.OnPopulateSceneCallback pOnPopulateSceneCallback)
			throws Exception {
		pOnPopulateSceneCallback.onPopulateSceneFinished();
	}
	
	/**
	 * Reads all five preferences on every call, whatever the key, compares them with the current
	 * fields and applies only the ones that differ. Background and clock changes are applied here
	 * at once, while particle changes are only flagged and resolved on the next frame by the
	 * update handler.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		
		
		// These parses have the same defaults as onCreateResources and throw NumberFormatException
		// on non-numeric strings.
		final int back_pref = Integer.parseInt(sharedPreferences.getString("backPref", "29"));			
		final boolean particle_pref_on_off = sharedPreferences.getBoolean("partOnOffPref", false);
		final int particle_type  = Integer.parseInt(sharedPreferences.getString("ParticlePref", "2"));
		final boolean clock_pref_on_off = sharedPreferences.getBoolean("clockOnOffPref", true);
		final int clock_type_int  = Integer.parseInt(sharedPreferences.getString("ClockTypePref", "1"));
		
		if (mback != back_pref) {
			mback = back_pref;
			// Same index-to-file mapping as AtlasesLoad. The atlas is cleared and refilled at the
			// same origin, then reloaded, so the background sprite's texture changes in place
			// without a new sprite.
			if(mback == 0 ){if(atlas5 != null)atlas5.clearTextureAtlasSources();regionSky = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas5, this, "bg1.jpg", 0, 0);atlas5.load();}
			else if(mback == 1 ){if(atlas5 != null)atlas5.clearTextureAtlasSources();regionSky = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas5, this, "bg2.jpg", 0, 0);atlas5.load();}
			else if(mback == 2 ){if(atlas5 != null)atlas5.clearTextureAtlasSources();regionSky = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas5, this, "bg3.jpg", 0, 0);atlas5.load();}
			else if(mback == 3 ){if(atlas5 != null)atlas5.clearTextureAtlasSources();regionSky = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas5, this, "bg4.jpg", 0, 0);atlas5.load();}
			else if(mback == 4 ){if(atlas5 != null)atlas5.clearTextureAtlasSources();regionSky = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas5, this, "bg5.jpg", 0, 0);atlas5.load();}
			else if(mback == 5 ){if(atlas5 != null)atlas5.clearTextureAtlasSources();regionSky = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas5, this, "bg6.jpg", 0, 0);atlas5.load();}
			else if(mback == 6 ){if(atlas5 != null)atlas5.clearTextureAtlasSources();regionSky = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas5, this, "bg7.jpg", 0, 0);atlas5.load();}
			else if(mback == 7 ){if(atlas5 != null)atlas5.clearTextureAtlasSources();regionSky = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas5, this, "bg8.jpg", 0, 0);atlas5.load();}
			else if(mback == 8 ){if(atlas5 != null)atlas5.clearTextureAtlasSources();regionSky = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas5, this, "bg9.jpg", 0, 0);atlas5.load();}
			else if(mback == 9 ){if(atlas5 != null)atlas5.clearTextureAtlasSources();regionSky = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas5, this, "bg10.jpg", 0, 0);atlas5.load();}
			else if(mback == 10 ){if(atlas5 != null)atlas5.clearTextureAtlasSources();regionSky = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas5, this, "bg11.jpg", 0, 0);atlas5.load();}
			else if(mback == 11 ){if(atlas5 != null)atlas5.clearTextureAtlasSources();regionSky = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas5, this, "bg12.jpg", 0, 0);atlas5.load();}
			else if(mback == 12 ){if(atlas5 != null)atlas5.clearTextureAtlasSources();regionSky = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas5, this, "bg13.jpg", 0, 0);atlas5.load();}
			else if(mback == 13 ){if(atlas5 != null)atlas5.clearTextureAtlasSources();regionSky = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas5, this, "bg14.jpg", 0, 0);atlas5.load();}
			else if(mback == 14 ){if(atlas5 != null)atlas5.clearTextureAtlasSources();regionSky = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas5, this, "bg15.jpg", 0, 0);atlas5.load();}
			else if(mback == 15 ){if(atlas5 != null)atlas5.clearTextureAtlasSources();regionSky = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas5, this, "bg16.jpg", 0, 0);atlas5.load();}
			else if(mback == 16 ){if(atlas5 != null)atlas5.clearTextureAtlasSources();regionSky = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas5, this, "bg17.jpg", 0, 0);atlas5.load();}
			else if(mback == 17 ){if(atlas5 != null)atlas5.clearTextureAtlasSources();regionSky = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas5, this, "bg18.jpg", 0, 0);atlas5.load();}
			else if(mback == 18 ){if(atlas5 != null)atlas5.clearTextureAtlasSources();regionSky = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas5, this, "bg19.jpg", 0, 0);atlas5.load();}
			else if(mback == 19 ){if(atlas5 != null)atlas5.clearTextureAtlasSources();regionSky = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas5, this, "bg20.jpg", 0, 0);atlas5.load();}
			else if(mback == 20 ){if(atlas5 != null)atlas5.clearTextureAtlasSources();regionSky = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas5, this, "bg21.jpg", 0, 0);atlas5.load();}
			else if(mback == 21 ){if(atlas5 != null)atlas5.clearTextureAtlasSources();regionSky = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas5, this, "bg22.jpg", 0, 0);atlas5.load();}
			else if(mback == 22 ){if(atlas5 != null)atlas5.clearTextureAtlasSources();regionSky = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas5, this, "bg23.jpg", 0, 0);atlas5.load();}
			else if(mback == 23 ){if(atlas5 != null)atlas5.clearTextureAtlasSources();regionSky = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas5, this, "bg24.jpg", 0, 0);atlas5.load();}
			else if(mback == 24 ){if(atlas5 != null)atlas5.clearTextureAtlasSources();regionSky = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas5, this, "bg25.jpg", 0, 0);atlas5.load();}
			else if(mback == 25 ){if(atlas5 != null)atlas5.clearTextureAtlasSources();regionSky = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas5, this, "bg26.jpg", 0, 0);atlas5.load();}
			else if(mback == 26 ){if(atlas5 != null)atlas5.clearTextureAtlasSources();regionSky = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas5, this, "bg27.jpg", 0, 0);atlas5.load();}
			else if(mback == 27 ){if(atlas5 != null)atlas5.clearTextureAtlasSources();regionSky = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas5, this, "bg28.jpg", 0, 0);atlas5.load();}
			else if(mback == 28 ){if(atlas5 != null)atlas5.clearTextureAtlasSources();regionSky = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas5, this, "bg29.jpg", 0, 0);atlas5.load();}
			else if(mback == 29 ){if(atlas5 != null)atlas5.clearTextureAtlasSources();regionSky = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas5, this, "bg30.jpg", 0, 0);atlas5.load();}
			else if(mback == 30 ){if(atlas5 != null)atlas5.clearTextureAtlasSources();regionSky = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas5, this, "bg31.jpg", 0, 0);atlas5.load();}
			else if(mback == 31 ){if(atlas5 != null)atlas5.clearTextureAtlasSources();regionSky = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas5, this, "bg32.jpg", 0, 0);atlas5.load();}
			else if(mback == 32 ){if(atlas5 != null)atlas5.clearTextureAtlasSources();regionSky = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas5, this, "bg33.jpg", 0, 0);atlas5.load();}
			else if(mback == 33 ){if(atlas5 != null)atlas5.clearTextureAtlasSources();regionSky = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas5, this, "bg34.jpg", 0, 0);atlas5.load();}
			else if(mback == 34 ){if(atlas5 != null)atlas5.clearTextureAtlasSources();regionSky = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas5, this, "back35.jpg", 0, 0);;atlas5.load();}
			else if(mback == 35 ){if(atlas5 != null)atlas5.clearTextureAtlasSources();regionSky = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas5, this, "back36.jpg", 0, 0);;atlas5.load();}
			else if(mback == 36 ){if(atlas5 != null)atlas5.clearTextureAtlasSources();regionSky = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas5, this, "back37.jpg", 0, 0);;atlas5.load();}
			else if(mback == 37 ){if(atlas5 != null)atlas5.clearTextureAtlasSources();regionSky = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas5, this, "back38.jpg", 0, 0);;atlas5.load();}
			else if(mback == 38 ){if(atlas5 != null)atlas5.clearTextureAtlasSources();regionSky = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas5, this, "back39.jpg", 0, 0);;atlas5.load();}
			else if(mback == 39 ){if(atlas5 != null)atlas5.clearTextureAtlasSources();regionSky = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas5, this, "back40.jpg", 0, 0);;atlas5.load();}
			else if(mback == 40 ){if(atlas5 != null)atlas5.clearTextureAtlasSources();regionSky = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas5, this, "back41.jpg", 0, 0);;atlas5.load();}
			else if(mback == 41 ){if(atlas5 != null)atlas5.clearTextureAtlasSources();regionSky = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas5, this, "back42.jpg", 0, 0);;atlas5.load();}
			else if(mback == 42 ){if(atlas5 != null)atlas5.clearTextureAtlasSources();regionSky = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas5, this, "back43.jpg", 0, 0);;atlas5.load();} 
			else if(mback == 43 ){if(atlas5 != null)atlas5.clearTextureAtlasSources();regionSky = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas5, this, "back44.jpg", 0, 0);;atlas5.load();}
			else if(mback == 44 ){if(atlas5 != null)atlas5.clearTextureAtlasSources();regionSky = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas5, this, "back45.jpg", 0, 0);;atlas5.load();}
			else if(mback == 45 ){if(atlas5 != null)atlas5.clearTextureAtlasSources();regionSky = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas5, this, "back46.jpg", 0, 0);;atlas5.load();}
			else if(mback == 46 ){if(atlas5 != null)atlas5.clearTextureAtlasSources();regionSky = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas5, this, "back47.jpg", 0, 0);;atlas5.load();}
			else if(mback == 47 ){if(atlas5 != null)atlas5.clearTextureAtlasSources();regionSky = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas5, this, "back48.jpg", 0, 0);;atlas5.load();}
			else if(mback == 48 ){if(atlas5 != null)atlas5.clearTextureAtlasSources();regionSky = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas5, this, "back49.jpg", 0, 0);atlas5.load();}
			else if(mback == 49 ){if(atlas5 != null)atlas5.clearTextureAtlasSources();regionSky = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas5, this, "back50.jpg", 0, 0);;atlas5.load();}
			else if(mback == 50 ){if(atlas5 != null)atlas5.clearTextureAtlasSources();regionSky = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas5, this, "back51.jpg", 0, 0);;atlas5.load();}
			else if(mback == 51 ){if(atlas5 != null)atlas5.clearTextureAtlasSources();regionSky = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas5, this, "back52.jpg", 0, 0);;atlas5.load();}
			else if(mback == 52 ){if(atlas5 != null)atlas5.clearTextureAtlasSources();regionSky = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas5, this, "back53.jpg", 0, 0);;atlas5.load();}

		}
		// Compared against the old clockOnOff before it is updated below, so the receiver is
		// registered or unregistered only on a real change. Exceptions are swallowed here as in
		// LoadResources.
		if(clockOnOff != clock_pref_on_off){	
			try{
				if(clock_pref_on_off)
				batteryInformation.registerBroadcastReceiver(this);
				else 
				batteryInformation.unregisterBroadcastReceiver();
				}catch(Exception e){
				}
			} 
		
		// Either a new clock type or a toggle rebuilds the whole overlay, because the bottom panel
		// image depends on the type.
		if (mClockType != clock_type_int || clockOnOff != clock_pref_on_off){
			// The update and draw threads walk the HUD under the engine lock, so the overlay is
			// swapped while holding it.
			this.mEngine.getEngineLock().lock();
			try {
			mClockType = clock_type_int;
			clockOnOff = clock_pref_on_off;

			// Detaching first keeps the HUD from drawing regions whose atlases are cleared in the
			// next step.
			if(spriteBottom != null){spriteBottom.detachSelf(); spriteBottom = null;}
			if(spriteClock != null){spriteClock.detachSelf(); spriteClock = null;}
			if(spriteClockGlass != null){spriteClockGlass.detachSelf(); spriteClockGlass = null;}
			if(spriteBatteryCircle != null){spriteBatteryCircle.detachSelf(); spriteBatteryCircle = null;}
			if(spriteBatteryTemperatureCircle != null){spriteBatteryTemperatureCircle.detachSelf(); spriteBatteryTemperatureCircle = null;}
			for(int i = 0; i < 3; i++) {if (spriteBatteryInfo[i] != null) {spriteBatteryInfo[i].detachSelf();spriteBatteryInfo[i] = null;}}
			for(int i = 0; i < 2; i++) {if (spriteBatteryTempInfo[i] != null) {spriteBatteryTempInfo[i].detachSelf();spriteBatteryTempInfo[i] = null;}}
			for(int i = 0; i < 2; i++) {if (spriteHourInfo[i] != null) {spriteHourInfo[i].detachSelf();spriteHourInfo[i] = null;}}
			for(int i = 0; i < 2; i++) {if (spriteMinuteInfo[i] != null) {spriteMinuteInfo[i].detachSelf();spriteMinuteInfo[i] = null;}}
			for(int i = 0; i < 2; i++) {if (spriteSecondInfo[i] != null) {spriteSecondInfo[i].detachSelf();spriteSecondInfo[i] = null;}}
			for(int i = 0; i < 1; i++) {if (spriteAM_PMInfo[i] != null) {spriteAM_PMInfo[i].detachSelf();spriteAM_PMInfo[i] = null;}}
			
			// The atlases are kept and only their sources are cleared, so they can be refilled and
			// loaded again without new atlas objects.
			if(atlasBottom != null){atlasBottom.clearTextureAtlasSources();}
			if(atlasClock != null){atlasClock.clearTextureAtlasSources();}
			if(atlasClockGlass != null){atlasClockGlass.clearTextureAtlasSources();}
			if(atlasBatteryCircle != null){atlasBatteryCircle.clearTextureAtlasSources();}
			if(atlasBatteryInfo != null){atlasBatteryInfo.clearTextureAtlasSources();}
			if(atlasHour_MinuteInfo != null){atlasHour_MinuteInfo.clearTextureAtlasSources();}
			if(atlasSecondInfo != null){atlasSecondInfo.clearTextureAtlasSources();}
			if(atlasAM_PMInfo != null){atlasAM_PMInfo.clearTextureAtlasSources();}
			
			// When the clock is off, the atlases stay empty and no overlay is attached; turning it
			// back on refills them here.
			if(clockOnOff){
				if(mClockType == 0)
				regionBottom = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlasBottom, this, "bottom1.png", 0, 0);
				else
				regionBottom = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlasBottom, this, "bottom2.png", 0, 0);
				atlasBottom.load();
	
				regionClock = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlasClock, this, "clock.png", 0, 0);
				atlasClock.load();
		
				regionBatteryCircle = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlasBatteryCircle, this, "battery_circle1.png", 0, 0);
				atlasBatteryCircle.load();
				
				regionBatteryInfo = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(atlasBatteryInfo, getAssets(), "circle_digits.png", 0, 0, SPR_COLUMN*5, SPR_ROWS);
				atlasBatteryInfo.load();
							
				regionHour_MinuteInfo = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(atlasHour_MinuteInfo, getAssets(), "hm_digits.png", 0, 0, SPR_COLUMN*5, SPR_ROWS);
				atlasHour_MinuteInfo.load();
				
				regionSecondInfo = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(atlasSecondInfo, getAssets(), "sec_digits.png", 0, 0, SPR_COLUMN*5, SPR_ROWS);
				atlasSecondInfo.load();
				
				regionAM_PMInfo = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(atlasAM_PMInfo, getAssets(), "am_pm.png", 0, 0, 3, SPR_ROWS);
				atlasAM_PMInfo.load();		
				
				regionClockGlass = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlasClockGlass, this, "glass.png", 0, 0);
				atlasClockGlass.load();
				
				// Runs inside the lock, so the new overlay appears in one piece on the next frame.
				attachClockOverlay();
			} 			
			} finally {
			this.mEngine.getEngineLock().unlock();
			}
		}
		
		// Toggling particles only sets the flag; the update handler then adds or removes the
		// emitters.
		if(partOnOff != particle_pref_on_off){partOnOff = particle_pref_on_off;m_pref_particle_color = true;}
		if(mParticleType != particle_type){
			mParticleType = particle_type;
			// The old particle atlas is fully unloaded and replaced by a new one sized for the
			// chosen image, since each particle image has its own size.
			if(atlas_firework != null){atlas_firework.unload();atlas_firework.clearTextureAtlasSources();atlas_firework = null;}
			if(mParticleType == 0){
				atlas_firework =  new BitmapTextureAtlas(LiveWallpaperService.this.getTextureManager(), 32, 32,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
				region_firework = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas_firework, this, "particle.png", 0, 0);
			}else if(mParticleType == 1){
				atlas_firework =  new BitmapTextureAtlas(LiveWallpaperService.this.getTextureManager(), 38, 38,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
				region_firework = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas_firework, this, "particle1.png", 0, 0);
			}else{
				atlas_firework =  new BitmapTextureAtlas(LiveWallpaperService.this.getTextureManager(), 51, 51,TextureOptions.BILINEAR_PREMULTIPLYALPHA);	
				region_firework = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas_firework, this, "flare0.png", 0, 0);
			}
			atlas_firework.load();
			// Emitters built earlier still hold the old region, so this flag makes the update
			// handler rebuild them with the new one.
			m_pref_particle_color = true;
		}
	}
	@Override
	public void onOrientationAccuracyChanged(OrientationData pOrientationData) {
	}

	/**
	 * Rotates the view against the device's yaw so the background keeps its heading as the device
	 * turns; the HUD overlay is drawn by the same camera.
	 */
	@Override
	public void onOrientationChanged(OrientationData pOrientationData) {
		this.mCamera.setRotation(-pOrientationData.getYaw());
	}
	
    /**
     * onSurfaceChanged calls this on every surface change, with false as the flag.
     */
    public void setAutoOrientationEnabled(final ContentResolver pContentResolver, final boolean pEnabledWhileSeeding) {
            
    }	
}
