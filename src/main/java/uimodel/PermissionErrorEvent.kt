package uimodel

import app.affirmation3.PermissionRefused

/** Permissions that were not granted, with the message that names them and how they were refused. */
data class PermissionErrorEvent(val message: String, val permissions: List<String>, val denial: PermissionRefused)
