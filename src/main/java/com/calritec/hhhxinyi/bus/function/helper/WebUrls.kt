package com.calritec.hhhxinyi.bus.function.helper

import com.calritec.hhhxinyi.api.service.ApiClient

/**
 * The H5 pages of the agreements, under the H5 address of the current environment.
 */
object WebUrls {

    /**
     * Built on each call; nothing is cached here.
     */
    fun userAgreementUrl(): String = ApiClient.withH5Url("userAgreement.html")

    fun privacyPolicyUrl(): String = ApiClient.withH5Url("privacyPolicy.html")
}
