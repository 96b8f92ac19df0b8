// Replacement for a request queue's request (its internals are not exposed by a served library).
package http;

import android.util.Log;

import java.io.IOException;

public abstract class HttpRequest {

    public interface Listener {
        void onResponse(String response);
    }

    public interface ErrorListener {
        void onErrorResponse(Exception error);
    }

    public final String url;
    public HttpQueue queue;
    public int sequence;
    public boolean shouldCache = false;

    protected HttpRequest(String url) {
        this.url = url;
    }

    // A debug marker of the request's progress.
    public void addMarker(String marker) {
        Log.d("HttpRequest", marker + " #" + sequence + " " + url);
    }

    // Runs on the queue's dispatcher thread.
    protected abstract String fetch() throws IOException;

    // Run on the main thread.
    protected abstract void deliverResponse(String response);

    protected abstract void deliverError(Exception error);
}
