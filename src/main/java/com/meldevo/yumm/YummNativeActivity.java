/*
 * Runs a touch game in which an animated monster opens its mouth and the player must put a finger
 * inside and pull it out before the mouth chops shut. A small state machine drives it through two
 * integers, mCurrentState (which touches mean what) and mCurrentAnimation (what to do when the
 * running frame sequence ends). The game moves forward through finishedAnimation callbacks from
 * YummAnimation, delayed Runnables on mHandler and the touch handlers. Each animation step picks a
 * random clip from one group of SoundPool sounds. It also stores two game options and a
 * social-sharing flag in shared preferences, and it can post to Facebook or open a Twitter share
 * page.
 */
package com.meldevo.yumm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.ToggleButton;

import com.adwhirl.AdWhirlLayout;
import com.adwhirl.AdWhirlManager;
import com.adwhirl.AdWhirlTargeting;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.heyzap.sdk.HeyzapLib;
import com.zalnonor.wasabi.WasabiApi;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class YummNativeActivity extends Activity implements FrameAnimationListener, AdWhirlLayout.AdWhirlInterface
{
  Facebook facebook = new Facebook("YOUR_FACEBOOK_APP_ID");
  /**
   * Separate preferences file that holds only the Facebook access token and expiry, apart from the
   * game settings in YUMM_PREFS_NAME.
   */
  final String PREFS_NAME = "facebook";

  final String YUMM_PREFS_NAME = "yumm";
  final String PREF_DONT_TELL = "dont_tell";
  final String PREF_HIDE_BLOOD = "hide_blood";
  final String PREF_EASY_PLAY = "easy_play";

  // size of the monster frames
  private static final int IMAGE_WIDTH = 320;
  private static final int IMAGE_HEIGHT = 480;
  /**
   * The share prompt is offered whenever the win count is a multiple of this, e.g. at 5, 10 and 15
   * wins, until the don't-tell flag is set.
   */
  private static final int TELL_FRIENDS_AFTER_WINS = 5;

  // message that hides the splash screen
  private static final int STOPSPLASH = 0;

  // number of scratches after which the monster gets tickled
  private static final int SCRATCHES_TO_TICKLE = 4;

  private int[] idleAnimation;
  private int[] openMouthAnimation;
  private int[] openIdleAnimation;
  private int[] closeMouthAnimation;
  private int[] countingAnimation;
  private int[] pointMouthAnimation;
  private int[] shutMouthAnimation;
  private int[] chopAndLoseAnimation;
  private int[] chopAnimation;
  private int[] youWinAnimation;
  private int[] youLoseAnimation;
  private int[] youLoseWithBloodAnimation;
  private int[] tickleAnimation;

  private SoundPool mSoundPool;
  private HashMap<Integer, Integer> mSoundPoolMap;
  /**
   * Estimated playing time in milliseconds for each sound, indexed like mSoundPoolMap; initSounds
   * fills 47 of the 100 slots.
   */
  private int[] soundDurations = new int[100];
  /**
   * Number of times the monster has pointed into its mouth since the last idle; on the third call
   * doPointMouth closes the mouth instead.
   */
  private int mPointed = 0;

  /**
   * Rectangles are in percent of the bitmap (0 to 100 on each axis), matching the coordinates
   * onTouchEvent produces.
   */
  private Rect mouthRect =new Rect(31, 31, 78, 66);
  private Rect tummyOpenRect  =new Rect(17,71,77,85);
  private Rect tummyCloseRect  =new Rect(17,58,77,82);

  /**
   * Code of the running frame sequence; finishedAnimation and didFinishSound switch on it to
   * choose the next step.
   */
  private int mCurrentAnimation;
  /**
   * Game phase that decides how touchBegan, touchMoved and touchEnded react, e.g. 2 means the
   * mouth is open and waiting for a finger.
   */
  private int mCurrentState;

  /**
   * Set false when a finger goes into the mouth and true only if it is lifted during the chop
   * (state 4); didChop and showFinalAnimation read it.
   */
  private boolean win;

  /**
   * True while the current touch began inside the mouth; touchEnded uses it to keep win false when
   * the finger is lifted at a later state.
   */
  private boolean mFingerIn;

  /**
   * Runnables are posted with a token: this for game timers and mSoundPool for sound-finished
   * callbacks, so clearTimers and stopSounds can cancel each group alone.
   */
  private Handler mHandler = new Handler();

  private YummAnimation mAnimation;

  private boolean loaded = false;
  /**
   * Set in onPause; blocks new sounds and stops finishedAnimation and didFinishSound from
   * advancing the game while in the background.
   */
  private boolean paused = false;

  // resolution of screen
  private int width;
  private int height;
  private boolean hideBlood;
  private boolean easyPlay;

  // last touch position, used to count scratches
  private Point lastMove = new Point(0,0);
  /**
   * Reset on each touch down and counted per distinct move point inside the tummy; more than
   * SCRATCHES_TO_TICKLE starts the tickle.
   */
  private int scratchCount;

  // splash screen
  private ImageView splash;

  // handles closing splash
  private Handler splashHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case STOPSPLASH:
          // when the splash time has passed, remove the splashscreen
          splash.setVisibility(View.GONE);
          // show heyzap notification
          HeyzapLib.load(YummNativeActivity.this);
          break;
        default:
          break;
      }
      super.handleMessage(msg);
    }
  };

  /**
   * Posted to the image view so it runs after layout; it starts the idle loop and hides the splash
   * image one second later.
   */
  class Starter implements Runnable
  {
    public void run()
    {
      doIdle();
      mAnimation.start();
      // wait 1sec. to display splash screen
      Message msg = new Message();
      msg.what = STOPSPLASH;
      splashHandler.sendMessageDelayed(msg, 1000);
    }
  }

  /**
   * onCreate from Activity
   */
  @Override
  public void onCreate (Bundle savedInstanceState)
  {
    super.onCreate (savedInstanceState);

    if ( loaded ) return;
    loaded = true;

    getWindow ().setFlags (
      WindowManager.LayoutParams.FLAG_FULLSCREEN, 
      WindowManager.LayoutParams.FLAG_FULLSCREEN);

    // Settings must be loaded before any game logic reads hideBlood or easyPlay.
    WasabiApi.init( this );
    
    loadSettings();

    AdWhirlManager.setConfigExpireTimeout (1000 * 60 * 5);
    AdWhirlTargeting.setTestMode (false);

    setContentView (R.layout.main);
    
    AdWhirlLayout adWhirlLayout = (AdWhirlLayout)findViewById (R.id.adwhirl);
    
    int diWidth = 320;
    int diHeight = 52;
    float density = getResources ().getDisplayMetrics ().density;
    // Caps the ad banner at 320 by 52 density-independent pixels, e.g. 480 by 78 pixels at density
    // 1.5.
    adWhirlLayout.setMaxWidth ( (int) (diWidth * density));
    adWhirlLayout.setMaxHeight ( (int) (diHeight * density));
    
    loadAnimations();
    initSounds();

    View button = findViewById(R.id.helpButton);
    button.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        showInfo();
      }
    });

    ImageButton heyzapButton = (ImageButton) findViewById(R.id.heyzapButton1);
    heyzapButton.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          HeyzapLib.checkin(YummNativeActivity.this);
        }
      });
    
    ImageView img = (ImageView)findViewById (R.id.animation);
    // The animation is a drawable shown in the image view and calls back into finishedAnimation
    // when its loops end.
    mAnimation = new YummAnimation(YummNativeActivity.this);
    mAnimation.setContext (this);
    mAnimation.setListener (this);
    mAnimation.setBitmapSize(IMAGE_WIDTH, IMAGE_HEIGHT);

    // get resolution of screen and find proper adaptive resolution
    Display display = getWindowManager().getDefaultDisplay();
    width = display.getWidth();  // deprecated
    height = display.getHeight();  // deprecated
    
    img.setImageDrawable (mAnimation);
    img.post (new Starter());
    
    // start splash screen
    splash = (ImageView)findViewById(R.id.splashscreen);
    
    // calculate offset for max screen width
    float coef = (float)width / IMAGE_WIDTH;
    // The bitmap is scaled to fill the screen width; deltaY is the vertical offset, e.g. 480x800
    // gives coef 1.5, scaledHeight 720 and deltaY 80.
    int scaledHeight = (int)(IMAGE_HEIGHT * coef); 
    int deltaY = height - scaledHeight;
    // When the scaled image is taller than the screen, deltaY is negative and is pulled back by at
    // most 45 bitmap pixels, e.g. 480x640 gives h 426 and deltaY -80+67 = -13; at 480x700 the
    // overflow is 14, so deltaY becomes -20+21 = 1.
    if ( scaledHeight > height )
    {
      int h = (int)((float)height / coef);
      if ( IMAGE_HEIGHT - h > 45 )
      {
        deltaY += (int)(45 * coef);
      }
      else  deltaY += (int)((IMAGE_HEIGHT - h) * coef);
    }

    // set info for scaling
    mAnimation.setScaleCoef(coef);
    mAnimation.setDeltaY(deltaY);
  }

  @Override
  protected void onPause()
  {
    super.onPause();

    paused = true;
    mAnimation.stop();
    // Cancels pending open-mouth or shut-mouth timers so the game does not move on while paused.
    clearTimers();
    stopSounds();
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    paused = false;  
    // Restarts from idle; doIdle clears its own timers first, so running it here and in Starter
    // leaves one pending open-mouth timer.
    doIdle();
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    mSoundPool.release();
  }

  private void loadSettings()
  {
    // Both options default to false, so blood is shown and hard timing is used until the player
    // changes them.
    SharedPreferences settings = getSharedPreferences(YUMM_PREFS_NAME, MODE_PRIVATE);
    hideBlood = settings.getBoolean(PREF_HIDE_BLOOD, false);
    easyPlay = settings.getBoolean(PREF_EASY_PLAY, false);
  }

  /**
   * Called when the help dialog is dismissed, after its listeners have updated hideBlood and
   * easyPlay.
   */
  private void saveSettings()
  {
    SharedPreferences settings = getSharedPreferences(YUMM_PREFS_NAME, MODE_PRIVATE);
    SharedPreferences.Editor editor = settings.edit();
    editor.putBoolean(PREF_HIDE_BLOOD, hideBlood);
    editor.putBoolean(PREF_EASY_PLAY, easyPlay);

    // Commit the edits!
    editor.commit();
  }

  /**
   * Load monster animations
   */
  private void loadAnimations ()
  {
    // get resource IDs from sequence numbers
    idleAnimation = generateAnimation("idle_%05d",1,35);
    // Each call expands a zero-padded name pattern over an inclusive frame range, e.g. "idle_%05d"
    // with 1..35 gives idle_00001 to idle_00035.
    openMouthAnimation = generateAnimation("open_mouth_%05d",1,15);
    openIdleAnimation = generateAnimation("open_idle_%05d",1,14);
    closeMouthAnimation = generateAnimation("close_mouth_%05d",2,12);
    countingAnimation = generateAnimation("counting_%05d",1,36);
    pointMouthAnimation = generateAnimation("point_into_mouth_%05d",1,32);
    // Chop and shut use two halves of the same frame series: frames 1 to 6 play as the chop, 7 to
    // 20 as the closing after it.
    shutMouthAnimation = generateAnimation("shut_mouth_%05d",7,20);
    chopAnimation = generateAnimation("shut_mouth_%05d",1,6);
    chopAndLoseAnimation = generateAnimation("chop_%05d",7,14);
    youLoseAnimation = generateAnimation("you_lost_%05d",1,59);
    // Builds a 60-frame sequence: chop frames 15 to 39 (25 entries), then you_lost frames 25 to 59
    // (35 entries).
    youLoseWithBloodAnimation = generateAnimation(generateAnimation("chop_%05d", 15, 39), "you_lost_%05d", 25, 59);
    youWinAnimation = generateAnimation("you_win_%05d",1,63);
    tickleAnimation = generateAnimation("tickling_%05d",1,62);
  }

  /**
   * Returns the byte count reported by available() for a raw resource, or 0 if opening or reading
   * fails.
   */
  private int getResourceSize(int resId)
  {
    InputStream is=null;
    int size=0;
    try 
    {
      is = getResources().openRawResource(resId);
      size = is.available();
      is.close();
    } 
    catch (Exception e) 
    {
      if (is!=null) try {is.close();} catch (IOException e1) {}
    }
    finally 
    {
      if (is!=null) try {is.close();} catch (IOException e1) {} 
    }
    return size; 
  }

  private void initSounds()
  {
    // Up to four sounds can play at once on the music stream, and the volume keys are bound to
    // that stream.
    mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
    setVolumeControlStream(AudioManager.STREAM_MUSIC);
    mSoundPoolMap = new HashMap<Integer, Integer>();

    // sounds array (indexes must match the play methods below)
    int[] sounds = new int[] { R.raw.idle_1, R.raw.idle_2, R.raw.idle_3, R.raw.idle_4, R.raw.idle_5, R.raw.idle_6,
      R.raw.open_mouth_1, R.raw.open_mouth_2, R.raw.open_mouth_3, R.raw.open_mouth_4, R.raw.open_mouth_5,
      R.raw.open_idle_1, R.raw.open_idle_2, R.raw.open_idle_3, R.raw.open_idle_4, R.raw.open_idle_5,
      R.raw.point_1, R.raw.point_2, R.raw.point_3,
      R.raw.count_1, R.raw.count_2, R.raw.count_3, R.raw.count_4,
      R.raw.shut_1, R.raw.shut_2, R.raw.shut_3, R.raw.shut_4, R.raw.shut_5,
      R.raw.close_1, R.raw.close_2, R.raw.close_3, R.raw.close_4, R.raw.close_5, R.raw.close_6, R.raw.close_7,
      R.raw.win_1, R.raw.win_2, R.raw.win_3, R.raw.win_4,
      R.raw.lose_1, R.raw.lose_2, R.raw.lose_3, R.raw.lose_4,
      R.raw.tickling_1, R.raw.tickling_2, R.raw.tickling_3, R.raw.tickling_4 }; 
    // Sound groups by index: idle 0-5, open mouth 6-10, open idle 11-15, point 16-18, count 19-22,
    // shut 23-27, close 28-34, win 35-38, lose 39-42, tickling 43-46.
    final int soundcount = sounds.length;

    for (int i = 0; i < soundcount; i++) 
    {
      mSoundPoolMap.put(i, mSoundPool.load(this, sounds[i], 1));
      int size = getResourceSize( sounds[i] );
      // Duration estimate from file size: a 98200-byte file gives 1000 ms, and a 49100-byte file
      // gives 500 ms.
      soundDurations[i] = size * 1000 / 98200;
    }
  }

  private int prevSound=-1;

  /**
   * Only one sound is tracked, so each new sound stops the previous one and cancels any pending
   * sound-finished callback.
   */
  private void stopSounds()
  {
    if (prevSound!=-1)
    {
      mSoundPool.stop(prevSound);
      prevSound=-1;
    }
    mHandler.removeCallbacksAndMessages(mSoundPool);
  }

  public void playSound(int i)
  {
    playSound(i, false);
  }

  /**
   * Volume is the music stream's current level over its maximum, e.g. 7 of 15 plays at about 0.47.
   */
  public void playSound(int i, boolean tellWhenFinished)
  {
    stopSounds();
    if ( !paused )
    {
      AudioManager mgr = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
      float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
      float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
      float streamVolume = streamVolumeCurrent / streamVolumeMax;
      int streamId = mSoundPool.play(mSoundPoolMap.get(i), streamVolume, streamVolume, 1, 0, 1f);
      prevSound=streamId;
      // A stream id of 0 means SoundPool did not start the sound, which can happen before loading
      // finishes.
      if (streamId==0) System.err.println("Sound not ready");
      if(tellWhenFinished)
      {
        // Schedules didFinishSound 50 ms after the estimated end, under the mSoundPool token, so
        // stopSounds can cancel it.
        mHandler.postAtTime(mDidFinishSound, mSoundPool, SystemClock.uptimeMillis() + soundDurations[i]+50);
      }
    }

  }

  private void playIdle()
  {
    // Picks one of the six idle clips, indexes 0 to 5; the true flag makes it chain another idle
    // clip when it ends.
    playSound((int)(Math.random()*6)+  0, true);
  }

  private void playOpenMouth()
  {
    playSound((int)(Math.random()*5)+  6);
  }

  private void playFinishLaughing1()
  {
    // Always plays index 4, one of the idle clips, as the sound after tickling.
    playSound(4);
  }

  private void playOpenIdle()
  {
    playSound((int)(Math.random()*5)+ 11, true);
  }

  private void playCloseMouth()
  {
    playSound((int)(Math.random()*7)+ 28);
  }

  private void playPoint()
  {
    playSound((int)(Math.random()*3)+ 16);
  }

  private void playShut()
  {
    playSound((int)(Math.random()*5)+ 23);
  }

  private void playWin()
  {
    playSound((int)(Math.random()*4)+ 35);
  }

  private void playLose()
  {
    playSound((int)(Math.random()*4)+ 39);
  }

  private void playCount()
  {
    playSound((int)(Math.random()*4)+ 19);
  }

  private void playLaughing()
  {
    playSound((int)(Math.random()*4)+ 43);
  }

  private Runnable mDidFinishSound = new Runnable()
  {
    public void run()
    {
      didFinishSound();
    }
  };

  /**
   * Keeps a sound loop going: while the idle (0) or open-idle (2) animation is still running,
   * another random clip of that group starts.
   */
  private void didFinishSound()
  {
    if ( !paused )
    {
      switch( mCurrentAnimation )
      {
        case  0: playIdle(); break;
        case  2: playOpenIdle(); break;
      }
    }
  }

  private void clearTimers()
  {
    mHandler.removeCallbacksAndMessages(this);
  }

  /**
   * Entry point of each round: the monster idles and opens its mouth by itself after a random 2000
   * to 8000 ms, unless a tap does it sooner.
   */
  private void doIdle()
  {
    clearTimers();
    mCurrentAnimation = 0;
    mCurrentState = 0;
    playIdle();
    mAnimation.setResourceList (idleAnimation);
    mAnimation.setDelayPerFrame (42);
    mAnimation.setLoops (-1);
    mAnimation.start();
    mPointed = 0;
    mFingerIn = false;

    mHandler.postAtTime(mDoOpenMouth, this, SystemClock.uptimeMillis() + (int)(2000 + Math.random() * 6000));
  }

  /**
   * State 9 with animation 0 and a single loop makes finishedAnimation return to doIdle once the
   * idle frames have played.
   */
  private void doFinishLaughing()
  {
    clearTimers();
    mCurrentAnimation = 0;
    mCurrentState = 9;
    playFinishLaughing1();
    mAnimation.setResourceList (idleAnimation);
    mAnimation.setDelayPerFrame (42);
    mAnimation.setLoops (1);
    mAnimation.start();
  }

  private Runnable mDoOpenMouth = new Runnable()
  {
    public void run()
    {
      doOpenMouth();
    }
  };

  private void doOpenMouth()
  {
    // Guards against opening twice, e.g. a tap arriving while the timed open is already playing.
    if ( mCurrentAnimation != 1 )
    {
      mCurrentAnimation = 1;
      mCurrentState = 1;
      mAnimation.setResourceList (openMouthAnimation);
      mAnimation.setDelayPerFrame (42);
      mAnimation.setLoops (1);
      mAnimation.start();
      playOpenMouth();
    }
  }

  /**
   * State 2 lets the player touch the open mouth; the open-idle frames loop 2 to 5 times before
   * the monster points into its mouth.
   */
  private void didOpenMouth()
  {
    clearTimers();
    mCurrentAnimation = 2;
    mCurrentState = 2;
    mAnimation.setResourceList (openIdleAnimation);
    mAnimation.setDelayPerFrame (42);
    mAnimation.setLoops((int)(Math.random() * 4 + 2));
    mAnimation.start();
    playOpenIdle();
  }

  private void doPointMouth()
  {
    mPointed++;
    // The first two calls play the pointing clip, which returns to didOpenMouth; the third closes
    // the mouth (state 6) and leads back to idle.
    if (mPointed>2)
    {
      mCurrentAnimation = 3;
      mCurrentState = 6;
      mAnimation.setResourceList (closeMouthAnimation);
      mAnimation.setDelayPerFrame (42);
      mAnimation.setLoops (1);
      mAnimation.start();
      playCloseMouth();
    }
    else
    {
      mCurrentAnimation = 5;
      mAnimation.setResourceList (pointMouthAnimation);
      mAnimation.setDelayPerFrame (42);
      mAnimation.setLoops (1);
      mAnimation.start();
      playPoint();
    }
  }

  /**
   * The finger is counted in; the mouth waits a random 100 to 7100 ms before chopping, and lifting
   * the finger in that time (state 3) loses.
   */
  private void didFinishCounting()
  {
    clearTimers();
    mCurrentState = 3;
    int waitingTime = (int)(Math.random() * 7000 + 100);
    mCurrentAnimation = 2;
    mAnimation.setResourceList (openIdleAnimation);
    mAnimation.setDelayPerFrame (42);
    mAnimation.setLoops (-1);
    mAnimation.start();
    playOpenIdle();

    mHandler.postAtTime(mDoShutMouth, this, SystemClock.uptimeMillis() + waitingTime);		
  }

  private Runnable mDoShutMouth = new Runnable()
  {
    public void run()
    {
      doShutMouth();
    }
  };

  /**
   * Chop speed is randomized per round: easy gives 38 to 100 ms per frame, hard 33 to 83 ms, e.g.
   * random 0.5 on easy gives 1000/18 = 55 ms.
   */
  private void doShutMouth()
  {
    if ( mCurrentAnimation != 7 )
    {
      mCurrentState = 4;
      mCurrentAnimation = 7;
      mAnimation.setResourceList (chopAnimation);
      if (easyPlay)
        mAnimation.setDelayPerFrame ((int)(1000.0/(10+16.0*Math.random())));
      else
        mAnimation.setDelayPerFrame ((int)(1000.0/(12+18.0*Math.random())));
      mAnimation.setLoops (1);
      mAnimation.start();
      playShut();
    }
  }

  /**
   * Runs when the chop frames end; win is true only if the finger was lifted while state was 4.
   */
  private void didChop()
  {
    mCurrentState = 5;
    if (win)
    {
      mCurrentAnimation = 6;
      mAnimation.setResourceList (shutMouthAnimation);
      mAnimation.setDelayPerFrame (42);
      mAnimation.setLoops (1);
      mAnimation.start();

    }
    else
    {
      // A lost chop vibrates for 300 ms; the closing clip then depends on hideBlood, and
      // finishedAnimation maps animation 8 to the bloody lose sequence.
      Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(300);
      if (hideBlood) 
      {
        mCurrentAnimation = 6;
        mAnimation.setResourceList (shutMouthAnimation);
        mAnimation.setDelayPerFrame (42);
        mAnimation.setLoops (1);
        mAnimation.start();
      }
      else 
      {
        mCurrentAnimation = 8;
        mAnimation.setResourceList (chopAndLoseAnimation);
        mAnimation.setDelayPerFrame (42);
        mAnimation.setLoops (1);
        mAnimation.start();
      }
    }
  }

  private void didWin()
  {
    mCurrentAnimation = 11;
    mAnimation.setResourceList (youWinAnimation);
    mAnimation.setDelayPerFrame (42);
    mAnimation.setLoops (1);
    mAnimation.start();
    playWin();

    // Win and loss counters live in the animation object; the win count drives the share prompt in
    // finishedAnimation.
    mAnimation.increaseWins();
    updateLabels();
  }

  private void didLose( boolean shouldShowBlood )
  {
    mCurrentAnimation = 9;
    mAnimation.setResourceList ( shouldShowBlood ? youLoseWithBloodAnimation : youLoseAnimation );
    mAnimation.setDelayPerFrame (42);
    mAnimation.setLoops (1);
    mAnimation.start();
    playLose();

    mAnimation.increaseLoses();
  }

  private void showFinalAnimation(boolean shouldShowBlood)
  {
    if (win)
      didWin();
    else
      didLose(shouldShowBlood);
  }

  private void updateLabels()
  {

  }

  /**
   * Touching inside the open mouth starts the counting sequence; state 7 makes a lift during
   * counting go back to pointing.
   */
  private void didPutFingerInMouth ()
  {
    clearTimers();
    mCurrentState = 7;
    mCurrentAnimation = 4;
    mAnimation.stop();
    mAnimation.setResourceList (countingAnimation);
    mAnimation.setDelayPerFrame (42);
    mAnimation.setLoops (1);
    mAnimation.start();
    playCount();

  }

  private void didPutFingerAtWrongPlace ()
  {
    clearTimers();
    doPointMouth();
  }

  private void didRemoveFingerEarlier ()
  {
    clearTimers();
    mCurrentState = 5;
    mCurrentAnimation = 3;
    mAnimation.stop();
    mAnimation.setResourceList (closeMouthAnimation);
    mAnimation.setDelayPerFrame (42);
    mAnimation.setLoops (1);
    mAnimation.start();
    playCloseMouth();
  }

  /**
   * State 8 stops further scratch counting and makes touches ignored until the laugh and the
   * following idle frames finish.
   */
  private void didScratchTummy ()
  {
    clearTimers();
    mCurrentState = 8;
    mCurrentAnimation = 12;
    mAnimation.stop();
    mAnimation.setResourceList (tickleAnimation);
    mAnimation.setDelayPerFrame (42);
    mAnimation.setLoops (1);
    mAnimation.start();
    playLaughing();
  }

  // callback when last animation ends
  public void finishedAnimation ()
  {
    // Maps each finished sequence to the next step; the pairs of animation code and state used
    // here must match the ones the do/did methods set.
    if ( !paused )
    {
      switch( mCurrentAnimation )
      {
      case  0:
        if( mCurrentState == 9 ) doIdle(); break;
      case  1: didOpenMouth(); break;
      case  2: doPointMouth(); break;
      case  3:
        if ( mCurrentState == 6 ) doIdle();
        else didLose(false);
        break;
      case  4: didFinishCounting(); break;
      case  5: didOpenMouth(); break;
      case  6: 
      // Animation 6 (clean closing) leads to win or a lose without blood; animation 8 (bloody
      // chop) leads to the lose sequence with blood.
      case  8: showFinalAnimation( mCurrentAnimation == 8 ); break;
      case  7: didChop(); break;
      case  9: 
      case 10: doIdle(); break;
      case 11: 
        // doIdle runs first so the game keeps going behind the dialog.
        doIdle(); 
        if ( (mAnimation.getWins()%TELL_FRIENDS_AFTER_WINS)==0 && !isToldToFriends() ) 
        {
          final CharSequence[] items = {
              getString(R.string.post_on_facebook), 
              getString(R.string.post_on_twitter), 
              getString(R.string.remind_later)
          };

          AlertDialog.Builder builder = new AlertDialog.Builder(this);
          builder.setTitle(getString(R.string.tell_friends))
            .setCancelable(false)
            .setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() 
          {
            public void onClick(DialogInterface dialog, int item) 
            {
              // Picking "remind later" (item 2) only closes the dialog, so the prompt comes back
              // at the next multiple of five wins.
              dialog.cancel();
              switch(item) 
              {
              case 0: shareOnFacebook(); break;
              case 1: shareOnTwitter(); break;
              }

            }
          })
          .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() 
          {
            public void onClick(DialogInterface dialog, int id) 
            {
              dontTellFriends();
              dialog.cancel();
            }
          });

          AlertDialog alert = builder.create();
          alert.show();
        }
        break;
      case 12: doFinishLaughing(); break;
      default: break;
      }
    }

  }

  /**
   * Only state 2 (mouth open and waiting) reacts to a touch down; elsewhere it just resets scratch
   * tracking.
   */
  private void touchBegan(int x, int y)
  {
    scratchCount = 0;
    lastMove.x = x;
    lastMove.y = y;

    switch (mCurrentState)
    {
    case 2: 
      win=false;
      if (mouthRect.contains(x, y))
      {
        didPutFingerInMouth();
        mFingerIn=true;
      }
      else
      {
        didPutFingerAtWrongPlace();
        mFingerIn=false; 
      }
      break;
    }
  }

  private void touchMoved(int x, int y)
  {
    // when finger moves, count all non-same moves
    if ( lastMove.x != x || lastMove.y != y )
    {
      lastMove.x = x;
      lastMove.y = y;
  
      // && binds tighter than ||, so this is (idle and inside the closed-mouth tummy area) or
      // (mouth open and inside the open-mouth tummy area).
      if ( mCurrentState == 0 && tummyCloseRect.contains(x, y) || 
           mCurrentState == 2 && tummyOpenRect.contains(x, y) )
      {
        scratchCount ++;
        if ( scratchCount > SCRATCHES_TO_TICKLE )
        {
          didScratchTummy();
        }
      }
    }
  }

  private void touchEnded(int x, int y)
  {
    switch (mCurrentState)
    {
    // Tapping the idle monster opens the mouth without waiting for the timer.
    case 0: doOpenMouth() ; break;
    case 3: didRemoveFingerEarlier(); break;
    case 4: win = true; break;
    // Lifting during counting resets the point count and sets state 2 first, since doPointMouth's
    // pointing branch leaves the state unchanged and the next touch must still count.
    case 7: mPointed=0; mCurrentState = 2; doPointMouth(); mFingerIn=false; break;
    default: if (mFingerIn) win=false; break;
    }
  }

  @Override
  public boolean onTouchEvent (MotionEvent event)
  {
    boolean consumed = false;
    // transform point on display to point on bitmap
    int x = (int) event.getX();
    // Converts screen pixels to percent of the bitmap, e.g. coef 1.5 and x 240 give
    // 100*240/1.5/320 = 50.
    x = (int) ( 100 * x / mAnimation.getScaleCoef() / IMAGE_WIDTH );
    // The vertical offset is removed before scaling so y matches the image as drawn.
    int y = (int) (event.getY() - mAnimation.getDeltaY());
    y = (int) ( 100 * y / mAnimation.getScaleCoef() / IMAGE_HEIGHT );
    switch( event.getAction() )
    {
    case MotionEvent.ACTION_DOWN:
      touchBegan(x, y);
      consumed = true;
      break;
    case MotionEvent.ACTION_UP:
      touchEnded(x, y);
      consumed = true;
      break;
    case MotionEvent.ACTION_MOVE:
      touchMoved(x, y);
      consumed = true;
      break;

    }

    if ( !consumed ) consumed = super.onTouchEvent(event);
    return consumed;
  }

  private int[] generateAnimation(String start, int startSeq, int lastSeq)
  {
    return generateAnimation(null, start, startSeq, lastSeq);
  }

  /**
   * With readyArray, its entries come first and the new frames follow; a frame name that is not
   * found is stored as resource id 0 and logged.
   */
  private int[] generateAnimation(int[] readyArray, String start, int startSeq, int lastSeq)
  {
    int offset = 0;
    if (readyArray!=null)
    {
      offset=readyArray.length;
    }
    int[] result = new int[offset+lastSeq - startSeq + 1]; 
    if (offset!=0)
    {
      System.arraycopy(readyArray, 0, result, 0, readyArray.length);
    }
    int index = offset;
    for(int i = startSeq; i <= lastSeq; i++) 
    {
      // create resource string
      String strId = String.format(start, i);
      // get its id
      int id = getResources().getIdentifier(strId, "drawable", getPackageName() );
      result[index] = id;
      if( id == 0 ) System.err.println( "Resource not found: " + strId );
      index++;
    }

    return result;
  }

  /**
   * Returns true once the player has shared or declined, which turns the share prompt off for
   * good.
   */
  public boolean isToldToFriends()
  {
    SharedPreferences settings = getSharedPreferences(YUMM_PREFS_NAME, MODE_PRIVATE);
    return settings.getBoolean(PREF_DONT_TELL, false);
  }

  public void dontTellFriends()
  {
    SharedPreferences settings = getSharedPreferences(YUMM_PREFS_NAME, MODE_PRIVATE);
    SharedPreferences.Editor editor = settings.edit();
    editor.putBoolean(PREF_DONT_TELL, true);

    // Commit the edits!
    editor.commit();
  }

  /**
   * Shows the help dialog with the blood and difficulty options; a checked toggle means blood is
   * shown, and both values are saved on dismiss.
   */
  public void showInfo()
  {
    Dialog dialog = new Dialog(YummNativeActivity.this);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setTitle(R.string.how_to_play);
    dialog.setContentView(R.layout.help);
    dialog.setCancelable(true);

    ToggleButton tb = (ToggleButton)dialog.findViewById(R.id.toggleBlood);
    tb.setChecked(!hideBlood);
    tb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        hideBlood = !isChecked;
      }
    }); 

    RadioGroup radioDifficulty = (RadioGroup)dialog.findViewById(R.id.radioDifficulty);
    radioDifficulty.check(easyPlay?R.id.radioEasy:R.id.radioHard);
    radioDifficulty.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      public void onCheckedChanged(RadioGroup group, int checkedId) {
        easyPlay = (checkedId==R.id.radioEasy);
      }
    });

    DialogInterface.OnDismissListener dl = new DialogInterface.OnDismissListener() {
      public void onDismiss(DialogInterface dialog) {
        saveSettings();
      } 
    };
    dialog.setOnDismissListener(dl);

    ImageButton fb = (ImageButton)dialog.findViewById(R.id.facebookButton);
    fb.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          shareOnFacebook();
        }
    });

    ImageButton tw = (ImageButton)dialog.findViewById(R.id.twitterButton);
    tw.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          shareOnTwitter();
        }
    });

    dialog.show();
  } 

  void storeSession(Facebook facebook)
  {
    SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
    SharedPreferences.Editor editor = settings.edit();
    editor.putString("access_token", facebook.getAccessToken());
    editor.putLong("access_expire", facebook.getAccessExpires());
    editor.commit();
  }

  /**
   * Loads the stored token and expiry into the Facebook object and reports whether that session is
   * still valid, so sharing can skip a new login.
   */
  boolean restoreSession(Facebook facebook)
  {
    SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
    String token = settings.getString("access_token", null);
    long expires = settings.getLong("access_expire", 0);
    facebook.setAccessToken(token);
    facebook.setAccessExpires(expires);

    return facebook.isSessionValid();
  }

  private void postOnFacebook()
  {
    Bundle params = new Bundle();
    params.putString("message", getString(R.string.social_msg));
    params.putString("picture", "http://www.monster-app.example/fb/yumm/idle.png");
    params.putString("link", "http://www.monster-app.example/yumm");

    facebook.dialog(this, "stream.publish", params, new Facebook.DialogListener() 
    {
      public void onFacebookError(FacebookError e) 
      {
      }

      public void onError(DialogError e) 
      {
      }

      // Only a reply that carries a post id counts as shared and stops future prompts; cancel and
      // error leave the prompt active.
      public void onComplete(Bundle values) 
      {
        final String postId=values.getString("post_id");
        if (postId != null) 
        {
          dontTellFriends();
        }

      }

      public void onCancel() 
      {
      }
    });
  }

  public void shareOnFacebook()
  {
    // With a valid stored session the post dialog opens at once; otherwise login runs first, and
    // on success it saves the session and then posts.
    if ( restoreSession(facebook))
    {
      postOnFacebook();
    }
    else
    {
      facebook.authorize(this, new String[] {"publish_stream"}, new Facebook.DialogListener() 
      {
        public void onFacebookError(FacebookError e) { System.out.println("facebook.auth.onFacebookError"); }
        public void onError(DialogError e) { System.out.println("facebook.auth.onError"); }
        public void onComplete(Bundle values) 
        { 
          System.out.println("facebook.auth.onComplete"); 
          storeSession(facebook);
          postOnFacebook();
        }
        public void onCancel() { System.out.println("facebook.auth.onCancel"); }
      });
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) 
  {
    super.onActivityResult(requestCode, resultCode, data);
    // Passes activity results to the Facebook object so a login that went through another activity
    // can finish.
    facebook.authorizeCallback(requestCode, resultCode, data);
  }

  public void shareOnTwitter()
  {
    // no need to remind again
    dontTellFriends();

    // Builds the share address with the link and message encoded as query values, plus two
    // hashtags added to the text.
    Intent browserIntent = new Intent(
        Intent.ACTION_VIEW,
        Uri.parse("http://twitter.com/share?url="+Uri.encode("http://www.monster-app.example/yumm")+"&text="+
            Uri.encode(getString(R.string.social_msg)+" #Yumm #Android")));

    startActivity(browserIntent);
  }

  @Override
  public void adWhirlGeneric() {
  }

}
