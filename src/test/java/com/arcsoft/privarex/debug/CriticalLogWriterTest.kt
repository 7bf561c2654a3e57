package com.arcsoft.privarex.debug

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CriticalLogWriterTest {

    @Test
    fun theCriticalLogIsWrittenOnlyWhileTheSwitchIsOn() {
        // The writer's file, in the cache folder of the app that first used it: a process has one, but
        // the sandbox keeps the writer (and its path) from an earlier test's app.
        val log = CriticalLogWriter::class.java.getDeclaredField("logFile").apply { isAccessible = true }.get(null) as File
        DebugConfig.writeCriticalLog = false
        CriticalLogWriter.append("while off")
        DebugConfig.writeCriticalLog = true
        assertTrue(DebugConfig.writeCriticalLog)
        CriticalLogWriter.append("first", "second")

        for (i in 0 until 300) {
            if (log.exists() && log.readText().contains("second")) break
            Thread.sleep(10)
        }
        val lines = log.readLines()
        assertEquals(2, lines.size)
        // each line: its time (yyyy-MM-dd HH:mm:ss.SSS), then the text
        assertTrue(lines[0], lines[0].matches(Regex("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}\\.\\d{3} first")))
        assertTrue(lines[1].endsWith(" second"))
    }
}
