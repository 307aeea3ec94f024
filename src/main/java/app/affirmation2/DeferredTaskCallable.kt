/*
 * Runs one of three jobs against an AffirmationViewModel2, picked by the discriminator given at
 * construction, so a single Callable type can be handed to deferred execution for each. Job 0
 * flips premiumLiveData, job 1 removes the selected tags from the stored subscriptions and then
 * empties the selection, and any other value returns whichever list matches the premium flag.
 */
package app.affirmation2

import app.model.Affirmation
import com.teltenor.up.manager.AffirmationStore
import java.util.concurrent.Callable

class DeferredTaskCallable(owner: AffirmationViewModel2, discriminator: Int) : Callable<Any?> {
    val owner: AffirmationViewModel2
    val discriminator: Int
     override fun call(): Any? {
         when (discriminator) {
            0 -> {
                val current: Boolean? = owner.premiumLiveData.value
                var flag: Boolean = false
                // Only an explicit false becomes true; true and null both become false, so an
                // unset value ends as false instead of flipping to true.
                if (current != null && !current) {
                    flag = true
                }
                owner.premiumLiveData.value = flag
                return flag
            }

            1 -> {
                val existing = owner.getSubscriptions()
                val retained = owner.selectedTags
                val unchanged = existing == retained
                if (!unchanged) {
                    val filtered: MutableList<Affirmation> = ArrayList<Affirmation>()
                    for (affirmation: Affirmation in owner.getSubscriptions()) {
                        var duplicate = false
                        if (!retained.isEmpty()) {
                            var j = 0
                            val s = retained.size
                            while (j < s) {
                                val other: Affirmation = retained.get(j)
                                // Matches by text and category only, so for subscriptions
                                // [("x",1),("y",2)] and selection [("x",1)] the saved list is
                                // [("y",2)].
                                if (affirmation.text == other.text && affirmation.category == other.category) {
                                    duplicate = true
                                    break
                                }
                                j++
                            }
                        }
                        if (!duplicate) {
                            filtered.add(affirmation)
                        }
                    }
                    AffirmationStore.saveAffirmations(filtered)
                    if (!retained.isEmpty()) {
                        AffirmationStore.tagStore.save(retained)
                    }
                }
                // The selection is emptied even when nothing was saved, and the return is true
                // when the two lists were already equal.
                retained.clear()
                return unchanged
            }

            else -> {
                return if (owner.premiumLiveData.value == true) owner.selectedTags else owner.getSubscriptions()
            }
        }
    }

    init {
        this.owner = owner
        this.discriminator = discriminator
    }
}
