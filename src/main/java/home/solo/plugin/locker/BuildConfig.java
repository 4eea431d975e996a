package home.solo.plugin.locker;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
