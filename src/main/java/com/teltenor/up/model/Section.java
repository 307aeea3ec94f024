/*
 * Pairs a section name with the category names it groups; the list is stored and returned as the
 * same reference, not copied.
 */
package com.teltenor.up.model;

import java.util.List;

public class Section {
    private String m_name;
    private List<String> m_categories;

    public Section(String name, List<String> categories) {
        m_name = name;
        m_categories = categories;
    }

    public String getName() {
        return m_name;
    }

    public List<String>  getCategoriess() {
        return m_categories;
    }
}
