package com.calritec.hhhxinyi.feature.flags

/**
 * Feature flag controller.
 */
class FeatureFlags private constructor() {

    /**
     * Created eagerly, so the null branch in getImpl only matters if impl is cleared later.
     */
    private var impl: FeatureFlagSource? = FeatureFlagsImpl()

    companion object {
        fun getInstance(): FeatureFlags = InstanceHolder.instance
    }

    private object InstanceHolder {
        /**
         * The holder object is initialised on first access, giving a lazy, thread-safe singleton
         * without explicit locking.
         */
        val instance = FeatureFlags()
    }

    /** Get the flag source implementation, recreating it if missing. */
    fun getImpl(): FeatureFlagSource {
        if (impl == null) {
            impl = FeatureFlagsImpl()
        }
        // Safe to assert non-null because the branch above assigns it; not synchronised, so
        // concurrent first calls may each create an instance.
        return impl!!
    }
}
