package com.calritec.hhhxinyi.feature.flags

/**
 * Feature flag source interface.
 */
interface FeatureFlagSource {
    /** Whether the feature is enabled. */
    fun isEnabled(): Boolean

    /** Whether the VIP or promoted condition holds. */
    fun isVipOrPromoted(): Boolean

    /** Whether the feature is restricted. */
    fun isRestricted(): Boolean

    /** Get the feature level. */
    fun getLevel(): Int

    /** Whether HM2 mode is enabled. */
    fun isHm2Enabled(): Boolean

    /** Whether the promo should be hidden. */
    fun isPromoHidden(): Boolean
}
