package app.affirmation3;

/**
 * A goal with a display name and its affirmation text. The JSON keys come from JsonName, and
 * selected starts false.
 */
public class Goal {
    @app.json.JsonName("name")
    private String name;
    @app.json.JsonName("text")
    private String text;
    @app.json.JsonName("selected")
    private boolean selected;

    public Goal(String name, String text) {
        this.name = name;
        this.text = text;
    }

    public final boolean isSelected() {
        return selected;
    }

    public final String getName() {
        return name;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    public final String getText() {
        return text;
    }
}
