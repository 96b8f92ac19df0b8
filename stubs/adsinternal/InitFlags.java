// Stand-in for the ads SDK's initialisation flags (the SDK is not served): both off.
package adsinternal;

public class InitFlags {

    public static final InitFlags backgroundThread = new InitFlags(false);
    public static final InitFlags threadPool = new InitFlags(false);

    private final Boolean value;

    private InitFlags(Boolean value) {
        this.value = value;
    }

    public Object value() {
        return value;
    }
}
