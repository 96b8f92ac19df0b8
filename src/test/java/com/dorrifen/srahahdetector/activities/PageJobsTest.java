/*
 * Tests WebActivity's WebView clients one job at a time: link routing, the error page, ad
 * blocking, popup windows, the file chooser, site permission requests, full-screen video, Back,
 * the URL box and reopening the last page. Each test calls the client methods directly, as the
 * WebView would, and checks the activity's fields, started intents and toasts.
 */
package com.dorrifen.srahahdetector.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;

import com.dorrifen.srahahdetector.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class PageJobsTest extends AppTest {

    /**
     * Asks the chrome client for a new window the way a page's window.open does: a message
     * carrying a WebViewTransport on the main looper, with isDialog false and isUserGesture true.
     */
    private static void openPopup(WebActivity activity) {
        Message message = Message.obtain(new Handler(Looper.getMainLooper()), 0, activity.webView.new WebViewTransport());
        chrome(activity).onCreateWindow(activity.webView, false, true, message);
    }

    @Test
    public void linksOpenOutsideOrStayInTheApp() {
        WebActivity activity = start();
        // A link to another host returns true and leaves the app as an ACTION_VIEW intent.
        assertTrue(client(activity).shouldOverrideUrlLoading(activity.webView, "https://t.ly/abc"));
        Intent outside = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://t.ly/abc", outside.getDataString());
        // An intent: URL is parsed and started for the package it names.
        assertTrue(client(activity).shouldOverrideUrlLoading(activity.webView, "intent://scan/#Intent;scheme=zxing;package=com.example.scanner;end"));
        assertEquals("com.example.scanner", shadowOf(activity).getNextStartedActivity().getPackage());
        // From this point Robolectric fails any start that no activity can handle, so the
        // whatsapp: scheme takes the "not found" path and shows a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(client(activity).shouldOverrideUrlLoading(activity.webView, "whatsapp://send?text=hi"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("The app not found."));
        // A page on the home site returns false, so the WebView loads it itself.
        assertFalse(client(activity).shouldOverrideUrlLoading(activity.webView, "https://inbox-site.example/page"));
    }

    @Test
    public void loadErrorShowsTheErrorPageAndItsButtons() {
        WebActivity activity = start();
        // ERR_FAILED leaves the error page hidden, while a name resolution error shows it, with
        // the error description in errorInfo.
        client(activity).onReceivedError(activity.webView, -2, "net::ERR_FAILED", "https://inbox-site.example/a");
        assertEquals(View.GONE, activity.errorLayout.getVisibility());
        client(activity).onReceivedError(activity.webView, -2, "net::ERR_NAME_NOT_RESOLVED", "https://inbox-site.example/a");
        assertEquals(View.VISIBLE, activity.errorLayout.getVisibility());
        assertEquals("net::ERR_NAME_NOT_RESOLVED", activity.errorInfo.getText().toString());
        // Reload loads the URL that failed and Home loads the home URL; each hides the error
        // layout.
        activity.reloadButton.performClick();
        assertEquals("https://inbox-site.example/a", lastUrl(activity));
        assertEquals(View.GONE, activity.errorLayout.getVisibility());
        activity.errorLayout.setVisibility(View.VISIBLE);
        activity.findViewById(R.id.errorlayouHomeButton).performClick();
        assertEquals("https://inbox-site.example/", lastUrl(activity));
        assertEquals(View.GONE, activity.errorLayout.getVisibility());
        // Without an active network, Reload and Home each only show a toast, and the error page
        // stays up.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.errorLayout.setVisibility(View.VISIBLE);
        activity.reloadButton.performClick();
        activity.findViewById(R.id.errorlayouHomeButton).performClick();
        assertEquals(View.VISIBLE, activity.errorLayout.getVisibility());
        // Exactly two toasts: one from each button while offline, none from the earlier online
        // clicks.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.errorlayoutExitButton).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void blockAdsEmptiesAdRequests() throws Exception {
        // Set before start, since the setting is read when WebActivity starts.
        preferences().edit().putBoolean("blockAds", true).apply();
        WebActivity activity = start();
        // A blocked host gets an empty response whose stream ends at once (read returns -1). Other
        // hosts get null, so the WebView loads them normally.
        assertEquals(-1, client(activity).shouldInterceptRequest(activity.webView, "https://googleads.g.doubleclick.net/pagead/ad").getData().read());
        assertNull(client(activity).shouldInterceptRequest(activity.webView, "https://inbox-site.example/app.js"));
    }

    @Test
    public void popupWindowOpensGoesBackAndCloses() {
        WebActivity activity = start();
        openPopup(activity);
        // web_container holds the popup WebView, and windowContainer is the layer that shows it.
        ViewGroup container = activity.findViewById(R.id.web_container);
        assertEquals(View.VISIBLE, activity.windowContainer.getVisibility());
        assertEquals(activity.popupWebView, container.getChildAt(0));
        // While the popup has history, Back goes back inside the popup.
        shadowOf(activity.popupWebView).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf(activity.popupWebView).getGoBackInvocations());
        // web_button closes the popup and removes its WebView from the container.
        activity.findViewById(R.id.web_button).performClick();
        assertEquals(View.GONE, activity.windowContainer.getVisibility());
        assertEquals(0, container.getChildCount());
        openPopup(activity);
        // A page-side close reaches onCloseWindow, which also hides the window.
        chrome(activity).onCloseWindow(activity.popupWebView);
        assertEquals(View.GONE, activity.windowContainer.getVisibility());
    }

    @Test
    public void fileInputOpensAChooserAndHandsOverThePick() {
        WebActivity activity = start();
        // A one-slot array lets the callback record what the page receives, including null.
        Uri[][] received = new Uri[1][];
        ValueCallback<Uri[]> page = uris -> received[0] = uris;
        // Without camera and storage permissions, the file chooser only shows a toast and asks for
        // them.
        chrome(activity).onShowFileChooser(activity.webView, page, null);
        assertEquals("Please allow the Requested Permissions and try again", ShadowToast.getTextOfLatestToast());
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());

        // Once the permissions are granted and a camera app is registered, the chooser offers any
        // file type, allows several picks, and adds one camera capture intent.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        chrome(activity).onShowFileChooser(activity.webView, page, null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent content = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("*/*", content.getType());
        assertTrue(content.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        assertEquals(1, chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS).length);
        Uri picked = Uri.parse("content://files/1");
        Intent several = new Intent();
        several.setClipData(ClipData.newRawUri("", picked));
        several.getClipData().addItem(new ClipData.Item(picked));
        // Three results: one picked URI, a clip of two, and no data at all, which falls back to
        // the camera photo. The page therefore receives 1, 2 and 1 URIs.
        Intent[] results = {new Intent().setData(picked), several, null};
        int[] counts = {1, 2, 1};
        for (int i = 0; i < 3; i++) {
            chrome(activity).onShowFileChooser(activity.webView, page, null);
            activity.onActivityResult(1, Activity.RESULT_OK, results[i]);
            assertEquals(counts[i], received[0].length);
        }
        assertEquals(Uri.parse(activity.cameraPhotoPath), received[0][0]);
        chrome(activity).onShowFileChooser(activity.webView, page, null);
        // Cancelling hands the page null, closing its chooser call.
        activity.onActivityResult(1, Activity.RESULT_CANCELED, null);
        assertNull(received[0]);
    }

    @Test
    public void siteMediaRequestIsGrantedOthersDeniedAndTheMissingPermissionAsked() {
        WebActivity activity = start();
        // The app holds the audio permissions but not the camera permission.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS);
        String[] resources = {PermissionRequest.RESOURCE_AUDIO_CAPTURE, PermissionRequest.RESOURCE_VIDEO_CAPTURE};
        String[] origins = {"https://inbox-site.example/", "https://other.example/"};
        String[][] granted = new String[2][];
        // The request from the home site is granted in full; the same request from another origin
        // is denied.
        for (int i = 0; i < 2; i++) {
            int page = i;
            chrome(activity).onPermissionRequest(new PermissionRequest() {
                public Uri getOrigin() { return Uri.parse(origins[page]); }
                public String[] getResources() { return resources; }
                public void grant(String[] grantedResources) { granted[page] = grantedResources; }
                public void deny() { granted[page] = new String[0]; }
            });
        }
        assertArrayEquals(resources, granted[0]);
        assertArrayEquals(new String[0], granted[1]);
        // The video resource needs the camera, which the app lacks, so the app asks the user for
        // it.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void fullScreenVideoCoversTheWindowAndRestoresIt() {
        WebActivity activity = start();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int before = decor.getSystemUiVisibility();
        View video = new View(activity);
        boolean[] hidden = {false};
        // The custom view is attached to the window's decor view with the fullscreen flag set.
        // Hiding it detaches the view, restores the earlier flags and calls the page's callback.
        chrome(activity).onShowCustomView(video, () -> hidden[0] = true);
        assertEquals(decor, video.getParent());
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
        chrome(activity).onHideCustomView();
        assertNull(video.getParent());
        assertEquals(before, decor.getSystemUiVisibility());
        assertTrue(hidden[0]);
    }

    @Test
    public void backGoesBackInHistoryOrFinishes() {
        WebActivity activity = start();
        // With history, Back goes back; without it, Back clears the cache and finishes the
        // activity.
        shadowOf(activity.webView).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf(activity.webView).getGoBackInvocations());
        shadowOf(activity.webView).setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(shadowOf(activity.webView).wasClearCacheCalled());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void urlBoxLoadsTypedUrlsAndCloses() {
        WebActivity activity = start();
        activity.urlEditText.setText("abc");
        // Child 1 of urlLayout is the go button and child 2 the close button. Text that isn't a
        // URL only shows a toast.
        activity.urlLayout.getChildAt(1).performClick();
        assertEquals("Invalid url", ShadowToast.getTextOfLatestToast());
        activity.urlEditText.setText("https://example.org/");
        activity.urlLayout.getChildAt(1).performClick();
        assertEquals("https://example.org/", lastUrl(activity));
        assertEquals(View.GONE, activity.urlLayout.getVisibility());
        activity.urlLayout.setVisibility(View.VISIBLE);
        activity.urlLayout.getChildAt(2).performClick();
        assertEquals(View.GONE, activity.urlLayout.getVisibility());
    }

    @Test
    public void lastFinishedPageOpensAtTheNextStart() {
        preferences().edit().putBoolean("loadLastUrl", true).apply();
        WebActivity activity = start();
        // A popup and a download happen first; the page that finished last is still what opens at
        // the next start.
        openPopup(activity);
        shadowOf(activity.webView).getDownloadListener()
                .onDownloadStart("https://inbox-site.example/a.pdf", "TestAgent", "", "application/pdf", 1);
        client(activity).onPageFinished(activity.webView, "https://inbox-site.example/dash.php");
        // start() builds a second activity, which must load the stored URL.
        assertEquals("https://inbox-site.example/dash.php", lastUrl(start()));
    }
}
