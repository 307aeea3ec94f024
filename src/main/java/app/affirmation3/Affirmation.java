/*
 * Models one affirmation as Gson reads and writes it, with its text, an optional voice recording,
 * hashtags, a usage count kept as a string and an author. Equality and hashCode use the text
 * alone, so two affirmations with the same text count as one entry in sets and maps. compareTo
 * puts the highest usage count first. The recording file name is made lazily by getRecordingPath,
 * embeds the text hash at that moment and stays until clearRecording, and getRecordingUri yields
 * null until it exists.
 */
package app.affirmation3;

import android.net.Uri;

import com.teltenor.up.manager.ThinkUpApplicationManager;
import com.teltenor.up.model.Author;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class Affirmation implements Comparable {
    @com.google.gson.annotations.SerializedName("m_text")
    private String text;
    @com.google.gson.annotations.SerializedName("m_recordingFileName")
    private String recordingFileName;
    @com.google.gson.annotations.SerializedName("m_isCreateByUser")
    private final boolean createdByUser;
    @com.google.gson.annotations.SerializedName("m_hasRecord")
    private boolean hasRecord;
    @com.google.gson.annotations.SerializedName("m_hashTags")
    private List<String> hashTags;
    @com.google.gson.annotations.SerializedName("m_usedBy")
    private final String usedBy;
    @com.google.gson.annotations.SerializedName("m_author")
    private final Author author;

    /**
     * usedBy is kept as given and the author is left empty; of the three constructors, only this
     * one derives a hashtag.
     */
    public Affirmation(String tagSource, String text, String usedBy) {
        this.text = text;
        this.usedBy = usedBy;
        this.author = new Author(null, null, null, null, null);
        recordingFileName = null;
        hasRecord = false;
        createdByUser = false;
        this.hashTags = new ArrayList();
        // The hashtag is built from the first two words of the source, without the marker and punctuation.
        String overwrite = "NEW!";
        // The marker is four characters, but substring(5) also drops the character after it; a
        // source of five characters or fewer keeps the marker. Example: "NEW! Self Love" becomes
        // "Self Love".
        if (tagSource.startsWith(overwrite) && tagSource.length() > 5) {
            tagSource = tagSource.substring(5).trim();
        }
        // Collapsing " & " to one space keeps both words for the split: "Mind & Body" becomes
        // "Mind Body".
        String and = " & ";
        if (tagSource.contains(and)) {
            tagSource = tagSource.replace(and, " ");
        }
        String comma = ",";
        if (tagSource.contains(comma)) {
            tagSource = tagSource.replace(comma, "");
        }
        String space = " ";
        String[] pieces = tagSource.split(space);
        tagSource = "";
        if (pieces != null) {
            // Only the first two pieces count and they are joined with no separator: "Self Love
            // Daily" gives "SelfLove", and a one-word source gives that word.
            for(int i = 0; i < pieces.length && i < 2; ++i) {
                tagSource = new StringBuilder(tagSource).append(pieces[i]).toString();
            }
        }
        hashTags.add(tagSource);
    }

    /**
     * Names the file on the first call from the text hash and a random suffix, then joins it to
     * the app files directory; later calls reuse the stored name.
     */
    public final String getRecordingPath() {
        if (recordingFileName == null) {
            Random numberGen = new Random();
            // nextInt(999) yields 0 to 998, so the suffix runs from 1 to 999.
            int r = numberGen.nextInt(999) + 1;
            this.recordingFileName = "AffirmationRecord_" + this.hashCode() + "_" + r + ".3gp";
        }

        return ThinkUpApplicationManager.filesDir + "/" + this.recordingFileName;
    }

    /**
     * Parses both usedBy strings as integers and returns the negated difference, so "10" against
     * "3" gives -7 and the higher count sorts first. Any parse failure, including a null count,
     * makes the pair compare equal.
     */
    @Override
    public final int compareTo(Object other) {
        Affirmation otherAffirmation = (Affirmation) other;
        int otherCount;
        int count;
        try {
            count = Integer.valueOf(this.usedBy);
            otherCount = Integer.valueOf(otherAffirmation.usedBy);
        } catch (Exception e) {
            return 0;
        }

        count = count - otherCount;
        return count * -1;
    }

    public final List getHashTags() {
        return this.hashTags;
    }

    public final void setHashTags(List hashTags) {
        this.hashTags = hashTags;
    }

    public Affirmation(String text, int kind) {
        this.text = text;
        this.usedBy = "0";
        this.author = new Author("Dana Example Test", "REPLACE WITH EMAIL", null, null, null);
        this.recordingFileName = null;
        this.hasRecord = false;
        this.createdByUser = true;
        this.hashTags = new ArrayList();
    }

    /**
     * Leaves hashTags null, so hasHashTag returns false and toHashTagString returns null until
     * setHashTags is called.
     */
    public Affirmation(String text) {
        this.text = text;
        this.usedBy = "0";
        this.author = new Author(null, null, null, null, null);
        this.recordingFileName = null;
        this.hasRecord = false;
        this.createdByUser = false;
    }

    public final Author getAuthor() {
        return this.author;
    }

    public final boolean isCreateByUser() {
        return this.createdByUser;
    }

    public final void setHasRecord(boolean hasRecord) {
        this.hasRecord = hasRecord;
    }

    public final void clearRecording() {
        this.recordingFileName = null;
    }

    public final String getFileName() {
        return this.recordingFileName;
    }

    public final boolean hasHashTag(String tag) {
        if (this.hashTags != null && this.hashTags.size() > 0) {
            Iterator iterator = this.hashTags.iterator();

            while(iterator.hasNext()) {
                if (((String)iterator.next()).equals(tag)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Prefixes each tag with # and follows it with a space, so ["SelfLove"] gives "#SelfLove "
     * with a trailing space; with no tags the result is null rather than an empty string.
     */
    public final String toHashTagString() {
        String tag;
        if (this.hashTags != null && this.hashTags.size() != 0) {
            StringBuilder sb = new StringBuilder();
            Iterator iterator = this.hashTags.iterator();

            while(iterator.hasNext()) {
                tag = (String)iterator.next();
                sb.append("#").append(tag).append(" ");
            }

            return sb.toString();
        } else {
            return null;
        }
    }

    public final boolean hasRecord() {
        return this.hasRecord;
    }

    /**
     * While no file name exists the result is null; otherwise getRecordingPath reuses the stored
     * name instead of making a new one.
     */
    public final Uri getRecordingUri() {
        return this.recordingFileName == null ? null : Uri.fromFile(new File(this.getRecordingPath()));
    }

    public final String getUsedBy() {
        return this.usedBy;
    }

    public final String getRecordingFileName() {
        return this.recordingFileName;
    }

    @Override
    public final int hashCode() {
        return this.text.hashCode();
    }

    public final String getText() {
        return this.text;
    }

    public final void setText(String text) {
        this.text = text;
    }

    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof Affirmation)) {
            return false;
        }
        return this.text.equals(((Affirmation)other).text);
    }
}
