/*
 * Process-wide binder stub for the media manager that forwards incoming calls to a single
 * MediaManagerObserver set through observer. Large notify and response payloads arrive in blocks
 * of up to 262144 bytes. Each stream is reassembled in a buffer keyed by requestKey + clientHost
 * and held in a ConcurrentHashMap until its last block arrives; it is then passed to the observer
 * as one array and the entry is removed. Calls arriving while no observer is set are dropped, and
 * requestSync then returns null.
 */
package com.telvetia.media.mediamanager.ipc.stub;

import android.util.Log;

import com.telvetia.ipcsdk.model.NotifyBlock;
import com.telvetia.ipcsdk.model.ResponseBlock;
import com.telvetia.media.mediamanager.IMediaClient;
import com.telvetia.media.mediamanager.IMediaManager;
import com.telvetia.media.mediamanager.ipc.intf.MediaManagerObserver;

import java.util.concurrent.ConcurrentHashMap;

import java.util.Map;

public class MediaManagerStub extends IMediaManager.Stub {
    private final String TAG = this.getClass().getSimpleName();
    private static volatile MediaManagerStub stub;
    /**
     * Set by observer(); each forwarding method checks it for null, so calls arriving before it is
     * set are silently dropped.
     */
    private MediaManagerObserver mClientObserver;

    private MediaManagerStub() {
    }

    public static MediaManagerStub get() {
        if (stub == null) {
            synchronized (MediaManagerStub.class) {
                if (stub == null) {
                    stub = new MediaManagerStub();
                }
            }
        }
        return stub;
    }

    @Override
    public void notify(String requestKey, byte[] value) {
        if (mClientObserver != null) {
            mClientObserver.notify(requestKey, value);
        }
    }

    /**
     * Partially received streams, one entry per requestKey + clientHost, kept only between a
     * stream's first block and its completing block.
     */
    Map<String, ResponseBlock> responseBlockMap = new ConcurrentHashMap<>();
    Map<String, NotifyBlock> notifyBlockMap = new ConcurrentHashMap<>();

    @Override
    public void notifyBlock(String requestKey, String clientHost, byte[] value, int Index, int TotalCount) {
        NotifyBlock notifyBlock = notifyBlockMap.get(requestKey + clientHost);
        // A new stream must start with block 0; blocks with no entry and a non-zero index are
        // ignored without a log.
        if (notifyBlock == null && Index == 0) {
            // Rejects counts that would overflow the buffer size, and a first block larger than
            // one slot.
            if (!isValidBlockCount(TotalCount) || value == null || value.length > 262144) {
                Log.w(TAG, "notifyBlock: invalid block, count = " + TotalCount);
                return;
            }
            notifyBlock = new NotifyBlock();
            notifyBlock.setBlockCount(TotalCount);
            // Each block owns a fixed 262144-byte slot, so block i lands at offset i * 262144
            // whatever the real block sizes; a count of 3 gives a 786432-byte buffer.
            notifyBlock.setReceivedData(new byte[262144 * TotalCount]);
            System.arraycopy(value, 0, notifyBlock.getReceivedData(), Index * 262144, value.length);
            notifyBlock.updateBlockIndex();
            // A single-block stream completes here and is delivered without ever entering the map.
            if (notifyBlock.getBlockIndex() == notifyBlock.getBlockCount()) {
                if (mClientObserver != null) {
                    mClientObserver.notify(requestKey, notifyBlock.getReceivedData());
                }
            } else {
                notifyBlockMap.put(requestKey + clientHost, notifyBlock);
            }
        } else if (notifyBlock != null) {
            // fitsBlock keeps the copy below from writing outside the buffer.
            if (!fitsBlock(notifyBlock.getReceivedData(), value, Index)) {
                Log.w(TAG, "notifyBlock: invalid block, index = " + Index);
                return;
            }
            System.arraycopy(value, 0, notifyBlock.getReceivedData(), Index * 262144, value.length);
            notifyBlock.updateBlockIndex();
            if (notifyBlock.getBlockIndex() == notifyBlock.getBlockCount()) {
                if (mClientObserver != null) {
                    byte[] data = notifyBlock.getReceivedData();
                    mClientObserver.notify(requestKey, data);
                }
                // Removed after delivery so the same requestKey + clientHost can start a new
                // stream.
                notifyBlockMap.remove(requestKey + clientHost);
            }
        }
    }

    /**
     * Integer.MAX_VALUE / 262144 is 8191, and 262144 * 8191 still fits in an int; 8192 blocks
     * would overflow the buffer length to a negative value.
     */
    private static boolean isValidBlockCount(int count) {
        return count > 0 && count <= Integer.MAX_VALUE / 262144;
    }

    /**
     * The index must address a slot of the existing buffer and the block must fit that slot: with
     * a 3-block buffer, indexes 0 to 2 pass, and index 2 writes from byte 524288 to at most byte
     * 786431.
     */
    private static boolean fitsBlock(byte[] data, byte[] value, int index) {
        return data != null && value != null && value.length <= 262144
                && index >= 0 && index < data.length / 262144;
    }

    public void observer(MediaManagerObserver clientObserver) {
        Log.i(TAG, "observer ");
        this.mClientObserver = clientObserver;
    }

    @Override
    public void registMediaClient(String clientHost, int displayId, int pid, IMediaClient mediaClient) {
        if (mClientObserver != null) {
            mClientObserver.registerMediaClient(clientHost, displayId, pid, mediaClient);
        }
    }

    @Override
    public byte[] requestSync(String requestKey, String clientHost, String sourceHost, int displayId, byte[] value) {
        Log.d(TAG, "requestSync: url = " + requestKey + ", clientHost = " + sourceHost + ", userId = " + displayId);
        if (mClientObserver != null) {
            try {
                // sourceHost and displayId go positionally into the observer's third and fourth
                // parameters. Any exception is logged and turned into a null return, the same
                // result as having no observer.
                return mClientObserver.requestSync(requestKey, clientHost, sourceHost, displayId, value);
            } catch (Exception e) {
                Log.e(TAG, "requestSync error: " + e.getMessage(), e);
            }
        } else {
            Log.w(TAG, "requestSync: mClientObserver is null");
        }
        return null;
    }

    @Override
    public void response(String requestKey, String clientHost, int pid,String sourceHost, byte[] value) {
        if (mClientObserver != null) {
            // Arguments are forwarded in this method's own order, so clientHost fills the
            // observer's sourceHost parameter and sourceHost fills its clientHost parameter.
            mClientObserver.response(requestKey, clientHost, pid, sourceHost, value);
        }
    }

    @Override
    public void responseBlock(String requestKey, String clientHost, int pid, String sourceHost, byte[] value, int Index, int Count) {
        ResponseBlock responseBlock = responseBlockMap.get(requestKey + clientHost);
        if (responseBlock == null && Index == 0) {
            if (!isValidBlockCount(Count) || value == null || value.length > 262144) {
                Log.w(TAG, "responseBlock: invalid block, count = " + Count);
                return;
            }
            responseBlock = new ResponseBlock();
            responseBlock.setBlockCount(Count);
            responseBlock.setReceivedData(new byte[262144 * Count]);
            System.arraycopy(value, 0, responseBlock.getReceivedData(), Index * 262144, value.length);
            responseBlock.updateBlockIndex();
            // Unlike notifyBlock, even a single-block stream is stored first; the completion check
            // below then delivers and removes it.
            responseBlockMap.put(requestKey + clientHost, responseBlock);
        } else if (responseBlock != null) {
            if (!fitsBlock(responseBlock.getReceivedData(), value, Index)) {
                Log.w(TAG, "responseBlock: invalid block, index = " + Index);
                return;
            }
            System.arraycopy(value, 0, responseBlock.getReceivedData(), Index * 262144, value.length);
            responseBlock.updateBlockIndex();
        }
        // Re-reads the map so one completion check serves both the new-stream and the
        // continuing-stream branches; a rejected or ignored block leaves nothing to deliver.
        responseBlock = responseBlockMap.get(requestKey + clientHost);
        if (responseBlock != null && responseBlock.getBlockIndex() == responseBlock.getBlockCount()) {
            if (mClientObserver != null ) {
                byte[] data = responseBlock.getReceivedData();
                mClientObserver.response(requestKey, clientHost, pid, sourceHost, data);
            }
            responseBlockMap.remove(requestKey + clientHost);
        }
    }
}
