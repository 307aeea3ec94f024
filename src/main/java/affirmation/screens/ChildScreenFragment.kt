package affirmation.screens

import contracts.TabHost as BackStackScreen

/**
 * A BaseScreenFragment that hands navigation back to the last [BackStackScreen]
 * among its activity's fragments when that one is a BaseScreenFragment.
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
     * Takes the last fragment marked BackStackScreen and returns null when it is not a
     * BaseScreenFragment. If this fragment is itself that last one, onNavigateBack would call
     * itself without end.
     */
    fun findParentScreen(): BaseScreenFragment? {
        return (host?.supportFragmentManager
            ?.fragments
            ?.lastOrNull { it is BackStackScreen } as? BaseScreenFragment)
    }
}
