package androidx.fragment.app;

import android.graphics.Color;
import android.view.Window;

// Window helper: called after FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set.
public class i0_2 {

    // Makes the status bar transparent.
    public static void j(Window window) {
        window.setStatusBarColor(Color.TRANSPARENT);
    }
}
