/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package com.valbevia.com.junglerun.nordedex;

public final class Manifest {

  public static final class permission {
    public static final String C2D_MESSAGE = "com.valbevia.com.junglerun.nordedex.permission.C2D_MESSAGE";
  }
}
