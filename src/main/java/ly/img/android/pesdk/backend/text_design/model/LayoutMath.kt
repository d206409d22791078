/*
 * Pure float arithmetic that divides a frame's height or width between two objects in proportion
 * to their sizes and returns four values for each split.
 */
package ly.img.android.pesdk.backend.text_design.model

class LayoutMath {
  companion object {
    @JvmStatic
    fun splitVertically(
      frameHeight: Float,
      firstObjWidth: Float,
      firstObjHeight: Float,
      secondObjWidth: Float,
      secondObjHeight: Float
    ): FloatArray {
      // Example: frameHeight 10, first 2x1, second 2x1 gives denominator 4, first 10, second 5,
      // and the array [10, 5, 10, 5]; a zero denominator yields Infinity or NaN.
      val denominator = firstObjHeight * secondObjWidth + secondObjHeight * firstObjWidth
      val first = (firstObjWidth * secondObjWidth * frameHeight) / denominator
      val second = (firstObjHeight * secondObjWidth * frameHeight) / denominator
      return floatArrayOf(first, second, first, (frameHeight - second))
    }

    @JvmStatic
    fun splitHorizontally(
      frameWidth: Float,
      firstObjWidth: Float,
      firstObjHeight: Float,
      secondObjWidth: Float,
      secondObjHeight: Float
    ): FloatArray {
      // Example: frameWidth 10, first 2x1, second 2x1 gives denominator 4, first 5, second 2.5,
      // and the array [5, 2.5, 5, 2.5].
      val denominator = firstObjWidth * secondObjHeight + secondObjWidth * firstObjHeight
      val first = (firstObjWidth * secondObjHeight * frameWidth) / denominator
      val second = (firstObjHeight * secondObjHeight * frameWidth) / denominator
      return floatArrayOf(first, second, (frameWidth - first), second)
    }
  }
}
