/*
 * Hosts the React root component named "main" and adds native behaviour around it. On Android 10
 * and later, onCreate shows a full-screen splash dialog that stays up until closeSplashScreen
 * dismisses it. Each onCreate also creates a new AlfaCache in the companion, and the memory
 * callbacks trim or empty that cache depending on the level. Back presses go to AlfaLogM.
 * Text-selection action modes get extra web-search and share items, which read the selection from
 * the focused TextView.
 */
package at.apa.pdfwlclient.mittelbayerische

import android.app.Dialog
import android.app.SearchManager
import android.content.ComponentCallbacks2
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.Window
import android.widget.TextView
import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.facebook.react.defaults.DefaultReactActivityDelegate
import expo.modules.ReactActivityDelegateWrapper
import java.util.Date
import kotlin.math.abs

class MainActivity : ReactActivity() {
        /**
         * Set only in onCreate on API 29 and above; below that it stays null and closeSplashScreen
         * has nothing to dismiss.
         */
        private var dialog: Dialog? = null
        private var currentActionMode: ActionMode? = null

        companion object {
                /**
                 * Fixed IDs let onActionModeStarted detect, through findItem, that its items are
                 * already in the menu, so they are not added twice.
                 */
                private const val MENU_ITEM_WEB_SEARCH = 90001
                private const val MENU_ITEM_SHARE = 90002
                @JvmField
                var alfacache:AlfaCache? = null

                // Splash activity instance
                private var splashInstance: Splash? = null

                @JvmStatic
                fun setSplashActivityInstance(splashInst: Splash) {
                    splashInstance = splashInst;

                }

        }

        /**
         * Any exception thrown by dismiss is swallowed, so a failed dismissal is not reported.
         */
        fun closeSplashScreen() {
                Log.d("MainActivity","Splash closeSplashScreen")
                try {
                        dialog?.dismiss()
                }catch (e:Exception){
                        //Ignore
                }
        }

        /**
         * Returns the name of the main component registered from JavaScript. This is used to schedule
         * rendering of the component.
         */
        override fun getMainComponentName(): String = "main"

        override fun onCreate(savedInstanceState: Bundle?) {
                // Passes null instead of savedInstanceState, so state saved by an earlier instance
                // is not restored into this activity.
                super.onCreate(null)
                setTheme(R.style.AppTheme)

                alfacache=AlfaCache()


                // The splash dialog is created only on Android 10 (API 29) and later; any failure
                // while building or showing it leaves the activity without a splash.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        try {
                                // Use Theme.Black or Theme.Dark to prevent white flash
                                dialog = Dialog(this,android.R.style.Theme_Black_NoTitleBar_Fullscreen)
                                dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
                                // Not cancelable, so back presses cannot close it; only
                                // closeSplashScreen removes it.
                                dialog!!.setCancelable(false)
                                dialog!!.setContentView(R.layout.splashscreen)
                                dialog!!.show()
                        }catch (e:Exception){
                               //Ignore
                        }
                }
                ctx=this

                // Epoch milliseconds divided by 10 overflow Int, so toInt keeps the low 32 bits
                // and abs removes a negative sign; for example 1,000,000,000,000 ms gives
                // 100,000,000,000, which truncates to 1,215,752,192 and is logged as
                // 1.215752192E9.
                Log.d("MainActivity","gradle auto version code: "+ abs((Date().time/10).toInt().toDouble()))
        }

        /**
         * Returns the instance of the [ReactActivityDelegate], wrapped in Expo's [ReactActivityDelegateWrapper].
         */
        override fun createReactActivityDelegate(): ReactActivityDelegate {
                // The anonymous subclass uses the component name from getMainComponentName and
                // takes its Fabric flag from DefaultNewArchitectureEntryPoint.
                return ReactActivityDelegateWrapper(
                        this, true,
                        object : DefaultReactActivityDelegate(this, mainComponentName, DefaultNewArchitectureEntryPoint.fabricEnabled) {}
                )
        }



        /**
         * Does not call super, so neither the React delegate nor the system default sees the press
         * here; the only action is the event sent to AlfaLogM, if its instance exists.
         */
        @Deprecated("Deprecated in Java")
        override fun onBackPressed() {
                AlfaLogM.getInstance()?.sendBackPressedEvent()
        }

        /**
         * On API 30 and below, the task is moved to the background instead of finishing the
         * activity. moveTaskToBack(false) returns false when this is not the task root, and then
         * the default behaviour runs.
         */
        override fun invokeDefaultOnBackPressed() {
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
                        if (!moveTaskToBack(false)) {
                                // For non-root activities, use the default implementation to finish them.
                                super.invokeDefaultOnBackPressed()
                        }
                } else {
                        super.invokeDefaultOnBackPressed()
                }
        }

        override fun onLowMemory() {
                Log.d("MainActivity", "onLowMemory - trimming cache")
                super.onLowMemory()
                // alfacache may still be null if memory callbacks arrive before onCreate has run,
                // hence the safe call.
                alfacache?.trimOnLowMemory()
        }

        override fun onTrimMemory(level: Int) {
                super.onTrimMemory(level)
                // Running low or critical only trims the cache. UI hidden, background, moderate
                // and complete empty it fully. Any other level, such as
                // TRIM_MEMORY_RUNNING_MODERATE, matches no branch and leaves the cache untouched.
                when (level) {
                        ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW,
                        ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL -> {
                                Log.d("MainActivity", "onTrimMemory RUNNING_LOW/CRITICAL - trimming cache")
                                alfacache?.trimOnLowMemory()
                        }
                        ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN -> {
                                Log.d("MainActivity", "onTrimMemory UI_HIDDEN - evicting all cache")
                                alfacache?.evictAll()
                        }
                        ComponentCallbacks2.TRIM_MEMORY_BACKGROUND,
                        ComponentCallbacks2.TRIM_MEMORY_MODERATE,
                        ComponentCallbacks2.TRIM_MEMORY_COMPLETE -> {
                                Log.d("MainActivity", "onTrimMemory BACKGROUND level: $level - evicting all cache")
                                alfacache?.evictAll()
                        }
                }
        }

        override fun onActionModeStarted(mode: android.view.ActionMode?) {
                super.onActionModeStarted(mode)
                currentActionMode = mode


                Log.d("MainActivity", "onActionModeStarted called, mode: $mode, menu items before: ${mode?.menu?.size()}")

                // The findItem checks keep the items from being added twice when the callback
                // fires again for the same menu.
                mode?.menu?.let { menu ->
                        // "Im Web suchen" immer als Aktion anzeigen
                        if (menu.findItem(MENU_ITEM_WEB_SEARCH) == null) {
                                // Order 0 puts web search first, and SHOW_AS_ACTION_ALWAYS keeps
                                // it in the visible bar.
                                menu.add(Menu.NONE, MENU_ITEM_WEB_SEARCH, 0, "Im Web suchen").apply {
                                        setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
                                        setOnMenuItemClickListener {
                                                Log.d("MainActivity", "Search Web clicked")
                                                val selectedText = getSelectedText()
                                                if (selectedText.isNotBlank()) {
                                                        searchWeb(selectedText)
                                                }
                                                // The mode is finished even when no text could be
                                                // read, so the selection bar closes on every click.
                                                mode.finish()
                                                true
                                        }
                                }
                        }
                        // Teilen im Overflow-Menü
                        if (menu.findItem(MENU_ITEM_SHARE) == null) {
                                // Order 1001 places share after the usual system entries, and
                                // SHOW_AS_ACTION_NEVER keeps it in the overflow menu.
                                menu.add(Menu.NONE, MENU_ITEM_SHARE, 1001, "Teilen").apply {
                                        setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
                                        setOnMenuItemClickListener {
                                                Log.d("MainActivity", "Share clicked")
                                                val selectedText = getSelectedText()
                                                if (selectedText.isNotBlank()) {
                                                        shareText(selectedText)
                                                }
                                                mode.finish()
                                                true
                                        }
                                }
                        }
                        Log.d("MainActivity", "Menu items after adding: ${menu.size()}")
                }

                // Force menu update
                mode?.invalidate()
        }

        override fun onActionModeFinished(mode: android.view.ActionMode?) {
                super.onActionModeFinished(mode)
                currentActionMode = null
        }
        /**
         * Reads only from a focused TextView; any other focused view, or none, yields "". For
         * example, a selection from 3 to 8 returns characters 3 to 7, while a collapsed caret
         * (start equal to end) returns "".
         */
        private fun getSelectedText(): String {
                return try {
                        val view = currentFocus
                        if (view is TextView) {
                                val start = view.selectionStart
                                val end = view.selectionEnd
                                if (start >= 0 && end > start) {
                                        view.text.subSequence(start, end).toString()
                                } else ""
                        } else ""
                } catch (e: Exception) {
                        Log.e("MainActivity", "getSelectedText error: ${e.message}")
                        ""
                }
        }

        /**
         * If no app handles ACTION_WEB_SEARCH, startActivity throws, and the catch opens a browser
         * search URL instead; if that also fails, it is only logged.
         */
        private fun searchWeb(query: String) {
                try {
                        val intent = Intent(Intent.ACTION_WEB_SEARCH).apply {
                                putExtra(SearchManager.QUERY, query)
                        }
                        startActivity(intent)
                        Log.d("MainActivity", "searchWeb: $query")
                } catch (e: Exception) {
                        Log.e("MainActivity", "searchWeb error: ${e.message}")
                        // Fallback: Browser öffnen
                        try {
                                val browserIntent = Intent(Intent.ACTION_VIEW)
                                // Uri.encode percent-escapes the query, so spaces and '&' do not
                                // break the URL.
                                browserIntent.data = Uri.parse("https://www.google.com/search?q=${Uri.encode(query)}")
                                startActivity(browserIntent)
                        } catch (e2: Exception) {
                                Log.e("MainActivity", "searchWeb fallback error: ${e2.message}")
                        }
                }
        }

        private fun shareText(text: String) {
                try {
                        val shareIntent = Intent(Intent.ACTION_SEND).apply {
                                type = "text/plain"
                                putExtra(Intent.EXTRA_TEXT, text)
                        }
                        // The chooser makes the user pick a target app each time instead of using
                        // a default.
                        startActivity(Intent.createChooser(shareIntent, "Teilen"))
                        Log.d("MainActivity", "shareText: $text")
                } catch (e: Exception) {
                        Log.e("MainActivity", "shareText error: ${e.message}")
                }
        }
        /**
         * Already set to this at construction; onCreate assigns it again.
         */
        var ctx:MainActivity = this


}
