/*
 * Extension functions on WorkManager that build and enqueue unique work for a reified worker type.
 * Every request needs a connected network and retries with a linear backoff. The one-time variant
 * replaces pending work of the same name. The periodic variants keep an existing schedule, so
 * calling them again leaves the timing unchanged.
 */
package de.elmero.meinsalus.data.http.worker

import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager

import java.util.concurrent.TimeUnit

inline fun <reified T : ListenableWorker> WorkManager.enqueueOnce(uniqueWorkName: String) {
    // REPLACE cancels any pending or running work under this name, so the new request is the only
    // one left.
    val policy = ExistingWorkPolicy.REPLACE
    val request = OneTimeWorkRequest
            .Builder(T::class.java)
            .apply {
                val constraints = Constraints.Builder()
                        .apply {
                            setRequiredNetworkType(NetworkType.CONNECTED)
                        }
                        .build()
                setConstraints(constraints)
                // With linear backoff, retries wait 10 s, then 20 s, then 30 s, and so on.
                setBackoffCriteria(BackoffPolicy.LINEAR, 10_000, TimeUnit.MILLISECONDS)
            }.build()
    enqueueUniqueWork(uniqueWorkName, policy, request)
}

inline fun <reified T : ListenableWorker> WorkManager.enqueuePeriodically(uniqueWorkName: String) {
    // KEEP ignores the new request while work of this name exists, so repeated calls do not
    // restart the daily timer.
    val policy = ExistingPeriodicWorkPolicy.KEEP
    // The job repeats once a day and may run at any time within the last hour of each period.
    val request = PeriodicWorkRequest
            .Builder(T::class.java, 1, TimeUnit.DAYS, 1, TimeUnit.HOURS)
            .apply {
                val constraints = Constraints.Builder()
                        .apply {
                            setRequiredNetworkType(NetworkType.CONNECTED)
                            // Work runs whether or not the device is charging.
                            setRequiresCharging(false)
                        }
                        .build()
                setConstraints(constraints)
                setBackoffCriteria(BackoffPolicy.LINEAR, 10_000, TimeUnit.MILLISECONDS)
            }
            .build()
    enqueueUniquePeriodicWork(uniqueWorkName, policy, request)
}

inline fun <reified T : ListenableWorker> WorkManager.enqueuePeriodically(uniqueWorkName: String, seconds: Long) {
    // As in the daily variant, KEEP means a changed seconds value has no effect until the existing
    // work is cancelled.
    val policy = ExistingPeriodicWorkPolicy.KEEP
    // WorkManager raises intervals below its 15-minute minimum to that minimum, and shrinks the
    // one-hour flex window when it is longer than the interval.
    val request = PeriodicWorkRequest
            .Builder(T::class.java, seconds, TimeUnit.SECONDS, 1, TimeUnit.HOURS)
            .apply {
                val constraints = Constraints.Builder()
                        .apply {
                            setRequiredNetworkType(NetworkType.CONNECTED)
                            setRequiresCharging(false)
                        }
                        .build()
                setConstraints(constraints)
                setBackoffCriteria(BackoffPolicy.LINEAR, 10_000, TimeUnit.MILLISECONDS)
            }
            .build()
    enqueueUniquePeriodicWork(uniqueWorkName, policy, request)
}
