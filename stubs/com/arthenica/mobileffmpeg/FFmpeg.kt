// Stand-in for mobile-ffmpeg's FFmpeg (not served here): runs Debian's ffmpeg program with the
// given arguments; cancel() stops the running one, which then returns 255.
package com.arthenica.mobileffmpeg

object FFmpeg {
    @Volatile
    private var running: Process? = null
    @Volatile
    private var cancelled = false

    @JvmStatic
    fun execute(arguments: Array<String>): Int {
        val process = ProcessBuilder(listOf("ffmpeg", "-nostdin", "-loglevel", "error") + arguments)
            .inheritIO()
            .start()
        running = process
        val code = process.waitFor()
        running = null
        // A cancel that came while this call ran, even before the process started, counts.
        val wasCancelled = cancelled
        cancelled = false
        return if (wasCancelled) 255 else code
    }

    @JvmStatic
    fun cancel() {
        cancelled = true
        running?.destroy()
    }
}
