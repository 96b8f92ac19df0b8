/*
 * Rounds the rating to the nearest whole number and writes it back, for example 3.5 becomes 4.
 */
package listeners;

import android.widget.RatingBar;

// Keeps the rating on whole stars.
public class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        float whole = Math.round(rating);
        // The rating is written back only when rounding changed it, so a call that already has a
        // whole value does nothing.
        if (whole != rating) {
            ratingBar.setRating(whole);
        }
    }
}
