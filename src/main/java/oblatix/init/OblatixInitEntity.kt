/*
 * Mutable bundle of token, app key and server URLs, all defaulting to empty.
 */
package oblatix.init

data class OblatixInitEntity(
    var accessToken: String? = "",
    var appKey: String? = "",
    var apiUrl: String? = "",
    var authUrl: String? = ""
)
