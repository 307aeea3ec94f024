/*
 * Builds a user-facing rationale that lists the permissions still not granted.
 * buildRationaleMessage filters the response map, picks one of two string templates, and fills it
 * with the text from toStringList, which gives one localized line per recognized permission key.
 * Resources supplies every string.
 */
package app.permissions

import android.Manifest
import android.content.res.Resources
import android.os.Build
import com.teltenor.up.R
import app.affirmation3.PermissionGranted
import app.affirmation3.PermissionRefused

class TrackTextResolver(val resources: Resources) {
  /** The screens build it with a variant number (the background tracks screen passes 1). */
  constructor(resources: Resources, kind: Int) : this(resources)

  /**
   * Returns an empty string when every entry is granted or only excluded keys remain. For example,
   * {INTERNET to granted, RECORD_AUDIO to PermissionRefused.blocked} leaves one pending entry,
   * selects the second template, and passes the record-audio text followed by a newline.
   */
  fun buildRationaleMessage(permissionsResponse: Map<String, Any?>): String {
    val pending =
      permissionsResponse
        .filter { it.value != PermissionGranted.instance }
        .filterKeys { key ->
          // READ_EXTERNAL_STORAGE is never listed
          key != Manifest.permission.READ_EXTERNAL_STORAGE
        }
    if (pending.isEmpty()) {
      return ""
    }
    // A single pending value equal to PermissionRefused.blocked is enough to pick the alternate message.
    val hasSecond = pending.values.contains(PermissionRefused.blocked)
    return resources.getString(
      if (hasSecond) R.string.track_permission_msg_second else R.string.track_permission_msg,
      pending.toStringList()
    )
  }

  /**
   * Keys with no matching case fall to else and are dropped, so unknown permissions add nothing.
   * Each kept text ends with its own newline, including the last.
   */
  private fun Map<String, Any?>.toStringList(): String =
    this.keys
      .mapNotNull { str ->
        when (str) {
          Manifest.permission.ACCESS_NETWORK_STATE -> R.string.track_access_network_state
          Manifest.permission.INTERNET -> R.string.track_internet
          Manifest.permission.READ_EXTERNAL_STORAGE -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
              // Not listed on Android 10 and above
              return@mapNotNull null
            }
            R.string.track_read_external
          }
          Manifest.permission.READ_PHONE_STATE -> R.string.track_read_phone_state
          Manifest.permission.ACCESS_WIFI_STATE -> R.string.track_wifi_state
          Manifest.permission.RECORD_AUDIO -> R.string.track_record_audio
          Manifest.permission.WAKE_LOCK -> R.string.track_wake_lock
          Manifest.permission.ACCESS_MEDIA_LOCATION -> R.string.track_access_media_location
          Manifest.permission.FOREGROUND_SERVICE -> R.string.track_modify_audio
          Manifest.permission.SCHEDULE_EXACT_ALARM -> R.string.track_schedule_exact_alarm
          else -> null
        }
      }
      .map { resources.getString(it) }
      .joinToString(separator = "") { "$it\n" }
}
