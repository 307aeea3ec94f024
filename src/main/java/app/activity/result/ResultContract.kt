/*
 * Switches on contractType to act as one of several activity-result contracts. createIntent builds
 * the launch Intent, getSynchronousResult can answer without a launch, and parseResult turns the
 * returned code and Intent into a value, so all three must be read for the same type value. Types
 * 0 and 2 launch a caller-given Intent, 1 requests permissions, and 3 and 4 wrap an intent-sender
 * request. Any other value, 5 included, opens documents and parses to the returned data Uri.
 * Inputs are cast unchecked, so a wrong input type throws ClassCastException.
 */
package app.activity.result

import notice.NoticeMapper
import I.c_2
import X1.e_2
import g1.k

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log

import o0.P_2

class ResultContract(
    val contractType: Int
) : NoticeMapper(8) {

    override fun createIntent(
        context: Context,
        input: Any?
    ): Intent = when (contractType) {
        // A null input throws here because the cast is to a non-null Intent.
        0 -> input as Intent
        1 -> {
            val input = input as Array<String>
            Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS")
                .putExtra("androidx.activity.result.contract.extra.PERMISSIONS", input)
        }
        2 -> input as Intent
        3 -> {
            val request = input as g.h
            Intent("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST")
                .putExtra("androidx.activity.result.contract.extra.INTENT_SENDER_REQUEST", request)
        }
        // Moves an options bundle out of the intent in request.b onto the outer intent, so it is
        // carried only once; when that intent also has the fragment flag set true, the request is
        // rebuilt with null in place of b.
        4 -> {
            var request = input as g.h
            val intent = Intent("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST")
            val fillInIntent = request.b
            if (fillInIntent != null) {
                val options = fillInIntent
                    .getBundleExtra("androidx.activity.result.contract.extra.ACTIVITY_OPTIONS_BUNDLE")
                if (options != null) {
                    intent.putExtra("androidx.activity.result.contract.extra.ACTIVITY_OPTIONS_BUNDLE", options)
                    fillInIntent.removeExtra("androidx.activity.result.contract.extra.ACTIVITY_OPTIONS_BUNDLE")
                    if (
                        fillInIntent
                            .getBooleanExtra(
                                "androidx.fragment.extra.ACTIVITY_OPTIONS_BUNDLE",
                                false
                            )
                    ) {
                        request = g.h(
                            request.a,
                            null,
                            request.c,
                            request.d
                        )
                    }
                }
            }

            intent.putExtra("androidx.activity.result.contract.extra.INTENT_SENDER_REQUEST", request)
            // The built intent is logged only when P_2.M(2) returns true; the returned intent is
            // the same either way.
            if (
                P_2.M(2)
            ) {
                Log.v(
                    "FragmentManager",
                    "CreateIntent created the following intent: $intent"
                )
            }
            intent
        }
        else -> {
            val input = input as Array<String>
            Intent(Intent.ACTION_OPEN_DOCUMENT)
                .putExtra(Intent.EXTRA_MIME_TYPES, input)
                .setType("*/*")
                .apply {
                    addCategory(Intent.CATEGORY_OPENABLE)
                }
        }
    }

    override fun getSynchronousResult(
        context: Context,
        input: Any?
    ): k? = when (contractType) {
        1 -> {
            val permissions = input as Array<String>
            when {
                // An empty request is answered at once with an empty map; when every permission
                // checks as 0, each maps to true, and a single unmatched one gives null.
                permissions.isEmpty() -> k(
                    emptyMap<String, Boolean>()
                )
                permissions.all {
                    c_2.checkSelfPermission(
                        context,
                        it
                    ) == 0
                } -> k(
                    permissions.associateWith { true }
                )
                else -> null
            }
        }
        5 -> null
        else -> super.getSynchronousResult(context, input)
    }

    override fun parseResult(
        intent: Intent?,
        resultCode: Int
    ): Any? = when (contractType) {
        0 -> Y1.b_2(
            resultCode,
            e_2.b(
                intent
            )
        )
        // A non-OK result or a missing intent yields an empty map rather than an error.
        1 -> when {
            resultCode != Activity.RESULT_OK || intent == null -> emptyMap<String, Boolean>()
            else -> {
                val permissions = intent
                    .getStringArrayExtra(
                        "androidx.activity.result.contract.extra.PERMISSIONS"
                    )
                val grantResults = intent
                    .getIntArrayExtra(
                        "androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS"
                    )
                if (grantResults == null || permissions == null) {
                    emptyMap<String, Boolean>()
                } else {
                    // A grant result of 0 becomes true, e.g. names [A, B] with results [0, -1]
                    // give {A=true, B=false}; zip stops at the shorter array.
                    val grantState = grantResults
                        .map( transform = { grantResult ->
                            grantResult == 0
                        } )
                    permissions.filterNotNull().zip(grantState).toMap()
                }
            }
        }
        2,
        3,
        4 -> g.a_2(
            intent,
            resultCode
        )
        else -> when {
            // Only RESULT_OK returns the intent's data Uri, which may itself be null.
            resultCode == Activity.RESULT_OK -> intent?.data
            else -> null
        }
    }
}
