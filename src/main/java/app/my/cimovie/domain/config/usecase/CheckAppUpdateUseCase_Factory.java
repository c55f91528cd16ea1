/*
 * Builds CheckAppUpdateUseCase, which takes no dependencies. create() therefore hands out one
 * shared factory held in InstanceHolder, while get() still constructs a new use case on every
 * call.
 */
package app.my.cimovie.domain.config.usecase;

import dagger.internal.Factory;

public final class CheckAppUpdateUseCase_Factory implements Factory<CheckAppUpdateUseCase> {
  @Override
  public CheckAppUpdateUseCase get() {
    return newInstance();
  }

  public static CheckAppUpdateUseCase_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static CheckAppUpdateUseCase newInstance() {
    return new CheckAppUpdateUseCase();
  }

  private static final class InstanceHolder {
    static final CheckAppUpdateUseCase_Factory INSTANCE = new CheckAppUpdateUseCase_Factory();
  }
}
