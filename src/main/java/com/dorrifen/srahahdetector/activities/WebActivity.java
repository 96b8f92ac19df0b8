/*
 * Runs the app's single WebView screen, which wraps a website and adds ads, downloads, file
 * uploads and popup windows around it. onCreate turns saved preferences into the public boolean
 * fields, builds the views, starts the ad SDKs, configures the WebView and picks the first URL to
 * load. From then on the inner clients do most of the work: PageViewClient routes each navigation
 * and shows ads on certain pages, ChromeClient handles file choosers, popups, progress and
 * fullscreen video, and DownloadHandler asks before each download. State passes between these
 * through fields and preferences. fileUploadCallback and cameraPhotoPath link onShowFileChooser to
 * onActivityResult, the "proshow" preference links the popup methods to onProgressChanged, and
 * "lasturl" carries the current page across launches.
 */
package com.dorrifen.srahahdetector.activities;

import adcore.AdParams;

import adsinit.AdsRuntime;
import adsinit.BackgroundInitTask;
import adsinit.QueuedInitTask;
import adsinit.SettingManager;
import adsinit.StatusListener;

import adsinternal.AdExecutors;
import adsinternal.AdLogger;
import adsinternal.AdapterCreator;
import adsinternal.FlagRegistry;
import adsinternal.InitFlags;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.PermissionRequest;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.webkit.WebSettingsCompat;
import androidx.webkit.internal.ConditionallySupportedFeature;

import com.dorrifen.srahahdetector.R;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ObservableWebView;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import errors.IgnoringErrorListener;

import http.HttpQueue;
import http.HttpRequest;

import httptools.FetchRequest;
import httptools.QueueFactory;

import interstitial.Interstitial;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Objects;

import listeners.AdsInitListener;
import listeners.DownloadConfirmListener;
import listeners.InterstitialLoadCallback;
import listeners.QueueEventListener;
import listeners.RatingChangeListener;
import listeners.ReloadClickListener;
import listeners.RewardedLoadCallback;
import listeners.SwipeRefreshListener;
import listeners.VersionResponseListener;

import org.chromium.support_lib_boundary.WebSettingsBoundaryInterface;
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface;
import org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil;

import rewarded.Rewarded;

import utils.AppConstants;
import utils.AppUtils;
import utils.BlobDownloadBridge;
import utils.DownloadCompleteReceiver;

import webcompat.FeatureBase;
import webcompat.FeatureTable;
import webcompat.GlueCommunicator;
import webcompat.QApiHelper;

/**
 * Implements ObservableScrollViewCallbacks so the ObservableWebView, registered with
 * setScrollViewCallbacks in onCreate, reports finished touch gestures to onUpOrCancelMotionEvent
 * for toolbar auto-hiding.
 */
public class WebActivity extends AppCompatActivity implements ObservableScrollViewCallbacks {

    // Declaration of the context, webview, dialog, Layouts,.. etc.
    public static boolean needsRestart = false;
    public LinearLayout errorLayout;
    public Context appContext;
    public ObservableWebView webView;
    public DrawerLayout drawerLayout;
    public LinearLayout urlLayout;
    public Toolbar toolbar;
    public Rewarded rewardedAd;
    public NavigationView navigationView;
    /**
     * Read once per finished page. When true, onPageFinished loads updateUrl and clears the flag,
     * so the redirect happens a single time.
     */
    public boolean pendingUpdatePage;
    public Button reloadButton;
    public BottomNavigationView bottomNavigation;
    public FrameLayout horizontalProgressFrame;
    /**
     * launchIntent and launchUri are captured in onCreate and used only to choose the first page
     * to load.
     */
    public Intent launchIntent;
    public Uri launchUri;
    public RelativeLayout nativeLoadView;
    public View statusBarScrim;
    /**
     * Holds only the newest popup created by onCreateWindow. ClosePopupWindow destroys it but does
     * not clear the reference, so callers rely on windowContainer's visibility to know whether the
     * popup is live.
     */
    public WebView popupWebView;
    public AdView adView;
    public SwipeRefreshLayout swipeLayout;
    public TextView errorInfo;
    public EditText urlEditText;
    public SharedPreferences preferences;
    public ProgressBar progressBar;
    /**
     * customView, savedSystemUiVisibility, savedOrientation and customViewCallback are filled
     * together by onShowCustomView and restored or cleared together by onHideCustomView.
     */
    public View customView;
    public int savedSystemUiVisibility;
    public int savedOrientation;
    public WebChromeClient.CustomViewCallback customViewCallback;
    public Interstitial interstitialAd;
    public RelativeLayout windowContainer;
    public ProgressBar windowProgressBar;
    public RelativeLayout webContainer;
    /**
     * Written when the chooser starts a camera capture and read by onActivityResult when the
     * result comes back without an intent. The value has the form "file:" followed by the absolute
     * path.
     */
    public String cameraPhotoPath;
    /**
     * The pending WebView upload callback. It must be answered exactly once, either with URIs or
     * with null, before the page can open another chooser.
     */
    public ValueCallback<Uri[]> fileUploadCallback;
    public SharedPreferences raterPreferences;
    public Dialog ratingDialog;
    public RatingBar ratingBar;
    public String currentUrl;
    /**
     * Request code used by requestAllPermissions for the whole permissions array. Single requests
     * from requestPermission use 3.
     */
    public int permissionRequestCode = 1;
    private DownloadCompleteReceiver receiver;

    /**
     * When true, each finished page URL is saved under "lasturl" and onCreate can reopen it on the
     * next launch.
     */
    public boolean loadLastUrl;
    public String homeUrl = AppConstants.homeUrl;

    // Declaration of the Urls
    public String joinUrl = "https://inbox-site.example/join.php";
    /**
     * joinUrl and dashUrl are compared with equals in shouldOverrideUrlLoading, so a query string
     * or fragment added to either URL stops it from triggering its ad.
     */
    public String dashUrl = "https://inbox-site.example/dash.php";

    // Declaration of the Reward PopUp webpagelinks that match in the website
    public String nextUrl = "https://inbox-site.example/next.php";
    /**
     * nextUrl is matched with contains, so any URL that includes it, such as one with parameters
     * appended, triggers the rewarded ad. viewUrl uses equals and matches only exactly.
     */
    public String viewUrl = "https://inbox-site.example/view.php";


    /**
     * Requested in one batch by requestAllPermissions whenever any entry is not yet granted.
     */
    public String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    /**
     * Defaults for the feature switches. onCreate overrides swipeRefresh, blockAds, nativeLoad
     * (which also turns off progressEnabled), askPermissions, loadLastUrl and autoHideToolbar from
     * preferences. The other switches keep these values.
     */
    public boolean progressEnabled = true;
    public boolean nativeLoad = false;
    public boolean swipeRefresh = false;
    public boolean showBannerAd = true;
    public boolean interstitialEnabled = true;
    public boolean unusedOption = true;
    public boolean ratingEnabled = true;
    public boolean clearCacheOnExit = true;
    public boolean blockAds = false;
    public boolean askPermissions = false;
    public boolean autoHideToolbar = false;
    public boolean multipleWindows = true;
    /**
     * JSON fetched once by checkAppVersion, about one second after onCreate, and handed to
     * VersionResponseListener.
     */
    public String versionUrl = "https://inbox-site.example/appversion.json";
    /**
     * Loaded by onPageFinished only while pendingUpdatePage is set.
     */
    public String updateUrl = "https://inbox-site.example/update.php";

    /**
     * The dark theme must be applied before setContentView so the inflated layout uses its style
     * attributes. The view lookups that follow need the inflated layout.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        if (preferences.getBoolean("darktheme", false)) {
            setTheme(R.style.DarkTheme);
        }
        // From API 21 the window draws its own system bar backgrounds and the status bar is made
        // transparent. statusBarScrim then supplies the bar colour, or is hidden in fullscreen
        // modes.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.webactivity_layout);
        appContext = getApplicationContext();
        File direct = AppUtils.downloadDir;
        String authority = AppConstants.providerAuthority;
        // target file
        File targetFile = new File(direct + "/" + AppConstants.downloadFileName);
        FileProvider.getUriForFile(this, authority, targetFile);
        // Listens for DownloadManager completion broadcasts. onDestroy unregisters this receiver,
        // so every onCreate is paired with exactly one unregister.
        final IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        receiver = new DownloadCompleteReceiver();
        this.registerReceiver(receiver, filter);

        // Views that hold the popup WebView
        webContainer = findViewById(R.id.web_container);
        windowContainer = findViewById(R.id.window_container);
        windowProgressBar = findViewById(R.id.WindowProgressBar);

        launchUri = getIntent().getData();
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // A separate preferences file holding only launch_count and date_firstlaunch, so
        // RatingNotnow can clear it without touching other settings.
        raterPreferences = appContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        launchIntent = getIntent();

        drawerLayout = findViewById(R.id.drawer_layout);
        bottomNavigation = findViewById(R.id.bottomnavigation);

        ProgressDialog progressDialog = new ProgressDialog(this);
        progressBar = findViewById(R.id.SimpleProgressBar);
        horizontalProgressFrame = findViewById(R.id.frameLayoutHorizontalProgress);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        adView = findViewById(R.id.adView);
        navigationView = findViewById(R.id.nav_view);

        ProgressBar toolbarProgress = findViewById(R.id.toolbarprogress);
        ProgressBar pageProgress = findViewById(R.id.progressbar);
        reloadButton = findViewById(R.id.reloadButton);
        errorLayout = findViewById(R.id.errorLayout);
        errorInfo = findViewById(R.id.errorinfo);
        webView = findViewById(R.id.webview);
        swipeLayout = findViewById(R.id.swipeLayout);
        urlEditText = findViewById(R.id.urledittextbox);
        urlLayout = findViewById(R.id.urllayoutroot);
        Button exitButton = findViewById(R.id.errorlayoutExitButton);
        Button homeButton = findViewById(R.id.errorlayouHomeButton);
        nativeLoadView = findViewById(R.id.nativeloadview);
        CoordinatorLayout cont = findViewById(R.id.cont);
        statusBarScrim = findViewById(R.id.main_activityStatusBarScrim);


        ImageButton webButton = findViewById(R.id.web_button);
        RelativeLayout webButtonLayout = findViewById(R.id.web_button_layout);


        // Swipe-to-refresh starts disabled and is switched on further down only when the
        // "swiperefresh" preference set swipeRefresh.
        swipeLayout.setEnabled(false);
        swipeLayout.setRefreshing(false);

        preferences.getBoolean("hidebottombar", false);

        boolean enableSwipetoRefresh = preferences.getBoolean("swiperefresh", false);
        if (enableSwipetoRefresh) {
            swipeRefresh = true;
        }
        boolean darktheme = preferences.getBoolean("darktheme", false);
        if (darktheme) {
            // In the dark theme the toolbar, bottom bar, status bar scrim and drawer share one
            // colour. Otherwise only the drawer background is forced to white.
            toolbar.setBackgroundColor(getResources().getColor(R.color.darktoolbar));
            bottomNavigation.setBackgroundColor(getResources().getColor(R.color.darktoolbar));
            statusBarScrim.setBackgroundColor(getResources().getColor(R.color.darktoolbar));
            navigationView.setBackgroundColor(getResources().getColor(R.color.darktoolbar));
        } else {
            drawerLayout.setBackgroundColor(getResources().getColor(R.color.white));
        }

        // Force dark mode on the WebView when the feature is supported
        if (preferences.getBoolean("nightmode", false)) {
            // Collects every known feature whose public name is FORCE_DARK. If the table contains
            // none, an exception is thrown. The feature counts as supported if any match reports
            // support.
            HashSet<ConditionallySupportedFeature> matching = new HashSet<>();
            for (ConditionallySupportedFeature feature : Collections.unmodifiableSet(FeatureBase.ALL)) {
                if (feature.getPublicFeatureName().equals("FORCE_DARK")) {
                    matching.add(feature);
                }
            }
            if (matching.isEmpty()) {
                throw new RuntimeException("Unknown feature FORCE_DARK");
            }
            boolean supported = false;
            for (ConditionallySupportedFeature feature : matching) {
                if (feature.isSupported()) {
                    supported = true;
                    break;
                }
            }
            if (supported) {
                WebSettings settings = webView.getSettings();
                FeatureBase.VersionedFeature forceDark = FeatureTable.FORCE_DARK;
                // The framework setter is used when the platform supports force-dark. Otherwise
                // the framework WebSettings is converted through the support library boundary
                // interface and the setting is applied on that object.
                if (forceDark.isSupportedByFramework()) {
                    QApiHelper.setForceDark(settings, WebSettingsCompat.FORCE_DARK_ON);
                } else {
                    if (!forceDark.isSupportedByWebView()) {
                        throw new UnsupportedOperationException("This method is not supported by the current version of the framework and the current WebView APK");
                    }
                    BoundaryInterfaceReflectionUtil.castToSuppLibClass(WebSettingsBoundaryInterface.class,
                            ((WebkitToCompatConverterBoundaryInterface) GlueCommunicator.Holder.INSTANCE.converter)
                                    .convertSettings(settings))
                            .setForceDark(WebSettingsCompat.FORCE_DARK_ON);
                }
                // The error screen takes the WebView's background, so it matches the darkened
                // page.
                errorLayout.setBackground(webView.getBackground());
            }
        }
        boolean blockads = preferences.getBoolean("blockAds", false);
        if (blockads) {
            blockAds = true;
        }

        boolean prefstartLoad = preferences.getBoolean("nativeload", false);
        if (prefstartLoad) {
            // Native-load mode swaps the spinner for nativeLoadView. onProgressChanged then keeps
            // the WebView invisible until progress reaches 100.
            nativeLoad = true;
            progressEnabled = false;
        }

        boolean fullscreen = preferences.getBoolean("fullscreen", false);
        if (fullscreen) {
            // The fullscreen and immersive preferences have the same effect here: both set
            // FLAG_FULLSCREEN and hide the status bar scrim.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            statusBarScrim.setVisibility(View.GONE);
        }

        boolean immersivemode = preferences.getBoolean("immersive_mode", false);
        if (immersivemode) {
            statusBarScrim.setVisibility(View.GONE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        boolean permissionquery = preferences.getBoolean("permission_query", false);
        if (permissionquery) {
            askPermissions = true;
        }

        boolean loadlasturl = preferences.getBoolean("loadLastUrl", false);
        if (loadlasturl) {
            loadLastUrl = true;
        }


        boolean autohideToolbar = preferences.getBoolean("autohideToolbar", false);
        if (autohideToolbar) {
            autoHideToolbar = true;
        }

        // requestAllPermissions is also called unconditionally one second later, so this
        // preference only makes the first request happen sooner.
        if (askPermissions) {
            requestAllPermissions();
        }

        // Handle the Dialog ratingbox
        if (ratingEnabled) {
            // The prompt is suppressed permanently once Ratenow stores "dontshowagain" in the
            // default preferences. The launch counters live in raterPreferences.
            if (!preferences.getBoolean("dontshowagain", false)) {
                SharedPreferences.Editor editor = raterPreferences.edit();
                // Increment launch counter
                long launch_count = raterPreferences.getLong("launch_count", 0) + 1;
                // The launch count goes up on every onCreate, including restarts triggered by
                // needsRestart.
                editor.putLong("launch_count", launch_count);
                // Get date time in milliseconds of first launched
                Long date_firstLaunch = raterPreferences.getLong("date_firstlaunch", 0);
                // A stored value of 0 means no first launch has been recorded yet. The current
                // time is then saved once and kept on later launches.
                if (date_firstLaunch == 0) {
                    date_firstLaunch = System.currentTimeMillis();
                    editor.putLong("date_firstlaunch", date_firstLaunch);
                }

                // Wait for at least 5 launches before prompting
                if (launch_count >= 5 && System.currentTimeMillis() >= date_firstLaunch + (0)) {
                    // The added delay is zero, so the time check always passes and the count alone
                    // decides. The dialog appears on the fifth create and on every one after it,
                    // until the user rates or taps "not now".
                    ratingDialog = new Dialog(this);
                    ratingDialog.setContentView(R.layout.rating_layout);
                    ratingBar = ratingDialog.findViewById(R.id.ratingbar);
                    TextView rateText = ratingDialog.findViewById(R.id.ratetext);
                    rateText.setText("If you enjoy using " + getResources().getString(R.string.app_name) + " please take a moment to rate it");
                    ratingBar.setOnRatingBarChangeListener(new RatingChangeListener());
                    ratingDialog.show();
                }
                // Applied after the dialog decision, so the incremented count and first-launch
                // time are saved whether or not the dialog was shown.
                editor.apply();
            }
        }

        if (nativeLoad) {
            nativeLoadView.setVisibility(View.VISIBLE);
        }
        if (progressEnabled) {
            progressBar.setVisibility(View.VISIBLE);
        }
        // Refresh gestures are handled by SwipeRefreshListener, which receives this activity.
        if (swipeRefresh) {
            swipeLayout.setEnabled(true);
            swipeLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
            swipeLayout.setOnRefreshListener(new SwipeRefreshListener(this));
        }

        // The navigation drawer stays closed and cannot be opened by swiping.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        // Runs on the main thread one second after onCreate. It asks for any missing permissions
        // and queues the version check.
        new Handler().postDelayed(() -> {
            requestAllPermissions();
            checkAppVersion();
        }, 1000);

        AdParams adRequest = new AdParams(new AdParams.Builder());
        // rewardedAd stays null until a loaded ad is stored there. shouldOverrideUrlLoading checks
        // for null before every show.
        Rewarded.load(this, getString(R.string.rewardsadid), adRequest, new RewardedLoadCallback(WebActivity.this));

        if (interstitialEnabled) {
            // Initialize the ads SDK
            AdsInitListener initListener = new AdsInitListener();
            // Under settingManager.lock there are three cases. If initialization is already
            // running, this listener just joins the queue. If the SDK has never been initialized,
            // this call marks it as initializing and becomes the one that starts it. If it is
            // already initialized, only the status is read. startInit carries that decision out of
            // the lock, so the slow work below runs without holding it and only one caller ever
            // does it.
            SettingManager settingManager = SettingManager.getInstance();
            boolean startInit = false;
            synchronized (settingManager.lock) {
                if (settingManager.initializing) {
                    settingManager.listeners.add(initListener);
                } else if (!settingManager.initialized) {
                    settingManager.initializing = true;
                    settingManager.listeners.add(initListener);
                    startInit = true;
                } else {
                    settingManager.getStatus();
                }
            }
            if (startInit) {
                synchronized (settingManager.managerLock) {
                    try {
                        // A RemoteException from the manager setup is only logged. Flag loading
                        // and initialization still go ahead.
                        settingManager.ensureManager(this);
                        settingManager.manager.addInitializationListener(new StatusListener(settingManager));
                        settingManager.manager.setAdapterCreator(new AdapterCreator());
                    } catch (RemoteException e) {
                        AdLogger.error("MobileAdsSettingManager initialization failed", e);
                    }
                    // FlagRegistry.init must run before the flags are read. Initialization then
                    // runs on the background executor, on the secondary executor, or directly on
                    // this thread, depending on which flag pair is true.
                    FlagRegistry.init(this);
                    if ((Boolean) InitFlags.backgroundThread.value()
                            && (Boolean) AdsRuntime.instance.flags.get(FlagRegistry.backgroundInit)) {
                        AdLogger.info("Initializing on bg thread");
                        AdExecutors.background.execute(new BackgroundInitTask(settingManager, this));
                    } else if ((Boolean) InitFlags.threadPool.value()
                            && (Boolean) AdsRuntime.instance.flags.get(FlagRegistry.backgroundInit)) {
                        AdExecutors.secondary.execute(new QueuedInitTask(settingManager, this));
                    } else {
                        AdLogger.info("Initializing on calling thread");
                        settingManager.initialize(this);
                    }
                }
            }
            // Requested regardless of which path initialization took. interstitialAd stays null
            // until a loaded ad is stored, and every show checks for null first.
            Interstitial.load(this, getString(R.string.interstitialadid), adRequest,
                    new InterstitialLoadCallback(this));
        }
        if (showBannerAd) {
            AdParams adRequest1 = new AdParams(new AdParams.Builder());
            // The banner is made visible as soon as the request is sent, without waiting for the
            // ad to arrive.
            adView.loadAd(adRequest1);
            adView.setVisibility(View.VISIBLE);
        }

        final WebSettings webSettings = webView.getSettings();
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setLoadWithOverviewMode(false);
        webSettings.setUseWideViewPort(false);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportZoom(false);
        String oldUA = webSettings.getUserAgentString();
        // Every occurrence of "wv" is removed from the default user agent string. For example, ";
        // wv)" becomes "; )".
        String newUA = oldUA.replace("wv", "");
        webSettings.setUserAgentString(newUA);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Third-party cookie control exists only from API 21. Earlier versions keep their
            // default behaviour.
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }
        webSettings.setJavaScriptEnabled(true);
        // Page scripts can reach BlobDownloadBridge under the name "Android". DownloadHandler's
        // blob path loads a URL built by that bridge into this same WebView.
        webView.addJavascriptInterface(new BlobDownloadBridge(this), "Android");
        webSettings.setAllowFileAccess(true);
        if (multipleWindows) {
            // With multiple windows enabled, links that open a new window reach
            // ChromeClient.onCreateWindow instead of loading in place.
            webSettings.setSupportMultipleWindows(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        }
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setScrollViewCallbacks(this);
        webView.setSaveEnabled(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        // TEXT_AUTOSIZING enlarges small text paragraphs to keep them readable when the page is
        // zoomed.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        // The popup WebView gets new instances of the same three handler classes, so it behaves
        // like this one.
        webView.setWebViewClient(new PageViewClient());
        webView.setWebChromeClient(new ChromeClient());
        webView.setDownloadListener(new DownloadHandler());

        // The first URL is chosen in this order: an http(s) "url" extra, then http(s) intent data,
        // then the saved "lasturl" when that preference is on, then homeUrl. For example, a saved
        // "lasturl" of "about:blank" fails the prefix test, and the page falls back to homeUrl.
        if (launchIntent.hasExtra("url") && isWebUrl(getIntent().getStringExtra("url"))) {
            webView.loadUrl(Objects.requireNonNull(getIntent().getStringExtra("url")));
        } else if (launchUri != null && isWebUrl(launchUri.toString())) {
            webView.loadUrl(launchUri.toString());
        } else if (loadLastUrl && (preferences.getString("lasturl", "").startsWith("http") | preferences.getString("lasturl", "").startsWith("https"))) {
            webView.loadUrl(preferences.getString("lasturl", ""));
        } else webView.loadUrl(homeUrl);
    }

    private static boolean isWebUrl(String url) {
        return url != null && (URLUtil.isHttpsUrl(url) || URLUtil.isHttpUrl(url));
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    /**
     * Settings and About build an intent that is started after the branches. Share and Exit return
     * early. Any other item goes to the superclass.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        Intent intent;
        if (itemId == R.id.action_settings) {
            intent = new Intent(this, SettingsActivity.class);
        } else {
            if (itemId == R.id.about) {
                intent = new Intent(this, About.class);
            } else {
                if (itemId == R.id.share) {
                    String shareTitle = null;
                    // The share text includes the URL currently shown in the main WebView. The
                    // subject and chooser title are null.
                    String shareSubtext = "Check out this  " + webView.getUrl();
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("text/plain");
                    share.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
                    share.putExtra(Intent.EXTRA_TEXT, shareSubtext);
                    startActivity(Intent.createChooser(share, shareTitle));
                    return true;
                }
                if (itemId == R.id.exit) {
                    // Exit clears the cache and the saved URL, then closes every activity in the
                    // task. Any exception from finishAffinity is printed and ignored.
                    if (clearCacheOnExit) webView.clearCache(true);
                    if (loadLastUrl) clearLastUrl();
                    finish();
                    try {
                        finishAffinity();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                } else {
                    return super.onOptionsItemSelected(item);
                }
            }
        }
        startActivity(intent);
        return true;
    }

    @Override
    public final void onResume() {
        // needsRestart is static, so code that holds no reference to this instance can request a
        // restart. Zero-duration transitions around finish and startActivity make the restart look
        // instant. The flag is cleared so the new instance does not restart again.
        if (needsRestart) {
            overridePendingTransition(0, 0);
            finish();
            overridePendingTransition(0, 0);
            startActivity(getIntent());
            overridePendingTransition(0, 0);
            needsRestart = false;
        }
        super.onResume();
    }


    public final class ChromeClient extends WebChromeClient {

        /**
         * Returning true tells the WebView that this app will answer filePathCallback. Every path
         * below therefore either calls onReceiveValue or stores the callback for onActivityResult.
         */
        @Override
        public final boolean onShowFileChooser(final WebView webView, final ValueCallback<Uri[]> filePathCallback, final FileChooserParams fileChooserParams) {
            Activity activity = WebActivity.this;
            String[] permissions = {
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE};

            // Stays true only when both CAMERA and READ_EXTERNAL_STORAGE are already granted.
            boolean askedPermissions = true;
            if (activity != null) {
                for (String permission : permissions) {
                    if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                        askedPermissions = false;
                        break;
                    }
                }
            }

            if (!askedPermissions) {
                AppUtils.showToast(WebActivity.this, "Please allow the Requested Permissions and try again");
                requestAllPermissions();
                // Answering null cancels this upload. The page is then reloaded at the last
                // finished URL while the permission request is shown.
                filePathCallback.onReceiveValue(null);
                webView.loadUrl(currentUrl);
            } else {
                // An earlier chooser that never returned is cancelled first, because the WebView
                // allows only one pending callback at a time.
                if (fileUploadCallback != null) {
                    fileUploadCallback.onReceiveValue(null);
                }
                fileUploadCallback = filePathCallback;
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                // A camera option is offered only if some app handles image capture. Its output
                // goes to a new file in the Pictures directory, exposed through the FileProvider
                // authority.
                if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                    File photoFile = null;
                    try {
                        photoFile = createImageFile(WebActivity.this);
                        takePictureIntent.putExtra("PhotoPath", cameraPhotoPath);
                    } catch (IOException ex) {
                        Log.e("WebActivity", "Image file creation failed", ex);
                    }
                    if (photoFile != null) {
                        cameraPhotoPath = "file:" + photoFile.getAbsolutePath();
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(WebActivity.this, AppConstants.providerAuthority, photoFile));
                    } else {
                        // If the image file could not be created, the camera option is dropped
                        // from the chooser rather than launched without an output target.
                        takePictureIntent = null;
                    }
                }
                // The main chooser entry picks any file type and allows multiple selection. The
                // camera intent, if present, is added as an extra initial option.
                Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
                contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
                contentSelectionIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                contentSelectionIntent.setType("*/*");
                Intent[] intentArray;
                if (takePictureIntent != null) {
                    intentArray = new Intent[]{takePictureIntent};
                } else {
                    intentArray = new Intent[0];
                }
                Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
                chooserIntent.putExtra(Intent.EXTRA_TITLE, "File Chooser");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
                chooserIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                // Request code 1 is the value onActivityResult checks before it builds the URI
                // array.
                startActivityForResult(chooserIntent, 1);
            }
            return true;
        }

        @Override
        public final void onPermissionRequest(PermissionRequest request) {
            // Only pages whose host equals homeUrl's host may use capture devices. For example, a
            // frame from another host asking for the camera is denied without any Android
            // permission dialog.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Only the app's own site may use the camera and microphone
                if (!Uri.parse(homeUrl).getHost().equals(request.getOrigin().getHost())) {
                    request.deny();
                    return;
                }
                // The page is granted everything it asked for. The matching Android runtime
                // permissions are then requested: audio capture needs RECORD_AUDIO and
                // MODIFY_AUDIO_SETTINGS, and video capture needs CAMERA. requestPermission does
                // nothing for permissions already granted.
                request.grant(request.getResources());
                String resources[] = request.getResources();
                for (String resource : resources) {
                    if (resource.equals(PermissionRequest.RESOURCE_AUDIO_CAPTURE)) {
                        requestPermission(WebActivity.this, Manifest.permission.RECORD_AUDIO);
                        requestPermission(WebActivity.this, Manifest.permission.MODIFY_AUDIO_SETTINGS);
                    }
                    for (String value : resources) {
                        if (value.equals(PermissionRequest.RESOURCE_VIDEO_CAPTURE)) {
                            requestPermission(WebActivity.this, Manifest.permission.CAMERA);
                        }
                    }
                }
            }
        }

        @Override
        public final boolean onCreateWindow(final WebView view, final boolean isDialog, final boolean isGesture, final Message resultMsg) {
            Log.e("", "onCreateWindow called");
            // Setting "proshow" to "show" makes onProgressChanged drive windowProgressBar until
            // ClosePopupWindow sets it back to "noshow".
            preferences.edit().putString("proshow", "show").apply();
            windowContainer.setVisibility(View.VISIBLE);
            // A fresh WebView is built for each popup and set up like the main one: JavaScript,
            // the same user agent edit, DOM storage and cookies. It also gets the same client
            // classes, so nested popups and downloads work the same way.
            popupWebView = new WebView(WebActivity.this);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cookieManager.setAcceptThirdPartyCookies(popupWebView, true);
            }
            popupWebView.getSettings().setJavaScriptEnabled(true);
            popupWebView.getSettings().setUserAgentString(popupWebView.getSettings().getUserAgentString().replace("wv", ""));
            popupWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            popupWebView.getSettings().setDatabaseEnabled(true);
            popupWebView.getSettings().setDomStorageEnabled(true);
            popupWebView.setVerticalScrollBarEnabled(false);
            popupWebView.getSettings().setAllowContentAccess(true);
            popupWebView.getSettings().setAllowFileAccess(true);
            popupWebView.getSettings().setAllowFileAccessFromFileURLs(true);
            popupWebView.setHorizontalScrollBarEnabled(false);
            popupWebView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            popupWebView.setWebViewClient(new PageViewClient());
            popupWebView.setWebChromeClient(new ChromeClient());
            popupWebView.setDownloadListener(new DownloadHandler());
            webContainer.addView(popupWebView);
            // Handing the new view back through the WebViewTransport in resultMsg, then sending
            // the message, is what makes the WebView load the opened window's content into
            // popupWebView. Returning true confirms a window was created.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(popupWebView);
            resultMsg.sendToTarget();
            return true;
        }


        @Override
        public final void onRequestFocus(WebView view) {
            Log.v("TEST", "onRequestFocus");
            super.onRequestFocus(view);
        }


        @Override
        public final void onCloseWindow(WebView view) {
            Log.v("TEST", "onCloseWindow");
            // The `view` argument is ignored. Whatever WebView asks to close, the current
            // popupWebView is the one removed and destroyed.
            ClosePopupWindow(popupWebView);
        }


        @Override
        public final void onProgressChanged(WebView view, int progressval) {
            super.onProgressChanged(view, progressval);
            // The main view and every popup share this client, so the same progress steps run for
            // both. A missing "proshow" value reads as "", which behaves like "noshow".
            String showProgressBar = preferences.getString("proshow", "");
            // At 100 the alpha of 0.7 set in shouldOverrideUrlLoading is restored, native-load
            // mode swaps back to the WebView, and the bars hide. Below 100 the same steps run in
            // reverse.
            if (progressval == 100) {
                webView.setAlpha(1);
                if (nativeLoad) {
                    nativeLoadView.setVisibility(View.GONE);
                    if (webView.getVisibility() == View.INVISIBLE) {
                        webView.setVisibility(View.VISIBLE);
                    }
                }
                if (showProgressBar.equals("show")) {
                    windowProgressBar.setVisibility(View.GONE);
                }
                try {
                    if (progressEnabled) {
                        progressBar.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (nativeLoad) {
                    webView.setVisibility(View.INVISIBLE);
                    nativeLoadView.setVisibility(View.VISIBLE);
                }
                if (showProgressBar.equals("show")) {
                    windowProgressBar.setVisibility(View.VISIBLE);
                }
                try {
                    if (progressEnabled) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public final void onShowCustomView(View view, CustomViewCallback callback) {
            // If a fullscreen view is already shown, the existing one is hidden and this request
            // is dropped without showing the new view.
            if (customView != null) {
                onHideCustomView();
                return;
            }
            // The current UI flags and orientation are saved before anything changes, so
            // onHideCustomView can put them back exactly.
            customView = view;
            savedSystemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
            savedOrientation = getRequestedOrientation();
            customViewCallback = callback;
            ((FrameLayout) getWindow().getDecorView()).addView(customView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The custom view is attached to the decor view so it covers the toolbar and layout.
            // These flags hide the status and navigation bars in immersive mode.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_FULLSCREEN);
            // UNSPECIFIED lets the system choose the orientation, for example rotating to
            // landscape for a video, while the view is shown.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        @Override
        public final void onHideCustomView() {
            ((FrameLayout) getWindow().getDecorView()).removeView(customView);
            customView = null;
            // The saved flags and orientation are restored before the callback runs.
            getWindow().getDecorView().setSystemUiVisibility(savedSystemUiVisibility);
            setRequestedOrientation(savedOrientation);
            // onCustomViewHidden tells the WebView the fullscreen view is gone, so playback
            // returns to the page. The callback is then dropped.
            customViewCallback.onCustomViewHidden();
            customViewCallback = null;
        }
    }


    public final class PageViewClient extends WebViewClient {
        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, final String url) {
            // The default request overload of this method forwards here, so every navigation
            // passes through this check. URLs that start with one of these fixed prefixes open in
            // an external app through ACTION_VIEW, and returning true keeps the WebView from
            // loading them.
            if (url.startsWith("https://www.instagram.com") || url.startsWith("https://www.twitter.com") || url.startsWith("https://www.youtube.com") || url.startsWith("https://t.ly/") || url.startsWith("https://developer-site.example/")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
                return true;
            }
            // The page is dimmed to 0.7 as a loading cue until onPageFinished or onProgressChanged
            // sets alpha back to 1. Any visible error screen is hidden because a new navigation
            // has started.
            webView.setAlpha(0.7f);
            if (errorLayout.getVisibility() == View.VISIBLE) {
                errorLayout.setVisibility(View.GONE);
            }

            // Ad pages do not block navigation. The ad is shown over the page while the URL keeps
            // loading, since http URLs fall through to the final return false.
            if (url.contains(nextUrl)) {
                if (rewardedAd != null) {
                    rewardedAd.show(WebActivity.this, new NextPageRewardListener());
                } else {
                    Log.d("WebActivity", "The rewarded ad wasn't ready yet.");
                }

            } else if (url.equals(viewUrl)) {
                if (rewardedAd != null) {
                    rewardedAd.show(WebActivity.this, new ViewPageRewardListener());
                } else {
                    Log.d("WebActivity", "The rewarded ad wasn't ready yet.");
                }
            } else if (url.equals(joinUrl)) {
                if (rewardedAd != null) {
                    rewardedAd.show(WebActivity.this, new JoinPageRewardListener());
                } else {
                    Log.d("WebActivity", "The rewarded ad wasn't ready yet.");
                }
            } else if (url.equals(dashUrl)) {
                if (interstitialEnabled) {
                    if (interstitialAd != null) {
                        interstitialAd.show(WebActivity.this);
                    } else {
                        Log.d("TAG", "The interstitial ad wasn't ready yet.");
                    }

                }
            }


            // Any scheme other than http, https or file is turned into an intent. For example, a
            // tel: link parses to ACTION_VIEW on that URI and opens the dialer. Returning true
            // stops the WebView from trying to load it.
            if (!url.startsWith("http://") && !url.startsWith("file:///") && !url.startsWith("https://")) {
                try {
                    final Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    // Clearing the component and selector means the page cannot target a specific
                    // app component. The system resolves the intent by action and data alone.
                    intent.setComponent(null);
                    intent.setSelector(null);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    view.getContext().startActivity(intent);
                } catch (Exception ex) {
                    // When no app handles the intent, or parsing fails, a toast shows the
                    // exception message and the navigation is still consumed.
                    android.util.Log.i("WebActivity", "shouldOverrideUrlLoading Exception:" + ex.getMessage());
                    Toast.makeText(appContext, "The app not found. Error Message:" + ex.getMessage(), Toast.LENGTH_SHORT).show();
                    ex.printStackTrace();
                }
                return true;
            }
            return false;

        }

        @Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public final void onPageFinished(WebView view, String url) {
            // currentUrl is the page onShowFileChooser reloads after asking for permissions.
            webView.setAlpha(1);
            currentUrl = url;

            // pendingUpdatePage is cleared right after loadUrl, so the update page's own finish
            // does not trigger another redirect.
            if (pendingUpdatePage) {
                webView.loadUrl(updateUrl);
                pendingUpdatePage = false;
            }

            if (loadLastUrl) {
                preferences.edit().putString("lasturl", url).apply();
            }
            // Shows the interstitial after every finished page whenever one is loaded, including
            // popup pages and the blank page loaded after an error, since they share this client.
            if (interstitialEnabled) {
                if (interstitialAd != null) {
                    interstitialAd.show(WebActivity.this);
                } else {
                    Log.d("TAG", "The interstitial ad wasn't ready yet.");
                }

            }
            super.onPageFinished(view, url);
        }

        @Override
        public final void onReceivedError(final WebView view, int errorCode, String description, final String failingUrl) {
            // Errors described as net::ERR_FAILED are ignored. For any other error, the WebView is
            // blanked and the error screen is shown with the description and a reload button for
            // failingUrl.
            if (!description.matches("net::ERR_FAILED")) {
                webView.loadUrl("about:blank");
                try {
                    // The try catches the failure when no popup was ever created. By then
                    // ClosePopupWindow has already hidden the popup container.
                    ClosePopupWindow(popupWebView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                errorLayout.setVisibility(View.VISIBLE);
                errorInfo.setText(description);
                reloadButton.setOnClickListener(new ReloadClickListener(WebActivity.this, failingUrl));
            }
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Runs on a WebView background thread. With blockAds on, any URL containing the fixed
            // ad host gets an empty text/plain body, so nothing is fetched. All other URLs get
            // null from the superclass and load normally.
            if (blockAds) {
                if (url.contains("googleads.g.doubleclick.net")) {
                    String text = "";
                    return new WebResourceResponse("text/plain", "UTF-8", new ByteArrayInputStream(text.getBytes()));
                }
            }
            return super.shouldInterceptRequest(view, url);
        }
    }

    /**
     * The name is "img_" plus a yyyyMMdd_HHmmss timestamp plus "_". createTempFile then adds
     * random digits and ".jpg" and creates the empty file in the public Pictures directory. It
     * throws IOException if the file cannot be created.
     */
    public static File createImageFile(WebActivity activity) throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "img_" + timeStamp + "_";

        // The directory is not created here, so temp file creation fails if Pictures does not
        // exist.
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(imageFileName, ".jpg", storageDir);
    }

    /**
     * Any result that is not an OK answer to request 1 reaches the callback with a null array,
     * which the WebView treats as a cancelled choice.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Uri[] arrUri = null;
            // An OK result with no pending callback is dropped, because nothing is waiting for the
            // files.
            if ((requestCode == 1) && (resultCode == RESULT_OK)) {
                if (fileUploadCallback == null)
                    return;
                if (intent != null) {
                    String dataString = intent.getDataString();
                    ClipData clipData = intent.getClipData();
                    // Multiple picks arrive as ClipData items. A non-null data string then
                    // replaces that array with one URI. For example, three clip items plus a data
                    // string yield a single-element result.
                    if (clipData != null) {
                        arrUri = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            Uri uri = item.getUri();
                            arrUri[i] = uri;
                        }
                    }
                    if (dataString != null) {
                        arrUri = new Uri[]{Uri.parse(dataString)};
                    }
                } else {
                    // Camera apps that write to EXTRA_OUTPUT usually return no intent, so the
                    // stored cameraPhotoPath becomes the uploaded file.
                    if (cameraPhotoPath != null) {
                        arrUri = new Uri[]{Uri.parse(cameraPhotoPath)};
                    }
                }
            }
            // The callback is cleared after answering so the next onShowFileChooser starts fresh.
            // Exceptions from a missing callback are printed and ignored.
            try {
                fileUploadCallback.onReceiveValue(arrUri);
                fileUploadCallback = null;
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * A new instance is attached to each WebView, but all instances write the same static download
     * name and MIME fields in AppConstants.
     */
    public final class DownloadHandler implements DownloadListener {

        @Override
        public final void onDownloadStart(final String url, final String userAgent, final String contentDisposition, final String mimetype, long contentLength) {
            // The guessed file name and MIME type are stored in shared static fields before any
            // dialog appears, so each new download overwrites them.
            AppConstants.downloadFileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
            AppConstants.downloadMimeType = mimetype;
            String savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
            File existingfile = new File(savePath + "/" + AppConstants.downloadFileName);
            // blob: URLs are passed to BlobDownloadBridge by loading its generated URL into the
            // main WebView. They never reach the dialogs below.
            if (url.startsWith("blob:")) {
                Toast.makeText(getApplicationContext(), "Downloading blob file ", Toast.LENGTH_SHORT).show();
                webView.loadUrl(BlobDownloadBridge.getBase64StringFromBlobUrl(url));
            } else {
                // A file with the same guessed name in the public Downloads directory triggers a
                // three-way prompt: download anyway, cancel, or open the file actions from
                // AppUtils.
                if (existingfile.exists()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(WebActivity.this);
                    AlertDialog.Builder alert = builder.setIcon(R.mipmap.ic_launcher)
                            .setTitle("File already exists")
                            .setMessage("A  file with same name already exist, continue download?")
                            .setPositiveButton("Download", (dialog1, id1) -> showDownloadDialog(url, userAgent, contentDisposition, mimetype))
                            .setNegativeButton("Cancel", null)
                            .setNeutralButton("Actions", (paramDialogInterface, paramInt) -> AppUtils.showFileActions(WebActivity.this));
                    AlertDialog existsDialog = alert.create();
                    existsDialog.show();
                } else {
                    showDownloadDialog(url, userAgent, contentDisposition, mimetype);
                }
            }
        }

        /**
         * The file name is guessed again and saved under "downloadedfilename". The yes button
         * gives the URL, name and user agent to DownloadConfirmListener, which runs the download.
         * No cancels and shows a toast.
         */
        public final void showDownloadDialog(String url, String userAgent, String contentDisposition, String mimetype) {
            String filename = URLUtil.guessFileName(url, contentDisposition, mimetype);
            preferences.edit().putString("downloadedfilename", filename).apply();
            AlertDialog.Builder builder = new AlertDialog.Builder(WebActivity.this);
            AlertDialog.Builder alert = builder.setIcon(R.mipmap.ic_launcher)
                    .setTitle("File Download")
                    .setMessage("You want download " + filename + "?")
                    .setPositiveButton("yes", new DownloadConfirmListener(this, url, filename, userAgent))
                    .setNegativeButton("No", (dialog, id) -> {
                        dialog.cancel();
                        Toast.makeText(appContext, "Downloading Cancelled " + filename, Toast.LENGTH_SHORT).show();
                    });
            AlertDialog downloadDialog = alert.create();
            downloadDialog.show();
        }
    }

    /**
     * The view argument is ignored. "proshow" is reset first so later progress events stop
     * touching windowProgressBar. The popup is removed from the layout before it is destroyed. The
     * main progress bar is hidden too, because popup progress may have left it visible.
     */
    public void ClosePopupWindow(View view) {
        windowProgressBar.setVisibility(View.GONE);
        preferences.edit().putString("proshow", "noshow").apply();
        webContainer.removeAllViews();
        windowContainer.setVisibility(View.GONE);
        popupWebView.destroy();
        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }

    }

    // Queue the app version request
    private void checkAppVersion() {
        // A new queue is created for each call. The request is registered the way the queue
        // expects: link it to the queue, add it to currentRequests under that set's lock, give it
        // a sequence number and a queued marker and event, and only then hand it to the cache or
        // network queue. Errors are ignored by IgnoringErrorListener.
        HttpQueue queue = QueueFactory.create(appContext);
        HttpRequest request = new FetchRequest(versionUrl, new VersionResponseListener(this), new IgnoringErrorListener());
        request.queue = queue;
        synchronized (queue.currentRequests) {
            queue.currentRequests.add(request);
        }
        request.sequence = queue.sequenceCounter.incrementAndGet();
        request.addMarker("add-to-queue");
        queue.sendRequestEvent(request, HttpQueue.EVENT_QUEUED);
        // Requests with shouldCache off go straight to the network queue. All others go through
        // the cache queue first.
        if (!request.shouldCache)
            queue.networkQueue.add(request);
        else
            queue.cacheQueue.add(request);
        QueueEventListener listener = new QueueEventListener(queue);
        synchronized (queue.eventListeners) {
            queue.eventListeners.add(listener);
        }
    }

    /**
     * Closes every activity in the task. The saved URL is removed only when the last-URL feature
     * is on.
     */
    public void ExitOnError(View view) {
        finishAffinity();
        if (loadLastUrl) clearLastUrl();
    }

    /**
     * While offline, only a toast appears and the error screen stays up. Otherwise the home page
     * is loaded and the error screen is hidden.
     */
    public void goHomeOnError(View view) {
        if (AppUtils.isOffline(appContext)) {
            AppUtils.showToast(getApplicationContext(), getString(R.string.internet_error));
        } else {
            webView.loadUrl(homeUrl);
            errorLayout.setVisibility(View.GONE);
        }
    }

    public final void clearLastUrl() {
        // Uses the same default preferences file as the preferences field, so the "lasturl" read
        // in onCreate is removed.
        PreferenceManager.getDefaultSharedPreferences(appContext).edit().remove("lasturl").apply();
    }

    public void Ratenow(View view) {
        // Ratings are compared as text. "4.0" and "5.0" open the store page, while values such as
        // "4.5" or "3.0" get the thank-you toast. Either way the prompt never returns.
        String rating = String.valueOf(ratingBar.getRating());
        SharedPreferences.Editor editor = preferences.edit();
        // Never show the rating dialog again
        editor.putBoolean("dontshowagain", true);
        editor.apply();
        if (rating.matches("5.0") | rating.matches("4.0")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConstants.storeUrl));
            startActivity(intent);
        } else {
            AppUtils.showToast(appContext, "Thanks for your feedback");
        }
        ratingDialog.dismiss();
    }

    public void RatingNotnow(View view) {
        // Clearing raterPreferences resets launch_count and date_firstlaunch. The prompt then
        // returns once the count reaches five again.
        SharedPreferences.Editor editor = raterPreferences.edit();
        editor.clear();
        editor.apply();
        ratingDialog.dismiss();
    }

    public final void requestAllPermissions() {
        // Stays true only if every entry in the permissions array is granted. The array is
        // requested as a whole if any entry is missing.
        boolean askedPermissions = true;
        String[] permissions = this.permissions;
        if (permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(WebActivity.this, permission) != PackageManager.PERMISSION_GRANTED) {
                    askedPermissions = false;
                    break;
                }
            }
        }
        if (!askedPermissions) {
            ActivityCompat.requestPermissions(this, this.permissions, permissionRequestCode);
        }
    }

    /**
     * Asks for one permission with request code 3, and does nothing when it is already granted.
     */
    public static void requestPermission(WebActivity context, String permission) {
        if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(context, new String[]{permission}, 3);
        }
    }

    /**
     * Required by ObservableScrollViewCallbacks. Scroll positions and touch-down events are not
     * used.
     */
    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
    }

    @Override
    public void onDownMotionEvent() {
    }

    // Hides the toolbar when the page is scrolled up and shows it when scrolled down
    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
        // Only UP and DOWN change the toolbar. Any other state leaves its visibility unchanged.
        if (autoHideToolbar) {
            if (scrollState == ScrollState.UP) {
                toolbar.setVisibility(View.GONE);
            } else if (scrollState == ScrollState.DOWN) {
                toolbar.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onDestroy() {
        // When the activity is destroyed without finishing, for example by a configuration change,
        // the original URL of the current page is saved so the next onCreate can resume there. A
        // finishing activity saves nothing.
        if (loadLastUrl && !isFinishing()) {
            preferences.edit().putString("lasturl", webView.getOriginalUrl()).apply();
        }
        // Matches the registerReceiver call in onCreate.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    public void hideurllayt(View view) {
        // Finds the same view already held in urlLayout.
        LinearLayout urlLayoutRoot = findViewById(R.id.urllayoutroot);
        urlLayoutRoot.setVisibility(View.GONE);
    }

    public void launchurlboxurl(View view) {
        String url = urlEditText.getText().toString();
        if (url.startsWith("http://") || url.startsWith("https://")) {
            webView.loadUrl(url);
            urlLayout.setVisibility(View.GONE);
            InputMethodManager imm = (InputMethodManager) appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } else {
            AppUtils.showToast(appContext, "Invalid url");
        }
    }

    @Override
    public final void onBackPressed() {
        // Back works on the popup first, stepping through its history and closing it at the start.
        // Only when the popup container is gone does it act on the main WebView.
        if (windowContainer.getVisibility() == View.VISIBLE) {
            if (popupWebView.canGoBack()) {
                popupWebView.goBack();
            } else {
                ClosePopupWindow(null);
            }
        } else if (windowContainer.getVisibility() == View.GONE) {
            if (webView.canGoBack()) {
                webView.goBack();
                // After going back, an offline device only gets a toast, while an online one also
                // hides the error screen.
                if (AppUtils.isOffline(appContext)) {
                    AppUtils.showToast(getApplicationContext(), "No Internet!");
                } else
                    errorLayout.setVisibility(View.GONE);
            } else {
                // Leaving from the first page clears the cache and the saved URL unconditionally,
                // then finishes this activity.
                if (clearCacheOnExit) webView.clearCache(true);
                clearLastUrl();
                finish();

            }
        }


    }
}
