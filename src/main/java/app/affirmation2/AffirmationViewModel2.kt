package app.affirmation2

import android.content.res.Resources
import androidx.lifecycle.MutableLiveData
import app.media.MediaClientRepository
import io.reactivex.rxjava3.core.Completable
import app.affirmation3.Affirmation
import com.github.terrakok.cicerone.Router
import com.github.terrakok.cicerone.androidx.ActivityScreen
import com.teltenor.up.R
import com.teltenor.up.manager.AffirmationStore
import com.teltenor.up.manager.ConnectivityChecker
import com.teltenor.up.manager.ThinkUpApplicationManager
import event.MessageEvent
import model.AffirmationUi

/**
 * My affirmations: the list kept in [AffirmationStore], an edit mode that works on a copy (reorder,
 * select and delete) until it is saved, and the free-limit check before an affirmation is added.
 */
class AffirmationViewModel2(
    resources: Resources,
    networkConnectionManager: ConnectivityChecker,
    router: Router,
    val mediaClientRepository: MediaClientRepository
) : BaseViewModel(resources, networkConnectionManager, router) {

    val items = MutableLiveData<List<AffirmationUi>>()
    val headerItems = MutableLiveData<List<String>>()
    val selectedTags = ArrayList<AffirmationUi>()
    /** True while the list is in edit mode. */
    val listState = MutableLiveData(false)
    /** True when there is nothing to delete, so the delete-all item hides. */
    val editState = MutableLiveData(true)
    val progressState = MutableLiveData(false)
    val deleteRecordedAffirmationEvent = MutableLiveData<MessageEvent<AffirmationUi>>()
    val deleteAllAffirmationsEvent = MutableLiveData<MessageEvent<String>>()
    val saveChangesEvent = MutableLiveData<MessageEvent<String>>()
    val infoEvent = MutableLiveData<MessageEvent<Any?>>()
    val actionEvent = MutableLiveData<MessageEvent<Any?>>()
    val requestPremiumEvent = MutableLiveData<MessageEvent<String>>()
    val requestPremiumOrListenEvent = MutableLiveData<MessageEvent<String>>()
    val requestPremiumOrRecordEvent = MutableLiveData<MessageEvent<String>>()

    /** The list being edited; null outside edit mode. */
    var editedList: MutableList<Affirmation>? = null
    var currentState: Boolean = false

    /** The store is read each time: deleting all starts a new one. */
    val subscriptionManager: AffirmationStore get() = AffirmationStore.getInstance()

    init {
        publish()
    }

    override fun onCleared() {
        selectedTags.clear()
        super.onCleared()
    }

    /** Whether there are edits that saving would keep. */
    val hasUnsavedChanges: Boolean
        get() = editedList.let { it != null && it != subscriptions() }

    /**
     * Back: with unsaved edits the save prompt is posted; in edit mode without edits, edit mode
     * ends. Returns false when this screen has nothing to do with the back press.
     */
    fun navigateBack(): Boolean {
        if (hasUnsavedChanges) {
            saveChangesEvent.value = MessageEvent(getString(R.string.affirmation_save_changes))
            return true
        }
        if (editedList != null) {
            loadAffirmations()
            return true
        }
        return false
    }

    /** Leaves edit mode and drops the edits: the list is read again from the store. */
    fun loadAffirmations() {
        editedList = null
        selectedTags.clear()
        publish()
    }

    /** The edit/done item: enters edit mode, or saves the edits and leaves it. */
    fun loadMediaAffirmations() {
        val edited = editedList
        if (edited == null) {
            editedList = subscriptions().toMutableList()
            selectedTags.clear()
            publish()
            return
        }
        subscriptionManager.replaceAffirmations(edited)
        loadAffirmations()
    }

    fun stateOf(editing: Boolean): Boolean = editing && hasUnsavedChanges

    /** Keeps the edits of a screen that goes to the background. */
    fun saveState(unsaved: Boolean, items: MutableLiveData<List<AffirmationUi>>) {
        currentState = unsaved
        if (unsaved) {
            editedList = items.value?.map { it.affirmation }?.toMutableList() ?: editedList
        }
    }

    /** Moves a row while editing (a drag of one step). */
    fun moveAffirmation(from: Int, to: Int) {
        val edited = editedList ?: return
        if (from !in edited.indices || to !in edited.indices) return
        edited.add(to, edited.removeAt(from))
        publish()
    }

    /** A tap: in edit mode it selects or deselects the row, otherwise it opens the recording. */
    fun openRecordAffirmationScreen(affirmationUi: AffirmationUi) {
        if (editedList != null) {
            if (!selectedTags.removeAll { it.affirmation == affirmationUi.affirmation }) {
                selectedTags.add(affirmationUi)
            }
            publish()
            return
        }
        openRecordAffirmationScreen(subscriptions().indexOf(affirmationUi.affirmation))
    }

    /** The recording screen on the given page of my list. */
    @JvmOverloads
    fun openRecordAffirmationScreen(position: Int = 0) {
        router.navigateTo(ActivityScreen {
            android.content.Intent().setClassName(it, RECORD_SCREEN).putExtra("AFFIRMATION_POSITION", position)
        })
    }

    /** The delete button of a row asks first when the row has a recording. */
    fun deleteAffirmation(affirmationUi: AffirmationUi) {
        if (affirmationUi.affirmation.hasRecord()) {
            deleteRecordedAffirmationEvent.value = MessageEvent(affirmationUi)
            return
        }
        deleteRecordedAffirmation(affirmationUi)
    }

    fun deleteRecordedAffirmation(affirmationUi: AffirmationUi) {
        val edited = editedList
        if (edited != null) {
            edited.remove(affirmationUi.affirmation)
            publish()
            return
        }
        subscriptionManager.removeAffirmation(affirmationUi.affirmation)
        publish()
    }

    fun deleteAllAffirmations() {
        if (subscriptions().isNotEmpty()) {
            deleteAllAffirmationsEvent.value = MessageEvent(getString(R.string.affirmation_delete_all_question))
        }
    }

    /**
     * With the flag, every affirmation is deleted (with its recording) after the question was
     * answered; without it the selected rows of edit mode are taken out of the edited list.
     */
    fun removeSelectedTags(flag: Boolean) {
        if (flag) {
            AffirmationStore.setDeleteAllStatus(true)
            subscriptionManager.removeAllAffirmation(ThinkUpApplicationManager.appContext)
            loadAffirmations()
            return
        }
        val edited = editedList ?: return
        if (selectedTags.isEmpty()) {
            toastMessage.value = MessageEvent(getString(R.string.affirmation_empty_delete))
            return
        }
        edited.removeAll(selectedTags.map { it.affirmation }.toSet())
        selectedTags.clear()
        publish()
    }

    fun subscriptions(): List<Affirmation> = subscriptionManager.affirmations

    /**
     * The last step of adding a typed affirmation (Callback kind 5): nothing is left to
     * load, so it completes.
     */
    fun observePremiumState(): Completable = Completable.complete()

    /** Posts the rows (the edited copy in edit mode), the header and the edit flags, from any thread. */
    fun publish() {
        val editing = editedList != null
        val list = editedList ?: subscriptions()
        items.postValue(list.map { affirmation ->
            AffirmationUi(affirmation, editing, selectedTags.any { it.affirmation == affirmation })
        })
        // Edit mode shows no header rows (only affirmation rows can be dragged).
        headerItems.postValue(if (editing) emptyList() else listOf(getFormattedString(R.string.affirmation_list_header, list.size)))
        if (listState.value != editing) listState.postValue(editing)
        editState.postValue(list.isEmpty() || editing)
    }

    companion object {
        /** The recording screen, started by name so this list does not depend on it. */
        const val RECORD_SCREEN = "com.teltenor.up.ui.activity.RecordAffirmationActivityLegacy"
    }
}
