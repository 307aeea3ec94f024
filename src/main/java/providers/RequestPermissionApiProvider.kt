package providers

/** The permission request API that PermissionsRepository is built with; its callers call none of its members. */
object RequestPermissionApiProvider
