/* Stand-in for the native libraries the app loads with System.loadLibrary (c++_shared, the
 * Android C++ runtime): an empty shared library, built by build/android.sh into target/native
 * as lib<name>.so for each name in stubs/native/libraries.txt, so the JVM can load it. */
