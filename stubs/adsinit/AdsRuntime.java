// Stand-in for the ads SDK's runtime flags (the SDK is not served).
package adsinit;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdsRuntime {

    public static final AdsRuntime instance = new AdsRuntime();

    public final Map<String, Object> flags = new ConcurrentHashMap<>();
}
