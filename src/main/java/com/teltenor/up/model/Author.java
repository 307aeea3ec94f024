/*
 * Read-only holder for an author's name, description, Twitter name, web link and image link; the
 * constructor stores each value as given, null included.
 */
package com.teltenor.up.model;

public class Author {
    private String m_name;
    private String m_description;
    private String m_twitterName;
    private String m_url;
    private String m_imageUrl;
    public static final String DEFAULT_AUTHOR_NAME = "precise";

    public Author(String name, String description, String twitterName, String url, String imageUrl) {
        m_name = name;
        m_description = description;
        m_twitterName = twitterName;
        m_url = url;
        m_imageUrl = imageUrl;
    }

    public String getName() {
        return m_name;
    }

    public String getDescription() {
        return m_description;
    }

    public String getTwitterName() {
        return m_twitterName;
    }

    public String getUrl() {
        return m_url;
    }

    /**
     * Note the lowercase "i" in this getter's name when calling it.
     */
    public String getimageUrl() {
        return m_imageUrl;
    }
}
