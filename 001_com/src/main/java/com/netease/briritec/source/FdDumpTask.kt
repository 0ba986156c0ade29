/*
 * Counts down a caller's latch. For task types other than 0 to 7, it first writes a listing of
 * this process's open file descriptors to the app-private file fd.txt. The dump runs only if a
 * permit from SentryUtils.semaphore can be taken without waiting; a busy semaphore means the dump
 * is skipped. The latch is counted down on the skip, success and exception paths alike, so a
 * waiting caller is released whether the dump ran, was skipped or failed.
 */
package com.netease.briritec.source

import android.content.Context
import com.netease.briritec.utils.SentryUtils
import com.ps.framework.utils.appContext
import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.util.concurrent.CountDownLatch

class FdDumpTask(private val latch: CountDownLatch, private val taskType: Int) : Runnable {
    override fun run() {
        when (taskType) {
            0, 1, 2, 3, 7 -> {
                latch.countDown()
                return
            }

            4, 5, 6 -> {
                latch.countDown()
                return
            }

            else -> {
                val semaphore = SentryUtils.semaphore
                var acquired = false
                var process: Process? = null
                try {
                    acquired = semaphore.tryAcquire()
                    if (!acquired) {
                        latch.countDown()
                        return
                    }
                    // Dump the process's open file descriptors to fd.txt
                    val myPid = android.os.Process.myPid()
                    val context = appContext
                    // Runs ls -ahl on /proc/<pid>/fd. MODE_PRIVATE replaces any earlier fd.txt,
                    // and the first line written is a PID header.
                    process = Runtime.getRuntime().exec("ls -ahl /proc/$myPid/fd")
                    val inputStream = process.inputStream
                    inputStream.use { input ->
                        context.openFileOutput("fd.txt", Context.MODE_PRIVATE).use { output ->
                            BufferedReader(InputStreamReader(input, Charsets.UTF_8), 8192).use { reader ->
                                OutputStreamWriter(output, Charsets.UTF_8).use { writer ->
                                    writer.append("PID:$myPid").append('\n')
                                    while (true) {
                                        val line = reader.readLine() ?: break
                                        writer.append(line).append('\n')
                                    }
                                    // The permit is released here and acquired is cleared, so the
                                    // finally block does not release it a second time.
                                    semaphore.release()
                                    acquired = false
                                    latch.countDown()
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    latch.countDown()
                    e.printStackTrace()
                } finally {
                    // The shell process is destroyed on every exit from the try. The permit is
                    // released here only if the normal path has not already done so.
                    process?.destroy()
                    if (acquired) {
                        semaphore.release()
                    }
                }
            }
        }
    }
}
