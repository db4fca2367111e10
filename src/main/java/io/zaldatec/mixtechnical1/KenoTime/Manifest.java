/*
 * Holds the C2D_MESSAGE permission name as a string constant.
 */
package io.zaldatec.mixtechnical1.KenoTime;

public final class Manifest {
  public final static class permission {
    public final static String C2D_MESSAGE = "io.zaldatec.exampleuser.KenoTime.permission.C2D_MESSAGE";
  }
}
