/*
 * The support annotations under the names the code imports, handed on to AndroidX's annotations.
 */
package jaldalix.android.support.annotation

typealias ColorRes = androidx.annotation.ColorRes

typealias MainThread = androidx.annotation.MainThread
