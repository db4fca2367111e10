// Stand-in for App Inventor, the program that loads these extensions and that no registry serves:
// only what the two extensions use.
package com.google.appinventor.components.annotations;

/** The Android permissions, comma-separated, that the app's manifest must ask for. */
public @interface UsesPermissions {
  String permissionNames() default "";
}
