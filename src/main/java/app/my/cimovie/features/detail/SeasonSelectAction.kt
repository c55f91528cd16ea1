/*
 * Click action that asks the view model to select one season.
 */
package app.my.cimovie.features.detail

internal class SeasonSelectAction(
    private val viewModel: DetailViewModel,
    private val sNum: Int,
) : () -> Unit {
    override fun invoke(): Unit = viewModel.onSelectSeason(sNum)
}
