// Stand-in for Pine's PineConfig (top.canyie.pine is not served here): the flag the app sets.
package top.canyie.pine;

public final class PineConfig {
    public static boolean debug;
    public static boolean debuggable;
}
