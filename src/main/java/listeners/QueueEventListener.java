/*
 * Listens to events from the queue that carries the version check and stops that queue once a
 * request reports EVENT_FINISHED; all other events are ignored.
 */
package listeners;

import http.HttpQueue;
import http.HttpRequest;

// Stops the version check's queue once its request has finished.
public class QueueEventListener implements HttpQueue.RequestEventListener {

    private final HttpQueue queue;

    public QueueEventListener(HttpQueue queue) {
        this.queue = queue;
    }

    @Override
    public void onRequestEvent(HttpRequest request, int event) {
        if (event == HttpQueue.EVENT_FINISHED) {
            queue.stop();
        }
    }
}
