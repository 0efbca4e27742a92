/*
 * Holds a permission name string as a constant for code to reference.
 */
package com.ixmerio.xfinder4company;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.tordalia.vfleet.permission.C2D_MESSAGE";
  }
}
