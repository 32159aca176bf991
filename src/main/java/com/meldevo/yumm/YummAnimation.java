package com.meldevo.yumm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

/**
 * The monster: shows the frames of its resource list one after another, one every delay ms on the
 * main thread, for the given number of loops (-1 for ever), then tells the listener. Each frame is
 * drawn at the bitmap size times the scale coefficient, deltaY pixels from the top; a frame id of 0
 * draws nothing. The win and loss counts are drawn over the frame as the score.
 */
public class YummAnimation extends Drawable
{
  private Context context;
  private FrameAnimationListener listener;
  /**
   * Frames are posted to the main looper, so invalidateSelf and the listener always run on the UI
   * thread.
   */
  private final Handler handler = new Handler(Looper.getMainLooper());

  /**
   * Starts empty, so draw before setResourceList finds no frame and draws only the score.
   */
  private int[] resourceList = new int[0];
  private int delayPerFrame;
  private int loops;
  private int frame;
  private int loop;

  private int bitmapWidth;
  private int bitmapHeight;
  private float scaleCoef = 1;
  private int deltaY;

  // the decoded bitmap of the frame shown now
  private Bitmap bitmap;
  /**
   * 0 means nothing decoded yet; a frame id of 0 never decodes, so it can't clash.
   */
  private int bitmapId;

  private int wins;
  private int loses;

  private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
  private final Paint scorePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

  private final Runnable nextFrame = new Runnable()
  {
    public void run()
    {
      showNextFrame();
    }
  };

  public YummAnimation(Context context)
  {
    this.context = context;
    scorePaint.setColor(Color.WHITE);
    scorePaint.setTextAlign(Paint.Align.CENTER);
    scorePaint.setShadowLayer(3, 1, 1, Color.BLACK);
  }

  public void setContext(Context context)
  {
    this.context = context;
  }

  public void setListener(FrameAnimationListener listener)
  {
    this.listener = listener;
  }

  public void setBitmapSize(int width, int height)
  {
    bitmapWidth = width;
    bitmapHeight = height;
  }

  public void setResourceList(int[] drawableIds)
  {
    resourceList = drawableIds;
  }

  public void setDelayPerFrame(int ms)
  {
    delayPerFrame = ms;
  }

  public void setLoops(int loops)
  {
    this.loops = loops;
  }

  /**
   * Shows the list from its first frame; a frame still pending from an earlier start is dropped.
   */
  public void start()
  {
    // Without this, a second start would leave two chains running and frames would advance twice
    // per delay.
    handler.removeCallbacks(nextFrame);
    frame = 0;
    loop = 0;
    invalidateSelf();
    handler.postDelayed(nextFrame, delayPerFrame);
  }

  /**
   * Ends the sequence without telling the listener.
   */
  public void stop()
  {
    handler.removeCallbacks(nextFrame);
  }

  private void showNextFrame()
  {
    // Example: three frames with loops 2 show 0,1,2,0,1,2 and call the listener on the sixth step,
    // 60 ms after start with a 10 ms delay. Loops 0 and 1 both give a single pass.
    if (frame + 1 < resourceList.length) frame++;
    else if (loops == -1 || ++loop < loops) frame = 0;
    else
    {
      // the last frame of the last loop stays on screen
      if (listener != null) listener.finishedAnimation();
      return;
    }
    invalidateSelf();
    handler.postDelayed(nextFrame, delayPerFrame);
  }

  public void setScaleCoef(float coef)
  {
    scaleCoef = coef;
  }

  public float getScaleCoef()
  {
    return scaleCoef;
  }

  public void setDeltaY(int deltaY)
  {
    this.deltaY = deltaY;
  }

  public int getDeltaY()
  {
    return deltaY;
  }

  public void increaseWins()
  {
    wins++;
  }

  public void increaseLoses()
  {
    loses++;
  }

  public int getWins()
  {
    return wins;
  }

  @Override
  public void draw(Canvas canvas)
  {
    // An index past a shortened list draws no frame, only the score.
    int id = frame < resourceList.length ? resourceList[frame] : 0;
    if (id != 0)
    {
      // Decodes only when the frame's id changes, so redrawing the same frame reuses the bitmap.
      if (id != bitmapId)
      {
        bitmap = BitmapFactory.decodeResource(context.getResources(), id);
        bitmapId = id;
      }
      // Example: a 320x480 bitmap at scale 1.5 with deltaY -13 fills Rect(0, -13, 480, 707).
      Rect target = new Rect(0, deltaY, (int) (bitmapWidth * scaleCoef), deltaY + (int) (bitmapHeight * scaleCoef));
      canvas.drawBitmap(bitmap, null, target, paint);
    }
    scorePaint.setTextSize(20 * scaleCoef);
    // Text is 20 px at scale 1, centred, its baseline 12 px (scaled) above the bounds' bottom.
    canvas.drawText(wins + " : " + loses, getBounds().centerX(), getBounds().bottom - 12 * scaleCoef, scorePaint);
  }

  @Override
  public void setAlpha(int alpha)
  {
    paint.setAlpha(alpha);
  }

  @Override
  public void setColorFilter(ColorFilter colorFilter)
  {
    paint.setColorFilter(colorFilter);
  }

  @Override
  public int getOpacity()
  {
    return PixelFormat.TRANSLUCENT;
  }
}
