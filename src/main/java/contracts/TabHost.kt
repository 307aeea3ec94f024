package contracts

/**
 * Marks the screen that hosts the tab pages (PrimaryFragment); ChildScreenFragment calls it
 * BackStackScreen and hands back navigation to it.
 */
interface TabHost
