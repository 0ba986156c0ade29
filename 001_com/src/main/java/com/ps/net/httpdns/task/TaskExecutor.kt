/*
 * Holds one SequenceTaskExecutor, whose domain map QueryOneSequenceCallback locks on.
 */
package com.ps.net.httpdns.task

internal class TaskExecutor {
    val sequenceExecutor = SequenceTaskExecutor()
}
