/*
 * Stand-in for an Rx runtime-permission requester (no such library is served): asks for the
 * permissions through a headless fragment and emits one Permission for all of them.
 */
package permission.runtime.rx

import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class PermissionRequester(private val activity: FragmentActivity) {

    fun request(vararg permissions: String): Observable<Permission> {
        val name = permissions.joinToString()
        if (permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }) {
            return Observable.just(Permission(name, true, false))
        }
        val manager = activity.supportFragmentManager
        val fragment = manager.findFragmentByTag(TAG) as? RequestFragment
            ?: RequestFragment().also { manager.beginTransaction().add(it, TAG).commitNow() }
        return fragment.request(permissions)
    }

    class RequestFragment : Fragment() {
        private val results = PublishSubject.create<Permission>()

        fun request(permissions: Array<out String>): Observable<Permission> {
            @Suppress("DEPRECATION")
            requestPermissions(permissions, REQUEST_CODE)
            return results.take(1)
        }

        @Deprecated("Deprecated in Java")
        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            if (requestCode != REQUEST_CODE) {
                return
            }
            val rationale = permissions.any { ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), it) }
            val granted = grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
            results.onNext(Permission(permissions.joinToString(), granted, rationale))
        }
    }

    companion object {
        private const val TAG = "PermissionRequester"
        private const val REQUEST_CODE = 42
    }
}
