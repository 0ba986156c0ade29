/*
 * Wraps an OkHttp header-level logging interceptor that uses the same logger. It first writes one
 * line with the connected socket's remote address and port, then hands the whole exchange to the
 * wrapped interceptor.
 */
package org.videolan.libvlc;

import androidx.annotation.NonNull;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.Socket;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.internal.connection.RealConnection;
import okhttp3.logging.HttpLoggingInterceptor;

public class OkLogInterceptor implements Interceptor {
    private final HttpLoggingInterceptor.Logger logger;
    private final HttpLoggingInterceptor loggingInterceptor;

    public OkLogInterceptor(HttpLoggingInterceptor.Logger logger) {
        this.logger = logger;
        loggingInterceptor = new HttpLoggingInterceptor(logger);
        loggingInterceptor.level(HttpLoggingInterceptor.Level.HEADERS);
    }

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws java.io.IOException {
        // The socket line is written only while the wrapped interceptor is logging.
        // chain.connection() is null when this runs as an application interceptor, so no line is
        // printed then.
        if (loggingInterceptor.getLevel() != HttpLoggingInterceptor.Level.NONE) {
            RealConnection connection = (RealConnection) chain.connection();
            if (connection != null) {
               Socket socket = connection.socket();
               if (socket != null) {
                   InetAddress inetAddress = socket.getInetAddress();
                   if (inetAddress != null) {
                       StringBuilder sb = new StringBuilder();
                       sb.append("--> SOCKET ");
                       // IPv6 hosts go in brackets so the port suffix stays readable, which gives
                       // lines such as --> SOCKET [host]:port.
                       boolean addressIsIpv6 = inetAddress instanceof Inet6Address;
                       if (addressIsIpv6) {
                           sb.append('[');
                       }
                       sb.append(inetAddress.getHostAddress());
                       if (addressIsIpv6) {
                           sb.append(']');
                       }
                       sb.append(':').append(socket.getPort());
                       logger.log(sb.toString());
                   }
               }
            }
        }
        // Delegation happens in every case, so the request goes ahead whether or not the socket
        // line was written.
        return loggingInterceptor.intercept(chain);
    }
}
