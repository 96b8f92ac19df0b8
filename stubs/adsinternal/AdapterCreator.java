// Stand-in for the ads SDK's mediation adapter creator (the SDK is not served): no adapters.
package adsinternal;

public class AdapterCreator {
}
