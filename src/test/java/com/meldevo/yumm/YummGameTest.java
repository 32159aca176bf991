/*
 * Robolectric tests that drive YummNativeActivity only through its touch handler, its buttons and
 * the simulated main-looper clock, and check its private fields (mCurrentState, mCurrentAnimation,
 * frame, mSoundPool) by reflection. Before each test, Host.server resets Wasabi and the device id,
 * and a fresh activity is built. The helpers win, openMouth, touch and until move the game between
 * states by advancing looper time in 10 ms steps. States and animations are compared as the raw
 * numbers the activity keeps.
 */
package com.meldevo.yumm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.net.Uri;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.ToggleButton;

import com.zalnonor.wasabi.Host;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class YummGameTest {
    private ActivityController<YummNativeActivity> controller;
    private YummNativeActivity game;
    private YummAnimation monster;

    @Before
    public void start() throws Exception {
        Host.server("yumm-device");
        controller = Robolectric.buildActivity(YummNativeActivity.class).setup();
        game = controller.get();
        // The monster is the drawable of the animation ImageView; its scale, offset and frame feed
        // the touch helper and the frame checks.
        monster = (YummAnimation) ((ImageView) game.findViewById(R.id.animation)).getDrawable();
    }

    @Test
    @Config(qualifiers = "w480dp-h640dp")
    public void startsFullScreenWithSplashThenIdle() throws Exception {
        // Every int[] field whose name ends in "Animation" must hold no 0 id, since YummAnimation
        // draws nothing for a 0 frame.
        for (Field animation : YummNativeActivity.class.getDeclaredFields())
            if (animation.getName().endsWith("Animation") && animation.getType() == int[].class)
                for (int id : (int[]) field(game, animation.getName())) assertNotEquals(animation.getName(), 0, id);
        assertNotEquals(0, game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View splash = game.findViewById(R.id.splashscreen);
        assertEquals(View.VISIBLE, splash.getVisibility());
        // The splash is still shown at 999 ms and gone at 1000 ms of looper time.
        idle(999);
        assertEquals(View.VISIBLE, splash.getVisibility());
        idle(1);
        assertEquals(View.GONE, splash.getVisibility());
        assertTrue(Host.logged("HeyzapLib", "load") && Host.logged("wasabi", "Initializing Wasabi"));
        // 480x640: the width-fitted monster is 1.5 times the bitmap and shifted up 13 px
        assertEquals(1.5f, monster.getScaleCoef(), 0);
        // With the scale of 1.5, a touch at 50 % height lands at -13 + 50 * 1.5 * 480 / 100 + 1 =
        // 348 px.
        assertEquals(-13, monster.getDeltaY());
        View ads = game.findViewById(R.id.adwhirl);
        assertEquals(320, ads.getMeasuredWidth());
        assertTrue(ads.getMeasuredHeight() <= 52);
        int frame = field(monster, "frame");
        // 42 ms of looper time must move the monster on by at least one frame, so the idle
        // animation is running.
        idle(42);
        assertNotEquals(frame, (int) field(monster, "frame"));
        assertEquals(0, (int) field(game, "mCurrentAnimation"));
        // Any one of the six idle sounds is enough.
        assertTrue(played(R.raw.idle_1, R.raw.idle_2, R.raw.idle_3, R.raw.idle_4, R.raw.idle_5, R.raw.idle_6));
        game.findViewById(R.id.heyzapButton1).performClick();
        assertTrue(Host.logged("HeyzapLib", "checkin"));
    }

    @Test
    public void roundIsWonOnlyByLiftingDuringTheChop() throws Exception {
        win();
        assertEquals(1, monster.getWins());

        // Holding the finger down past the moment when win() lifts leads to state 5, animation 8
        // and a 300 ms vibration.
        openMouth();
        touch(MotionEvent.ACTION_DOWN, 50, 50);
        until("mCurrentState", 5);
        assertEquals(8, (int) field(game, "mCurrentAnimation"));
        assertEquals(300, shadowOf((Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        until("mCurrentAnimation", 9);

        // Lifting as early as state 3 gives animation 3, and the round ends in state 0 with the
        // win count still 1.
        openMouth();
        touch(MotionEvent.ACTION_DOWN, 50, 50);
        until("mCurrentState", 3);
        touch(MotionEvent.ACTION_UP, 50, 50);
        assertEquals(3, (int) field(game, "mCurrentAnimation"));
        until("mCurrentAnimation", 9);
        until("mCurrentState", 0);
        assertEquals(1, monster.getWins());

        // Touches near the corner of the bitmap: the first two show animation 5, and the third
        // moves the game to state 6.
        openMouth();
        for (int i = 0; i < 2; i++) {
            touch(MotionEvent.ACTION_DOWN, 5, 5);
            assertEquals(5, (int) field(game, "mCurrentAnimation"));
        }
        touch(MotionEvent.ACTION_DOWN, 5, 5);
        assertEquals(6, (int) field(game, "mCurrentState"));
        until("mCurrentState", 0);
    }

    @Test
    public void fiveDistinctMovesOnTheTummyTickle() throws Exception {
        // Four moves to new x positions (31 to 34) follow the press; the repeat at 34 does not
        // count, so the state stays 0 until the fifth new position, 35, starts animation 12.
        touch(MotionEvent.ACTION_DOWN, 30, 70);
        for (int x = 31; x <= 34; x++) touch(MotionEvent.ACTION_MOVE, x, 70);
        touch(MotionEvent.ACTION_MOVE, 34, 70);
        assertEquals(0, (int) field(game, "mCurrentState"));
        touch(MotionEvent.ACTION_MOVE, 35, 70);
        assertEquals(12, (int) field(game, "mCurrentAnimation"));
        until("mCurrentState", 9);
        until("mCurrentState", 0);
    }

    @Test
    public void helpSettingsAreSavedOnDismissAndReadAtStart() throws Exception {
        Dialog help = help();
        ToggleButton blood = help.findViewById(R.id.toggleBlood);
        RadioGroup difficulty = help.findViewById(R.id.radioDifficulty);
        assertTrue(blood.isChecked());
        assertEquals(R.id.radioHard, difficulty.getCheckedRadioButtonId());
        blood.setChecked(false);
        difficulty.check(R.id.radioEasy);
        SharedPreferences settings = game.getSharedPreferences("yumm", 0);
        // Nothing is written while the dialog is open; dismissing it and running the posted work
        // writes the unchecked blood toggle as hide_blood true and the easy choice as easy_play
        // true.
        assertFalse(settings.contains("hide_blood"));
        help.dismiss();
        idle(0);
        assertTrue(settings.getBoolean("hide_blood", false) && settings.getBoolean("easy_play", false));

        // A new activity reads the saved settings back into the dialog.
        start();
        help = help();
        assertFalse(((ToggleButton) help.findViewById(R.id.toggleBlood)).isChecked());
        assertEquals(R.id.radioEasy, ((RadioGroup) help.findViewById(R.id.radioDifficulty)).getCheckedRadioButtonId());
        help.dismiss();
        openMouth();
        touch(MotionEvent.ACTION_DOWN, 50, 50);
        until("mCurrentState", 5);
        // In easy mode the same held press reaches state 5 with animation 6, where the hard
        // default shows 8.
        assertEquals(6, (int) field(game, "mCurrentAnimation"));
    }

    @Test
    public void facebookSignsInOnceAndItsPostStopsThePrompt() {
        help().findViewById(R.id.facebookButton).performClick();
        String token = game.getSharedPreferences("facebook", 0).getString("access_token", null);
        assertNotNull(token);
        assertTrue(game.getSharedPreferences("yumm", 0).getBoolean("dont_tell", false));
        // A second click keeps the stored token unchanged.
        help().findViewById(R.id.facebookButton).performClick();
        assertEquals(token, game.getSharedPreferences("facebook", 0).getString("access_token", null));
    }

    @Test
    public void twitterOpensTheShareLinkAndStopsThePrompt() {
        help().findViewById(R.id.twitterButton).performClick();
        assertTrue(game.getSharedPreferences("yumm", 0).getBoolean("dont_tell", false));
        // The share goes out as an ACTION_VIEW intent to twitter.com, with the link and message as
        // query parameters.
        Intent share = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, share.getAction());
        Uri link = share.getData();
        assertEquals("twitter.com", link.getHost());
        assertEquals("http://www.monster-app.example/yumm", link.getQueryParameter("url"));
        assertEquals(game.getString(R.string.social_msg) + " #Yumm #Android", link.getQueryParameter("text"));
    }

    @Test
    public void tellFriendsPromptComesOnEveryFifthWinUntilNo() throws Exception {
        // Three added wins plus win() make 4 and no prompt; the next win makes 5 and brings the
        // prompt.
        for (int i = 0; i < 3; i++) monster.increaseWins();
        win();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        win();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        assertEquals(3, shadowOf(prompt).getItems().length);
        // Answering no stores dont_tell, so at 10 wins the latest dialog is still the old prompt.
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertTrue(game.getSharedPreferences("yumm", 0).getBoolean("dont_tell", false));
        for (int i = 0; i < 4; i++) monster.increaseWins();
        win();
        assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void pauseStopsEverythingAndResumeRestartsIdle() throws Exception {
        openMouth();
        // Pausing in state 2 must freeze the frame, the state and the sounds for 10 s of looper
        // time; clearPlayed keeps the sounds played before the pause out of the check.
        controller.pause();
        SoundPool sounds = field(game, "mSoundPool");
        shadowOf(sounds).clearPlayed();
        int frame = field(monster, "frame");
        idle(10000);
        assertEquals(frame, (int) field(monster, "frame"));
        assertEquals(2, (int) field(game, "mCurrentState"));
        for (Field sound : R.raw.class.getFields()) assertFalse(shadowOf(sounds).wasResourcePlayed(sound.getInt(null)));
        // Resuming puts the game back in state 0, the animation runs again, and the mouth opens
        // once more.
        controller.resume();
        assertEquals(0, (int) field(game, "mCurrentState"));
        idle(42);
        assertNotEquals(frame, (int) field(monster, "frame"));
        until("mCurrentState", 2);
    }

    @Test
    public void animationEndsOnceAfterItsLoopsAndNotWhenStopped() {
        int[] ends = new int[1];
        YummAnimation animation = new YummAnimation(game);
        animation.setListener(() -> ends[0]++);
        // Frames of id 0 draw nothing, so no bitmap is needed; delay 10 ms, 2 loops.
        animation.setResourceList(new int[] {0, 0, 0});
        animation.setDelayPerFrame(10);
        animation.setLoops(2);
        animation.start();
        idle(5);
        // The restart at 5 ms drops the first pending frame, so the frames come at 15, 25, 35, 45
        // and 55 ms and the end at 65 ms; with both chains left running, the end would come at 60
        // ms.
        animation.start();
        idle(59);
        assertEquals(0, ends[0]);
        idle(1);
        assertEquals(1, ends[0]);
        idle(1000);
        // Endless loops never call the listener, not even in 10 s.
        animation.setLoops(-1);
        animation.start();
        idle(10000);
        animation.setLoops(1);
        animation.start();
        idle(20);
        // With 1 loop the end would come at 30 ms; stopping at 20 ms cancels it, so the count
        // stays 1.
        animation.stop();
        idle(1000);
        assertEquals(1, ends[0]);
    }

    /**
     * Press, wait for state 4, lift, then wait for the round to end in state 0.
     */
    private void win() throws Exception {
        openMouth();
        touch(MotionEvent.ACTION_DOWN, 50, 50);
        until("mCurrentState", 4);
        touch(MotionEvent.ACTION_UP, 50, 50);
        until("mCurrentState", 0);
    }

    /**
     * A lift over the centre of the monster, then a wait until state 2.
     */
    private void openMouth() throws Exception {
        touch(MotionEvent.ACTION_UP, 50, 50);
        until("mCurrentState", 2);
    }

    private Dialog help() {
        game.findViewById(R.id.helpButton).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /** A touch at x and y in percent of the monster's bitmap, as onTouchEvent maps them back. */
    private void touch(int action, int x, int y) {
        // x is a percent of a 320 px wide bitmap; for example, x = 50 at scale 1.5 gives 50 * 1.5
        // * 320 / 100 + 1 = 241 px.
        float px = x * monster.getScaleCoef() * 320 / 100f + 1;
        float py = monster.getDeltaY() + y * monster.getScaleCoef() * 480 / 100f + 1;
        long now = SystemClock.uptimeMillis();
        // The event goes straight to the activity's onTouchEvent, without passing through any
        // view.
        game.onTouchEvent(MotionEvent.obtain(now, now, action, px, py, 0));
    }

    private void until(String name, int value) throws Exception {
        // Polls the field every 10 ms of looper time and fails once 30000 ms have passed without
        // the value.
        for (int ms = 0; (int) field(game, name) != value; ms += 10) {
            assertTrue(name + " never became " + value, ms < 30000);
            idle(10);
        }
    }

    private boolean played(int... ids) throws Exception {
        SoundPool sounds = field(game, "mSoundPool");
        // True as soon as any one of the ids was played.
        for (int id : ids) if (shadowOf(sounds).wasResourcePlayed(id)) return true;
        return false;
    }

    private static void idle(long ms) {
        // Advances the simulated main-looper clock and runs the tasks that fall due; idle(0) runs
        // only what is due now.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the owner's own class, so inherited fields are not found.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }
}
