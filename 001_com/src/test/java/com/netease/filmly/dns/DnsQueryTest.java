/*
 * Runs a small DNS responder on a loopback UDP socket in a background thread and points DNS.query
 * at it, to check answers, the record cache and replies that must be ignored. The responder's Mode
 * picks whether a reply carries one answer record, none, or a transaction id one higher than the
 * query's. The answered counter records every reply, so a test can tell a cached lookup from one
 * that went out on the socket. clearCache empties the shared cache before each test, and stop
 * closes the socket, which ends the responder loop, then waits for the thread.
 */
package com.netease.filmly.dns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import io.netty.handler.codec.dns.DnsRecordType;
import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import com.netease.briritec.network.core.OkDns;
import kotlin.Pair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The mDNS resolver's query (DNS.query) against a responder on loopback, and the app's DNS asking mDNS first. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DnsQueryTest {
    private DatagramSocket responder;
    private Thread thread;
    /**
     * Incremented by the responder thread and read by the test thread, hence atomic.
     */
    private final AtomicInteger answered = new AtomicInteger();

    /** How the responder answers: with an A record, with none, or under another id. */
    private enum Mode { ADDRESS, NONE, OTHER_ID }

    @Before
    public void clearCache() {
        DNS.recordCache.clear();
    }

    @After
    public void stop() throws InterruptedException {
        // Closing the socket makes the blocked receive throw, which is how the responder loop
        // exits; join then waits up to 2 s for the thread.
        if (responder != null) responder.close();
        if (thread != null) thread.join(2000);
    }

    private InetSocketAddress respond(Mode mode) throws Exception {
        // Port 0 lets the system choose a free loopback port, and the caller gets that port back
        // in the returned address.
        return respond(mode, new DatagramSocket(0, InetAddress.getLoopbackAddress()));
    }

    private InetSocketAddress respond(Mode mode, DatagramSocket socket) throws Exception {
        responder = socket;
        thread = new Thread(() -> {
            byte[] buf = new byte[512];
            try {
                while (true) {
                    DatagramPacket in = new DatagramPacket(buf, buf.length);
                    responder.receive(in);
                    byte[] q = Arrays.copyOf(in.getData(), in.getLength());
                    // The question's name starts after the 12-byte DNS header as a run of
                    // length-prefixed labels ending in a zero byte. For nas.local, q[12]=3 moves
                    // end to 16, q[16]=5 moves it to 22, and q[22] is the terminator, so name
                    // holds bytes 12 to 22.
                    int end = 12;
                    while (q[end] != 0) end += (q[end] & 0xff) + 1;
                    byte[] name = Arrays.copyOfRange(q, 12, end + 1);
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    // The reply id is the query's id, or that id plus one in OTHER_ID mode, so the
                    // client sees an answer that does not match its query.
                    int id = ((q[0] & 0xff) << 8 | (q[1] & 0xff)) + (mode == Mode.OTHER_ID ? 1 : 0);
                    int answers = mode == Mode.NONE ? 0 : 1;
                    out.write(new byte[] {(byte) (id >> 8), (byte) id, (byte) 0x84, 0, 0, 1, 0, (byte) answers, 0, 0, 0, 0});
                    // Copies the question back: the name through its zero byte, plus the four type
                    // and class bytes after it.
                    out.write(q, 12, end + 5 - 12);
                    if (answers == 1) {
                        // The answer record starts with the same name as the question, followed by
                        // fixed record bytes.
                        out.write(name);
                        out.write(new byte[] {0, 1, 0, 1, 0, 0, 0, 60, 0, 4, 127, 0, 0, 1});
                    }
                    byte[] reply = out.toByteArray();
                    // Counted before the reply goes out: the client may check the count as soon as it has the reply.
                    answered.incrementAndGet();
                    responder.send(new DatagramPacket(reply, reply.length, in.getSocketAddress()));
                }
            } catch (Exception closed) {
                // the socket was closed by stop()
            }
        });
        thread.start();
        return (InetSocketAddress) responder.getLocalSocketAddress();
    }

    @Test
    public void resolvesALocalNameAndCachesItForItsTtl() throws Exception {
        InetSocketAddress server = respond(Mode.ADDRESS);
        Pair<DNS.RecordKey, DNS.RecordValue> first = DNS.INSTANCE.query("nas.local", DnsRecordType.A, server);
        assertEquals(List.of(InetAddress.getByName("127.0.0.1")), first.getSecond().getAddresses());
        assertEquals(60L, first.getSecond().getTtl());
        Pair<DNS.RecordKey, DNS.RecordValue> again = DNS.INSTANCE.query("nas.local", DnsRecordType.A, server);
        assertEquals(first.getSecond(), again.getSecond());
        // The responder counted a single reply, so the second query was served from the cache.
        assertEquals("the second lookup is answered from the cache", 1, answered.get());
    }

    @Test
    public void aNameNobodyAnswersForGivesNoAddressAndIsNotCached() throws Exception {
        InetSocketAddress server = respond(Mode.NONE);
        assertTrue(DNS.INSTANCE.query("printer.local", DnsRecordType.A, server).getSecond().getAddresses().isEmpty());
        // An answer with no records leaves the cache empty.
        assertTrue(DNS.recordCache.isEmpty());
    }

    @Test
    public void anAnswerUnderAnotherIdIsRefused() throws Exception {
        InetSocketAddress server = respond(Mode.OTHER_ID);
        // A reply whose id does not match the query yields no addresses and is not cached.
        assertTrue(DNS.INSTANCE.query("nas.local", DnsRecordType.A, server).getSecond().getAddresses().isEmpty());
        assertTrue(DNS.recordCache.isEmpty());
    }

    @Test
    public void appDnsAsksMdnsFirstForALocalName() throws Exception {
        // The responder listens on the group and port that DNS.mdnsAddress names, instead of a
        // private socket, so the expected address reaches OkDns through that mDNS group.
        MulticastSocket group = new MulticastSocket(DNS.mdnsAddress.getPort());
        group.joinGroup(DNS.mdnsAddress.getAddress());
        respond(Mode.ADDRESS, group);
        assertEquals(List.of(InetAddress.getByName("127.0.0.1")), OkDns.INSTANCE.lookup("nas.local"));
    }
}
