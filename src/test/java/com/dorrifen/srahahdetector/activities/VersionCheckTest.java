/*
 * Serves a chosen status and body on /appversion.json from the JDK's HttpServer, points the
 * activity's versionUrl at it and checks the result. A higher versionCode sets up a single jump to
 * update.php once the home page finishes loading. An equal code, a non-JSON body, an error status
 * or an unreachable server all leave pendingUpdatePage false. check also fails the test if a
 * thread named HttpQueue is still alive after the wait.
 */
package com.dorrifen.srahahdetector.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.net.InetSocketAddress;
import java.time.Duration;

// The version check against a small server on this machine's loopback.
public class VersionCheckTest extends AppTest {

    // Starts the app and lets it check one second later, until the check's queue has stopped.
    private static WebActivity check(int status, String answer, boolean serving) throws Exception {
        // Port 0 makes the system pick a free port, which is read back when versionUrl is built;
        // backlog 0 takes the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/appversion.json", exchange -> {
            // The declared length is a count of chars, which matches the byte count only for ASCII
            // bodies like the ones these tests use.
            exchange.sendResponseHeaders(status, answer.length());
            exchange.getResponseBody().write(answer.getBytes());
            exchange.close();
        });
        server.start();
        // Stopping the server before the app calls it leaves the port closed, so the fetch takes
        // its error path.
        if (!serving) {
            server.stop(0);
        }
        WebActivity activity = start();
        // Setting this after start() still comes in time, because the check only runs once the
        // main looper is advanced by one second below.
        activity.versionUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/appversion.json";
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Waits at most 500 rounds of 20 ms, about 10 seconds, and ends early once no thread named
        // HttpQueue is alive.
        for (int i = 0; i < 500 && dispatcherRunning(); i++) {
            Thread.sleep(20);
            idle();
        }
        // A serving server is stopped only after the wait, so it is still up while the fetch runs.
        if (serving) {
            server.stop(0);
        }
        assertFalse("the queue's dispatcher stops after the check", dispatcherRunning());
        return activity;
    }

    private static boolean dispatcherRunning() {
        return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals("HttpQueue"));
    }

    @Test
    public void newerVersionOpensTheUpdatePageOnce() throws Exception {
        WebActivity activity = check(200, "{\"versionCode\": 2}", true);
        // In this test, versionCode 2 counts as newer and 1 does not. Only the first time the home
        // page finishes after the check does it redirect; the second load of home stays there.
        client(activity).onPageFinished(activity.webView, activity.homeUrl);
        assertEquals("https://inbox-site.example/update.php", lastUrl(activity));
        activity.webView.loadUrl(activity.homeUrl);
        client(activity).onPageFinished(activity.webView, activity.homeUrl);
        assertEquals(activity.homeUrl, lastUrl(activity));
    }

    @Test
    public void otherAnswersChangeNothing() throws Exception {
        assertFalse(check(200, "{\"versionCode\": 1}", true).pendingUpdatePage);
        assertFalse(check(200, "no json", true).pendingUpdatePage);
        assertFalse(check(404, "{\"versionCode\": 9}", true).pendingUpdatePage);
        assertFalse(check(200, "{\"versionCode\": 9}", false).pendingUpdatePage);
    }
}
