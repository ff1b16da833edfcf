/*
 * Holds string constants for a custom cloud-to-device message permission and the network
 * permission group, in nested classes named after manifest sections.
 */
package com.rentevo.pocketgun;

/**
 * Permission constants declared in the application manifest.
 */
public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE =
        "com.rentevo.pocketgun.permission.C2D_MESSAGE";
  }
  public static final class permission_group {
    public static final String NETWORK = "android.permission-group.NETWORK";
  }
}
