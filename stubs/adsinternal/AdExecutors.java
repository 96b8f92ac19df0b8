// Stand-in for the ads SDK's executors (the SDK is not served).
package adsinternal;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AdExecutors {

    public static final Executor background = Executors.newSingleThreadExecutor();
    public static final Executor secondary = Executors.newCachedThreadPool();
}
