/*
 * Defines a binder contract for a speech service that speaks plain text or VoiceTtsBean payloads,
 * streams text, stops speech, reports speaking state, requests audio focus, sets the speaker and
 * usage, runs audio synthesis and registers status callbacks. A client gets an implementation
 * through Stub.asInterface. That returns the local object when the binder lives in the same
 * process and wraps it in Proxy otherwise. Proxy writes the interface token and the arguments into
 * a Parcel and sends them under a fixed transaction code, and Stub.onTransact checks the token,
 * reads the arguments back in the same order and calls the service's own implementation. Default
 * answers every call with an empty result, and _Parcel marshals a nullable VoiceTtsBean behind a
 * presence marker.
 */
package com.telvetia.ai.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * Every method declares RemoteException because a Proxy call crosses a process boundary and the
 * transact call can fail. A call on the local object that asInterface returns runs directly,
 * without any Parcel.
 */
public interface ITTSService extends IInterface {
   /**
    * This is the interface token. Proxy writes it at the head of every request, onTransact
    * enforces it, attachInterface registers under it and asInterface looks it up. The same text
    * also appears as a literal in each of those places, so a change to it must reach all of them
    * at once.
    */
   String DESCRIPTOR = "com.telvetia.ai.sdk.ITTSService";

   /**
    * Sent one-way: the proxy returns as soon as the request is queued, and no result or
    * service-side exception comes back.
    */
   void forbiddenNearByTts(boolean forbiddenNearByTts) throws RemoteException;

   /**
    * Two-way: the proxy blocks until the service replies and then reads the id as a plain int.
    * Default returns 0.
    */
   int getSynthesisDisplayId() throws RemoteException;

   /**
    * The boolean travels as an int. The proxy treats any nonzero value as true.
    */
   boolean isRemoteReady() throws RemoteException;

   boolean isSpeaking(int queueMode) throws RemoteException;

   /**
    * On the wire the int is written before the package string. This is the only declared method
    * that sends a leading int ahead of a string, so the proxy and the stub must both keep that
    * order.
    */
   boolean isSpeakingByPackage(int queueMode, String packageName) throws RemoteException;

   /**
    * Two-way with no result: the caller blocks until the service has run the registration, and a
    * failure the service reports is rethrown from readException.
    */
   void registerGeneralTtsStatus(String pkgForDebug, IGeneralTtsCallback callback) throws RemoteException;

   void registerReadyCallback(String pkgForDebug, IVAReadyCallback callback) throws RemoteException;

   /**
    * focusGain and usage are both ints written back to back. Swapping them on either side would
    * silently exchange the two values instead of failing.
    */
   boolean requestAudioFocusByUsage(String pkgForDebug, int focusGain, int usage) throws RemoteException;

   /**
    * One-way, and it carries nothing beyond the interface token.
    */
   void restart() throws RemoteException;

   void setNearByTtsStatus(boolean nearByTtsStatus) throws RemoteException;

   void setTtsSpeaker(String pkgForDebug, String speaker) throws RemoteException;

   void setUsage(String pkgForDebug, int usage) throws RemoteException;

   /**
    * One-way, unlike shutUpOneSelf and stopCurTts, which both wait for the service's reply.
    */
   void shutUp(String pkgForDebug) throws RemoteException;

   void shutUpOneSelf(String pkgForDebug) throws RemoteException;

   /**
    * One-way, so the caller learns about progress or failure only through the callback, if the
    * service invokes it.
    */
   void speak(String pkgForDebug, String text, ITtsCallback callback, String scene, boolean isInterrupted) throws RemoteException;

   void speakBean(String pkgForDebug, VoiceTtsBean voiceTtsBean, ITtsCallback callback) throws RemoteException;

   void speakInformationBean(String pkgForDebug, VoiceTtsBean voiceTtsBean, ITtsCallback callback, String scene, boolean isInterrupted) throws RemoteException;

   void speakWithUsage(String pkgForDebug, String text, ITtsCallback callback, String scene, boolean isInterrupted, int usage) throws RemoteException;

   void speakWithUsageAndLocation(String pkgForDebug, String text, ITtsCallback callback, String scene, boolean isInterrupted, int usage, int section) throws RemoteException;

   /**
    * The callback binder is written last here, after synthesisId. In the speak variants it comes
    * right after the text or the bean.
    */
   void startAudioSynthesis(String pkgForDebug, String text, String speaker, String scene, int synthesisId, IAudioSynthesisCallBack audioSynthesisCallBack) throws RemoteException;

   void stopAudioSynthesis(String pkgForDebug) throws RemoteException;

   void stopById(String pkgForDebug, String id) throws RemoteException;

   void stopCurTts(String pkgForDebug) throws RemoteException;

   void streamSpeak(String pkgForDebug, String text, ITtsCallback callback, int streamNumber) throws RemoteException;

   void streamSpeakBean(String pkgForDebug, VoiceTtsBean voiceTtsBean, ITtsCallback callback, int streamNumber) throws RemoteException;

   void unregisterGeneralTtsStatus(String pkgForDebug, IGeneralTtsCallback callback) throws RemoteException;

   void unregisterReadyCallback(String pkgForDebug, IVAReadyCallback callback) throws RemoteException;

   /**
    * A service extends Stub and implements the interface methods. Incoming transactions on this
    * Binder reach those methods only through onTransact's switch.
    */
   public abstract static class Stub extends Binder implements ITTSService {
      /**
       * Each code must be the same in Proxy's transact call and in onTransact's case label, or a
       * request runs the wrong method. The values 1 through 27 are each used exactly once.
       * FIRST_CALL_TRANSACTION is 1, so every code here falls in the range where onTransact checks
       * the interface token.
       */
      static final int TRANSACTION_forbiddenNearByTts = 21;
      static final int TRANSACTION_getSynthesisDisplayId = 25;
      static final int TRANSACTION_isRemoteReady = 3;
      static final int TRANSACTION_isSpeaking = 9;
      static final int TRANSACTION_isSpeakingByPackage = 27;
      static final int TRANSACTION_registerGeneralTtsStatus = 19;
      static final int TRANSACTION_registerReadyCallback = 1;
      static final int TRANSACTION_requestAudioFocusByUsage = 15;
      static final int TRANSACTION_restart = 26;
      static final int TRANSACTION_setNearByTtsStatus = 14;
      static final int TRANSACTION_setTtsSpeaker = 10;
      static final int TRANSACTION_setUsage = 7;
      static final int TRANSACTION_shutUp = 6;
      static final int TRANSACTION_shutUpOneSelf = 16;
      static final int TRANSACTION_speak = 4;
      static final int TRANSACTION_speakBean = 11;
      static final int TRANSACTION_speakInformationBean = 13;
      static final int TRANSACTION_speakWithUsage = 17;
      static final int TRANSACTION_speakWithUsageAndLocation = 22;
      static final int TRANSACTION_startAudioSynthesis = 23;
      static final int TRANSACTION_stopAudioSynthesis = 24;
      static final int TRANSACTION_stopById = 18;
      static final int TRANSACTION_stopCurTts = 5;
      static final int TRANSACTION_streamSpeak = 8;
      static final int TRANSACTION_streamSpeakBean = 12;
      static final int TRANSACTION_unregisterGeneralTtsStatus = 20;
      static final int TRANSACTION_unregisterReadyCallback = 2;

      /**
       * attachInterface records this object under the descriptor, so queryLocalInterface on the
       * same binder finds it. That is how asInterface spots an in-process caller and skips
       * marshalling.
       */
      public Stub() {
         this.attachInterface(this, "com.telvetia.ai.sdk.ITTSService");
      }

      /**
       * A null binder yields null. A binder registered in this process yields its own object, and
       * any other binder gets a new Proxy on every call; the cast happens only after the
       * instanceof check passes.
       */
      public static ITTSService asInterface(IBinder obj) {
         if (obj == null) {
            return null;
         } else {
            IInterface iin = obj.queryLocalInterface("com.telvetia.ai.sdk.ITTSService");
            return iin != null && iin instanceof ITTSService ? (ITTSService)iin : new Stub.Proxy(obj);
         }
      }

      public IBinder asBinder() {
         return this;
      }

      /**
       * Each case reads the arguments in exactly the order and with exactly the types that the
       * matching Proxy method wrote them. One misplaced read shifts every read after it. Two-way
       * cases write the no-exception header and then any result. One-way cases write nothing,
       * because the proxy sent no reply parcel to read.
       */
      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         // User transaction codes carry the interface token
         if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
            // enforceInterface consumes the token that Proxy wrote with writeInterfaceToken,
            // leaving the first argument as the next read, and throws SecurityException when the
            // token does not match.
            data.enforceInterface("com.telvetia.ai.sdk.ITTSService");
         }

         // INTERFACE_TRANSACTION is the binder interface-descriptor query
         if (code != INTERFACE_TRANSACTION) {
            // result is shared by the four boolean queries, and displayId holds the single int
            // query's answer.
            boolean result;
            int displayId;
            switch(code) {
            case TRANSACTION_registerReadyCallback:
               // Java evaluates arguments left to right, so the inline reads take pkgForDebug
               // first and then the callback binder, which IVAReadyCallback.Stub.asInterface turns
               // into a callable interface.
               this.registerReadyCallback(data.readString(), IVAReadyCallback.Stub.asInterface(data.readStrongBinder()));
               // This writes the header that Proxy's readException consumes before it reads
               // anything else from the reply.
               reply.writeNoException();
               return true;
            case TRANSACTION_unregisterReadyCallback:
               this.unregisterReadyCallback(data.readString(), IVAReadyCallback.Stub.asInterface(data.readStrongBinder()));
               reply.writeNoException();
               return true;
            case TRANSACTION_isRemoteReady:
               result = this.isRemoteReady();
               reply.writeNoException();
               // The boolean goes out as 1 or 0 after the header. Proxy.isRemoteReady reads it
               // back with a nonzero test.
               reply.writeInt(result ? 1 : 0);
               return true;
            case TRANSACTION_speak:
               // Reads happen in the order pkgForDebug, text, callback binder, scene, then the
               // interrupt flag. The flag is true for any nonzero int, so the 1 that Proxy writes
               // for true becomes true here.
               this.speak(data.readString(), data.readString(), ITtsCallback.Stub.asInterface(data.readStrongBinder()), data.readString(), data.readInt() != 0);
               // The reply is left untouched because speak arrives one-way.
               return true;
            case TRANSACTION_stopCurTts:
               this.stopCurTts(data.readString());
               reply.writeNoException();
               return true;
            case TRANSACTION_shutUp:
               this.shutUp(data.readString());
               return true;
            case TRANSACTION_setUsage:
               this.setUsage(data.readString(), data.readInt());
               reply.writeNoException();
               return true;
            case TRANSACTION_streamSpeak:
               this.streamSpeak(data.readString(), data.readString(), ITtsCallback.Stub.asInterface(data.readStrongBinder()), data.readInt());
               return true;
            case TRANSACTION_isSpeaking:
               result = this.isSpeaking(data.readInt());
               reply.writeNoException();
               reply.writeInt(result ? 1 : 0);
               return true;
            case TRANSACTION_setTtsSpeaker:
               this.setTtsSpeaker(data.readString(), data.readString());
               reply.writeNoException();
               return true;
            case TRANSACTION_speakBean:
               // The bean comes through _Parcel: a presence int first, then the bean's fields
               // through VoiceTtsBean.CREATOR. A marker of 0 passes a null bean to speakBean. The
               // cast is needed because readTypedValue returns Object.
               this.speakBean(data.readString(), (VoiceTtsBean)ITTSService._Parcel.readTypedValue(data, VoiceTtsBean.CREATOR), ITtsCallback.Stub.asInterface(data.readStrongBinder()));
               return true;
            case TRANSACTION_streamSpeakBean:
               // streamNumber is read after the callback binder, matching streamSpeakBean's write
               // order.
               this.streamSpeakBean(data.readString(), (VoiceTtsBean)ITTSService._Parcel.readTypedValue(data, VoiceTtsBean.CREATOR), ITtsCallback.Stub.asInterface(data.readStrongBinder()), data.readInt());
               return true;
            case TRANSACTION_speakInformationBean:
               this.speakInformationBean(data.readString(), (VoiceTtsBean)ITTSService._Parcel.readTypedValue(data, VoiceTtsBean.CREATOR), ITtsCallback.Stub.asInterface(data.readStrongBinder()), data.readString(), data.readInt() != 0);
               return true;
            case TRANSACTION_setNearByTtsStatus:
               // The only argument is the flag, and there is no package string before it.
               this.setNearByTtsStatus(data.readInt() != 0);
               return true;
            case TRANSACTION_requestAudioFocusByUsage:
               // focusGain is read before usage, as the proxy wrote them.
               result = this.requestAudioFocusByUsage(data.readString(), data.readInt(), data.readInt());
               reply.writeNoException();
               reply.writeInt(result ? 1 : 0);
               return true;
            case TRANSACTION_shutUpOneSelf:
               this.shutUpOneSelf(data.readString());
               reply.writeNoException();
               return true;
            case TRANSACTION_speakWithUsage:
               // The usage int follows the interrupt flag. speakWithUsage otherwise reads its
               // arguments in the same order as speak.
               this.speakWithUsage(data.readString(), data.readString(), ITtsCallback.Stub.asInterface(data.readStrongBinder()), data.readString(), data.readInt() != 0, data.readInt());
               return true;
            case TRANSACTION_stopById:
               this.stopById(data.readString(), data.readString());
               return true;
            case TRANSACTION_registerGeneralTtsStatus:
               this.registerGeneralTtsStatus(data.readString(), IGeneralTtsCallback.Stub.asInterface(data.readStrongBinder()));
               reply.writeNoException();
               return true;
            case TRANSACTION_unregisterGeneralTtsStatus:
               this.unregisterGeneralTtsStatus(data.readString(), IGeneralTtsCallback.Stub.asInterface(data.readStrongBinder()));
               reply.writeNoException();
               return true;
            case TRANSACTION_forbiddenNearByTts:
               this.forbiddenNearByTts(data.readInt() != 0);
               return true;
            case TRANSACTION_speakWithUsageAndLocation:
               // usage comes before section, and both follow the interrupt flag.
               this.speakWithUsageAndLocation(data.readString(), data.readString(), ITtsCallback.Stub.asInterface(data.readStrongBinder()), data.readString(), data.readInt() != 0, data.readInt(), data.readInt());
               return true;
            case TRANSACTION_startAudioSynthesis:
               // Four strings arrive in the order pkgForDebug, text, speaker, scene. Then come
               // synthesisId and last the callback binder.
               this.startAudioSynthesis(data.readString(), data.readString(), data.readString(), data.readString(), data.readInt(), IAudioSynthesisCallBack.Stub.asInterface(data.readStrongBinder()));
               return true;
            case TRANSACTION_stopAudioSynthesis:
               this.stopAudioSynthesis(data.readString());
               return true;
            case TRANSACTION_getSynthesisDisplayId:
               displayId = this.getSynthesisDisplayId();
               reply.writeNoException();
               // The id is written as-is after the header, with no conversion.
               reply.writeInt(displayId);
               return true;
            case TRANSACTION_restart:
               this.restart();
               return true;
            case TRANSACTION_isSpeakingByPackage:
               // The int queueMode is read before the package string, matching
               // Proxy.isSpeakingByPackage.
               result = this.isSpeakingByPackage(data.readInt(), data.readString());
               reply.writeNoException();
               reply.writeInt(result ? 1 : 0);
               return true;
            default:
               // Codes outside this switch go to Binder.onTransact, which handles the framework's
               // own codes and returns false for codes it does not know.
               return super.onTransact(code, data, reply, flags);
            }
         } else {
            // The reply holds only the descriptor string, and no service method runs.
            reply.writeString("com.telvetia.ai.sdk.ITTSService");
            return true;
         }
      }

      /**
       * Client side of the contract. Each method fills a fresh Parcel, sends it to mRemote under
       * its transaction code and recycles the Parcel afterwards.
       */
      public static class Proxy implements ITTSService {
         /**
          * Every transaction goes through this binder, and asBinder hands it back so the proxy can
          * itself be passed on as a binder.
          */
         private IBinder mRemote;

         public Proxy(IBinder remote) {
            this.mRemote = remote;
         }

         public IBinder asBinder() {
            return this.mRemote;
         }

         /**
          * One-way methods obtain only a data parcel and pass null as the reply, since the service
          * writes nothing back.
          */
         public void forbiddenNearByTts(boolean forbiddenNearByTts) throws RemoteException {
            Parcel data = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.telvetia.ai.sdk.ITTSService");
               data.writeInt(forbiddenNearByTts ? 1 : 0);
               // FLAG_ONEWAY marks the call one-way. It returns as soon as the request is queued, and
               // an exception thrown by the service never reaches this caller.
               this.mRemote.transact(TRANSACTION_forbiddenNearByTts, data, null, IBinder.FLAG_ONEWAY);
            } finally {
               // recycle sits in finally so the parcel goes back to the pool even when transact
               // throws RemoteException.
               data.recycle();
            }

         }

         /**
          * Reports the same token that every request writes, though the interface itself declares
          * no such method.
          */
         public String getInterfaceDescriptor() {
            return "com.telvetia.ai.sdk.ITTSService";
         }

         /**
          * Two-way methods pass flags 0, so transact blocks until the service's onTransact returns
          * and the reply is filled.
          */
         public int getSynthesisDisplayId() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            int result;
            try {
               data.writeInterfaceToken("com.telvetia.ai.sdk.ITTSService");
               this.mRemote.transact(TRANSACTION_getSynthesisDisplayId, data, reply, 0);
               // readException comes first because the header comes before the result. It rethrows
               // an exception that the service side recorded in the reply, and the int is read
               // only after that.
               reply.readException();
               result = reply.readInt();
            } finally {
               // Both parcels are recycled in finally, so neither leaks when transact or
               // readException throws.
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         public boolean isRemoteReady() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            boolean result;
            try {
               data.writeInterfaceToken("com.telvetia.ai.sdk.ITTSService");
               this.mRemote.transact(TRANSACTION_isRemoteReady, data, reply, 0);
               reply.readException();
               // The result starts as false and flips only for a nonzero int. A reply of 1 gives
               // true and a reply of 0 gives false.
               result = false;
               if (reply.readInt() != 0) {
                  result = true;
               }
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         public boolean isSpeaking(int queueMode) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            boolean result;
            try {
               data.writeInterfaceToken("com.telvetia.ai.sdk.ITTSService");
               // The queue mode is the only argument, and this query writes no package string.
               data.writeInt(queueMode);
               this.mRemote.transact(TRANSACTION_isSpeaking, data, reply, 0);
               reply.readException();
               result = false;
               if (reply.readInt() != 0) {
                  result = true;
               }
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         public boolean isSpeakingByPackage(int queueMode, String packageName) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            boolean result;
            try {
               data.writeInterfaceToken("com.telvetia.ai.sdk.ITTSService");
               data.writeInt(queueMode);
               // The string follows the int, the reverse of the order most methods use.
               data.writeString(packageName);
               this.mRemote.transact(TRANSACTION_isSpeakingByPackage, data, reply, 0);
               reply.readException();
               result = false;
               if (reply.readInt() != 0) {
                  result = true;
               }
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         public void registerGeneralTtsStatus(String pkgForDebug, IGeneralTtsCallback callback) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.telvetia.ai.sdk.ITTSService");
               data.writeString(pkgForDebug);
               // writeStrongInterface puts the callback's binder into the parcel, which is how the
               // service later gets something it can call back on.
               data.writeStrongInterface(callback);
               this.mRemote.transact(TRANSACTION_registerGeneralTtsStatus, data, reply, 0);
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }

         }

         public void registerReadyCallback(String pkgForDebug, IVAReadyCallback callback) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.telvetia.ai.sdk.ITTSService");
               data.writeString(pkgForDebug);
               // The callback object is sent as a binder, and the registration completes before
               // this call returns.
               data.writeStrongInterface(callback);
               this.mRemote.transact(TRANSACTION_registerReadyCallback, data, reply, 0);
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }

         }

         public boolean requestAudioFocusByUsage(String pkgForDebug, int focusGain, int usage) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            boolean result;
            try {
               data.writeInterfaceToken("com.telvetia.ai.sdk.ITTSService");
               data.writeString(pkgForDebug);
               data.writeInt(focusGain);
               data.writeInt(usage);
               this.mRemote.transact(TRANSACTION_requestAudioFocusByUsage, data, reply, 0);
               reply.readException();
               result = false;
               // A nonzero reply grants the focus request as true; 0 gives false.
               if (reply.readInt() != 0) {
                  result = true;
               }
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         public void restart() throws RemoteException {
            Parcel data = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.telvetia.ai.sdk.ITTSService");
               // No arguments follow the token, and the call returns without waiting for the
               // restart.
               this.mRemote.transact(TRANSACTION_restart, data, null, IBinder.FLAG_ONEWAY);
            } finally {
               data.recycle();
            }

         }

         public void setNearByTtsStatus(boolean nearByTtsStatus) throws RemoteException {
            Parcel data = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.telvetia.ai.sdk.ITTSService");
               data.writeInt(nearByTtsStatus ? 1 : 0);
               // The status travels as 1 or 0 in a one-way call.
               this.mRemote.transact(TRANSACTION_setNearByTtsStatus, data, null, IBinder.FLAG_ONEWAY);
            } finally {
               data.recycle();
            }

         }

         public void setTtsSpeaker(String pkgForDebug, String speaker) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.telvetia.ai.sdk.ITTSService");
               data.writeString(pkgForDebug);
               // The speaker string follows pkgForDebug, and the call waits for the service before
               // returning.
               data.writeString(speaker);
               this.mRemote.transact(TRANSACTION_setTtsSpeaker, data, reply, 0);
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }

         }

         public void setUsage(String pkgForDebug, int usage) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.telvetia.ai.sdk.ITTSService");
               data.writeString(pkgForDebug);
               // The usage int follows pkgForDebug in a blocking call with no result.
               data.writeInt(usage);
               this.mRemote.transact(TRANSACTION_setUsage, data, reply, 0);
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }

         }

         public void shutUp(String pkgForDebug) throws RemoteException {
            Parcel data = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.telvetia.ai.sdk.ITTSService");
               data.writeString(pkgForDebug);
               // One-way, so the caller cannot tell when speech has actually stopped.
               this.mRemote.transact(TRANSACTION_shutUp, data, null, IBinder.FLAG_ONEWAY);
            } finally {
               data.recycle();
            }

         }

         public void shutUpOneSelf(String pkgForDebug) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.telvetia.ai.sdk.ITTSService");
               data.writeString(pkgForDebug);
               // Unlike shutUp, this waits for the service, so an exception the service reports
               // reaches the caller.
               this.mRemote.transact(TRANSACTION_shutUpOneSelf, data, reply, 0);
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }

         }

         public void speak(String pkgForDebug, String text, ITtsCallback callback, String scene, boolean isInterrupted) throws RemoteException {
            Parcel data = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.telvetia.ai.sdk.ITTSService");
               data.writeString(pkgForDebug);
               data.writeString(text);
               // The callback binder sits between text and scene, which is where onTransact reads
               // it.
               data.writeStrongInterface(callback);
               data.writeString(scene);
               // The flag is written as 1 or 0. The stub reads it back as true for any nonzero
               // value.
               data.writeInt(isInterrupted ? 1 : 0);
               this.mRemote.transact(TRANSACTION_speak, data, null, IBinder.FLAG_ONEWAY);
            } finally {
               data.recycle();
            }

         }

         public void speakBean(String pkgForDebug, VoiceTtsBean voiceTtsBean, ITtsCallback callback) throws RemoteException {
            Parcel data = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.telvetia.ai.sdk.ITTSService");
               data.writeString(pkgForDebug);
               // writeTypedBean writes a presence int followed by the bean's fields, or a lone 0
               // for a null bean. The callback has to come right after it, because that is the
               // next thing onTransact reads.
               ITTSService._Parcel.writeTypedBean(data, voiceTtsBean);
               data.writeStrongInterface(callback);
               this.mRemote.transact(TRANSACTION_speakBean, data, null, IBinder.FLAG_ONEWAY);
            } finally {
               data.recycle();
            }

         }

         public void speakInformationBean(String pkgForDebug, VoiceTtsBean voiceTtsBean, ITtsCallback callback, String scene, boolean isInterrupted) throws RemoteException {
            Parcel data = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.telvetia.ai.sdk.ITTSService");
               data.writeString(pkgForDebug);
               // The bean comes before the callback, and scene and the flag follow the callback,
               // mirroring speakInformationBean's reads.
               ITTSService._Parcel.writeTypedBean(data, voiceTtsBean);
               data.writeStrongInterface(callback);
               data.writeString(scene);
               data.writeInt(isInterrupted ? 1 : 0);
               this.mRemote.transact(TRANSACTION_speakInformationBean, data, null, IBinder.FLAG_ONEWAY);
            } finally {
               data.recycle();
            }

         }

         public void speakWithUsage(String pkgForDebug, String text, ITtsCallback callback, String scene, boolean isInterrupted, int usage) throws RemoteException {
            Parcel data = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.telvetia.ai.sdk.ITTSService");
               data.writeString(pkgForDebug);
               data.writeString(text);
               data.writeStrongInterface(callback);
               data.writeString(scene);
               data.writeInt(isInterrupted ? 1 : 0);
               // usage goes last, after the flag, which is the same position that onTransact reads
               // it from.
               data.writeInt(usage);
               this.mRemote.transact(TRANSACTION_speakWithUsage, data, null, IBinder.FLAG_ONEWAY);
            } finally {
               data.recycle();
            }

         }

         public void speakWithUsageAndLocation(String pkgForDebug, String text, ITtsCallback callback, String scene, boolean isInterrupted, int usage, int section) throws RemoteException {
            Parcel data = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.telvetia.ai.sdk.ITTSService");
               data.writeString(pkgForDebug);
               data.writeString(text);
               data.writeStrongInterface(callback);
               data.writeString(scene);
               data.writeInt(isInterrupted ? 1 : 0);
               data.writeInt(usage);
               // section is the final int, after usage.
               data.writeInt(section);
               this.mRemote.transact(TRANSACTION_speakWithUsageAndLocation, data, null, IBinder.FLAG_ONEWAY);
            } finally {
               data.recycle();
            }

         }

         public void startAudioSynthesis(String pkgForDebug, String text, String speaker, String scene, int synthesisId, IAudioSynthesisCallBack audioSynthesisCallBack) throws RemoteException {
            Parcel data = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.telvetia.ai.sdk.ITTSService");
               data.writeString(pkgForDebug);
               data.writeString(text);
               data.writeString(speaker);
               data.writeString(scene);
               // synthesisId follows the four strings, and the callback binder is written after
               // it.
               data.writeInt(synthesisId);
               data.writeStrongInterface(audioSynthesisCallBack);
               this.mRemote.transact(TRANSACTION_startAudioSynthesis, data, null, IBinder.FLAG_ONEWAY);
            } finally {
               data.recycle();
            }

         }

         public void stopAudioSynthesis(String pkgForDebug) throws RemoteException {
            Parcel data = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.telvetia.ai.sdk.ITTSService");
               data.writeString(pkgForDebug);
               // One-way with only the package string, and it returns before synthesis has
               // stopped.
               this.mRemote.transact(TRANSACTION_stopAudioSynthesis, data, null, IBinder.FLAG_ONEWAY);
            } finally {
               data.recycle();
            }

         }

         public void stopById(String pkgForDebug, String id) throws RemoteException {
            Parcel data = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.telvetia.ai.sdk.ITTSService");
               data.writeString(pkgForDebug);
               // The id string follows pkgForDebug, and the call is one-way, so no confirmation
               // comes back.
               data.writeString(id);
               this.mRemote.transact(TRANSACTION_stopById, data, null, IBinder.FLAG_ONEWAY);
            } finally {
               data.recycle();
            }

         }

         public void stopCurTts(String pkgForDebug) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.telvetia.ai.sdk.ITTSService");
               data.writeString(pkgForDebug);
               // Blocking, unlike stopById and shutUp, so the caller waits for the service to
               // handle the stop.
               this.mRemote.transact(TRANSACTION_stopCurTts, data, reply, 0);
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }

         }

         public void streamSpeak(String pkgForDebug, String text, ITtsCallback callback, int streamNumber) throws RemoteException {
            Parcel data = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.telvetia.ai.sdk.ITTSService");
               data.writeString(pkgForDebug);
               data.writeString(text);
               data.writeStrongInterface(callback);
               // streamNumber is written after the callback, matching the stub's read order.
               data.writeInt(streamNumber);
               this.mRemote.transact(TRANSACTION_streamSpeak, data, null, IBinder.FLAG_ONEWAY);
            } finally {
               data.recycle();
            }

         }

         public void streamSpeakBean(String pkgForDebug, VoiceTtsBean voiceTtsBean, ITtsCallback callback, int streamNumber) throws RemoteException {
            Parcel data = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.telvetia.ai.sdk.ITTSService");
               data.writeString(pkgForDebug);
               ITTSService._Parcel.writeTypedBean(data, voiceTtsBean);
               data.writeStrongInterface(callback);
               // Same layout as streamSpeak, except that the bean with its presence marker
               // replaces the text string.
               data.writeInt(streamNumber);
               this.mRemote.transact(TRANSACTION_streamSpeakBean, data, null, IBinder.FLAG_ONEWAY);
            } finally {
               data.recycle();
            }

         }

         public void unregisterGeneralTtsStatus(String pkgForDebug, IGeneralTtsCallback callback) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.telvetia.ai.sdk.ITTSService");
               data.writeString(pkgForDebug);
               // The same callback object must be passed here as at registration for the service
               // to be able to match it. That matching happens in the service's code, not here.
               data.writeStrongInterface(callback);
               this.mRemote.transact(TRANSACTION_unregisterGeneralTtsStatus, data, reply, 0);
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }

         }

         public void unregisterReadyCallback(String pkgForDebug, IVAReadyCallback callback) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.telvetia.ai.sdk.ITTSService");
               data.writeString(pkgForDebug);
               data.writeStrongInterface(callback);
               // Blocking, so once this returns the service has run the unregistration, or its
               // reported exception has been rethrown.
               this.mRemote.transact(TRANSACTION_unregisterReadyCallback, data, reply, 0);
               reply.readException();
            } finally {
               reply.recycle();
               data.recycle();
            }

         }
      }
   }

   /**
    * Inert implementation: void methods do nothing, boolean queries return false and
    * getSynthesisDisplayId returns 0. Its asBinder returns null, so it has no binder to send
    * transactions through.
    */
   public class Default implements com.telvetia.ai.sdk.ITTSService {
      public void registerReadyCallback(String pkgForDebug, IVAReadyCallback callback) {
      }

      public void unregisterReadyCallback(String pkgForDebug, IVAReadyCallback callback) {
      }

      /**
       * Reports not ready in every case.
       */
      public boolean isRemoteReady() {
         return false;
      }

      public void stopCurTts(String pkgForDebug) {
      }

      public void shutUp(String pkgForDebug) {
      }

      public void setUsage(String pkgForDebug, int usage) {
      }

      public boolean isSpeaking(int queueMode) {
         return false;
      }

      public void setTtsSpeaker(String pkgForDebug, String speaker) {
      }

      public void setNearByTtsStatus(boolean nearByTtsStatus) {
      }

      public boolean requestAudioFocusByUsage(String pkgForDebug, int focusGain, int usage) {
         return false;
      }

      public void shutUpOneSelf(String pkgForDebug) {
      }

      /**
       * Returns 0 for every caller.
       */
      public int getSynthesisDisplayId() {
         return 0;
      }

      public void restart() {
      }

      public boolean isSpeakingByPackage(int queueMode, String packageName) {
         return false;
      }

      public void registerGeneralTtsStatus(String pkgForDebug, IGeneralTtsCallback callback) {
      }

      public void unregisterGeneralTtsStatus(String pkgForDebug, IGeneralTtsCallback callback) {
      }

      public void speak(String pkgForDebug, String text, ITtsCallback callback, String scene, boolean isInterrupted) {
      }

      public void streamSpeak(String pkgForDebug, String text, ITtsCallback callback, int streamNumber) {
      }

      public void speakBean(String pkgForDebug, VoiceTtsBean voiceTtsBean, ITtsCallback callback) {
      }

      public void streamSpeakBean(String pkgForDebug, VoiceTtsBean voiceTtsBean, ITtsCallback callback, int streamNumber) {
      }

      public void speakInformationBean(String pkgForDebug, VoiceTtsBean voiceTtsBean, ITtsCallback callback, String scene, boolean isInterrupted) {
      }

      public void speakWithUsage(String pkgForDebug, String text, ITtsCallback callback, String scene, boolean isInterrupted, int usage) {
      }

      public void speakWithUsageAndLocation(String pkgForDebug, String text, ITtsCallback callback, String scene, boolean isInterrupted, int usage, int section) {
      }

      public void forbiddenNearByTts(boolean forbiddenNearByTts) {
      }

      public void stopById(String pkgForDebug, String id) {
      }

      public void startAudioSynthesis(String pkgForDebug, String text, String speaker, String scene, int synthesisId, IAudioSynthesisCallBack audioSynthesisCallBack) {
      }

      public void stopAudioSynthesis(String pkgForDebug) {
      }

      public IBinder asBinder() {
         // There is no remote object behind this implementation, so it has no binder to hand out.
         return null;
      }
   }

   /**
    * Helpers for the nullable-object convention: a leading int marks whether an object follows.
    * Writer and reader must both use it, or every later argument is misread.
    */
   public static class _Parcel {
      /**
       * A marker of 0 returns null and consumes nothing more. Any nonzero marker lets the creator
       * rebuild the object from the bytes that follow.
       */
      private static <T> T readTypedObject(Parcel parcel, Parcelable.Creator<T> c) {
         if (parcel.readInt() != 0) {
            return c.createFromParcel(parcel);
         } else {
            return null;
         }
      }

      /**
       * A present object writes 1 and then its fields, while null writes a single 0. A null bean
       * therefore takes one int on the wire.
       */
      private static <T extends Parcelable> void writeTypedObject(Parcel parcel, T parcelable, int parcelableFlags) {
         if (parcelable != null) {
            parcel.writeInt(1);
            // parcelableFlags is passed straight to the object. writeTypedBean always passes 0.
            parcelable.writeToParcel(parcel, parcelableFlags);
         } else {
            parcel.writeInt(0);
         }

      }

      /**
       * Takes a raw Creator and returns Object. onTransact casts the result to VoiceTtsBean, which
       * matches the VoiceTtsBean.CREATOR it passes in.
       */
      public static Object readTypedValue(Parcel parcel, Parcelable.Creator creator) {
         return readTypedObject(parcel, creator);
      }

      /**
       * The only public writer. It accepts just VoiceTtsBean and fixes the flags at 0.
       */
      public static void writeTypedBean(Parcel parcel, VoiceTtsBean parcelable) {
         writeTypedObject(parcel, parcelable, 0);
      }
   }
}
