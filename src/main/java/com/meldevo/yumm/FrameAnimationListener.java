package com.meldevo.yumm;

/**
 * Told when an animation has shown the last frame of its last loop.
 */
public interface FrameAnimationListener
{
  /**
   * Called from the main looper, and only when the sequence runs to its end; stop() before then
   * means no call.
   */
  void finishedAnimation ();
}
