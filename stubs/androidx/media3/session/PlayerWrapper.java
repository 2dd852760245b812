// Stand-in for AndroidX Media3 (not served by any registry here): Media3's internal player wrapper,
// here only so that the first commit's z1 compiles; nothing calls it.
package androidx.media3.session;

public class PlayerWrapper {
}
