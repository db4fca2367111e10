// Stand-in for App Inventor, the program that loads these extensions and that no registry serves:
// only what the two extensions use.
package com.google.appinventor.components.annotations;

/** Marks a method that is offered as a block. */
public @interface SimpleFunction {
  String description() default "";
}
