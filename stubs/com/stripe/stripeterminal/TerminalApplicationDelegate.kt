// Stand-in for com.stripe.stripeterminal.TerminalApplicationDelegate (Stripe Terminal, a card
// reader payment SDK). The only stripeterminal-core served (6.0.0) carries Kotlin 2.3 metadata,
// which this build's Kotlin 2.1 can't read, and needs its 30 MB internal SDK: a plain stand-in
// for the payment device service that notes the application it was attached to.
package com.stripe.stripeterminal

import android.app.Application

object TerminalApplicationDelegate {
  var application: Application? = null
    private set

  @JvmStatic
  fun onCreate(application: Application) {
    this.application = application
  }
}
