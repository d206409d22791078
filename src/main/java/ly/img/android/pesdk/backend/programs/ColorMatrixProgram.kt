/*
 * Passes an Android 4x5 ColorMatrix to this program by splitting it into a 4x4 matrix and a
 * separate offset vector.
 */
package ly.img.android.pesdk.backend.programs

import android.graphics.ColorMatrix

class ColorMatrixProgram : Program() {

  private val matrix: FloatArray = FloatArray(16)

  fun applyColorMatrix(matrix: ColorMatrix) {
    val array = matrix.array
    // Copies the first four entries of each row and skips indexes 4, 9, 14 and 19, which hold the
    // offsets.
    System.arraycopy(array, 0, this.matrix, 0, 4)
    System.arraycopy(array, 5, this.matrix, 4, 4)
    System.arraycopy(array, 10, this.matrix, 8, 4)
    System.arraycopy(array, 15, this.matrix, 12, 4)
    setUniformColorMatrix(this.matrix)
    // ColorMatrix offsets are on a 0–255 scale, so dividing by 255 maps them to 0–1.
    setUniformColorOffset(array[4] / 255f, array[9] / 255f, array[14] / 255f, array[19] / 255f)
  }
}
