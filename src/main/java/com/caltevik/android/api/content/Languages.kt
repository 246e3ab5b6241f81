package com.caltevik.android.api.content

/**
 * The language list the server sends: {"languages": [...]}.
 */
class Languages(val languages: List<Language> = emptyList())
