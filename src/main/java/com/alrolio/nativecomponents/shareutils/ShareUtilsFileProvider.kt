package com.alrolio.nativecomponents.shareutils

import androidx.core.content.FileProvider

/**
 * Serves the shared temp files (authority <package>.shareutils.fileprovider); its own class, so
 * the manifest can hold it beside the app's other FileProvider.
 */
class ShareUtilsFileProvider : FileProvider()
