package app.dispatch

import androidx.viewpager2.widget.ViewPager2
import android.view.MenuItem
import com.google.android.material.navigation.NavigationBarView
import io.reactivex.rxjava3.functions.Action
import app.affirmation2.AffirmationViewModel2
import app.affirmation2.postEvent
import app.affirmation3.Affirmation
import com.teltenor.up.manager.AffirmationStore
import uimodel.HashTagItem as SelectionResult
import app.affirmation2.RecordingViewModel as TaskViewModel
import com.teltenor.up.manager.ThinkUpApplicationManager

/*
 * Parked: these imports and the kinds below that use them: kinds 9, 24, 28 and the default
 * (created by ActionHandler.kt and Callback.kt) wait for their classes; the other kinds are Firebase,
 * Billing, WorkManager and media internals that no app code creates.
import actions.Action
import adapters.CompleterObserver
import adapters.VersionEntry
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.media.MediaMetadata
import android.os.Bundle
import android.os.Parcel
import android.os.Trace
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.s_2
import android.support.v4.media.session.x_2
import android.text.TextUtils
import androidx.work.RxWorker
import auth.AuthApi
import auth.AuthCallback
import auth.AuthRequest
import billingclient.BillingClientHost
import billingclient.BillingOutcomes
import billingclient.QueryCall
import builders.BundleBuilder
import com.android.billingclient.api.SkuDetails
import com.google.android.gms.internal.play_billing.zzco
import com.google.android.gms.internal.play_billing.zze
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseCommonRegistrar
import com.google.protobuf.m_2
import com.teltenor.up.br.DownloadTrackWorker
import com.teltenor.up.data.datastore.StoreResultHandler
import com.teltenor.up.manager.SavedItemsManager
import com.teltenor.up.manager.ThinkUpApplicationManager
import com.teltenor.up.utils.billing.PurchaseException
import compat.PermissionCompat
import components.ContainerHolder
import credentials.LinkCredential
import emitter.ResultEmitter
import encoding.PathEncoder
import entities.DownloadItem
import entities.PermissionStatus
import entities.Playlist
import entities.SavedEntry
import entities.Track
import events.EventListener
import events.ListenerEvent
import executors.SerialTaskExecutor
import files.FileCallback
import foreground.ForegroundTask
import functions.ValueFunction
import functions.ValueSupplier
import futures.FutureCompleter
import futures.FutureResolver
import handlers.PasswordHandler
import holders.MediaControllerHandle
import holders.PermissionHelper
import holders.PurchaseQuery
import holders.QueryView
import holders.WorkSpecEntry
import java.io.File
import java.util.PriorityQueue
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean
import jobs.BackgroundTask
import local.BufferConsumer
import local.CollectionResult
import local.GarbageCollector
import local.LocalCacheStore
import local.LruDelegate
import local.OrphanCollector
import local.SequenceNumberBuffer
import local.TargetRemover
import logging.FailureLogger
import logs.Logger
import mapping.NoticeMapper
import model.DocumentId
import model.DocumentRecord
import model.PathValue
import model.VersionStamp
import mutation.WriteBatch
import mutation.WriteOperation
import mutation.WriteResult
import permissions.PermissionRequester
import playback.ControllerCallback
import predicates.MatchPredicate
import priority.EventPriority
import products.SubscriptionProduct
import query.DocumentMatcher
import reactive.EmitterSource
import reactive.ReactiveSingle
import registry.ComponentSpec
import registry.InstanceFactory
import results.SignInResult
import runnables.CompleterTask
import runnables.DataSerializer
import scheduling.ExecutorBackedScheduler
import schedulers.SchedulerDefaults
import sdk.SdkCore
import sdk.UserSettings
import selection.ItemRef
import selection.SelectionResult
import app.billing.BillingRepository
import services.MediaSessionHolder
import services.PermissionResultCallback
import app.billing.PurchaseHistoryCallback
import services.SharedHolder
import services.StateSource
import app.billing.TaskResultListener
import services.ValueExtractor
import session.SessionChecker
import settings.AppSettings
import shield.CrashGuard
import sorted.SortedMapView
import support.AppIdTask
import support.Assertions
import timeouts.TimeoutTask
import transfer.FileOptions
import transfer.PendingFile
import transport.EventContext
import app.affirmation2.BaseViewModel
import ui.DownloadObserver
import ui.DownloadsViewModel
import ui.ErrorReportingViewModel
import ui.SavedItemsViewModel
import ui.SelectionViewModel
import ui.TaskViewModel
import work.CancelFlagRunnable
import work.InlineExecutor
import work.WorkData

*/

/* parked: the library interfaces
class MultiTask : SingleFunction, FileCallback, ValueSupplier, ValueFunction, Action, EmitterSource, FutureResolver,
    Continuation<Any?, Any?>, InstanceFactory, BackgroundTask, EventListener {
*/
class MultiTask : Action, NavigationBarView.OnItemSelectedListener {
    val kind: Int
    val first: Any?
    val second: Any?

    constructor(kind: Int, first: Any?, second: Any?) {
        this.kind = kind
        this.first = first
        this.second = second
    }

    /* parked: library internals (the kinds no app code creates)
    constructor(executor: Executor, action: () -> Any?) : this(15, executor, action)

    // === FileCallback ===
    override fun onFile(file: File) {
        val pending = first as PendingFile
        val options = second as FileOptions
        pending.options = options
        pending.file = file
        pending.onReady?.run()
    }

    // === SingleFunction / ValueFunction ===
    override fun apply(input: Any?): Any? {
        when (kind) {
            0 -> {
                val store = first as EventStore
                val context = second as EventContext
                val db = input as SQLiteDatabase
                val config = store.config
                val sampledData = store.loadEvents(db, context, config.loadBatchSize)
                for (priority in EventPriority.values()) {
                    if (priority != context.priority) {
                        // The batch limit is shared across all priorities. The requested priority
                        // is loaded first, then each other priority fills only the room that is
                        // left, and the loop stops once the limit is reached.
                        val remaining = config.loadBatchSize - sampledData.size
                        if (remaining <= 0) break
                        sampledData.addAll(store.loadEvents(db, context.withPriority(priority), remaining))
                    }
                }
                val metadata = HashMap<Long, MutableSet<MetadataEntry>>()
                // The metadata rows for the whole sample are fetched in one query, using an IN
                // list built from the sampled event ids.
                val builder = StringBuilder("event_id IN (")
                for (i in sampledData.indices) {
                    builder.append((sampledData[i] as StoredEvent).id)
                    if (i < sampledData.size - 1) builder.append(',')
                }
                builder.append(')')
                db.query("event_metadata", arrayOf("event_id", "name", "value"), builder.toString(), null, null, null, null).use { cursor ->
                    while (cursor.moveToNext()) {
                        val eventId = cursor.getLong(0)
                        var set = metadata[eventId]
                        if (set == null) { set = HashSet(); metadata[eventId] = set }
                        set.add(MetadataEntry(cursor.getString(1), cursor.getString(2)))
                    }
                }
                val iter = sampledData.listIterator()
                while (iter.hasNext()) {
                    val sample = iter.next() as StoredEvent
                    val sampleId = sample.id
                    // Events with no metadata rows are kept unchanged. Those that have rows are
                    // rebuilt with the metadata attached and replace the original in the same list
                    // position.
                    if (!metadata.containsKey(sampleId)) continue
                    val eventBuilder = sample.event.toBuilder()
                    for (pair in metadata[sampleId]!!) {
                        eventBuilder.addMetadata(pair.key, pair.value)
                    }
                    iter.set(StoredEvent(sampleId, sample.context, eventBuilder.build()))
                }
                return sampledData
            }
            else -> {
                val matcher = first as DocumentMatcher
                val keys = second as Set<*>
                val document = input as DocumentRecord
                // A document passes if it matches the query, or if its key is in the given set
                // even when it no longer matches.
                return matcher.matches(document) || keys.contains(document.key)
            }
        }
    }

    // === FutureResolver ===
    override fun onWorkerAction(completer: FutureCompleter): Any? {
        val directExecutor = InlineExecutor.INSTANCE
        return when (kind) {
            13 -> {
                val executor = first as Executor
                val task = second as ForegroundTask
                val cancelled = AtomicBoolean(false)
                val cancel = CancelFlagRunnable(cancelled, 0)
                val future = completer.cancellationFuture
                // The cancellation listener runs on the direct executor, so it sets the flag
                // immediately; the task checks that flag before it completes the future.
                if (future != null) { future.addListener(cancel, directExecutor) }
                executor.execute(CompleterTask(cancelled, completer, task, 7))
                "setForegroundAsync"
            }
            14 -> {
                val worker = first as RxWorker
                val single = second as ReactiveSingle
                val params = worker.b
                val backgroundExecutor = params.c
                val defaultScheduler = SchedulerDefaults.DEFAULT
                // Work is subscribed on the worker's background executor, and results are observed
                // on the serial task executor before the future completes.
                val subscribed = single.subscribeOn(ExecutorBackedScheduler(backgroundExecutor))
                val serialExecutor = params.d.serialExecutor as SerialTaskExecutor
                subscribed.observeOn(ExecutorBackedScheduler(serialExecutor)).subscribe(CompleterObserver(completer, 24))
                "converted single to future"
            }
            else -> {
                val executor = first as Executor
                val action = second as () -> Any?
                val cancelled = AtomicBoolean(false)
                val cancel = CancelFlagRunnable(cancelled, 1)
                val future = completer.cancellationFuture
                if (future != null) { future.addListener(cancel, directExecutor) }
                executor.execute(CompleterTask(cancelled, completer, action))
                Unit
            }
        }
    }

    // === EventListener ===
    override fun onEvent(event: ListenerEvent) {
        val firstListener = first as EventListener
        val secondListener = second as EventListener
        // Both listeners get every event, the first one before the second.
        firstListener.onEvent(event)
        secondListener.onEvent(event)
    }

    // === EmitterSource ===
    override fun onCompletion(emitter: ResultEmitter) {
        when (kind) {
            8 -> {
                val helper = first as PermissionHelper
                val permissions = second as List<*>
                val deniedPermissions = ArrayList<String>()
                for (permission in permissions) {
                    val name = permission as String
                    // A result other than 0 means the permission is not granted. Only the denied
                    // permissions are passed to the requester; when none are denied, every
                    // permission is reported as granted without asking.
                    if (PermissionCompat.checkSelfPermission(helper.context as Context, name) != 0) {
                        deniedPermissions.add(name)
                    }
                }
                if (deniedPermissions.isEmpty()) {
                    emitter.onSuccess(permissions.associateWith { PermissionStatus.GRANTED })
                } else {
                    val denied = deniedPermissions.toTypedArray()
                    (helper.requester as PermissionRequester).request(denied, PermissionResultCallback(emitter, helper, denied))
                }
            }
            10 -> {
                val repository = first as BillingRepository
                val productType = second as String
                val client = repository.client
                val callback = PurchaseHistoryCallback(emitter)
                // Every failure path still calls the callback with an empty list, so the emitter
                // always receives a result.
                if (!client.isReady()) {
                    val result = BillingOutcomes.clientNotReady
                    client.logResult(2, 9, result)
                    callback.onResult(result, zzco.zzl())
                } else if (TextUtils.isEmpty(productType)) {
                    zze.zzl("BillingClient", "Please provide a valid product type.")
                    val result = BillingOutcomes.invalidProductType
                    client.logResult(50, 9, result)
                    callback.onResult(result, zzco.zzl())
                } else if (BillingClientHost.runAsync(
                        QueryCall(client, productType, callback, 0),
                        30000L,
                        TimeoutTask(7, client, callback, false),
                        client.handler(),
                        client.executor()
                    ) == null
                ) {
                    val result = client.currentError()
                    client.logResult(25, 9, result)
                    callback.onResult(result, zzco.zzl())
                }
            }
            11 -> {
                val repository = first as BillingRepository
                val product = second as SubscriptionProduct
                val skuDetails = repository.skuDetails[product] as SkuDetails?
                if (skuDetails == null) {
                    emitter.onError(
                        PurchaseException.UnknownSku(
                            "Received unknown purchase." +
                                    " Skus types for support: " +
                                    NoticeMapper.idsOf(product.getId()).joinToString()
                        )
                    )
                } else {
                    emitter.onSuccess(skuDetails)
                }
            }
            12 -> {
                val repository = first as BillingRepository
                val query = second as PurchaseQuery
                repository.client.queryHistory(query, PurchaseHistoryCallback(emitter))
            }
            else -> {
                val task = first as Task<*>
                val handler = second as StoreResultHandler
                task.addOnCompleteListener(TaskResultListener(handler, emitter))
            }
        }
    }

    // === InstanceFactory ===
    override fun create(container: ContainerHolder): Any? {
        when (kind) {
            19 -> {
                val name = first as String
                val extractor = second as ValueExtractor
                val context = container.get(Context::class.java) as Context
                val value: String = when (extractor.kind) {
                    22 -> {
                        val applicationInfo = context.applicationInfo
                        // A missing application info yields an empty string rather than failing.
                        if (applicationInfo != null) applicationInfo.targetSdkVersion.toString() else ""
                    }
                    23 -> {
                        val applicationInfo = context.applicationInfo
                        if (applicationInfo != null) applicationInfo.minSdkVersion.toString() else ""
                    }
                    24 -> when {
                        // The checks run in order and the first feature that matches wins; a
                        // device with none of them yields an empty string.
                        context.packageManager.hasSystemFeature("android.hardware.type.television") -> "tv"
                        context.packageManager.hasSystemFeature("android.hardware.type.watch") -> "watch"
                        context.packageManager.hasSystemFeature("android.hardware.type.automotive") -> "auto"
                        context.packageManager.hasSystemFeature("android.hardware.type.embedded") -> "embedded"
                        else -> ""
                    }
                    else -> {
                        val installerPackageName = context.packageManager.getInstallerPackageName(context.packageName)
                        // With no installer recorded, the value is an empty string.
                        if (installerPackageName != null) FirebaseCommonRegistrar.a(installerPackageName) else ""
                    }
                }
                return VersionEntry(name, value)
            }
            else -> {
                val name = first as String
                val component = second as ComponentSpec
                try {
                    // The trace section is closed in finally, so it ends even when the factory
                    // throws.
                    Trace.beginSection(name)
                    return component.factory.create(container)
                } finally {
                    Trace.endSection()
                }
            }
        }
    }

    // Starts the session check once, only when both the app settings and the user settings allow it.
    fun checkSessionIfEnabled() {
        val settings = first as AppSettings?
        val appId = second as String?
        if (!CrashGuard.isDisabled(SessionChecker::class.java)) {
            try {
                var enabled = false
                val featureOn = settings != null && settings.featureEnabled
                if (!CrashGuard.isDisabled(UserSettings::class.java)) {
                    try {
                        UserSettings.initialize()
                        enabled = UserSettings.sessionFlag.isEnabled()
                    } catch (e: Throwable) {
                        CrashGuard.report(e, UserSettings::class.java)
                    }
                }
                if (featureOn && enabled) {
                    val checker = SessionChecker
                    if (!CrashGuard.isDisabled(checker)) {
                        try {
                            // The checking flag ensures the task is submitted at most once while
                            // it stays set.
                            if (!SessionChecker.checking) {
                                SessionChecker.checking = true
                                SdkCore.executor().execute(AppIdTask(appId, 1))
                            }
                        } catch (e: Throwable) {
                            CrashGuard.report(e, checker)
                        }
                    }
                }
            } catch (e: Throwable) {
                CrashGuard.report(e, SessionChecker::class.java)
            }
        }
    }

    // === ValueSupplier ===
    override fun get(): Any? {
        when (kind) {
            3 -> {
                val localStore = first as LocalCacheStore
                val batchResult = second as SharedHolder
                val batch = batchResult.source as WriteBatch
                val results = batchResult.payload as ArrayList<*>
                val queue = localStore.writeQueue
                val streamToken = batchResult.token as m_2
                queue.lastStreamToken = streamToken
                queue.writeMetadata()
                val remoteDocuments = localStore.remoteDocuments
                val keys = batch.keys()
                val mutations = batch.mutations
                for (key in keys) {
                    val documentKey = key as DocumentId
                    val document = remoteDocuments.m(documentKey)
                    val ackVersion = (batchResult.versions as SortedMapView).get(documentKey) as VersionStamp?
                    Assertions.check(ackVersion != null, "docVersions should contain every doc in the write.")
                    // Only documents whose stored version is older than the acknowledged version
                    // get the write results applied. A document already at or past that version is
                    // left as it is.
                    if (document.version.compareTo(ackVersion) < 0) {
                        val size = mutations.size
                        // Mutations and results are matched by index, so both lists must have the
                        // same length.
                        Assertions.check(
                            results.size == size,
                            "Mismatch between mutations length (%d) and results length (%d)",
                            size,
                            results.size
                        )
                        for (i in 0 until size) {
                            val mutation = mutations[i] as WriteOperation
                            if (mutation.key.equals(document.key)) {
                                mutation.applyToRemoteDocument(document, results[i] as WriteResult)
                            }
                        }
                        // Documents whose type is 1 are not written back to the remote document
                        // cache.
                        if (document.documentType != 1) {
                            remoteDocuments.a(document, batchResult.target as VersionStamp)
                        }
                    }
                }
                // The batch is removed and its overlays are cleared only after the remote
                // documents have been updated. The overlays are then recalculated just for keys
                // whose write results carry transform results.
                localStore.writeQueue.removeBatch(batch)
                localStore.writeQueue.checkConsistency()
                localStore.overlays.removeForBatch(batch.batchId)
                val documentsView = localStore.localDocuments
                val changedKeys = HashSet<Any?>()
                for (i in results.indices) {
                    if (!(results[i] as WriteResult).transformResults.isEmpty()) {
                        changedKeys.add((mutations[i] as WriteOperation).key)
                    }
                }
                documentsView.recalculateOverlays((documentsView.remoteDocs as x_2).n(changedKeys))
                return localStore.localDocuments.getDocuments(batch.keys())
            }
            else -> {
                val localStore = first as LocalCacheStore
                val collector = second as GarbageCollector
                val targets = localStore.targetIds
                val lru = collector.delegate as LruDelegate
                val persistence = lru.persistence
                val pageCount: Long? = persistence.query("PRAGMA page_count").cursor().use { cursor ->
                    if (cursor.moveToFirst()) cursor.getLong(0) else null
                }
                val pageCountValue = pageCount!!
                val pageSize: Long? = persistence.query("PRAGMA page_size").cursor().use { cursor ->
                    if (cursor.moveToFirst()) cursor.getLong(0) else null
                }
                val cacheSize = pageSize!! * pageCountValue
                // Collection runs only once the database file reaches 104857600 bytes (100 MiB),
                // which is page_size times page_count. Below that the method only logs and returns
                // an empty result.
                if (cacheSize >= 104857600L) {
                    val startedAt = System.currentTimeMillis()
                    val lruPersistence = lru.persistence
                    val targetCount = lruPersistence.targetCache.targetCount
                    val orphanedCount: Long? = lruPersistence.query(
                        "SELECT COUNT(*) FROM (SELECT sequence_number FROM target_documents GROUP BY path HAVING COUNT(*) = 1 AND target_id = 0)"
                    ).cursor().use { cursor ->
                        if (cursor.moveToFirst()) cursor.getLong(0) else null
                    }
                    // Collect ten percent of the targets and orphaned documents.
                    var sequenceCount = (10 / 100.0f * (orphanedCount!! + targetCount)).toInt()
                    // The count is capped at 1000 so one pass never gathers more than 1000
                    // sequence numbers, however large the cache is. For example, 15000 targets
                    // plus orphans give 1500, which is cut to 1000.
                    if (sequenceCount > 1000) {
                        Logger.log(
                            1,
                            "LruGarbageCollector",
                            "Capping sequence numbers to collect down to the maximum of 1000 from $sequenceCount"
                        )
                        sequenceCount = 1000
                    }
                    val countedAt = System.currentTimeMillis()
                    val upperBound: Long
                    // With nothing to collect, the bound -1 is below any stored sequence number,
                    // so the removal queries that follow match no rows.
                    if (sequenceCount == 0) {
                        upperBound = -1L
                    } else {
                        val buffer = SequenceNumberBuffer()
                        buffer.maxElements = sequenceCount
                        buffer.queue = PriorityQueue(sequenceCount, SequenceNumberBuffer.COMPARATOR)
                        val targetConsumer = BufferConsumer(buffer, 0)
                        val targetCache = lru.persistence.targetCache
                        targetCache.db.query("SELECT target_proto FROM targets").cursor().use { cursor ->
                            while (cursor.moveToNext()) {
                                targetConsumer.accept(targetCache.decodeTargetData(cursor.getBlob(0)))
                            }
                        }
                        val documentConsumer = BufferConsumer(buffer, 1)
                        lru.persistence
                            .query("select sequence_number from target_documents group by path having COUNT(*) = 1 AND target_id = 0")
                            .cursor().use { cursor ->
                                while (cursor.moveToNext()) {
                                    documentConsumer.accept(cursor.getLong(0))
                                }
                            }
                        // The buffer keeps only the sequenceCount smallest sequence numbers across
                        // targets and orphaned documents, so its head is the largest number still
                        // inside that oldest group; every target or orphan at or below it is
                        // removed below.
                        upperBound = (buffer.queue as PriorityQueue<*>).peek() as Long
                    }
                    val determinedAt = System.currentTimeMillis()
                    val targetCache = lru.persistence.targetCache
                    val removedTargetCount = IntArray(1)
                    val removeQuery = targetCache.db.query("SELECT target_id FROM targets WHERE last_listen_sequence_number <= ?")
                    removeQuery.bind(upperBound)
                    removeQuery.consumeRows(TargetRemover(targetCache, targets, removedTargetCount, 1))
                    targetCache.saveMetadata()
                    val removedTargets = removedTargetCount[0]
                    val targetsRemovedAt = System.currentTimeMillis()
                    val documentPersistence = lru.persistence
                    val removedDocumentCount = IntArray(1)
                    val documentsToRemove = ArrayList<Any?>()
                    val lastPath = arrayOf(PathValue.EMPTY)
                    var pageQuery: QueryView
                    // Remove orphaned documents in pages of 100.
                    do {
                        pageQuery = documentPersistence.query(
                            "select path from target_documents group by path having COUNT(*) = 1 AND target_id = 0 AND sequence_number <= ? AND path > ? LIMIT ?"
                        )
                        pageQuery.bind(upperBound, PathEncoder.encode(lastPath[0]), 100)
                    } while (pageQuery.consumeRows(OrphanCollector(lru, removedDocumentCount, documentsToRemove, lastPath)) == 100)
                    // The collected documents are removed from the remote document cache in a
                    // single call after every page has been read.
                    documentPersistence.remoteDocumentCache.removeAll(documentsToRemove)
                    val removedDocuments = removedDocumentCount[0]
                    val finishedAt = System.currentTimeMillis()
                    Logger.log(
                        1,
                        "LruGarbageCollector",
                        "LRU Garbage Collection:\n\tCounted targets in ${countedAt - startedAt}ms\n" +
                                "\tDetermined least recently used $sequenceCount sequence numbers in ${determinedAt - countedAt}ms\n" +
                                "\tRemoved $removedTargets targets in ${targetsRemovedAt - determinedAt}ms\n" +
                                "\tRemoved $removedDocuments documents in ${finishedAt - targetsRemovedAt}ms\n" +
                                "Total Duration: ${finishedAt - startedAt}ms"
                    )
                    return CollectionResult()
                }
                Logger.log(
                    1,
                    "LruGarbageCollector",
                    "Garbage collection skipped; Cache size $cacheSize is lower than threshold 104857600"
                )
                return CollectionResult()
            }
        }
    }

    */

    override fun run() {
        when (kind) {
            /* parked: kinds 6 and 7 are media internals; 9, 24 wait for their classes
            6 -> {
                val holder = first as SharedHolder
                val token = second as MediaSessionCompat.Token
                // The old controller is released before the new one is created for the given
                // token. The callback is registered only when one is stored.
                holder.release()
                val controller = MediaControllerHandle(holder.source as Context, token)
                holder.target = controller
                val callback = holder.payload as ControllerCallback?
                if (callback != null) {
                    controller.registerCallback(callback, null)
                }
            }
            7 -> {
                val sessionHolder = first as MediaSessionHolder
                val playlist = second as Playlist
                val session = sessionHolder.session
                val cover = playlist.cover
                val tracks = playlist.tracks
                // An out-of-range index gives no track, so the media URI and subtitle are left out
                // or set to an empty subtitle.
                val track = tracks.getOrNull(playlist.index) as Track?
                val builder = BundleBuilder(23)
                val title = playlist.title
                builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)
                builder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, playlist.duration)
                if (track != null) {
                    val mediaUri = track.toString()
                    if (mediaUri != null) {
                        builder.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, mediaUri)
                    }
                }
                builder.putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, cover?.toString())
                builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, title)
                if (cover != null) {
                    builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI, cover.toString())
                }
                val subtitle = if (track != null) track.subtitle else null
                builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, subtitle ?: "")
                builder.putLong(MediaMetadataCompat.METADATA_KEY_DOWNLOAD_STATUS, MediaDescriptionCompat.STATUS_DOWNLOADED)
                val metadata = MediaMetadataCompat(builder.bundle as Bundle)
                val sessionImpl = session.a as s_2
                sessionImpl.g = metadata
                val mediaSession = sessionImpl.a
                // Build the framework metadata object once from the parcelled compat metadata.
                if (metadata.b == null) {
                    val parcel = Parcel.obtain()
                    metadata.writeToParcel(parcel, 0)
                    parcel.setDataPosition(0)
                    metadata.b = MediaMetadata.CREATOR.createFromParcel(parcel)
                    parcel.recycle()
                }
                mediaSession.setMetadata(metadata.b)
            }
            9 -> {
                val holder = first as SharedHolder
                val items = second as List<*>?
                holder.updateState(!items!!.isEmpty())
            }
            24 -> {
                val viewModel: BaseViewModel = first as ErrorReportingViewModel
                val error = second as Throwable?
                viewModel.handleError(error!!)
            }
            */
            25 -> {
                val viewModel = first as AffirmationViewModel2
                val value = second as String
                val entries = AffirmationStore.getInstance().affirmations
                // An entry whose value matches exactly, including case, shows the message and adds
                // nothing. Otherwise the new entry is appended to a fresh read of the store.
                if (!entries.isEmpty()) {
                    for (entry in entries) {
                        if ((entry as Affirmation).text.equals(value, ignoreCase = false)) {
                            viewModel.toastMessage.postEvent(viewModel.getString(2131952159))
                            return
                        }
                    }
                }
                val entry = Affirmation(value, 0)
                val store = AffirmationStore.getInstance()
                val updated = store.affirmations.toMutableList()
                updated.add(entry)
                store.replaceAffirmations(updated)
            }
            26 -> {
                val result = first as SelectionResult
                val viewModel = second as TaskViewModel
                // A chosen hashtag is stored both in memory and in preferences. "All" sets both to
                // null.
                if (result.title != TaskViewModel.ALL) {
                    viewModel.musicOnlyAccepted = false
                    val id = result.title
                    ThinkUpApplicationManager.playListsListenTab = id
                    ThinkUpApplicationManager.preferencesEditor.putString(ThinkUpApplicationManager.playListsListenTabKey, id)
                    ThinkUpApplicationManager.preferencesEditor.apply()
                } else {
                    ThinkUpApplicationManager.playListsListenTab = null
                    ThinkUpApplicationManager.preferencesEditor.putString(ThinkUpApplicationManager.playListsListenTabKey, null)
                    ThinkUpApplicationManager.preferencesEditor.apply()
                }
            }
            /* parked: kinds 27, 28 and the default wait for their classes
            27 -> {
                val viewModel = first as DownloadsViewModel
                val item = second as DownloadItem
                val activeDownloads = viewModel.activeDownloads
                val workManager = viewModel.workManager
                // A track that is already downloading, or is missing from the playlist, is not
                // enqueued again. The worker receives only the track's index.
                if (!activeDownloads.contains(item)) {
                    val index = viewModel.playlist.items().indexOf(item)
                    if (index != -1) {
                        val requestBuilder = x_2(DownloadTrackWorker::class.java)
                        val values = LinkedHashMap<String, Any?>()
                        values["TRACK_INDEX_BM"] = index
                        val inputData = WorkData(values)
                        DataSerializer.checkSize(inputData)
                        (requestBuilder.b as WorkSpecEntry).input = inputData
                        val request = requestBuilder.e()
                        workManager.enqueue(request)
                        val requestId = request.id
                        val observer = DownloadObserver(viewModel, item, requestId)
                        // The observer is attached with observeForever, so it is not tied to a
                        // lifecycle.
                        workManager.workInfo(requestId).observeForever(observer)
                    }
                }
            }
            28 -> {
                val action = first as () -> Any?
                val viewModel = second as DownloadsViewModel
                // The action runs before the view model refreshes, so the refresh reflects its
                // effect.
                action.invoke()
                viewModel.refresh()
            }
            else -> {
                val viewModel = first as SelectionViewModel
                val item = second as ItemRef
                viewModel.items.removeAll(MatchPredicate(item, 20))
            }
            */
            else -> throw IllegalStateException("MultiTask kind $kind is parked")
        }
    }

    /* parked: library internals (Tasks continuations)
    // === Continuation (Tasks) ===
    override fun then(task: Task<Any?>): Any? {
        when (kind) {
            16 -> {
                val container = first as ContainerHolder
                val request = second as AuthRequest
                return Tasks.forResult((task.result as AuthApi).execute(request, container.callback as AuthCallback))
            }
            else -> {
                val credential = first as LinkCredential?
                val handler = second as PasswordHandler
                val result = task.getResult(Exception::class.java) as SignInResult
                // Without a credential the sign-in result is returned as it is. With one, the user
                // is linked to it, and a failure of that link is logged.
                return if (credential == null) {
                    Tasks.forResult(result)
                } else {
                    result.user.linkWithCredential(credential)
                        .continueWithTask(BundleBuilder(handler, 21))
                        .addOnFailureListener(FailureLogger("WBPasswordHandler", "linkWithCredential+merge failed."))
                }
            }
        }
    }
    */

    // Kind 20: a bottom-navigation item shows the pager page of the same position (item ids are
    // tab positions).
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (kind) {
            20 -> {
                val pager = second as ViewPager2
                if (pager.currentItem != item.itemId) {
                    pager.setCurrentItem(item.itemId, false)
                }
                return true
            }
            else -> throw IllegalStateException("MultiTask kind $kind is not in the build yet")
        }
    }
}
