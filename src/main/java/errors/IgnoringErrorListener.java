/*
 * Writes a failed version check to the log as a warning under "VersionCheck"; the app simply
 * carries on without an answer.
 */
package errors;

import android.util.Log;

import http.HttpRequest;

// The version check's error listener: a failed check is logged and otherwise ignored.
public class IgnoringErrorListener implements HttpRequest.ErrorListener {

    @Override
    public void onErrorResponse(Exception error) {
        Log.w("VersionCheck", "Version check failed: " + error);
    }
}
