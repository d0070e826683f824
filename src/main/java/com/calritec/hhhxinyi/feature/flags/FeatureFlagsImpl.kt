/*
 * Derives feature flags from the channel settings in ChannelConfig, combined with the lock and
 * tick values held in AppInfoStore and BusConfStore.
 */
package com.calritec.hhhxinyi.feature.flags

import com.calritec.hhhxinyi.bus.function.helper.ChannelConfig
import com.calritec.hhhxinyi.appinfo.AppInfoStore
import com.calritec.hhhxinyi.appinfo.BusConfStore
import org.cocos2dx.javascript.AppViewModel

/**
 * Feature flag implementation.
 */
class FeatureFlagsImpl : FeatureFlagSource {

    /**
     * This flag is always true, whatever the channel.
     */
    override fun isEnabled(): Boolean = true

    override fun isVipOrPromoted(): Boolean {
        val channel = ChannelConfig
        // Promoted channels pass regardless of the lock; VIP channels pass only while locked
        // is true.
        return (channel.isVip() && AppInfoStore.locked) || channel.isPromoted()
    }

    override fun isRestricted(): Boolean {
        return !ChannelConfig.isAllowed()
    }

    override fun getLevel(): Int {
        return if (ChannelConfig.isTopLevel()) 1 else 0
    }

    /**
     * All three conditions must hold, so a locked HM2 channel still returns false while
     * AppViewModel.isHm2 is false.
     */
    override fun isHm2Enabled(): Boolean {
        return ChannelConfig.isHm2Channel() && AppViewModel.isHm2() && AppInfoStore.locked
    }

    override fun isPromoHidden(): Boolean {
        val channel = ChannelConfig
        // For example, a new, unsubscribed channel with isTick true hides the promo only while
        // locked is false; once locked is true, the promo is never hidden.
        return (if (channel.isNewChannel()) {
            !channel.isSubscribed() && BusConfStore.isTick
        } else {
            !channel.isSubscribed()
        }) && !AppInfoStore.locked
    }
}
