/*
 * Picks the app's locale, keeps it in the shared riseAppLocale field and applies it to Android
 * contexts and to the request header locale stored in DataManager. Both setAppLocale overloads use
 * the same order: the user's stored locale, then the device language if supported, then the
 * property manager locale if its language is supported, then en-US. That order is used only when
 * the stored base URL equals one fixed value; any other base URL forces en-US. setLocale, onAttach
 * and wrapContext then build contexts whose resources use the chosen language, so a setter has to
 * run first.
 */
package com.garlero.riseliving.utils

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import com.garlero.riseliving.models.common.LanguageMaster
import com.garlero.riseliving.ui.util.data.DataManager
import java.util.Locale

object LocaleHelper {

    const val DEFAULT = "en-US"

    /**
     * Shared mutable state that starts as null until setAppLocale or changeAppLanguage assigns it;
     * readers should go through getAppLocale, which falls back to Locale.US.
     */
    var riseAppLocale: Locale? = null

    fun getAppLocale(): Locale {
        return riseAppLocale ?: Locale.US
    }

    val appLocale: Locale
        /**
         * Java sees this getter as appLocale(), because the default name getAppLocale() would
         * clash with the function above.
         */
        @JvmName("appLocale") get() = getAppLocale()

    /**
     * Expects language and country joined by a hyphen, so "es-ES" gives Locale("es", "ES"); any
     * parts after the second are ignored, and input without a hyphen has no second element to
     * read.
     */
    private fun getLocaleFromString(inputLocale: String) : Locale {
        inputLocale.split("-").let {
            return Locale(it[0], it[1])
        }
    }

    fun setAppLocale(dataManager: DataManager) {
        val userLocale = dataManager.getUserLocale()
        val propertyManagerLocale = dataManager.getPropertyManagerLocale()

        // Device language comes from DataManager first and falls back to the JVM default locale's
        // language code.
        var deviceLanguage : String? = dataManager.getDeviceLanguage()

        if(deviceLanguage == null) {
            deviceLanguage = Locale.getDefault().language
        }

        if("https://staging5.app.example/" == dataManager.getBaseUrl()) {
            riseAppLocale = if (!userLocale.isNullOrEmpty()) {
                getLocaleFromString(userLocale)
            } else if(supportedLanguages().contains(deviceLanguage)) {
                Locale(deviceLanguage)
            } else if(!propertyManagerLocale.isNullOrEmpty() && supportedLanguages().contains(getLocaleFromString(propertyManagerLocale).language)) {
                getLocaleFromString(propertyManagerLocale)
            } else {
                Locale(Locale.US.language, Locale.US.country)
            }
        } else {
            riseAppLocale = Locale(Locale.US.language, Locale.US.country)
        }

        riseAppLocale?.let {
            persist(it, dataManager)
        }
    }

    fun setAppLocale(base: Context) {
        val sharedPreferences = base.getSharedPreferences("loginData", Context.MODE_PRIVATE)

        // The device language is cached on the first call and reused afterwards, so later
        // Locale.setDefault calls made by this object do not change which device language is
        // tested against supportedLanguages.
        var deviceLanguage: String? = sharedPreferences.getString("Locale.Helper.Device.Locale", null)

        if(deviceLanguage == null) {
            sharedPreferences.edit().putString("Locale.Helper.Device.Locale", base.resources.configuration.locale.language ).apply()
            deviceLanguage = base.resources.configuration.locale.language
        }

        if("https://staging5.app.example/" == sharedPreferences.getString("base_url", "")) {
            val userLocale = sharedPreferences.getString("Locale.Helper.User.Locale", null)
            val propertyManagerLocale = sharedPreferences.getString("Locale.Helper.Property.Manager.Locale", null)

            riseAppLocale = if (!userLocale.isNullOrEmpty()) {
                getLocaleFromString(userLocale)
            } else if(!deviceLanguage.isNullOrEmpty() && supportedLanguages().contains(deviceLanguage)) {
                Locale(deviceLanguage)
            } else if(!propertyManagerLocale.isNullOrEmpty() && supportedLanguages().contains(getLocaleFromString(propertyManagerLocale).language)) {
                getLocaleFromString(propertyManagerLocale)
            } else {
                Locale(Locale.US.language, Locale.US.country)
            }
        } else {
            riseAppLocale = Locale(Locale.US.language, Locale.US.country)
        }

        var finalLocaleString = DEFAULT
        // Maps the chosen language to a full tag by substring match against "en_US" and "es_ES":
        // "es" gives "es-ES", while an unsupported language such as "fr" matches neither and keeps
        // "en-US".
        for (languageLocale in arrayListOf(Locale.US.toString(), Locale("es", "ES").toString())) {
            if (languageLocale.contains(riseAppLocale?.language.toString())) {
                finalLocaleString = languageLocale.replace("_", "-")
                break
            }
        }

        sharedPreferences.edit().putString("selected_locale", finalLocaleString).apply()
    }

    /**
     * Sets the field without the base URL check that setAppLocale applies, then updates the
     * request header locale.
     */
    fun changeAppLanguage(userSelectedLocale: Locale, dataManager: DataManager) {
        riseAppLocale = userSelectedLocale
        persist(userSelectedLocale, dataManager)
    }

    /**
     * Only the language is applied to resources, so a country such as ES is dropped; API 24 and
     * newer get a new configuration context, and older versions have their resources changed in
     * place.
     */
    fun setLocale(context: Context, defLocale: Locale, dataManager: DataManager): Context {
        val language = defLocale.language
        persist(defLocale, dataManager)
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) updateResources(context, language)
        else updateResourcesLegacy(context, language)
    }

    /**
     * Uses the same "en_US"/"es_ES" mapping as setAppLocale(Context), so the header is always
     * "en-US" or "es-ES".
     */
    private fun persist(locale: Locale, dataManager: DataManager) {
        var finalLocaleString = DEFAULT
        for (languageLocale in arrayListOf(Locale.US.toString(), Locale("es", "ES").toString())) {
            if (languageLocale.contains(locale.language)) {
                finalLocaleString = languageLocale.replace("_", "-")
                break
            }
        }

        dataManager.setRequestHeaderLocale(finalLocaleString)
    }


    fun getRequestHeaderLocale(dataManager: DataManager?): String? {
        // A null DataManager makes the comparison false and yields "en-US"; on the matching base
        // URL the stored value is returned and may itself be null.
        if("https://staging5.app.example/" == dataManager?.getBaseUrl()) return dataManager?.getRequestHeaderLocale()
        else return DEFAULT
    }

    private fun updateResources(context: Context, language: String): Context {
        val locale = Locale(language)
        // Also changes the process-wide default Locale, which affects formatting outside this
        // context.
        Locale.setDefault(locale)

        // The context's current configuration object is changed before it is copied into the new
        // context.
        val configuration = context.resources.configuration
        configuration.setLocale(locale)
        configuration.setLayoutDirection(locale)

        return context.createConfigurationContext(configuration)
    }

    @Suppress("DEPRECATION")
    private fun updateResourcesLegacy(context: Context, language: String): Context {
        val locale = Locale(language)
        Locale.setDefault(locale)

        val resources = context.resources

        val configuration = resources.configuration
        configuration.setLocale(locale)
        configuration.setLayoutDirection(locale)

        resources.updateConfiguration(configuration, resources.displayMetrics)

        return context
    }

    fun supportedLanguages() : ArrayList<String> {
        return arrayListOf("en", "es")
    }

    fun supportedLocales() : ArrayList<Locale> {
        return arrayListOf(Locale.US, Locale("es", "ES"))
    }

    fun getSupportedLanguages() : ArrayList<LanguageMaster> {
        val english = LanguageMaster().apply {
            locale = Locale.US
            country = Locale.US.country
            languageAbbreviation = Locale.US.language
            // Display names are localized in the current app locale, so the list shows each
            // language's name as the active locale spells it.
            language = Locale.US.getDisplayLanguage(getAppLocale())
            requestLocale = Locale.US.toString().replace("_", "-")
        }
        val spanishLocale = Locale("es", "ES")
        val spanish = LanguageMaster().apply {
            locale = spanishLocale
            country = spanishLocale.country
            languageAbbreviation = spanishLocale.language
            language = spanishLocale.getDisplayLanguage(getAppLocale())
            requestLocale = spanishLocale.toString().replace("_", "-")
        }
        return arrayListOf(english, spanish)
    }

    fun onAttach(context: Context): Context {
        val sharedPreferences = context.getSharedPreferences("loginData", Context.MODE_PRIVATE)
        // Outside the fixed base URL the context is returned unchanged, which leaves system-locale
        // resources in place.
        if("https://staging5.app.example/" == sharedPreferences.getString("base_url", "")) {
            return updateResources(context = context, getAppLocale().language)
        }
        return context
    }

    fun wrapContext(context: Context): Context {
        // Wrap the context for setting locale before creating view
        var wrappedContext = context

        riseAppLocale?.let {
            Locale.setDefault(it)

            // A blank Configuration carrying only the locale is used as an override; if
            // riseAppLocale is still null, the context passed in is returned as is.
            val config = Configuration()
            config.setLocale(it)
            wrappedContext = context.createConfigurationContext(config)
        }

        return wrappedContext
    }
}
