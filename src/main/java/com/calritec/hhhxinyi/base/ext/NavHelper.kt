package com.calritec.hhhxinyi.base.ext

import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment

object NavHelper {

    /**
     * The NavController hosting [fragment], or null when the fragment is not in a NavHost or the
     * host's graph has no [destinationId].
     */
    fun findNavController(fragment: Fragment, destinationId: Int): NavController? = try {
        // The lookup throws IllegalStateException when no NavController is found, and so does
        // graph when none is set. Both cases end up as null.
        NavHostFragment.findNavController(fragment).takeIf { it.graph.findNode(destinationId) != null }
    } catch (e: IllegalStateException) {
        null
    }
}
