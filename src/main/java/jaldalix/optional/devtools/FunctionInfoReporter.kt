/*
 * Keeps the recorded component calls for the function tab.
 */
package jaldalix.optional.devtools

import android.arch.lifecycle.MutableLiveData
import java.util.concurrent.CopyOnWriteArrayList

object FunctionInfoReporter {
    private val functionList = CopyOnWriteArrayList<FunctionBean>()

    val functions = MutableLiveData<List<FunctionBean>>()

    fun report(functionBean: FunctionBean) {
        functionList.add(functionBean)
        // Each report posts a sorted copy; the stored list keeps arrival order, and LiveData may
        // deliver only the latest of rapid posts.
        functions.postValue(functionList.sortedBy { it.compKeySorted })
    }
}
