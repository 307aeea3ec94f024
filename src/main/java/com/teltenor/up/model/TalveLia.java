/*
 * Describes one audio item: a name, an author, a raw resource id, a local file Uri, a remote URI
 * string and a premium flag. It is Parcelable so Android can pass it between components. The
 * Parcel constructor and writeToParcel must handle the fields in the same sequence. Equality and
 * hashing cover all six fields. The static params bundle sits outside that scheme.
 */
package com.teltenor.up.model;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class TalveLia implements Parcelable {

    /**
     * Static, so one Bundle is shared by every instance and is not written to parcels; it stays
     * null until some code assigns it.
     */
    public static Bundle params = null;
    private String m_name;
    private String m_authoredBy;
    private int m_audioRawId;
    private Uri m_audioFileNameUri;
    private String m_firebaseUri;
    private boolean m_isPremium;

    public TalveLia(String name, String authoredBy, Uri audioFileNameUri, int audioRawId, String firebaseUri, boolean isPremium) {
        m_name = name;
        m_authoredBy = authoredBy;
        m_audioFileNameUri = audioFileNameUri;
        m_audioRawId = audioRawId;
        m_firebaseUri = firebaseUri;
        m_isPremium = isPremium;
    }

    /**
     * Reads name, author, raw id, Uri, remote URI string, then premium byte; any mismatch with
     * writeToParcel shifts every later field.
     */
    protected TalveLia(Parcel in) {
        m_name = in.readString();
        m_authoredBy = in.readString();
        m_audioRawId = in.readInt();
        m_audioFileNameUri = in.readParcelable(Uri.class.getClassLoader());
        m_firebaseUri = in.readString();
        // The premium flag travels as one byte, nonzero meaning true.
        m_isPremium = in.readByte() != 0;
    }

    public String getName() {
        return m_name;
    }


    public String getAuthorBy() {
        return m_authoredBy;
    }

    public Uri getAudioFileNameUri() {
        return m_audioFileNameUri;
    }

    /**
     * The Uri is the only field with a setter, and it takes part in equals and hashCode, so
     * changing it while the object sits in a hash set or map key makes it unfindable there.
     */
    public void setAudioFileNameUri(Uri audioFileNameUri) {
        m_audioFileNameUri = audioFileNameUri;
    }

    public int getAudioRawId() {
        return m_audioRawId;
    }

    public boolean isPremium() {
        return m_isPremium;
    }

    public String getFirebaseUri() {
        return m_firebaseUri;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TalveLia)) return false;
        TalveLia that = (TalveLia) o;
        return m_audioRawId == that.m_audioRawId &&
                m_isPremium == that.m_isPremium &&
                Objects.equals(m_name, that.m_name) &&
                Objects.equals(m_authoredBy, that.m_authoredBy) &&
                Objects.equals(m_audioFileNameUri, that.m_audioFileNameUri) &&
                Objects.equals(m_firebaseUri, that.m_firebaseUri);
    }

    @Override
    public int hashCode() {
        // Covers the same six fields as equals, keeping the two consistent.
        return Objects.hash(m_name, m_authoredBy, m_audioRawId, m_audioFileNameUri, m_firebaseUri, m_isPremium);
    }


    @Override
    public int describeContents() {
        // Zero signals that the parcel holds no special objects such as file descriptors.
        return 0;
    }

    /**
     * Keep this order matched with TalveLia(Parcel).
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(m_name);
        dest.writeString(m_authoredBy);
        dest.writeInt(m_audioRawId);
        dest.writeParcelable(m_audioFileNameUri, flags);
        dest.writeString(m_firebaseUri);
        dest.writeByte((byte) (m_isPremium ? 1 : 0));
    }

    /**
     * Android finds this static CREATOR field by name to rebuild instances from a Parcel; newArray
     * only allocates a typed array.
     */
    public static final Creator<TalveLia> CREATOR = new Creator<TalveLia>() {
        @Override
        public TalveLia createFromParcel(Parcel in) {
            return new TalveLia(in);
        }

        @Override
        public TalveLia[] newArray(int size) {
            return new TalveLia[size];
        }
    };
}
