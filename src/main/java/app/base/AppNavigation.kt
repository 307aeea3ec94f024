package app.base

import com.github.terrakok.cicerone.Cicerone
import com.github.terrakok.cicerone.NavigatorHolder
import com.github.terrakok.cicerone.Router
import com.teltenor.up.manager.ThinkUpApplicationManager

// The app's one Cicerone: the router the view models navigate with and the holder the shown
// activity's navigator is attached to. (Interim home until ThinkUpApplicationManager holds it.)
private val cicerone: Cicerone<Router> = Cicerone.create()

val ThinkUpApplicationManager.router: Router get() = cicerone.router

val ThinkUpApplicationManager.navigatorHolder: NavigatorHolder get() = cicerone.getNavigatorHolder()
