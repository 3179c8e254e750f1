/*
 * Base class for network callbacks with overridable start, success, error and failure hooks, whose
 * defaults only write debug logs. On construction it reads the subclass's declared type argument
 * into entityClass.
 */
package pay.network

import app.tracking.DebugLog
import java.lang.reflect.ParameterizedType
import okhttp3.Request
import okhttp3.Response

/**
 * Network request callback
 *
 * @param <T> Generic parameter for custom callback
*/
abstract class ResponseCallback<T> {

   val entityClass: Class<T>?

  init {
    // Runs in the base constructor with the runtime class, so it reflects the concrete subclass.
    entityClass = resolveEntityClass(javaClass)
  }

    open fun onStart() {
  
  }

    open fun onSuccess(response: Response, entity: T?) {
        DebugLog.instance.logDebug("trippay_network", "success= " + response.isSuccessful)
    }

    open fun onError(response: Response, errorCode: Int, e: Exception?) {
          DebugLog.instance.logDebug("trippay_network",
                "errorcode= " + errorCode + " ; msg=" + (e?.message)
        )
    }

    open fun onFailure(request: Request, e: Exception?) {
          DebugLog.instance.logDebug("trippay_network", "failed= " + e?.message)
    }

    /**
     * Works only for a direct subclass with a plain class argument: an object extending
     * ResponseCallback<User> gives User, while ResponseCallback<List<User>>, a type variable or a
     * deeper subclass gives null.
     */
    fun resolveEntityClass(subclass: Class<*>): Class<T>? {
        val genericType = subclass.getGenericSuperclass()
        val params = (genericType as? ParameterizedType)?.getActualTypeArguments()
        val type = params?.get(0)
        @Suppress("UNCHECKED_CAST")
        return if (type is Class<*>) type as Class<T>? else null
    }
}
