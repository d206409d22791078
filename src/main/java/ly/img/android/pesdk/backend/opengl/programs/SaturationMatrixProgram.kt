/*
 * Turns an Android ColorMatrix into the 4x4 matrix and offset vector used by
 * SaturationProgramBase.
 */
package ly.img.android.pesdk.backend.opengl.programs

import android.graphics.ColorMatrix

class SaturationMatrixProgram : SaturationProgramBase() {

    /**
     * Temp values for further calculations - NO GARBAGE
     */
    private val matrixValues = FloatArray(4 * 4)

    /**
     * Apply the matrix to the current program
     */
    fun applyColorMatrix(matrix: ColorMatrix) {
        val array = matrix.array

        // Rows of the 4x5 source start at 0, 5, 10 and 15; four values are kept from each.
        System.arraycopy(array, 0, matrixValues, 0, 4)
        System.arraycopy(array, 5, matrixValues, 4, 4)
        System.arraycopy(array, 10, matrixValues, 8, 4)
        System.arraycopy(array, 15, matrixValues, 12, 4)

        matrixValue = matrixValues

        // The fifth-column translations are scaled from 0..255 to 0..1, so 127.5 becomes 0.5.
        setOffsetValue(array[4] / 0xff.toFloat(), array[9] / 0xff.toFloat(), array[14] / 0xff.toFloat(), array[19] / 0xff.toFloat())
    }
}
