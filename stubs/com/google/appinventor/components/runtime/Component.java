// Stand-in for App Inventor, the program that loads these extensions and that no registry serves:
// only what the two extensions use.
package com.google.appinventor.components.runtime;

/** What every component of an app is. */
public interface Component {
}
