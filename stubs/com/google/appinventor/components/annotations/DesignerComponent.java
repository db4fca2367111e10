// Stand-in for App Inventor, the program that loads these extensions and that no registry serves:
// only what the two extensions use.
package com.google.appinventor.components.annotations;

import com.google.appinventor.components.common.ComponentCategory;

/** Marks a component for the designer: its version, palette category, description and icon. */
public @interface DesignerComponent {
  int version();
  String description() default "";
  ComponentCategory category();
  boolean nonVisible() default false;
  String iconName() default "";
}
