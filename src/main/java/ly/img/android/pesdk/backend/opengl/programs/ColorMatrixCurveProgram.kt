package ly.img.android.pesdk.backend.opengl.programs

import android.graphics.ColorMatrix

class ColorMatrixCurveProgram: ColorMatrixProgramBase() {

    /**
     * Temp values for further calculations - NO GARBAGE
     */
    private val matrixValues = FloatArray(4 * 4)

    /**
     * Apply the matrix to the current program
     */
    fun applyColorMatrix(matrix: ColorMatrix) {
        val array = matrix.array

        // ColorMatrix is 4x5 row-major; these copies keep each row's first four values and drop
        // column five.
        System.arraycopy(array, 0, matrixValues, 0, 4)
        System.arraycopy(array, 5, matrixValues, 4, 4)
        System.arraycopy(array, 10, matrixValues, 8, 4)
        System.arraycopy(array, 15, matrixValues, 12, 4)

        matrixValue = matrixValues

        // Translations are on a 0..255 scale; 255 becomes 1.0.
        setOffsetValue(array[4] / 0xff.toFloat(), array[9] / 0xff.toFloat(), array[14] / 0xff.toFloat(), array[19] / 0xff.toFloat())
    }
}
