package ly.img.android.pesdk.backend.decoder

enum class ImageFileFormat {
    PNG, GIF, JPEG, UNSUPPORTED
}
