// Stand-in for the ads SDK's initialisation manager (the SDK is not served); no network.
package adsinit;

import android.content.Context;
import android.os.RemoteException;

import adsinternal.AdapterCreator;

import java.util.ArrayList;
import java.util.List;

public class SettingManager {

    // Told once the SDK has initialised.
    public interface InitListener {
        void onInitializationComplete(String status);
    }

    public static class Manager {
        final List<StatusListener> statusListeners = new ArrayList<>();
        AdapterCreator adapterCreator;

        public void addInitializationListener(StatusListener listener) {
            statusListeners.add(listener);
        }

        public void setAdapterCreator(AdapterCreator creator) {
            adapterCreator = creator;
        }
    }

    private static final SettingManager instance = new SettingManager();

    public final Object lock = new Object();
    public final Object managerLock = new Object();
    public boolean initializing;
    public boolean initialized;
    public final List<InitListener> listeners = new ArrayList<>();
    public Manager manager;

    public static SettingManager getInstance() {
        return instance;
    }

    public String getStatus() {
        return initialized ? "READY" : "NOT_READY";
    }

    public void ensureManager(Context context) throws RemoteException {
        if (manager == null) {
            manager = new Manager();
        }
    }

    public void initialize(Context context) {
        List<StatusListener> statusListeners;
        synchronized (managerLock) {
            statusListeners = new ArrayList<>(manager.statusListeners);
        }
        for (StatusListener listener : statusListeners) {
            listener.onInitialized();
        }
    }

    // Marks the SDK initialised and tells the waiting listeners.
    void markInitialized() {
        List<InitListener> waiting;
        synchronized (lock) {
            initializing = false;
            initialized = true;
            waiting = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (InitListener listener : waiting) {
            listener.onInitializationComplete(getStatus());
        }
    }
}
