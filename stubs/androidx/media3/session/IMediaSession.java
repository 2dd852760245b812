// Stand-in for AndroidX Media3 (not served by any registry here): Media3's internal binder interface,
// here only so that the first commit's y0 and z compile; nothing calls it.
package androidx.media3.session;

/**
 * Declares no methods, unlike Media3's binder interface.
 */
public interface IMediaSession {
}
