package unnamed

/**
 * Receives the result of a permission request.
 */
interface PermissionCallback  {
    /**
     * Any of the three lists may be null, so check before reading them.
     */
    fun onPermissionsResult(granted: List<String>?, denied: List<String>?, permanentDenied: List<String>?)

    fun onGranted(permissions: List<String>?)
}
