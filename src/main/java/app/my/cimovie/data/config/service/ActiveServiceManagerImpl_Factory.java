/*
 * Supplies ActiveServiceManagerImpl objects that need no dependencies, and one shared factory
 * serves every caller.
 */
package app.my.cimovie.data.config.service;

import dagger.internal.Factory;

public final class ActiveServiceManagerImpl_Factory implements Factory<ActiveServiceManagerImpl> {
  @Override
  public ActiveServiceManagerImpl get() {
    // Each get() builds a new manager, because the factory keeps no instance of its own.
    return newInstance();
  }

  public static ActiveServiceManagerImpl_Factory create() {
    // The holder idiom lets the JVM create INSTANCE lazily, and only once.
    return InstanceHolder.INSTANCE;
  }

  public static ActiveServiceManagerImpl newInstance() {
    return new ActiveServiceManagerImpl();
  }

  private static final class InstanceHolder {
    static final ActiveServiceManagerImpl_Factory INSTANCE = new ActiveServiceManagerImpl_Factory();
  }
}
