/*
 * Reads versionCode from the JSON answer and compares it with the installed package's versionCode.
 * A larger remote number sets the activity's pendingUpdatePage flag: for example, an answer of 5
 * against an installed 4 sets it. An equal or smaller number leaves the flag as it was. An answer
 * that isn't JSON, or that lacks the key, is only logged.
 */
package listeners;

import android.content.pm.PackageManager;
import android.util.Log;

import com.dorrifen.srahahdetector.activities.WebActivity;

import http.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

// The version check's answer, {"versionCode": N}: a newer N opens the update page next.
public class VersionResponseListener implements HttpRequest.Listener {

    private final WebActivity activity;

    public VersionResponseListener(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        try {
            int latest = new JSONObject(response).getInt("versionCode");
            int installed = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
            if (latest > installed) {
                activity.pendingUpdatePage = true;
            }
        } catch (JSONException | PackageManager.NameNotFoundException e) {
            Log.w("VersionCheck", "Unreadable version answer: " + e.getMessage());
        }
    }
}
