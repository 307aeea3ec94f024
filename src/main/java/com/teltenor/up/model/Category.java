/*
 * Read-only record of a category's name, image link and affirmation count, the count kept as the
 * string it was given.
 */
package com.teltenor.up.model;

public class Category {
    private String m_name;
    private String m_numOfAffirmitions;
    private String m_imageUrl;

    public Category(String name, String num, String imgUrl) {
        m_name = name;
        m_numOfAffirmitions = num;
        m_imageUrl = imgUrl;
    }

    public String getName() {
        return m_name;
    }

    public String getNumOfAffirmitions() {
        return m_numOfAffirmitions;
    }

    public String getImageUrl() {
        return m_imageUrl;
    }
}
