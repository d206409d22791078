package com.alrolio.nativecomponents.scaleview.gestures.scale.types

object ScaleTypeFactory {

    /**
     * A new scale type in the same state as the given one (the hierarchy only applies a scale type
     * it does not hold yet), or an initial one.
     */
    fun create(scaleType: ScaleType?): ScaleType = scaleType?.copy() ?: ScaleType()
}
