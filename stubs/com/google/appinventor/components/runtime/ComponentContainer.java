// Stand-in for App Inventor, the program that loads these extensions and that no registry serves:
// only what the two extensions use.
package com.google.appinventor.components.runtime;

import android.content.Context;

/** What a component is created in: the screen it belongs to, and that screen's Android context. */
public interface ComponentContainer {
  Form $form();
  Context $context();
}
