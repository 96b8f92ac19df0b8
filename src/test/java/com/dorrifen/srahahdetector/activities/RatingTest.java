/*
 * Exercises the rating prompt that WebActivity shows on its fifth start. Robolectric's list of
 * shown dialogs keeps growing for the whole test, so the expected counts climb 1, 2, 3, 4 instead
 * of restarting. startFiveTimes makes four starts that must show nothing and returns the fifth,
 * and answer works the prompt. Each later scenario clears the shared preferences before starting
 * again.
 */
package com.dorrifen.srahahdetector.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrifen.srahahdetector.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RatingTest extends AppTest {

    private static WebActivity startFiveTimes() {
        for (int i = 0; i < 4; i++) {
            start();
        }
        // Checking here, before the fifth start, ties the prompt to exactly that start: a prompt
        // on any earlier start fails this assert.
        assertEquals(0, ShadowDialog.getShownDialogs().size());
        return start();
    }

    // Rates and presses "Rate now" (1) or "Not now" (0) in the prompt.
    private static void answer(WebActivity activity, float stars, int button) {
        activity.ratingBar.setRating(stars);
        // The button row is child 2 of the rating bar's parent, and the button index picks within
        // that row, so reordering the prompt's layout breaks every call.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) activity.ratingBar.getParent()).getChildAt(2);
        buttons.getChildAt(button).performClick();
    }

    @Test
    public void fifthStartShowsThePrompt() {
        WebActivity activity = startFiveTimes();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals("If you enjoy using Inbox please take a moment to rate it",
                ((TextView) prompt.findViewById(R.id.ratetext)).getText().toString());
        // The assert expects 2.5 to read back as 3.0 with zero tolerance, so the bar only holds
        // whole stars.
        activity.ratingBar.setRating(2.5f);
        assertEquals(3.0f, activity.ratingBar.getRating(), 0);
    }

    @Test
    public void choicesInThePrompt() {
        WebActivity activity = startFiveTimes();
        answer(activity, 4, 1);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.dorrifen.srahahdetector", store.getDataString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        start();
        // A sixth start after rating adds no dialog, so the total stays at one prompt.
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        preferences().edit().clear().apply();
        answer(start(), 2, 1);
        // Two stars with "Rate now" give the thanks toast, and the next start still leaves only
        // one new prompt (total 2).
        assertEquals("Thanks for your feedback", ShadowToast.getTextOfLatestToast());
        start();
        assertEquals(2, ShadowDialog.getShownDialogs().size());

        preferences().edit().clear().apply();
        // After "Not now" with 5 stars, four later starts add nothing (total 3), and the fifth one
        // brings the prompt back (total 4).
        answer(start(), 5, 0);
        for (int i = 0; i < 4; i++) {
            start();
        }
        assertEquals(3, ShadowDialog.getShownDialogs().size());
        start();
        assertEquals(4, ShadowDialog.getShownDialogs().size());
    }
}
