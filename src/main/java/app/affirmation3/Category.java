package app.affirmation3;

/**
 * A category read from JSON, with the count kept as a string. Keys must match the SerializedName values
 * exactly, including "m_numOfAffirmitions", for existing JSON to load.
 */
public class Category {
    @com.google.gson.annotations.SerializedName("m_imageUrl")
    private final String imageUrl;
    @com.google.gson.annotations.SerializedName("m_name")
    private final String name;
    @com.google.gson.annotations.SerializedName("m_numOfAffirmitions")
    private final String numOfAffirmations;

    public Category(String name, String numOfAffirmations, String imageUrl) {
        this.name = name;
        this.numOfAffirmations = numOfAffirmations;
        this.imageUrl = imageUrl;
    }

    public final String getName() {
        return this.name;
    }

    public final String getImageUrl() {
        return this.imageUrl;
    }

    public final String getNumOfAffirmations() {
        return this.numOfAffirmations;
    }
}
