// Stand-in for App Inventor, the program that loads these extensions and that no registry serves:
// only what the two extensions use.
package com.google.appinventor.components.runtime;

import android.app.Activity;
import android.content.Context;

/** A screen of the app: an Activity that is the container of the components on it. */
public class Form extends Activity implements ComponentContainer {
  @Override
  public Form $form() {
    return this;
  }

  @Override
  public Context $context() {
    return this;
  }
}
