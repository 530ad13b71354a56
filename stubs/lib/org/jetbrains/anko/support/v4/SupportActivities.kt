/*
 * Stand-in for Anko's support startActivity helper (not served by Maven Central any more):
 * starts the activity T from an androidx Fragment.
 */
package org.jetbrains.anko.support.v4

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment

inline fun <reified T : Activity> Fragment.startActivity() = startActivity(Intent(requireContext(), T::class.java))
