/*
 * Holds the settings groups that the settings tab lists; load() starts each group's collection.
 */
package jaldalix.optional.devtools

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData

object SettingsRepository {
    private val settingsLiveData = MutableLiveData<List<SettingsGroup>>()

    fun getSettingsLiveData(): LiveData<List<SettingsGroup>> = settingsLiveData

    fun getGroups(): List<SettingsGroup> = settingsLiveData.getValue() ?: emptyList()

    fun load() {
        settingsLiveData.postValue(listOf(AppInfo.duplicate(), DeviceInfo.duplicate(), OtherInfo.duplicate()))
    }
}
