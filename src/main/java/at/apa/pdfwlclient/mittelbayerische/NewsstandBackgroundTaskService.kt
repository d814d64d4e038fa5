/*
 * Runs a React Native headless JS task named NewsstandBackgroundTask from a started service,
 * turning the starting Intent into the task's argument map. getTaskConfig prefers a JSON string
 * under the taskDataJson extra and converts it recursively with convertJsonToWritableMap. When
 * that extra is absent, it copies every intent extra through putValueInMap instead. Both
 * converters write into the WritableMap passed down to them and create fresh child maps and arrays
 * for nested values. Any value type they do not handle is dropped with a log line.
 */
package at.apa.pdfwlclient.mittelbayerische

import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.facebook.react.HeadlessJsTaskService
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.facebook.react.jstasks.HeadlessJsTaskConfig
import org.json.JSONArray
import org.json.JSONObject

class NewsstandBackgroundTaskService : HeadlessJsTaskService() {
    companion object {
        const val TASK_NAME = "NewsstandBackgroundTask"
        private const val TAG = "NewsstandBgTaskService"
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Log.d(TAG, "onStartCommand called")
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d(TAG, "Service destroyed")
    }

    /**
     * Returns null for a null intent, so there is no task to run. Otherwise it always returns a
     * config, even when nothing was converted, and the JS task then receives an empty map.
     */
    override fun getTaskConfig(intent: Intent?): HeadlessJsTaskConfig? {
        Log.d(TAG, "getTaskConfig called")
        if (intent == null) {
            Log.w(TAG, "Intent is null, cannot create task config")
            return null
        }

        // Create WritableMap for task data
        val taskData: WritableMap = Arguments.createMap()

        // Check if taskData was passed as JSON string
        val taskDataJson = intent.getStringExtra("taskDataJson")
        // The JSON path wins whenever the extra exists, even if it is malformed. In that case the
        // legacy extras are never read, and taskDataJson itself is not copied as a string.
        if (taskDataJson != null) {
            Log.d(TAG, "Found JSON-serialized taskData: $taskDataJson")
            // A parse or conversion failure is only logged. The task still starts with whatever
            // keys were written into taskData before the exception, so the map may be empty or
            // partly filled.
            try {
                val jsonObject = JSONObject(taskDataJson)
                convertJsonToWritableMap(jsonObject, taskData)
                Log.d(TAG, "Successfully deserialized JSON to taskData with keys: ${taskData.toHashMap().keys}")
            } catch (e: Exception) {
                Log.e(TAG, "Error deserializing JSON: ${e.message}", e)
            }
        } else {
            // Fall back to legacy format (for backward compatibility)
            Log.d(TAG, "No JSON data found, checking for legacy format")
            // Process intent extras into taskData
            intent.extras?.let { extras ->
                Log.d(TAG, "Processing intent extras (legacy): ${extras.keySet()}")
                // Each extra becomes a top-level key of the task data. Types putValueInMap does
                // not handle, such as Long or Float extras, are skipped.
                for (key in extras.keySet()) {
                    val value = extras.get(key)
                    putValueInMap(taskData, key, value)
                }
            }
        }

        Log.d(TAG, "Creating HeadlessJsTaskConfig with task name: $TASK_NAME, taskData keys: ${taskData.toHashMap().keys}")
        return HeadlessJsTaskConfig(
            TASK_NAME,
            taskData,
            300000L, // 5 minutes timeout
            false // Not allowed to run while the app is in the foreground
        )
    }

    /**
     * Recursively converts JSONObject to WritableMap
     * This preserves the structure of nested objects, arrays, etc.
     */
    private fun convertJsonToWritableMap(jsonObject: JSONObject, writableMap: WritableMap) {
        val keys = jsonObject.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            val value = jsonObject.get(key)

            // Container types are checked before scalars. JSONObject.NULL is matched by equality,
            // so a JSON null becomes an explicit null entry rather than a missing key.
            when (value) {
                is JSONObject -> {
                    val nestedMap = Arguments.createMap()
                    convertJsonToWritableMap(value, nestedMap)
                    writableMap.putMap(key, nestedMap)
                    Log.d(TAG, "Put nested map: $key")
                }
                is JSONArray -> {
                    val nestedArray = Arguments.createArray()
                    // Array items get a narrower type check than object values. Long items, nested
                    // arrays and JSON nulls fall to the else branch, so [1, [2], null] arrives as
                    // [1] while the log still reports 3 items.
                    for (i in 0 until value.length()) {
                        val item = value.get(i)
                        when (item) {
                            is String -> nestedArray.pushString(item)
                            is Int -> nestedArray.pushInt(item)
                            is Double -> nestedArray.pushDouble(item)
                            is Boolean -> nestedArray.pushBoolean(item)
                            is JSONObject -> {
                                val itemMap = Arguments.createMap()
                                convertJsonToWritableMap(item, itemMap)
                                nestedArray.pushMap(itemMap)
                            }
                            else -> {
                                Log.d(TAG, "Skipping unsupported array item type: ${item?.javaClass?.simpleName}")
                            }
                        }
                    }
                    writableMap.putArray(key, nestedArray)
                    Log.d(TAG, "Put array: $key with ${value.length()} items")
                }
                is String -> {
                    writableMap.putString(key, value)
                    Log.d(TAG, "Put string: $key = $value")
                }
                is Int -> {
                    writableMap.putInt(key, value)
                    Log.d(TAG, "Put int: $key = $value")
                }
                is Double -> {
                    writableMap.putDouble(key, value)
                    Log.d(TAG, "Put double: $key = $value")
                }
                is Boolean -> {
                    writableMap.putBoolean(key, value)
                    Log.d(TAG, "Put boolean: $key = $value")
                }
                is Long -> {
                    // Convert Long to Double as WritableMap doesn't directly support Long
                    writableMap.putDouble(key, value.toDouble())
                    // For example, 3000000000 does not fit an Int, so org.json parses it as a Long
                    // and the JS side sees 3.0E9; values beyond 2^53 round to the nearest double.
                    Log.d(TAG, "Put long as double: $key = $value")
                }
                JSONObject.NULL -> {
                    writableMap.putNull(key)
                    Log.d(TAG, "Put null: $key")
                }
                else -> {
                    Log.d(TAG, "Skipping unsupported type for key: $key (${value?.javaClass?.simpleName})")
                }
            }
        }
    }

    /**
     * Helper method to add values to WritableMap based on their type
     * For legacy support and backward compatibility
     */
    private fun putValueInMap(writableMap: WritableMap, key: String, value: Any?) {
        // Only String, Int, Double, Boolean and nested Bundle are handled. A null value or any
        // other type is logged and left out, so that key is absent on the JS side rather than
        // null.
        when (value) {
            is String -> {
                writableMap.putString(key, value)
                Log.d(TAG, "Put string: $key = $value")
            }
            is Int -> {
                writableMap.putInt(key, value)
                Log.d(TAG, "Put int: $key = $value")
            }
            is Double -> {
                writableMap.putDouble(key, value)
                Log.d(TAG, "Put double: $key = $value")
            }
            is Boolean -> {
                writableMap.putBoolean(key, value)
                Log.d(TAG, "Put boolean: $key = $value")
            }
            is Bundle -> {
                // Nested Bundles are converted depth-first into a new map through this same
                // method, so the same type rules apply at every level.
                val nestedMap = Arguments.createMap()
                value.keySet().forEach { nestedKey ->
                    putValueInMap(nestedMap, nestedKey, value.get(nestedKey))
                }
                writableMap.putMap(key, nestedMap)
                Log.d(TAG, "Put bundle as map: $key")
            }
            else -> {
                Log.d(TAG, "Skipping unsupported type for key: $key (${value?.javaClass?.simpleName})")
            }
        }
    }
}
