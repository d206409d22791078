package ly.img.android.pesdk.ui.layer

/**
 * This class is a layer group with four `L` shaped edges and
 * four lines inside the rectangles two make the corners very clear.
 *
 * @see EdgeUIElement
 *
 * @see LineUIElement
 *
 */
open class FrameUIElement : LayerGroup() {
    /**
     * The top left edge
     */
    private val topLeftEdge: SelectableLayer

    /**
     * The top right edge
     */
    private val topRightEdge: SelectableLayer

    /**
     * The bottom left edge
     */
    private val bottomLeftEdge: SelectableLayer

    /**
     * The bottom right edge
     */
    private val bottomRightEdge: SelectableLayer

    /**
     * The array list, with all 4 inner lines
     */
    private val lines: List<LineUIElement>
    /**
     * The edges are placed first because the lines below read their bounds. The top-left edge is
     * never moved here.
     */
    override fun layoutElements(width: Float, height: Float) {
        // Put the edge into the space
        val rightEdges = topRightEdge
        rightEdges.setX(width)
        rightEdges.setY(0f)
        val rightEdgeBottom = bottomRightEdge
        rightEdgeBottom.setX(width)
        rightEdgeBottom.setY(height)
        val leftEdgeBottom = bottomLeftEdge
        leftEdgeBottom.setX(0f)
        leftEdgeBottom.setY(height)

        // Manipulate the lines, now that we know where with edges
        val distance = LINE_INSET_IN_DP * density
        val lineTop = lines[0]
        // bounds returns pooled rects, so each pair is recycled before the variables are reused.
        var e1 = topLeftEdge.bounds
        var e2 = topRightEdge.bounds
        // Each inner line spans between the facing sides of two edges, shortened by the inset at
        // both ends.
        lineTop.setLine(
            e1.getRight() + distance,
            e1.getTop(),
            e2.getLeft() - distance,
            e2.getTop(),
            LineUIElement.ThicknessDirection.TOP
        )
        e1.recycle()
        e2.recycle()
        val lineBottom = lines[1]
        e1 = bottomLeftEdge.bounds
        e2 = bottomRightEdge.bounds
        lineBottom.setLine(
            e1.getRight() + distance,
            e1.getBottom(),
            e2.getLeft() - distance,
            e2.getBottom(),
            LineUIElement.ThicknessDirection.TOP
        )
        e1.recycle()
        e2.recycle()
        val lineLeft = lines[2]
        e1 = topLeftEdge.bounds
        e2 = bottomLeftEdge.bounds
        lineLeft.setLine(
            e1.getLeft(),
            e1.getBottom() + distance,
            e2.getLeft(),
            e2.getTop() - distance,
            LineUIElement.ThicknessDirection.TOP
        )
        e1.recycle()
        e2.recycle()
        val lineRight = lines[3]
        e1 = topRightEdge.bounds
        e2 = bottomRightEdge.bounds
        // This line runs bottom to top, unlike the left line. The direction sets its rotation
        // angle and the side on which the TOP thickness falls.
        lineRight.setLine(
            e2.getRight(),
            e2.getTop() - distance,
            e1.getRight(),
            e1.getBottom() + distance,
            LineUIElement.ThicknessDirection.TOP
        )
        e1.recycle()
        e2.recycle()
    }

    /**
     * Adds EXTRA_SIZE_IN_DP on each side, for example 8dp at density 2 adds 32px in total.
     */
    override val mappedHeight: Float
        get() = super.mappedHeight + EXTRA_SIZE_IN_DP * density * 2

    override val mappedWidth: Float
        get() = super.mappedWidth + EXTRA_SIZE_IN_DP * density * 2

    /**
     * Constructor of the [FrameUIElement]
     */
    init {

        // Add Edge elements
        topLeftEdge = EdgeUIElement(EdgeUIElement.Type.TOP_LEFT).also {
                it.index = TOP_LEFT_Z_INDEX
            }.addTo(children)
        topRightEdge = EdgeUIElement(EdgeUIElement.Type.TOP_RIGHT).also {
                it.index = TOP_RIGHT_Z_INDEX
            }.addTo(children)
        bottomLeftEdge = EdgeUIElement(EdgeUIElement.Type.BOTTOM_LEFT).also {
                it.index = BOTTOM_LEFT_Z_INDEX
            }.addTo(children)
        bottomRightEdge = EdgeUIElement(EdgeUIElement.Type.BOTTOM_RIGHT).also {
                it.index = BOTTOM_RIGHT_Z_INDEX
            }.addTo(children)

        // Add all line elements
        val tempLines: MutableList<LineUIElement> = ArrayList(LINE_COUNT)
        for (i in 0 until LINE_COUNT) {
            val line = LineUIElement(
                thicknessInDp = lineWidth
            )
            tempLines.add(line)
        }
        lines = tempLines.addAllTo(children)
        // Two edges plus two insets: (14*2 + 5*2) = 38dp, 76px at density 2. At this size the
        // inner lines shrink to zero length.
        setWidthLimit(
            ((EdgeUIElement.EDGE_WIDTH_IN_DP * 2
                    + LINE_INSET_IN_DP * 2) * density)
        )
        setHeightLimit(
            ((EdgeUIElement.EDGE_HEIGHT_IN_DP * 2
                    + LINE_INSET_IN_DP * 2) * density)
        )
        scale[0] = .5f
        scale[1] = .5f
    }

    companion object {
        /**
         * The line width of all lines in dp
         */
        val lineWidth = 2f

        /**
         * The size of the line space between edge and line
         */
        private val LINE_INSET_IN_DP = 5f
        /**
         * layoutElements expects lines in the order top, bottom, left, right.
         */
        private const val LINE_COUNT = 4

        /**
         * A extra size of 8dp will be added on each side,
         * so the final size is the mappedWidth/Height + EXTRA_SIZE_IN_DP * 2
         */
        private val EXTRA_SIZE_IN_DP = 8f
        /**
         * nextId gives each edge its own z index.
         */
        private val TOP_LEFT_Z_INDEX = nextId()
        private val TOP_RIGHT_Z_INDEX = nextId()
        private val BOTTOM_LEFT_Z_INDEX = nextId()
        private val BOTTOM_RIGHT_Z_INDEX = nextId()
    }
}
