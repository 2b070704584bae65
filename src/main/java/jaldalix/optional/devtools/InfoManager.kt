/*
 * Holds the live lists behind the app, device and other-info settings groups; each push hands a
 * snapshot of the given items to the group that observes it.
 */
package jaldalix.optional.devtools

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData

object InfoManager {
    private val baseCategory = MutableLiveData<List<SettingsItem>>()
    private val deviceCategory = MutableLiveData<List<SettingsItem>>()
    private val section = MutableLiveData<List<SettingsItem>>()

    fun getBaseCategory(): LiveData<List<SettingsItem>> = baseCategory

    fun getDeviceCategory(): LiveData<List<SettingsItem>> = deviceCategory

    fun getSection(): LiveData<List<SettingsItem>> = section

    fun pushItems(items: List<SettingsItem>) = baseCategory.postValue(ArrayList(items))

    fun pushDeviceItems(items: List<SettingsItem>) = deviceCategory.postValue(ArrayList(items))

    fun refresh(items: List<SettingsItem>) = section.postValue(ArrayList(items))
}
