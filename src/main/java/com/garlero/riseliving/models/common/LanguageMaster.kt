/*
 * A plain holder with no serialization annotations. requestLocale is kept apart from locale, and
 * isSelected is nullable, so an entry that is never set is neither true nor false.
 */
package com.garlero.riseliving.models.common

import java.util.Locale

/**
 * A language offered in the app's language picker; built locally, not read from the server.
 */
class LanguageMaster {

    var locale: Locale? = null

    var country: String? = null

    var languageAbbreviation: String? = null

    var language: String? = null

    var requestLocale: String? = null

    var isSelected: Boolean? = null

}
