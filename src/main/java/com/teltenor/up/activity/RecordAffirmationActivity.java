/*
 * Lets the user page through the affirmations held in AffirmationStore, record a voice clip for
 * each with MediaRecorder, play it back with MediaPlayer, and edit each affirmation's text and
 * hash tags, saving changes through AffirmationStore.saveSelectedAffirmationsManagerCache. The
 * inner pager adapter builds one slide per stored affirmation and wires its buttons to the
 * activity's onRecord and onPlay. Those share the single mRecorder and mPlayer fields and the
 * swipe-lock flag s_isViewPagerGestureEnables. The record and play buttons keep their on/off state
 * in their view tags and disable each other while active. Recording is capped at 12 or 180 seconds
 * depending on the billing repository's answer, and reaching the cap or the end of playback
 * re-clicks the matching button so the normal stop path runs. Static caller fields, filled from
 * the launching Intent, decide where the back button goes.
 */
package com.teltenor.up.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.Manifest;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import logging.AnalyticsLog;
import com.squareup.picasso.Picasso;
import com.teltenor.up.R;
import com.teltenor.up.manager.AffirmationStore;
import com.teltenor.up.manager.ThinkUpApplicationManager;
import app.affirmation3.Affirmation;
import app.billing.AppServiceContainer;
import com.teltenor.up.model.Author;
import com.teltenor.up.ui.activity.MainActivity;
import com.teltenor.up.ui.activity.SelecetAffirmitionInCategoryActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A single recorder field and a single player field serve every slide the adapter builds; blocking
 * swipes while either runs keeps the user on the slide that owns them.
 */
public class RecordAffirmationActivity extends AppCompatActivity {
    /**
     * Tag for the Log.e call made when playback preparation fails.
     */
    private static final String LOG_TAG = "AudioRecordTest";

    /**
     * Recording cap in seconds when the billing check reports no premium purchase; it becomes 12 *
     * 1000 = 12000 ms in startRecording.
     */
    private static final int MAX_RECORD_TIME_IN_SECONDS_FREEMIUM = 12;
    /**
     * Premium cap of 180 seconds, the same 3 minutes quoted in the toast shown when the cap is
     * reached.
     */
    private static final int MAX_RECORD_TIME_IN_SECONDS_PREMIUM = 180;
    /**
     * Request code passed to ActivityCompat.requestPermissions when asking for RECORD_AUDIO.
     */
    private static final int RECORD_PERMISSION_REQUEST = 1;

    // Related to hash tags. When it appear in RecordAddHashTagTextView it implies User
    // didn't yet add his own hash tags to current Aff.
    public static final String DEFAULT_HASTAG_STRING = "#list1 #list2 ...";

    private ViewPager viewPager;
    private RecordAffirmationPagerAdapter myViewPagerAdapter;
    private LinearLayout dotsLayout;
    /**
     * One TextView per stored affirmation, rebuilt by addBottomDots on every page change; only the
     * entry for the current page gets the highlight colour.
     */
    private TextView[] dots;

    // This is the affirmationPosition of the affirmation the user chosen in the previous
    // screen and which triggered this screen.
    int affirmationPosition;

    // These members are related to the calling activity that triggered
    // this activity.
    private static String CALLER_ACTIVITY = null;
    /**
     * Read only when the caller was SelecetAffirmitionInCategoryActivity, and sent back as
     * CATEGORY_NAME when the user goes back.
     */
    private static String CALLER_ACTIVITY_CATEGORY = null;
    /**
     * Tab index received from MainActivity or from this activity itself, handed back to
     * MainActivity on back. Being static, it keeps its value across instances until a later launch
     * overwrites it.
     */
    private static int TAB_NUMBER;

    /**
     * Seconds, chosen once in onCreate from the two caps above and multiplied by 1000 before it
     * reaches MediaRecorder.setMaxDuration.
     */
    private int maxRecordTimeForAffirmation;

    /**
     * Static reference reassigned in onCreate each time the activity is created.
     */
    public static Toolbar toolbar;

    // Manager of the selected affirmations.
    private AffirmationStore sam = AffirmationStore.getInstance();

    /**
     * Non-null only between startRecording and the stop, pause or failure path that releases it.
     */
    private MediaRecorder mRecorder = null;
    /**
     * Non-null only between startPlaying and stopPlaying or onPause.
     */
    private MediaPlayer mPlayer = null;

    // When a user is recording one affirmation or playing it, the user may want to
    // use horizontal touch action to scroll viewPager, for moving right to another
    // Affirmation to work on it.
    // To prevent that and make it more clear to the user what he should do in order
    // to move right and change his affirmation to work on, while recording one affirmation,
    // horizontal movement in the ViewPager will be disabled.
    private boolean s_isViewPagerGestureEnables = true;

    // viewPagerPageChangeListener related section
    // -------------------------

    //	 viewpager change listener
    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {

        // Runs when the pager settles on a new page, including the jump made by setCurrentItem in
        // onCreate when it moves off page 0, and recolours the dots for that page.
        @Override
        public void onPageSelected(int position) {
            addBottomDots(position);
        }

        // Scroll progress and scroll state are not used; only the settled page matters for the
        // dots.
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    // -------------------------

    @Override
    protected void onDestroy() {
        // After the framework teardown, the references to views, the adapter and the store are
        // dropped; the static caller fields and toolbar keep their values.
        super.onDestroy();

        viewPager = null;
        myViewPagerAdapter = null;
        dotsLayout = null;
        dots = null;
        sam = null;
    }

    // Recording related section
    // -------------------------
    private void onRecord(boolean start, Affirmation affirmation, ImageView mRecordButton) {
        // The swipe lock is set before startRecording runs, so when startRecording throws, the
        // record button listener's catch has to turn swiping back on, and it does.
        if (start) {
            s_isViewPagerGestureEnables = false;
            startRecording(affirmation, mRecordButton);
        } else {
            s_isViewPagerGestureEnables = true;
            // Stopping unlocks swiping first, even when stopRecording then withdraws the recorded
            // mark.
            stopRecording(affirmation);

            // After the first recording, suggest adding and recording more affirmations.
            if (ThinkUpApplicationManager.preferences.getBoolean(ThinkUpApplicationManager.firstTimeRecordKey, true)) {
                if (sam.getArray().length == 1) {
                    // apply() writes the flag asynchronously, so showing the dialog does not wait
                    // for storage.
                    ThinkUpApplicationManager.preferencesEditor.putBoolean(ThinkUpApplicationManager.firstTimeRecordKey, false).apply();
                    AlertDialog.Builder builder = new AlertDialog.Builder(RecordAffirmationActivity.this);
                    builder.setMessage("Go back to the affirmations screen and add and record two more affirmations");
                    builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
            }

        }
    }

    /**
     * Mirrors onRecord: swiping is locked while playing and unlocked on stop, and the play
     * listener updates the button images after this returns.
     */
    private void onPlay(boolean start, Affirmation affirmation, ImageView mPlayButton) {
        if (start) {
            s_isViewPagerGestureEnables = false;
            startPlaying(affirmation, mPlayButton);
        } else {
            s_isViewPagerGestureEnables = true;
            stopPlaying();
        }
    }

    private void startPlaying(Affirmation affirmation, final ImageView mPlayButton) {
        mPlayer = new MediaPlayer();
        try {
            // Reads the same path startRecording writes to for this affirmation, since both take
            // it from getRecordingPath().
            String recordingFileFullPath = affirmation.getRecordingPath();

            // MediaPlayer needs this order: data source, then prepare, then start; prepare() is
            // synchronous and blocks until the file is ready.
            mPlayer.setDataSource(recordingFileFullPath);
            mPlayer.prepare();
            mPlayer.start();
            // At the end of the clip the play button is clicked in code. Its tag is PLAY_DISABLED
            // by then, so the click takes the stop branch, which releases the player and restores
            // both buttons.
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mPlayButton.performClick();
                }
            });
        } catch (IOException e) {
            // Only IOException is caught here; it is logged and reported, and nothing is thrown
            // back to the caller.
            Log.e(LOG_TAG, "prepare() failed");
            AnalyticsLog.logException(e);
        }
    }

    /**
     * release() frees the native player without a separate stop(); the null check makes a repeated
     * stop do nothing.
     */
    private void stopPlaying() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    private void startRecording(Affirmation affirmation, final ImageView mRecordButton) {
        // MediaRecorder needs its calls in this order: audio source, then output format, then
        // encoder and output file, then prepare and start; a setter called out of order throws
        // IllegalStateException.
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        String recordingFileFullPath = affirmation.getRecordingPath();

        // 44.1 kHz, 96 kbit/s, mono AAC inside the 3GPP container chosen above.
        mRecorder.setAudioSamplingRate(44100);
        mRecorder.setAudioEncodingBitRate(96000);
        mRecorder.setAudioChannels(1);
        // Zero disables the file-size limit, so only the duration cap can end a recording by
        // itself.
        mRecorder.setMaxFileSize(0);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);


        // The same path startPlaying later hands to MediaPlayer.
        mRecorder.setOutputFile(recordingFileFullPath);
        // Convert to miliseconds
        mRecorder.setMaxDuration(maxRecordTimeForAffirmation * 1000);
        // Example caps: freemium gives 12 * 1000 = 12000 ms and premium 180 * 1000 = 180000 ms.
        // When the cap is reached the recorder reports MAX_DURATION_REACHED here, and the record
        // button, whose tag is RECORD_DISABLED by then, is clicked to take the normal stop path.
        mRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
            @Override
            public void onInfo(MediaRecorder mr, int what, int extra) {
                // Stop recording if reached max time.
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                    // Clicking, rather than calling stopRecording directly, keeps the button
                    // images, the tag and the swipe lock in step with the stop.
                    mRecordButton.performClick();

                    // The billing repository is asked again at this point; the toast appears only
                    // for a premium answer, so freemium users reach their 12-second cap without a
                    // message.
                    if (AppServiceContainer.create(getApplicationContext()).getBillingRepository().refreshPurchases())
                        Toast.makeText(getApplicationContext(), "Max recording time for affirmation is 3 minutes",
                                Toast.LENGTH_LONG).show();
                }
            }
        });

        try {
            mRecorder.prepare();
        } catch (IOException e) {
            // If prepare() fails, the recorder is released and the throw here means start() is
            // never attempted on a recorder that isn't prepared.
            mRecorder.release();
            mRecorder = null;
            throwDebugException(recordingFileFullPath, e.getMessage());
            AnalyticsLog.logException(e);
        }

        try {
            mRecorder.start();
        } catch (Exception e) {
            // start() can fail with a RuntimeException even after prepare() succeeds, so this
            // catch takes any Exception rather than only IOException; the recorder is released.
            mRecorder.release();
            mRecorder = null;
            // The thrown IllegalStateException carries the file path and cause up through onRecord
            // to the record button listener, which logs it and shows the permission hint.
            throwDebugException(recordingFileFullPath, e.getMessage());
            AnalyticsLog.logException(e);
        }
    }

    /**
     * Long toast telling the user to check the microphone permission in the device settings.
     */
    private void showSuspectedNoPermissionProblem() {
        Toast.makeText(getApplicationContext(), "Recording can't be started!\n" + "Please verify you granted Microphone permission to ThinkUp on Device Settings", Toast.LENGTH_LONG).show();
    }

    /**
     * Always throws. The unchecked exception ends startRecording at its call site and carries the
     * cause's message and the file path, one per line.
     */
    private void throwDebugException(String recordingFileFullPath, String exMessage) {
        throw new IllegalStateException("exMessage=" + exMessage + "\n" + "fileName=" + recordingFileFullPath + "\n");
    }

    private void stopRecording(Affirmation affirmation) {
        // The affirmation is marked as recorded and the cache is saved before the recorder stops;
        // a stop() that throws, as with no data yet, takes the mark back.
        affirmation.setHasRecord(true);
        AffirmationStore.saveSelectedAffirmationsManagerCache(sam);

        if (mRecorder != null) {
            try {
                // stop() finalises the file, and release() is still needed afterwards to free the
                // native recorder and the microphone.
                mRecorder.stop();
                mRecorder.release();
                mRecorder = null;
            } catch (RuntimeException e) {
                // On failure the recorder is also released, so the microphone is not left held.
                if (mRecorder != null) {
                    mRecorder.release();
                    mRecorder = null;
                }
                affirmation.setHasRecord(false);
                AffirmationStore.saveSelectedAffirmationsManagerCache(sam);
            }
        }
    }

    // -------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // super.onCreate and all the setup below run inside the outer try, so a failure
            // anywhere is logged and the screen may be left partly built.
            super.onCreate(savedInstanceState);

            // Get the calling activity related info (if any).
            try {
                // getExtras() returns null when the Intent carries no extras. The resulting
                // exception is logged, and the static caller fields keep whatever an earlier
                // launch stored.
                CALLER_ACTIVITY = getIntent().getExtras().getString("CALLER_ACTIVITY");
                if (CALLER_ACTIVITY != null) {

                    // Each caller stores only the extra its back path needs: a category name or a
                    // tab number.
                    if (CALLER_ACTIVITY.equals("SelecetAffirmitionInCategoryActivity")) {
                        CALLER_ACTIVITY_CATEGORY = getIntent().getExtras().getString("CALLER_ACTIVITY_CATEGORY");

                    } else if (CALLER_ACTIVITY.equals("MainActivity") || CALLER_ACTIVITY.equals("RecordAffirmationActivity")) {
                        TAB_NUMBER = getIntent().getExtras().getInt("TAB_NUMBER");
                    }
                }
            } catch (Exception ex) {
                AnalyticsLog.logException(ex);
            }

            // Initializes s_isViewPagerGestureEnables. Related to view pager horizontal
            // Swipe actions.
            s_isViewPagerGestureEnables = true;

            // The layout has to be inflated before any findViewById call below.
            setContentView(R.layout.activity_record_affirmation);

            // The toolbar arrow calls onBackPressed, so the up button follows the same
            // caller-based routing as the back key.
            toolbar = (Toolbar) findViewById(R.id.recordSlideToolbar);
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });

            toolbar.setBackgroundColor(getResources().getColor(R.color.tabs_background));

            // Index of the affirmation picked on the previous screen. It is the starting page
            // here, and the hash tag editor also receives it.
            affirmationPosition = getIntent().getExtras().getInt("AFFIRMATION_POSITION");

            viewPager = (ViewPager) findViewById(R.id.record_view_pager);
            dotsLayout = (LinearLayout) findViewById(R.id.record_layoutDots);

            // Dots are built for page 0 before the adapter exists. The listener registered next
            // recolours them when setCurrentItem moves to the chosen page.
            addBottomDots(0);
            myViewPagerAdapter = new RecordAffirmationPagerAdapter();
            viewPager.setAdapter(myViewPagerAdapter);
            viewPager.addOnPageChangeListener(viewPagerPageChangeListener);
            viewPager.setCurrentItem(affirmationPosition);


            // A true result selects the premium cap. It is read once, so the cap stays fixed for
            // this activity instance.
            if (AppServiceContainer.create(getApplicationContext()).getBillingRepository().refreshPurchases())
                maxRecordTimeForAffirmation = MAX_RECORD_TIME_IN_SECONDS_PREMIUM;
            else
                maxRecordTimeForAffirmation = MAX_RECORD_TIME_IN_SECONDS_FREEMIUM;

            viewPager.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // While recording or playing, each touch shows a short hint toast. The toast
                    // is cancelled by hand after 1000 ms, sooner than LENGTH_SHORT would close it.
                    if(!s_isViewPagerGestureEnables){
                        final Toast toast = Toast.makeText(getApplicationContext(), "To swipe to next, complete and stop your current recording or playing", Toast.LENGTH_SHORT);
                        toast.show();
                        // Created on the UI thread, so the delayed cancel also runs there.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                toast.cancel();
                            }
                        }, 1000);
                    }

                    // If we returned False, the control is handed on to other objects in the view.
                    // If we returned True, it's usually used when you're "handling" the message,
                    // or when you want to mark it read but actually handle it later
                    return !s_isViewPagerGestureEnables;
                }
            });
        } catch (Exception ex) {
            // Any failure while building the screen ends up here and is only logged.
            AnalyticsLog.logException(ex);
        }
    }

    // Handles back button press - navigates back to the calling activity.
    @Override
    public void onBackPressed() {
        // Go back to the screen that triggered this one, if known.
        if (CALLER_ACTIVITY != null) {

            // onCreate reads a tab number for either of these two callers.
            if (CALLER_ACTIVITY.equals("MainActivity") || CALLER_ACTIVITY.equals("RecordAffirmationActivity")) {
                // CLEAR_TOP removes the activities above an existing MainActivity in the task, so
                // the user lands on it with the saved tab.
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.putExtra("TAB_NUMBER", TAB_NUMBER);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

            } else if (CALLER_ACTIVITY.equals("SelecetAffirmitionInCategoryActivity")) {
                // Reopens the category list with the name read in onCreate. A CALLER_ACTIVITY
                // value that matches neither branch makes back do nothing.
                Intent intent = new Intent(getApplicationContext(), SelecetAffirmitionInCategoryActivity.class);
                intent.putExtra("CATEGORY_NAME", CALLER_ACTIVITY_CATEGORY);
                startActivity(intent);
            }

        } else {
            // With no known caller, the default back action runs first and MainActivity is then
            // opened on tab 1.
            super.onBackPressed();

            // Open MainActivity on tab 1.
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("TAB_NUMBER", 1);
            startActivity(intent);
        }
    }

    @Override
    public void onPause() {
        // Any recorder or player is released without stop() whenever the screen leaves the
        // foreground, freeing the microphone and audio output. The fields become null, so later
        // stop calls find nothing to stop.
        super.onPause();

        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }

        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    // viewPager related section
    // -------------------------

    private void addBottomDots(int currentPage) {
        // Rebuilds the whole row on each call: a new grey TextView for every stored affirmation,
        // then the current page recoloured orange. When the store is not empty, currentPage must
        // be below its size; with an empty store no dot is recoloured.
        dots = new TextView[sam.getArray().length];

        dotsLayout.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            // The text is an HTML character entity rendered through Html.fromHtml.
            dots[i].setText(Html.fromHtml("&#8226;"));
            // setTextSize(float) takes scaled pixels, so the dot grows with the user's font scale.
            dots[i].setTextSize(35);
            dots[i].setTextColor(getResources().getColor(R.color.grey_light_background));
            dotsLayout.addView(dots[i]);
        }

        if (dots.length > 0)
            dots[currentPage].setTextColor(getResources().getColor(R.color.orange));
    }

    // -------------------------

    // adapters
    // --------

    public class RecordAffirmationPagerAdapter extends PagerAdapter {
        /**
         * Shared by all instantiateItem calls and reassigned by each one.
         */
        private LayoutInflater layoutInflater;

        /**
         * Turns free text into tag names without their leading '#'. Commas count as spaces, so
         * '#calm, focus  #' becomes '#calm  focus  #', splits on single spaces into '#calm', '',
         * 'focus', '', '#', and yields calm, focus and '#'. Empty pieces from repeated spaces are
         * dropped, and a lone '#' is kept because only longer tags lose the prefix.
         */
        private List<String> createHashTagsListFromInput(String inString){
            List<String> result = new ArrayList<String>();

            // Null or empty input gives an empty list, never null.
            if (null == inString || inString.isEmpty())
                return result;

            String hashTagStr = inString.trim();

            // Seperator shoud be a single character
           String seperator = " ";
           // Replace comma with blank to avoid case that user seperated hash tags by ","
           // those hash tags will not be seperated by blanks
           String cleanedHashTagsStr = hashTagStr.replace(",", " ");

            // Only the space character separates tags, so a tab inside the text stays part of a
            // tag.
            String[] hashtags = cleanedHashTagsStr.split(seperator);
            if (hashtags != null) {
                for (String tag: hashtags) {
                    String cleanedTag = tag.trim();

                    // Only one '#' is stripped, so '##x' becomes '#x'.
                    if (cleanedTag.startsWith("#") && cleanedTag.length() > 1)
                        cleanedTag = cleanedTag.substring(1);

                    if (cleanedTag.length() > 0)
                        result.add(cleanedTag);
                }

            }

            return result;
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.record_affirmation_slide, container, false);

            // Begin: HashTag section
            final ImageView recordAddHashTagPlayListImageView = (ImageView) view.findViewById(R.id.recordAddHashTagPlayListImageView);
            final TextView recordAddHashTagTextView = (TextView) view.findViewById(R.id.recordAddHashTagTextView);
            final TextView recordAffSlideTextView = (TextView) view.findViewById(R.id.recordAffSlideTextView);

            // Uses the singleton directly, not the activity's sam field.
            final AffirmationStore sam = AffirmationStore.getInstance();
            final Affirmation aff = sam.getArray()[position];

            // A null tag string means the affirmation has no tags, and the placeholder
            // DEFAULT_HASTAG_STRING is shown in its place.
            String hashTagsAsString = aff.toHashTagString();
            if (hashTagsAsString == null){
                recordAddHashTagTextView.setText(DEFAULT_HASTAG_STRING);
            } else {
                recordAddHashTagTextView.setText(hashTagsAsString);
            }

            recordAddHashTagPlayListImageView.setColorFilter(getResources().getColor(R.color.tabMenuBackground));

            // Main use case - click on the blue included icon next to hash tags.
            recordAddHashTagPlayListImageView.setOnClickListener(new View.OnClickListener() {
                // The icon and the tag text open the same editor. The position passed is the
                // activity's field, the page opened from the previous screen.
                public void onClick(View v) {
                    onEditHagTags(aff, recordAddHashTagTextView, affirmationPosition );
                }
            });

            // Clicking on the hash tags also allows editing/resetting them.
            recordAddHashTagTextView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                        onEditHagTags(aff, recordAddHashTagTextView, affirmationPosition );
                }
            });

            // End: HashTag section

            recordAffSlideTextView.setText(aff.getText());
            // Opens an editor filled with the affirmation text. Done with non-empty text updates
            // the slide, the affirmation and the saved cache; empty text or Cancel leaves all
            // three unchanged.
            recordAffSlideTextView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    LayoutInflater li = (LayoutInflater) getLayoutInflater();
                    View promptsView = li.inflate(R.layout.edit_affirmation_dialog, null);

                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(RecordAffirmationActivity.this);

                    alertDialogBuilder.setView(promptsView);

                    final EditText userInput = (EditText) promptsView.findViewById(R.id.editAffDialogEditTextBox);
                    userInput.setText(aff.getText());
                    // Set the cursor at the end of the content.
                    try {
                        // Puts the cursor after the last character. Any failure here is only
                        // logged, and the dialog still opens.
                        userInput.setSelection(aff.getText().length());
                    } catch (Exception ex) {
                        AnalyticsLog.logException(ex);
                    }
                    // set dialog message
                    alertDialogBuilder.setCancelable(true).setPositiveButton("Done",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    String affText = userInput.getText().toString();

                                    if (affText != null && !affText.isEmpty()) {
                                        recordAffSlideTextView.setText(affText);
                                        aff.setText(affText);
                                        AffirmationStore.saveSelectedAffirmationsManagerCache(AffirmationStore.getInstance());
                                    }

                                    dialog.dismiss();
                                }
                            })

                            .setNegativeButton("Cancel",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });

                    AlertDialog alertDialog = alertDialogBuilder.create();

                    // The keyboard is requested only once the dialog is on screen, when the
                    // EditText can take input focus.
                    alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(userInput, InputMethodManager.SHOW_IMPLICIT);
                        }
                    });

                    // show it
                    alertDialog.show();

                    // Returning false leaves the long click unconsumed, so the view's own
                    // long-click handling may also run.
                    return false;
                }
            });

            // Wires the record and play controls to this slide's affirmation.
            updateRecordAffLayout(view, aff);

            // Begin: Set AuthorTextView and AffSuggestDiv section
            boolean isCreateByUser = aff.isCreateByUser();
            Author author = aff.getAuthor();

            LinearLayout affAuthorLayout = (LinearLayout) view.findViewById(R.id.affAuthorLayout);
            LinearLayout affUserSendUsLayout = (LinearLayout) view.findViewById(R.id.affUserSendUsLayout);

            // Affirmations the user created get the send-to-us block, and all others show the
            // author's details.
            if (isCreateByUser) {
                affAuthorLayout.setVisibility(View.GONE);
                affUserSendUsLayout.setVisibility(View.VISIBLE);
                showUserAffLayout(view, aff.getText());
            } else {
                affAuthorLayout.setVisibility(View.VISIBLE);
                affUserSendUsLayout.setVisibility(View.GONE);
                showAuthorAffLayout(view, author);
            }
            // End: Set AuthorTextView section

            container.addView(view);

            // isViewFromObject depends on this view being the object returned here.
            return view;
        }

        private void stopRecorderAndPlayer() {
            // Stop mRecorder and mPlayer if active
            if (mRecorder != null) {

                try {
                    mRecorder.stop();
                } catch (Exception ex) {
                    AnalyticsLog.logException(ex);
                }
            }

            if (mPlayer != null) {
                try {
                if (mPlayer.isPlaying())
                    mPlayer.stop();
                } catch (Exception ex) {
                    AnalyticsLog.logException(ex);
                }
            }
        }

        /**
         * Opens the playlist tag dialog. Existing tags are shown with one trailing space and the
         * cursor placed after it; for example, a 5-character tag string becomes 6 characters with
         * the cursor at 6, ready for the next tag.
         */
        private void onEditHagTags(final Affirmation aff, final TextView recordAddHashTagTextView, final int affirmationPosition) {
            LayoutInflater layoutInflater = LayoutInflater.from(RecordAffirmationActivity.this);
            View promptView = layoutInflater.inflate(R.layout.record_add_your_own_hashtag_filter_dialog, null);

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(RecordAffirmationActivity.this);
            alertDialogBuilder.setView(promptView);

            TextView typeYourOwnAffDialogTextView = (TextView) promptView.findViewById(R.id.typeYourOwnAffDialogTextView);
            typeYourOwnAffDialogTextView.setText("Add to Playlists");

            final EditText userInput = (EditText) promptView.findViewById(R.id.typeYourOwnAffDialogEditTextBox);

            String currentHashTagsString = aff.toHashTagString();
            if (currentHashTagsString == null) {
                userInput.setText("");
            } else {
                userInput.setText(currentHashTagsString + " ");
                // Set cursor to end
                userInput.setSelection(currentHashTagsString.length() + 1);
            }

            // Set a dialog message.
            alertDialogBuilder.setCancelable(true).setPositiveButton("Save",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            // Editable.toString() never gives null, so isValidHashTagsInput lets
                            // every entry through, including an empty one that parses to an empty
                            // list.
                            String enteredHashTags = userInput.getText().toString();

                            if (isValidHashTagsInput(enteredHashTags)) {
                                List<String> hashTagsList = createHashTagsListFromInput(enteredHashTags);
                                // The tags are replaced by the parsed list and saved through the
                                // store cache. The label is then rebuilt from toHashTagString, so
                                // it shows the stored form rather than the raw input.
                                aff.setHashTags(hashTagsList);

                                AffirmationStore.saveSelectedAffirmationsManagerCache(AffirmationStore.getInstance());

                                String hashTagsAsString = aff.toHashTagString();

                                // Reset recordAddHashTagTextView to DEFAULT_HASTAG_STRING or update its content based on user input.
                                if (hashTagsAsString == null){
                                    recordAddHashTagTextView.setText(DEFAULT_HASTAG_STRING);
                                } else {
                                    recordAddHashTagTextView.setText(hashTagsAsString);
                                }
                            }

                            dialog.dismiss();
                        }
                    })

                    .setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });

            AlertDialog alertDialog = alertDialogBuilder.create();

            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(userInput, InputMethodManager.SHOW_IMPLICIT);
                }
            });

            // show it
            alertDialog.show();
        }

        /**
         * Rejects only null input.
         */
        private boolean isValidHashTagsInput(String enteredHashTags) {
            boolean result = true;

            if ( enteredHashTags == null)
                result = false;

            return result;
        }

        /**
         * The icon and the label both send the same prefilled email built from this affirmation's
         * text.
         */
        private void showUserAffLayout(View view, final String affText) {

            final ImageView affUserSendUsImageView = (ImageView) view.findViewById(R.id.affUserSendUsImageView);
            final TextView affUserSendUsTextView = (TextView) view.findViewById(R.id.affUserSendUsTextView);

            affUserSendUsImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendYourAffEmail(affText);
                }
            });

            affUserSendUsTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendYourAffEmail(affText);
                }
            });
        }

        /**
         * ACTION_SENDTO with a mailto Uri limits the chooser to apps that handle mail. The body is
         * a template: the affirmation text first, then optional fields for the sender to fill in.
         */
        private void sendYourAffEmail(String affText) {
            final String emailBody = "Affirmation:\n" + affText + "\n\n\n\nYour personal details to be displayed if your affirmation is published\n\n" + "Name (optional):\n\n\nA few words about yourself (optional):\n\n\nPremium users whose suggestions are selected as featured affirmations can have their Twitter account appear next to their contribution.\n\nYour Twitter username:\n@\n\nSent from Android";

            Intent sendEmailToPreciseIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                    "mailto","suggest@mail.example", null));
            sendEmailToPreciseIntent.putExtra(Intent.EXTRA_SUBJECT, "Share affirmation");
            sendEmailToPreciseIntent.putExtra(Intent.EXTRA_TEXT, emailBody);
            startActivity(Intent.createChooser(sendEmailToPreciseIntent, "Send email..."));
        }

        /**
         * Fills the author block. A null name or the name "precise" shows the app icon and the
         * team name with an empty description. Otherwise the image URL is loaded with Picasso, or
         * the app icon is used when there is no URL, and a description containing '[' is blanked.
         * A null description leaves the layout's own text in place.
         */
        private void showAuthorAffLayout(View view, Author author) {
            final ImageView affAuthorImageView = (ImageView) view.findViewById(R.id.affAuthorImageView);
            final TextView authorNameTextView = (TextView) view.findViewById(R.id.authorNameTextView);
            final TextView authorDescTextView = (TextView) view.findViewById(R.id.authorDescTextView);
            final ImageView authorfollowTwitterImage = (ImageView) view.findViewById(R.id.authorfollowTwitterImage);

            // author must not be null here, since getName() is called on it directly.
            final String authorName = author.getName();
            if (authorName == null || authorName.equals("precise")) {
                affAuthorImageView.setImageResource(R.drawable.app_icon);
                authorNameTextView.setText("ThinkUp team");
                authorDescTextView.setText("");
            } else {
                if (author.getimageUrl() == null)
                    affAuthorImageView.setImageResource(R.drawable.app_icon);
                else
                    Picasso.get().load(author.getimageUrl()).into(affAuthorImageView);

                authorNameTextView.setText(authorName);
                if (author.getDescription() != null) {
                    if(author.getDescription().contains("["))
                        authorDescTextView.setText("");
                    else
                        authorDescTextView.setText(author.getDescription());
                }
            }
        }

        /**
         * Runs each slide's controls as a small state machine kept in view tags. The record
         * button's tag is RECORD_ENABLED or RECORD_DISABLED and the play button's is PLAY_ENABLED
         * or PLAY_DISABLED; each click reads the tag to choose start or stop, then flips it.
         */
        private void updateRecordAffLayout(View view, final Affirmation aff) {
            final ImageView mRecordButton = (ImageView) view.findViewById(R.id.recordAffAudioImageButton);
            final ImageView mPlayButton = (ImageView) view.findViewById(R.id.playRecoredAffAudioImageButton);

            final TextView recordingButtonTextView = (TextView) view.findViewById(R.id.recordingButtonTextView);

            // Blinks the recording label: alpha goes from 0 to 1 in 500 ms and back in 500 ms, one
            // blink per second after a 20 ms offset. The animation starts now and never stops, but
            // the label is visible only while recording.
            final Animation animation = new AlphaAnimation((float) 0.0, 1); //fade in, then reverse
            animation.setDuration(500); //half a second for each animation cycle
            animation.setStartOffset(20);
            animation.setRepeatMode(Animation.REVERSE);
            // Set animation to be playing until it stops manually.
            animation.setRepeatCount(Animation.INFINITE);  //repeating indefinitely
            recordingButtonTextView.startAnimation(animation);  //to start animation

            final Button recordingButtonButton = (Button) view.findViewById(R.id.recordingButtonButton);
            final LinearLayout StopRecordingLayout = (LinearLayout) view.findViewById(R.id.StopRecordingLayout);

            // The visible stop button forwards to the record button, so both use one toggle path.
            recordingButtonButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    mRecordButton.performClick();
                }
            });

            mRecordButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {

                    // Ask permission from user to use his microphone device
                    if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        // Without RECORD_AUDIO the tap only asks for permission and ends here;
                        // recording starts on a later tap once permission is granted.
                        ActivityCompat.requestPermissions(RecordAffirmationActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, RECORD_PERMISSION_REQUEST);
                        return;
                    }

                    // The tag must be a non-null String, or the cast and equals throw.
                    // RECORD_ENABLED means this tap starts a recording, and any other value stops
                    // it.
                    boolean isRecordingStarting = ((String) mRecordButton.getTag()).equals("RECORD_ENABLED");
                    boolean continueRecording = false;
                    try {
                        // Any exception from onRecord, including the IllegalStateException from
                        // throwDebugException, skips the UI changes below.
                        onRecord(isRecordingStarting, aff, mRecordButton);
                        continueRecording = true;
                    } catch(Exception ex) {
                        // Recording failed - re-enable swiping and report the problem.
                        s_isViewPagerGestureEnables = true;
                        AnalyticsLog.logException(ex);

                        continueRecording = false;
                    }

                    if (continueRecording) {
                        if (isRecordingStarting) {
                            // Recording state: the mic image is dimmed, the blinking label and
                            // stop controls are shown, and play is disabled while the file is
                            // being written.
                            mRecordButton.setImageResource(R.drawable.record_microphone_disabled);

                            recordingButtonTextView.setVisibility(View.VISIBLE);
                            recordingButtonButton.setVisibility(View.VISIBLE);
                            StopRecordingLayout.setVisibility(View.VISIBLE);

                            mRecordButton.setTag("RECORD_DISABLED");

                            // Disable view play button while recording for current affirmation is happening.
                            mPlayButton.setImageResource(R.drawable.record_play_disabled);
                            mPlayButton.setClickable(false);
                        } else {
                            // Idle state after a stop: the mic image returns, the stop controls
                            // are hidden and play is enabled again.
                            mRecordButton.setImageResource(R.drawable.record_microphone_enabled);
                            recordingButtonTextView.setVisibility(View.INVISIBLE);
                            recordingButtonButton.setVisibility(View.INVISIBLE);
                            StopRecordingLayout.setVisibility(View.INVISIBLE);
                            mRecordButton.setTag("RECORD_ENABLED");

                            // Shown only when the stop kept a recording.
                            if (aff.hasRecord())
                                mPlayButton.setVisibility(View.VISIBLE);
                            mPlayButton.setImageResource(R.drawable.record_play_enabled);
                            mPlayButton.setClickable(true);
                        }
                    } else {
                        // If exception occured then it means user probably didn't allow
                        // ThinkUp to use microphone at all.
                        showSuspectedNoPermissionProblem();
                    }
                }
            });


            mPlayButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Same tag pattern as the record button: PLAY_ENABLED starts and any other
                    // value stops. The tag must be a non-null String.
                    boolean isPlayingStart = ((String) mPlayButton.getTag()).equals("PLAY_ENABLED");

                    onPlay(isPlayingStart, aff, mPlayButton);
                    if (isPlayingStart) {
                        mPlayButton.setImageResource(R.drawable.record_play_stop_enabled);
                        mPlayButton.setTag("PLAY_DISABLED");
                        // Disable view record button while playing for current affirmation is happening.
                        mRecordButton.setImageResource(R.drawable.record_microphone_disabled);
                        mRecordButton.setClickable(false);
                    } else {
                        // Restores both buttons. This branch also runs from the completion
                        // listener in startPlaying.
                        mPlayButton.setImageResource(R.drawable.record_play_enabled);
                        mPlayButton.setTag("PLAY_ENABLED");
                        mRecordButton.setImageResource(R.drawable.record_microphone_enabled);
                        mRecordButton.setClickable(true);
                    }
                }
            });

            // The play button starts visible only for affirmations that already have a recording;
            // the record listener reveals it after a stop that kept a recording.
            if (aff.hasRecord())
                mPlayButton.setVisibility(View.VISIBLE);
        }

        @Override
        public int getCount() {
            int result;
            // Read from the store on every call rather than cached.
            result = AffirmationStore.getInstance().getArray().length;
            return result;
        }

        @Override
        public boolean isViewFromObject(View v, Object obj) {
            // Pages are keyed by their own view, as instantiateItem returns it.
            return v == obj;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view when the pager drops it; no other per-page state is held.
            View view = (View) object;
            container.removeView(view);
        }
    }

}
