package app.intent

import android.content.Intent

/** An intent that the menu starts. */
class IntentRequest(val intent: Intent)
