package ly.img.android.pesdk.backend.model.constant

import android.R
import android.os.Parcel
import android.os.Parcelable
import android.util.StateSet

class ViewStateSet(vararg val states: Int) : Parcelable {
    constructor(states:Array<Int>) : this(*states.toIntArray())

    /**
     * createIntArray gives null for a null array, and the !! then throws. writeToParcel never
     * writes null.
     */
    constructor(parcel: Parcel) : this(*parcel.createIntArray()!!)

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeIntArray(states)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ViewStateSet?> = object : Parcelable.Creator<ViewStateSet?> {
            override fun createFromParcel(source: Parcel): ViewStateSet? = ViewStateSet(source)

            override fun newArray(size: Int) = arrayOfNulls<ViewStateSet?>(size)
        }

        @JvmField
        val STATE_ATTRIBUTES: HashMap<String, Int> = {
            val hashMap = hashMapOf<String, Int>()
            for (f in R.attr::class.java.fields) {
                if (f.name.startsWith("state_")) {
                    hashMap[f.name] = f.getInt(null)
                }
            }
            hashMap
        }()

        @JvmStatic
        fun findBestMatch(state: ViewStateSet, available: Array<ViewStateSet>): ViewStateSet? {
            return findBestMatchForStates(state.states, available)
        }

        @JvmStatic
        fun findBestMatchForStates(state: IntArray, available: Array<ViewStateSet>): ViewStateSet? {
            // Returns null when no set matches, including when available is empty.
            var best: ViewStateSet? = null

            for (set in available) {
                // An empty set matches any state. A set replaces the result only when it is
                // more specific than the current one.
                if (StateSet.stateSetMatches(set.states, state) && (best == null || set.states.size > best.states.size)) {
                    // Scans for a value of the set that is not requested; the outcome does not change the choice
                    for (value in set.states) {
                        if (value !in state) break
                    }
                    // the most specific matching set wins; on a tie the first one stays
                    best = set
                }
            }
            return best
        }
    }
}
