package app.analytics;

/** Categories of the events the app reports (Analytics). */
public final class Events {
    public static final String CATEGORY = "Event";

    private Events() {
    }
}
