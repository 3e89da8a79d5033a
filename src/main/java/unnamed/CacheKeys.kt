package unnamed

/**
 * The keys of ObservableManager's caches: smsKey() in its SMS map, the others in its file map.
 */
object CacheKeys {
    fun smsKey() = "sms"
    fun getInstalledAppKey() = "installedApps"
    fun imageKey() = "images"
    fun getApkFileKey() = "apkFiles"
    fun getCacheTypeOneKey() = "cacheTypeOne"
    fun getCacheTypeTwoKey() = "cacheTypeTwo"
}
