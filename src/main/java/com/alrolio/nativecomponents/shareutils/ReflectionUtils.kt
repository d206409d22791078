package com.alrolio.nativecomponents.shareutils

object ReflectionUtils {

    /**
     * Value of the named field declared on the object's class or one of its superclasses; null
     * when there is no such field or it can't be read.
     */
    fun getDeclaredField(target: Any, fieldName: String): Any? {
        var clazz: Class<*>? = target.javaClass
        while (clazz != null) {
            try {
                val field = clazz.getDeclaredField(fieldName)
                field.isAccessible = true
                return field.get(target)
            } catch (e: NoSuchFieldException) {
                clazz = clazz.superclass
            } catch (e: Exception) {
                return null
            }
        }
        return null
    }
}
