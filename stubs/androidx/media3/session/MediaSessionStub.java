// Stand-in for AndroidX Media3 (not served by any registry here): Media3's internal session binder,
// here only so that the first commit's z1 compiles; no job calls it.
package androidx.media3.session;

public class MediaSessionStub {
    public static void e0(long value, PlayerWrapper playerWrapper) {
    }
}
