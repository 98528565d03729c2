/*
 * Keeps one process-wide application object in a static field: start stores it, and get returns it
 * or throws IllegalStateException while none is stored.
 */
package app.holder;

public final class AppHolder implements b_2 {
    private static f8.a_2 app = null;
    public static final AppHolder instance = new AppHolder();

    @Override
    public f8.a_2 get() {
        final f8.a_2 current = app;
        if (current != null) return current;
        throw new IllegalStateException("KoinApplication has not been started".toString());
    }

    public void start(f8.a_2 application) {
        app = application;
    }

    private  AppHolder() {

    }
}
