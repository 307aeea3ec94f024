/*
 * Hosts one fragment per page inside a pager, using each page's position as its item id. Three
 * maps keyed by item id share the state. fragmentMap holds created fragments, savedStates holds
 * state kept for removed ones, and itemIdToViewId ties an item id to the generated id of the
 * FrameLayout container showing it. Binding creates a missing fragment and restores its state,
 * attaching places the fragment view through placeFragmentView, and recycling or
 * removeStaleFragments take fragments out through removeFragmentItem. j must run before m, because
 * m undoes what j registers.
 */
package app.pager

import H0.B0_2
import H0.Q_2
import H0.a0_2
import V4.x_2
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.m_2
import androidx.lifecycle.t_2
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.log.ErrorReporter
import app.model.PageEntry
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.CopyOnWriteArrayList
import o0.G_2
import o0.J_2
import o0.P_2
import o0.W_2
import o0.y_2
import o0.z_2
import v.a_2
import v.f_2
import v.g_2

class PageFragmentAdapter(
    fragmentHost: z_2,
    pages: List<PageEntry>
) : a0_2() {
    /**
     * Set by j and cleared by m. j throws IllegalArgumentException if this is already set, so the
     * adapter serves one RecyclerView at a time, and m's !! throws if it is null.
     */
    var attachedMediator: Z0.c_2? = null
    val fragmentManager: P_2
    val lifecycle: t_2
    val fragmentMap: g_2
    /**
     * Filled in removeFragmentItem and handed back as the new fragment's b when the same id is
     * bound again; an entry is dropped once its id is no longer a valid position.
     */
    val savedStates: g_2
    /**
     * Stores the container view id under each item id; itemIdForViewId searches it by value, and
     * each container id may appear under at most one item id.
     */
    val itemIdToViewId: g_2
    val transactionGuard: g2.a_2
    var isUpdatingState: Boolean = false
    /**
     * Set when removeFragmentItem finds fragmentManager.R() true and leaves the fragment in place;
     * removeStaleFragments does nothing until this is set.
     */
    var hasPendingCommit: Boolean = false
    val fragmentHost: z_2 = fragmentHost
    val pages: List<PageEntry> = pages

    init {
        val splitChild: z_2 = fragmentHost
        val childFragmentManager = splitChild.q()
        val hostLifecycle = splitChild.X
        this.fragmentMap = g_2()
        this.savedStates = g_2()
        this.itemIdToViewId = g_2()
        val guard = g2.a_2(24, false)
        guard.b = CopyOnWriteArrayList<Any?>()
        this.transactionGuard = guard
        this.fragmentManager = childFragmentManager
        this.lifecycle = hostLifecycle
        r(true)
    }

    override fun c(): Int {
        return this.pages.size
    }

    override fun d(i1: Int): Long {
        return i1.toLong()
    }

    /**
     * Because item id equals position, with 3 pages only ids 0 to 2 are valid; a fragment under id
     * 3 or -1 is removed and its saved state dropped.
     */
    fun isValidPosition(itemId: Long): Boolean {
        return itemId >= 0 && itemId < this.pages.size
    }

    override fun j(recyclerView: RecyclerView) {
        if (attachedMediator != null) {
            throw IllegalArgumentException()
        }
        // Registers the mediator's page callback with the pager, its observer on the adapter's
        // observable a, and its lifecycle observer on the host lifecycle; m removes them in the
        // same order.
        val mediator = Z0.c_2(this)
        attachedMediator = mediator
        val pager: ViewPager2 = Z0.c_2.a(recyclerView)
        mediator.d = pager
        val pageCallback = Z0.b_2(mediator, 0)
        mediator.a = pageCallback
        (pager.c.b as ArrayList<Any?>).add(pageCallback)

        val observer = Q_2(mediator, 2)
        mediator.b = observer
        a.registerObserver(observer)

        val lifecycleObserver = L0.b_2(mediator, 1)
        mediator.c = lifecycleObserver
        this.lifecycle.a(lifecycleObserver)
    }

    override fun k(holder: B0_2, position: Int) {
        val viewHolder = holder as Z0.d_2
        val elementId = viewHolder.e
        val container = viewHolder.a as FrameLayout
        val containerId = container.id
        val boundItemId = itemIdForViewId(containerId)

        // A recycled container may still be tied to another item, so that item's fragment and
        // mapping are removed first to keep one item per container.
        if (boundItemId != null && boundItemId != elementId) {
            removeFragmentItem(boundItemId)
            this.itemIdToViewId.g(boundItemId)
        }
        this.itemIdToViewId.f(containerId, elementId)

        val itemId = position.toLong()
        if (fragmentMap.d(itemId) < 0) {
            // Pages are matched by their position field, not by list index. When none matches, the
            // error is reported and the first page is used; first() throws NoSuchElementException
            // if pages is empty.
            var pageItem = this.pages.find { it.position == position }
            if (pageItem == null) {
                ErrorReporter.report(
                    IndexOutOfBoundsException("List: ${this.pages} is not contains element at position: $position")
                )
                pageItem = this.pages.first()
            }
            val factory = pageItem.descriptor
            val childFragmentManager: P_2 = this.fragmentHost.q()
            val fragmentFactory: J_2 = childFragmentManager.J()
            val newFragment = factory.creator.create(fragmentFactory) as z_2
            // Saved state for this id, if present with a non-null bundle, becomes the fragment's
            // b; otherwise b is set to null.
            val state = savedStates.c(itemId) as y_2?
            if (newFragment.B != null) {
                throw IllegalStateException("Fragment already added")
            }
            var result: Bundle? = null
            if (state != null) {
                val savedBundle = state.a
                if (savedBundle != null) {
                    result = savedBundle
                }
            }
            newFragment.b = result
            fragmentMap.f(newFragment, itemId)
        }
        // A detached container gets its fragment view later, when o runs for the attached holder.
        if (container.isAttachedToWindow) {
            placeFragmentView(viewHolder)
        }
        removeStaleFragments()
    }

    override fun l(parent: ViewGroup, viewType: Int): B0_2 {
        // Fills its parent and gets a fresh view id, the value matched in itemIdToViewId, and does
        // not save its own view state.
        val container = FrameLayout(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(-1, -1)
            id = View.generateViewId()
            isSaveEnabled = false
        }
        return Z0.d_2(container)
    }

    override fun m(recyclerView: RecyclerView) {
        val mediator = attachedMediator!!
        val pager: ViewPager2 = Z0.c_2.a(recyclerView)
        val pageCallback = mediator.a
        (pager.c.b as ArrayList<Any?>).remove(pageCallback)
        val adapter = mediator.f
        val observer = mediator.b
        adapter.a.unregisterObserver(observer)
        adapter.lifecycle.f(mediator.c)
        mediator.d = null
        this.attachedMediator = null
    }

    override fun n(holder: B0_2): Boolean {
        return true
    }

    override fun o(holder: B0_2) {
        placeFragmentView((holder as Z0.d_2))
        removeStaleFragments()
    }

    /**
     * Removes the fragment bound to the recycled container along with its mapping; a container
     * with no mapping is left alone.
     */
    override fun q(holder: B0_2) {
        val adapterPosition =
            itemIdForViewId(((holder as Z0.d_2).a as FrameLayout).id)
        if (adapterPosition != null) {
            removeFragmentItem(adapterPosition)
            itemIdToViewId.g(adapterPosition)
        }
    }

    /**
     * Runs only while hasPendingCommit is set and fragmentManager.R() is false. The first sweep
     * collects ids that are no longer valid positions and clears their container mapping. The
     * second sweep is skipped while isUpdatingState is true. It clears hasPendingCommit and
     * collects ids with no container whose fragment has no view or a detached view. Example: with
     * 2 pages and fragments under ids 0, 1 and 3, id 3 is collected first, and id 1 too if it has
     * no container and its view is detached.
     */
    fun removeStaleFragments() {
        if (this.hasPendingCommit && !this.fragmentManager.R()) {
            val arraySet = f_2(0)
            var index = 0
            while (index < this.fragmentMap.h()) {
                val itemId = this.fragmentMap.e(index)
                if (!isValidPosition(itemId)) {
                    arraySet.add(itemId)
                    this.itemIdToViewId.g(itemId)
                }
                index++
            }
            if (!isUpdatingState) {
                this.hasPendingCommit = false
                var index2 = 0
                while (index2 < this.fragmentMap.h()) {
                    val itemId = this.fragmentMap.e(index2)
                    if (this.itemIdToViewId.d(itemId) < 0) {
                        val fragment = this.fragmentMap.c(itemId) as z_2?
                        val view = fragment?.P
                        if (view == null || view.parent == null) {
                            arraySet.add(itemId)
                        }
                    }
                    index2++
                }
            }
            val iterator = a_2(arraySet)
            while (iterator.hasNext()) {
                removeFragmentItem(iterator.next() as Long)
            }
        }
    }

    // first fragment whose state is 7 or higher
    fun getPrimaryFragment(): z_2? {
        val fragments: Iterable<*> = this.fragmentHost.q().c.o()
        return fragments.find { (it as z_2).a >= 7 } as z_2?
    }

    /**
     * Returns null when no item uses this container; the check fails if two items do.
     */
    fun itemIdForViewId(viewId: Int): Long? {
        var result: Long? = null
        var i = 0
        while (i < this.itemIdToViewId.h()) {
            if ((this.itemIdToViewId.i(i) as Int) == viewId) {
                check(
                    result == null
                ) { "Design assumption violated: a ViewHolder can only be bound to one item at a time." }
                result = this.itemIdToViewId.e(i)
            }
            i++
        }
        return result
    }

    /**
     * The outcome depends on the fragment's state, where isAdded is z(). A missing fragment
     * throws, and so does one not added that already has a view. An added fragment without a view
     * gets a callback to attach it later, and an added fragment's view is moved into the container
     * unless it is already there. A fragment not added is added in a transaction when
     * fragmentManager.R() is false. When R() is true and fm.J is false, the holder goes instead to
     * a Z0.a_2 observer on the host lifecycle.
     */
    fun placeFragmentView(holder: Z0.d_2) {
        val fragment = fragmentMap.c(holder.e) as z_2?
            ?: throw IllegalStateException("Design assumption violated.")
        val container = (holder.a as FrameLayout)
        val view = fragment.P
        if (!fragment.z() && view != null) {
            throw IllegalStateException("Design assumption violated.")
        }
        val isAdded = fragment.z()
        val fm = this.fragmentManager
        if (isAdded && view == null) {
            // attach the view once the fragment has created it
            val callback = k1.l(this, fragment, container)
            val q0: k1.e_2 = fm.o
            (q0.c as CopyOnWriteArrayList<Any?>).add(G_2(callback))
            return
        }
        if (fragment.z() && view!!.parent != null) {
            if (view.parent !== container) {
                attachViewToLayout(view, container)
                return
            }
        } else {
            if (fragment.z()) {
                attachViewToLayout(view!!, container)
                return
            }
            if (!fm.R()) {
                val callback = k1.l(this, fragment, container)
                val q0: k1.e_2 = fm.o
                (q0.c as CopyOnWriteArrayList<Any?>).add(G_2(callback))
                val transactionGuard = this.transactionGuard
                val pendingEvents = ArrayList<Any?>()
                val iterator = (transactionGuard.b as CopyOnWriteArrayList<*>).iterator()
                if (iterator.hasNext()) {
                    throw x_2.f(iterator)
                }
                try {
                    if (fragment.M) {
                        fragment.M = false
                    }
                    val transaction = o0.a_2(fm)
                    // The tag is "f" plus the item id, for example "f4" for id 4; m is then given
                    // STARTED before the commit through r.B.
                    transaction.i(0, fragment, "f${holder.e}", 1)
                    transaction.m(fragment, m_2.STARTED)
                    transaction.h()
                    transaction.r.B(transaction, false)
                    attachedMediator!!.b(false)
                } finally {
                    g2.a_2.o(pendingEvents)
                }
                return
            }
            if (!fm.J) {
                val lifecycleEventObserver = Z0.a_2(this, holder)
                this.lifecycle.a(lifecycleEventObserver)
                return
            }
        }
    }

    /**
     * Empties the view's parent container and drops saved state for an invalid position. A
     * fragment that is not added only loses its map entry. If fragmentManager.R() is true, it sets
     * hasPendingCommit and keeps the entry for removeStaleFragments. Otherwise, for a valid
     * position, it saves state first, then commits a removal transaction and clears the entry.
     */
    fun removeFragmentItem(itemId: Long) {
        val fragment = this.fragmentMap.c(itemId) as z_2?
        if (fragment == null) {
            return
        }
        val view = fragment.P
        if (view != null) {
            val parent = view.parent
            if (parent != null) {
                (parent as FrameLayout).removeAllViews()
            }
        }
        if (!isValidPosition(itemId)) {
            this.savedStates.g(itemId)
        }
        if (!fragment.z()) {
            this.fragmentMap.g(itemId)
            return
        }
        if (this.fragmentManager.R()) {
            this.hasPendingCommit = true
            return
        }
        val transactionGuard: g2.a_2 = this.transactionGuard
        if (fragment.z() && isValidPosition(itemId)) {
            val pendingEvents = ArrayList<Any?>()
            val iterator = (transactionGuard.b as CopyOnWriteArrayList<*>).iterator()
            if (iterator.hasNext()) {
                throw x_2.f(iterator)
            }

            // State is read from the manager's map keyed by the fragment's e; a missing or
            // mismatched entry is reported through j0 and then throws NullPointerException.
            val fragmentStateManager = fragmentManager.c.c as HashMap<*, *>
            val key = fragment.e
            val stateManager = fragmentStateManager[key] as W_2?

            if (stateManager == null || stateManager.c != fragment) {
                fragmentManager.j0(
                    IllegalStateException(
                        "Fragment " + fragment + " is not currently in the FragmentManager"
                    )
                )
                throw NullPointerException()
            }
            // State is captured only when the stored fragment's a is above -1; otherwise null is
            // stored under the id.
            val result: y_2? = if (stateManager.c.a > -1) y_2(stateManager.o()) else null
            g2.a_2.o(pendingEvents)
            savedStates.f(result, itemId)
        }
        val pendingEvents = ArrayList<Any?>()
        val iterator = (transactionGuard.b as CopyOnWriteArrayList<*>).iterator()
        if (iterator.hasNext()) {
            throw x_2.f(iterator)
        }
        try {
            val transaction = o0.a_2(fragmentManager)
            transaction.k(fragment)
            transaction.h()
            transaction.r.B(transaction, false)
            // The map entry is cleared inside the try, so it stays if the commit throws.
            this.fragmentMap.g(itemId)
        } finally {
            g2.a_2.o(pendingEvents)
        }
    }

    companion object {
        @JvmStatic
        fun attachViewToLayout(view: View, container: FrameLayout) {
            if (container.childCount > 1) {
                throw IllegalStateException("Design assumption violated.")
            }
            if (view.parent === container) {
                return
            }
            if (container.childCount > 0) {
                container.removeAllViews()
            }
            if (view.parent != null) {
                (view.parent as ViewGroup).removeView(view)
            }
            container.addView(view)
        }
    }
}
