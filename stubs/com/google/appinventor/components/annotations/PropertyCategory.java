// Stand-in for App Inventor, the program that loads these extensions and that no registry serves:
// only what the two extensions use.
package com.google.appinventor.components.annotations;

/** The designer's groups of properties. */
public enum PropertyCategory {
  BEHAVIOR
}
