package app.intent

import android.content.Intent

/** An intent to start, with the one to start instead when no app on the device handles it. */
class IntentRequest(val intent: Intent, val fallback: Intent?)
