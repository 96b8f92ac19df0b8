package scroll;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;

// The activity's callbacks for the web view's scrolling (auto-hide toolbar).
public interface ScrollCallbacks extends ObservableScrollViewCallbacks {
}
