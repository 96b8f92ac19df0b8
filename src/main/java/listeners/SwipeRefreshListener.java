/*
 * Starts a reload of the WebView and turns the spinner off straight away, without waiting for the
 * page to finish loading.
 */
package listeners;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorrifen.srahahdetector.activities.WebActivity;

// Pull to refresh: reloads the page and ends the spinner.
public class SwipeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    private final WebActivity activity;

    public SwipeRefreshListener(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.webView.reload();
        activity.swipeLayout.setRefreshing(false);
    }
}
