/*
 * Relays WeChat SDK callbacks to every handler in a process-wide registry; each launch or new
 * intent goes through handleIntent, and the activity then finishes.
 */
package com.calritec.hhhxinyi.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

/**
 * Started by the WeChat app with its answer; hands each request and response to the handlers
 * registered with [add], then closes.
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handle(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so that later getIntent calls see this one instead of the
        // launching intent.
        setIntent(intent)
        handle(intent)
    }

    private fun handle(intent: Intent) {
        WxAuth.getInstance().api.handleIntent(intent, this)
        finish()
    }

    override fun onReq(req: BaseReq) {
        // Iterates over a copy, so a handler may add or remove itself during the call without a
        // ConcurrentModificationException.
        handlers.toList().forEach { it.onReq(req) }
    }

    override fun onResp(resp: BaseResp) {
        handlers.toList().forEach { it.onResp(resp) }
    }

    companion object {
        /**
         * Insertion-ordered and free of duplicates; handlers stay referenced until they are
         * removed.
         */
        private val handlers = LinkedHashSet<IWXAPIEventHandler>()

        fun add(handler: IWXAPIEventHandler) {
            handlers.add(handler)
        }

        fun remove(handler: IWXAPIEventHandler) {
            handlers.remove(handler)
        }
    }
}
