/*
 * Frame that adds two short vertical divider lines, one on its left side and one on its right,
 * both vertically centered. The init block creates both lines, adds them as children and enlarges
 * the inherited baseOffset. layoutElements first lays out the inherited frame, then places the
 * lines.
 */
package ly.img.android.pesdk.ui.layer

/**
 * Helper class to show a divider with two lines beside the frame edges.
 */
class DividerLayer : FrameUIElement() {
    /**
     * The two divider lines
     */
    private val lines: List<LineUIElement>

    /**
     * Constructor of the [DividerLayer]
     */
    init {
        val tempLines: MutableList<LineUIElement> =
            ArrayList(DIVIDER_LINE_COUNT)
        for (i in 0 until DIVIDER_LINE_COUNT) {
            // Each line uses the edge color at twice the frame line thickness.
            val line = LineUIElement(
                EdgeUIElement.EDGE_COLOR,
                lineWidth * 2
            )
            line.setWidth(DIVIDER_LENGTH_IN_DP * density)
            line.enabled = true
            line.visible = true
            scale[0] = .5f
            scale[1] = .5f
            // A 90° rotation turns the line's width into a vertical length.
            line.rotation = 90f
            tempLines.add(line)
        }
        lines = tempLines.addAllTo(children)
        // Adds the divider length, converted to pixels, to baseOffset.
        baseOffset += DIVIDER_LENGTH_IN_DP * density
        lines[0].index = DIVIDER_Z_INDEX
        lines[1].index = DIVIDER_Z_INDEX
    }

    override fun layoutElements(width: Float, height: Float) {
        super.layoutElements(width, height)
        val lineLeft = lines[0]
        lineLeft.setX(lineWidth / 2)
        // Centers the vertical line on half the height. Example: height 200 px, length 28 dp at
        // density 2 is 56 px, so y = 100 − 28 = 72 and the line spans 72 to 128.
        lineLeft.setY(height / 2 - lineLeft.computeWidth() / 2)
        val lineRight = lines[1]
        lineRight.setX(lineWidth / 2 + width)
        lineRight.setY(height / 2 - lineRight.computeWidth() / 2)
    }

    companion object {
        private const val DIVIDER_LINE_COUNT = 2
        @JvmField
        var DIVIDER_LENGTH_IN_DP = 28f
        @JvmField
        val DIVIDER_Z_INDEX = nextId()
    }
}
