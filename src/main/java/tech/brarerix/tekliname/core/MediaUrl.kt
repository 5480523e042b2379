package tech.brarerix.tekliname.core

object MediaUrl {
    fun absolute(path: String?): String? {
        val value = path?.trim().orEmpty()
        if (value.isEmpty()) return null
        if (value.startsWith("http://") || value.startsWith("https://")) return value
        val base = AppConfig.apiBaseUrl.trimEnd('/')
        // Joins with exactly one slash: "img/a.png" and "/img/a.png" both give base +
        // "/img/a.png".
        return if (value.startsWith("/")) "$base$value" else "$base/$value"
    }
}
