/*
 * Implements ProfileRepository as a singleton that passes each call straight to
 * ProfileRemoteDataSource and returns its UserProfileDto unchanged.
 */
package app.my.cimovie.data.profile.repository

import app.my.cimovie.data.profile.datasource.ProfileRemoteDataSource
import app.my.cimovie.data.profile.model.UserProfileDto

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ProfileRepositoryImpl @Inject constructor(
    private val remoteDataSource: ProfileRemoteDataSource
) : ProfileRepository {

    override suspend fun getProfile(): UserProfileDto {
        return remoteDataSource.getProfile()
    }

    /**
     * Credentials are forwarded as given, and any exception from the data source reaches the
     * caller.
     */
    override suspend fun login(username: String, password: String): UserProfileDto {
        return remoteDataSource.login(username, password)
    }
}
