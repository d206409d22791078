// Stand-in for cl.json.ShareApplication from react-native-share (npm only): an Application names
// the FileProvider authority the share module uses.
package cl.json

interface ShareApplication {
  fun getFileProviderAuthority(): String
}
