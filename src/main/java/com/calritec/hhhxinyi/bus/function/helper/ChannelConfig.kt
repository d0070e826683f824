package com.calritec.hhhxinyi.bus.function.helper

import com.calritec.hhhxinyi.appinfo.AppInfoStore
import com.calritec.hhhxinyi.appinfo.LocalSpData

/**
 * Answers the channel questions from the stored channel [AppInfoStore.channel] (case-insensitive).
 * Each question lists the channels that answer yes; a channel not named anywhere answers no to
 * all of them, runs the permission flow (PermissionInitPresenter) and is not allowed.
 *
 * The start-up flow is picked in ConfigContext in this order: simple, hx, normal, ttfbzy.
 */
object ChannelConfig {

    /**
     * lowercase() ignores the device locale. Every name listed below must be lowercase, or it
     * never matches.
     */
    private fun isIn(vararg channels: String) = AppInfoStore.channel.lowercase() in channels

    // Start-up flow
    fun isSimpleChannel() = isIn("simple")
    fun isHxChannel() = isIn("hx")
    /**
     * The review-store and permission/lock channels all take the normal start-up flow.
     */
    fun isNormalChannel() = isIn("normal", "permission", "lock", "vivo", "oppo", "yyb")
    /**
     * silent takes the ttfbzy flow.
     */
    fun isTtfbzyChannel() = isIn("ttfbzy", "silent")

    // Inside the flows
    fun isPermissionChannel() = isIn("permission")
    fun isLockChannel() = isIn("lock")
    fun isSilentChannel() = isIn("silent")
    /** No log flushing and no location at init. */
    fun isRestrictedMode() = isIn("ttfbzy", "silent")
    fun isSplashDisabled() = isIn("simple")
    fun isAdFree() = isIn("silent")
    fun isReportDisabled() = isIn("silent")

    // App-store (review) channels
    /** The clipboard is not read for an invite code. */
    fun isBlocked() = isIn("vivo", "oppo", "yyb")
    /** The first-open privacy hint cannot be cancelled. */
    fun isStrictMode() = isIn("vivo", "oppo", "yyb")
    /**
     * Depends on the channel only, not on the review state.
     */
    val isOvAudit get() = isIn("vivo", "oppo")

    /** Under review: the server's app/open answer said no check (LocalSpData.checkState false). */
    val isAudit get() = !LocalSpData.checkState

    /** 应用宝 (yyb) channel under review. */
    val localAuditState get() = isIn("yyb") && isAudit

    // Feature flags
    fun isVip() = isIn("lock")
    fun isPromoted() = isIn("hx")
    /**
     * True for every channel named in a start-up flow. An empty channel gives false.
     */
    fun isAllowed() = isSimpleChannel() || isHxChannel() || isNormalChannel() || isTtfbzyChannel()
    fun isTopLevel() = isIn("hx")
    fun isHm2Channel() = isIn("hx")
    fun isNewChannel() = isIn("ttfbzy", "silent")
    fun isSubscribed() = isIn("hx", "lock")
}
