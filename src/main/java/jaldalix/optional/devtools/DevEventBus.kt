/*
 * Provides a sticky event bus that is also its own thread, whose run method prepares a Looper and
 * builds a Handler that dispatches through handleMessage. postEvent caches the latest data for
 * each event name. Once the handler exists, it queues delivery onto that looper; before that,
 * subscribers run synchronously on the caller's thread. Subscribing replays the cached value, so
 * late listeners still receive the last post.
 */
package jaldalix.optional.devtools

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.bytedance.ttgame.tob.common.host.framework.util.StringUtil
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean

object DevEventBus : Thread(), Handler.Callback {

    private const val POST_DEV_EVENT_MSG = 1

    private val subscribers = ConcurrentHashMap<String, CopyOnWriteArrayList<EventListener>>()
    private val cachedEvents = ConcurrentHashMap<String, Any>()

    private var handler: Handler? = null
    private val started = AtomicBoolean(false)
    private val running = AtomicBoolean(false)

    override fun start() {
        // compareAndSet makes start idempotent; Thread.start on an already-started thread would
        // throw IllegalThreadStateException.
        if (started.compareAndSet(false, true)) {
            super.start()
        }
    }

    override fun run() {
        if (running.compareAndSet(false, true)) {
            super.run()
            Looper.prepare()
            Looper.myLooper()?.let {
                // The handler is assigned on the bus thread some time after start, so early posts
                // from other threads are delivered directly.
                handler = Handler(it, this)
            }
            // loop blocks for the life of the thread, so run does not return while the bus is
            // active.
            Looper.loop()
        }
    }

    @Synchronized
    fun subscribe(event: String, listener: EventListener) {
        val subs = subscribers[event]
        // A listener that is already registered (by equals) returns early and gets no second
        // replay of the cached event.
        if (subs != null && subs.contains(listener)) {
            return
        }

        val target = if (subs == null) {
            val created = CopyOnWriteArrayList<EventListener>()
            subscribers[event] = created
            created
        } else {
            subs
        }
        target.add(listener)

        // Replay runs inside the synchronized method, so a directly delivered listener executes
        // while the lock is held.
        replayCachedEvent(event, listener)
    }

    // Delivers the last posted data of the event to a newly added subscriber
    private fun replayCachedEvent(event: String, listener: EventListener) {
        if (!cachedEvents.containsKey(event)) {
            return
        }
        val data = cachedEvents[event] ?: ""
        // There are three cases: a caller already on the bus thread receives the data at once,
        // other callers are queued to the bus thread, and with no handler yet the data is
        // delivered on the caller's thread.
        if (Looper.myLooper() == handler?.looper) {
            listener.onEvent(data)
        } else if (handler != null) {
            handler?.post(EventDeliveryTask(listener, data))
        } else {
            listener.onEvent(data)
        }
    }

    @Synchronized
    fun unsubscribe(event: String, listener: EventListener) {
        val subs = subscribers[event] ?: return
        if (!subs.contains(listener)) {
            return
        }

        subs.remove(listener)
        // Dropping empty lists keeps keys only for events that have listeners; the next subscribe
        // creates a fresh list.
        if (subs.isEmpty()) {
            subscribers.remove(event)
        }
    }

    fun postEvent(event: String, data: Any) {
        // Empty names are neither cached nor delivered.
        if (StringUtil.isNullOrEmpty(event)) {
            return
        }
        dispatchEvent(DevEventMessage(event, data))
    }

    private fun dispatchEvent(event: DevEventMessage) {
        // The event is cached before delivery, even with no subscribers. Only the newest data is
        // kept, so posting "a" then "b" makes new subscribers replay "b".
        cacheEvent(event)

        if (handler != null) {
            sendToHandler(event)
        } else {
            deliverToSubscribers(event)
        }
    }

    private fun cacheEvent(event: DevEventMessage) {
        cachedEvents[event.eventName] = event.data
    }

    private fun sendToHandler(event: DevEventMessage) {
        handler?.let {
            it.sendMessage(it.obtainMessage(POST_DEV_EVENT_MSG, event))
        }
    }

    override fun handleMessage(msg: Message): Boolean {
        // Any other message is ignored, yet it is still reported as handled.
        if (msg.what == POST_DEV_EVENT_MSG && msg.obj is DevEventMessage) {
            deliverToSubscribers(msg.obj as DevEventMessage)
        }
        return true
    }

    private fun deliverToSubscribers(event: DevEventMessage) {
        val subs = subscribers[event.eventName]
        if (subs.isNullOrEmpty()) {
            return
        }
        // The copy-on-write list is iterated as a snapshot, so unsubscribing during delivery does
        // not disturb this loop.
        for (subItem in subs) {
            subItem.onEvent(event.data)
        }
    }

    class DevEventMessage(val eventName: String, val data: Any)

    private class EventDeliveryTask(
        private val listener: EventListener,
        private val data: Any
    ) : Runnable {
        override fun run() {
            listener.onEvent(data)
        }
    }
}
