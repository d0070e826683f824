/*
 * Builds the one navigation action from ClipInstallFragment to ClipLoginFragment, and only the
 * companion factory can create it.
 */
package org.cocos2dx.javascript.cash.video

import android.os.Bundle
import androidx.navigation.NavDirections
import com.calritec.hhhxinyi.R

class ClipInstallFragmentDirections private constructor() {
  private data class ClipInstallToLoginAction(
    val canBack: Boolean
  ) : NavDirections {
    override val actionId: Int = R.id.action_ClipInstallFragment_to_ClipLoginFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        // Each read of arguments returns a fresh Bundle holding canBack under the key the login
        // destination expects.
        result.putBoolean("canBack", this.canBack)
        return result
      }

    override fun toString(): String =
        "ActionClipInstallFragmentToClipLoginFragment(canBack=" + canBack + ")"
  }

  companion object {
    fun actionClipInstallFragmentToClipLoginFragment(canBack: Boolean): NavDirections =
        ClipInstallToLoginAction(canBack)
  }
}
