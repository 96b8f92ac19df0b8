// Replacement for a request queue (its internals are not exposed by a served library): daemon
// dispatchers fetch the queued requests and deliver the results on the main thread. No cache.
package http;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class HttpQueue {

    public static final int EVENT_QUEUED = 0;
    public static final int EVENT_FINISHED = 5;

    public interface RequestEventListener {
        void onRequestEvent(HttpRequest request, int event);
    }

    public final Set<HttpRequest> currentRequests = new HashSet<>();
    public final AtomicInteger sequenceCounter = new AtomicInteger();
    public final BlockingQueue<HttpRequest> networkQueue = new LinkedBlockingQueue<>();
    public final BlockingQueue<HttpRequest> cacheQueue = new LinkedBlockingQueue<>();
    public final List<RequestEventListener> eventListeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Thread> dispatchers = new ArrayList<>();

    public void start() {
        // Unlike Volley, which by default runs one cache dispatcher and four network dispatchers,
        // this stub starts one thread for each queue, and a request on cacheQueue is fetched over
        // the network with no cache lookup.
        for (BlockingQueue<HttpRequest> source : Arrays.asList(networkQueue, cacheQueue)) {
            Thread dispatcher = new Thread(() -> dispatch(source), "HttpQueue");
            dispatcher.setDaemon(true);
            dispatchers.add(dispatcher);
            dispatcher.start();
        }
    }

    public void stop() {
        for (Thread dispatcher : dispatchers) {
            dispatcher.interrupt();
        }
    }

    public void sendRequestEvent(HttpRequest request, int event) {
        List<RequestEventListener> listeners;
        synchronized (eventListeners) {
            listeners = new ArrayList<>(eventListeners);
        }
        for (RequestEventListener listener : listeners) {
            listener.onRequestEvent(request, event);
        }
    }

    private void dispatch(BlockingQueue<HttpRequest> source) {
        while (true) {
            HttpRequest request;
            try {
                request = source.take();
            } catch (InterruptedException e) {
                return;
            }
            String response = null;
            Exception error = null;
            try {
                response = request.fetch();
            } catch (Exception e) {
                error = e;
            }
            final String body = response;
            final Exception failure = error;
            mainHandler.post(() -> {
                if (failure == null) {
                    request.deliverResponse(body);
                } else {
                    request.deliverError(failure);
                }
                synchronized (currentRequests) {
                    currentRequests.remove(request);
                }
                request.addMarker("done");
                sendRequestEvent(request, EVENT_FINISHED);
            });
        }
    }
}
