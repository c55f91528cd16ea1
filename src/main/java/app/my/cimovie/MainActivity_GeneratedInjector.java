/*
 * Declares the method through which ActivityC, which implements this interface, injects
 * MainActivity.
 */
package app.my.cimovie;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
