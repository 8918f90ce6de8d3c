/*
 * Fills AddressActivity's apiService field from a Provider. create wraps the provider.
 * injectMembers rejects a null activity with a NullPointerException, then assigns the provider's
 * result. injectApiService does the same assignment without the null check.
 */
package co.melraria.clients;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AddressActivity_MembersInjector implements MembersInjector<AddressActivity>  {
  private final Provider<ApiService> apiServiceProvider;

  public AddressActivity_MembersInjector(Provider<ApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  public static MembersInjector<AddressActivity> create(Provider<ApiService> apiServiceProvider) {
    return new AddressActivity_MembersInjector(apiServiceProvider);
  }

  @Override
  public void injectMembers(AddressActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.apiService = apiServiceProvider.get();
  }

  public static void injectApiService(AddressActivity instance, Provider<ApiService> apiServiceProvider) {
    instance.apiService = apiServiceProvider.get();
  }
}
