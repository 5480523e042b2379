package tech.brarerix.tekliname.feature.invitations

/** Turns the preview HTML the server sends (a body fragment or a whole page) into a page to load. */
object PreviewHtmlDocument {
    fun wrap(html: String): String {
        // A whole page is loaded as it is.
        if (html.contains("<html", ignoreCase = true)) return html
        return """
            <!DOCTYPE html>
            <html>
            <head>
            <meta charset="utf-8">
            <meta name="viewport" content="width=device-width, initial-scale=1, viewport-fit=cover">
            ${InvitationWebViewFontInjection.invitationFontStylesheetHtml()}
            </head>
            <body style="margin:0">
        """.trimIndent() + html + "\n</body>\n</html>\n"
    }
}
