// Replacement for androidx.webkit's feature internals (not public in the served library).
package webcompat;

public interface WebFeature {
    String getName();

    boolean isSupported();
}
