/*
 * Stand-in for an Rx runtime-permission library's result (no such library is served): the
 * permissions asked for, whether all were granted, and whether a rationale should be shown.
 */
package permission.runtime.rx

data class Permission(
    val name: String,
    val granted: Boolean,
    val shouldShowRequestPermissionRationale: Boolean
)
