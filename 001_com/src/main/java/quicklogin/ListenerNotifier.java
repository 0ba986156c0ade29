/*
 * Static helpers that forward token and mobile-number errors to a QuickLoginListener with the
 * token and message, and log token/message pairs through Logger.d.
 */
package quicklogin;

import com.netease.nis.basesdk.Logger;
import com.netease.nis.quicklogin.listener.QuickLoginListener;

public final class ListenerNotifier {
   public static void notifyTokenError(QuickLoginListener listener, String token, int code, String msg) {
      listener.onGetTokenError(token, msg);
   }

   public static void notifyMobileNumberError(QuickLoginListener listener, String token, int code, String msg) {
      listener.onGetMobileNumberError(token, msg);
   }

   /**
    * Both log helpers write the same line at debug level: "token：", then the token, then " msg:",
    * then the message.
    */
   public static void logTokenDebug(QuickLoginListener listener, String token, String msg) {
      Logger.d("token：" + token + " msg:" + msg);
   }

   public static void logTokenInfo(QuickLoginListener listener, String token, String msg) {
      Logger.d("token：" + token + " msg:" + msg);
   }
}
