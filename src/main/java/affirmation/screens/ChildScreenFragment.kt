package affirmation.screens

/**
 * A BaseScreenFragment shown inside another screen (a tab page) that hands navigation back to the
 * last BaseScreenFragment among its activity's fragments.
 */
abstract class ChildScreenFragment(modelClass: Class<*>) : BaseScreenFragment(modelClass) {

    /**
     * Back navigation goes to the parent screen when one is found, otherwise to this screen's own
     * routing.
     */
    override fun onNavigateBack() {
        val parentScreen = findParentScreen()

        if (parentScreen != null) {
            parentScreen.onNavigateBack()
        } else {
            super.onNavigateBack()
        }
    }

    /**
     * Takes the last BaseScreenFragment of the activity other than this one, or null.
     */
    fun findParentScreen(): BaseScreenFragment? {
        return (host?.supportFragmentManager
            ?.fragments
            ?.lastOrNull { it is BaseScreenFragment && it !== this } as? BaseScreenFragment)
    }
}
