/*
 * Builds the navigation directions for the two actions that leave ClipAdVideoFragment. The install
 * action needs no arguments, so it uses ActionOnlyNavDirections. The login action carries a
 * canBack flag. Callers reach both only through the companion factories, because the class
 * constructor is private.
 */
package org.cocos2dx.javascript.cash.video

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.calritec.hhhxinyi.R

class ClipAdVideoFragmentDirections private constructor() {
  private data class ClipAdToLoginAction(
    val canBack: Boolean
  ) : NavDirections {
    override val actionId: Int = R.id.action_ClipAdVideoFragment_to_ClipLoginFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        // The key "canBack" must match the argument name the login destination reads; a new Bundle
        // is built on every read of arguments.
        result.putBoolean("canBack", this.canBack)
        return result
      }

    override fun toString(): String =
        "ActionClipAdVideoFragmentToClipLoginFragment(canBack=" + canBack + ")"
  }

  companion object {
    fun actionClipAdVideoFragmentToClipInstallFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_ClipAdVideoFragment_to_ClipInstallFragment)

    fun actionClipAdVideoFragmentToClipLoginFragment(canBack: Boolean): NavDirections =
        ClipAdToLoginAction(canBack)
  }
}
