/*
 * Splits an Android ColorMatrix into the 4x4 matrix and offset vector that MatrixProgramBase
 * takes.
 */
package ly.img.android.pesdk.backend.opengl.programs

import android.graphics.ColorMatrix

class HueMatrixProgram : MatrixProgramBase() {

    /**
     * Temp values for further calculations - NO GARBAGE
     */
    private val matrixValues = FloatArray(4 * 4)

    /**
     * Apply the matrix to the current program
     */
    fun applyColorMatrix(matrix: ColorMatrix) {
        val array = matrix.array

        // The 4x5 row-major source drops each row's fifth entry, so indices 0, 5, 10, 15 start the
        // rows.
        System.arraycopy(array, 0, matrixValues, 0, 4)
        System.arraycopy(array, 5, matrixValues, 4, 4)
        System.arraycopy(array, 10, matrixValues, 8, 4)
        System.arraycopy(array, 15, matrixValues, 12, 4)

        matrixValue = matrixValues

        // Offsets are divided by 255 to move from 0..255 to 0..1 units.
        setOffsetValue(array[4] / 0xff.toFloat(), array[9] / 0xff.toFloat(), array[14] / 0xff.toFloat(), array[19] / 0xff.toFloat())
    }
}
