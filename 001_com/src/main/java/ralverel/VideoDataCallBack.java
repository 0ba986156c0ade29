/*
 * Binder interface for a video stream callback with four calls: source name, video URL, status
 * code and a data-ready notification. Stub is the receiving side. Its onTransact checks the
 * interface token, calls the matching method on the implementing object, and writes a no-exception
 * marker followed by any result into the reply. Default gives fixed null or 0 answers and no
 * binder.
 */
package ralverel;

/**
 * 视频流通信接口
 */
public interface VideoDataCallBack extends android.os.IInterface
{
  /** Default implementation for VideoDataCallBack. */
  public static class Default implements VideoDataCallBack {
    @Override public java.lang.String getSourceName()
    {
      return null;
    }
    @Override public java.lang.String getVideoUrl()
    {
      return null;
    }
    @Override public int getStatusCode()
    {
      return 0;
    }
    @Override public void notifyDataReady()
    {
    }
    @Override
    public final android.os.IBinder asBinder() {
      return null;
    }
  }
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements ralverel.VideoDataCallBack
  {
    /** Construct the stub and attach it to the interface. */
    @SuppressWarnings("this-escape")
    public Stub()
    {
      // Registering under DESCRIPTOR lets queryLocalInterface with that name return this object
      // directly within the same process.
      this.attachInterface(this, DESCRIPTOR);
    }
    @Override public final android.os.IBinder asBinder()
    {
      return this;
    }
    @Override public final boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
    {
      switch (code) {
        // Replies with DESCRIPTOR without reading data, so a caller can learn which interface this
        // binder serves.
        case INTERFACE_TRANSACTION: {
          reply.writeString(DESCRIPTOR);
          return true;
        }
        case TRANSACTION_getSourceName: {
          // enforceInterface throws a SecurityException when the caller's token differs from
          // DESCRIPTOR, so mismatched clients are rejected before the method runs.
          data.enforceInterface(DESCRIPTOR);
          java.lang.String result = this.getSourceName();
          // The no-exception marker must come before the result, because the reader checks for an
          // exception first and then reads the string.
          reply.writeNoException();
          reply.writeString(result);
          return true;
        }
        case TRANSACTION_getVideoUrl: {
          data.enforceInterface(DESCRIPTOR);
          java.lang.String result = this.getVideoUrl();
          reply.writeNoException();
          reply.writeString(result);
          return true;
        }
        case TRANSACTION_getStatusCode: {
          data.enforceInterface(DESCRIPTOR);
          int result = this.getStatusCode();
          reply.writeNoException();
          reply.writeInt(result);
          return true;
        }
        case TRANSACTION_notifyDataReady: {
          data.enforceInterface(DESCRIPTOR);
          this.notifyDataReady();
          reply.writeNoException();
          return true;
        }
        // Unknown codes fall through to Binder.onTransact.
        default: break;
      }
      return super.onTransact(code, data, reply, flags);
    }
    public static class Proxy implements ralverel.VideoDataCallBack
    {
      @Override public final android.os.IBinder asBinder()
      {
        return null;
      }
      @Override public java.lang.String getSourceName()
      {
        return null;
      }
      @Override public java.lang.String getVideoUrl()
      {
        return null;
      }
      @Override public int getStatusCode()
      {
        return 0;
      }
      @Override public void notifyDataReady()
      {
      }
    }
    private static final java.lang.String DESCRIPTOR = "ralverel.VideoDataCallBack";
    /**
     * Codes are numbered from FIRST_CALL_TRANSACTION in declaration order. Both sides must use the
     * same numbering, so inserting or reordering methods changes which method each code calls.
     */
    static final int TRANSACTION_getSourceName = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_getVideoUrl = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_getStatusCode = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_notifyDataReady = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
  }
  public java.lang.String getSourceName();
  public java.lang.String getVideoUrl();
  public int getStatusCode();
  public void notifyDataReady();
}
