// Stand-in for App Inventor, the program that loads these extensions and that no registry serves:
// only what the two extensions use.
package com.google.appinventor.components.annotations;

/** Marks a class whose blocks are offered to apps; external for an extension. */
public @interface SimpleObject {
  boolean external() default false;
}
