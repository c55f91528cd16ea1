/*
 * Fetches a profile from the repository and converts the returned data object into the domain
 * UserProfile. Any failure is wrapped in a Result rather than thrown.
 */
package app.my.cimovie.domain.profile.usecase

import app.my.cimovie.data.profile.model.UserProfileDto
import app.my.cimovie.data.profile.repository.ProfileRepository
import app.my.cimovie.domain.profile.model.UserProfile
import javax.inject.Inject

class GetProfileUseCase @Inject constructor(
    private val profileRepository: ProfileRepository
) {
    /**
     * Any Exception from the repository call or from the mapping becomes Result.failure, so
     * callers must inspect the Result instead of catching.
     */
    suspend operator fun invoke(): Result<UserProfile> = try {
        val dto = profileRepository.getProfile()
        Result.success(dto.toUserProfile())
    } catch (e: Exception) {
        Result.failure(e)
    }

    /**
     * Copies each field one to one; LoginUseCase keeps an identical private mapper, so a new
     * UserProfile field must be added in both.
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
