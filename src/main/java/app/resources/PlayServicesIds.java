package app.resources;

/**
 * String resource ids used by the Play services helpers.
 */
public final class PlayServicesIds {

    /**
     * Must stay equal to this string's id in the app resources.
     */
    public static final int common_google_play_services_unknown_issue = 2131689521;
}
