/*
 * Decodes a tombstone by hand with CodedInputStream rather than generated message classes. Each
 * reader loops over tags, takes the field number from the tag, stores the fields it knows into
 * local defaults and skips the rest. Tag 0 ends a loop, either at the end of the stream or at the
 * limit of a nested message. Nested messages go through the private message helper, which bounds
 * the reader to the message's length so the inner loop stops there. Absent fields keep zero or
 * empty values.
 */
package com.netease.briritec.model

import com.google.protobuf.CodedInputStream
import java.io.InputStream

/**
 * The parts of Android's tombstone record (debuggerd's tombstone.proto) that the application
 * reads from ApplicationExitInfo.getTraceInputStream() after a native crash: the header fields,
 * the signal and each thread's backtrace. Fields it does not use are skipped.
 */
object Protobuf {

    class Tombstone(
        val buildFingerprint: String,
        val revision: String,
        val timestamp: String,
        val pid: Int,
        val tid: Int,
        val signalInfo: Signal,
        val abortMessage: String,
        val threadsMap: Map<Int, Thread>,
    ) {
        companion object {
            /** Throws InvalidProtocolBufferException when the stream is not a tombstone record. */
            @JvmStatic
            fun parseFrom(stream: InputStream): Tombstone {
                val input = CodedInputStream.newInstance(stream)
                var buildFingerprint = ""
                var revision = ""
                var timestamp = ""
                var pid = 0
                var tid = 0
                // When field 10 is absent the signal stays all zero and empty, and toString then
                // prints zeros.
                var signal = Signal(0, "", 0, "", 0L)
                var abortMessage = ""
                val threads = LinkedHashMap<Int, Thread>()
                while (true) {
                    val tag = input.readTag()
                    // The low three bits of a tag are the wire type; shifting them off leaves the
                    // field number. Example: tag 40 gives field 5, read as pid.
                    when (tag ushr 3) {
                        0 -> break
                        2 -> buildFingerprint = input.readString()
                        3 -> revision = input.readString()
                        4 -> timestamp = input.readString()
                        5 -> pid = input.readUInt32()
                        6 -> tid = input.readUInt32()
                        10 -> signal = input.message { Signal.read(it) }
                        14 -> abortMessage = input.readString()
                        // Field 16 is a map, written as repeated entry messages with the key in
                        // field 1 and the value in field 2. A later entry with the same key
                        // replaces the earlier one, and an entry without a key lands under 0.
                        16 -> input.message { entry ->
                            var key = 0
                            var value = Thread(0, "", emptyList())
                            while (true) {
                                val t = entry.readTag()
                                when (t ushr 3) {
                                    0 -> break
                                    1 -> key = entry.readUInt32()
                                    2 -> value = entry.message { Thread.read(it) }
                                    else -> entry.skipField(t)
                                }
                            }
                            threads[key] = value
                        }
                        else -> input.skipField(tag)
                    }
                }
                // The map keeps the order in which keys first appear in the stream, since
                // LinkedHashMap keeps insertion order.
                return Tombstone(buildFingerprint, revision, timestamp, pid, tid, signal, abortMessage, threads)
            }
        }
    }

    class Signal(val number: Int, val name: String, val code: Int, val codeName: String, val faultAddress: Long) {
        /**
         * Example: number 6, name "X", code 0, codeName "Y" and address 255 print as "signal 6
         * (X), code 0 (Y), fault addr 0xff".
         */
        override fun toString(): String =
            "signal $number ($name), code $code ($codeName), fault addr 0x${faultAddress.toString(16)}"

        internal companion object {
            fun read(input: CodedInputStream): Signal {
                var number = 0
                var name = ""
                var code = 0
                var codeName = ""
                var faultAddress = 0L
                while (true) {
                    val tag = input.readTag()
                    when (tag ushr 3) {
                        0 -> break
                        1 -> number = input.readInt32()
                        2 -> name = input.readString()
                        3 -> code = input.readInt32()
                        4 -> codeName = input.readString()
                        9 -> faultAddress = input.readUInt64()
                        else -> input.skipField(tag)
                    }
                }
                return Signal(number, name, code, codeName, faultAddress)
            }
        }
    }

    class Thread(val id: Int, val name: String, val currentBacktraceList: List<BacktraceFrame>) {
        internal companion object {
            fun read(input: CodedInputStream): Thread {
                var id = 0
                var name = ""
                val frames = ArrayList<BacktraceFrame>()
                while (true) {
                    val tag = input.readTag()
                    when (tag ushr 3) {
                        0 -> break
                        1 -> id = input.readInt32()
                        2 -> name = input.readString()
                        // Field 4 repeats; frames are appended in stream order.
                        4 -> frames.add(input.message { BacktraceFrame.read(it) })
                        else -> input.skipField(tag)
                    }
                }
                return Thread(id, name, frames)
            }
        }
    }

    class BacktraceFrame(
        val relPc: Long,
        val pc: Long,
        val functionName: String,
        val functionOffset: Long,
        val fileName: String,
        val buildId: String,
    ) {
        /**
         * Example: relPc 4096, file "libx.so", function "f" at offset 12 and build id "ab" print
         * as "#pc 1000 libx.so (f+12) (BuildId: ab)"; only relPc is in hex.
         */
        override fun toString(): String =
            "#pc ${relPc.toString(16)} $fileName ($functionName+$functionOffset) (BuildId: $buildId)"

        internal companion object {
            fun read(input: CodedInputStream): BacktraceFrame {
                var relPc = 0L
                var pc = 0L
                var functionName = ""
                var functionOffset = 0L
                var fileName = ""
                var buildId = ""
                while (true) {
                    val tag = input.readTag()
                    when (tag ushr 3) {
                        0 -> break
                        1 -> relPc = input.readUInt64()
                        2 -> pc = input.readUInt64()
                        4 -> functionName = input.readString()
                        5 -> functionOffset = input.readUInt64()
                        6 -> fileName = input.readString()
                        8 -> buildId = input.readString()
                        else -> input.skipField(tag)
                    }
                }
                return BacktraceFrame(relPc, pc, functionName, functionOffset, fileName, buildId)
            }
        }
    }

    /** Reads one length-delimited nested message. */
    private inline fun <T> CodedInputStream.message(read: (CodedInputStream) -> T): T {
        // The length prefix becomes a read limit, so the nested readTag returns 0 at the message
        // end. checkLastTagWas(0) throws if reading stopped for any other reason, and popLimit
        // restores the outer limit for the caller's loop.
        val limit = pushLimit(readRawVarint32())
        val value = read(this)
        checkLastTagWas(0)
        popLimit(limit)
        return value
    }
}
