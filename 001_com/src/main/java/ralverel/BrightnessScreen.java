/*
 * Defines a Binder interface whose calls cover brightness, mirroring, playback, device connection,
 * screen sharing and callback registration, and the code that carries those calls between
 * processes. A caller gets an instance from Stub.asInterface. In the same process that is the
 * service object itself; otherwise it is a Proxy that packs each call into a Parcel and sends it
 * to the remote binder. On the service side, Stub.onTransact reads the transaction code, checks
 * the interface token, reads values in the order the Proxy wrote them, and calls the matching
 * abstract method. Seven methods are sent one-way; the rest wait for a reply carrying any remote
 * exception and, for getters, the result.
 */
package ralverel;

/**
 * The 43 methods here map one to one onto the TRANSACTION_ codes in Stub. Adding or reordering a
 * method means changing the code table, the onTransact case and the Proxy method together.
 * Otherwise the two ends of a connection will disagree on which call a code means or how its
 * parcel is laid out.
 */
public interface BrightnessScreen extends android.os.IInterface
{
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements ralverel.BrightnessScreen
  {
    /**
     * Every Proxy call writes this string as its interface token, and every handled onTransact
     * case except INTERFACE_TRANSACTION checks it with enforceInterface. The Stub constructor also
     * registers itself under it, so asInterface finds the local object only when the strings match
     * exactly.
     */
    private static final java.lang.String DESCRIPTOR = "ralverel.BrightnessScreen";
    /** Read by the proxy when a transaction is not handled by the remote side. */
    public static final int TRANSACT_FAILED = 0;
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      // Registering under DESCRIPTOR is what makes queryLocalInterface return this object. A
      // caller in the same process then gets direct method calls and no parcel is written. Without
      // this step, asInterface would hand even local callers a Proxy.
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an ralverel.BrightnessScreen interface,
     * generating a proxy if needed.
     */
    public static ralverel.BrightnessScreen asInterface(android.os.IBinder obj)
    {
      // A null binder yields null rather than a Proxy with a null mRemote, so callers must check
      // the result before use.
      if ((obj==null)) {
        return null;
      }
      // For a binder in this process, queryLocalInterface returns the object attached under the
      // descriptor. For a remote binder it returns null, which falls through to building a Proxy.
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof ralverel.BrightnessScreen))) {
        return ((ralverel.BrightnessScreen)iin);
      }
      // Proxy has no constructor taking the binder, so mRemote is assigned right after
      // construction. A Proxy used before that assignment fails on its first call with a
      // NullPointerException, which the call's catch block rethrows unchanged.
      ralverel.BrightnessScreen.Stub.Proxy proxy = new ralverel.BrightnessScreen.Stub.Proxy();
      proxy.mRemote = obj;
      return proxy;
    }
    @Override public final android.os.IBinder asBinder()
    {
      // The stub is its own binder, which is what lets it be written into a parcel and reached
      // from another process.
      return this;
    }
    /**
     * Each case follows the same order: verify the token, read values in the exact sequence the
     * matching Proxy method wrote them, call the implementation, then, for two-way calls, write
     * the no-exception header and any result. Parcel reads are positional, so a read order that
     * differs from the write order misreads every later value. An exception thrown by the
     * implementation propagates out of this method rather than being caught here.
     */
    @Override public final boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
    {
      java.lang.String descriptor = DESCRIPTOR;
      switch (code)
      {
        // INTERFACE_TRANSACTION is the framework's query for the interface name. It is answered
        // with the descriptor without a token check, so a peer can learn what this binder
        // implements before making any other call.
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(descriptor);
          return true;
        }
        // The parcel holds a float, a string and an int in that order, matching
        // Proxy.adjustBrightness, which writes 0, the path and 0. The float must be read before
        // the string can be, and only the string is handed to adjustBrightness.
        case TRANSACTION_adjustBrightness:
        {
          data.enforceInterface(descriptor);
          float _arg0;
          _arg0 = data.readFloat();
          java.lang.String _arg1;
          _arg1 = data.readString();
          int _arg2;
          _arg2 = data.readInt();
          this.adjustBrightness(_arg1);
          reply.writeNoException();
          return true;
        }
        // pauseMirror arrives one-way from Proxy, so no reply is expected and nothing is written
        // back. The parcel carries one int, which Proxy writes as 0.
        case TRANSACTION_pauseMirror:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          this.pauseMirror();
          return true;
        }
        case TRANSACTION_pausePlayback:
        {
          data.enforceInterface(descriptor);
          this.pausePlayback();
          return true;
        }
        case TRANSACTION_stopMirroring:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          this.stopMirroring();
          return true;
        }
        case TRANSACTION_startMirror:
        {
          data.enforceInterface(descriptor);
          this.startMirror();
          return true;
        }
        // Layout is a string then an int: Proxy sends the device name followed by 0, and only the
        // name is passed on. writeNoException must be the first thing in the reply, since the
        // Proxy's readException consumes that header before anything else.
        case TRANSACTION_setDeviceName:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          int _arg1;
          _arg1 = data.readInt();
          this.setDeviceName(_arg0);
          reply.writeNoException();
          return true;
        }
        // Proxy writes mode and the value is passed to setDisplayMode unchanged. No range check
        // happens here, so any validation of the mode belongs to the implementation.
        case TRANSACTION_setDisplayMode:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          this.setDisplayMode(_arg0);
          reply.writeNoException();
          return true;
        }
        // Layout is string, int, int. Proxy sends deviceUrl followed by two zeros, and the ints
        // are read so the parcel is consumed in the order it was written.
        case TRANSACTION_connectDevice:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          int _arg1;
          _arg1 = data.readInt();
          int _arg2;
          _arg2 = data.readInt();
          this.connectDevice(_arg0);
          reply.writeNoException();
          return true;
        }
        // The reply carries the boolean as an int, 1 for true and 0 for false, after the
        // no-exception header. Proxy.isConnected turns it back with 0 != value. The string and int
        // read first are the null and 0 that Proxy.isConnected writes.
        case TRANSACTION_isConnected:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          int _arg1;
          _arg1 = data.readInt();
          boolean _result = this.isConnected();
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        // One string is read; Proxy.isSharing sends it as null, and readString returns null for
        // it.
        case TRANSACTION_isSharing:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          boolean _result = this.isSharing();
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        // Callback cases share this shape. Read a strong binder; if it is non-null and belongs to
        // this process under the named callback descriptor, cast it into a local variable. The
        // method is then called with no arguments. A binder from another process fails the
        // queryLocalInterface test and is not cast.
        case TRANSACTION_registerVideoDataCallBack:
        {
          data.enforceInterface(descriptor);
          android.os.IBinder _binder = data.readStrongBinder();
          if ((_binder!=null)) {
            android.os.IInterface _iin = _binder.queryLocalInterface("ralverel.VideoDataCallBack");
            if (((_iin!=null)&&(_iin instanceof ralverel.VideoDataCallBack))) {
              ralverel.VideoDataCallBack _arg0 = ((ralverel.VideoDataCallBack)_iin);
            }
          }
          this.registerVideoDataCallBack();
          reply.writeNoException();
          return true;
        }
        // Same shape as the registration case above, under its own code, so the two are told apart
        // only by the transaction code.
        case TRANSACTION_unregisterVideoDataCallBack:
        {
          data.enforceInterface(descriptor);
          android.os.IBinder _binder = data.readStrongBinder();
          if ((_binder!=null)) {
            android.os.IInterface _iin = _binder.queryLocalInterface("ralverel.VideoDataCallBack");
            if (((_iin!=null)&&(_iin instanceof ralverel.VideoDataCallBack))) {
              ralverel.VideoDataCallBack _arg0 = ((ralverel.VideoDataCallBack)_iin);
            }
          }
          this.unregisterVideoDataCallBack();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_registerLifeCycleCallBack:
        {
          data.enforceInterface(descriptor);
          android.os.IBinder _binder = data.readStrongBinder();
          if ((_binder!=null)) {
            android.os.IInterface _iin = _binder.queryLocalInterface("ralverel.LifeCycleCallBack");
            if (((_iin!=null)&&(_iin instanceof ralverel.LifeCycleCallBack))) {
              ralverel.LifeCycleCallBack _arg0 = ((ralverel.LifeCycleCallBack)_iin);
            }
          }
          this.registerLifeCycleCallBack();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_unregisterLifeCycleCallBack:
        {
          data.enforceInterface(descriptor);
          android.os.IBinder _binder = data.readStrongBinder();
          if ((_binder!=null)) {
            android.os.IInterface _iin = _binder.queryLocalInterface("ralverel.LifeCycleCallBack");
            if (((_iin!=null)&&(_iin instanceof ralverel.LifeCycleCallBack))) {
              ralverel.LifeCycleCallBack _arg0 = ((ralverel.LifeCycleCallBack)_iin);
            }
          }
          this.unregisterLifeCycleCallBack();
          reply.writeNoException();
          return true;
        }
        // Here an int precedes the binder, so the read order is int then binder. This matches
        // Proxy.registerShowScreenShareCallBack, which writes 0 and then a null binder; with that
        // null binder the lookup block is skipped.
        case TRANSACTION_registerShowScreenShareCallBack:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          android.os.IBinder _binder = data.readStrongBinder();
          if ((_binder!=null)) {
            android.os.IInterface _iin = _binder.queryLocalInterface("ralverel.ShowScreenShareCallBack");
            if (((_iin!=null)&&(_iin instanceof ralverel.ShowScreenShareCallBack))) {
              ralverel.ShowScreenShareCallBack _arg1 = ((ralverel.ShowScreenShareCallBack)_iin);
            }
          }
          this.registerShowScreenShareCallBack();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_registerHideScreenShareCallBack:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          android.os.IBinder _binder = data.readStrongBinder();
          if ((_binder!=null)) {
            android.os.IInterface _iin = _binder.queryLocalInterface("ralverel.HideScreenShareCallBack");
            if (((_iin!=null)&&(_iin instanceof ralverel.HideScreenShareCallBack))) {
              ralverel.HideScreenShareCallBack _arg1 = ((ralverel.HideScreenShareCallBack)_iin);
            }
          }
          this.registerHideScreenShareCallBack();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_unregisterShowScreenShareCallBack:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          android.os.IBinder _binder = data.readStrongBinder();
          if ((_binder!=null)) {
            android.os.IInterface _iin = _binder.queryLocalInterface("ralverel.ShowScreenShareCallBack");
            if (((_iin!=null)&&(_iin instanceof ralverel.ShowScreenShareCallBack))) {
              ralverel.ShowScreenShareCallBack _arg1 = ((ralverel.ShowScreenShareCallBack)_iin);
            }
          }
          this.unregisterShowScreenShareCallBack();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_unregisterHideScreenShareCallBack:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          android.os.IBinder _binder = data.readStrongBinder();
          if ((_binder!=null)) {
            android.os.IInterface _iin = _binder.queryLocalInterface("ralverel.HideScreenShareCallBack");
            if (((_iin!=null)&&(_iin instanceof ralverel.HideScreenShareCallBack))) {
              ralverel.HideScreenShareCallBack _arg1 = ((ralverel.HideScreenShareCallBack)_iin);
            }
          }
          this.unregisterHideScreenShareCallBack();
          reply.writeNoException();
          return true;
        }
        // Two ints then a binder. The binder is converted with
        // ShareScreenCallBack.Stub.asInterface rather than the inline lookup used by the register
        // cases. Proxy.startShareScreen writes 0, 0 and a null binder.
        case TRANSACTION_startShareScreen:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          int _arg1;
          _arg1 = data.readInt();
          ralverel.ShareScreenCallBack _arg2;
          _arg2 = ralverel.ShareScreenCallBack.Stub.asInterface(data.readStrongBinder());
          this.startShareScreen();
          reply.writeNoException();
          return true;
        }
        // One int then a binder, one value shorter than the startShareScreen and stopShareScreen
        // layouts. The Proxy side must write exactly one int before the binder.
        case TRANSACTION_cancelShareScreen:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          ralverel.ShareScreenCallBack _arg1;
          _arg1 = ralverel.ShareScreenCallBack.Stub.asInterface(data.readStrongBinder());
          this.cancelShareScreen();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_stopShareScreen:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          int _arg1;
          _arg1 = data.readInt();
          ralverel.ShareScreenCallBack _arg2;
          _arg2 = ralverel.ShareScreenCallBack.Stub.asInterface(data.readStrongBinder());
          this.stopShareScreen();
          reply.writeNoException();
          return true;
        }
        // For the close callback, unregister takes offset 21 and register offset 22, the reverse
        // of the other pairs. Only the code value selects a case, so the order of cases in this
        // switch has no effect.
        case TRANSACTION_unregisterCloseShareScreenCallBack:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          android.os.IBinder _binder = data.readStrongBinder();
          if ((_binder!=null)) {
            android.os.IInterface _iin = _binder.queryLocalInterface("ralverel.CloseShareScreenCallBack");
            if (((_iin!=null)&&(_iin instanceof ralverel.CloseShareScreenCallBack))) {
              ralverel.CloseShareScreenCallBack _arg1 = ((ralverel.CloseShareScreenCallBack)_iin);
            }
          }
          this.unregisterCloseShareScreenCallBack();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_registerCloseShareScreenCallBack:
        {
          data.enforceInterface(descriptor);
          android.os.IBinder _binder = data.readStrongBinder();
          if ((_binder!=null)) {
            android.os.IInterface _iin = _binder.queryLocalInterface("ralverel.CloseShareScreenCallBack");
            if (((_iin!=null)&&(_iin instanceof ralverel.CloseShareScreenCallBack))) {
              ralverel.CloseShareScreenCallBack _arg0 = ((ralverel.CloseShareScreenCallBack)_iin);
            }
          }
          this.registerCloseShareScreenCallBack();
          reply.writeNoException();
          return true;
        }
        // getState reads no arguments. Its int result follows the no-exception header, so the
        // Proxy must call readException before readInt.
        case TRANSACTION_getState:
        {
          data.enforceInterface(descriptor);
          int _result = this.getState();
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_isPlaying:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          int _arg1;
          _arg1 = data.readInt();
          boolean _result = this.isPlaying();
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_getBrightnessLevel:
        {
          data.enforceInterface(descriptor);
          int _result = this.getBrightnessLevel();
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        // writeIntArray writes the length and then each element: for example {3, 5} travels as 2,
        // 3, 5. A null array is written as length -1, which createIntArray on the Proxy side turns
        // back into null.
        case TRANSACTION_getSupportedResolutions:
        {
          data.enforceInterface(descriptor);
          int[] _result = this.getSupportedResolutions();
          reply.writeNoException();
          reply.writeIntArray(_result);
          return true;
        }
        // writeString keeps null distinct from the empty string, so a null name from the
        // implementation reaches the caller as null.
        case TRANSACTION_getCurrentDeviceName:
        {
          data.enforceInterface(descriptor);
          java.lang.String _result = this.getCurrentDeviceName();
          reply.writeNoException();
          reply.writeString(_result);
          return true;
        }
        case TRANSACTION_registerMirrorStateCallBack:
        {
          data.enforceInterface(descriptor);
          android.os.IBinder _binder = data.readStrongBinder();
          if ((_binder!=null)) {
            android.os.IInterface _iin = _binder.queryLocalInterface("ralverel.MirrorStateCallBack");
            if (((_iin!=null)&&(_iin instanceof ralverel.MirrorStateCallBack))) {
              ralverel.MirrorStateCallBack _arg0 = ((ralverel.MirrorStateCallBack)_iin);
            }
          }
          this.registerMirrorStateCallBack();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_unregisterMirrorStateCallBack:
        {
          data.enforceInterface(descriptor);
          android.os.IBinder _binder = data.readStrongBinder();
          if ((_binder!=null)) {
            android.os.IInterface _iin = _binder.queryLocalInterface("ralverel.MirrorStateCallBack");
            if (((_iin!=null)&&(_iin instanceof ralverel.MirrorStateCallBack))) {
              ralverel.MirrorStateCallBack _arg0 = ((ralverel.MirrorStateCallBack)_iin);
            }
          }
          this.unregisterMirrorStateCallBack();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_isMirroring:
        {
          data.enforceInterface(descriptor);
          boolean _result = this.isMirroring();
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        // resetScreen, resumePlayback and releaseScreen are one-way, like pauseMirror,
        // pausePlayback, stopMirroring and startMirror. These seven cases write nothing into
        // reply, and an exception thrown by the implementation is not returned to the caller.
        case TRANSACTION_resetScreen:
        {
          data.enforceInterface(descriptor);
          this.resetScreen();
          return true;
        }
        case TRANSACTION_resumePlayback:
        {
          data.enforceInterface(descriptor);
          this.resumePlayback();
          return true;
        }
        case TRANSACTION_registerVirtualScreenListener:
        {
          data.enforceInterface(descriptor);
          android.os.IBinder _binder = data.readStrongBinder();
          if ((_binder!=null)) {
            android.os.IInterface _iin = _binder.queryLocalInterface("ralverel.VirtualScreenListener");
            if (((_iin!=null)&&(_iin instanceof ralverel.VirtualScreenListener))) {
              ralverel.VirtualScreenListener _arg0 = ((ralverel.VirtualScreenListener)_iin);
            }
          }
          this.registerVirtualScreenListener();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_unregisterVirtualScreenListener:
        {
          data.enforceInterface(descriptor);
          android.os.IBinder _binder = data.readStrongBinder();
          if ((_binder!=null)) {
            android.os.IInterface _iin = _binder.queryLocalInterface("ralverel.VirtualScreenListener");
            if (((_iin!=null)&&(_iin instanceof ralverel.VirtualScreenListener))) {
              ralverel.VirtualScreenListener _arg0 = ((ralverel.VirtualScreenListener)_iin);
            }
          }
          this.unregisterVirtualScreenListener();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_releaseScreen:
        {
          data.enforceInterface(descriptor);
          this.releaseScreen();
          return true;
        }
        // Same layout as startShareScreen and stopShareScreen: two ints, then a binder converted
        // through ShareScreenCallBack.Stub.asInterface.
        case TRANSACTION_unregisterShareScreenCallBack:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          int _arg1;
          _arg1 = data.readInt();
          ralverel.ShareScreenCallBack _arg2;
          _arg2 = ralverel.ShareScreenCallBack.Stub.asInterface(data.readStrongBinder());
          this.unregisterShareScreenCallBack();
          reply.writeNoException();
          return true;
        }
        // Layout is int, string, int, binder, the longest of the share-screen sequences.
        // Proxy.restartShareScreen writes 0, null, 0 and a null binder in that order.
        case TRANSACTION_restartShareScreen:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          java.lang.String _arg1;
          _arg1 = data.readString();
          int _arg2;
          _arg2 = data.readInt();
          ralverel.ShareScreenCallBack _arg3;
          _arg3 = ralverel.ShareScreenCallBack.Stub.asInterface(data.readStrongBinder());
          this.restartShareScreen();
          reply.writeNoException();
          return true;
        }
        // The string is read before the int because Proxy.sendCommand writes param first and
        // command second, the reverse of the parameter order. The local names follow the method's
        // parameters, so _arg0 is the command and _arg1 the param. Swapping these two reads would
        // misread both values.
        case TRANSACTION_sendCommand:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg1;
          _arg1 = data.readString();
          int _arg0;
          _arg0 = data.readInt();
          this.sendCommand(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_registerPlayWindowControlListener:
        {
          data.enforceInterface(descriptor);
          android.os.IBinder _binder = data.readStrongBinder();
          if ((_binder!=null)) {
            android.os.IInterface _iin = _binder.queryLocalInterface("ralverel.PlayWindowControlListener");
            if (((_iin!=null)&&(_iin instanceof ralverel.PlayWindowControlListener))) {
              ralverel.PlayWindowControlListener _arg0 = ((ralverel.PlayWindowControlListener)_iin);
            }
          }
          this.registerPlayWindowControlListener();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_unregisterPlayWindowControlListener:
        {
          data.enforceInterface(descriptor);
          android.os.IBinder _binder = data.readStrongBinder();
          if ((_binder!=null)) {
            android.os.IInterface _iin = _binder.queryLocalInterface("ralverel.PlayWindowControlListener");
            if (((_iin!=null)&&(_iin instanceof ralverel.PlayWindowControlListener))) {
              ralverel.PlayWindowControlListener _arg0 = ((ralverel.PlayWindowControlListener)_iin);
            }
          }
          this.unregisterPlayWindowControlListener();
          reply.writeNoException();
          return true;
        }
        // A string then two ints. Proxy.openFile sends the path followed by 0 and 0, and only the
        // path reaches openFile.
        case TRANSACTION_openFile:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          int _arg1;
          _arg1 = data.readInt();
          int _arg2;
          _arg2 = data.readInt();
          this.openFile(_arg0);
          reply.writeNoException();
          return true;
        }
        // Two strings, then three ints. The first string, which Proxy.disconnectDevice writes as
        // null, is read and dropped. The second carries deviceUrl and is the one passed to
        // disconnectDevice.
        case TRANSACTION_disconnectDevice:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          _arg0 = data.readString();
          java.lang.String _arg1;
          _arg1 = data.readString();
          int _arg2;
          _arg2 = data.readInt();
          int _arg3;
          _arg3 = data.readInt();
          int _arg4;
          _arg4 = data.readInt();
          this.disconnectDevice(_arg1);
          reply.writeNoException();
          return true;
        }
        // Any code not listed goes to Binder.onTransact. It handles the framework's standard codes
        // and returns false for anything unknown, which tells the caller the transaction was not
        // handled.
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    /**
     * Client side of the interface. Each method packs values into a freshly obtained Parcel and
     * sends it to mRemote under its TRANSACTION_ code. Two-way calls then read back the exception
     * header and any result. The only field is mRemote.
     */
    public static class Proxy implements ralverel.BrightnessScreen
    {
      /**
       * The remote binder every call is sent through. Stub.asInterface sets it right after
       * construction, and asBinder returns it.
       */
      public android.os.IBinder mRemote;
      @Override public final android.os.IBinder asBinder()
      {
        return mRemote;
      }
      /**
       * 调节亮度
       */
      @Override public final void adjustBrightness(java.lang.String path)
      {
        // Every Proxy method wraps its body in a catch of Throwable and hands the exception to
        // sneakyThrow. A RemoteException from transact, or an exception unpacked by readException,
        // therefore reaches the caller as-is, even though these interface methods declare no
        // checked exceptions.
        try {
          android.os.Parcel _data = android.os.Parcel.obtain();
          android.os.Parcel _reply = android.os.Parcel.obtain();
          try {
            // The token must be written first. The stub's enforceInterface reads it back and
            // rejects the call if it does not match DESCRIPTOR.
            _data.writeInterfaceToken(DESCRIPTOR);
            // Values go in the order float, string, int so they line up with the reads in the
            // adjustBrightness case; the float and the int are both sent as 0.
            _data.writeFloat(((float)0));
            _data.writeString(path);
            _data.writeInt(0);
            // Flags 0 make this a blocking two-way call: the thread waits until the remote
            // onTransact returns and the reply parcel is filled.
            boolean _status = mRemote.transact(Stub.TRANSACTION_adjustBrightness, _data, _reply, 0);
            if (!_status) {
              int _unused = Stub.TRANSACT_FAILED;
            }
            // readException reads the header the stub wrote with writeNoException. If the remote
            // side reported an exception instead, it is rethrown here and passes through the catch
            // block below.
            _reply.readException();
          }
          finally {
            // Both parcels go back to the pool in finally, so they are released even when transact
            // or readException throws. Neither may be touched after recycle.
            _reply.recycle();
            _data.recycle();
          }
        }
        catch (java.lang.Throwable _t) {
          throw sneakyThrow(_t);
        }
      }
      @Override public final void pauseMirror()
      {
        try {
          android.os.Parcel _data = android.os.Parcel.obtain();
          try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeInt(0);
            // FLAG_ONEWAY with a null reply means transact returns once the call is queued,
            // without waiting for the implementation to run. No reply exists, so there is no
            // readException and a remote failure is never seen here.
            boolean _status = mRemote.transact(Stub.TRANSACTION_pauseMirror, _data, null, android.os.IBinder.FLAG_ONEWAY);
            if (!_status) {
              int _unused = Stub.TRANSACT_FAILED;
            }
          }
          finally {
            _data.recycle();
          }
        }
        catch (java.lang.Throwable _t) {
          throw sneakyThrow(_t);
        }
      }
      /**
       * 暂停播放本地屏幕
       */
      @Override public final void pausePlayback()
      {
        try {
          android.os.Parcel _data = android.os.Parcel.obtain();
          try {
            _data.writeInterfaceToken(DESCRIPTOR);
            boolean _status = mRemote.transact(Stub.TRANSACTION_pausePlayback, _data, null, android.os.IBinder.FLAG_ONEWAY);
            if (!_status) {
              int _unused = Stub.TRANSACT_FAILED;
            }
          }
          finally {
            _data.recycle();
          }
        }
        catch (java.lang.Throwable _t) {
          throw sneakyThrow(_t);
        }
      }
      @Override public final void stopMirroring()
      {
        try {
          android.os.Parcel _data = android.os.Parcel.obtain();
          try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeInt(0);
            boolean _status = mRemote.transact(Stub.TRANSACTION_stopMirroring, _data, null, android.os.IBinder.FLAG_ONEWAY);
            if (!_status) {
              int _unused = Stub.TRANSACT_FAILED;
            }
          }
          finally {
            _data.recycle();
          }
        }
        catch (java.lang.Throwable _t) {
          throw sneakyThrow(_t);
        }
      }
      /**
       * 启动播放本地屏幕
       */
      @Override public final void startMirror()
      {
        try {
          android.os.Parcel _data = android.os.Parcel.obtain();
          try {
            _data.writeInterfaceToken(DESCRIPTOR);
            boolean _status = mRemote.transact(Stub.TRANSACTION_startMirror, _data, null, android.os.IBinder.FLAG_ONEWAY);
            if (!_status) {
              int _unused = Stub.TRANSACT_FAILED;
            }
          }
          finally {
            _data.recycle();
          }
        }
        catch (java.lang.Throwable _t) {
          throw sneakyThrow(_t);
        }
      }
      /**
       * 设置设备名称
       */
      @Override public final void setDeviceName(java.lang.String deviceName)
      {
        try {
          android.os.Parcel _data = android.os.Parcel.obtain();
          android.os.Parcel _reply = android.os.Parcel.obtain();
          try {
            _data.writeInterfaceToken(DESCRIPTOR);
            // Written as the name then 0, the string-int layout that the setDeviceName case reads.
            _data.writeString(deviceName);
            _data.writeInt(0);
            boolean _status = mRemote.transact(Stub.TRANSACTION_setDeviceName, _data, _reply, 0);
            if (!_status) {
              int _unused = Stub.TRANSACT_FAILED;
            }
            _reply.readException();
          }
          finally {
            _reply.recycle();
            _data.recycle();
          }
        }
        catch (java.lang.Throwable _t) {
          throw sneakyThrow(_t);
        }
      }
      /**
       * 设置显示模式
       */
      @Override public final void setDisplayMode(int mode)
      {
        try {
          android.os.Parcel _data = android.os.Parcel.obtain();
          android.os.Parcel _reply = android.os.Parcel.obtain();
          try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeInt(mode);
            boolean _status = mRemote.transact(Stub.TRANSACTION_setDisplayMode, _data, _reply, 0);
            if (!_status) {
              int _unused = Stub.TRANSACT_FAILED;
            }
            _reply.readException();
          }
          finally {
            _reply.recycle();
            _data.recycle();
          }
        }
        catch (java.lang.Throwable _t) {
          throw sneakyThrow(_t);
        }
      }
      /**
       * 连接设备
       */
      @Override public final void connectDevice(java.lang.String deviceUrl)
      {
        try {
          android.os.Parcel _data = android.os.Parcel.obtain();
          android.os.Parcel _reply = android.os.Parcel.obtain();
          try {
            _data.writeInterfaceToken(DESCRIPTOR);
            // deviceUrl is followed by two zeros, matching the string, int, int reads in the
            // connectDevice case.
            _data.writeString(deviceUrl);
            _data.writeInt(0);
            _data.writeInt(0);
            boolean _status = mRemote.transact(Stub.TRANSACTION_connectDevice, _data, _reply, 0);
            if (!_status) {
              int _unused = Stub.TRANSACT_FAILED;
            }
            _reply.readException();
          }
          finally {
            _reply.recycle();
            _data.recycle();
          }
        }
        catch (java.lang.Throwable _t) {
          throw sneakyThrow(_t);
        }
      }
      /**
       * 检查设备是否已连接
       */
      @Override public final boolean isConnected()
      {
        try {
          android.os.Parcel _data = android.os.Parcel.obtain();
          android.os.Parcel _reply = android.os.Parcel.obtain();
          boolean _result;
          try {
            _data.writeInterfaceToken(DESCRIPTOR);
            // A null string and 0 are written before the call. The isConnected case reads exactly
            // these two values before answering.
            _data.writeString(null);
            _data.writeInt(0);
            boolean _status = mRemote.transact(Stub.TRANSACTION_isConnected, _data, _reply, 0);
            if (!_status) {
              int _unused = Stub.TRANSACT_FAILED;
            }
            _reply.readException();
            // The stub writes 1 for true and 0 for false. Comparing against 0 means any non-zero
            // value reads as true.
            _result = (0!=_reply.readInt());
          }
          finally {
            _reply.recycle();
            _data.recycle();
          }
          // The value is returned after finally has recycled the reply, which is why it was copied
          // into _result before the parcel was released.
          return _result;
        }
        catch (java.lang.Throwable _t) {
          throw sneakyThrow(_t);
        }
      }
      /**
       * 检查是否正在共享屏幕
       */
      @Override public final boolean isSharing()
      {
        try {
          android.os.Parcel _data = android.os.Parcel.obtain();
          android.os.Parcel _reply = android.os.Parcel.obtain();
          boolean _result;
          try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeString(null);
            boolean _status = mRemote.transact(Stub.TRANSACTION_isSharing, _data, _reply, 0);
            if (!_status) {
              int _unused = Stub.TRANSACT_FAILED;
            }
            _reply.readException();
            _result = (0!=_reply.readInt());
          }
          finally {
            _reply.recycle();
            _data.recycle();
          }
          return _result;
        }
        catch (java.lang.Throwable _t) {
          throw sneakyThrow(_t);
        }
      }
      @Override public final void registerVideoDataCallBack()
      {
        try {
          android.os.Parcel _data = android.os.Parcel.obtain();
          android.os.Parcel _reply = android.os.Parcel.obtain();
          try {
            _data.writeInterfaceToken(DESCRIPTOR);
            // A null binder is written, so on the service side the null check in the
            // registerVideoDataCallBack case fails and the lookup is skipped before the method
            // runs.
            _data.writeStrongBinder(null);
            boolean _status = mRemote.transact(Stub.TRANSACTION_registerVideoDataCallBack, _data, _reply, 0);
            if (!_status) {
              int _unused = Stub.TRANSACT_FAILED;
            }
            _reply.readException();
          }
          finally {
            _reply.recycle();
            _data.recycle();
          }
        }
        catch (java.lang.Throwable _t) {
          throw sneakyThrow(_t);
        }
      }
      @Override public final void unregisterVideoDataCallBack()
      {
        try {
          android.os.Parcel _data = android.os.Parcel.obtain();
          android.os.Parcel _reply = android.os.Parcel.obtain();
          try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeStrongBinder(null);
            boolean _status = mRemote.transact(Stub.TRANSACTION_unregisterVideoDataCallBack, _data, _reply, 0);
            if (!_status) {
              int _unused = Stub.TRANSACT_FAILED;
            }
            _reply.readException();
          }
          finally {
            _reply.recycle();
            _data.recycle();
          }
        }
        catch (java.lang.Throwable _t) {
          throw sneakyThrow(_t);
        }
      }
      @Override public final void registerLifeCycleCallBack()
      {
        try {
          android.os.Parcel _data = android.os.Parcel.obtain();
          android.os.Parcel _reply = android.os.Parcel.obtain();
          try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeStrongBinder(null);
            boolean _status = mRemote.transact(Stub.TRANSACTION_registerLifeCycleCallBack, _data, _reply, 0);
            if (!_status) {
              int _unused = Stub.TRANSACT_FAILED;
            }
            _reply.readException();
          }
          finally {
            _reply.recycle();
            _data.recycle();
          }
        }
        catch (java.lang.Throwable _t) {
          throw sneakyThrow(_t);
        }
      }
      @Override public final void unregisterLifeCycleCallBack()
      {
        try {
          android.os.Parcel _data = android.os.Parcel.obtain();
          android.os.Parcel _reply = android.os.Parcel.obtain();
          try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeStrongBinder(null);
            boolean _status = mRemote.transact(Stub.TRANSACTION_unregisterLifeCycleCallBack, _data, _reply, 0);
            if (!_status) {
              int _unused = Stub.TRANSACT_FAILED;
            }
            _reply.readException();
          }
          finally {
            _reply.recycle();
            _data.recycle();
          }
        }
        catch (java.lang.Throwable _t) {
          throw sneakyThrow(_t);
        }
      }
      @Override public final void registerShowScreenShareCallBack()
      {
        try {
          android.os.Parcel _data = android.os.Parcel.obtain();
          android.os.Parcel _reply = android.os.Parcel.obtain();
          try {
            _data.writeInterfaceToken(DESCRIPTOR);
            // The int comes before the binder here, unlike registerVideoDataCallBack, because the
            // show and hide callback cases read an int first.
            _data.writeInt(0);
            _data.writeStrongBinder(null);
            boolean _status = mRemote.transact(Stub.TRANSACTION_registerShowScreenShareCallBack, _data, _reply, 0);
            if (!_status) {
              int _unused = Stub.TRANSACT_FAILED;
            }
            _reply.readException();
          }
          finally {
            _reply.recycle();
            _data.recycle();
          }
        }
        catch (java.lang.Throwable _t) {
          throw sneakyThrow(_t);
        }
      }
      @Override public final void registerHideScreenShareCallBack()
      {
        try {
          android.os.Parcel _data = android.os.Parcel.obtain();
          android.os.Parcel _reply = android.os.Parcel.obtain();
          try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeInt(0);
            _data.writeStrongBinder(null);
            boolean _status = mRemote.transact(Stub.TRANSACTION_registerHideScreenShareCallBack, _data, _reply, 0);
            if (!_status) {
              int _unused = Stub.TRANSACT_FAILED;
            }
            _reply.readException();
          }
          finally {
            _reply.recycle();
            _data.recycle();
          }
        }
        catch (java.lang.Throwable _t) {
          throw sneakyThrow(_t);
        }
      }
      @Override public final void unregisterShowScreenShareCallBack()
      {
        try {
          android.os.Parcel _data = android.os.Parcel.obtain();
          android.os.Parcel _reply = android.os.Parcel.obtain();
          try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeInt(0);
            _data.writeStrongBinder(null);
            boolean _status = mRemote.transact(Stub.TRANSACTION_unregisterShowScreenShareCallBack, _data, _reply, 0);
            if (!_status) {
              int _unused = Stub.TRANSACT_FAILED;
            }
            _reply.readException();
          }
          finally {
            _reply.recycle();
            _data.recycle();
          }
        }
        catch (java.lang.Throwable _t) {
          throw sneakyThrow(_t);
        }
      }
      @Override public final void unregisterHideScreenShareCallBack()
      {
        try {
          android.os.Parcel _data = android.os.Parcel.obtain();
          android.os.Parcel _reply = android.os.Parcel.obtain();
          try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeInt(0);
            _data.writeStrongBinder(null);
            boolean _status = mRemote.transact(Stub.TRANSACTION_unregisterHideScreenShareCallBack, _data, _reply, 0);
            if (!_status) {
              int _unused = Stub.TRANSACT_FAILED;
            }
            _reply.readException();
          }
          finally {
            _reply.recycle();
            _data.recycle();
          }
        }
        catch (java.lang.Throwable _t) {
          throw sneakyThrow(_t);
        }
      }
      /**
       * 开始共享屏幕
       */
      @Override public final void startShareScreen()
      {
        try {
          android.os.Parcel _data = android.os.Parcel.obtain();
          android.os.Parcel _reply = android.os.Parcel.obtain();
          try {
            _data.writeInterfaceToken(DESCRIPTOR);
            // Two zeros, then a null binder: the layout the startShareScreen case reads before
            // converting the binder with ShareScreenCallBack.Stub.asInterface.
            _data.writeInt(0);
            _data.writeInt(0);
            _data.writeStrongBinder(null);
            boolean _status = mRemote.transact(Stub.TRANSACTION_startShareScreen, _data, _reply, 0);
            if (!_status) {
              int _unused = Stub.TRANSACT_FAILED;
            }
            _reply.readException();
          }
          finally {
            _reply.recycle();
            _data.recycle();
          }
        }
        catch (java.lang.Throwable _t) {
          throw sneakyThrow(_t);
        }
      }
      @Override public final void cancelShareScreen()
      {
        try {
          android.os.Parcel _data = android.os.Parcel.obtain();
          android.os.Parcel _reply = android.os.Parcel.obtain();
          try {
            _data.writeInterfaceToken(DESCRIPTOR);
            // Only one int is written here, matching the cancelShareScreen case, which reads one
            // int and then the binder.
            _data.writeInt(0);
            _data.writeStrongBinder(null);
            boolean _status = mRemote.transact(Stub.TRANSACTION_cancelShareScreen, _data, _reply, 0);
            if (!_status) {
              int _unused = Stub.TRANSACT_FAILED;
            }
            _reply.readException();
          }
          finally {
            _reply.recycle();
            _data.recycle();
          }
        }
        catch (java.lang.Throwable _t) {
          throw sneakyThrow(_t);
        }
      }
      @Override public final void stopShareScreen()
      {
        try {
          android.os.Parcel _data = android.os.Parcel.obtain();
          android.os.Parcel _reply = android.os.Parcel.obtain();
          try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeInt(0);
            _data.writeInt(0);
            _data.writeStrongBinder(null);
            boolean _status = mRemote.transact(Stub.TRANSACTION_stopShareScreen, _data, _reply, 0);
            if (!_status) {
              int _unused = Stub.TRANSACT_FAILED;
            }
            _reply.readException();
          }
          finally {
            _reply.recycle();
            _data.recycle();
          }
        }
        catch (java.lang.Throwable _t) {
          throw sneakyThrow(_t);
        }
      }
      @Override public final void unregisterCloseShareScreenCallBack()
      {
        try {
          android.os.Parcel _data = android.os.Parcel.obtain();
          android.os.Parcel _reply = android.os.Parcel.obtain();
          try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeInt(0);
            _data.writeStrongBinder(null);
            boolean _status = mRemote.transact(Stub.TRANSACTION_unregisterCloseShareScreenCallBack, _data, _reply, 0);
            if (!_status) {
              int _unused = Stub.TRANSACT_FAILED;
            }
            _reply.readException();
          }
          finally {
            _reply.recycle();
            _data.recycle();
          }
        }
        catch (java.lang.Throwable _t) {
          throw sneakyThrow(_t);
        }
      }
      @Override public final void registerCloseShareScreenCallBack()
      {
        try {
          android.os.Parcel _data = android.os.Parcel.obtain();
          android.os.Parcel _reply = android.os.Parcel.obtain();
          try {
            _data.writeInterfaceToken(DESCRIPTOR);
            // No int precedes the binder for this registration, although
            // unregisterCloseShareScreenCallBack sends one. Each Proxy method must match its own
            // case, not its partner's.
            _data.writeStrongBinder(null);
            boolean _status = mRemote.transact(Stub.TRANSACTION_registerCloseShareScreenCallBack, _data, _reply, 0);
            if (!_status) {
              int _unused = Stub.TRANSACT_FAILED;
            }
            _reply.readException();
          }
          finally {
            _reply.recycle();
            _data.recycle();
          }
        }
        catch (java.lang.Throwable _t) {
          throw sneakyThrow(_t);
        }
      }
      /**
       * 获取当前播放状态
       */
      @Override public final int getState()
      {
        try {
          android.os.Parcel _data = android.os.Parcel.obtain();
          android.os.Parcel _reply = android.os.Parcel.obtain();
          int _result;
          try {
            _data.writeInterfaceToken(DESCRIPTOR);
            boolean _status = mRemote.transact(Stub.TRANSACTION_getState, _data, _reply, 0);
            if (!_status) {
              int _unused = Stub.TRANSACT_FAILED;
            }
            _reply.readException();
            // The int is read only after readException, because the stub writes the exception
            // header before the result. Reading in the other order would take the header as the
            // state.
            _result = _reply.readInt();
          }
          finally {
            _reply.recycle();
            _data.recycle();
          }
          return _result;
        }
        catch (java.lang.Throwable _t) {
          throw sneakyThrow(_t);
        }
      }
      /**
       * 获取播放状态
       */
      @Override public final boolean isPlaying()
      {
        try {
          android.os.Parcel _data = android.os.Parcel.obtain();
          android.os.Parcel _reply = android.os.Parcel.obtain();
          boolean _result;
          try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeString(null);
            _data.writeInt(0);
            boolean _status = mRemote.transact(Stub.TRANSACTION_isPlaying, _data, _reply, 0);
            if (!_status) {
              int _unused = Stub.TRANSACT_FAILED;
            }
            _reply.readException();
            _result = (0!=_reply.readInt());
          }
          finally {
            _reply.recycle();
            _data.recycle();
          }
          return _result;
        }
        catch (java.lang.Throwable _t) {
          throw sneakyThrow(_t);
        }
      }
      /**
       * 获取当前亮度级别
       */
      @Override public final int getBrightnessLevel()
      {
        try {
          android.os.Parcel _data = android.os.Parcel.obtain();
          android.os.Parcel _reply = android.os.Parcel.obtain();
          int _result;
          try {
            _data.writeInterfaceToken(DESCRIPTOR);
            boolean _status = mRemote.transact(Stub.TRANSACTION_getBrightnessLevel, _data, _reply, 0);
            if (!_status) {
              int _unused = Stub.TRANSACT_FAILED;
            }
            _reply.readException();
            _result = _reply.readInt();
          }
          finally {
            _reply.recycle();
            _data.recycle();
          }
          return _result;
        }
        catch (java.lang.Throwable _t) {
          throw sneakyThrow(_t);
        }
      }
      /**
       * 获取支持的分辨率
       */
      @Override public final int[] getSupportedResolutions()
      {
        try {
          android.os.Parcel _data = android.os.Parcel.obtain();
          android.os.Parcel _reply = android.os.Parcel.obtain();
          int[] _result;
          try {
            _data.writeInterfaceToken(DESCRIPTOR);
            boolean _status = mRemote.transact(Stub.TRANSACTION_getSupportedResolutions, _data, _reply, 0);
            if (!_status) {
              int _unused = Stub.TRANSACT_FAILED;
            }
            _reply.readException();
            // createIntArray reads the length written by writeIntArray and allocates an array of
            // that size. A length of -1 yields null, so callers must handle a null result as well
            // as an empty one.
            _result = _reply.createIntArray();
          }
          finally {
            _reply.recycle();
            _data.recycle();
          }
          return _result;
        }
        catch (java.lang.Throwable _t) {
          throw sneakyThrow(_t);
        }
      }
      /**
       * 获取当前连接的设备名称
       */
      @Override public final java.lang.String getCurrentDeviceName()
      {
        try {
          android.os.Parcel _data = android.os.Parcel.obtain();
          android.os.Parcel _reply = android.os.Parcel.obtain();
          java.lang.String _result;
          try {
            _data.writeInterfaceToken(DESCRIPTOR);
            boolean _status = mRemote.transact(Stub.TRANSACTION_getCurrentDeviceName, _data, _reply, 0);
            if (!_status) {
              int _unused = Stub.TRANSACT_FAILED;
            }
            _reply.readException();
            // readString returns null when the stub wrote null, so the device name returned here
            // may be null.
            _result = _reply.readString();
          }
          finally {
            _reply.recycle();
            _data.recycle();
          }
          return _result;
        }
        catch (java.lang.Throwable _t) {
          throw sneakyThrow(_t);
        }
      }
      @Override public final void registerMirrorStateCallBack()
      {
        try {
          android.os.Parcel _data = android.os.Parcel.obtain();
          android.os.Parcel _reply = android.os.Parcel.obtain();
          try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeStrongBinder(null);
            boolean _status = mRemote.transact(Stub.TRANSACTION_registerMirrorStateCallBack, _data, _reply, 0);
            if (!_status) {
              int _unused = Stub.TRANSACT_FAILED;
            }
            _reply.readException();
          }
          finally {
            _reply.recycle();
            _data.recycle();
          }
        }
        catch (java.lang.Throwable _t) {
          throw sneakyThrow(_t);
        }
      }
      @Override public final void unregisterMirrorStateCallBack()
      {
        try {
          android.os.Parcel _data = android.os.Parcel.obtain();
          android.os.Parcel _reply = android.os.Parcel.obtain();
          try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeStrongBinder(null);
            boolean _status = mRemote.transact(Stub.TRANSACTION_unregisterMirrorStateCallBack, _data, _reply, 0);
            if (!_status) {
              int _unused = Stub.TRANSACT_FAILED;
            }
            _reply.readException();
          }
          finally {
            _reply.recycle();
            _data.recycle();
          }
        }
        catch (java.lang.Throwable _t) {
          throw sneakyThrow(_t);
        }
      }
      /**
       * 检查屏幕是否正在镜像
       */
      @Override public final boolean isMirroring()
      {
        try {
          android.os.Parcel _data = android.os.Parcel.obtain();
          android.os.Parcel _reply = android.os.Parcel.obtain();
          boolean _result;
          try {
            _data.writeInterfaceToken(DESCRIPTOR);
            boolean _status = mRemote.transact(Stub.TRANSACTION_isMirroring, _data, _reply, 0);
            if (!_status) {
              int _unused = Stub.TRANSACT_FAILED;
            }
            _reply.readException();
            _result = (0!=_reply.readInt());
          }
          finally {
            _reply.recycle();
            _data.recycle();
          }
          return _result;
        }
        catch (java.lang.Throwable _t) {
          throw sneakyThrow(_t);
        }
      }
      /**
       * 重置屏幕
       */
      @Override public final void resetScreen()
      {
        try {
          android.os.Parcel _data = android.os.Parcel.obtain();
          try {
            _data.writeInterfaceToken(DESCRIPTOR);
            // Sent one-way like resumePlayback and releaseScreen. This returns as soon as the
            // transaction is queued and learns nothing about how the reset went.
            boolean _status = mRemote.transact(Stub.TRANSACTION_resetScreen, _data, null, android.os.IBinder.FLAG_ONEWAY);
            if (!_status) {
              int _unused = Stub.TRANSACT_FAILED;
            }
          }
          finally {
            _data.recycle();
          }
        }
        catch (java.lang.Throwable _t) {
          throw sneakyThrow(_t);
        }
      }
      /**
       * 恢复屏幕播放
       */
      @Override public final void resumePlayback()
      {
        try {
          android.os.Parcel _data = android.os.Parcel.obtain();
          try {
            _data.writeInterfaceToken(DESCRIPTOR);
            boolean _status = mRemote.transact(Stub.TRANSACTION_resumePlayback, _data, null, android.os.IBinder.FLAG_ONEWAY);
            if (!_status) {
              int _unused = Stub.TRANSACT_FAILED;
            }
          }
          finally {
            _data.recycle();
          }
        }
        catch (java.lang.Throwable _t) {
          throw sneakyThrow(_t);
        }
      }
      @Override public final void registerVirtualScreenListener()
      {
        try {
          android.os.Parcel _data = android.os.Parcel.obtain();
          android.os.Parcel _reply = android.os.Parcel.obtain();
          try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeStrongBinder(null);
            boolean _status = mRemote.transact(Stub.TRANSACTION_registerVirtualScreenListener, _data, _reply, 0);
            if (!_status) {
              int _unused = Stub.TRANSACT_FAILED;
            }
            _reply.readException();
          }
          finally {
            _reply.recycle();
            _data.recycle();
          }
        }
        catch (java.lang.Throwable _t) {
          throw sneakyThrow(_t);
        }
      }
      @Override public final void unregisterVirtualScreenListener()
      {
        try {
          android.os.Parcel _data = android.os.Parcel.obtain();
          android.os.Parcel _reply = android.os.Parcel.obtain();
          try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeStrongBinder(null);
            boolean _status = mRemote.transact(Stub.TRANSACTION_unregisterVirtualScreenListener, _data, _reply, 0);
            if (!_status) {
              int _unused = Stub.TRANSACT_FAILED;
            }
            _reply.readException();
          }
          finally {
            _reply.recycle();
            _data.recycle();
          }
        }
        catch (java.lang.Throwable _t) {
          throw sneakyThrow(_t);
        }
      }
      @Override public final void releaseScreen()
      {
        try {
          android.os.Parcel _data = android.os.Parcel.obtain();
          try {
            _data.writeInterfaceToken(DESCRIPTOR);
            boolean _status = mRemote.transact(Stub.TRANSACTION_releaseScreen, _data, null, android.os.IBinder.FLAG_ONEWAY);
            if (!_status) {
              int _unused = Stub.TRANSACT_FAILED;
            }
          }
          finally {
            _data.recycle();
          }
        }
        catch (java.lang.Throwable _t) {
          throw sneakyThrow(_t);
        }
      }
      @Override public final void unregisterShareScreenCallBack()
      {
        try {
          android.os.Parcel _data = android.os.Parcel.obtain();
          android.os.Parcel _reply = android.os.Parcel.obtain();
          try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeInt(0);
            _data.writeInt(0);
            _data.writeStrongBinder(null);
            boolean _status = mRemote.transact(Stub.TRANSACTION_unregisterShareScreenCallBack, _data, _reply, 0);
            if (!_status) {
              int _unused = Stub.TRANSACT_FAILED;
            }
            _reply.readException();
          }
          finally {
            _reply.recycle();
            _data.recycle();
          }
        }
        catch (java.lang.Throwable _t) {
          throw sneakyThrow(_t);
        }
      }
      @Override public final void restartShareScreen()
      {
        try {
          android.os.Parcel _data = android.os.Parcel.obtain();
          android.os.Parcel _reply = android.os.Parcel.obtain();
          try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeInt(0);
            // The layout is int, null string, int, null binder, matching the four reads in the
            // restartShareScreen case.
            _data.writeString(null);
            _data.writeInt(0);
            _data.writeStrongBinder(null);
            boolean _status = mRemote.transact(Stub.TRANSACTION_restartShareScreen, _data, _reply, 0);
            if (!_status) {
              int _unused = Stub.TRANSACT_FAILED;
            }
            _reply.readException();
          }
          finally {
            _reply.recycle();
            _data.recycle();
          }
        }
        catch (java.lang.Throwable _t) {
          throw sneakyThrow(_t);
        }
      }
      /**
       * 发送命令
       */
      @Override public final void sendCommand(int command, java.lang.String param)
      {
        try {
          android.os.Parcel _data = android.os.Parcel.obtain();
          android.os.Parcel _reply = android.os.Parcel.obtain();
          try {
            _data.writeInterfaceToken(DESCRIPTOR);
            // param is written before command. The sendCommand case reads string then int and
            // passes them back in parameter order, so both ends must keep this reversed layout
            // together. For example, sendCommand(7, "x") sends the string "x" followed by the int
            // 7.
            _data.writeString(param);
            _data.writeInt(command);
            boolean _status = mRemote.transact(Stub.TRANSACTION_sendCommand, _data, _reply, 0);
            if (!_status) {
              int _unused = Stub.TRANSACT_FAILED;
            }
            _reply.readException();
          }
          finally {
            _reply.recycle();
            _data.recycle();
          }
        }
        catch (java.lang.Throwable _t) {
          throw sneakyThrow(_t);
        }
      }
      @Override public final void registerPlayWindowControlListener()
      {
        try {
          android.os.Parcel _data = android.os.Parcel.obtain();
          android.os.Parcel _reply = android.os.Parcel.obtain();
          try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeStrongBinder(null);
            boolean _status = mRemote.transact(Stub.TRANSACTION_registerPlayWindowControlListener, _data, _reply, 0);
            if (!_status) {
              int _unused = Stub.TRANSACT_FAILED;
            }
            _reply.readException();
          }
          finally {
            _reply.recycle();
            _data.recycle();
          }
        }
        catch (java.lang.Throwable _t) {
          throw sneakyThrow(_t);
        }
      }
      @Override public final void unregisterPlayWindowControlListener()
      {
        try {
          android.os.Parcel _data = android.os.Parcel.obtain();
          android.os.Parcel _reply = android.os.Parcel.obtain();
          try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeStrongBinder(null);
            boolean _status = mRemote.transact(Stub.TRANSACTION_unregisterPlayWindowControlListener, _data, _reply, 0);
            if (!_status) {
              int _unused = Stub.TRANSACT_FAILED;
            }
            _reply.readException();
          }
          finally {
            _reply.recycle();
            _data.recycle();
          }
        }
        catch (java.lang.Throwable _t) {
          throw sneakyThrow(_t);
        }
      }
      /**
       * 打开文件
       */
      @Override public final void openFile(java.lang.String path)
      {
        try {
          android.os.Parcel _data = android.os.Parcel.obtain();
          android.os.Parcel _reply = android.os.Parcel.obtain();
          try {
            _data.writeInterfaceToken(DESCRIPTOR);
            // The path then two zeros: the string-int-int layout the openFile case reads.
            _data.writeString(path);
            _data.writeInt(0);
            _data.writeInt(0);
            boolean _status = mRemote.transact(Stub.TRANSACTION_openFile, _data, _reply, 0);
            if (!_status) {
              int _unused = Stub.TRANSACT_FAILED;
            }
            _reply.readException();
          }
          finally {
            _reply.recycle();
            _data.recycle();
          }
        }
        catch (java.lang.Throwable _t) {
          throw sneakyThrow(_t);
        }
      }
      /**
       * 断开设备连接
       */
      @Override public final void disconnectDevice(java.lang.String deviceUrl)
      {
        try {
          android.os.Parcel _data = android.os.Parcel.obtain();
          android.os.Parcel _reply = android.os.Parcel.obtain();
          try {
            _data.writeInterfaceToken(DESCRIPTOR);
            // A null string comes first and deviceUrl second. The disconnectDevice case reads two
            // strings and passes on the second, so swapping these two writes would hand the
            // implementation null.
            _data.writeString(null);
            _data.writeString(deviceUrl);
            _data.writeInt(0);
            _data.writeInt(0);
            _data.writeInt(0);
            boolean _status = mRemote.transact(Stub.TRANSACTION_disconnectDevice, _data, _reply, 0);
            if (!_status) {
              int _unused = Stub.TRANSACT_FAILED;
            }
            _reply.readException();
          }
          finally {
            _reply.recycle();
            _data.recycle();
          }
        }
        catch (java.lang.Throwable _t) {
          throw sneakyThrow(_t);
        }
      }
      /** Rethrows any throwable, checked ones included, without declaring it. */
      @SuppressWarnings("unchecked")
      private static <T extends java.lang.Throwable> java.lang.RuntimeException sneakyThrow(java.lang.Throwable thrown) throws T
      {
        // The cast to the type variable T is unchecked and erased at run time, so any Throwable is
        // thrown without a throws clause at the call sites. The declared RuntimeException return
        // type lets callers write throw sneakyThrow(t), although the method never returns
        // normally.
        throw (T) thrown;
      }
    }
    /**
     * Codes start at FIRST_CALL_TRANSACTION, which is 1, so adjustBrightness is 1 and each later
     * method adds one; sendCommand, for example, is 1 + 38 = 39. Both processes must agree on this
     * numbering, since the code alone selects the onTransact case.
     */
    static final int TRANSACTION_adjustBrightness = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_pauseMirror = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_pausePlayback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_stopMirroring = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_startMirror = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
    static final int TRANSACTION_setDeviceName = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
    static final int TRANSACTION_setDisplayMode = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
    static final int TRANSACTION_connectDevice = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
    static final int TRANSACTION_isConnected = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
    static final int TRANSACTION_isSharing = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
    static final int TRANSACTION_registerVideoDataCallBack = (android.os.IBinder.FIRST_CALL_TRANSACTION + 10);
    static final int TRANSACTION_unregisterVideoDataCallBack = (android.os.IBinder.FIRST_CALL_TRANSACTION + 11);
    static final int TRANSACTION_registerLifeCycleCallBack = (android.os.IBinder.FIRST_CALL_TRANSACTION + 12);
    static final int TRANSACTION_unregisterLifeCycleCallBack = (android.os.IBinder.FIRST_CALL_TRANSACTION + 13);
    static final int TRANSACTION_registerShowScreenShareCallBack = (android.os.IBinder.FIRST_CALL_TRANSACTION + 14);
    static final int TRANSACTION_registerHideScreenShareCallBack = (android.os.IBinder.FIRST_CALL_TRANSACTION + 15);
    static final int TRANSACTION_unregisterShowScreenShareCallBack = (android.os.IBinder.FIRST_CALL_TRANSACTION + 16);
    static final int TRANSACTION_unregisterHideScreenShareCallBack = (android.os.IBinder.FIRST_CALL_TRANSACTION + 17);
    static final int TRANSACTION_startShareScreen = (android.os.IBinder.FIRST_CALL_TRANSACTION + 18);
    static final int TRANSACTION_cancelShareScreen = (android.os.IBinder.FIRST_CALL_TRANSACTION + 19);
    static final int TRANSACTION_stopShareScreen = (android.os.IBinder.FIRST_CALL_TRANSACTION + 20);
    static final int TRANSACTION_unregisterCloseShareScreenCallBack = (android.os.IBinder.FIRST_CALL_TRANSACTION + 21);
    static final int TRANSACTION_registerCloseShareScreenCallBack = (android.os.IBinder.FIRST_CALL_TRANSACTION + 22);
    static final int TRANSACTION_getState = (android.os.IBinder.FIRST_CALL_TRANSACTION + 23);
    static final int TRANSACTION_isPlaying = (android.os.IBinder.FIRST_CALL_TRANSACTION + 24);
    static final int TRANSACTION_getBrightnessLevel = (android.os.IBinder.FIRST_CALL_TRANSACTION + 25);
    static final int TRANSACTION_getSupportedResolutions = (android.os.IBinder.FIRST_CALL_TRANSACTION + 26);
    static final int TRANSACTION_getCurrentDeviceName = (android.os.IBinder.FIRST_CALL_TRANSACTION + 27);
    static final int TRANSACTION_registerMirrorStateCallBack = (android.os.IBinder.FIRST_CALL_TRANSACTION + 28);
    static final int TRANSACTION_unregisterMirrorStateCallBack = (android.os.IBinder.FIRST_CALL_TRANSACTION + 29);
    static final int TRANSACTION_isMirroring = (android.os.IBinder.FIRST_CALL_TRANSACTION + 30);
    static final int TRANSACTION_resetScreen = (android.os.IBinder.FIRST_CALL_TRANSACTION + 31);
    static final int TRANSACTION_resumePlayback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 32);
    static final int TRANSACTION_registerVirtualScreenListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 33);
    static final int TRANSACTION_unregisterVirtualScreenListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 34);
    static final int TRANSACTION_releaseScreen = (android.os.IBinder.FIRST_CALL_TRANSACTION + 35);
    static final int TRANSACTION_unregisterShareScreenCallBack = (android.os.IBinder.FIRST_CALL_TRANSACTION + 36);
    static final int TRANSACTION_restartShareScreen = (android.os.IBinder.FIRST_CALL_TRANSACTION + 37);
    static final int TRANSACTION_sendCommand = (android.os.IBinder.FIRST_CALL_TRANSACTION + 38);
    static final int TRANSACTION_registerPlayWindowControlListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 39);
    static final int TRANSACTION_unregisterPlayWindowControlListener = (android.os.IBinder.FIRST_CALL_TRANSACTION + 40);
    static final int TRANSACTION_openFile = (android.os.IBinder.FIRST_CALL_TRANSACTION + 41);
    /**
     * The last code is FIRST_CALL_TRANSACTION + 42, that is 43, giving 43 codes for the 43
     * interface methods. A new method would take offset 43.
     */
    static final int TRANSACTION_disconnectDevice = (android.os.IBinder.FIRST_CALL_TRANSACTION + 42);
  }
  /** No-op implementation of the interface. */
  public static class Default implements ralverel.BrightnessScreen
  {
    /**
     * Default answers every call locally and does nothing: void methods are empty, booleans return
     * false, ints return 0, and the array and string getters return null.
     */
    @Override public final void adjustBrightness(java.lang.String path) {}
    @Override public final void pauseMirror() {}
    @Override public final void pausePlayback() {}
    @Override public final void stopMirroring() {}
    @Override public final void startMirror() {}
    @Override public final void setDeviceName(java.lang.String deviceName) {}
    @Override public final void setDisplayMode(int mode) {}
    @Override public final void connectDevice(java.lang.String deviceUrl) {}
    @Override public final boolean isConnected()
    {
      return false;
    }
    @Override public final boolean isSharing()
    {
      return false;
    }
    @Override public final void registerVideoDataCallBack() {}
    @Override public final void unregisterVideoDataCallBack() {}
    @Override public final void registerLifeCycleCallBack() {}
    @Override public final void unregisterLifeCycleCallBack() {}
    @Override public final void registerShowScreenShareCallBack() {}
    @Override public final void registerHideScreenShareCallBack() {}
    @Override public final void unregisterShowScreenShareCallBack() {}
    @Override public final void unregisterHideScreenShareCallBack() {}
    @Override public final void startShareScreen() {}
    @Override public final void cancelShareScreen() {}
    @Override public final void stopShareScreen() {}
    @Override public final void unregisterCloseShareScreenCallBack() {}
    @Override public final void registerCloseShareScreenCallBack() {}
    /**
     * getState and getBrightnessLevel return 0 here, so a caller cannot tell a Default from a
     * remote service that reports 0 by the value alone.
     */
    @Override public final int getState()
    {
      return 0;
    }
    @Override public final boolean isPlaying()
    {
      return false;
    }
    @Override public final int getBrightnessLevel()
    {
      return 0;
    }
    @Override public final int[] getSupportedResolutions()
    {
      // Returns null rather than an empty array, the same value a remote null array produces
      // through createIntArray.
      return null;
    }
    @Override public final java.lang.String getCurrentDeviceName()
    {
      return null;
    }
    @Override public final void registerMirrorStateCallBack() {}
    @Override public final void unregisterMirrorStateCallBack() {}
    @Override public final boolean isMirroring()
    {
      return false;
    }
    @Override public final void resetScreen() {}
    @Override public final void resumePlayback() {}
    @Override public final void registerVirtualScreenListener() {}
    @Override public final void unregisterVirtualScreenListener() {}
    @Override public final void releaseScreen() {}
    @Override public final void unregisterShareScreenCallBack() {}
    @Override public final void restartShareScreen() {}
    @Override public final void sendCommand(int command, java.lang.String param) {}
    @Override public final void registerPlayWindowControlListener() {}
    @Override public final void unregisterPlayWindowControlListener() {}
    @Override public final void openFile(java.lang.String path) {}
    @Override public final void disconnectDevice(java.lang.String deviceUrl) {}
    @Override public final android.os.IBinder asBinder()
    {
      // With no binder behind it, a Default cannot be reached from another process.
      return null;
    }
  }
  /**
       * 调节亮度
       */
  public void adjustBrightness(java.lang.String path);
  /**
   * No parameters. On the wire the Proxy sends one int, written as 0, and the call is one-way.
   */
  public void pauseMirror();
  /**
       * 暂停播放本地屏幕
       */
  public void pausePlayback();
  /**
   * Like pauseMirror, this is one-way with a single int written as 0, so the caller gets no
   * confirmation and no remote exception.
   */
  public void stopMirroring();
  /**
       * 启动播放本地屏幕
       */
  public void startMirror();
  /**
       * 设置设备名称
       */
  public void setDeviceName(java.lang.String deviceName);
  /**
       * 设置显示模式
       */
  public void setDisplayMode(int mode);
  /**
       * 连接设备
       */
  public void connectDevice(java.lang.String deviceUrl);
  /**
       * 检查设备是否已连接
       */
  public boolean isConnected();
  /**
       * 检查是否正在共享屏幕
       */
  public boolean isSharing();
  /**
   * The register and unregister methods take no parameters. Their Proxy versions send a null
   * binder for each, preceded by one or two ints for some of them, and all wait for a reply.
   */
  public void registerVideoDataCallBack();
  public void unregisterVideoDataCallBack();
  public void registerLifeCycleCallBack();
  public void unregisterLifeCycleCallBack();
  public void registerShowScreenShareCallBack();
  public void registerHideScreenShareCallBack();
  public void unregisterShowScreenShareCallBack();
  public void unregisterHideScreenShareCallBack();
  /**
       * 开始共享屏幕
       */
  public void startShareScreen();
  /**
   * cancelShareScreen and stopShareScreen, like startShareScreen, are two-way calls, so a remote
   * exception surfaces at the call through readException.
   */
  public void cancelShareScreen();
  public void stopShareScreen();
  public void unregisterCloseShareScreenCallBack();
  public void registerCloseShareScreenCallBack();
  /**
       * 获取当前播放状态
       */
  public int getState();
  /**
       * 获取播放状态
       */
  public boolean isPlaying();
  /**
       * 获取当前亮度级别
       */
  public int getBrightnessLevel();
  /**
       * 获取支持的分辨率
       */
  public int[] getSupportedResolutions();
  /**
       * 获取当前连接的设备名称
       */
  public java.lang.String getCurrentDeviceName();
  public void registerMirrorStateCallBack();
  public void unregisterMirrorStateCallBack();
  /**
       * 检查屏幕是否正在镜像
       */
  public boolean isMirroring();
  /**
       * 重置屏幕
       */
  public void resetScreen();
  /**
       * 恢复屏幕播放
       */
  public void resumePlayback();
  public void registerVirtualScreenListener();
  public void unregisterVirtualScreenListener();
  /**
   * releaseScreen is one-way: it returns without waiting for the service and reports no failure to
   * the caller.
   */
  public void releaseScreen();
  public void unregisterShareScreenCallBack();
  public void restartShareScreen();
  /**
       * 发送命令
       */
  public void sendCommand(int command, java.lang.String param);
  /**
   * Like the other listener pairs, these complete a two-way call with no result, so an exception
   * thrown remotely while registering comes back through readException.
   */
  public void registerPlayWindowControlListener();
  public void unregisterPlayWindowControlListener();
  /**
       * 打开文件
       */
  public void openFile(java.lang.String path);
  /**
       * 断开设备连接
       */
  public void disconnectDevice(java.lang.String deviceUrl);
}
