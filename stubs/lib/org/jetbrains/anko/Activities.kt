/*
 * Stand-in for the Anko library's startActivity helper (not served by Maven Central any more):
 * starts the activity T from a Context.
 */
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.content.Intent

inline fun <reified T : Activity> Context.startActivity() = startActivity(Intent(this, T::class.java))
