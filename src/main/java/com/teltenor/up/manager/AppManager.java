package com.teltenor.up.manager;

/**
 * The premium state the app runs with; DEFAULT is the free state.
 */
public final class AppManager {
    public static final boolean DEFAULT = false;
    private static final AppManager instance = new AppManager();
    private volatile boolean premium = DEFAULT;

    private AppManager() {
    }

    public static AppManager getInstance() {
        return instance;
    }

    public void update(boolean premium) {
        this.premium = premium;
    }
}
