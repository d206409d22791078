package com.alrolio.activity

import android.content.Intent

/**
 * An activity result held back until the React context exists.
 */
data class PendingActivityResult(val requestCode: Int, val resultCode: Int, val data: Intent?)
