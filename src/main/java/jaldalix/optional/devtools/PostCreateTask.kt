/*
 * Runs last in the service's creation: starts collecting the info groups of the settings tab.
 */
package jaldalix.optional.devtools

object PostCreateTask {
    fun run() {
        SettingsRepository.load()
    }
}
