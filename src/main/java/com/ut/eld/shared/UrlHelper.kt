/*
 * Resolves the server base URL for the running build flavor, letting a manually saved base URL
 * from Pref override it, and derives the API, tracker, registration and info endpoints from that
 * base. The getters are recomputed on every access, so a newly saved manual URL takes effect on
 * the next read.
 */
package com.ut.eld.shared

import com.ut.eld.BuildConfig

class UrlHelper {

    companion object {

        const val HTTPS = "https://"

        const val API = "/api/"

        private const val ELD = "eld/"

        const val TEST_SERVER_8443 = "https://203.0.113.10:8443"

        const val TEST_SERVER_8444 = "https://203.0.113.10:8444"

        const val TEST_SERVER_8445 = "https://203.0.113.10:8445"

        const val BASE_URL_MASTER_ELD = "https://app.carrier-alpha.example"

        const val BASE_URL_TRACKON_ELD = "https://app.carrier-bravo.example"

        const val BASE_URL_ELD_ONE = "https://app.carrier-charlie.example"

        const val BASE_URL_DIALOG_ELD = "https://app.carrier-delta.example"

        const val BASE_URL_GPSTAB = "https://app.carrier-echo.example"

        const val BASE_URL_FREEWAY = "https://app.carrier-echo.example"

        /**
         * Appends /api/ and then eld/, so every API path ends with a slash and the eld/ segment
         * can later be swapped by timeUrl and dbConnectionUrl.
         */
        private fun buildApiUrl(baseUrl: String) = baseUrl + API + ELD

        private fun buildTrackerUrl(baseUrl: String) = baseUrl + API

        const val IS_MASTER_ELD_TEST_APP = false

        val apiUrl: String
            get() = buildApiUrl(currentBaseUrl)

        val trackerUrl: String
            get() = buildTrackerUrl(currentBaseUrl)

        val currentBaseUrl: String
            get() {
                // A saved manual URL wins, with trailing slashes trimmed so that appending API
                // does not produce a double slash; any flavor not matched below falls back to the
                // gpstab URL.
                Pref.getManualBaseUrl().let { if (!it.isNullOrEmpty()) return it.trimEnd('/') }
                val flavor = BuildConfig.FLAVOR
                return when {
                    flavor == "gpstab" -> BASE_URL_GPSTAB
                    flavor == "freeway" -> BASE_URL_FREEWAY
                    flavor == "masterEld" -> BASE_URL_MASTER_ELD
                    flavor == "trackonEld" -> BASE_URL_TRACKON_ELD
                    flavor == "eldOne" -> BASE_URL_ELD_ONE
                    flavor == "dialogEld" -> BASE_URL_DIALOG_ELD
                    else -> BASE_URL_GPSTAB
                }
            }

        internal val signUpUrl: String
            get() {
                // With a manual URL, registration follows currentBaseUrl; otherwise freeway and
                // gpstab share the gpstab address, and an unmatched flavor gets an empty string
                // rather than the gpstab fallback that currentBaseUrl uses.
                if (!Pref.getManualBaseUrl().isNullOrEmpty()) return "$currentBaseUrl/home/register"
                return when {
                    // or is the non-short-circuit Boolean operator, so both flavor comparisons are
                    // evaluated.
                    flavorEquals("freeway") or flavorEquals("gpstab") -> "$BASE_URL_GPSTAB/home/register"

                    flavorEquals("masterEld") -> "$BASE_URL_MASTER_ELD/home/register"

                    flavorEquals("trackonEld") -> "$BASE_URL_TRACKON_ELD/home/register"

                    flavorEquals("eldOne") -> "$BASE_URL_ELD_ONE/home/register"

                    flavorEquals("dialogEld") -> "$BASE_URL_DIALOG_ELD/home/register"

                    else -> ""
                }
            }

        private fun flavorEquals(flavor: String) = Validator.stringsEqual(BuildConfig.FLAVOR, flavor)

        /**
         * Swaps the eld/ segment, so a base ending in /api/eld/ yields /api/info/time.
         */
        val timeUrl: String
            get() = apiUrl.replace(ELD, "info/time")

        val dbConnectionUrl: String
            get() = apiUrl.replace(ELD, "info/connection")

    }

}
