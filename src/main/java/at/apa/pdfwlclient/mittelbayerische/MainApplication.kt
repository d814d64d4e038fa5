/*
 * Application entry point that serves React Native a host. The host lists the app's own package,
 * the Firebase service package and the SHA-256 package. On creation the application hands its
 * context to the Firebase app module.
 */
package at.apa.pdfwlclient.mittelbayerische

import android.app.Application
import com.facebook.react.ReactApplication
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import io.invertase.firebase.app.ReactNativeFirebaseApp

class MainApplication : Application(), ReactApplication {
        /**
         * Built once with the application; getPackages gives the package list the host builds its
         * instance from.
         */
        private val reactNativeHost: ReactNativeHost = object : ReactNativeHost(this) {
                override fun getPackages(): List<ReactPackage> =
                        listOf(AlfaPackage(), FirebaseServicePackage(), Sha256Package())
        }

        override fun getReactNativeHost(): ReactNativeHost = reactNativeHost

        override fun onCreate() {
                super.onCreate()
                // AlfaToolsM, AlfaCache and AlfaPDFUtils read the application context from here.
                ReactNativeFirebaseApp.setApplicationContext(this)
        }
}
