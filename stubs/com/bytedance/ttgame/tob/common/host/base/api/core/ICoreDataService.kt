/*
 * Stand-in for the host SDK's core data API: config, versions, ids and the app log.
 */
package com.bytedance.ttgame.tob.common.host.base.api.core

import android.util.Pair
import com.bytedance.ttgame.tob.framework.service.annotation.IService
import org.json.JSONObject

interface ICoreDataService : IService {
    val config: CommonConfig?
    val hostVersion: Pair<String, Int>
    val osdkType: String

    fun sendLog(event: String, params: JSONObject?)

    fun isRunningCloud(): Boolean

    fun getPackageChannel(): String

    fun isCloudTest(): Boolean

    // The app log's ids by name (aid, install_id, bd_did...); empty while the app log has none.
    fun getAppLogId(key: String): String

    // Names of the SDK components packaged with the game (ad, livesdk...).
    fun getComponentNames(): List<String>
}

/**
 * The host's core data as the host example and the tests give it: the app log events sent through
 * it are kept in sentLogs, and the app log ids come from the given map.
 */
class CoreDataService(
    override val config: CommonConfig?,
    override val hostVersion: Pair<String, Int>,
    private val appLogIds: Map<String, String> = emptyMap(),
    private val componentNames: List<String> = emptyList(),
    private val runningCloud: Boolean = false,
    private val packageChannel: String = "local",
    private val cloudTest: Boolean = false,
    override val osdkType: String = ""
) : ICoreDataService {
    val sentLogs = java.util.concurrent.CopyOnWriteArrayList<Pair<String, JSONObject?>>()

    override fun sendLog(event: String, params: JSONObject?) {
        sentLogs.add(Pair(event, params))
    }

    override fun isRunningCloud(): Boolean = runningCloud

    override fun getPackageChannel(): String = packageChannel

    override fun isCloudTest(): Boolean = cloudTest

    override fun getAppLogId(key: String): String = appLogIds[key] ?: ""

    override fun getComponentNames(): List<String> = componentNames
}
