/*
 * Screen callbacks the login presenter uses for loading and navigation.
 */
package com.calritec.hhhxinyi.bus.page.login

interface ILoginView {
    fun showLoading()

    fun hideLoading()

    fun goHome()
}
