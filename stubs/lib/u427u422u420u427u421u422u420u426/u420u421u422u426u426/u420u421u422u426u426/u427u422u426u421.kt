/*
 * Stand-in for an outside helper the help-notes screens call to put a picture on a view (its
 * library can't be had): sets the resource as the view's background.
 */
package u427u422u420u427u421u422u420u426.u420u421u422u426u426.u420u421u422u426u426

import android.view.View

object u427u422u426u421 {
    fun РСТЦЦ(view: View, resId: Int) {
        view.setBackgroundResource(resId)
    }
}
