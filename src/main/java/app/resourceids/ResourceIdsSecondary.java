package app.resourceids;

/**
 * Compile-time constant; callers inline its value, so changing it requires recompiling them.
 */
public final class ResourceIdsSecondary {
  // Raw resource identifier.
  public static final int resId = 2131951910;
}
