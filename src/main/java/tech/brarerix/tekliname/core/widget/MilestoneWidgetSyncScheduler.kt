/*
 * Starts and stops background runs of MilestoneWidgetSyncWorker through WorkManager under two
 * unique names: one for the repeating sync and one for on-demand runs. Keeping the names separate
 * lets an immediate run be queued without disturbing the periodic schedule.
 */
package tech.brarerix.tekliname.core.widget

import android.content.Context
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit

object MilestoneWidgetSyncScheduler {
    private const val WORK_NAME = "milestone_widget_sync"
    private const val IMMEDIATE_WORK_NAME = "milestone_widget_sync_immediate"

    fun schedule(context: Context) {
        // Fifteen minutes is WorkManager's smallest periodic interval. KEEP leaves a periodic job
        // that is already scheduled untouched, so calling schedule again does not restart its
        // timer.
        val request = PeriodicWorkRequestBuilder<MilestoneWidgetSyncWorker>(15, TimeUnit.MINUTES).build()
        WorkManager.getInstance(context.applicationContext)
            .enqueueUniquePeriodicWork(WORK_NAME, ExistingPeriodicWorkPolicy.KEEP, request)
    }

    /** Runs a single sync right away, replacing any pending immediate sync. */
    fun enqueueImmediate(context: Context) {
        val request = OneTimeWorkRequestBuilder<MilestoneWidgetSyncWorker>().build()
        WorkManager.getInstance(context.applicationContext)
            .enqueueUniqueWork(IMMEDIATE_WORK_NAME, ExistingWorkPolicy.REPLACE, request)
    }

    /**
     * Both names are cancelled because the periodic job and the immediate job are tracked
     * separately, and cancelling one does not stop the other.
     */
    fun cancel(context: Context) {
        WorkManager.getInstance(context.applicationContext).cancelUniqueWork(WORK_NAME)
        WorkManager.getInstance(context.applicationContext).cancelUniqueWork(IMMEDIATE_WORK_NAME)
    }
}
