package ly.img.android.pesdk.backend.text_design.type;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The words of a text line, in order.
 */
public class Words extends ArrayList<String> {

    public Words() {
        super();
    }

    public Words(List<String> words) {
        super(words);
    }

    /** Appends the words of the text, split at white space. */
    public void splitIntoWords(String text) {
        for (String word : text.trim().split("\\s+")) {
            if (!word.isEmpty()) {
                add(word);
            }
        }
    }

    /** The number of characters of all words, without the spaces between them. */
    public int countNumberOfCharacters() {
        int count = 0;
        for (String word : this) {
            count += word.length();
        }
        return count;
    }

    /**
     * The words joined into count groups, in order: the first groups take one word more when the
     * words don't split evenly; groups without a word are empty strings.
     */
    public List<String> joined(int count) {
        List<String> result = new ArrayList<>(count);
        int offset = 0;
        for (int i = 0; i < count; i++) {
            int take = size() / count + (i < size() % count ? 1 : 0);
            StringBuilder builder = new StringBuilder();
            for (int w = offset; w < offset + take; w++) {
                if (builder.length() > 0) builder.append(' ');
                builder.append(get(w));
            }
            offset += take;
            result.add(builder.toString());
        }
        return result;
    }

    public Words copyInLowerCase() {
        Words copy = new Words();
        for (String word : this) copy.add(word.toLowerCase(Locale.ROOT));
        return copy;
    }

    public Words copyInUpperCase() {
        Words copy = new Words();
        for (String word : this) copy.add(word.toUpperCase(Locale.ROOT));
        return copy;
    }
}
