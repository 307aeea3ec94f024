package app.affirmation3;

/**
 * A goal with a display name and its affirmation text. The JSON keys come from SerializedName, and
 * selected starts false.
 */
public class Goal {
    @com.google.gson.annotations.SerializedName("name")
    private String name;
    @com.google.gson.annotations.SerializedName("text")
    private String text;
    @com.google.gson.annotations.SerializedName("selected")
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
