// Written by hand in the place of the library module's generated BuildConfig (only DEBUG is read).
package vitaliy.gerasymchuk.base;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
