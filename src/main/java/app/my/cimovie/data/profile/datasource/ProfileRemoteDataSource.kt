package app.my.cimovie.data.profile.datasource

import app.my.cimovie.data.profile.model.UserProfileDto

/**
 * ProfileRemoteDataSource - Remote login and user profile APIs.
 */
interface ProfileRemoteDataSource {
    /**
     * login returns the resulting profile itself rather than a token or status.
     */
    suspend fun login(username: String, password: String): UserProfileDto
    suspend fun getProfile(): UserProfileDto
}
