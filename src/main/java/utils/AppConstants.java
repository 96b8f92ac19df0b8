/*
 * Holds the app's fixed URLs and FileProvider authority, plus two mutable statics that the
 * download code shares: the current download's file name and its mime type.
 */
package utils;

public class AppConstants {

    public static final String homeUrl = "https://inbox-site.example/";
    public static final String providerAuthority = "com.dorrifen.srahahdetector.fileprovider";
    public static final String storeUrl = "market://details?id=com.dorrifen.srahahdetector";

    // The file of the last download, set by WebActivity's DownloadHandler.
    public static String downloadFileName = "";
    public static String downloadMimeType = "*/*";
}
