/*
 * Holds typed references to the views of the easter_agg layout, whose root must be a ScrollView.
 * inflate creates the layout and hands it to bind, which casts the root and fetches each child
 * view by id with requireChild, passing them to the private constructor in parameter order; the
 * type each field gets comes from the parameter it fills.
 */
package com.calritec.hhhxinyi.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ScrollView
import android.widget.Switch
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.calritec.hhhxinyi.R
import com.calritec.hhhxinyi.bus.ad.view.AdView

/** View binding for easter_agg.xml. */
class EasterAggBinding private constructor(
    private val rootView: ScrollView,
    val adView: AdView,
    val btnAdSize: Button,
    val btnAdText: Button,
    val btnPopTest: Button,
    val switchAdLog: Switch,
    val switchDebug: Switch,
    val tvAccessKey: TextView,
    val tvAuditInfo: TextView,
    val tvBusConf: TextView,
    val tvDeviceInfo: TextView,
    val tvEnvDev: TextView,
    val tvEnvProduction: TextView,
    val tvEnvStaging: TextView,
    val tvEnvTest: TextView,
    val tvLocation: TextView,
    val tvOaid: TextView,
    val tvWxCode: TextView
) : ViewBinding {

    /**
     * Returns the same ScrollView that bind received.
     */
    override fun getRoot(): ScrollView = rootView

    companion object {
        /**
         * Inflates with parent supplied but not attached, so the parent can generate layout params
         * for the root; attaching is then done by hand only when asked.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): EasterAggBinding {
            val root = inflater.inflate(R.layout.easter_agg, parent, false)
            // With a null parent and attachToParent true, the safe call skips addView and the root
            // stays detached.
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * The cast throws ClassCastException when the view is not a ScrollView; arguments are
         * positional, so their order must match the constructor's.
         */
        fun bind(view: View): EasterAggBinding = EasterAggBinding(
            view as ScrollView,
            view.requireChild(R.id.ad_view),
            view.requireChild(R.id.btn_ad_size),
            view.requireChild(R.id.btn_ad_text),
            view.requireChild(R.id.btn_pop_test),
            view.requireChild(R.id.switch_ad_log),
            view.requireChild(R.id.switch_debug),
            view.requireChild(R.id.tv_access_key),
            view.requireChild(R.id.tv_audit_info),
            view.requireChild(R.id.tv_bus_conf),
            view.requireChild(R.id.tv_device_info),
            view.requireChild(R.id.tv_env_dev),
            view.requireChild(R.id.tv_env_production),
            view.requireChild(R.id.tv_env_staging),
            view.requireChild(R.id.tv_env_test),
            view.requireChild(R.id.tv_location),
            view.requireChild(R.id.tv_oaid),
            view.requireChild(R.id.tv_wx_code)
        )
    }
}
