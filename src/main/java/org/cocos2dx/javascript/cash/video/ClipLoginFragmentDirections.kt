/*
 * Provides the single navigation action from ClipLoginFragment to MainFragment, which takes no
 * arguments and is created only through the companion factory.
 */
package org.cocos2dx.javascript.cash.video

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.calritec.hhhxinyi.R

class ClipLoginFragmentDirections private constructor() {
  companion object {
    fun actionClipLoginFragmentToMainFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_ClipLoginFragment_to_MainFragment)
  }
}
