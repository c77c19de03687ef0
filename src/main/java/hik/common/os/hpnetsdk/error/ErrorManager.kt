/*
 * Keeps one pending error per thread: setLastError stores it, and getLastError returns it once,
 * then clears it.
 */
package hik.common.os.hpnetsdk.error

object ErrorManager {
    private val mThreadLocal = ThreadLocal<HPNetError?>()

    fun getLastError(): HPNetError? {
        return mThreadLocal.get().also {
            mThreadLocal.remove()
        }
    }

    fun setLastError(error: HPNetError?) {
        mThreadLocal.set(error)
    }

}
