/*
 * Lazily creates shared executors: a three-thread pool for network work, one thread that runs disk
 * tasks in submission order, and a poster to the main looper.
 */
package via.rider.infra.frontend.repository.core

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * Global executor pools for the whole application.
 */
object AppExecutors {
    val networkIO: Executor by lazy {
        Executors.newFixedThreadPool(3)
    }

    val diskIO: Executor by lazy {
        Executors.newSingleThreadExecutor()
    }
    val mainThread: Executor by lazy {
        val mainHandler = Handler(Looper.getMainLooper())

        object : Executor {
            override fun execute(runnable: Runnable) {
                // Posts rather than running the task inline, even when called from the main
                // thread.
                mainHandler.post(runnable)
            }
        }
    }
}
