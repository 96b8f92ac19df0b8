/*
 * When there is no connection, Reload only shows the internet error toast and the error page stays
 * up. Otherwise it hides the error layout and loads the URL that failed, as PageJobsTest checks.
 */
package listeners;

import android.view.View;

import com.dorrifen.srahahdetector.R;
import com.dorrifen.srahahdetector.activities.WebActivity;

import utils.AppUtils;

// The error page's Reload: loads the failing page again when online.
public class ReloadClickListener implements View.OnClickListener {

    private final WebActivity activity;
    /**
     * The URL reported by the failed load, kept so that Reload repeats exactly that request.
     */
    private final String failingUrl;

    public ReloadClickListener(WebActivity activity, String failingUrl) {
        this.activity = activity;
        this.failingUrl = failingUrl;
    }

    @Override
    public void onClick(View view) {
        if (AppUtils.isOffline(activity)) {
            AppUtils.showToast(activity, activity.getString(R.string.internet_error));
        } else {
            activity.errorLayout.setVisibility(View.GONE);
            activity.webView.loadUrl(failingUrl);
        }
    }
}
