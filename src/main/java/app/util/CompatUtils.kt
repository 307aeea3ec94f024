/*
 * Gives subclasses abstract view callbacks to implement, overridable view helpers whose defaults
 * return 0 or do nothing, and a companion of static utilities. The alpha helpers and
 * setViewVisibilityFlags keep their state in the companion, shared by every instance. A single
 * NoSuchMethodError from A_2 moves all later alpha calls to View.alpha. The mViewFlags field is
 * looked up by reflection on the first call and cached, even when the lookup fails. The other
 * companion helpers build a request queue, a credential and a purchase result, register entries
 * from JSON, create lazy values and read theme attributes.
 */
package app.util

import A4.q_2
import A4.t_2
import T0.A_2
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.View
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.internal.play_billing.zze
import java.io.File
import java.lang.reflect.Field
import java.util.ArrayList
import o1.p_2
import org.json.JSONObject
import q4.i_2
import r1.g_2
import r4.f_2

@Suppress("DEPRECATION")
abstract class CompatUtils {

    /**
     * The three open hooks here return 0 or do nothing unless a subclass overrides them.
     */
    open fun getCompatOffset(view: View): Int = 0

    open fun applyCompatState(view: View, verticalOffset: Int) {}

    open fun getFallbackFlags(): Int = 0

    /**
     * Reads alpha through A_2.a while sAlphaSupported holds; the first NoSuchMethodError clears
     * that shared flag, so this and every later call on any instance read view.alpha directly.
     */
    open fun getAlphaCompat(view: View): Float {
        return if (sAlphaSupported) {
            try {
                A_2.a(view)
            } catch (e: NoSuchMethodError) {
                sAlphaSupported = false
                view.alpha
            }
        } else {
            view.alpha
        }
    }

    /**
     * Works like getAlphaCompat: a NoSuchMethodError from A_2.b turns off the shared flag, and the
     * alpha is then set on the view directly.
     */
    open fun setAlphaCompat(view: View, alpha: Float) {
        if (sAlphaSupported) {
            try {
                A_2.b(view, alpha)
            } catch (e: NoSuchMethodError) {
                sAlphaSupported = false
                view.alpha = alpha
            }
        } else {
            view.alpha = alpha
        }
    }

    /**
     * sViewFlagsFetched is set even when the field is missing, so the lookup is not retried and
     * every later call does nothing.
     */
    open fun setViewVisibilityFlags(view: View, flags: Int) {
        if (!sViewFlagsFetched) {
            try {
                sViewFlagsField = View::class.java.getDeclaredField("mViewFlags")
                sViewFlagsField!!.isAccessible = true
            } catch (t: NoSuchFieldException) {
                Log.i("ViewUtilsApi19", "fetchViewFlagsField: ")
            }
            sViewFlagsFetched = true
        }
        if (sViewFlagsField != null) {
            try {
                var flagValue = sViewFlagsField!!.getInt(view)
                // Clears the bits of value 4 and 8, then ORs in flags. Example: a field value of
                // 29 with flags 8 gives 29 and not 12 = 17, then 17 or 8 = 25. An
                // IllegalAccessException leaves the field unchanged.
                flagValue = flagValue and 0xc.inv()
                sViewFlagsField!!.setInt(view, flagValue or flags)
            } catch (ignored: IllegalAccessException) {
            }
        }
    }

    abstract fun tryCaptureView(child: View, pointerId: Int): Boolean

    abstract fun onViewPositionChanged(changedView: View, viewLeft: Int, viewTop: Int)

    abstract fun onViewDragStateChanged(state: Int)

    abstract fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float)

    abstract fun clampViewPositionVertical(child: View, top: Int): Int

    abstract fun clampViewPositionHorizontal(child: View, left: Int): Int

    companion object {

        @JvmField
        var sAlphaSupported: Boolean = true
        @JvmField
        var sViewFlagsField: Field? = null
        @JvmField
        var sViewFlagsFetched: Boolean = false

        /**
         * Fraction 0 gives startValue and 1 gives endValue. For example, from 10 to 20 at 0.25
         * gives 0.25 * 20 + 0.75 * 10 = 12.5; fractions outside 0 to 1 extrapolate.
         */
        @JvmStatic
        fun lerp(startValue: Float, endValue: Float, fraction: Float): Float {
            return fraction * endValue + (1.0f - fraction) * startValue
        }

        /**
         * Builds the queue on a disk cache in the cacheDir subfolder volley and a stack from
         * s1.h(). It then starts one cache dispatcher plus one network dispatcher for each slot of
         * queue.i, so the size of that array fixes how many network dispatchers run.
         */
        @JvmStatic
        fun newRequestQueue(context: Context): g_2 {
            val file = File(context.cacheDir, "volley")
            // the version code is looked up but not used
            try {
                val packageName = context.packageName
                val versionCode = context.packageManager.getPackageInfo(packageName, 0).versionCode
            } catch (e: PackageManager.NameNotFoundException) {
            }
            val stack = s1.a_2(s1.h())
            val queue = g_2(s1.e_2(file), stack)
            // stop any running dispatchers before starting new ones
            val cacheDispatcher = queue.j
            if (cacheDispatcher != null) {
                cacheDispatcher.e = true
                cacheDispatcher.interrupt()
            }
            for (dispatcher in queue.i) {
                if (dispatcher != null) {
                    dispatcher.e = true
                    dispatcher.interrupt()
                }
            }
            val newCacheDispatcher = r1.b_2(queue.d, queue.e, queue.f, queue.h)
            queue.j = newCacheDispatcher
            newCacheDispatcher.start()
            for (index in queue.i.indices) {
                val networkDispatcher = r1.e_2(queue.e, queue.g, queue.f, queue.h)
                queue.i[index] = networkDispatcher
                networkDispatcher.start()
            }
            return queue
        }

        /**
         * Returns null when the user has neither username nor phone, or when password and
         * accountType are both null. The login is the username, or the phone when the username is
         * empty. A non-empty password is kept and accountType is dropped; an empty password is
         * passed as null and accountType is kept.
         */
        @JvmStatic
        fun buildCredential(userInfo: i_2, password: String?, accountType: String?): Credential? {
            var type = accountType
            val user = userInfo as f_2
            val details = user.b
            val username = details.f
            val phone = details.o
            val profileUri: Uri? = if (userInfo.f() == null) null else Uri.parse(userInfo.f().toString())
            if (TextUtils.isEmpty(username) && TextUtils.isEmpty(phone)) {
                Log.w(
                    "CredentialUtils",
                    "User (accountType=$accountType) has no email or phone number, cannot build credential."
                )
                return null
            }
            if (password == null && accountType == null) {
                Log.w(
                    "CredentialUtils",
                    "User has no accountType or password, cannot build credential."
                )
                return null
            }

            val login = if (TextUtils.isEmpty(username)) phone else username
            val name = user.b.c
            val pass: String?
            if (TextUtils.isEmpty(password)) {
                pass = null
            } else {
                pass = password
                type = null
            }
            return Credential(login, name, profileUri, null, pass, type, null, null)
        }

        /**
         * For each top-level key whose value is an object with a non-empty "k", adds a v1.c_2 to
         * the collection from v1.c_2.a(). It is built from the key, "k" split on commas, and "v",
         * which optString turns into an empty string when absent. Example:
         * {"a":{"k":"x,y","v":"z"}} adds an entry for a with [x, y] and z. Non-object values and
         * empty "k" are skipped.
         */
        @JvmStatic
        fun registerJsonEntries(json: JSONObject) {
            val keys: Iterator<String> = json.keys()
            while (keys.hasNext()) {
                val key: String = keys.next()
                val innerPointer: JSONObject = json.optJSONObject(key) ?: continue
                val prefix: String = innerPointer.optString("k")
                val subPrefixStr: String = innerPointer.optString("v")
                if (prefix.isEmpty()) continue
                val rev = v1.c_2.a()
                val rev2: String = key
                rev.add(v1.c_2(rev2, prefix.split(","), subPrefixStr))
            }
        }

        /**
         * Uses the runtime class's simple name, so an ArrayList gives the tag ArrayList.
         */
        @JvmStatic
        fun <T : Any> tagFor(obj: T): t_2 {
            return t_2(obj.javaClass.simpleName)
        }

        /**
         * Checks in this order and returns at the first failure, each with its own code: a null
         * bundle, a non-zero response code from zze.zzb, any of the three list keys missing, then
         * the item, purchase-data and signature lists null in that order. Only response code 0
         * with all three lists present reaches the result built from p_2.k. A key mapped to null
         * passes containsKey but fails the later null check.
         */
        @JvmStatic
        fun parsePurchaseBundle(ownedItems: Bundle?, tag: String): q_2 {
            var billingResult: q_2
            if (ownedItems == null) {
                zze.zzl("BillingClient", tag + " got null owned items list")
                billingResult = q_2(p_2.j, 54, 7)
            } else {
                val i: Int = zze.zzb(ownedItems, "BillingClient")
                val debugMessage = zze.zzh(ownedItems, "BillingClient")
                val newBuilder: D4.a_2 = o1.c_2.a()
                newBuilder.a = i
                newBuilder.b = debugMessage
                val responseResult: o1.c_2 = newBuilder.a()
                if (i != 0) {
                    zze.zzl("BillingClient", tag + " failed. Response code: " + i)
                    billingResult = q_2(responseResult, 23, 7)
                } else if (!ownedItems.containsKey("INAPP_PURCHASE_ITEM_LIST") || !ownedItems.containsKey(
                        "INAPP_PURCHASE_DATA_LIST"
                    ) ||
                    !ownedItems.containsKey("INAPP_DATA_SIGNATURE_LIST")
                ) {
                    zze.zzl(
                        "BillingClient",
                        "Bundle returned from $tag doesn't contain required fields."
                    )
                    billingResult = q_2(p_2.j, 55, 7)
                } else {
                    val skus: ArrayList<String>? = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST")
                    val purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST")
                    val signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST")
                    if (skus == null) {
                        zze.zzl(
                            "BillingClient",
                            "Bundle returned from $tag contains null SKUs list."
                        )
                        billingResult = q_2(p_2.j, 56, 7)
                    } else if (purchaseDataList == null) {
                        zze.zzl(
                            "BillingClient",
                            "Bundle returned from $tag contains null purchases list."
                        )
                        billingResult = q_2(p_2.j, 57, 7)
                    } else if (signatureList == null) {
                        zze.zzl(
                            "BillingClient",
                            "Bundle returned from $tag contains null signatures list."
                        )
                        billingResult = q_2(p_2.j, 58, 7)
                    } else {
                        billingResult = q_2(p_2.k, 1, 7)
                    }
                }
            }
            return billingResult
        }

        /**
         * Kotlin's default lazy is synchronized, so the initializer runs once even when the first
         * reads are concurrent.
         */
        @JvmStatic
        fun <T> createLazy(initializer: () -> T): Lazy<T> {
            return lazy(initializer)
        }


        /**
         * NONE adds no locking, so the value is meant to be read from one thread; concurrent first
         * reads are not guarded.
         */
        @JvmStatic
        fun <T> createLazyValue(initializer: () -> T): Lazy<T> {
            return lazy(LazyThreadSafetyMode.NONE, initializer)
        }

        // maps 0..5 to 1..6, anything else to 1
        @JvmStatic
        fun toEnumValue(i: Int): Int {
            return when (i) {
                0 -> 1
                1 -> 2
                2 -> 3
                3 -> 4
                4 -> 5
                5 -> 6
                else -> 1
            }
        }

        /**
         * Follows references to the final value; returns null when the theme does not define the
         * attribute.
         */
        @JvmStatic
        fun resolveThemeAttr(context: Context, attrRes: Int): TypedValue? {
            val outValue = TypedValue()
            val resolved = context.theme.resolveAttribute(attrRes, outValue, true)
            return if (resolved) outValue else null
        }

        /**
         * Falls back to defaultValue when the attribute is missing and also when it resolves to a
         * non-boolean type such as an integer or dimension.
         */
        @JvmStatic
        fun resolveThemeBoolean(context: Context, attrRes: Int, defaultValue: Boolean): Boolean {
            val themeValue = resolveThemeAttr(context, attrRes)
            return if (themeValue != null && themeValue.type == TypedValue.TYPE_INT_BOOLEAN) {
                themeValue.data != 0
            } else {
                defaultValue
            }
        }

        /**
         * Throws IllegalArgumentException naming the component and the attribute's resource name
         * when the theme lacks it; getResourceName itself throws if attrRes is not a valid
         * resource id.
         */
        @JvmStatic
        fun requireThemeAttr(
            attrRes: Int,
            context: Context,
            componentName: String
        ): TypedValue {
            val themeAttr = resolveThemeAttr(context, attrRes)
            if (themeAttr != null) {
                return themeAttr
            } else {
                val msgFormat =
                    "%1\$s requires a value for the %2\$s attribute to be set in your app theme. You can either set the attribute in your theme or update your theme to inherit from Theme.MaterialComponents (or a descendant)."
                val message = String.format(
                    msgFormat,
                    componentName,
                    context.resources.getResourceName(attrRes)
                )
                throw IllegalArgumentException(message)
            }
        }
    }
}
