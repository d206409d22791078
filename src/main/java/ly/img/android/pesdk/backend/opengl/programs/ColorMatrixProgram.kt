/*
 * Feeds an Android ColorMatrix into the inherited program as a 4x4 matrix plus an offset vector.
 */
package ly.img.android.pesdk.backend.opengl.programs

import android.graphics.ColorMatrix

class ColorMatrixProgram: ColorMatrixProgramBase() {

    /**
     * Temp values for further calculations - NO GARBAGE
     */
    private val matrixValues = FloatArray(4 * 4)

    /**
     * Apply the matrix to the current program
     */
    fun applyColorMatrix(matrix: ColorMatrix) {
        val array = matrix.array

        // ColorMatrix is 20 floats, 4 rows of 5; each copy takes a row's first four entries.
        System.arraycopy(array, 0, matrixValues, 0, 4)
        System.arraycopy(array, 5, matrixValues, 4, 4)
        System.arraycopy(array, 10, matrixValues, 8, 4)
        System.arraycopy(array, 15, matrixValues, 12, 4)

        matrixValue = matrixValues

        // Column five holds translations in 0..255 units, so 255 becomes 1.0 here.
        setOffsetValue(array[4] / 0xff.toFloat(), array[9] / 0xff.toFloat(), array[14] / 0xff.toFloat(), array[19] / 0xff.toFloat())
    }
}
