/*
 * Binder interface with one no-argument callback, onScreenSizeChanged. Stub answers the descriptor
 * query. For its single transaction code, it checks the interface token, runs the callback and
 * writes a no-exception reply; other codes go to Binder.onTransact.
 */
package ralverel;

public interface VirtualScreenListener extends android.os.IInterface
{
  /** Default implementation for VirtualScreenListener. */
  public static class Default implements VirtualScreenListener {
    @Override public void onScreenSizeChanged()
    {
    }
    @Override
    public final android.os.IBinder asBinder() {
      return null;
    }
  }
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements ralverel.VirtualScreenListener
  {
    /** Construct the stub and attach it to the interface. */
    @SuppressWarnings("this-escape")
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    @Override public final android.os.IBinder asBinder()
    {
      return this;
    }
    @Override public final boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
    {
      switch (code) {
        case INTERFACE_TRANSACTION: {
          reply.writeString(DESCRIPTOR);
          return true;
        }
        case TRANSACTION_onScreenSizeChanged: {
          data.enforceInterface(DESCRIPTOR);
          // Two ints are read from the parcel in order before the callback runs. Their values are
          // not passed on, because onScreenSizeChanged takes no arguments.
          int _arg0;
          _arg0 = data.readInt();
          int _arg1;
          _arg1 = data.readInt();
          this.onScreenSizeChanged();
          reply.writeNoException();
          return true;
        }
        default: break;
      }
      return super.onTransact(code, data, reply, flags);
    }
    public static class Proxy implements ralverel.VirtualScreenListener
    {
      @Override public final android.os.IBinder asBinder()
      {
        return null;
      }
      @Override public void onScreenSizeChanged()
      {
      }
    }
    private static final java.lang.String DESCRIPTOR = "ralverel.VirtualScreenListener";
    /**
     * The only code, equal to FIRST_CALL_TRANSACTION itself. The caller must send this value
     * together with the DESCRIPTOR token.
     */
    static final int TRANSACTION_onScreenSizeChanged = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
  }
  public void onScreenSizeChanged();
}
