/*
 * Callbacks the presenters drive: start signal, splash display, login or main-game navigation, and
 * the permission dialog.
 */
package com.calritec.hhhxinyi.bus.page.initialize

import com.calritec.hhhxinyi.bus.net.remote.model.VmMj

/**
 * 初始化View，分解到各自view
 */
interface SplashView{
    fun onStartInit()
    fun showSplash(reopenSplash: Boolean)
    fun goLogin(enterGame: Boolean)
    fun goMainGame()
    fun showPermissionDialog(mjModel: VmMj?)
}
