/*
 * Option that carries a NoticeMapper action, fixed once at construction.
 */
package app.affirmation3;

import app.notice.NoticeMapper;

public final class ActionOption extends OptionBase {
    public final NoticeMapper action;

    public ActionOption(NoticeMapper action) {
        this.action = action;
    }
}
