// Replacement for a request queue's factory (its internals are not exposed by a served library).
package httptools;

import android.content.Context;

import http.HttpQueue;

public class QueueFactory {

    // A new, started queue.
    public static HttpQueue create(Context context) {
        HttpQueue queue = new HttpQueue();
        queue.start();
        return queue;
    }
}
