/*
 * Runs a live wallpaper that draws an analog-style clock with ClockFaceOne and can speak the time
 * aloud. Each engine drives a one-second Handler loop: TickRunnable reschedules itself and then
 * calls drawClock. drawClock renders the static face into a cached square bitmap only when the
 * minute changes or lastMinute is reset, then paints the background, that bitmap and an optional
 * second hand on every frame. The loop runs only while the wallpaper is visible and its surface
 * exists, and preference changes force a fresh render. The gesture detector and TextToSpeech are
 * service fields that each new engine replaces; a double tap speaks the current time.
 */
package com.prilavex.minimalclock.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.speech.tts.TextToSpeech;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import androidx.core.content.ContextCompat;
import androidx.core.view.GestureDetectorCompat;

import app.util.PreferenceStore;

import com.prilavex.minimalclock.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import faces.ClockFaceOne;

public class MinimalClockOneService extends WallpaperService
{
  
  private GestureDetectorCompat gestureDetector;
  private TextToSpeech tts;
  
  //Size is in pixels
  public int computeClockSize(int canvasSize){
	// The size preference is a percentage (default 100) applied to the canvas side minus two
	// pixels, and integer division truncates. Example: a 1080 canvas at 100% gives 1078, which is
	// even, so 1077 is returned; at 50% it gives 539, which is already odd.
	int size = ((canvasSize-2) * (PreferenceStore.getInstance().get(getString(R.string.prefKeyClockSize), 100))) / 100;
	// Keep the size odd
	if ((size & 1) == 0)
	  size = size - 1;
	return size;
  }
  
  /**
   * Every callback returns false without acting; only the double-tap listener below reacts to
   * touches.
   */
  final GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
	  
	  @Override
	  public boolean onDown(MotionEvent e) {
		return false;
	  }
	  
	  @Override
	  public boolean onFling(MotionEvent e, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	  }
	  
	  @Override
	  public void onLongPress(MotionEvent e) {
	  }
	  
	  @Override
	  public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) { 
		return false;
	  }
    
	  @Override
	  public void onShowPress(MotionEvent e) {
	  }
	  
	  @Override
	  public boolean onSingleTapUp(MotionEvent e) {
		return false;
	  }
	};
  
  
  final GestureDetector.OnDoubleTapListener doubleTapListener = new GestureDetector.OnDoubleTapListener() {
	  
	  @Override
	  public boolean onDoubleTap(MotionEvent e) {
		return false;
	  }
	  
	  @Override
	  public boolean onDoubleTapEvent(MotionEvent e) {
		// Speaking is on by default. The detector calls this for each event of the second tap, and
		// QUEUE_FLUSH drops any utterance still queued, so repeats replace one another rather than
		// pile up. Example: the 12-hour pattern gives "03:45 PM" and the 24-hour one gives
		// "15:45", with Locale.US keeping the AM/PM marker in English.
		if(PreferenceStore.getInstance().get(getString(R.string.prefKeyisSpeak), true)){	        
			String timeText = "";
		    SimpleDateFormat sdf_24hour = new SimpleDateFormat("HH:mm",Locale.US);
			SimpleDateFormat sdf_12hour = new SimpleDateFormat("hh:mm a",Locale.US);

			boolean is12Hour = PreferenceStore.getInstance().get(getString(R.string.prefKeyis12Hr), true);

			if(is12Hour){
			  timeText = sdf_12hour.format(Calendar.getInstance().getTime());	
			}else{
			  timeText = sdf_24hour.format(Calendar.getInstance().getTime());
			}
	  		
			tts.speak(timeText,TextToSpeech.QUEUE_FLUSH,null);
			Log.e("Time",timeText);
		}
		
		return false;
	  }
	  
	  @Override
	  public boolean onSingleTapConfirmed(MotionEvent e) {
		return false;
	  }
	};
  
  
  
  
  @Override
  public Engine onCreateEngine() {
	return new ClockEngine();
  }
  
  @Override
  public void onDestroy() {
	super.onDestroy();
	// The service holds the last TextToSpeech built by any engine, so it is shut down here rather
	// than in an engine.
	if (tts != null)
	  tts.shutdown();
  }
  
  private class ClockEngine extends Engine
	implements SharedPreferences.OnSharedPreferenceChangeListener
  {
	
	/**
	 * Gates rescheduling in scheduleTick and is cleared when the surface is destroyed.
	 */
	private boolean visible;
	private final Handler handler;
	private final Runnable tickTask;
	/**
	 * Minute last rendered into clockBitmap; -1 means the face must be rendered on the next draw.
	 */
	private int lastMinute;
	/**
	 * Square cache of the static face, sized to the canvas's shorter side.
	 */
	private Bitmap clockBitmap;
	
	ClockEngine(){
	  
	  // The detector and speech engine are service-wide fields, so a new engine overwrites them.
	  // The previous TextToSpeech is shut down first so it is not left running.
	  gestureDetector = new GestureDetectorCompat(getApplicationContext(),gestureListener);
	  gestureDetector.setOnDoubleTapListener(doubleTapListener);
	  
	  if (tts != null)
		tts.shutdown();
	  tts = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {

				  @Override
				  public void onInit(int status) {
					if(status != TextToSpeech.ERROR){
						// Fall back to English when the default locale is not available
					    if(tts.isLanguageAvailable(Locale.getDefault()) >= TextToSpeech.LANG_AVAILABLE)
						  tts.setLanguage(Locale.getDefault());
					    else
					    	tts.setLanguage(Locale.ENGLISH);
					}
				  }
	  });
	  
	  // Listens on the store named by PreferenceStore.packageName; onCreate adds the default
	  // preferences too, and onDestroy removes both listeners.
	  SharedPreferences pref = getSharedPreferences(PreferenceStore.packageName,Context.MODE_PRIVATE);
      pref.registerOnSharedPreferenceChangeListener(this);

	  visible = true;
	  // The no-argument Handler binds to the looper of the thread building the engine, so ticks
	  // and drawing run on that thread.
	  handler = new Handler();
	  lastMinute = -1;
	  tickTask = new TickRunnable();
	}
	
	
	class TickRunnable implements Runnable {
	  /**
	   * Rescheduling before drawing keeps the period close to one second, whatever drawing costs.
	   */
	  public void run() {
		scheduleTick();
		drawClock();
	  }
	};

	void drawClock() {

	  Calendar cal = Calendar.getInstance();
	  // With the second hand hidden, ticks within the same minute skip drawing entirely, so the
	  // surface is repainted once per minute.
	  if (PreferenceStore.getInstance().get(getString(R.string.prefKeyShowSecond), true) 
		  || cal.get(Calendar.MINUTE) != lastMinute) {
		
		SurfaceHolder holder = getSurfaceHolder();
		Canvas canvas = null;
		try {
		  canvas = holder.lockCanvas();
			if (canvas != null) {

			  // The shorter side keeps the square bitmap inside the canvas in either orientation.
			  int w = Math.min(canvas.getWidth(), canvas.getHeight());

			  // The bitmap is made again, and the face rendered into it, whenever the canvas size changes.
			  if (clockBitmap == null || clockBitmap.getWidth() != w) {
				clockBitmap = Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_8888);
				lastMinute = -1;
			  }

			  // Rendering the face into the bitmap happens once per minute; later frames in that
			  // minute only copy it.
			  if (cal.get(Calendar.MINUTE) != lastMinute) {
				lastMinute = cal.get(Calendar.MINUTE);
				ClockFaceOne.renderClockFace(clockBitmap, computeClockSize(w));
				String timeText = "";
				int seconds = cal.get(Calendar.SECOND);
				// An announcement needs this render to land at second 0. The three tests are
				// exclusive and run in the order 15, 30, hourly, so a minute gets at most one
				// utterance. Example: at minute 30 with both the quarter and half-hour options on,
				// the first branch speaks. At minute 45 only the 15-minute test can match, since
				// 45 % 30 is 15.
				if(seconds == 0 && lastMinute % 15 == 0 && PreferenceStore.getInstance().get(getString(R.string.prefKeyInterval15minute), false)){
				  SimpleDateFormat sdf_24hour = new SimpleDateFormat("HH:mm",Locale.US);
				  SimpleDateFormat sdf_12hour = new SimpleDateFormat("hh:mm a",Locale.US);
				  boolean is12Hour = PreferenceStore.getInstance().get(getString(R.string.prefKeyis12Hr), true);
				  if(is12Hour){
					timeText = sdf_12hour.format(Calendar.getInstance().getTime());	
				  }else{
					timeText = sdf_24hour.format(Calendar.getInstance().getTime());
				  }
				  
				  tts.speak(timeText,TextToSpeech.QUEUE_FLUSH,null);
				}else if(seconds == 0 && lastMinute % 30 == 0 && PreferenceStore.getInstance().get(getString(R.string.prefKeyInterval30minute), false)){
				  SimpleDateFormat sdf_24hour = new SimpleDateFormat("HH:mm",Locale.US);
				  SimpleDateFormat sdf_12hour = new SimpleDateFormat("hh:mm a",Locale.US);
				  boolean is12Hour = PreferenceStore.getInstance().get(getString(R.string.prefKeyis12Hr), true);
				  if(is12Hour){
					timeText = sdf_12hour.format(Calendar.getInstance().getTime());	
				  }else{
					timeText = sdf_24hour.format(Calendar.getInstance().getTime());
				  }

				  tts.speak(timeText,TextToSpeech.QUEUE_FLUSH,null);
				}else if(seconds == 0 && lastMinute == 0 && PreferenceStore.getInstance().get(getString(R.string.prefKeyInterval1hour), true)){
					SimpleDateFormat sdf_24hour = new SimpleDateFormat("HH:mm",Locale.US);
					SimpleDateFormat sdf_12hour = new SimpleDateFormat("hh:mm a",Locale.US);
					boolean is12Hour = PreferenceStore.getInstance().get(getString(R.string.prefKeyis12Hr), true);
					if(is12Hour){
					  timeText = sdf_12hour.format(Calendar.getInstance().getTime());	
					}else{
					  timeText = sdf_24hour.format(Calendar.getInstance().getTime());
					}
					 
					tts.speak(timeText,TextToSpeech.QUEUE_FLUSH,null);
				}
			  }

			  // Each frame repaints the whole canvas: the background colour (white unless set),
			  // the cached face, then the second hand if it is enabled.
			  int bgColor = PreferenceStore.getInstance().get(getString(R.string.prefKeyBackGroundColor), ContextCompat.getColor(MinimalClockOneService.this, R.color.colorWhite));
			  canvas.drawColor(bgColor);
			  ClockFaceOne.drawClockFace(canvas, clockBitmap);
			  if (PreferenceStore.getInstance().get(getString(R.string.prefKeyShowSecond), true)) {
				ClockFaceOne.drawSecondHand(canvas, computeClockSize(w));
			  }
			}

			if (canvas != null)
			  holder.unlockCanvasAndPost(canvas);
		} catch (Throwable t) {
		  if (canvas != null)
			holder.unlockCanvasAndPost(canvas);
		}
	  }
	}

	void scheduleTick() {
	  // Removing any pending tick first leaves at most one queued; when not visible nothing is
	  // posted and the loop stops.
	  handler.removeCallbacks(tickTask);
	  if (visible) {
		handler.postDelayed(tickTask,  DateUtils.SECOND_IN_MILLIS);
	  }
	}

	@Override
	public void onCreate(SurfaceHolder surfaceHolder) {
	  super.onCreate(surfaceHolder);
	  PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).
		registerOnSharedPreferenceChangeListener(this);
	}
	

	@Override
	public void onDestroy() {
	  super.onDestroy();
	  handler.removeCallbacks(tickTask);
	  getSharedPreferences(PreferenceStore.packageName,Context.MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(this);
	  PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).
		unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep,
	  float yOffsetStep, int xPixelOffset, int yPixelOffset) {
	  super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
	  lastMinute = -1;//Forces the face to be redrawn on the next tick
	}


	@Override
	public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	  // A size change needs no work here, because drawClock sees the canvas width differ from the
	  // bitmap and rebuilds it.
	  super.onSurfaceChanged(holder, format, width, height);
	}

	@Override
	public void onSurfaceCreated(SurfaceHolder holder) {
	  super.onSurfaceCreated(holder);
	  visible = true;

	  // Resetting forces a fresh render onto the new surface, and drawing at once fills it before
	  // the first tick arrives.
	  lastMinute = -1;
	  scheduleTick();



	  drawClock();
	}

	@Override
	public void onSurfaceDestroyed(SurfaceHolder holder) {
	  super.onSurfaceDestroyed(holder);
	  // With the flag cleared, a later scheduleTick posts nothing.
	  visible = false;
	  handler.removeCallbacks(tickTask);
	}
	
	@Override
	public void onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
	  // The parameter shadows the visible field, which is left unchanged. Removing the posted tick
	  // is what halts the loop while hidden, and posting one restarts it immediately.
	  if (visible) {
		handler.post(tickTask);
	  } else {
		handler.removeCallbacks(tickTask);
	  }
	}  
  }
}
