/*
 * Carries one incoming call (client host, url, token, raw parameter bytes and an optional user id)
 * and sends its reply back. sendResponse serializes the reply data and passes it to the media
 * manager of the attached listener. A payload larger than the listener's maxBlockSize is sent as
 * numbered blocks for the receiver to reassemble; a smaller one goes in a single call. Nothing is
 * sent until setOnResopnseLisenter has attached a listener.
 */
package com.telvetia.ipcsdk.model;

import app.client.MediaServiceClient;
import aaddee1.ServiceEndpoint;

import android.util.Log;

import com.telvetia.ipcsdk.utils.FSTUtils;
import com.telvetia.media.mediamanager.IMediaManager;

import java.util.Arrays;

public class Request{
    private String clientHost;
    private String url;
    private String token;
    private byte[] param;

    private int userId;

    ServiceEndpoint mResopnseLisenter = null;

    public Request(String clientHost, String url, String token, byte[] param) {
        this.clientHost = clientHost;
        this.url = url;
        this.token = token;
        this.param = param;
    }

    /**
     * This variant carries a user id; the four-argument form leaves it at 0.
     */
    public Request(String clientHost, String url, String token, byte[] param, int userId) {
        this.clientHost = clientHost;
        this.url = url;
        this.token = token;
        this.param = param;
        this.userId = userId;
    }

    public String getClientHost() {
        return clientHost;
    }
    public String getUrl() {
        return url;
    }
    public String getToken() {
        return token;
    }
    public byte[] getParam() {
        return param;
    }
    public int getUserId() {
        return userId;
    }
    public void setOnResopnseLisenter(ServiceEndpoint resopnseLisenter) {
        this.mResopnseLisenter = resopnseLisenter;
    }

    /**
     * Sends a reply with no payload by passing null as the data.
     */
    public <T> void sendResponse(int code,String error){

        sendResponse(code,error,null);
    }

    public <T> void sendResponse(int code, String error, T data) {
        if (mResopnseLisenter != null) {
            // The listener must be a MediaServiceClient, because its mediaManager and maxBlockSize
            // fields are read directly.
            MediaServiceClient mediaServiceClient = (MediaServiceClient) mResopnseLisenter;
            try {
                String url = this.url;
                String clientHost = this.clientHost;
                String token = this.token;

                Log.i("aaccdd1","ipc:: onResponse: url = " + url + " clientHost =" + clientHost + " code ="+ code + " token =" + token);

                IMediaManager mediaManager = mediaServiceClient.mediaManager;

                // With no media manager bound, the reply is dropped after a log line.
                if (mediaManager == null) {
                    Log.i("aaccdd1","onResponse IMediaManager = null");
                    return;
                }

                byte[] param = FSTUtils.serialize(data);
                // A payload exactly maxBlockSize bytes long still goes in a single call.
                if (param.length <= mediaServiceClient.maxBlockSize) {
                    mediaManager.response(url, token, code, error, param);
                } else {
                    // split the payload into blocks of at most maxBlockSize bytes
                    final int blockCount = (param.length +
                            mediaServiceClient.maxBlockSize - 1) / mediaServiceClient.maxBlockSize;
                    // The count above is a ceiling division: for 600000 bytes and a maxBlockSize
                    // of 262144, (600000 + 262143) / 262144 gives 3 blocks.
                    for (int i = 0; i < blockCount; ++i) {
                        int blockLen = mediaServiceClient.maxBlockSize;
                        // Each block starts at i times the block size and stops at the payload
                        // end, so the example's blocks hold 262144, 262144 and 75712 bytes.
                        byte[] block = Arrays.copyOfRange(param, i * blockLen,
                                Math.min(i * blockLen + blockLen, param.length));
                        mediaManager.responseBlock(url, token, code, error, block, i, blockCount);
                    }
                }
            } catch (Exception e) {
                // Any failure while serializing or sending is logged and not passed on to the
                // caller.
                Log.e("aaccdd1","Error in onResponse: " + e.getMessage());
            }
        }
    }

    @Override
    public String toString() {
        return "Request{" +
                "param=" + param +
                ", url='" + url + '\'' +
                ", token='" + token + '\'' +
                ", clientHost='" + clientHost + '\'' +
                ", userId=" + userId +
                '}';
    }
}
