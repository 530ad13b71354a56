/*
 * Stand-in for the vendor's key service callback (the vendor's service can't be had here).
 */
package appaccount.remote.service

abstract class AccountCallback {
    /** The recognition API's key pair. */
    abstract fun baiduInfro(aK: String?, sK: String?)

    abstract fun error()
}
