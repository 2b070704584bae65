/*
 * The ordered tabs of the drawer.
 */
package jaldalix.optional.devtools

class TabList : ArrayList<TabItem>()
