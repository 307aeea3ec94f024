/*
 * Holds, as a singleton, the selected background track, a fixed list of recommended tracks and the
 * user's own tracks. The state is loaded through ThinkUpApplicationManager.loadBackgroundTracks
 * and written back with saveBackgroundTracks after each change. On load, personal file tracks
 * whose file is gone are dropped. The recommended list is rebuilt when its length differs from the
 * built-in one, and recommended tracks whose local file is missing lose their file uri.
 */
package com.teltenor.up.manager;

import android.net.Uri;

import com.teltenor.up.R;
import com.teltenor.up.model.TalveLia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PlaylistManager {

    /**
     * Bundled raw-resource track; it is the first recommended entry and the fallback selection.
     */
    public static TalveLia s_defaultTalveLia = new TalveLia("Thoughts (Free)", "By Jordan Lee: Chief Music Editor, ThinkUp", null, R.raw.default_audio, null, false);
    private static PlaylistManager s_instance = null;
    /**
     * Resource id marker for tracks that have no raw resource.
     */
    private final static int NOT_RESOURCE = -99;
    /**
     * The last row of the track list, not a track: selecting it adds a track from the device.
     */
    public static final TalveLia addFromDeviceTrack = new TalveLia("Add from device", "Your own music", null, NOT_RESOURCE, null, false);

    private TalveLia selectedTalveLia = s_defaultTalveLia;

    // Think Recommended Background Tracks
    private List<TalveLia> m_thinkRecommendedList = createRecommendedBackgroundList();
    // Personal Background Tracks
    private List<TalveLia> m_PersonalList = new ArrayList<TalveLia>();

    private PlaylistManager() {
    }

    public static PlaylistManager getInstance() {
        if (s_instance == null) {
            // The loaded state is saved at once, so removals and repairs made while loading are
            // persisted even when nothing else changes.
            s_instance = loadBackgroundTracksManager();
            ThinkUpApplicationManager.saveBackgroundTracks(s_instance);
        }
        return s_instance;
    }

    private static PlaylistManager loadBackgroundTracksManager() {
        PlaylistManager backgroundTracksManager = ThinkUpApplicationManager.loadBackgroundTracks();
        // Without stored state, a fresh manager starts with the built-in list and the default
        // selection.
        if (backgroundTracksManager == null) {
            backgroundTracksManager = new PlaylistManager();
            backgroundTracksManager.m_thinkRecommendedList = createRecommendedBackgroundList();
        } else {
            checkTalveLiaExist(backgroundTracksManager);
        }
        return backgroundTracksManager;
    }

    /**
     * check all background track exist on device
     *
     * @param backgroundTracksManager
     */
    private static void checkTalveLiaExist(PlaylistManager backgroundTracksManager) {
        boolean needToSave = false;
        // check Personal BT, if not, remove
        List<TalveLia> removeList = new ArrayList<TalveLia>();
        // Missing tracks are collected first and removed after the loop, because removing inside a
        // for-each over the list would throw ConcurrentModificationException.
        for (TalveLia bt : backgroundTracksManager.m_PersonalList) {

            // A document picked on the device (content://) is no file path; only file tracks are
            // checked.
            if (bt.getAudioFileNameUri() != null && !"content".equals(bt.getAudioFileNameUri().getScheme())) {
                File f = new File(bt.getAudioFileNameUri().getPath());
                if (!f.exists()) {
                    removeList.add(bt);
                    needToSave = true;
                }
            }
        }
        backgroundTracksManager.m_PersonalList.removeAll(removeList);

        // check Recommended BT, rebuild the list if it changed and clear missing file uris
        if (backgroundTracksManager.m_thinkRecommendedList.size() != PlaylistManager.createRecommendedBackgroundList().size()) {
            backgroundTracksManager.m_thinkRecommendedList = PlaylistManager.createRecommendedBackgroundList();
            needToSave = true;
        }
        for (TalveLia bt : backgroundTracksManager.m_thinkRecommendedList) {

            // A recommended track with a missing file stays in the list, and only its file uri is
            // cleared.
            if (bt.getAudioFileNameUri() != null) {
                File f = new File(bt.getAudioFileNameUri().getPath());
                if (!f.exists()) {
                    bt.setAudioFileNameUri(null);
                    needToSave = true;
                }
            }
        }
        // Saves only when a track was removed, the list was rebuilt or a uri was cleared.
        if (needToSave) {
            backgroundTracksManager.updateBackgroundTracksManagerCache();
        }
    }

    public TalveLia getSelectedTalveLia() {
        // A null selection, for example from stored state, is replaced by the default and
        // persisted.
        if(selectedTalveLia == null)
            setSelectedTalveLia(s_defaultTalveLia);
        return this.selectedTalveLia;
    }

    public void setSelectedTalveLia(TalveLia selectedTrack) {
        this.selectedTalveLia = selectedTrack;

        // Every selection change writes the whole manager to storage.
        this.updateBackgroundTracksManagerCache();
    }

    public void updateBackgroundTracksManagerCache() {
        ThinkUpApplicationManager.saveBackgroundTracks(this);
    }

    private static List<TalveLia> createRecommendedBackgroundList() {
        List<TalveLia> talveLiaList = new ArrayList<TalveLia>();
        // The default track comes first, followed by 19 tracks flagged true and named by file,
        // giving 20 entries in all; checkTalveLiaExist compares against this count.
        talveLiaList.add(s_defaultTalveLia);
        talveLiaList.add(new TalveLia("Life (Premium)", "By Jordan Lee: Chief Music Editor, ThinkUp", null, NOT_RESOURCE, "life.mp3", true));
        talveLiaList.add(new TalveLia("Changes (Premium)", "By Jordan Lee: Chief Music Editor, ThinkUp", null, NOT_RESOURCE, "changes.mp3", true));
        talveLiaList.add(new TalveLia("In My Arms (Premium)", "Editor's choice", null, NOT_RESOURCE, "InYourArms.mp3", true));
        talveLiaList.add(new TalveLia("Vocal Vibrations, overtones (Premium)", "Sam Carter: Founder, SampleStudio", null, NOT_RESOURCE, "vocalVibrations.mp3", true));
        talveLiaList.add(new TalveLia("Achieve, raindrops (Premium)", "Binaural beats by www.audio-shop.example", null, NOT_RESOURCE, "Reachoutbinaural.mp3", true));
        talveLiaList.add(new TalveLia("In the Moment of Inspiration (Premium)", "Alex Morgan", null, NOT_RESOURCE, "In the Moment of Inspiration.mp3", true));
        talveLiaList.add(new TalveLia("Balanced, Binaural beats (Premium)", "Alex Morgan", null, NOT_RESOURCE, "Balancedbinaural.mp3", true));
        talveLiaList.add(new TalveLia("Awakening Intuition, 714 Iso Solfedgio (Premium)", "Alex Morgan", null, NOT_RESOURCE, "AwakeningIntuition714IsoSolfeggio.mp3", true));
        talveLiaList.add(new TalveLia("Healing MI (Premium)", "Alex Morgan", null, NOT_RESOURCE, "Healing.mp3", true));
        talveLiaList.add(new TalveLia("Meditation (Premium)", "Alex Morgan", null, NOT_RESOURCE, "default.mp3", true));
        talveLiaList.add(new TalveLia("Relationships, 639 Iso (Premium)", "Alex Morgan", null, NOT_RESOURCE, "Relationship639Iso.mp3", true));
        talveLiaList.add(new TalveLia("Returning to spiritual order, 852 Iso Solfedgio (Premium)", "Alex Morgan", null, NOT_RESOURCE, "ReturningToSpiritualOrder852IsoSolfeggio.mp3", true));
        talveLiaList.add(new TalveLia("New! Perfect Chord (Premium)", "Alex Morgan", null, NOT_RESOURCE, "Perfect Chord.mp3", true));
        talveLiaList.add(new TalveLia("New! Day Dreaming (Premium)", "Alex Morgan", null, NOT_RESOURCE, "Day Dreaming.mp3", true));
        talveLiaList.add(new TalveLia("New! Hope (Premium)", "Alex Morgan", null, NOT_RESOURCE, "Hope Found.mp3", true));
        talveLiaList.add(new TalveLia("New! Night Walk (Premium)", "Alex Morgan", null, NOT_RESOURCE, "Night Walk.mp3", true));
        talveLiaList.add(new TalveLia("New! Space (Premium)", "Alex Morgan", null, NOT_RESOURCE, "Space.mp3", true));
        talveLiaList.add(new TalveLia("New! The Journey (Premium)", "Alex Morgan", null, NOT_RESOURCE, "The Journey.mp3", true));
        talveLiaList.add(new TalveLia("New! Thunders and Winds (Premium)", "Alex Morgan", null, NOT_RESOURCE, "Thunders and Winds.mp3", true));

        return talveLiaList;
    }

    /**
     * add TalveLia to user personal Background Track list
     */
    public void addChosenUserTalveLia(Uri uri) {
        // The display name is the uri's last path segment, for example "song.mp3" for a uri ending
        // in /music/song.mp3, with an empty subtitle.
        String trackName = uri.getLastPathSegment();
        TalveLia userTalveLia = new TalveLia(trackName, "", uri, NOT_RESOURCE, null, false);
        m_PersonalList.add(userTalveLia);
        ThinkUpApplicationManager.saveBackgroundTracks(this);
    }

    /** A track the user picked on the device, as its import built it. */
    public void addPersonalTalveLia(TalveLia talveLia) {
        m_PersonalList.add(talveLia);
        ThinkUpApplicationManager.saveBackgroundTracks(this);
    }

    public TalveLia[] getRecommendedBackgroundTracksArray() {
        // Returns a copy as an array, unlike getRecommendedBackgroundTracks, which returns the
        // live list.
        return m_thinkRecommendedList.toArray(new TalveLia[m_thinkRecommendedList.size()]);
    }

    public List<TalveLia> getRecommendedBackgroundTracks() {
        return m_thinkRecommendedList;
    }

    public TalveLia[] getPersonalBackgroundTracksArray() {
        return m_PersonalList.toArray(new TalveLia[m_PersonalList.size()]);
    }

    public void removePersonalTalveLia(TalveLia bt) {
        // Removes the first entry equal to the argument and persists the change.
        m_PersonalList.remove(bt);
        ThinkUpApplicationManager.saveBackgroundTracks(this);
    }
}
