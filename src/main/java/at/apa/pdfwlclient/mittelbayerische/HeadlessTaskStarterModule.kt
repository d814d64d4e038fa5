package at.apa.pdfwlclient.mittelbayerische

import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.ReadableType
import org.json.JSONObject

/**
 * React Native bridge module that lets JavaScript start NewsstandBackgroundTaskService, optionally
 * passing it a JSON payload.
 */
class HeadlessTaskStarterModule(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    companion object {
        private const val TAG = "HeadlessTaskStarter"
        /**
         * JavaScript finds the module under this name, so renaming it breaks existing callers.
         */
        const val MODULE_NAME = "HeadlessTaskStarter"
    }

    override fun getName(): String {
        return MODULE_NAME
    }

    /**
     * Starts the NewsstandBackgroundTaskService with optional JSON payload.
     *
     * @param taskData Optional ReadableMap with key-value pairs to be passed to the service
     * @param promise Promise to resolve on success or reject on error
     */
    @ReactMethod
    fun startHeadlessTask(taskData: ReadableMap?, promise: Promise) {
        Log.d(TAG, "startHeadlessTask called")

        try {
            // Create the service intent
            val serviceIntent = Intent(reactApplicationContext, NewsstandBackgroundTaskService::class.java)

            // If taskData is provided, convert it to JSON string and add it to the Intent
            if (taskData != null) {
                // The map is sent as one JSON string extra rather than typed extras, so nested
                // maps reach the service intact.
                val jsonPayload = convertReadableMapToJson(taskData)
                // The service must read the payload under this exact key. When taskData is null
                // the extra is absent, not an empty object.
                serviceIntent.putExtra("taskDataJson", jsonPayload)
                Log.d(TAG, "Serialized taskData as JSON: $jsonPayload")
            }

            // Start the service
            reactApplicationContext.startService(serviceIntent)
            Log.d(TAG, "HeadlessJsTaskService started successfully")
            // Resolves once the start request returns without throwing. It does not wait for the
            // service to run.
            promise.resolve(true)
        } catch (e: Exception) {
            val errorMessage = "Error starting HeadlessJsTaskService: ${e.message}"
            Log.e(TAG, errorMessage, e)
            // Any exception, including one thrown by startService, reaches JavaScript as a
            // rejection with code START_ERROR.
            promise.reject("START_ERROR", "Failed to start headless task: ${e.message}", e)
        }
    }

    /**
     * Converts a ReadableMap to a JSON string.
     * Nested bundles are converted to nested maps; returns "{}" if the map cannot be converted.
     */
    private fun convertReadableMapToJson(map: ReadableMap): String {
        val bundle = Arguments.toBundle(map)

        // If Arguments.toBundle yields null, the payload becomes "{}".
        return bundle?.let {
            val jsonMap = mutableMapOf<String, Any?>()
            bundle.keySet().forEach { key ->
                jsonMap[key] = convertBundleValueToJson(bundle.get(key))
            }
            JSONObject(jsonMap).toString()
        } ?: "{}"
    }

    /**
     * Converts a Bundle value to a JSON-compatible value.
     */
    private fun convertBundleValueToJson(value: Any?): Any? {
        return when (value) {
            is Bundle -> {
                val jsonMap = mutableMapOf<String, Any?>()
                value.keySet().forEach { key ->
                    jsonMap[key] = convertBundleValueToJson(value.get(key))
                }
                jsonMap
            }
            else -> value
        }
    }

    /**
     * Converts a ReadableMap to Android Intent extras.
     * Handles nested maps using dot notation for keys.
     */
    private fun convertReadableMapToIntent(map: ReadableMap, intent: Intent, prefix: String) {
        val iterator = map.keySetIterator()

        while (iterator.hasNextKey()) {
            val key = iterator.nextKey()
            // Nested keys are flattened with dots. For example, {"a":{"b":1}} gives the extra
            // "a.b" = 1.0.
            val fullKey = if (prefix.isEmpty()) key else "$prefix.$key"

            val dynamic = map.getDynamic(key)
            if (dynamic == null) {
                Log.d(TAG, "Skipping null value for key: $fullKey")
                continue
            }

            when (dynamic.type) {
                ReadableType.Map -> {
                    // Handle nested map recursively
                    Log.d(TAG, "Processing nested map for key: $fullKey")
                    convertReadableMapToIntent(dynamic.asMap(), intent, fullKey)
                }
                ReadableType.String -> {
                    val value = dynamic.asString()
                    intent.putExtra(fullKey, value)
                    Log.d(TAG, "Added string: $fullKey = $value")
                }
                ReadableType.Number -> {
                    // Numbers are stored as Double; fall back to Int if reading a Double fails
                    try {
                        // Numbers are stored as Double first, so 3 arrives as 3.0. The Int path
                        // runs only if asDouble throws.
                        val doubleValue = dynamic.asDouble()
                        intent.putExtra(fullKey, doubleValue)
                        Log.d(TAG, "Added double: $fullKey = $doubleValue")
                    } catch (e: Exception) {
                        val intValue = dynamic.asInt()
                        intent.putExtra(fullKey, intValue)
                        Log.d(TAG, "Added int: $fullKey = $intValue")
                    }
                }
                ReadableType.Boolean -> {
                    val value = dynamic.asBoolean()
                    intent.putExtra(fullKey, value)
                    Log.d(TAG, "Added boolean: $fullKey = $value")
                }
                ReadableType.Array -> {
                    // Arrays are only logged, not added
                    Log.d(TAG, "Skipping array for key: $fullKey (not supported)")
                }
                else -> {
                    Log.d(TAG, "Skipping unknown type for key: $fullKey")
                }
            }
        }
    }
}
