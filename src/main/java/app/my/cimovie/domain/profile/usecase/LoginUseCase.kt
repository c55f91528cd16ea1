/*
 * Passes a username and password to the repository's login and maps the returned profile object
 * into the domain UserProfile. The outcome is reported as a Result.
 */
package app.my.cimovie.domain.profile.usecase

import app.my.cimovie.data.profile.model.UserProfileDto
import app.my.cimovie.data.profile.repository.ProfileRepository
import app.my.cimovie.domain.profile.model.UserProfile
import javax.inject.Inject

class LoginUseCase @Inject constructor(
    private val profileRepository: ProfileRepository
) {
    /**
     * Credentials pass through unchanged, and any Exception thrown during login or mapping is
     * returned as Result.failure rather than rethrown.
     */
    suspend operator fun invoke(username: String, password: String): Result<UserProfile> = try {
        val dto = profileRepository.login(username, password)
        Result.success(dto.toUserProfile())
    } catch (e: Exception) {
        Result.failure(e)
    }

    /**
     * A field-for-field copy that matches the mapper in GetProfileUseCase; keep the two in step
     * whenever UserProfile changes.
     */
    private fun UserProfileDto.toUserProfile(): UserProfile = UserProfile(
        id = id,
        name = name,
        username = username,
        email = email,
        avatarUrl = avatarUrl,
        subscriptionTier = subscriptionTier,
        subscriptionExpiry = subscriptionExpiry
    )
}
