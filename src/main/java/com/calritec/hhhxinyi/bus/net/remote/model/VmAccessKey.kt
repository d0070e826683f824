package com.calritec.hhhxinyi.bus.net.remote.model

import com.calritec.hhhxinyi.bus.net.model.BaseVm

/**
 * Access key from registration or login, in the form "<device>_<userId>".
 */
class VmAccessKey : BaseVm() {
    /**
     * Null when the server sends none. The "<device>_<userId>" form is not checked here.
     */
    var accessKey: String? = null
    /** True when the login created the user. */
    var isNew: Boolean = false
}
