package app.affirmation3;

/**
 * A category read from JSON, with the count kept as a string. Keys must match the JsonName values
 * exactly, including "m_numOfAffirmitions", for existing JSON to load.
 */
public class Category {
    @app.json.JsonName("m_imageUrl")
    private final String imageUrl;
    @app.json.JsonName("m_name")
    private final String name;
    @app.json.JsonName("m_numOfAffirmitions")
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
