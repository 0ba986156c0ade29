/*
 * Client-side binder endpoint, kept as one process-wide instance, that receives replies and
 * notifications from the service. Large payloads arrive as numbered blocks. responseBlock and
 * notifyBlock rebuild each payload in a buffer keyed by url plus token and sized for blockCount
 * blocks of 256 KiB. Every block is placed at its index times 256 KiB, and the entry is dropped
 * once the expected number of blocks has been accepted.
 */
package com.telvetia.ipcsdk.stub;

import aaddee1.ConnectionCallback;

import android.util.Log;

import com.telvetia.ipcsdk.IClient;
import com.telvetia.ipcsdk.model.NotifyBlock;
import com.telvetia.ipcsdk.model.ResponseBlock;

import java.util.concurrent.ConcurrentHashMap;

import java.util.Map;

public class ClientStub extends IClient.Stub {
    private final String TAG = getClass().getSimpleName();

    private ConnectionCallback mClientObserver;

    private static volatile ClientStub stub;


    Map<String, ResponseBlock> responseBlockMap = new ConcurrentHashMap<>();


    Map<String, NotifyBlock> notifyBlockMap = new ConcurrentHashMap<>();

    private ClientStub() {
    }

    /**
     * Double-checked locking on the volatile field: the first caller creates the instance, and
     * later callers skip the lock.
     */
    public static ClientStub get() {
        if (stub == null) {
            synchronized (ClientStub.class) {
                if (stub == null) {
                    stub = new ClientStub();
                }
            }
        }
        return stub;
    }

    public void observer(ConnectionCallback callback) {
        Log.i(TAG, "observer ");
    }

    /**
     * Accepts a block only if its data is non-null and at most 256 KiB, its count is positive and
     * small enough that count times 256 KiB fits in an int, and its index falls within the count.
     * For example, 8191 blocks pass (8191 * 262144 = 2147221504), but 8192 do not.
     */
    private static boolean isBlockInRange(byte[] data, int blockIndex, int blockCount) {
        final int blockSize = 256 * 1024;
        return data != null && blockCount > 0 && blockCount <= Integer.MAX_VALUE / blockSize
                && blockIndex >= 0 && blockIndex < blockCount && data.length <= blockSize;
    }

    @Override
    public void response(String url, String token, int code, String msg, byte[] data) {

    }

    @Override
    public void responseBlock(String url, String token, int code, String msg, byte[] data, int blockIndex, int blockCount) {
        // Entries are keyed by url joined directly to token, so two calls are told apart only if
        // those joined strings differ.
        ResponseBlock responseBlock = responseBlockMap.get(url + token);
        // Only block 0 can open a new entry; a later block that finds no entry falls through both
        // branches and is dropped.
        if (responseBlock == null && blockIndex == 0) {
            if (!isBlockInRange(data, blockIndex, blockCount)) {
                Log.w(TAG, "responseBlock ignored: blockIndex=" + blockIndex + " blockCount=" + blockCount);
                return;
            }
            responseBlock = new ResponseBlock();
            responseBlock.setBlockCount(blockCount);
            // For blockCount 3 this allocates 786432 bytes; when the last block is shorter, the
            // bytes past the real payload stay zero.
            responseBlock.setReceivedData(new byte[blockCount * 256 * 1024]);
            System.arraycopy(data, 0, responseBlock.getReceivedData(), blockIndex * (256 * 1024), data.length);
            responseBlock.updateBlockIndex();
            responseBlockMap.put(url + token, responseBlock);
        } else if (responseBlock != null) {
            // Checks against the count recorded from block 0, not the count sent with this block.
            if (!isBlockInRange(data, blockIndex, responseBlock.getBlockCount())) {
                Log.w(TAG, "responseBlock ignored: blockIndex=" + blockIndex + " blockCount=" + responseBlock.getBlockCount());
                return;
            }
            // In this layout, block 2 lands at offset 524288 whatever order the blocks arrive in.
            System.arraycopy(data, 0, responseBlock.getReceivedData(), blockIndex * (256 * 1024), data.length);
            responseBlock.updateBlockIndex();
        }

        ResponseBlock responseBlock2 = responseBlockMap.get(url + token);
        // A one-block response completes at once, so its entry is removed right after being added.
        if (responseBlock2 != null && responseBlock2.getBlockIndex() == responseBlock2.getBlockCount()) {
            responseBlockMap.remove(url + token);
        }

    }

    @Override
    public void notify(String url, int code, byte[] data) {

    }

    @Override
    public void notifyBlock(String url, String token, int code, byte[] data, int blockIndex, int blockCount) {
        NotifyBlock notifyBlock = notifyBlockMap.get(url + token);
        if (notifyBlock == null && blockIndex == 0) {
            if (!isBlockInRange(data, blockIndex, blockCount)) {
                Log.w(TAG, "notifyBlock ignored: blockIndex=" + blockIndex + " blockCount=" + blockCount);
                return;
            }
            notifyBlock = new NotifyBlock();
            notifyBlock.setBlockCount(blockCount);
            notifyBlock.setReceivedData(new byte[blockCount * 256 * 1024]);
            System.arraycopy(data, 0, notifyBlock.getReceivedData(), blockIndex * (256 * 1024), data.length);
            notifyBlock.updateBlockIndex();
            // A notification that completes with its first block is never put in the map.
            if (notifyBlock.getBlockIndex() != notifyBlock.getBlockCount()) {
                notifyBlockMap.put(url + token, notifyBlock);
            }
        } else if (notifyBlock != null) {
            if (!isBlockInRange(data, blockIndex, notifyBlock.getBlockCount())) {
                Log.w(TAG, "notifyBlock ignored: blockIndex=" + blockIndex + " blockCount=" + notifyBlock.getBlockCount());
                return;
            }
            System.arraycopy(data, 0, notifyBlock.getReceivedData(), blockIndex * (256 * 1024), data.length);
            notifyBlock.updateBlockIndex();
            if (notifyBlock.getBlockIndex() == notifyBlock.getBlockCount()) notifyBlockMap.remove(url + token);
        }
    }

}
