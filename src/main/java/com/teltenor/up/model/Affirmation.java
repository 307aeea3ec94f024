/*
 * Holds one affirmation: its text, author details, a usage count kept as a string, a user-created
 * flag, hash tags and the state of an optional voice recording. The full constructor turns the
 * category name into one hash tag, which hasHasTag and getHashTagsAsString then read. Equality and
 * hashCode rest on the text alone, and the recording file name embeds that hash code. The name is
 * fixed the first time a recording path is requested. Sorting puts higher usage counts first when
 * both counts parse as integers.
 */
package com.teltenor.up.model;

import com.teltenor.up.manager.ThinkUpApplicationManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Affirmation implements Comparable<Affirmation> {
    private String m_text;
    private Author m_author;
    /**
     * Usage count kept as text; compareTo parses it as an integer each time it runs.
     */
    private String m_usedBy;    // TODO - make those final. Use affirmation builder
    /**
     * Set on first call to getRecordingFileFullPath and returned by getAffRecordingFileName;
     * public, so code outside the class can also read or assign it.
     */
    public String m_recordingFileName; // TODO - Find better way to share
    private boolean m_hasRecord;
    private boolean m_isCreateByUser;
    private List<String> m_hashTags;

    public Affirmation(String category, String text, String usedBy, boolean isCreateByUser, String m_authorName,
                       String m_authorDescription, String m_authorTwitterName, String m_authorUrl, String m_authorImageUrl) {
        this.m_text = text;
        this.m_author = new Author(m_authorName, m_authorDescription, m_authorTwitterName, m_authorUrl, m_authorImageUrl);
        this.m_usedBy = usedBy;
        m_recordingFileName = null;
        m_hasRecord = false;
        m_isCreateByUser = isCreateByUser;
        m_hashTags = new ArrayList<String>();
        // The category becomes the single starting tag, shortened by
        // convertCategroyNameToHashTagText.
        m_hashTags.add(convertCategroyNameToHashTagText(category));
    }

    public Affirmation(String text, boolean isCustom) {
        this.m_text = text;
        this.m_author = new Author("Dana Example Test", "REPLACE WITH EMAIL", null, null, null);
        this.m_usedBy = "0";
        m_recordingFileName = null;
        m_hasRecord = false;
        m_isCreateByUser = isCustom;
        // Starts with an empty tag list, so setHashTags or later additions supply any tags.
        m_hashTags = new ArrayList<String>();
    }

    /**
     * Leaves m_hashTags null; hasHasTag and getHashTagsAsString both treat null the same as an
     * empty list.
     */
    public Affirmation(String text) {
        this.m_text = text;
        this.m_author = new Author(null, null, null, null, null);
        this.m_usedBy = "0";
        m_recordingFileName = null;
        m_hasRecord = false;
        m_isCreateByUser = false;
    }

    private String convertCategroyNameToHashTagText(String category) {
        // The length check requires a character after the five-character prefix, and substring(5)
        // skips the prefix and the space after it, e.g. "NEW! Love & Family, Home" becomes "Love &
        // Family, Home".
        if(category.startsWith("NEW!") && category.length() > 5) {
            category = category.substring(5).trim();
        }
        if(category.contains(" & ")) {
            category = category.replace(" & ", " ");
        }
        if(category.contains(",")) {
            category = category.replace(",", "");
        }

        String shortCategory = "";
        String[] splitCategory = category.split(" ");
        if(splitCategory != null) {
            // Joins at most the first two words with no separator, e.g. "Love Family Home" becomes
            // "LoveFamily"; a one-word category is returned unchanged.
            for(int i=0; i<splitCategory.length && i<2; ++i) {
                shortCategory += splitCategory[i];
            }
            return shortCategory;
        }
        return category;
    }

    public boolean hasHasTag(String hashTag) {
        if(m_hashTags != null && m_hashTags.size() > 0) {
            for(String aHashTag : m_hashTags) {
                if(aHashTag.equals(hashTag)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Each tag gets a leading '#' and a trailing space, e.g. tags [Love, Health] give "#Love
     * #Health " with the space left at the end.
     */
    public String getHashTagsAsString() {
        if(m_hashTags == null || m_hashTags.size() == 0) {
            return null;
        }

        StringBuilder stringBuilder = new StringBuilder();
        for(String hashTag : m_hashTags) {
            stringBuilder.append("#");
            stringBuilder.append(hashTag);
            stringBuilder.append(" ");
        }

        return stringBuilder.toString();
    }

    public void setHashTags(List<String> hashTags) {
        m_hashTags = hashTags;
    }

    public List<String> getHashTags() {
        return m_hashTags;
    }

    public void updateText(String text) {
        m_text = text;
    }

    public boolean isCreateByUser() {
        return m_isCreateByUser;
    }

    public String getText() {
        return m_text;
    }

    public Author getAuthor() {
        return m_author;
    }

    public String getUsedBy() {
        return m_usedBy;
    }

    public String getRecordingFileFullPath() {
        //We need to use the same file name all the time, last name is used.
        if(m_recordingFileName == null) {
            // nextInt(999) plus one gives a number from 1 to 999, e.g. text hash 12345 and number
            // 42 give "AffirmationRecord_12345_42.3gp".
            int randomNumber = (new Random()).nextInt(999) + 1;
            m_recordingFileName = "AffirmationRecord_" + hashCode() + "_" + randomNumber + ".3gp";
        }
        return ThinkUpApplicationManager.getInternalBasePath() + "/" + m_recordingFileName;
    }

    public String getAffRecordingFileName() {
        return m_recordingFileName;
    }

    public boolean hasRecordAudio() {
        return m_hasRecord;
    }

    public void setHasRecordAudio(boolean hasRecord) {
        m_hasRecord = hasRecord;
    }

    /**
     * Two affirmations are equal when their texts match; author, count, tags and recording state
     * are ignored.
     */
    @Override
    public boolean equals(Object o) {
        Affirmation other = (Affirmation) o;
        return m_text.equals(other.m_text);
    }

    @Override
    public int hashCode() {
        // Hashing only the text keeps hashCode consistent with equals.
        return m_text.hashCode();
    }

    /**
     * Descending by usage: counts "5" and "12" give (5 - 12) * -1 = 7, so the one used 12 times
     * sorts first. If either count fails to parse, the pair compares as equal.
     */
    @Override
    public int compareTo(Affirmation other) {
        int thisTimes, otherTimes;
        try {
            thisTimes = Integer.valueOf(m_usedBy);
            otherTimes = Integer.valueOf(other.m_usedBy);
        }
        catch (Exception e) {
            return 0;
        }
        return (thisTimes - otherTimes) * -1; // reverse order
    }
}
