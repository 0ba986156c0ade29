/*
 * Declares a Binder interface with no methods of its own, known across processes by its descriptor
 * string. Stub is the local side: creating one registers it under the descriptor. asInterface
 * turns any IBinder into this interface, either the same-process object or a Proxy around a remote
 * binder.
 */
package ralverel;

/**
 * Binder callback the mirror service's BrightnessScreen calls take; the stub answers only the
 * interface query.
 */
public interface CloseShareScreenCallBack extends android.os.IInterface
{
  public static abstract class Stub extends android.os.Binder implements ralverel.CloseShareScreenCallBack
  {
    private static final java.lang.String DESCRIPTOR = "ralverel.CloseShareScreenCallBack";
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    public static ralverel.CloseShareScreenCallBack asInterface(android.os.IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      // queryLocalInterface finds an object only when attachInterface registered it in this
      // process, so no proxy is needed then.
      if (((iin!=null)&&(iin instanceof ralverel.CloseShareScreenCallBack))) {
        return ((ralverel.CloseShareScreenCallBack)iin);
      }
      return new ralverel.CloseShareScreenCallBack.Stub.Proxy(obj);
    }
    @Override public android.os.IBinder asBinder()
    {
      return this;
    }
    private static class Proxy implements ralverel.CloseShareScreenCallBack
    {
      private final android.os.IBinder mRemote;
      Proxy(android.os.IBinder remote)
      {
        mRemote = remote;
      }
      @Override public android.os.IBinder asBinder()
      {
        return mRemote;
      }
    }
  }
}
