/*
 * Lays out text for a text design. The text is normalized, split into words and grouped into a
 * random number of lines near the square root of the word count. Short lines are then merged into
 * a neighbour, and each line becomes a row whose config comes from createLineConfig, by default a
 * font picked from the configured fonts. All randomness runs through seeded sources collected in
 * one pool, so setSeed reseeds them together. bindStateHandler must be called before any font is
 * resolved.
 */
package ly.img.android.pesdk.backend.text_design.layout

import android.os.Parcel
import android.os.Parcelable
import kotlin.math.ceil
import kotlin.math.sqrt

import ly.img.android.pesdk.backend.model.chunk.PooledRect
import ly.img.android.pesdk.backend.model.config.ConfigAsset
import ly.img.android.pesdk.backend.model.config.ConfigItem
import ly.img.android.pesdk.backend.model.state.AssetConfig
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.backend.random.ArrayRandom
import ly.img.android.pesdk.backend.random.Randomizer
import ly.img.android.pesdk.backend.random.SeededRandom
import ly.img.android.pesdk.backend.random.addToPool
import ly.img.android.pesdk.backend.text_design.model.TextBlock
import ly.img.android.pesdk.backend.text_design.model.background.TextDesignBackground
import ly.img.android.pesdk.backend.text_design.model.config.TextDesignAttributes
import ly.img.android.pesdk.backend.text_design.model.row.defaults.TextDesignRow
import ly.img.android.pesdk.backend.text_design.model.row.defaults.TextDesignRowSingle
import ly.img.android.pesdk.backend.text_design.type.Words
import ly.img.android.pesdk.kotlin_extension.atLeast
import ly.img.android.pesdk.kotlin_extension.atMost
import ly.img.android.pesdk.kotlin_extension.getAssetById

abstract class TextDesign : ConfigAsset, Parcelable {

  private var lineSpacing: Float = 0f
  protected open val background: TextDesignBackground? = null

  /**
   * Reading this before bindStateHandler throws, so assetConfig, fonts and therefore layout all
   * require binding first.
   */
  protected var stateHandler: StateHandler? = null
    get() = field
        ?: throw RuntimeException("You have to call bindStateHandler before you can render the layout")
    private set

  protected var fontIdentifiers: List<String> = emptyList()
    private set

  /**
   * Resolved once on first use from the asset config, and the identifier order fixes the array
   * order that pseudoFontRandom indexes into.
   */
  protected open val fonts: Array<ConfigItem> by lazy { Array(fontIdentifiers.size) { getAssetById(assetConfig, ConfigItem::class, fontIdentifiers[it]) } }
  /**
   * Must stay declared above the random fields below, because their initializers add themselves to
   * this set during construction.
   */
  protected val randomSources = HashSet<Randomizer>()
  /**
   * Reads fonts on each pick, so constructing it does not touch the state handler.
   */
  val pseudoFontRandom: ArrayRandom<ConfigItem> = ArrayRandom({ fonts }).addToPool(randomSources)
  private val lineCountRandom: SeededRandom = SeededRandom().addToPool(randomSources)
  private val wordDistributionRandom = SeededRandom().addToPool(randomSources)
  /**
   * Layout treats its left and right as fractions of the layout width, not as absolute sizes.
   */
  protected val frame: PooledRect = PooledRect.permanent(0f, 0f, 0f, 0f)

  override val configType: Class<out ConfigAsset>
    get() = TextDesign::class.java

  protected val assetConfig: AssetConfig by lazy(LazyThreadSafetyMode.NONE) { stateHandler!!.getStateModel(AssetConfig::class.java) }

  constructor(identifier: String, fontIdentifiers: List<String>) : super(identifier) {
    this.fontIdentifiers = fontIdentifiers
  }

  /**
   * Reads the font identifiers that writeToParcel writes after the superclass data, so both sides
   * must keep the same order.
   */
  constructor(parcel: Parcel) : super(parcel) {
    this.fontIdentifiers = parcel.createStringArrayList()!!
  }

  fun bindStateHandler(stateHandler: StateHandler) {
    this.stateHandler = stateHandler
  }

  protected fun setLineSpacing(lineSpacing: Float) {
    this.lineSpacing = lineSpacing
  }

  open fun layout(text: String, width: Float): TextBlock {
    val normalizedText = normalizeText(text)
    val words = splitAndMergeLines(normalizedText)
    val lines = prepareLines(words)
    // For example, a width of 1000 with a frame left of 0.1 and a right of 0.05 leaves 850 for the
    // rows.
    val rowFrameWidth = width - frame.getLeft() * width - frame.getRight() * width
    val elements: List<TextDesignRow> = createRows(lines, rowFrameWidth)
    return TextBlock(normalizedText, lines, frame, lineSpacing, elements, background, width)
  }

  /**
   * Split and post process the lines, but with out turning the result into [elements].
   * Lines with less than three characters are merged into the shorter neighbouring line.
   */
  protected open fun splitAndMergeLines(text: String): ArrayList<Words> {
    val lines = text.splitIntoLines()
    do {
      // Each pass merges only the first line that has fewer than three characters.
      val minLengthWord = lines.indexOfFirst {
        it.countNumberOfCharacters() < 3
      }
      if (minLengthWord > -1) {
        val lineAbove: Words? = lines.getOrNull(minLengthWord - 1)
        val lineBelow = lines.getOrNull(minLengthWord + 1)

        // A missing neighbour counts as Int.MAX_VALUE, so it is never chosen over an existing one.
        val sizeAbove = lineAbove?.countNumberOfCharacters() ?: Int.MAX_VALUE
        val sizeBelow = lineBelow?.countNumberOfCharacters() ?: Int.MAX_VALUE
        // Ties go below. If there is only one line, both sides are missing, the safe call skips
        // removeAt, and the loop stops because the size is 1.
        if (sizeAbove < sizeBelow) {
          lineAbove?.addAll(lines.removeAt(minLengthWord))
        } else {
          // For example, with lines of 5, 2 and 4 characters, the short line is prepended to the
          // 4-character line.
          lineBelow?.addAll(0, lines.removeAt(minLengthWord))
        }
      }
    } while (minLengthWord > -1 && lines.size > 1)
    return lines
  }

  /**
   * Create all rendering elements basesed on a specific list the lines and there attributes and the
   * line width.
   */
  protected open fun createRows(lines: ArrayList<Words>, rowFrameWidth: Float): List<TextDesignRow> {
    // Lines are handled in index order, so the default createLineConfig draws from the seeded font
    // source once per line in that order.
    return lines.mapIndexedTo(ArrayList(lines.size)) { i, it ->
      createRow(it, i, rowFrameWidth,
          TextDesignAttributes(createLineConfig(i, lines[i]))
      ).also {
        it.reloadElements()
      }
    }
  }

  /**
   * This is called before we turn the results from [splitAndMergeLines] into the final [elements]
   */
  protected open fun prepareLines(inputLines: ArrayList<Words>): ArrayList<Words> = inputLines

  /**
   * When you call [TextDesign.layout] this is the function that will be called
   */
  protected open fun normalizeText(inputText: String): String {
    // Line breaks and tabs become spaces, so the line grouping comes only from the word count and
    // the random draws.
    return inputText.replace('\n', ' ').replace('\t', ' ')
  }

  /**
   * Create the line config for a specific line
   */
  protected open fun createLineConfig(index: Int, words: Words): ConfigItem {
    // By default every line gets a random font, and the index and words are not used.
    return pseudoFontRandom.pick()
  }

  protected open fun createRow(words: Words, index: Int, width: Float, attributes: TextDesignAttributes): TextDesignRow {
    return TextDesignRowSingle(words, width, attributes)
  }

  private fun String.splitIntoLines(): ArrayList<Words> {
    val words = Words()
    words.splitIntoWords(this)
    val numberOfLines = calculateLineCount(words)
    val numberOfWords = words.size
    // Turns the per-line word counts into consecutive slices of the word list.
    return words.groupWords(distributeWords(numberOfLines, numberOfWords))
  }

  protected open fun getMaxLines(words: Words): Int {
    // The default cap of one line per word means no line can start empty.
    return words.size
  }

  protected open fun getIdealLineCount(words: Words): Int {
    // ideal line count is the rounded up square root of the word count
    return ceil(sqrt(words.size.toDouble())).toInt()
  }

  private fun calculateLineCount(words: Words): Int {
    val idealLineCount = getIdealLineCount(words)
    // some randomness if the text has at least 4 words
    val sizeRandomness = if (words.size >= 4) {
      // Add some randomness by adding up to 40% again
      lineCountRandom.nextIntInRange(0..atLeast(idealLineCount * 0.40f, 1f).toInt())
    } else {
      0
    }

    val lines = idealLineCount + sizeRandomness
    return atMost(lines, getMaxLines(words))
  }

  // Every line gets one word, the remaining words are spread randomly over the lines
  private fun distributeWords(numberOfLines: Int, numberOfWords: Int): IntArray {
    // Zero words give zero lines and an empty array, while zero lines with words would leave
    // nowhere to put the words.
    if (numberOfLines == 0 && numberOfWords > 0) {
      throw IllegalArgumentException("zero lines by more then zero words")
    }

    val wordsPerLine = IntArray(numberOfLines)
    for (i in 0 until numberOfLines) {
      wordsPerLine[i] = 1
    }
    // For example, 3 lines and 7 words start as [1,1,1], and the four remaining words land on
    // random lines, giving something like [3,2,2].
    for (i in numberOfLines until numberOfWords) {
      wordsPerLine[wordDistributionRandom.nextInt(numberOfLines)]++
    }
    return wordsPerLine
  }

  private fun Words.groupWords(numberOfWordsPerLine: IntArray): ArrayList<Words> {
    var offset = 0
    return ArrayList<Words>().apply {
      for (i in numberOfWordsPerLine) {
        val newOffset = offset + i
        // The slices keep the original word order, and atMost clamps each slice end to the word
        // count.
        add(Words(this@groupWords.subList(offset, atMost(newOffset, this@groupWords.size))))
        offset = newOffset
      }
    }
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    super.writeToParcel(dest, flags)
    dest.writeStringList(fontIdentifiers)
  }

  fun setSeed(seed: Long) {
    // Every pooled source gets the same seed, so laying out the same text again after the same
    // setSeed repeats the line count, word spread and fonts.
    randomSources.forEach { it.setSeed(seed) }
  }

  companion object
}
