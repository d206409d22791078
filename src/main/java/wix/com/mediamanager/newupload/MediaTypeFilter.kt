package wix.com.mediamanager.newupload

/**
 * The media families a picker request can name.
 */
enum class MediaTypeFilter {
  DOCUMENTS, IMAGES, VIDEOS, AUDIO
}
