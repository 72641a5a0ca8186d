/*
 * Asks the system usage-stats service for usage summaries bucketed by year over a fixed range
 * built from two Calendar instances.
 */
package com.pelvazo.domain.data.repository

import android.app.usage.UsageStatsManager
import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.Calendar
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class UsageStatsRepository @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    private fun getUsageStats() {
        // The cast throws if the service lookup returns null.
        val usageStatsManager =
            context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
        // Only day, month and year are overwritten, so both bounds keep the current time of day
        // from Calendar.getInstance.
        val timeFrom = Calendar.getInstance().also {
            it[Calendar.DAY_OF_MONTH] = 1
            it[Calendar.MONTH] = Calendar.JANUARY
            it[Calendar.YEAR] = 2012
        }
        val timeTo = Calendar.getInstance().also {
            it[Calendar.DAY_OF_MONTH] = 1
            it[Calendar.MONTH] = Calendar.FEBRUARY
            it[Calendar.YEAR] = 2022
        }
        // The queried stats are not used yet
        usageStatsManager.queryUsageStats(
            UsageStatsManager.INTERVAL_YEARLY,
            timeFrom.timeInMillis,
            timeTo.timeInMillis
        ).let {
        }
    }
}
