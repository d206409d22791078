package wix.com.mediamanager.commons.extensions

import android.view.View
import android.view.ViewGroup

//region UI
fun View.dip(value: Int): Int = context.dip(value)

fun View.dip(value: Float): Int = context.dip(value)

/** TODO("you can use background it will return drawable an have the color from it ") */
var View.backgroundColor: Int
    get() = TODO("you can use background it will return drawable an have the color from it ")
    set(v) = this.setBackgroundColor(v)

/** TODO("it is just for setting convenience") */
var View.backgroundResource: Int
    get() = TODO("it is just for setting convenience")
    set(v) = this.setBackgroundResource(v)

var ViewGroup.MarginLayoutParams.margin: Int
    get() =
        if (leftMargin == rightMargin && rightMargin == bottomMargin && bottomMargin == topMargin)
            /**
             * All four margins are equal here, so any one gives the common value.
             */
            bottomMargin
        else
            TODO("cannot get margin since the 4 directions have different values")
    set(v) {
        leftMargin = v
        rightMargin = v
        topMargin = v
        bottomMargin = v
    }

/**
 * The getter reports only the left padding, while the setter applies the value to all four sides.
 */
var View.padding: Int
    get() = paddingLeft
    set(value) {
        setPadding(value, value, value, value)
    }

/**
 * Set OnClickListener and add delay of [waitTimeMs] after each click event to prevent  fast clicking,
 */
fun View.setSafeClickListener(onClick: () -> Unit, waitTimeMs: Long = 500) {
    this.setOnClickListener {
        // Taps are ignored until waitTimeMs passes.
        this.isClickable = false
        // The re-enable is posted before onClick runs, so it still happens if onClick throws.
        this.postDelayed({
            this.isClickable = true
        }, waitTimeMs)

        onClick.invoke()
    }
}
//endregion UI
