/*
 * Declares a Binder interface with no methods of its own. A Stub attaches itself under the
 * descriptor at construction. asInterface maps an IBinder to this interface by returning a
 * registered local object, or else by wrapping the binder in a Proxy.
 */
package ralverel;

/**
 * Binder callback the mirror service's BrightnessScreen calls take; the stub answers only the
 * interface query.
 */
public interface MirrorStateCallBack extends android.os.IInterface
{
  public static abstract class Stub extends android.os.Binder implements ralverel.MirrorStateCallBack
  {
    /**
     * Both sides must use this same string, because attachInterface registers under it and
     * asInterface looks it up.
     */
    private static final java.lang.String DESCRIPTOR = "ralverel.MirrorStateCallBack";
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    public static ralverel.MirrorStateCallBack asInterface(android.os.IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof ralverel.MirrorStateCallBack))) {
        return ((ralverel.MirrorStateCallBack)iin);
      }
      return new ralverel.MirrorStateCallBack.Stub.Proxy(obj);
    }
    @Override public android.os.IBinder asBinder()
    {
      return this;
    }
    private static class Proxy implements ralverel.MirrorStateCallBack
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
