/*
 * Declares the suspend contract for loading the current user's profile and for logging in, both
 * yielding a UserProfileDto.
 */
package app.my.cimovie.data.profile.repository

import app.my.cimovie.data.profile.model.UserProfileDto

interface ProfileRepository {
    suspend fun getProfile(): UserProfileDto
    suspend fun login(username: String, password: String): UserProfileDto
}
