// Stand-in for App Inventor, the program that loads these extensions and that no registry serves:
// only what the two extensions use.
package com.google.appinventor.components.common;

/** The designer's palette groups. */
public enum ComponentCategory {
  EXTENSION
}
