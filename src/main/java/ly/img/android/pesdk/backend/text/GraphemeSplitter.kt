/*
 * Fills a list with the end offsets of user-visible characters. It starts from the platform's
 * character BreakIterator and drops breaks that would split emoji joined by U+200D or followed by
 * skin-tone or tag modifiers. The iterator is one shared instance, and setText resets it on each
 * call.
 */
package ly.img.android.pesdk.backend.text

import java.text.BreakIterator

object GraphemeSplitter {

  private val regionalIndicatorRange = IntRange(0x1f1e6, 0x1F1FF) // flags
  private val skinToneRange = IntRange(0x1F3FB, 0x1F3FF) // skin tone modifiers
  private val tagRange = IntRange(0xE0020, 0xE007F) // tag modifier

  private val breakIterator = BreakIterator.getCharacterInstance()

  @JvmStatic
  fun splitGraphemes(text: String, breaks: ArrayList<Int>) {
    breakIterator.setText(text)
    breaks.clear()
    while (true) {
      val next = breakIterator.next()
      if (next == BreakIterator.DONE) {
        break
      }
      // The end of the text is always kept, and checking it first keeps text[next] and codePointAt
      // in bounds.
      if (next == text.length) {
        breaks.add(next)
        continue
      }
      val previousCharacter = text[next - 1]
      // A break directly before or after a zero-width joiner is skipped, so the joined sequence
      // stays one grapheme.
      if (previousCharacter == '\u200D') {
        continue
      }
      val nextCharacter = text.getOrNull(next)
      if (nextCharacter != null && nextCharacter == '\u200D') {
        continue
      }
      val nextCharacterPoint = Character.codePointAt(text, next)
      // For example, a letter followed by U+1F3FB gets no break between the two.
      if (!skinToneRange.contains(nextCharacterPoint) && !tagRange.contains(nextCharacterPoint)) {
        breaks.add(next)
      }
    }
  }

}
