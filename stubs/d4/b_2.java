// Stand-in for the Google Mobile Ads SDK (not served), under the name its caller uses: the start-up
// status handed to d4.c_2 (its caller reads nothing from it).
package d4;

public final class b_2 {
}
