/*
 * A java.util.logging Handler that maps each record's level to an Android log priority and writes
 * the message and any stack trace, tagged with the logger name. reset installs a handler as the
 * root logger's only one.
 */
package com.pelvazo.domain.util

import android.util.Log
import java.util.logging.Handler
import java.util.logging.Level
import java.util.logging.LogManager
import java.util.logging.LogRecord
import java.util.logging.SimpleFormatter

/**
 * Routes java.util.logging records, such as the socket.io client's, to Android's log.
 */
class AndroidLoggingHandler : Handler() {

    override fun publish(record: LogRecord) {
        if (!isLoggable(record)) return
        // The checks run from highest down against the standard level values: SEVERE 1000, WARNING
        // 900, INFO 800. CONFIG (700) and FINE (500) fall through to DEBUG.
        val priority = when {
            record.level.intValue() >= Level.SEVERE.intValue() -> Log.ERROR
            record.level.intValue() >= Level.WARNING.intValue() -> Log.WARN
            record.level.intValue() >= Level.INFO.intValue() -> Log.INFO
            else -> Log.DEBUG
        }
        val message = SimpleFormatter().formatMessage(record) +
            (record.thrown?.let { "\n" + Log.getStackTraceString(it) } ?: "")
        // The tag keeps the last 23 characters of the logger name, the end that holds the class
        // name. A null logger name gives an empty tag.
        Log.println(priority, record.loggerName?.takeLast(MAX_TAG_LENGTH) ?: "", message)
    }

    override fun flush() {}

    override fun close() {}

    companion object {
        private const val MAX_TAG_LENGTH = 23

        /** Makes [rootHandler] the root logger's only handler. */
        fun reset(rootHandler: Handler) {
            val rootLogger = LogManager.getLogManager().getLogger("")
            rootLogger.handlers.forEach { rootLogger.removeHandler(it) }
            rootLogger.addHandler(rootHandler)
        }
    }
}
