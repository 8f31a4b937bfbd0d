// Stand-in for the Google Mobile Ads SDK (not served), under the name its caller uses: hears when
// the SDK has started.
package d4;

public interface c_2 {
    void a(b_2 status);
}
