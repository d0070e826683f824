package com.calritec.hhhxinyi.bus.ui.invite

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.calritec.hhhxinyi.R

/**
 * Navigation actions from the invite page; no arguments travel with them.
 */
class InviteDirections private constructor() {
  /**
   * Both actions are argument-free. Their ids must exist as actions from inviteFragment in the
   * navigation graph.
   */
  companion object {
    fun toCashout(): NavDirections =
        ActionOnlyNavDirections(R.id.action_inviteFragment_to_cashoutFragment)

    fun toInviteRules(): NavDirections =
        ActionOnlyNavDirections(R.id.action_inviteFragment_to_inviteRulesFragment)
  }
}
