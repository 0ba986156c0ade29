/*
 * Resolves a domain by sending one DNS question over UDP and parsing the reply by hand, caching
 * each result per domain and record type. query checks recordCache first. On a miss or an expired
 * entry it builds a DefaultDnsQuery, serializes it with encodeQuery, sends it, reads a single
 * datagram and parses it with decodeResponse, which feeds each section through decodeRecords. A
 * and AAAA answers become InetAddress values and PTR answers become names; both are stored in a
 * RecordValue whose expiry is measured on the elapsedRealtime clock. isSameNetwork is a separate
 * field-by-field comparison of two NetworkInfo snapshots.
 */
package com.netease.filmly.dns

import android.net.NetworkInfo
import android.os.SystemClock
import androidx.annotation.Size
import androidx.annotation.WorkerThread
import io.netty.buffer.ByteBuf
import io.netty.buffer.Unpooled
import io.netty.handler.codec.CorruptedFrameException
import io.netty.handler.codec.dns.DefaultDnsQuery
import io.netty.handler.codec.dns.DefaultDnsQuestion
import io.netty.handler.codec.dns.DefaultDnsResponse
import io.netty.handler.codec.dns.DnsOpCode
import io.netty.handler.codec.dns.DnsQuestion
import io.netty.handler.codec.dns.DnsRawRecord
import io.netty.handler.codec.dns.DnsRecord
import io.netty.handler.codec.dns.DnsRecordDecoder
import io.netty.handler.codec.dns.DnsRecordEncoder
import io.netty.handler.codec.dns.DnsRecordType
import io.netty.handler.codec.dns.DnsResponse
import io.netty.handler.codec.dns.DnsResponseCode
import io.netty.handler.codec.dns.DnsSection
import io.netty.util.CharsetUtil
import io.netty.util.ReferenceCounted
import io.sentry.android.core.SentryLogcatAdapter
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.UnknownHostException
import java.util.Objects
import kotlin.random.Random
import kotlin.time.DurationUnit
import kotlin.time.toDuration

object DNS {
    /**
     * The standard mDNS IPv4 multicast group and port, exposed to Java callers as a static field
     * through JvmField.
     */
    @JvmField
    val mdnsAddress = InetSocketAddress("224.0.0.251", 5353)

    /**
     * LinkedHashMap is not thread-safe by itself, so query wraps every read and write of this map
     * in synchronized(recordCache). query only inserts or overwrites entries.
     */
    @JvmField
    val recordCache = LinkedHashMap<RecordKey, RecordValue>()

    /**
     * Equality comes from the data class, so the domain string is compared exactly as given;
     * "a.local" and "a.local." are different keys.
     */
    data class RecordKey(val domain: String, val recordType: DnsRecordType) {
        override fun toString(): String = "RecordKey(domain=$domain, recordType=$recordType)"
    }

    /**
     * cname holds PTR target names and addresses holds A/AAAA results. ttl is in seconds.
     * validUntil is an elapsedRealtime timestamp in milliseconds; once the clock reaches it, query
     * treats the entry as stale.
     */
    data class RecordValue(
        @Size val cname: List<String>,
        @Size val addresses: List<InetAddress>,
        val ttl: Long,
        val validUntil: Long
    ) {
        override fun toString(): String = "RecordValue(cname=$cname, addresses=$addresses, ttl=$ttl, validUntil=$validUntil)"
    }

    /**
     * Reads count records in wire order, each call advancing the reader index of buf. Question
     * entries carry no TTL or data, so they need decodeQuestion. A buffer that runs short makes
     * the Netty decoder throw, and decodeResponse catches that.
     */
    private fun decodeRecords(
        response: DefaultDnsResponse, section: DnsSection,
        buf: ByteBuf, count: Int
    ) {
        for (i in 0 until count) {
            val r: DnsRecord = if (section === DnsSection.QUESTION) {
                DnsRecordDecoder.DEFAULT.decodeQuestion(buf)
            } else {
                DnsRecordDecoder.DEFAULT.decodeRecord(buf)
            }
            response.addRecord(section, r)
        }
    }

    /**
     * Blocks for up to the 5 s socket timeout, hence WorkerThread. The entry is stale when
     * validUntil <= now: with validUntil 10000, a call at 9999 uses the cache and a call at 10000
     * queries again. A failed refresh leaves value as the expired entry, so that stale entry is
     * returned. The empty fallback is returned only when nothing was cached.
     */
    @WorkerThread
    fun query(
        domain: String, recordType: DnsRecordType,
        dnsServer: InetSocketAddress,
    ): Pair<RecordKey, RecordValue> {
        val time = SystemClock.elapsedRealtime()
        val key = RecordKey(domain, recordType)
        var value = synchronized(recordCache) { recordCache[key] }
        if (value == null || value.validUntil <= time) {
            try {
                // The random id fills the 16-bit header field and is checked against the reply's
                // id below.
                val query = DefaultDnsQuery(
                    (0..65535).random(Random),
                    DnsOpCode.QUERY
                )
                query.setRecursionDesired(true)
                query.setZ(0)
                query.addRecord(
                    DnsSection.QUESTION,
                    DefaultDnsQuestion(domain, recordType, DnsRecord.CLASS_IN)
                )
                // This use releases the Netty message even when the block throws. Each return@use
                // leaves only its own lambda, falling through to the final return.
                query.use {
                    DatagramSocket().use { socket ->
                        socket.soTimeout = 5.toDuration(DurationUnit.SECONDS).toInt(DurationUnit.MILLISECONDS)

                        val data = encodeQuery(query)
                        socket.send(DatagramPacket(data, data.size, dnsServer))

                        // At most 1024 bytes of the reply are kept. copyOfRange trims the buffer
                        // to the length actually received.
                        val buffer = ByteArray(1024)
                        val datagramPacket = DatagramPacket(buffer, buffer.size)
                        socket.receive(datagramPacket)

                        val responseData = buffer.copyOfRange(0, datagramPacket.length)
                        // A null result means the packet was not a reply or could not be parsed.
                        // The cache and value stay as they were.
                        val response = decodeResponse(responseData) ?: return@use
                        response.use {
                            // Only one datagram is read, so a reply with a different id ends this
                            // attempt without retrying.
                            if (response.id() != query.id()) {
                                SentryLogcatAdapter.w(
                                    "MDNS",
                                    "response id not match: ${response.id()}, ${query.id()}"
                                )
                                return@use
                            }
                            val addresses: List<InetAddress> = extractAddresses(response)
                            // A reply with PTR answers but no address records does not update the
                            // cache.
                            if (addresses.isNotEmpty()) {
                                var ttl: Long = 0
                                val answerCount = response.count(DnsSection.ANSWER)
                                // The TTL comes from the first A/AAAA answer with a nonzero TTL.
                                // Answers with TTLs 0 then 60 give 60; if all are 0, the
                                // 300-second default applies.
                                for (i in 0 until answerCount) {
                                    val r = response.recordAt<DnsRecord>(DnsSection.ANSWER, i)
                                    if (r is DnsRawRecord) {
                                        if (r.type() == DnsRecordType.A || r.type() == DnsRecordType.AAAA) {
                                            ttl = r.timeToLive()
                                            if (ttl != 0L) break
                                        }
                                    }
                                }
                                if (ttl == 0L) {
                                    ttl = 300
                                }

                                val cnames = extractPtrNames(response)

                                // Expiry uses a fresh clock reading taken after the exchange. A
                                // ttl of 300 gives now + 300000 ms.
                                value = RecordValue(
                                    cnames, addresses,
                                    ttl,
                                    SystemClock.elapsedRealtime() +
                                        ttl.toDuration(DurationUnit.SECONDS).toInt(DurationUnit.MILLISECONDS)
                                )
                                synchronized(recordCache) {
                                    recordCache[key] = value
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // Timeouts, socket errors and the UnknownHostException from extractAddresses all
                // end up here. Execution then falls through to the return with value unchanged.
                SentryLogcatAdapter.e("MDNS", "dnsQuery", e)
            }
        }

        return key to (value ?: RecordValue(listOf(), listOf(), 0, 0))
    }

    /**
     * Parses the 12-byte header by hand: id, flags, then four section counts. Bit 15 of flags
     * marks a reply. Flags 0x8180 decode as reply, opcode 0, recursion desired, recursion
     * available, rcode 0.
     */
    private fun decodeResponse(data: ByteArray): DefaultDnsResponse? {
        try {
            val buf = Unpooled.wrappedBuffer(data)
            val id = buf.readUnsignedShort()
            val flags = buf.readUnsignedShort()
            if (flags shr 15 == 0) {
                SentryLogcatAdapter.w("MDNS", "not a response ${flags shr 15}")
                return null
            }
            val response = DefaultDnsResponse(
                id, DnsOpCode.valueOf(flags shr 11 and 0xf),
                DnsResponseCode.valueOf(flags and 0xf)
            )
            response.setRecursionDesired(flags shr 8 and 1 == 1)
            response.setAuthoritativeAnswer(flags shr 10 and 1 == 1)
            response.setTruncated(flags shr 9 and 1 == 1)
            response.setRecursionAvailable(flags shr 7 and 1 == 1)
            response.setZ(flags shr 4 and 0x7)

            val questionCount = buf.readUnsignedShort()
            val answerCount = buf.readUnsignedShort()
            val authorityRecordCount = buf.readUnsignedShort()
            val additionalRecordCount = buf.readUnsignedShort()

            // The sections must be decoded in header order, because each call continues from where
            // the previous one left the reader index.
            decodeRecords(response, DnsSection.QUESTION, buf, questionCount)
            decodeRecords(response, DnsSection.ANSWER, buf, answerCount)
            decodeRecords(response, DnsSection.AUTHORITY, buf, authorityRecordCount)
            decodeRecords(response, DnsSection.ADDITIONAL, buf, additionalRecordCount)

            return response
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * Question entries hold only name, type and class, so they need encodeQuestion. Other sections
     * go through encodeRecord.
     */
    private fun encodeRecords(
        response: DefaultDnsQuery, section: DnsSection,
        buf: ByteBuf
    ) {
        val count = response.count(section)
        for (i in 0 until count) {
            if (section === DnsSection.QUESTION) {
                DnsRecordEncoder.DEFAULT.encodeQuestion(
                    response.recordAt(section, i) as DnsQuestion,
                    buf
                )
            } else {
                DnsRecordEncoder.DEFAULT.encodeRecord(response.recordAt(section, i), buf)
            }
        }
    }

    /**
     * Writes the header fields in wire order. The answer and authority counts are written as zero.
     * With opcode QUERY (value 0) and recursion desired, the flags word is 0x0100.
     */
    private fun encodeQuery(response: DefaultDnsQuery): ByteArray {
        val buf = Unpooled.buffer(1024)

        buf.writeShort(response.id())
        var flags = 0
        flags = flags or (response.opCode().byteValue().toInt() and 0xff shl 14)
        if (response.isRecursionDesired) {
            flags = flags or (1 shl 8)
        }
        buf.writeShort(flags)

        buf.writeShort(response.count(DnsSection.QUESTION))
        buf.writeShort(0) // answerCount
        buf.writeShort(0) // authorityRecordCount
        buf.writeShort(response.count(DnsSection.ADDITIONAL))

        encodeRecords(response, DnsSection.QUESTION, buf)
        if (response is DnsResponse) {
            encodeRecords(response, DnsSection.ANSWER, buf)
            encodeRecords(response, DnsSection.AUTHORITY, buf)
        }
        encodeRecords(response, DnsSection.ADDITIONAL, buf)

        // getBytes with an explicit index copies the readable bytes without moving the reader
        // index.
        val data = ByteArray(buf.readableBytes())
        buf.getBytes(buf.readerIndex(), data)
        return data
    }

    /**
     * Only DnsRawRecord answers expose raw content. getByAddress accepts 4 bytes for A or 16 for
     * AAAA. Any other length throws UnknownHostException, which propagates to query's catch.
     */
    @Throws(UnknownHostException::class)
    private fun extractAddresses(response: DefaultDnsResponse): ArrayList<InetAddress> {
        val r = ArrayList<InetAddress>()
        val answerCount = response.count(DnsSection.ANSWER)
        for (i in 0 until answerCount) {
            val record = response.recordAt<DnsRecord>(DnsSection.ANSWER, i)
            if (record is DnsRawRecord) {
                if (record.type() == DnsRecordType.A ||
                    record.type() == DnsRecordType.AAAA
                ) {
                    val buf = record.content()
                    val data = ByteArray(buf.readableBytes())
                    buf.getBytes(buf.readerIndex(), data)
                    r.add(InetAddress.getByAddress(data))
                }
            }
        }
        return r
    }

    /**
     * PTR content is a domain name. decodeName returns it with a trailing dot, which is removed
     * here, so "host.local." becomes "host.local".
     */
    private fun extractPtrNames(response: DefaultDnsResponse): ArrayList<String> {
        val r = ArrayList<String>()
        val answerCount = response.count(DnsSection.ANSWER)
        for (i in 0 until answerCount) {
            val record = response.recordAt<DnsRecord>(DnsSection.ANSWER, i)
            if (record is DnsRawRecord) {
                if (record.type() == DnsRecordType.PTR) {
                    r.add(decodeName(record.content()).removeSuffix("."))
                }
            }
        }
        return r
    }

    // Decodes a possibly compressed domain name from the buffer
    private fun decodeName(`in`: ByteBuf): String {
        // writerIndex bounds every compression pointer: a jump target must lie before it.
        val offset: Int = `in`.writerIndex()
        val len = `in`.readableBytes()
        if (len == 0) {
            return "."
        }

        val name = StringBuilder(len shl 1)
        var position = -1
        var checked = 0
        while (`in`.isReadable) {
            val b = `in`.readUnsignedByte().toInt()
            // When the top two bits are set, the byte starts a 14-bit compression pointer. The
            // bytes 0xC0 0x0C jump to offset 12.
            if (b and 0xc0 == 0xc0) {
                if (position == -1) {
                    // Saves the index just past the first pointer's two bytes. Reading resumes
                    // there once the name is finished.
                    position = `in`.readerIndex() + 1
                }
                if (!`in`.isReadable) {
                    throw CorruptedFrameException("truncated pointer in a name")
                }

                val next = (b and 0x3f shl 8) or `in`.readUnsignedByte().toInt()
                if (next >= offset) {
                    throw CorruptedFrameException("name has an out-of-range pointer")
                }
                `in`.readerIndex(next)

                // check for loops
                checked += 2
                // Each jump adds 2 to checked. Once the total reaches the buffer end, the name is
                // rejected, which bounds pointer chains that cycle.
                if (checked >= offset) {
                    throw CorruptedFrameException("name contains a loop.")
                }
            } else if (b != 0) {
                if (!`in`.isReadable(b)) {
                    throw CorruptedFrameException("truncated label in a name")
                }
                name.append(`in`.toString(`in`.readerIndex(), b, CharsetUtil.UTF_8))
                name.append('.')
                `in`.skipBytes(b)
            } else {
                break
            }
        }

        // Once a pointer has been followed, the reader is moved back to just after the name's
        // first pointer.
        if (position != -1) {
            `in`.readerIndex(position)
        }

        // An empty result becomes the root "."; otherwise the name always ends with a dot.
        return if (name.isEmpty()) {
            "."
        } else if (name[name.length - 1] != '.') {
            name.append('.')
                .toString()
        } else {
            name.toString()
        }
    }

    /** Runs block, then releases the reference-counted message. */
    private inline fun <T : ReferenceCounted, R> T.use(block: (T) -> R): R =
        try { block(this) } finally { release() }

    /**
     * Returns false when either side is null, even when both are. Otherwise it compares state,
     * type and names field by field, and Objects.equals treats two null strings as equal.
     */
    fun isSameNetwork(n1: NetworkInfo?, n2: NetworkInfo?): Boolean {
        if (n1 == null || n2 == null) return false
        return n1.isConnected == n2.isConnected &&
                n1.isAvailable == n2.isAvailable &&
                n1.isConnectedOrConnecting == n2.isConnectedOrConnecting &&
                n1.isFailover == n2.isFailover &&
                n1.isRoaming == n2.isRoaming &&
                n1.type == n2.type &&
                n1.subtype == n2.subtype &&
                n1.state == n2.state &&
                n1.detailedState == n2.detailedState &&
                Objects.equals(n1.extraInfo, n2.extraInfo) &&
                Objects.equals(n1.reason, n2.reason) &&
                Objects.equals(n1.typeName, n2.typeName) &&
                Objects.equals(n1.subtypeName, n2.subtypeName)
    }
}
