/*
 * Tracks one notification being rebuilt from blocks: how many blocks to expect, how many have
 * arrived so far, and the buffer the blocks are copied into.
 */
package com.telvetia.ipcsdk.model;

public class NotifyBlock {

    //块数量
    private int blockCount = 0;

    //当前处理块
    private int blockIndex = 0;

    //接收数据
    private byte[] receivedData;

    public int getBlockCount() {
        return blockCount;
    }

    public int getBlockIndex() {
        return blockIndex;
    }

    public byte[] getReceivedData() {
        return receivedData;
    }

    public void setBlockCount(int blockCount) {
        this.blockCount = blockCount;
    }

    public void setReceivedData(byte[] receivedData) {
        this.receivedData = receivedData;
    }

    /**
     * Counts accepted blocks in any arrival order, so reaching blockCount marks the message as
     * complete.
     */
    public void updateBlockIndex(){
        blockIndex++;
    }
}
