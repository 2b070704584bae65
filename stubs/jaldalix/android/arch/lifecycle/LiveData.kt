/*
 * Stand-in for the lifecycle library's LiveData (the library ships only as an AAR): it keeps the
 * latest value and hands each new one to every observer, on the main thread for postValue.
 */
package jaldalix.android.arch.lifecycle

import android.os.Handler
import android.os.Looper
import java.util.concurrent.CopyOnWriteArrayList

fun interface Observer<T> {
    fun onChanged(t: T?)
}

open class LiveData<T> {
    private val observers = CopyOnWriteArrayList<Observer<T>>()

    @Volatile
    private var hasValue = false

    @Volatile
    private var data: T? = null

    fun observeForever(observer: Observer<T>) {
        observers.add(observer)
        if (hasValue) {
            observer.onChanged(data)
        }
    }

    fun removeObserver(observer: Observer<T>) {
        observers.remove(observer)
    }

    fun getValue(): T? = data

    protected open fun setValue(value: T?) {
        data = value
        hasValue = true
        observers.forEach { it.onChanged(value) }
    }

    protected open fun postValue(value: T?) {
        Handler(Looper.getMainLooper()).post { setValue(value) }
    }
}

open class MutableLiveData<T> : LiveData<T>() {
    public override fun setValue(value: T?) = super.setValue(value)

    public override fun postValue(value: T?) = super.postValue(value)
}
