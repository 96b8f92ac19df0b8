// Stand-in for the ads SDK's ad request (the SDK is not served); no network, no Google code.
package adcore;

public class AdParams {

    public AdParams(Builder builder) {
    }

    public static class Builder {
    }
}
