// Stand-in for com.alrolio.reactnativeuilib.UiLibPackageList, the maker's bundled UI library
// (not served): the list of React packages that library adds; none of its packages is here.
package com.alrolio.reactnativeuilib

import android.app.Application
import com.facebook.react.ReactPackage

class UiLibPackageList(private val application: Application) {
  val packageList: List<ReactPackage>
    get() = emptyList()
}
