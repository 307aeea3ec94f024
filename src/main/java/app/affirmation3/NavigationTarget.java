/*
 * Two shared navigation targets created at class load; home and settings both pass code 7 to
 * NoticeMapper, so they are separate objects carrying the same code.
 */
package app.affirmation3;

import app.notice.NoticeMapper;

public final class NavigationTarget extends NoticeMapper {
    public static final NavigationTarget home;
    public static final NavigationTarget settings;

    public NavigationTarget(int code) {
        super(code);
    }

    static {
        home = new NavigationTarget(7);
        settings = new NavigationTarget(7);
    }
}
